/*
 * Screen that lists other apps. It colors its bars from the stored theme, asks MoreAppInterator
 * for the "dict" list, and fills a RecyclerView when the callback answers. On success a
 * UsAppAdapter is built from the returned list. On the no-network callback the list passed in is
 * ignored, the spinner is removed and a toast is shown, so the list stays hidden. The footer
 * banner with the ads_1 unit is added right after the request is sent, without waiting for the
 * answer.
 */
package japanese.free.english.dictionary.view.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.UsAppAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MoreAppInterator;
import japanese.free.english.dictionary.model.entity.MoreApp;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

import java.util.ArrayList;

public class UsAppActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose;
    public RecyclerView recyclerList;
    ProgressBar progressBar;
    RelativeLayout rlTopBar,rlContent,rlWrapper;
    UsAppAdapter usAppAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);
        initID();
        SetColorStatusBar();

        // The spinner shows and the list stays hidden until onSuccess swaps them; without an
        // answer the spinner goes and a message says so.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        // The layout manager is set before the request so the adapter can be attached whenever the
        // callback arrives.
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        MoreAppInterator.GetListMoreApp(this, "dict", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> moreApps) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                usAppAdapter = new UsAppAdapter(UsAppActivity.this, moreApps);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(usAppAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> moreApps) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UsAppActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });

        BaseSettup baseSettup = new BaseSettup(UsAppActivity.this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }

    /**
     * Same coloring as the settings screen but without the swatches: the status bar from Lollipop
     * on, the top bar always. The stored color must be a string Color.parseColor accepts.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(UsAppActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Only the close icon gets a click listener, and onClick handles only its id by finishing the
     * screen.
     */
    private void initID() {
        ivClose = findViewById(R.id.ivClose);
        recyclerList = findViewById(R.id.recyclerList);
        progressBar = findViewById(R.id.progressBar);
        rlTopBar = findViewById(R.id.rlTopBar);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.ivClose){
            finish();
        }
    }
}
