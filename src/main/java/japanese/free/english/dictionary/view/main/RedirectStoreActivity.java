/*
 * One-button screen: tapping rlRedirect opens the Play Store details page for the package name
 * stored by Session.getFirstLoadPackage, using an ACTION_VIEW intent.
 */
package japanese.free.english.dictionary.view.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

public class RedirectStoreActivity extends MyActivity implements View.OnClickListener {

    RelativeLayout rlRedirect ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_store);

        rlRedirect = findViewById(R.id.rlRedirect);
        rlRedirect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlRedirect :{
                // The stored package name is appended to the query as it stands, and if no app can
                // handle the VIEW intent, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(
                        "https://play.google.com/store/apps/details?id=" +
                             Session.getFirstLoadPackage(RedirectStoreActivity.this)
                );
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
            break;
        }
    }
}
