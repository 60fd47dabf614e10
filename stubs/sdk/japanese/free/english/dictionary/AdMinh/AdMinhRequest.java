// Stand-in for the house-ad service, which has no server here: every load is answered with no ad.
package japanese.free.english.dictionary.AdMinh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdMinhRequest {

    public AdMinhRequest(Context context) {
    }

    /** Answers onError later on the main looper, as a request with no ad would. */
    public void AdLoad(AdModel adModel, final AdMinhListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError();
            }
        });
    }

    /** No service to report a click to. */
    public void AdClick(AdModel adModel) {
    }
}
