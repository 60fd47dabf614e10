/*
 * Lists entries fetched by MoreAppInterator.GetListMoreApp for the category "dict", showing a
 * progress bar until the loader answers through its callback. On success the list becomes visible,
 * backed by a DictionaryUsAdapter over the returned items. With no network only the spinner is
 * hidden and a toast appears. The top bar and status bar follow the theme colour from Session, and
 * an ad banner fills the footer.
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
import japanese.free.english.dictionary.adapter.DictionaryUsAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MoreAppInterator;
import japanese.free.english.dictionary.model.entity.MoreApp;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

import java.util.ArrayList;

public class DictionaryUsActivity extends MyActivity implements View.OnClickListener {

    RelativeLayout rlWrapper, rlContent, rlTopBar ;
    ProgressBar progressBar ;
    RecyclerView recyclerList ;
    ImageView ivClose;

    /**
     * Stays null until onSuccess builds it.
     */
    DictionaryUsAdapter dictionaryUsAdapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_us);

        // Views must be looked up first, because SetColorStatusBar and the visibility calls below
        // dereference these fields.
        InitId();

        SetColorStatusBar();

        // Starting state while loading: spinner shown, list hidden.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        // The layout manager is attached before the request, so the adapter set in onSuccess can
        // lay out rows at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);

        // "dict" is the category passed to the loader. If onErrorNoNetwork is called instead of
        // onSuccess, the progress bar goes, the list stays hidden and a message says so.
        MoreAppInterator.GetListMoreApp(this, "dict", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(final ArrayList<MoreApp> ListPackage) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // A new adapter is created on each successful load, over the list the loader
                // passed in.
                dictionaryUsAdapter = new DictionaryUsAdapter(DictionaryUsActivity.this, ListPackage);

                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(dictionaryUsAdapter);

            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> moreApps) {
                // The list stays GONE here, so after the toast only the top bar and footer remain
                // on screen.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DictionaryUsActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });

        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(
                getResources().getString(R.string.ads_1),
                rlWrapper, rlContent);
    }


    private void  InitId (){
        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);

        rlTopBar = findViewById(R.id.rlTopBar);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);


        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the activity without setting a result.
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
        }
    }

    /**
     * Same theme step as in ColorActivity: parseColor throws on an unreadable stored string, and
     * on pre-Lollipop devices only rlTopBar is tinted.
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
}
