/*
 * Shows the full-screen house ad from activity_interstitial, and its ivClose button calls
 * finish(), which removes this activity so the user goes back to the screen beneath it.
 */
package japanese.free.english.dictionary.AdMinh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import japanese.free.english.dictionary.R;

/**
 * The full-screen house ad; its close button leaves it.
 */
public class InterstitialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
