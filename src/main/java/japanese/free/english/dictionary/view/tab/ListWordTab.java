/*
 * Hosts three pages of saved items (words, collocations and thesaurus) in a ViewPager linked to a
 * tab strip. Each page is a fragment given its position and the "TYPE" extra. The title reads
 * "Favourites" when TYPE is "favourite" and "History" otherwise; the fragments decide what TYPE
 * selects.
 */
package japanese.free.english.dictionary.view.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.customview.CustomTabLayout;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

/**
 * The saved lists: "TYPE" is "history" or "favourite"; one tab each for words, collocations and
 * the thesaurus.
 */
public class ListWordTab extends MyActivity {
    /**
     * Its length sets the page count, and its order must match the branches in getItem.
     */
    private static final String[] TITLES = {"Words", "Collocations", "Thesaurus"};
    String TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_word_tab);
        TYPE = getIntent().getStringExtra("TYPE");

        RelativeLayout rlTopBar = findViewById(R.id.rlTopBar);
        rlTopBar.setBackgroundColor(Color.parseColor(Session.getColorTheme(this)));
        ((TextView) findViewById(R.id.tvTitle)).setText("favourite".equals(TYPE) ? "Favourites" : "History");
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int page) {
                // Page 0 gives words, 1 gives collocations, and any other page gives thesaurus;
                // getCount limits pages to 0 through 2.
                if (page == 0) {
                    return FragmentWord.newInstance(page, TYPE);
                } else if (page == 1) {
                    return FragmentCollocations.newInstance(page, TYPE);
                }
                return FragmentThesaurus.newInstance(page, TYPE);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int page) {
                return TITLES[page];
            }
        });
        CustomTabLayout tabLayout = findViewById(R.id.tabLayout);
        // Called after the adapter is set, so the tab strip sees all three pages and their titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
