/*
 * Shows a grid of preset colours as hex strings and returns the tapped one to the activity that
 * started it. The colour goes back under the extra "COLOR" with result code
 * SettingActivity.RESULT_CODE_COLOR, and then the screen closes. onCreate runs in a fixed order:
 * it looks up the views, fills the colour list, and only then builds the adapter over that list
 * and wires the click handler. The status bar and top bar take the colour stored by
 * Session.getColorTheme, and an ad banner is placed in the footer.
 */
package japanese.free.english.dictionary.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.ColorAdapter;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

import java.util.ArrayList;

public class ColorActivity extends MyActivity implements View.OnClickListener {

    WebView webview;
    ImageView ivClose;
    GridView gridview ;
    RelativeLayout rlContent, rlWrapper, rlTopBar ;
    ColorAdapter colorAdapter = null;
    /**
     * Colour strings in grid order; the click handler reads this list by position, so index n here
     * is cell n in the grid.
     */
    ArrayList<String> list =  new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        InitID();
        // AddColor must run before LoadData: the adapter is built over this list, and no
        // notifyDataSetChanged call follows later additions.
        AddColor();
        LoadData();

        // Needs rlTopBar, which InitID has already found.
        SetColorStatusBar();

        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(
                getResources().getString(R.string.ads_2),
                rlWrapper, rlContent
        );
    }
    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot read, so the stored
     * theme must be a colour such as "#2471A3"; below Lollipop only the top bar is tinted.
     */
    private void  SetColorStatusBar (){
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A status bar colour only takes effect when the window draws system bar backgrounds
            // and the status bar is not translucent, hence both flag changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void LoadData (){
        colorAdapter = new ColorAdapter(this, R.layout.adapter_item_color_gripview, list);
        gridview.setAdapter(colorAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The launching intent is reused as the result; tapping cell 0 sends back
                // "#F1948A".
                Intent intent = getIntent();
                intent.putExtra("COLOR", list.get(position));
                setResult(SettingActivity.RESULT_CODE_COLOR,intent);
                finish();
            }
            });
    }

    private void InitID (){
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        rlTopBar = findViewById(R.id.rlTopBar);

        webview  = findViewById(R.id.webview);
        ivClose = findViewById(R.id.ivClose);
        gridview = findViewById(R.id.gridview);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ivClose is handled; finishing without setResult gives the caller RESULT_CANCELED
        // and no "COLOR" extra.
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
        }
    }

    /**
     * Appends 49 colours in six groups of nine, nine, nine, nine, nine and four, each written as
     * #RRGGBB, the form Color.parseColor accepts.
     */
    private void  AddColor (){
        list.add("#F1948A");
        list.add("#C39BD3");
        list.add("#7FB3D5");
        list.add("#5499C7");
        list.add("#85C1E9");
        list.add("#48C9B0");
        list.add("#45B39D");
        list.add("#7DCEA0");
        list.add("#82E0AA");

        list.add("#F7DC6F");
        list.add("#F39C12");
        list.add("#F8C471");
        list.add("#F39C12");
        list.add("#EB984E");
        list.add("#E59866");
        list.add("#D35400");
        list.add("#C0392B");
        list.add("#9B59B6");

        list.add("#7D3C98");
        list.add("#2471A3");
        list.add("#3498DB");
        list.add("#1ABC9C");
        list.add("#16A085");
        list.add("#27AE60");
        list.add("#2ECC71");
        list.add("#F1C40F");
        list.add("#F39C12");

        list.add("#E67E22");
        list.add("#D35400");
        list.add("#A93226");
        list.add("#CB4335");
        list.add("#76448A");
        list.add("#6C3483");
        list.add("#1F618D");
        list.add("#21618C");
        list.add("#21618C");

        list.add("#117864");
        list.add("#0E6655");
        list.add("#196F3D");
        list.add("#1D8348");
        list.add("#9A7D0A");
        list.add("#9C640C");
        list.add("#935116");
        list.add("#873600");
        list.add("#2C3E50");


        list.add("#34495E");
        list.add("#212F3C");
        list.add("#7F8C8D");
        list.add("#1B2631");
    }
}
