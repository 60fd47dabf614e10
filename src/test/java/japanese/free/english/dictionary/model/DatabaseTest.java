/*
 * Covers the two bases of the data layer. DatabaseHelper copies the bundled database into the
 * app's database path on first use and reports the progress of the copy to a listener.
 * AES256Cipher encodes and decodes the stored text with a key.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.utils.AES256Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records each listener callback as one string, in the order it arrives, so the sequence of a
     * copy can be checked.
     */
    private static class Progress implements DatabaseHelper.DatabaseHelperListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void startcopy() {
            events.add("start");
        }

        @Override
        public void copying(int percent) {
            events.add(String.valueOf(percent));
        }

        @Override
        public void finished() {
            events.add("finished");
        }
    }

    @Test
    public void firstUseCopiesTheBundledDatabaseOnce() {
        // The database file must not exist yet, or no copy would take place and the events would
        // stay empty.
        assertFalse(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
        Progress first = new Progress();
        DatabaseHelper helper = DatabaseHelper.getInstance(context, first);

        assertTrue(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
        assertEquals("start", first.events.get(0));
        // The last percentage reported before "finished" is 100, however many steps came before
        // it.
        assertEquals("100", first.events.get(first.events.size() - 2));
        assertEquals("finished", first.events.get(first.events.size() - 1));
        // The copied file holds the 16 rows of the bundled word table.
        assertEquals(16, (int) android.database.DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "word"));

        Progress second = new Progress();
        // A second helper made after the copy finds the file present and reports no events at all.
        new DatabaseHelper(context, second);
        assertTrue(second.events.isEmpty());
    }

    @Test
    public void theCipherIsDeterministicAndRefusesWhatItDidNotEncode() throws Exception {
        String key = "DATABASE_KEY_PLACEHOLDER_32CHARS";
        String encoded = AES256Cipher.AES_Encode("りんご", key);
        // Encoding the same text twice with the same key gives the same string, so encoded values
        // can be compared directly.
        assertEquals(encoded, AES256Cipher.AES_Encode("りんご", key));
        assertEquals("りんご", AES256Cipher.AES_Decode(encoded, key));
        // Empty input encodes to "", and a null input decodes to "", instead of throwing.
        assertEquals("", AES256Cipher.AES_Encode("", key));
        assertEquals("", AES256Cipher.AES_Decode(null, key));
        try {
            // Decoding a string the cipher did not produce throws, so the caller has to catch it.
            AES256Cipher.AES_Decode("cGxhaW4gdGV4dA==", key);
            fail("plain text must not decode");
        } catch (Exception expected) {
        }
    }
}
