/*
 * RelativeLayout forced square, its height set to the width it measured normally.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are not measured again, so they keep the sizes from super's pass; only this
        // layout's own height changes, so 500 by 320 becomes 500 by 500.
        int height = getMeasuredWidth();
        this.setMeasuredDimension(height, height);
    }
}
