/*
 * Main dictionary screen. It lists words, collocations or thesaurus entries in one shared
 * recyclerList, and it also offers a word-of-day grid and voice search. Typing, a filter tap, a
 * box tap or a voice result each start a presenter SearchWord call with a callback; the callback
 * hands the list to the presenter's ResultSearchWord, and the view callbacks ResultSearchWord,
 * ResultSearchWordCollocations and ResultSearchWordThesaures rebuild the adapter. The
 * part-of-speech filter, the theme colour and a store-redirect package name are kept in Session
 * and read again on each search, resume or tap. onCreate has to inflate view_fillter before InitId
 * looks up the filter rows, and InitId has to run before SetTypeSearch reads those rows.
 */
package japanese.free.english.dictionary.view.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.CollocationsAdapter;
import japanese.free.english.dictionary.adapter.ThesaurusAdapter;
import japanese.free.english.dictionary.adapter.WordAdapter;
import japanese.free.english.dictionary.adapter.WorddayAdapter;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.ads.InterstitiaFacebookUtils;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MainInterator;
import japanese.free.english.dictionary.model.WordCambridgeDetailInterator;
import japanese.free.english.dictionary.model.WorddayInterator;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.model.entity.Wordday;
import japanese.free.english.dictionary.presenter.CollocationsPresenter;
import japanese.free.english.dictionary.presenter.MainPresenter;
import japanese.free.english.dictionary.presenter.ThesaurusPresenter;
import japanese.free.english.dictionary.presenter.WordPresenter;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.Helper;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity;
import japanese.free.english.dictionary.view.collocations.WordDetailActivity;
import japanese.free.english.dictionary.view.menu.MenuLeftDrawerFragment;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.tab.ListWordTab;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MyActivity implements MainView, CollocationsView, ThesaurusView, WordView, TextWatcher, View.OnClickListener, RecognitionListener {
    private ImageView ivMenu, ivCloseEditSearch, ivSetting, ivPrevHome, ivNextHome, ivFilter, ivVoice, ivBoxAcademic;
    private EditText etValueSearch;
    private RelativeLayout rlHome, rlResult, rlWrapper, rlContent, rlGuide, rlBoxSearch, rlBoxTypeType1, rlBoxTypeType2, rlBoxTypeType3, rlBoxTypeType4,rlSwitchLang;
    private RelativeLayout rlBoxAcademic;
    private ProgressBar progressBar,progressBarHome;
    private TextView tvNotification, tvDateHome;
    /**
     * Static, so code outside an instance can reach it; each InitId overwrites it with the title
     * view of the newest MainActivity.
     */
    public static TextView tvTitleWord;
    private ImageView ivBoxType1, ivBoxType2, ivBoxType3, ivBoxType4;
    private TextView tvBoxType1, tvBoxType2, tvBoxType3;
    private RecyclerView recyclerList, recyclerListWordday, recyclerGuide;
    /**
     * Static reference assigned in InitId, so it points at the language switch label of the most
     * recently created instance.
     */
    public static TextView tvSwitchLang;
    private WebView webviewHome;
    /**
     * Static so that the static SetColor can recolour the search bar; it holds the view of the
     * last instance that ran InitId.
     */
    public static RelativeLayout rlWrapSearch;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;
    MainInterator mainInterator = null;
    private MainPresenter mainPresenter = null;
    private CollocationsPresenter collocationsPresenter = null;
    private ThesaurusPresenter thesaurusPresenter = null;
    private WorddayInterator worddayInterator = null;
    private WordCambridgeDetailInterator cambridgeDetailInterator = null;
    SpeechRecognizer sr;
    /**
     * Request code passed to requestPermissions when asking for RECORD_AUDIO.
     */
    public static final int REQUEST_CODE_ICON = 50;
    private final int REQ_CODE_SPEECH_INPUT = 200;
    /**
     * Content of the filter popup. It is inflated once in onCreate and reused by every popup that
     * ShowPopupChangeTypeSearch opens, so its rows keep their listeners and selected state between
     * openings.
     */
    View view_fillter;
    RelativeLayout rlBoxTypeAll, rlBoxTypeIdiom,rlBoxTypeNoun,rlBoxTypeVerb,rlBoxTypeAdjective,rlBoxTypePreposition;
    ImageView ivBoxTypeAll, ivBoxTypeIdiom,ivBoxTypeNoun,ivBoxTypeVerb,ivBoxTypeAdjective,ivBoxTypePreposition;
    WebView webviewVoice;
    RelativeLayout rlVoice;

    WordPresenter wordPresenter;
    CollocationsAdapter collocationsAdapter;
    WordAdapter wordAdapter;
    WorddayAdapter worddayAdapter;
    /**
     * Cache for the word-of-day list: while it is empty, LoadWordday fetches from
     * worddayInterator, and once filled it only toggles visibility.
     */
    ArrayList<Wordday> worddays = new ArrayList<>();
    public static final int RESULT_CODE_ICON = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Inflated before InitId, because InitId finds the six filter rows and icons inside this
        // view rather than in the activity layout.
        view_fillter = getLayoutInflater().inflate(R.layout.popup_type_search, null);
        mainInterator = new MainInterator(this);
        mainPresenter = new MainPresenter(this, this);
        collocationsPresenter =new CollocationsPresenter(this,this);
        thesaurusPresenter = new ThesaurusPresenter(this, this);
        worddayInterator = new WorddayInterator(this);
        cambridgeDetailInterator = new WordCambridgeDetailInterator(this);

        // Both interstitial helpers are shared singletons initialised with this activity before
        // any screen content loads.
        InterstitiaFacebookUtils.getSharedInstance().init(this);
        InterstitiaAdmobUtils.getSharedInstance().init(this);

        // wordPresenter is created before SetTypeSearch, which can call wordPresenter.SearchWord
        // when the search box already holds text.
        wordPresenter = new WordPresenter(this,this);
        InitId();
        // Marks the stored filter type in the popup; with the box empty on a fresh start, no
        // search runs here.
        SetTypeSearch();

        MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Connects the navigation drawer fragment to the layout's DrawerLayout so ivMenu and back
        // presses can open and close it.
        drawerFragment.setUp(R.id.fragment_navigation_drawer,drawerLayout,toolbar);

        // The screen opens on the result panel; home and guide stay hidden until other code shows
        // them.
        rlResult.setVisibility(View.VISIBLE);
        rlGuide.setVisibility(View.GONE);
        rlHome.setVisibility(View.GONE);

        tvTitleWord.setText("Top words");
        CheckTypeCurrenScreen();
        // Fills the list with top words straight away, using the saved search type and filter.
        LoadTopWord(this);

        try {
            // Sends the installed versionName to the version check. A success response goes
            // through the presenter to this activity's CheckVersion, while a no-network response
            // does nothing.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mainPresenter.CheckVersion(version, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String arrayList) {
                    mainPresenter.ResultCheckVersion(arrayList);
                }

                @Override
                public void onErrorNoNetwork(String arrayList) {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package info cannot be read; the version check is then
            // skipped.
            e.printStackTrace();
        }

        // Loads the voice animation page in advance so the overlay already shows it when voice
        // search opens.
        LoadGifVoice();
        // Counts this start of the app and re-arms the ads.
        new AdsInterator(this).OpenApp();
        BaseSettup baseSettup = new BaseSettup(this);
        // Places a banner ad using the ads_1 string resource inside rlWrapper, beside rlContent.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper,rlContent);
    }

    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        etValueSearch = findViewById(R.id.etValueSearch);
        rlBoxSearch = findViewById(R.id.rlBoxSearch);
        // Hides the soft keyboard so the screen does not open with the search box taking input.
        Helper.hideKeyboard(this, etValueSearch);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        ivCloseEditSearch = findViewById(R.id.ivCloseEditSearch);
        rlResult = findViewById(R.id.rlResult);
        ivSetting = findViewById(R.id.ivSetting);
        rlBoxTypeType1 = findViewById(R.id.rlBoxTypeType1);
        rlBoxTypeType2 = findViewById(R.id.rlBoxTypeType2);
        tvBoxType1 = findViewById(R.id.tvBoxType1);
        tvBoxType2 = findViewById(R.id.tvBoxType2);
        tvTitleWord = findViewById(R.id.tvTitleWord);

        rlWrapSearch = findViewById(R.id.rlWrapSearch);

        rlHome = findViewById(R.id.rlHome);
        webviewHome = findViewById(R.id.webviewHome);
        progressBarHome = findViewById(R.id.progressBarHome);

        rlBoxTypeType3 = findViewById(R.id.rlBoxTypeType3);
        ivBoxType1 = findViewById(R.id.ivBoxType1);
        ivBoxType2 = findViewById(R.id.ivBoxType2);
        ivBoxType3 = findViewById(R.id.ivBoxType3);
        tvBoxType3 = findViewById(R.id.tvBoxType3);

        tvSwitchLang = findViewById(R.id.tvSwitchLang);
        rlBoxAcademic = findViewById(R.id.rlBoxAcademic);
        ivBoxAcademic = findViewById(R.id.ivBoxAcademic);
        recyclerListWordday = findViewById(R.id.recyclerListWordday);

        ivFilter = findViewById(R.id.ivFilter);
        ivVoice = findViewById(R.id.ivVoice);

        rlBoxTypeType4 = findViewById(R.id.rlBoxTypeType4);
        ivBoxType4 = findViewById(R.id.ivBoxType4);

        rlGuide = findViewById(R.id.rlGuide);
        recyclerGuide = findViewById(R.id.recyclerGuide);

        tvDateHome = findViewById(R.id.tvDateHome);
        ivPrevHome = findViewById(R.id.ivPrevHome);
        ivNextHome = findViewById(R.id.ivNextHome);

        ivMenu = findViewById(R.id.ivMenu);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Every edit of the search box ends in afterTextChanged, which runs a new word search.
        etValueSearch.addTextChangedListener(this);
        ivMenu.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        rlBoxTypeType1.setOnClickListener(this);
        rlBoxTypeType2.setOnClickListener(this);
        rlBoxTypeType3.setOnClickListener(this);
        rlBoxTypeType4.setOnClickListener(this);
        ivPrevHome.setOnClickListener(this);
        ivNextHome.setOnClickListener(this);
        rlBoxAcademic.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivVoice.setOnClickListener(this);

        // The filter rows belong to the popup layout, so they are looked up on view_fillter; their
        // taps go to the second switch in onClick.
        rlBoxTypeAll = view_fillter.findViewById(R.id.rlBoxTypeAll);
        rlBoxTypeIdiom = view_fillter.findViewById(R.id.rlBoxTypeIdiom);
        rlBoxTypeNoun = view_fillter.findViewById(R.id.rlBoxTypeNoun);
        rlBoxTypeVerb = view_fillter.findViewById(R.id.rlBoxTypeVerb);
        rlBoxTypeAdjective = view_fillter.findViewById(R.id.rlBoxTypeAdjective);
        rlBoxTypePreposition = view_fillter.findViewById(R.id.rlBoxTypePreposition);

        ivBoxTypeAll = view_fillter.findViewById(R.id.ivBoxTypeAll);
        ivBoxTypeIdiom = view_fillter.findViewById(R.id.ivBoxTypeIdiom);
        ivBoxTypeNoun = view_fillter.findViewById(R.id.ivBoxTypeNoun);
        ivBoxTypeVerb = view_fillter.findViewById(R.id.ivBoxTypeVerb);
        ivBoxTypeAdjective = view_fillter.findViewById(R.id.ivBoxTypeAdjective);
        ivBoxTypePreposition = view_fillter.findViewById(R.id.ivBoxTypePreposition);

        rlBoxTypeAll.setOnClickListener(this);
        rlBoxTypeIdiom.setOnClickListener(this);
        rlBoxTypeNoun.setOnClickListener(this);
        rlBoxTypeVerb.setOnClickListener(this);
        rlBoxTypeAdjective.setOnClickListener(this);
        rlBoxTypePreposition.setOnClickListener(this);

        rlVoice = findViewById(R.id.rlVoice);
        webviewVoice = findViewById(R.id.webviewVoice);
    }

    /**
     * Top words are requested with an empty query and mode "top", filtered by the stored search
     * type and part of speech. On no network the callback does nothing and the current list stays.
     */
    public void LoadTopWord(Activity activity) {
        String type = Session.getTypeSearch(this);
        wordPresenter.SearchWord("","top", Session.getSearchType(activity), type, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> arrayList) {
                wordPresenter.ResultSearchWord(arrayList);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> arrayList) {

            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty query hides home and guide, shows the clear icon and searches again on every
        // keystroke.
        if (s.length() > 0) {
            rlHome.setVisibility(View.GONE);
            rlGuide.setVisibility(View.GONE);
            ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            String type = Session.getTypeSearch(this);
            // Apostrophes are stripped before searching, so "don't" is sent as "dont".
            wordPresenter.SearchWord(s.toString().replace("'",""),"search",
                    Session.getSearchType(this),type,
                    new LoadCallBackListenerOut<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> arrayList) {
                    wordPresenter.ResultSearchWord(arrayList);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Word> arrayList) {

                }
            });
        }else {
            // Emptying the box only resets the title and hides the clear icon; the list shown last
            // stays until LoadTopWord runs, as it does for ivCloseEditSearch.
            ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top words");
        }
    }

    @Override
    public void onClick(View v) {
        // The first switch handles views in the activity layout and the second the filter rows
        // inside the popup view.
        switch (v.getId()) {
            case R.id.ivMenu:
                drawerLayout.openDrawer(Gravity.LEFT);
                Helper.hideKeyboard(this, etValueSearch);
                break;

            case R.id.ivCloseEditSearch:
                // setText("") first fires afterTextChanged's empty branch, then LoadTopWord
                // reloads the top list.
                etValueSearch.setText("");
                LoadTopWord(this);
                break;

            case R.id.rlBoxTypeType3:
                // History and favourites open the same ListWordTab screen, which they tell apart
                // only by the TYPE extra.
                Intent i = new Intent(this, ListWordTab.class);
                i.putExtra("TYPE", "history");
                startActivity(i);
                break;

            case R.id.rlBoxTypeType4:
                Intent favourite = new Intent(this, ListWordTab.class);
                favourite.putExtra("TYPE", "favourite");
                startActivity(favourite);
                break;

            // Boxes 1 and 2 search the collocations and the thesaurus for the typed text, or list
            // their top entries when it is empty.
            case R.id.rlBoxTypeType1:
                // Example: typing "o'clock" sends "oclock" with mode "search", while an empty box
                // sends "" with mode "top". Unlike word search, no part-of-speech filter is
                // passed.
                String collocation = etValueSearch.getText().toString().replace("'", "");
                // The list title takes the box's own label text.
                tvTitleWord.setText(tvBoxType1.getText());
                collocationsPresenter.SearchWord(collocation, collocation.length() > 0 ? "search" : "top", Session.getSearchType(this), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                    @Override
                    public void onSuccess(ArrayList<Collocations> list) {
                        collocationsPresenter.ResultSearchWord(list);
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Collocations> list) {

                    }
                });
                break;

            case R.id.rlBoxTypeType2:
                // Same flow as the collocations box, but against the thesaurus presenter; its
                // results arrive in ResultSearchWordThesaures.
                String thesaurus = etValueSearch.getText().toString().replace("'", "");
                tvTitleWord.setText(tvBoxType2.getText());
                thesaurusPresenter.SearchWord(thesaurus, thesaurus.length() > 0 ? "search" : "top", Session.getSearchType(this), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
                    @Override
                    public void onSuccess(ArrayList<Thesaurus> list) {
                        thesaurusPresenter.ResultSearchWord(list);
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Thesaurus> list) {

                    }
                });
                break;

            case R.id.ivSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ivFilter:
                // Opens the filter popup as a drop-down under the filter icon.
                ShowPopupChangeTypeSearch(ivFilter);
                break;

            case R.id.ivVoice:
                Voice();
                break;

            case R.id.rlBoxAcademic:
                // Toggles between the main list and the word-of-day grid; see LoadWordday.
                LoadWordday();
                break;
        }

        switch (v.getId()) {
            case R.id.rlBoxTypeAll:
                // Each filter row saves its type in Session, and SetTypeSearch then moves the
                // highlight and re-runs a non-empty search with the new type.
                Session.setTypeSearch(this,"all");
                SetTypeSearch();
                break;
            case R.id.rlBoxTypeIdiom:
                Session.setTypeSearch(this,"idiom");
                SetTypeSearch();
                break;
            case R.id.rlBoxTypeNoun:
                Session.setTypeSearch(this,"noun");
                SetTypeSearch();
                break;
            case R.id.rlBoxTypeVerb:
                Session.setTypeSearch(this,"verb");
                SetTypeSearch();
                break;
            case R.id.rlBoxTypeAdjective:
                Session.setTypeSearch(this,"adjective");
                SetTypeSearch();
                break;
            case R.id.rlBoxTypePreposition:
                Session.setTypeSearch(this,"preposition");
                SetTypeSearch();
                break;
        }
    }

    /**
     * Static so other screens can change the theme. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse. The status bar is coloured only on
     * API 21 and above, while the search bar of the latest instance is always coloured. The colour
     * is saved so onResume can apply it again.
     */
    public static void SetColor(Activity activity, String color){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlWrapSearch.setBackgroundColor(Color.parseColor(color));
        Session.setColorTheme(activity,color);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onResume() {
        super.onResume();
        // Applies the stored theme colour again on every resume, so a colour chosen on another
        // screen shows on return.
        String color = Session.getColorTheme(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlWrapSearch.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recognizer still listening in the voice overlay is unbound with the screen.
        if (sr != null) {
            sr.destroy();
        }
    }

    @Override
    public void CheckVersion(String arrayList) {
        // Expected shape: {"success":"true","data":{"update":"1","payment":"0","package":"..."}}.
        // The string "true" passes Boolean.parseBoolean; any other value skips everything, and a
        // missing key throws a JSONException that is printed.
        try {
            JSONObject jsonObject = new JSONObject(arrayList);
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                JSONObject data = jsonObject.getJSONObject("data");

                int update = Integer.parseInt(data.getString("update"));
                Integer.parseInt(data.getString("payment"));
                String link_buy = data.getString("package");

                // A non-empty package is stored, and an empty one clears the stored value. While
                // the stored value is non-empty, item taps in all three result lists open
                // RedirectStoreActivity instead of a detail screen.
                if (!link_buy.equals("") && link_buy.length() > 0) {
                    Session.setFirstLoadPackage(this, link_buy);
                } else {
                    Session.setFirstLoadPackage(this, "");
                }
                // With update equal to 1, a confirm dialog opens under request code 456, and
                // onActivityResult handles the user's answer.
                if (update == 1) {
                    Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");
                    startActivityForResult(intent, 456);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void ResultSearchWordCollocations(final ArrayList<Collocations> list) {
        // A non-empty list gets a new layout manager and adapter on each call, which replaces
        // whatever words or thesaurus entries recyclerList showed before.
        if (list.size() > 0){
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            recyclerList.setLayoutManager(new LinearLayoutManager(this));
            collocationsAdapter = new CollocationsAdapter(this,list, new CollocationsAdapter.CollocationsAdapterListener() {
                @Override
                public void click_item(Collocations collocations, int position) {
                    // Store-redirect gate: a stored package name sends the tap to
                    // RedirectStoreActivity, and only an empty one leads to the detail screen.
                    if (!Session.getFirstLoadPackage(MainActivity.this).equals("")) {
                        Intent intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                        startActivity(intent);
                    } else {
                        // Records the entry as recently searched before opening its detail.
                        collocationsPresenter.SaveRecentSearchWord(collocations.getId());
                        Intent i = new Intent(MainActivity.this, CollocationsDetailActivity.class);
                        Bundle b=new Bundle();
                        // The whole result list travels with the tapped index inside the
                        // "COLLOCATIONS" bundle.
                        b.putSerializable("objects", list);
                        b.putInt("index",position);
                        i.putExtra("COLLOCATIONS",b);
                        startActivity(i);
                    }
                }

                @Override
                public void check_filter(int count) {
                    // The adapter reports how many rows remain after its own filtering; zero hides
                    // the list and shows the no_result string in the shared notification view.
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }

                @Override
                public void click_like(Collocations collocations, int position) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(collocationsAdapter);
        }else {
            // An empty response hides the whole result panel, not only the list, and shows the
            // literal "No results".
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    public void ResultSearchWordThesaures(final ArrayList<Thesaurus> list) {
        if (list.size() > 0){
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            recyclerList.setLayoutManager(new LinearLayoutManager(this));
            // Same pattern as collocations, except the bundle goes under "WORD" with an extra
            // empty "type" entry and opens ThesaurusDetailActivity.
            ThesaurusAdapter thesaurusAdapter = new ThesaurusAdapter(this, list, new ThesaurusAdapter.ThesaurusAdapterListener() {
                @Override
                public void click_item(Thesaurus thesaurus, int position) {
                    if (!Session.getFirstLoadPackage(MainActivity.this).equals("")) {
                        startActivity(new Intent(MainActivity.this, RedirectStoreActivity.class));
                    } else {
                        thesaurusPresenter.SaveRecentSearchWord(thesaurus.getId());
                        Intent i = new Intent(MainActivity.this, ThesaurusDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("objects", list);
                        b.putInt("index", position);
                        b.putString("type", "");
                        i.putExtra("WORD", b);
                        startActivity(i);
                    }
                }

                @Override
                public void check_filter(int count) {
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(thesaurusAdapter);
        }else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    /**
     * OK on the update dialog (request 456) opens this app's store page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: request 456, result code 1456, and a STATUS extra equal to "OK". A
        // null data intent or any other status leaves the user on this screen.
        if (requestCode == 456 && resultCode == 1456 && data != null && "OK".equals(data.getStringExtra("STATUS"))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=japanese.free.english.dictionary")));
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer uses up the first back press by closing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            // Exit needs two presses within 2000 ms. Example: a press at 0 s shows the toast and
            // sets the flag, and a press at 1.5 s exits; if the second press comes at 2.5 s, the
            // delayed reset has cleared the flag, so it shows the toast again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2 * 1000);
            }
        }
    }

    /**
     * Set by the first back press and cleared by the delayed Runnable after two seconds.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void ResultSearchWord(final ArrayList<Word> list) {
        // Shared renderer for top words, typed searches, filter changes and voice results; each
        // call installs a fresh WordAdapter.
        if (list.size() > 0){
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            recyclerList.setLayoutManager(new LinearLayoutManager(this));
            wordAdapter = new WordAdapter(this,list, new WordAdapter.WordAdapterListener() {
                @Override
                public void click_item(Word word, int position) {
                    // Store-redirect gate, as in the other lists.
                    if (!Session.getFirstLoadPackage(MainActivity.this).equals("")) {
                        Intent intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                        startActivity(intent);
                    } else {
                        // Saves the word as recently searched, then opens the detail screen with
                        // the full list and the tapped index.
                        wordPresenter.SaveRecentSearchWord(word.getId());
                        Intent i = new Intent(MainActivity.this, WordCambridgeDetailActivity.class);
                        Bundle b=new Bundle();
                        b.putSerializable("objects", list);
                        b.putInt("index",position);
                        i.putExtra("WORD",b);
                        startActivity(i);
                    }
                }

                @Override
                public void check_filter(int count) {
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }

                @Override
                public void click_voice(Word word, int position) {
                    Intent i = new Intent(MainActivity.this, WordDetailActivity.class);
                    Bundle b=new Bundle();
                    b.putSerializable("objects", list);
                    b.putInt("index",position);
                    i.putExtra("WORD",b);
                    startActivity(i);
                }

                @Override
                public void click_like(Word word, int position) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(wordAdapter);
        }else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void ShowPopupChangeTypeSearch(View anchorView) {
        // A new PopupWindow is made on each tap, but they all reuse view_fillter. Focus plus
        // outside touch lets a tap elsewhere or back dismiss it, and the empty BitmapDrawable
        // background is needed for outside-touch dismissal on older platform versions.
        final PopupWindow popup = new PopupWindow(this);
        popup.setContentView(view_fillter);

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(anchorView);
    }

    private void CheckTypeCurrenScreen() {

    }

    private void SetTypeSearch() {
        // The default branch covers "all" and any unknown or missing value, so exactly one of the
        // six icons ends up selected. Example: "noun" selects only ivBoxTypeNoun.
        String type = Session.getTypeSearch(this);
        switch (type){
            default:
                ivBoxTypeAll.setSelected(true);
                ivBoxTypeIdiom.setSelected(false);
                ivBoxTypeNoun.setSelected(false);
                ivBoxTypeVerb.setSelected(false);
                ivBoxTypeAdjective.setSelected(false);
                ivBoxTypePreposition.setSelected(false);
                break;
            case "idiom":
                ivBoxTypeAll.setSelected(false);
                ivBoxTypeIdiom.setSelected(true);
                ivBoxTypeNoun.setSelected(false);
                ivBoxTypeVerb.setSelected(false);
                ivBoxTypeAdjective.setSelected(false);
                ivBoxTypePreposition.setSelected(false);
                break;
            case "noun":
                ivBoxTypeAll.setSelected(false);
                ivBoxTypeIdiom.setSelected(false);
                ivBoxTypeNoun.setSelected(true);
                ivBoxTypeVerb.setSelected(false);
                ivBoxTypeAdjective.setSelected(false);
                ivBoxTypePreposition.setSelected(false);
                break;
            case "verb":
                ivBoxTypeAll.setSelected(false);
                ivBoxTypeIdiom.setSelected(false);
                ivBoxTypeNoun.setSelected(false);
                ivBoxTypeVerb.setSelected(true);
                ivBoxTypeAdjective.setSelected(false);
                ivBoxTypePreposition.setSelected(false);
                break;
            case "adjective":
                ivBoxTypeAll.setSelected(false);
                ivBoxTypeIdiom.setSelected(false);
                ivBoxTypeNoun.setSelected(false);
                ivBoxTypeVerb.setSelected(false);
                ivBoxTypeAdjective.setSelected(true);
                ivBoxTypePreposition.setSelected(false);
                break;
            case "preposition":
                ivBoxTypeAll.setSelected(false);
                ivBoxTypeIdiom.setSelected(false);
                ivBoxTypeNoun.setSelected(false);
                ivBoxTypeVerb.setSelected(false);
                ivBoxTypeAdjective.setSelected(false);
                ivBoxTypePreposition.setSelected(true);
                break;
        }
        // Changing the filter re-runs the search only while the box has text; with an empty box,
        // the top list stays as it is until the next load.
        String valueSearch = etValueSearch.getText().toString();
        if (valueSearch.length() > 0) {
            wordPresenter.SearchWord(valueSearch.replace("'", ""), "search",
                    Session.getSearchType(this), type, new LoadCallBackListenerOut<ArrayList<Word>>() {
                        @Override
                        public void onSuccess(ArrayList<Word> arrayList) {
                            wordPresenter.ResultSearchWord(arrayList);
                        }

                        @Override
                        public void onErrorNoNetwork(ArrayList<Word> arrayList) {

                        }
                    });
        }
    }

    private void LoadGifVoice() {
        // Loads a page bundled in the app's assets into the overlay WebView, with scrollbars off
        // so the animation shows without them.
        webviewVoice.loadUrl("file:///android_asset/html/voice.html");
        webviewVoice.setVerticalScrollBarEnabled(false);
        webviewVoice.setHorizontalScrollBarEnabled(false);
    }

    private void Voice() {
        // On API 23 and above this asks for RECORD_AUDIO when it is not yet granted.
        CheckPremisitionRecord();
        // Toggle: a visible overlay is closed and its recognizer destroyed. Otherwise a new
        // recognizer is created with this activity as listener, and listening starts.
        if (rlVoice.getVisibility() == View.VISIBLE) {
            rlVoice.setVisibility(View.GONE);
            sr.destroy();
        } else {
            rlVoice.setVisibility(View.VISIBLE);
            sr = SpeechRecognizer.createSpeechRecognizer(this);
            sr.setRecognitionListener(this);
            askSpeechInput();
        }
    }

    private void askSpeechInput() {
        // Asks for free-form recognition with up to five candidates; onResults uses only the
        // first.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "japanese.free.english.dictionary");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        sr.startListening(intent);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("T1", "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("T1", "DANG NOI");
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        Log.d("T1", "END NOI");
    }

    /**
     * The overlay is hidden and the recognizer destroyed here. The next tap on ivVoice therefore
     * takes the create-new-recognizer branch.
     */
    @Override
    public void onError(int error) {
        Log.d("T1", "ERROR");
        rlVoice.setVisibility(View.GONE);
        // Destroying here means the next tap on ivVoice creates a new recognizer instead of
        // reusing this one.
        sr.destroy();
    }

    @Override
    public void onResults(Bundle results) {
        // The first candidate is taken as the recognised text.
        ArrayList matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches.size() > 0){
            String text = matches.get(0).toString();
            if (text.length() > 0){
                // setText also fires afterTextChanged, which starts its own search with
                // apostrophes removed; the explicit search below passes the text unchanged with
                // the stored filter type.
                etValueSearch.setText(text);
                // Puts the cursor at the end of the inserted text.
                etValueSearch.setSelection(etValueSearch.getText().length());
                String type = Session.getTypeSearch(this);
                wordPresenter.SearchWord(text, "search",
                        Session.getSearchType(this),
                        type, new LoadCallBackListenerOut<ArrayList<Word>>() {
                            @Override
                            public void onSuccess(ArrayList<Word> arrayList) {
                                wordPresenter.ResultSearchWord(arrayList);
                            }

                            @Override
                            public void onErrorNoNetwork(ArrayList<Word> arrayList) {

                            }
                        });
                // Every path out of onResults hides the overlay and destroys the recognizer, as
                // onError does.
                rlVoice.setVisibility(View.GONE);
                sr.destroy();
            }else {
                rlVoice.setVisibility(View.GONE);
                sr.destroy();
            }
        }else {
            rlVoice.setVisibility(View.GONE);
            sr.destroy();
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    private void CheckPremisitionRecord() {
        // Runtime permissions apply from API 23, which is the first level above LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ICON);
            }
        }
    }

    private void LoadWordday(){
        // rlBoxAcademic's selected state records which view is showing. Selected means the grid is
        // up, so this branch returns to the main list and its grey title.
        if (rlBoxAcademic.isSelected()){
            tvTitleWord.setText(getResources().getString(R.string.top_word));
            tvTitleWord.setBackgroundColor(Color.parseColor("#d1d1d1"));
            tvTitleWord.setTextColor(Color.parseColor("#1d1d1d"));
            recyclerListWordday.setVisibility(View.GONE);
            recyclerList.setVisibility(View.VISIBLE);
            rlBoxAcademic.setSelected(false);
        }else {
            tvTitleWord.setText(getResources().getString(R.string.word_of_day));
            tvTitleWord.setBackgroundColor(Color.parseColor("#4c76ba"));
            tvTitleWord.setTextColor(Color.parseColor("#ffffff"));
            // A cached list shows the grid at once with no network call.
            if (worddays.size() > 0){
                rlBoxAcademic.setSelected(true);
                recyclerList.setVisibility(View.GONE);
                recyclerListWordday.setVisibility(View.VISIBLE);
            }else {
                // The box is marked selected before the fetch starts, so a second tap while
                // loading takes the branch that switches back to the main list.
                rlBoxAcademic.setSelected(true);
                recyclerList.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                worddayInterator.GetList(new LoadCallBackListenerOut<ArrayList<Wordday>>() {
                    @Override
                    public void onSuccess(ArrayList<Wordday> arrayList) {
                        progressBar.setVisibility(View.GONE);
                        // An empty response leaves the cache empty, so the next open fetches
                        // again.
                        if (arrayList.size() > 0){
                            worddays = arrayList;
                            recyclerListWordday.setVisibility(View.VISIBLE);

                            // Each Wordday becomes a Word with three empty strings and a zero for
                            // the fields it lacks, so the detail screen receives the same entity
                            // type as from word search.
                            final ArrayList<Word> wordList = new ArrayList<>();
                            for (int i = 0; i < arrayList.size(); i++){
                                wordList.add(new Word(arrayList.get(i).getId(),
                                        arrayList.get(i).getWord(),
                                        arrayList.get(i).getCode(),
                                        arrayList.get(i).getType(),
                                        arrayList.get(i).getSpelling_uk(),
                                        arrayList.get(i).getSpelling_us(),
                                        arrayList.get(i).getAudio_uk(),
                                        arrayList.get(i).getAudio_us(),
                                        arrayList.get(i).getImg(),
                                        arrayList.get(i).getDefine(),
                                        "","","",0
                                ));
                            }

                            // Two-column grid layout.
                            GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 2);
                            recyclerListWordday.setLayoutManager(layoutManager);
                            worddayAdapter = new WorddayAdapter(MainActivity.this,arrayList, new WorddayAdapter.WorddayAdapterListener() {
                                @Override
                                public void click_item(final Wordday wordday, final int index) {
                                    // Looks the word up by its code. On success it opens the
                                    // Cambridge detail screen with the converted list and the
                                    // tapped index, and on no network nothing opens.
                                    cambridgeDetailInterator.GetWordCode(wordday.getCode(), new LoadCallBackListenerOut<Word>() {
                                        @Override
                                        public void onSuccess(Word word) {
                                            final Intent i = new Intent(MainActivity.this, WordCambridgeDetailActivity.class);
                                            Bundle b=new Bundle();
                                            b.putSerializable("objects", wordList);
                                            b.putInt("index",index);
                                            b.putString("type", "");
                                            i.putExtra("WORD",b);
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onErrorNoNetwork(Word word) {

                                        }
                                    });
                                }
                            });
                            recyclerListWordday.setItemAnimator(new DefaultItemAnimator());
                            recyclerListWordday.setAdapter(worddayAdapter);
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Wordday> arrayList) {
                        // On no network the progress bar goes and the main list comes back, while
                        // the box stays marked selected.
                        progressBar.setVisibility(View.GONE);
                        recyclerList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
