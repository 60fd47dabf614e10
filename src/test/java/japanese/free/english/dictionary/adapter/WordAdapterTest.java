/*
 * Robolectric tests of WordAdapter rows, fed with real results from WordInterator searches. The
 * first test binds one view holder to two words in turn, checking that a reused row resets its
 * pronunciation and spelling views. The second clicks a row's audio button while recording each
 * ShadowMediaPlayer the adapter creates. It checks that the player ends released both after a
 * normal play and after a load failure, and that the button returns to its idle look.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.TestServer;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aReusedRowShowsItsOwnSpellingAndAudioButtons() {
        // ice has no audio and no spelling; apple has both
        Capture<ArrayList<Word>> words = new Capture<>();
        // SearchWord reports through the Capture, and value is read right after the call, so this
        // test relies on the result arriving before SearchWord returns.
        new WordInterator(context).SearchWord("ice", "search", "start", "all", words);
        Capture<ArrayList<Word>> apple = new Capture<>();
        new WordInterator(context).SearchWord("apple", "search", "start", "all", apple);
        // Appending apple's first hit gives a two-item list: position 0 is ice, with no audio and
        // no spelling, and position 1 is apple, with both.
        words.value.add(apple.value.get(0));

        WordAdapter adapter = new WordAdapter(context, words.value, null);
        // One holder is created and bound to each position in turn, as a RecyclerView does when it
        // reuses a row for another item.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.rlPhatAm).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());

        // Binding apple must show both the play area and the voice area, and fill in the spelling.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rlPhatAm).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rlVoice).getVisibility());
        assertEquals("/ˈæp.əl/", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());

        // Rebinding ice after apple checks that the spelling is cleared rather than left over from
        // the previous word.
        adapter.onBindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());
    }

    /** Each play releases its player at the end; audio that can't be fetched ends the play unstarted. */
    @Test
    public void aRowsAudioReleasesItsPlayerAlsoWhenItCannotBeFetched() {
        Capture<ArrayList<Word>> apple = new Capture<>();
        new WordInterator(context).SearchWord("apple", "search", "start", "all", apple);
        // The adapter's player is expected to be given exactly this URL. The MediaInfo registered
        // for it, with a duration of 1000 ms and a preparation delay of 0, lets the shadow prepare
        // and play it.
        DataSource mp3 = DataSource.toDataSource("http://study.app-host.example/resources/cambridge/japanese/mp3/apple_uk.mp3");
        ShadowMediaPlayer.addMediaInfo(mp3, new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the adapter creates is recorded in creation order, so players.get(0)
        // belongs to the first click and players.get(1) to the second.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        WordAdapter adapter = new WordAdapter(context, apple.value, null);
        final RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.rlPhatAm).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        // Moving the looper clock on by 2 s passes the 1000 ms duration, so completion runs and
        // the player must then be released, which puts it in END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // From here on, setting this data source throws. The second click's player therefore never
        // starts, yet it must still end released.
        ShadowMediaPlayer.addException(mp3, new IOException("unreachable"));
        row.itemView.findViewById(R.id.rlPhatAm).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return players.get(1).getState() == ShadowMediaPlayer.State.END;
            }
        });
        // After the failure the play icon is visible again and the spinner hidden, so the row is
        // not left looking as if it were loading.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ivPhatAm).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.progressBarPhatAm).getVisibility());
    }
}
