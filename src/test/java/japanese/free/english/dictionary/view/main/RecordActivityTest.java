/*
 * Robolectric tests for RecordActivity check that saved recordings are listed, played and removed
 * together with their files, and that the right drawer lists apps. recording() creates an empty
 * file and stores a Record through RecordInterator, then sets its status with an update. The test
 * server starts before each test because the drawer requests its list from it, and the media
 * player create listener is cleared after each test.
 */
package japanese.free.english.dictionary.view.main;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.RecordInterator;
import japanese.free.english.dictionary.model.entity.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The screen's drawer asks the server for the more-apps list.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // The create listener is static on ShadowMediaPlayer, so leaving it set would feed players
        // from later tests into a list that no longer exists.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /**
     * The file must not already exist, since createNewFile is asserted. AddGhiAm returns the
     * stored record, and the status is then applied through UpdateGhiAm on that returned record.
     */
    private Record recording(String name, int status) throws IOException {
        File file = new File(context.getFilesDir(), name + ".mp4");
        assertTrue(file.createNewFile());
        RecordInterator records = new RecordInterator(context);
        Record record = records.AddGhiAm(new Record(0, name, file.getPath(), "", 0, "2026-12-17 10:00"));
        record.setStatus(status);
        records.UpdateGhiAm(record);
        return record;
    }

    /**
     * Idles the main looper first so adapter changes are bound to rows before a row is read.
     */
    private static View row(RecyclerView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(index);
    }

    @Test
    public void savedRecordingsAreListedPlayedAndRemovedWithTheirFiles() throws IOException {
        // The status 0 recording has its file deleted when the screen starts and is not listed.
        // Only the two status 1 recordings appear, with "second" in the first row.
        Record draft = recording("draft", 0);
        Record first = recording("first", 1);
        final Record second = recording("second", 1);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertFalse(new File(draft.getPath()).exists());
        RecyclerView list = screen.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());

        // Registers a 1000 ms clip for the second file's path, and the listener collects each
        // shadow player so the test can inspect the one the play click creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        final View play = row(list, 0).findViewById(R.id.ivPlay);
        play.performClick();
        // Playback starts asynchronously, so the test polls until the first created player reaches
        // STARTED, then checks that it plays the second file and that the play button is selected.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(DataSource.toDataSource(second.getPath()), players.get(0).getDataSource());
        assertTrue(play.isSelected());

        // Removing the row deletes only that recording's file, leaves one row ("first") and shows
        // a confirmation toast.
        row(list, 0).findViewById(R.id.ivRemove).performClick();
        assertFalse(new File(second.getPath()).exists());
        assertTrue(new File(first.getPath()).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Remove file record success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRightDrawerListsOurAppsAndATapOpensItsStorePage() {
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The button is drawn light on the blue bar.
        assertEquals(Color.WHITE, ((ImageView) screen.findViewById(R.id.ivMore)).getImageTintList().getDefaultColor());
        screen.findViewById(R.id.ivMore).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: slide the drawer as the frames would.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        View menu = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        // The shared check from UsAppActivityTest verifies the listed apps, and the hidden
        // progress bar shows that loading has finished.
        UsAppActivityTest.checkAppsListed(screen, (RecyclerView) menu.findViewById(R.id.recyclerList));
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar).getVisibility());
    }
}
