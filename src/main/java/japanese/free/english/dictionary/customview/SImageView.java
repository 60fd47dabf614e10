/*
 * Plain AppCompatImageView marked Serializable, constructible only from a Context in code.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;

import java.io.Serializable;

public class SImageView extends android.support.v7.widget.AppCompatImageView implements Serializable {
    public SImageView(Context context) {
        super(context);
    }
}
