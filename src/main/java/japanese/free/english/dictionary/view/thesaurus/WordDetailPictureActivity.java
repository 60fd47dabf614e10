/*
 * Displays one picture under a top bar tinted with the session's theme colour, with a close button
 * that just finishes the activity. The title comes from the TITLE extra; when that is missing it
 * falls back to the serialized WORD extra's word, and then to an empty string. The IMG extra is a
 * path that App.serverUrl turns into a full URL, which Picasso loads into the picture view.
 */
package japanese.free.english.dictionary.view.thesaurus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

/**
 * Shows the picture at "IMG", titled with "TITLE" or, when that is absent, the "WORD" extra's word.
 */
public class WordDetailPictureActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);
        RelativeLayout rlTopBar = findViewById(R.id.rlTopBar);
        // The bar is tinted at run time from the colour string stored in the session, so it
        // follows the chosen theme rather than a fixed layout colour.
        rlTopBar.setBackgroundColor(Color.parseColor(Session.getColorTheme(this)));
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = getIntent().getStringExtra("TITLE");
        // Only a null TITLE triggers the fallback; a TITLE given as an empty string is kept and
        // shown as is.
        if (title == null) {
            Word word = (Word) getIntent().getSerializableExtra("WORD");
            title = word == null ? "" : word.getWord();
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        String img = getIntent().getStringExtra("IMG");
        // With a missing or empty IMG no load is started, and the picture view keeps what the
        // layout gives it.
        if (img != null && !img.isEmpty()) {
            Picasso.with(this).load(App.serverUrl(img)).into((ImageView) findViewById(R.id.ivPicture));
        }
    }
}
