package japanese.free.english.dictionary.AdMinh;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The frame a house banner is shown in.
 */
public class AdMinhView extends RelativeLayout {

    public AdMinhView(Context context, String adsId) {
        super(context);
    }
}
