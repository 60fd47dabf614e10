/*
 * Text view forced square, with both sides taken from its normally measured width.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.util.AttributeSet;

public class STextView extends android.support.v7.widget.AppCompatTextView {

    public STextView(Context context) {
        super(context);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width decides both sides: a 300 by 80 result becomes 300 by 300, and a 300 by 500 result
        // also becomes 300 by 300.
        int height = getMeasuredWidth();
        setMeasuredDimension(height, height);
    }
}
