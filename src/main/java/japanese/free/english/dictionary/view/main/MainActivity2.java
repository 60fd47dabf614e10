/*
 * Inflates activity_main_2, finds three RelativeLayout rows and makes the activity the click
 * listener of each.
 */
package japanese.free.english.dictionary.view.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.MyActivity;

public class MainActivity2 extends MyActivity implements View.OnClickListener {

    RelativeLayout rlItem1, rlItem2, rlItem3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2 );

        InitID();
    }

    /**
     * Has to follow setContentView, since findViewById searches the inflated layout; all three
     * rows share one onClick, which can tell them apart by v.getId().
     */
    private void InitID (){
        rlItem1 = findViewById(R.id.rlItem1);
        rlItem2 =findViewById(R.id.rlItem2);
        rlItem3 = findViewById(R.id.rlItem3);

        rlItem1.setOnClickListener(this);
        rlItem2.setOnClickListener(this);
        rlItem3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
