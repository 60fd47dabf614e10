/*
 * Shows the bundled grammar-codes help page from the app's assets in a WebView. The page sits
 * under a top bar titled "Grammar codes" and tinted with the session's theme colour, and the close
 * button just finishes the activity.
 */
package japanese.free.english.dictionary.view.words;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

/**
 * The grammar-codes help page ([C], [U], [I], [T] ...) that the entry pages link to.
 */
public class HelpCodesActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // in this layout.
        setContentView(R.layout.activity_help_codes);
        RelativeLayout rlTopBar = findViewById(R.id.rlTopBar);
        // The tint is read from the session on each creation, so a theme changed elsewhere shows
        // the next time this page opens.
        rlTopBar.setBackgroundColor(Color.parseColor(Session.getColorTheme(this)));
        ((TextView) findViewById(R.id.tvTitle)).setText("Grammar codes");
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/help/codes.html");
    }
}
