/*
 * Exercises DownloadTask against the local test server and checks what its delegate hears. Each
 * test records the callbacks in arrival order through Heard, starts a task with an id, a file name
 * and a URL, then blocks in TestServer.waitUntil until a success or a failure event arrives. The
 * server is started before each test by setUp. A served file must land in the japanese.english
 * folder of external storage with its full length. A file the server lacks must end in failure and
 * leave nothing behind.
 */
package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import japanese.free.english.dictionary.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a screen's delegate hears, in order. */
    static class Heard implements DownloadTaskDelegate {
        /**
         * Holds "start", then each progress percent as text, then "success" or "failure"; the
         * tests read its first, second and last two entries.
         */
        final ArrayList<String> events = new ArrayList<>();
        /**
         * Set only by onSuccess, so it stays null after a failure, which the missing-file test
         * asserts.
         */
        File file;

        @Override
        public void onStart(int id, int type) {
            events.add("start");
        }

        @Override
        public void onUpdate(int id, int type, int percent) {
            events.add(String.valueOf(percent));
        }

        @Override
        public void onSuccess(int id, int type, File file) {
            this.file = file;
            events.add("success");
        }

        @Override
        public void onFailure(int id, int type, String message) {
            events.add("failure");
        }

        /**
         * Polled by waitUntil; it turns true once either terminal event is recorded, so a test
         * waits for whichever outcome comes first.
         */
        Callable<Boolean> done() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.contains("success") || events.contains("failure");
                }
            };
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void anMp3IsDownloadedWhereTheScreensLookWithItsProgress() {
        Heard heard = new Heard();
        new DownloadTask(context, 1, "apple_uk.mp3", heard).execute("http://content.example/resources/cambridge/japanese/mp3/apple_uk.mp3");
        TestServer.waitUntil(heard.done());

        File expected = new File(Environment.getExternalStorageDirectory() + "/japanese.english/apple_uk.mp3");
        assertEquals(expected, heard.file);
        // The saved file must hold the full 1251 bytes the server sends, not just exist.
        assertEquals(1251, expected.length());
        assertEquals("start", heard.events.get(0));
        assertEquals("0", heard.events.get(1));
        // The entry before "success" must be "100", so progress has to reach 100 before onSuccess
        // is called.
        assertEquals("100", heard.events.get(heard.events.size() - 2));
        assertEquals("success", heard.events.get(heard.events.size() - 1));
    }

    @Test
    public void aMissingFileFailsAndLeavesNoFile() {
        Heard heard = new Heard();
        new DownloadTask(context, 1, "bre-nothing.mp3", heard).execute("http://audio-host.example/resources/longman/english/collocations/bre/nothing.mp3");
        TestServer.waitUntil(heard.done());

        assertEquals("failure", heard.events.get(heard.events.size() - 1));
        assertNull(heard.file);
        // Both the external folder and the app's own files folder are checked, so a partial file
        // is left in neither place.
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/japanese.english/bre-nothing.mp3").exists());
        assertFalse(new File(context.getFilesDir() + "/japanese.english/bre-nothing.mp3").exists());
    }
}
