/*
 * Image view forced square, using the width from the normal image measure for both sides.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends android.support.v7.widget.AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After super sets the size, the height is overridden by the width, so 400 by 250 becomes
        // 400 by 400.
        int height = getMeasuredWidth();
        setMeasuredDimension(height, height);
    }
}
