/*
 * Builds the drawer menu, routes each of its six rows to a screen and closes the drawer before
 * starting that screen. onCreateView makes this fragment the click listener for every row. setUp
 * binds the drawer to the host's views, and onResume repaints the header from Session so a theme
 * chosen in Settings shows when the user returns.
 */
package japanese.free.english.dictionary.view.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.main.DictionaryUsActivity;
import japanese.free.english.dictionary.view.main.RecordActivity;
import japanese.free.english.dictionary.view.main.SettingActivity;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyActivity;
import japanese.free.english.dictionary.view.tab.ListWordTab;

/**
 * The main screen's left drawer: history, favourites, my vocabulary, recordings, other
 * dictionaries and settings.
 */
public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * containerView and drawerLayout stay null until setUp runs, and onClick uses both, so setUp
     * must come before the first tap.
     */
    private View containerView;
    private DrawerLayout drawerLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_left_drawer, container, false);
        // Each id listed here needs a matching case in onClick, which decides the screen that row
        // opens.
        int[] items = {R.id.rlHistory, R.id.rlFavourite, R.id.rlMyVocabulary, R.id.rlRecord, R.id.rlDictionary, R.id.rlSetting};
        for (int item : items) {
            rootView.findViewById(item).setOnClickListener(this);
        }
        return rootView;
    }

    /** Colours the header with the theme, which Settings may have changed meanwhile. */
    @Override
    public void onResume() {
        super.onResume();
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the stored
        // theme must be a colour string such as the default "#025197".
        rootView.findViewById(R.id.rlTopBar).setBackgroundColor(Color.parseColor(Session.getColorTheme(getActivity())));
    }

    /**
     * Binds the drawer. The main screen has no toolbar and passes null: the drawer opens from its
     * menu button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The lookup goes through the host activity's views, so the fragment must be attached and
        // fragmentId must name the view the drawer slides in.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rlHistory:
                intent = new Intent(getActivity(), ListWordTab.class);
                // History and favourites both open ListWordTab; the TYPE extra tells it which list
                // to show.
                intent.putExtra("TYPE", "history");
                break;
            case R.id.rlFavourite:
                intent = new Intent(getActivity(), ListWordTab.class);
                intent.putExtra("TYPE", "favourite");
                break;
            case R.id.rlMyVocabulary:
                intent = new Intent(getActivity(), MyVocabularyActivity.class);
                break;
            case R.id.rlRecord:
                intent = new Intent(getActivity(), RecordActivity.class);
                break;
            case R.id.rlDictionary:
                intent = new Intent(getActivity(), DictionaryUsActivity.class);
                break;
            case R.id.rlSetting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }
        // Closing the drawer before starting the screen means it is already shut when the user
        // comes back.
        drawerLayout.closeDrawer(containerView);
        startActivity(intent);
    }
}
