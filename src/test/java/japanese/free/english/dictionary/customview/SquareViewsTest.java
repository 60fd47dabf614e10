/*
 * Checks that three custom views measure themselves square, using the width they are given as
 * their height whatever height the parent offers.
 */
package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SquareViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void assertMeasuresSquare(View view) {
        // Width is fixed at 120 and height at 40, both EXACTLY, so a plain view would measure 120
        // by 40; a measured height of 120 shows the view replaced its height with its width.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }

    @Test
    public void squareViewsTakeTheirWidthAsHeight() {
        assertMeasuresSquare(new SquareImageView(context));
        assertMeasuresSquare(new SquareRelativeLayout(context));
        assertMeasuresSquare(new STextView(context));
    }
}
