/*
 * Image view that caps the width offered by its parent at its own max width before the normal
 * measure runs.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthSpecSize =MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = 0;
        int widthSpecMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxWidth = getMaxWidth();
        }
        // Only the size is capped and the spec mode is kept: a 1080px EXACTLY spec with max width
        // 600 becomes 600px EXACTLY. Below Jelly Bean maxWidth stays 0, so any positive width is
        // cut to 0.
        if (widthSpecSize > maxWidth) {
            widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthSpecMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
