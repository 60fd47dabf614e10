package japanese.free.english.dictionary.utils;

import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The base of the app's screens.
 */
public class MyActivity extends AppCompatActivity {

    /** Now, as stored with a recording: "yyyy-MM-dd HH:mm:ss". */
    public String getCurentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
