/*
 * Shows saved records in a list with a remove action, plus a right-hand drawer holding
 * MenuMoreAppDrawnerFragment. On create it looks up the views and applies the theme colour. It
 * then asks RecordInterator to delete records with status 0, sets up the drawer, and only after
 * that requests the record list. A non-empty result fills the list through RecordAdapter, while an
 * empty one hides the list and shows "No result". Back closes an open drawer before leaving the
 * screen.
 */
package japanese.free.english.dictionary.view.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.RecordAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.RecordInterator;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.menu.MenuMoreAppDrawnerFragment;

import java.util.ArrayList;

public class RecordActivity extends MyActivity implements View.OnClickListener {

    ImageView ivClose, ivMore ;
    ProgressBar progressBar ;
    public RecyclerView recyclerList ;
    TextView tvNotification;
    Toolbar toolbar;
    RelativeLayout rlTopBar;

    RecordAdapter recordAdapter;
    RecordInterator recordInterator;
    /**
     * Set in initID and used by the drawer setup in onCreate and by the ivMore click, so both
     * depend on initID having run.
     */
    DrawerLayout drawerLayout = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // initID must come first: SetColorStatusBar needs rlTopBar, and the drawer setup below
        // needs drawerLayout.
        initID();
        SetColorStatusBar();

        recordInterator = new RecordInterator(this);
        // The status-0 deletion is issued before GetListRecord is called in this method.
        recordInterator.DeleteGhiAmByStatus(0);

        // findFragmentById returns null if the layout has no fragment with this id, and the setUp
        // call below would then throw a NullPointerException.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        recordInterator.GetListRecord(new LoadCallBackListenerOut<ArrayList<Record>>() {
            @Override
            public void onSuccess(ArrayList<Record> ListRecord) {
                // An empty list takes the else branch; the layout manager and adapter are only
                // created when there is something to show.
                if (ListRecord.size() > 0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerList.setLayoutManager(layoutManager);

                    recordAdapter = new RecordAdapter(RecordActivity.this, ListRecord, new RecordAdapter.Listener() {
                        @Override
                        public void click_remove(Record record, int position) {
                            recordInterator.DeleteGhiAmById(record);
                            recordAdapter.remove(record);
                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);

                }else{
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Record> mListGhiAm) {

            }
        });
    }


    /**
     * Reads the theme colour each time the screen is created; rlTopBar must already be found,
     * which initID ensures.
     */
    private void  SetColorStatusBar (){
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }


    private void initID (){
        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        tvNotification = findViewById(R.id.tvNotification);
        ivMore = findViewById(R.id.ivMore);
        drawerLayout = findViewById(R.id.drawer_layout);

        rlTopBar = findViewById(R.id.rlTopBar);

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // ivClose leaves the screen, and ivMore opens the drawer from the right, the same side
        // onBackPressed checks.
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
