/*
 * Shows a fixed-size confirmation popup whose title, description and OK label come from the
 * launching intent's extras, and reports the user's choice back to the caller. A tap on either
 * button writes STATUS and TYPE extras onto the same intent that started the screen, sets it as
 * the result with code 1456 and finishes. onStop writes a CANCEL result tagged "AC" whenever the
 * screen stops.
 */
package japanese.free.english.dictionary.view.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import japanese.free.english.dictionary.R;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener{
    TextView tvCancel, tvOk, tvTitle, tvDescription;


    /**
     * Static, so every instance of this screen shares it; each onCreate overwrites it with the
     * caller's TYPE extra, which is null when the caller sent none.
     */
    public static String TYPE;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);
        // 280 by 160 density-independent pixels converted with the system display density; at
        // density 2.0 the window becomes 560 by 320 pixels.
        int width = (int)(280 * Resources.getSystem().getDisplayMetrics().density);
        int height = (int)(160 * Resources.getSystem().getDisplayMetrics().density);
        getWindow().setLayout(width , height);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        String title = getIntent().getStringExtra("TITLE");
        tvTitle.setText(title);
        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        String btnOk = getIntent().getStringExtra("BTN_OK");
        tvOk.setText(btnOk);
        TYPE = "";
        TYPE = getIntent().getStringExtra("TYPE");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                // getIntent() is the launching intent, so the caller gets back its own extras plus
                // STATUS and TYPE.
                Intent cancelIntent = getIntent();
                cancelIntent.putExtra("STATUS", "CANCEL");
                cancelIntent.putExtra("TYPE",TYPE);
                setResult(1456,cancelIntent);
                finish();
                break;
            case R.id.tvOk:
                Intent ok = getIntent();
                ok.putExtra("STATUS", "OK");
                ok.putExtra("TYPE",TYPE);
                setResult(1456,ok);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including one without a button tap; after a tap, finish() has
        // already handed its result to the system, so the caller gets that OK or CANCEL.
        Intent cancelIntent = getIntent();
        cancelIntent.putExtra("STATUS", "CANCEL");
        cancelIntent.putExtra("TYPE", "AC");
        setResult(1456,cancelIntent);
    }
}
