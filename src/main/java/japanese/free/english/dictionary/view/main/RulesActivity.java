/*
 * Shows the bundled help page in a WebView, with a themed top bar, a footer ad banner and a close
 * icon that finishes the screen. Unlike the other screens here, it extends AppCompatActivity
 * directly rather than MyActivity.
 */
package japanese.free.english.dictionary.view.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.Session;

public class RulesActivity extends AppCompatActivity {

    WebView webview;
    RelativeLayout rlContent, rlWrapper, rlTopBar ;
    ImageView ivClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        rlTopBar = findViewById(R.id.rlTopBar);

        // Called after rlTopBar is found, since SetColorStatusBar tints it.
        SetColorStatusBar();

        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(
                    getResources().getString(R.string.ads_2),
                    rlWrapper, rlContent
        );

        webview = findViewById(R.id.webview);
        ivClose = findViewById(R.id.ivClose);

        webview.loadUrl("file:///android_asset/help/help.html");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Tints the status bar only on Lollipop and later, while the top bar is tinted on every
     * version; parseColor throws on a colour string it cannot read.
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
