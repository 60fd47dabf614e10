/*
 * Runs one HTTP download off the main thread and reports it to a DownloadTaskDelegate under the id
 * given at construction. onPreExecute calls onStart. doInBackground streams the body into a .part
 * file beside the target, renames it into place and publishes percent values, which
 * onProgressUpdate forwards. onPostExecute then reports onSuccess with the file or onFailure with
 * the text kept in error.
 */
package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into japanese.english/fileName on external storage, or in the files folder where
 * external storage can't be written. The delegate's type is always 0.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private final Context context;
    private final int id;
    private final String fileName;
    private final DownloadTaskDelegate delegate;
    private String error = "";

    public DownloadTask(Context context, int id, String fileName, DownloadTaskDelegate delegate) {
        // Keeping the application context means a running download does not hold on to a screen's
        // context after that screen closes.
        this.context = context.getApplicationContext();
        this.id = id;
        this.fileName = fileName;
        this.delegate = delegate;
    }

    private File folder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "japanese.english");
        if (!folder.isDirectory() && !folder.mkdirs() || !folder.canWrite()) {
            folder = new File(context.getFilesDir(), "japanese.english");
            folder.mkdirs();
        }
        return folder;
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(id, 0);
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        File file = new File(folder(), fileName);
        // The body is written to name.part and renamed only on success, so the target file never
        // appears half written.
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(App.serverUrl(urls[0])).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 ends the download here, before anything is written.
                error = "HTTP " + connection.getResponseCode() + " for " + urls[0];
                return null;
            }
            // getContentLength returns -1 when the server sends no length; in that case only the 0
            // and 100 updates are published.
            long length = connection.getContentLength();
            long done = 0;
            publishProgress(0);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // For example, 8192 bytes of 200000 gives 819200 / 200000 = 4 percent; min
                        // caps the value at 100 if more bytes arrive than were announced.
                        publishProgress((int) Math.min(100, done * 100 / length));
                    }
                }
            }
            if (!part.renameTo(file)) {
                error = "Cannot write " + file;
                return null;
            }
            publishProgress(100);
            return file;
        } catch (Exception e) {
            error = e.toString();
            return null;
        } finally {
            // After a successful rename the .part file no longer exists, so this delete only
            // clears what a failed or interrupted download left behind.
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        delegate.onUpdate(id, 0, percent[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            delegate.onSuccess(id, 0, file);
        } else {
            delegate.onFailure(id, 0, error);
        }
    }
}
