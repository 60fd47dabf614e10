package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Voice recordings' files and the timer labels.
 */
public class Base {
    private static final String EXTENSION = ".mp4";

    /** The folder of the recordings: dict.japanese.english on external storage, else in the files folder. */
    private static File recordFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), "dict.japanese.english");
        if (!folder.isDirectory() && !folder.mkdirs() || !folder.canWrite()) {
            folder = new File(context.getFilesDir(), "dict.japanese.english");
            folder.mkdirs();
        }
        return folder;
    }

    private static HashMap<String, String> file(String filename, File file) {
        HashMap<String, String> map = new HashMap<>();
        map.put("filename", filename);
        map.put("path", file.getAbsolutePath());
        return map;
    }

    /** A new recording's file: "filename" is its name and "path" where it is written. */
    public static HashMap<String, String> getRecordFile(Context context) {
        String filename = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return file(filename, new File(recordFolder(context), filename + EXTENSION));
    }

    /** Renames a recording to the name the user gave it. */
    public static HashMap<String, String> replaceFileName(Context context, File source, String name) {
        File target = new File(source.getParentFile(), name + EXTENSION);
        source.renameTo(target);
        return file(name, target);
    }

    /** "mm:ss" */
    public static String getStringforTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "h:mm:ss" */
    public static String convertSecondsToHMmSs(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
