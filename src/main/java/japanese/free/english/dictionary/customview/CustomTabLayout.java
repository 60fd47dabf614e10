package japanese.free.english.dictionary.customview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * Makes the tabs share the measured width equally.
 */
public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            //Tránh chia cho 0 khi chưa có tab
            if(this.getTabCount() == 0) {
                return;
            }

            Field field = TabLayout.class.getDeclaredField("mTabMinWidth");//Lấy một trường được khai biến mTabMinWidth trong lớp TabLayout
            field.setAccessible(true);//Cho phép truy cập trường private
            // Relies on the private field name in the support TabLayout. If that name changes, the
            // exception is only logged and tabs keep their default widths. Example: 1080 px over 4
            // tabs gives 270 px.
            field.set(this,(int)(getMeasuredWidth()/(float)getTabCount()));//Đặt lại mTabMinWidth bằng kích thước chiều rộng của TabLayout / số tab
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
