/*
 * Shows a fixed set of icon drawables in a grid and highlights the one named by the incoming
 * "ICON" extra. A tap returns that drawable name under "ICON" with result code RESULT_CODE_ICON
 * and closes the screen. The close button sets no result, so callers keep their previous icon.
 */
package japanese.free.english.dictionary.view.myvocabulary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

/**
 * Picks a vocabulary group's icon: returns RESULT_CODE_ICON with the drawable name under "ICON".
 * The "ICON" extra it is started with marks the current one.
 */
public class MyVocabularyIconActivity extends MyActivity {
    /**
     * MyVocabularyActivity checks this constant in onActivityResult, and ThesaurusDetailActivity
     * checks its own constant of the same value.
     */
    public static final int RESULT_CODE_ICON = 101;
    /**
     * Drawable names, resolved with getIdentifier; the grid shows them in this order, so adding a
     * name here adds a cell.
     */
    static final String[] ICONS = {"voca_1", "voca_2", "voca_3", "voca_4", "voca_5", "voca_6", "voca_29"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);
        // If the extra is missing this is null, and then no cell is highlighted, because equals
        // against null is false.
        final String current = getIntent().getStringExtra("ICON");
        RelativeLayout rlTopBar = findViewById(R.id.rlTopBar);
        rlTopBar.setBackgroundColor(Color.parseColor(Session.getColorTheme(this)));
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled ImageView when the grid offers one, and resets its size,
                // image and background each time so nothing from its old position remains.
                ImageView icon = convertView == null ? new ImageView(MyVocabularyIconActivity.this) : (ImageView) convertView;
                // Converts 56 dp to pixels; for example, a density of 2.0 gives 112 px square
                // cells.
                int size = (int) (56 * getResources().getDisplayMetrics().density);
                icon.setLayoutParams(new GridView.LayoutParams(size, size));
                // Padding is in raw pixels, not dp.
                icon.setPadding(8, 8, 8, 8);
                icon.setImageResource(getResources().getIdentifier(ICONS[position], "drawable", getPackageName()));
                // Light grey marks the current icon. Every other cell is set back to transparent
                // because a recycled view may have been the highlighted one.
                icon.setBackgroundColor(ICONS[position].equals(current) ? Color.LTGRAY : Color.TRANSPARENT);
                return icon;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Stored as a String extra; callers read it with getSerializableExtra.
                intent.putExtra("ICON", ICONS[position]);
                setResult(RESULT_CODE_ICON, intent);
                finish();
            }
        });
    }
}
