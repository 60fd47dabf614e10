package japanese.free.english.dictionary.utils;

import java.io.File;

/**
 * Hears of a DownloadTask: onStart, onSuccess and onFailure on the main thread, onUpdate with the
 * percent done (0 to 100).
 */
public interface DownloadTaskDelegate {
    void onStart(int id, int type);

    void onUpdate(int id, int type, int percent);

    void onSuccess(int id, int type, File file);

    void onFailure(int id, int type, String message);
}
