package japanese.free.english.dictionary.view.words;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.VocabularyGroup2Adapter;
import japanese.free.english.dictionary.ads.Admob;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.ads.InterstitiaFacebookUtils;
import japanese.free.english.dictionary.listener.OpenMp3AsyncTask;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.NoteInterator;
import japanese.free.english.dictionary.model.RecordInterator;
import japanese.free.english.dictionary.model.WordCambridgeDetailInterator;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Hits;
import japanese.free.english.dictionary.model.entity.Note;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.presenter.WordCambridgeDetailPresenter;
import japanese.free.english.dictionary.utils.Base;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.DialogInput;
import japanese.free.english.dictionary.utils.DownloadTask;
import japanese.free.english.dictionary.utils.DownloadTaskDelegate;
import japanese.free.english.dictionary.utils.Helper;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.PermissionUtils;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyIconActivity;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.thesaurus.WordDetailPictureActivity;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class WordCambridgeDetailActivity extends MyActivity implements WordCambridgeDetailView, View.OnClickListener, DownloadTaskDelegate, RecognitionListener {
    private static final String LOG_TAG = "TAGA";
    /**
     * Content views for the small menu, note and pronunciation popups. They are inflated once in
     * onCreate and reused by every popup built later, so InitID can bind their children and
     * listeners a single time, and text typed into them survives between shows.
     */
    View view_write_note, view_menu_small, view_pronuciation;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    NestedScrollView nestedScrollView;
    RelativeLayout rlAddVocabulary2, rlBoxWrite;
    MyVocabularyInterator myVocabularyInterator = null;
    NoteInterator noteInterator = null;
    Note note = null;
    /**
     * Created anew by each download's onStart; onUpdate sends message 0 to it, so a progress
     * update can only be delivered after onStart has run for that download.
     */
    private Handler mHandlerDow;
    private RingProgressBar progress_bar_download;
    private DownloadTask downloadTask = null;
    /**
     * Last percent reported by onUpdate; the handler copies it onto the ring, so a report of 40
     * leaves the ring at 40.
     */
    private int progressdow = 0;
    /**
     * True from a download's onStart until its onSuccess or onFailure; the progress handler
     * ignores messages while it is false.
     */
    boolean is_download = false;
    EditText etWriteNote;
    RelativeLayout rlClose, rlWrapperWrite, rlBtnSave;
    PopupWindow popup_write_note;
    WebView webviewPron;
    RelativeLayout rlWrapperPron, rlContentPron, rlClosePron, rlVoiceError, rlSpeakerUk, rlSpeakerUs;
    ImageView ivSpeakerUk, ivSpeakerUs, ivLikeTo, ivLikeTo2, ivLikeTo3, ivLikeTo4, ivLikeTo5;
    ProgressBar progressBarSpeakerUk, progressBarSpeakerUs;
    TextView tvPronuciationWord, tvPronuciationSpelling, tvPronuciationSpellingUs, tvAlertText, tvPronuAlert2;
    PopupWindow popup_pronuciation;
    /**
     * Display size in pixels, read in onCreate; ShowPronuciation compares height against a fixed
     * pixel count to choose the inset layout.
     */
    int width, height;

    /**
     * Seconds counted by updateTimeRecord while recording. A new recording, a save, a cancel and
     * closing the panel reset it to 0, and startPlaying copies it into playTime so the replay
     * countdown starts from the recorded length.
     */
    private Integer recordTime = 0;
    /**
     * Seconds left in the replay countdown, decremented once per tick by updateTimePlay.
     */
    private Integer playTime = 0;
    DialogInput dialog = null;
    /**
     * Pending row for the latest recording: startRecording builds it with status 0, stopRecording
     * stores it, the save dialog updates it to status 1 with the chosen name, and it is set back
     * to null when the save dialog closes either way.
     */
    Record record = null;
    RecordInterator recordInterator;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;

    /**
     * Replaced by whatever list the most recent group load returned.
     */
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    PopupWindow popup_menu_small;


    EditText edAddGroupVocabulary;
    RelativeLayout rlCreateIcon;


    TextView tvCreateOk, tvCreateCancel;
    ImageView ivCreateIcon;
    LinearLayout lnToolbar;


    TextView tvTitle2;

    /**
     * Drawable resource name for a group being created; ShowPupopCreateVocabulary resets it to a
     * default each time, the icon picker replaces it, and AddGroupVocabulary stores it with the
     * new group.
     */
    String icon;
    /**
     * The icon picker is started with REQUEST_CODE_ICON and must answer with RESULT_CODE_ICON;
     * onActivityResult accepts an icon only when both match.
     */
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;


    WordCambridgeDetailPresenter wordCambridgeDetailPresenter;
    WordCambridgeDetailInterator wordCambridgeDetailInterator;
    /**
     * One handler carries both the record and replay timers; onDestroy clears every pending
     * callback on it.
     */
    private final Handler handlerTimeRecord = new Handler();
    /**
     * Position in list of the entry on screen; rlPrev and rlNext move it by one and LoadContent
     * reloads word from it.
     */
    int index;
    Word word;
    ArrayList<Word> list;


    RelativeLayout rlWrapper, rlToolbarVocabulary;
    RelativeLayout rlContent;
    RelativeLayout rlInWrap, rlWrapAddCircle;
    RelativeLayout rlBoxSearchOxford;
    TextView tvNotification;
    ProgressBar progressBar;
    ImageView ivClose;
    WebView webView;


    TextView tvDestination;
    RelativeLayout rlPrev, rlNext;
    ImageView ivPrev, ivNext;
    TextView tvPrev, tvNext, tvWord;

    ImageView ivVoice, ivSa, ivLike, ivSpeaker;
    ProgressBar progressBarPhatAm;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice, rlPopupDownMp3;

    ImageView ivRecordPlay, ivRecordReplay;
    RelativeLayout rlRecord, rlTong;
    TextView tvRecordTime, tvRecordSave, tvRecordReplay;
    LinearLayout lnRecord;

    ImageView ivMore;
    RelativeLayout rlSpeaker2, rlCopy, rlSize, rlAddVocabulary, rlMoreHoriz;
    ImageView ivSpeaker2;
    ProgressBar progressBarPhatAm2;

    RelativeLayout rlTopBar;
    AppBarLayout appBarLayout;
    Toolbar detail_toolbar;
    View InAddVocabulary;
    CollapsingToolbarLayout collapsing_toolbar;
    WebSettings wsettings;
    ImageView ivIClose, ivIAdd;
    RecyclerView recyclerListGroup;


    /**
     * Static, so the path of the latest recording is shared by every instance of this screen;
     * startRecording sets it, and replay and the save dialog read it.
     */
    private static String mFileName;
    private MediaRecorder mRecorder = null;
    /**
     * Plays back the user's own recording. It is kept apart from mediaPlayer, which plays the
     * result beeps, so releasing one leaves the other untouched.
     */
    private MediaPlayer mPlayer = null;

    /**
     * Recognizer for the pronunciation popup. It is created when the popup opens or the retry tile
     * is tapped, and destroyed after each result or error, when the popup closes, and when a
     * speaker in the popup is tapped.
     */
    SpeechRecognizer sr = null;
    MediaPlayer mediaPlayer = null;

    /**
     * Setup order matters here: popup views are inflated before InitID looks up their children,
     * InitID runs before SetColorStatusBar colours the bars it binds, and the interators and
     * presenter exist before LoadContent uses them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_cambridge_detail);

        // Inflated with no parent, so these layouts are only attached to a window when a
        // PopupWindow shows them.
        view_menu_small = getLayoutInflater().inflate(R.layout.popup_menu_small, null);
        view_write_note = getLayoutInflater().inflate(R.layout.popup_write_note, null);
        view_pronuciation = getLayoutInflater().inflate(R.layout.popup_pronunciation, null);

        admob = new Admob(WordCambridgeDetailActivity.this);
        adsInterator = new AdsInterator(this);
        // Ad settings are read once here; trackPostHits later checks their open_video flag every
        // time it runs.
        ads = adsInterator.GetAds();

        // The intent must carry a bundle under "WORD" holding an ArrayList<Word> under "objects"
        // and an int "index"; a missing bundle throws a NullPointerException and an index outside
        // the list throws IndexOutOfBoundsException at the get below.
        Bundle bundle = this.getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        word = list.get(index);

        InitID();
        SetColorStatusBar();
        wordCambridgeDetailInterator = new WordCambridgeDetailInterator(this);
        wordCambridgeDetailPresenter = new WordCambridgeDetailPresenter(this, this);
        myVocabularyInterator = new MyVocabularyInterator(this);
        recordInterator = new RecordInterator(this);
        noteInterator = new NoteInterator(this);
        // An empty word code makes LoadContent show the list entry at index rather than look one
        // up by code.
        LoadContent("", "");


        // The interstitial helpers are prepared here; trackPostHits decides later whether one is
        // shown.
        InterstitiaFacebookUtils.getSharedInstance().init(WordCambridgeDetailActivity.this);
        InterstitiaAdmobUtils.getSharedInstance().init(WordCambridgeDetailActivity.this);

        SetUpCollapsingToolbarLayout();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height are in pixels; getWidth and getHeight are deprecated but still return
        // the display size.
        width = display.getWidth();  // deprecated
        height = display.getHeight();  // deprecated

        BaseSettup baseSettup = new BaseSettup(this);
        // Places the footer banner using the ad unit string resource, passing the two layouts the
        // banner code works with.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong, rlRecord);

    }

    /**
     * Colours the status bar and both top bars with the theme colour string saved in Session;
     * Color.parseColor throws IllegalArgumentException if that string is not a valid colour.
     */
    private void SetColorStatusBar() {

        String color_theme = Session.getColorTheme(this);


        // The status bar colour can only be set from Lollipop on, and the window must draw system
        // bar backgrounds with translucency off for the colour to show; older devices keep their
        // default status bar and only the two bars are coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color_theme));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color_theme));
        rlToolbarVocabulary.setBackgroundColor(Color.parseColor(color_theme));
    }

    /**
     * Fixes the app bar height at 100 dp and tracks whether it has collapsed completely.
     */
    private void SetUpCollapsingToolbarLayout() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        // Converts dp to pixels by screen density, so on a density 2.0 screen the app bar is 200
        // px tall.
        appBarLayout.getLayoutParams().height = (int) (100 * getResources().getDisplayMetrics().density); // 100 dp

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback and cached, since it
                // depends on the laid-out bar.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Offsets run from 0 down to minus the scroll range; with a range of 200, an
                // offset of -200 sums to 0 and marks the bar fully collapsed, and any other offset
                // afterwards clears the flag.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Counts a "post" hit through adsInterator and, on a qualifying count, tries to show an
     * interstitial. LoadContent calls it on every entry shown and onSuccess on every finished
     * download.
     */
    private void trackPostHits() {
        /*
         *  ADS Admob
         */
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                // Ads are attempted only when the stored settings have open_video set to 1.
                if (ads.getOpen_video() == 1) {
                    // Every fourth counted post shows an ad: counts 4, 8 and 12 qualify, while 1
                    // to 3 and 5 to 7 do not.
                    if (hits.getPost() >= 4 && hits.getPost() % 4 == 0) {
                        InterstitiaAdmobUtils.getSharedInstance().showInterstitialAd(WordCambridgeDetailActivity.this, new InterstitiaAdmobUtils.AdCloseListener() {
                            @Override
                            public void onAdClosed(boolean isClosed) {
                                // When the first helper reports isClosed as false, the second
                                // interstitial helper is asked to show its ad instead.
                                if (isClosed == false) {
                                    /*
                                     *  ADS Facebook
                                     */
                                    InterstitiaFacebookUtils.getSharedInstance().showInterstitialAd(WordCambridgeDetailActivity.this, new InterstitiaFacebookUtils.AdCloseListenerFb() {
                                        @Override
                                        public void onAdClosed() {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onErrorNoNetwork(Hits hits) {

            }
        });
    }

    /**
     * Loads an entry in one of two ways. An empty word_code shows list.get(index) and updates the
     * previous and next buttons; a non-empty code, which comes from a link inside the page, looks
     * the entry up through the interator. The rest of the method then sets the audio buttons,
     * favourite state, download state and WebView settings for word, and requests the detail.
     */
    private void LoadContent(String word_code, String is_replace) {
        if (word_code.equals("")) {
            word = list.get(index);

            // Buttons at the ends are dimmed and made unclickable so index stays within the list.
            // For a list of 3, index 0 disables previous, index 2 disables next, and index 1
            // enables both; a single-entry list disables both.
            if (index == list.size() - 1) {
                tvNext.setTextColor(Color.parseColor("#c9c7c7"));
                ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(false);
            } else if (index < list.size() - 1) {
                tvNext.setTextColor(Color.parseColor("#ffffff"));
                ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(true);
            }

            if (index == 0) {
                tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
                ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(false);
            } else if (index > 0) {
                tvPrev.setTextColor(Color.parseColor("#ffffff"));
                ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(true);
            }

        } else {
            // Only replaces word when the lookup returns a non-null entry; otherwise the entry
            // already on screen stays current.
            wordCambridgeDetailInterator.GetWordCode(word_code, new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word word_) {
                    if (word_ != null) {
                        word = word_;
                    }
                }

                @Override
                public void onErrorNoNetwork(Word o) {

                }
            });
        }

        // The voice button is shown by default and hidden again below when the entry has no audio
        // at all.
        rlVoice.setVisibility(View.VISIBLE);


        // The UK speaker is shown only when the entry has a UK audio file name.
        if (word.getAudio_uk().length() == 0 || word.getAudio_uk().equals("") || word.getAudio_uk() == null) {
            rlSpeaker.setVisibility(View.GONE);
        } else {
            rlSpeaker.setVisibility(View.VISIBLE);
        }

        // The US speaker is shown only when the entry has a US audio file name.
        if (word.getAudio_us().length() == 0 || word.getAudio_us().equals("") || word.getAudio_us() == null) {
            rlSpeaker2.setVisibility(View.GONE);
        } else {
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        // With neither audio name, there is nothing to download or compare against, so both the
        // download and voice buttons are hidden.
        if ((word.getAudio_uk().length() == 0) && (word.getAudio_us().length() == 0)) {
            rlSa.setVisibility(View.GONE);
            rlVoice.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // The presenter checks the favourite state for this entry's id and passes the answer back
        // through the presenter to ResultCheckFavourite.
        wordCambridgeDetailPresenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                wordCambridgeDetailPresenter.ResultCheckFavourite(o);
            }

            @Override
            public void onErrorNoNetwork(Boolean o) {

            }
        });


        // Refreshes ivSa so it reflects whether this entry's audio is already stored.
        CheckExistFileMp3Local();


        // The spinner stays up and the WebView hidden until ResultDetail's note callback has
        // loaded the finished page.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        wsettings = webView.getSettings();
        // Text zoom is a percent stored in Session, the same value the size popup writes, so a
        // saved 150 shows the page at 150%.
        wsettings.setTextZoom(Session.getSizeContent(this));

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is needed for the jQuery and init.js scripts that ResultDetail puts in the
        // page head.
        wsettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The detail result goes back through the presenter, which is how ResultDetail receives
        // the entry to render.
        wordCambridgeDetailPresenter.WordDetail(word, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word word) {
                wordCambridgeDetailPresenter.ResultWordDetail(word);
            }

            @Override
            public void onErrorNoNetwork(Word word) {

            }
        });

        // Every entry shown counts one post hit toward the next interstitial.
        trackPostHits();
    }

    /**
     * Binds every view of the screen and of the three reusable popup layouts and points all their
     * click listeners at onClick, which dispatches by view id.
     */
    private void InitID() {
        // The add-to-vocabulary panel is an included layout, so its children are looked up inside
        // it rather than the whole screen.
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);
        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);


        nestedScrollView = findViewById(R.id.nestedScrollView);

        rlWrapper = findViewById(R.id.rlWrapper);

        rlContent = findViewById(R.id.rlContent);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        ivClose = findViewById(R.id.ivClose);
        webView = findViewById(R.id.webview);


        tvDestination = findViewById(R.id.tvDestination);
        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);
        ivPrev = findViewById(R.id.ivPrev);
        tvPrev = findViewById(R.id.tvPrev);
        ivNext = findViewById(R.id.ivNext);
        tvNext = findViewById(R.id.tvNext);

        tvWord = findViewById(R.id.tvWord);
        ivVoice = findViewById(R.id.ivVoice);
        ivSa = findViewById(R.id.ivSa);
        ivLike = findViewById(R.id.ivLike);

        ivSpeaker = findViewById(R.id.ivSpeaker);
        progressBarPhatAm = findViewById(R.id.progressBarPhatAm);
        rlSpeaker = findViewById(R.id.rlSpeaker);
        rlLike = findViewById(R.id.rlLike);
        rlSa = findViewById(R.id.rlSa);
        rlVoice = findViewById(R.id.rlVoice);
        progress_bar_download = this.findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = this.findViewById(R.id.rlPopupDownMp3);

        ivRecordPlay = findViewById(R.id.ivRecordPlay);
        rlRecord = findViewById(R.id.rlRecord);
        ivRecordReplay = findViewById(R.id.ivRecordReplay);
        tvRecordTime = findViewById(R.id.tvRecordTime);
        tvRecordSave = findViewById(R.id.tvRecordSave);
        tvRecordReplay = findViewById(R.id.tvRecordReplay);
        lnRecord = findViewById(R.id.lnRecord);


        ivMore = findViewById(R.id.ivMore);
        rlSpeaker2 = findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = findViewById(R.id.progressBarPhatAm2);

        appBarLayout = findViewById(R.id.appbar);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        detail_toolbar = findViewById(R.id.detail_toolbar);

        rlCopy = findViewById(R.id.rlCopy);
        rlTopBar = findViewById(R.id.rlTopBar);
        rlTong = findViewById(R.id.rlTong);
        rlSize = findViewById(R.id.rlSize);
        rlAddVocabulary = findViewById(R.id.rlAddVocabulary);

        rlToolbarVocabulary = findViewById(R.id.rlToolbarVocabulary);
        rlMoreHoriz = findViewById(R.id.rlMoreHoriz);


        ivClose.setOnClickListener(this);


        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);

        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlSpeaker2.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);
        rlAddVocabulary.setOnClickListener(this);
        rlMoreHoriz.setOnClickListener(this);


        // The menu popup's rows are bound once; because view_menu_small is reused for every menu
        // popup, these listeners stay in place across shows.
        rlAddVocabulary2 = view_menu_small.findViewById(R.id.rlAddVocabulary2);
        rlBoxWrite = view_menu_small.findViewById(R.id.rlBoxWrite);
        rlAddVocabulary2.setOnClickListener(this);
        rlBoxWrite.setOnClickListener(this);


        // Note popup views; ShowWriteNote fills etWriteNote and onClick closes or saves through
        // these buttons.
        etWriteNote = view_write_note.findViewById(R.id.etWriteNote);
        rlClose = view_write_note.findViewById(R.id.rlClose);
        rlBtnSave = view_write_note.findViewById(R.id.rlBtnSave);
        rlWrapperWrite = view_write_note.findViewById(R.id.rlWrapperWrite);
        rlClose.setOnClickListener(this);
        rlWrapperWrite.setOnClickListener(this);
        rlBtnSave.setOnClickListener(this);

        // Pronunciation popup views; ShowPronuciation and the speech callbacks switch between the
        // animation WebView and the retry tile and fill the five star images.
        rlWrapperPron = view_pronuciation.findViewById(R.id.rlWrapperPron);
        rlContentPron = view_pronuciation.findViewById(R.id.rlContentPron);
        rlClosePron = view_pronuciation.findViewById(R.id.rlClosePron);
        webviewPron = view_pronuciation.findViewById(R.id.webviewPron);
        rlVoiceError = view_pronuciation.findViewById(R.id.rlVoiceError);
        rlSpeakerUk = view_pronuciation.findViewById(R.id.rlSpeakerUk);
        rlSpeakerUs = view_pronuciation.findViewById(R.id.rlSpeakerUs);
        tvAlertText = view_pronuciation.findViewById(R.id.tvAlertText);
        ivSpeakerUk = view_pronuciation.findViewById(R.id.ivSpeakerUk);
        ivSpeakerUs = view_pronuciation.findViewById(R.id.ivSpeakerUs);
        progressBarSpeakerUk = view_pronuciation.findViewById(R.id.progressBarSpeakerUk);
        progressBarSpeakerUs = view_pronuciation.findViewById(R.id.progressBarSpeakerUs);
        tvPronuciationWord = view_pronuciation.findViewById(R.id.tvPronuciationWord);
        tvPronuciationSpelling = view_pronuciation.findViewById(R.id.tvPronuciationSpelling);
        tvPronuciationSpellingUs = view_pronuciation.findViewById(R.id.tvPronuciationSpellingUs);
        tvPronuAlert2 = view_pronuciation.findViewById(R.id.tvPronuAlert2);
        ivLikeTo = view_pronuciation.findViewById(R.id.ivLikeTo);
        ivLikeTo2 = view_pronuciation.findViewById(R.id.ivLikeTo2);
        ivLikeTo3 = view_pronuciation.findViewById(R.id.ivLikeTo3);
        ivLikeTo4 = view_pronuciation.findViewById(R.id.ivLikeTo4);
        ivLikeTo5 = view_pronuciation.findViewById(R.id.ivLikeTo5);
        rlClosePron.setOnClickListener(this);
        rlVoiceError.setOnClickListener(this);
        rlSpeakerUk.setOnClickListener(this);
        rlSpeakerUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for every click listener set in InitID and in the popups; ids with no
        // case are ignored.
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;

            // Requests the microphone permission and opens the popup at once, without waiting for
            // the answer.
            case R.id.rlVoice:
                CheckPremisitionRecord();
                ShowPronuciation(getWindow().getDecorView().getRootView());
                break;
            case R.id.rlSa:
                // Either downloads the entry's audio or, when it is already stored, asks to delete
                // it.
                CallDownload();

                break;
            case R.id.rlLike:
                SetFavourite();
                break;
            // "bre" selects the UK audio and its speaker widgets, "ame" the US ones.
            case R.id.rlSpeaker: //bre
                Spelling("bre", ivSpeaker, progressBarPhatAm);
                break;

            case R.id.rlSpeaker2: //ame
                Spelling("ame", ivSpeaker2, progressBarPhatAm2);
                break;


            case R.id.rlPrev:
                // Safe only because LoadContent disables rlPrev at index 0 and rlNext at the last
                // index.
                index -= 1;
                LoadContent("", "");
                break;

            case R.id.rlNext:
                index += 1;
                LoadContent("", "");
                break;

            case R.id.ivRecordPlay:
                // Toggles recording on and off.
                CallRecord();
                break;


            case R.id.ivRecordReplay:
                // The replay button's selected state means playing: the first tap starts replay, a
                // second tap pauses it.
                boolean start = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(start);
                onPlay(start);
                break;

            case R.id.tvRecordSave:
                // The entered text is the name the recording is saved under.
                dialog = new DialogInput(WordCambridgeDetailActivity.this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String text) {
                        if (text.length() > 0) {
                            // Renames the recorded file to the entered name and returns the new
                            // "filename" and "path".
                            HashMap<String, String> hs = Base.replaceFileName(WordCambridgeDetailActivity.this, new File(mFileName), text);
                            Toast.makeText(WordCambridgeDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();


                            // Releases the replay player before the panel closes.
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();


                            // record is null when nothing was recorded since the panel last
                            // closed, so there is no row to update.
                            if (record != null) {
                                record.setName(hs.get("filename"));
                                record.setStatus(1);
                                record.setPath(hs.get("path"));
                                recordInterator.UpdateGhiAm(record);
                            }
                        } else {
                            Toast.makeText(WordCambridgeDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        }


                        // Both branches above fall through to here, so the panel closes and the
                        // pending record is dropped whether or not a name was given.
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);

                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        record = null;
                    }

                    @Override
                    public void click_Cancel() {
                        // Cancelling closes the panel and drops the pending record; the file and
                        // its status-0 row are left as they are.
                        rlRecord.setVisibility(View.GONE);
                        ivVoice.setSelected(false);

                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));

                        ivRecordReplay.setSelected(false);
                        record = null;
                    }
                });
                dialog.show();
                break;
            case R.id.rlRecord:
                // A tap on the panel itself closes it and discards the take: replay stops, the
                // recorder is released without being stopped, and status-0 record rows are
                // deleted.
                rlRecord.setVisibility(View.GONE);
                ivVoice.setSelected(false);
                ivRecordPlay.setSelected(false);

                stopPlaying();
                recordTime = 0;
                tvRecordTime.setText(Base.convertSecondsToHMmSs(recordTime));
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                if (record != null) {
                    recordInterator.DeleteGhiAmByStatus(0);
                }
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                break;

            case R.id.ivMore:
                break;

            case R.id.rlCopy:
                // Puts the headword on the clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", word.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rlSize:
                ShowPopupChangeSizeContent(view);
                break;


            case R.id.rlAddVocabulary:
                AddVocabulary();
                break;

            case R.id.ivIClose:
                // Hides the add-to-vocabulary panel if it is open.
                if (InAddVocabulary.getVisibility() == View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }

                break;

            case R.id.rlWrapAddCircle:
                // Opens the create-group popup; shown when the user has no groups yet.
                ShowPupopCreateVocabulary();
                break;

            case R.id.tvCreateOk:
                // tvCreateOk, tvCreateCancel and rlCreateIcon belong to the popup view inflated
                // most recently by ShowPupopCreateVocabulary.
                AddGroupVocabulary();
                break;

            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;

            case R.id.rlCreateIcon:
                // The picker receives the current icon name and answers through onActivityResult
                // with REQUEST_CODE_ICON.
                Intent mIntent = new Intent(this, MyVocabularyIconActivity.class);
                mIntent.putExtra("ICON", icon);
                startActivityForResult(mIntent, REQUEST_CODE_ICON);
                break;

            case R.id.ivIAdd:
                // The plus button in the panel opens the same create-group popup as the
                // empty-state circle.
                ShowPupopCreateVocabulary();
                break;

            case R.id.rlMoreHoriz:
                // Anchors the small menu under the more button.
                ShowMenuSmall(rlMoreHoriz);
                break;



            /*
             *   PopupMenuSmall
             */
            case R.id.rlAddVocabulary2: //Add Vocabulary
                // Each menu row performs its action and then dismisses the menu.
                AddVocabulary();
                popup_menu_small.dismiss();
                break;
            case R.id.rlBoxWrite:
                // Opens the note popup and raises the keyboard on its text field.
                ShowWriteNote(getWindow().getDecorView().getRootView());
                Helper.showKeyboard(this, etWriteNote);
                popup_menu_small.dismiss();
                break;

            /*
             *  PopupWriteNote
             */
            case R.id.rlClose:
                // The close button and the backdrop both hide the keyboard and dismiss without
                // saving.
                Helper.hideKeyboard(this, etWriteNote);
                popup_write_note.dismiss();
                break;
            case R.id.rlWrapperWrite:
                Helper.hideKeyboard(this, etWriteNote);
                popup_write_note.dismiss();
                break;
            case R.id.rlBtnSave:
                WriteNoteSave();
                break;

            case R.id.rlClosePron:
                // The recognizer is destroyed before the popup closes so it stops listening.
                if (sr != null) {
                    sr.destroy();
                }

                popup_pronuciation.dismiss();
                break;

            case R.id.rlVoiceError:
                // Retry tap: when recognition is available, resets the stars and alert and creates
                // a new recognizer, because the previous one was destroyed after its last result
                // or error.
                if (SpeechRecognizer.isRecognitionAvailable(this)) {

                    rlVoiceError.setVisibility(View.GONE);
                    webviewPron.setVisibility(View.VISIBLE);
                    tvPronuAlert2.setVisibility(View.GONE);
                    tvAlertText.setText("Speak to check pronunciation");
                    LikeTo(0);
                    sr = SpeechRecognizer.createSpeechRecognizer(WordCambridgeDetailActivity.this);
                    sr.setRecognitionListener(this);
                    askSpeechInput();
                } else {
                    // Without recognition support the retry tile stays and a toast explains why.
                    rlVoiceError.setVisibility(View.VISIBLE);
                    webviewPron.setVisibility(View.GONE);
                    Toast.makeText(this, "Android does not support, please upgrade.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.rlSpeakerUk:
                // Playing reference audio first switches the popup to its retry state and destroys
                // any recognizer, so the next tap on the tile starts a fresh listening session.
                rlVoiceError.setVisibility(View.VISIBLE);
                webviewPron.setVisibility(View.GONE);

                if (SpeechRecognizer.isRecognitionAvailable(this)) {
                    if (sr != null) {
                        sr.destroy();

                    }
                }

                Spelling("bre", ivSpeakerUk, progressBarSpeakerUk);
                break;
            case R.id.rlSpeakerUs:
                // Same as the UK button, but plays the US audio with the US speaker widgets.
                rlVoiceError.setVisibility(View.VISIBLE);
                webviewPron.setVisibility(View.GONE);

                if (SpeechRecognizer.isRecognitionAvailable(this)) {
                    if (sr != null) {
                        sr.destroy();
                    }
                }

                Spelling("ame", ivSpeakerUs, progressBarSpeakerUs);
                break;
        }
    }


    /*
     *  SET FAVOURITE
     */
    private void SetFavourite() {
        // Sends the current state to the presenter as 1 when the heart is selected and 0
        // otherwise, then shows whatever boolean the presenter returns; the stored effect of the
        // status lives in the presenter.
        int status = 0;

        if (ivLike.isSelected()) {
            status = 1;
        }


        wordCambridgeDetailPresenter.SetFavourite(word.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                ivLike.setSelected(o);
            }

            @Override
            public void onErrorNoNetwork(Boolean o) {

            }
        });

    }


    /**
     * Renders the entry as one HTML page: the stored body with audio and title rewritten, an
     * optional image section, then a note section added once the note lookup answers, after which
     * the page is loaded and shown.
     */
    @Override
    public void ResultDetail(Word result) {
        /*
         *  clear cache every time
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Blanks the previous entry before the new page is built; clearView is used before API
            // 18 and loading about:blank from then on.
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String body = "";
        // An entry with an empty context gets an empty body, so the page shows only the image and
        // note sections.
        if (result.getContext().length() > 0) {
            // Every data-src-mp3 attribute gets the server mp3 address prefixed, so
            // data-src-mp3="run.mp3" becomes that address followed by run.mp3.
            body = result.getContext().replace("data-src-mp3=\"", "data-src-mp3=\"http://content.example/resources/cambridge/japanese/mp3/");
            // The headword title gains the definition after a dash: word "run" with define "x"
            // turns the title into "run - x". Only a title whose markup matches this exact div
            // text is changed.
            body = body.replace("<div class=\"h3 di-title cdo-section-title-hw\">" + result.getWord(), "<div class=\"h3 di-title cdo-section-title-hw\">" + result.getWord() + " - " + result.getDefine());
        }

        String js_phat_am = "";

        // The local UK and US audio paths are written into the page as phat_am_1 and phat_am_2,
        // each an empty string when its file is missing or storage permission is not granted.
        if (PermissionUtils.isGrantExternalRW(WordCambridgeDetailActivity.this)) {

            File f_bre = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + result.getAudio_uk());
            File f_ame = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + result.getAudio_us());

            // This script sits before init.js in the head, so both variables are defined before
            // that script loads.
            js_phat_am = " <script type=\"text/javascript\">\n"
                    + "\tvar phat_am_1 = '" + (f_bre.exists() ? f_bre.getAbsolutePath() : "") + "';\n"
                    + "\tvar phat_am_2 = '" + (f_ame.exists() ? f_ame.getAbsolutePath() : "") + "';\n"
                    + " </script>";


        } else {
            js_phat_am = " <script type=\"text/javascript\">\n"
                    + "\tvar phat_am_1 = '';\n"
                    + "\tvar phat_am_2 = '';\n"
                    + " </script>";
        }


        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n"
                + "<html>\n"
                + "<head>\n"
                + "\t<title></title>\n"
                + "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n"
                + "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n"
                + "    \n"
                + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n"
                + "   \n"
                + "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
                + "    <link href=\"html/css/learner.css\" rel=\"stylesheet\" type=\"text/css\" />\n"

                + "\n"
                + "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n"
                + "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "" + js_phat_am
                + "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n"

                + "</head>\n"
                + "<body>\n"
                + "\t<div  class=\"entry_content\">" + "<div id=\"activity_area\" >");

        html.append(body);

        // The image section is added only when img is non-empty and not the literal text "null";
        // its /img/ link is handled by the WebViewClient below.
        if (result.getImg().length() > 0) {
            if (!result.getImg().equals("null")) {

                html.append(" <div class=\"img\">\n"
                        + "<p><strong class=\"gw\">Images</strong></p>"
                        + "                <a href=\"/img/" + result.getImg() + "\"><img src=\"http://content.example/resources/cambridge/japanese/images/" + result.getImg() + "\"></a>\n"
                        + "            </div>");
            }
        }

        // File access lets the page read the bundled assets and the local audio paths it was
        // given.
        webView.getSettings().setAllowFileAccess(true);

        // The page is finished inside this callback, so nothing is shown until the note lookup
        // answers; both outcomes append the note block, close the document, load it and swap the
        // spinner for the WebView.
        noteInterator.GetNoteWordId(result.getId(), new LoadCallBackListenerOut<Note>() {
            @Override
            public void onSuccess(Note note_) {
                // Kept in the field so ShowWriteNote can prefill the editor with the stored text.
                note = note_;

                // The label reads "Edit note" when a stored note has text, and "Write note" when
                // there is no note or it is empty.
                String writenote_btn = "";
                if (note != null) {
                    if (note.getContent().equals("")) {
                        writenote_btn = "Write note";
                    } else {
                        writenote_btn = "Edit note";
                    }
                } else {
                    writenote_btn = "Write note";
                }


                String write = "<div class=\"write\"><h2 id=\"down-write\"><a href=\"/write-note\">" + writenote_btn + ":<a></h2>";
                // The headword is HTML-encoded so characters such as < or & in it show as text
                // instead of markup.
                String write_html = "<a href=\"/write-note\" class=\"a-note\">Your note of \"" + TextUtils.htmlEncode(result.getWord()) + "\" - <span>" + writenote_btn + "</span></a>";
                html.append(write);
                html.append(write_html);
                html.append("<p class=\"writenote\">");
                if (note_ != null) {
                    // Note text is HTML-encoded too, so a note containing <b> shows those
                    // characters literally.
                    html.append(TextUtils.htmlEncode(note_.getContent()));
                }
                html.append("</p></div>");


                html.append(" <script type=\"text/javascript\">\n"
                        + "\t  $(document).ready(function(){"
                        + " }); \n"

                        + " </script>");
                html.append("</div></div>\n"
                        + "    \n"
                        + "</body>\n"
                        + "</html>");

                webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorNoNetwork(Note note) {
                // Without a note answer the block is built with a "Write note" link and an empty
                // note paragraph.
                String writebtn = "<a href=\"/write-note\" class=\"a-note\">Your note of \"" + TextUtils.htmlEncode(result.getWord()) + "\" - <span>" + "Write note" + "</span></a>";
                String writehtml = "<div class=\"write\"><h2 id=\"down-write\"><a href=\"/write-note\">" + "WRITE NOTE" + ":<a></h2>";
                writehtml += writebtn;
                writehtml += "<p class=\"writenote\">";
                writehtml += "</p></div>";


                html.append(writehtml);
                html.append("</div></div>\n"
                        + "    \n"
                        + "</body>\n"
                        + "</html>");

                webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Exposes CallImage to page scripts as OK.CallImage(url), which opens the picture screen
        // titled with the headword; from API 17 only methods marked @JavascriptInterface are
        // reachable.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface  // For API 17+
            public void CallImage(String url) {
                Intent mIntent = new Intent(WordCambridgeDetailActivity.this, WordDetailPictureActivity.class);
                mIntent.putExtra("TITLE", result.getWord());
                mIntent.putExtra("IMG", url);
                startActivity(mIntent);
            }
        }, "OK");


        // A fresh client is set on every render so the handlers capture the entry just rendered.
        // Every link is handled here by URL path and true is returned, so the WebView itself never
        // navigates away.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Root-relative links resolve against the file base, so href
                    // "/dictionary/english-japanese/run" arrives as a file URL whose path yields
                    // the word code "run", which LoadContent looks up.
                    URL newurl = new URL(url);

                    if (newurl.getPath().startsWith("/info/")) {
                        // Paths under /info/ open an external app-store listing through an
                        // ACTION_VIEW intent.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.longman");
                        Intent intents = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intents);

                    } else if (newurl.getPath().startsWith("/dictionary/english-japanese/")) {
                        String word_code = newurl.getPath().replace("/dictionary/english-japanese/", "");

                        LoadContent(word_code, "");
                    } else if (newurl.getPath().startsWith("/help/codes.html")) {
                        // The codes help path opens the help screen.
                        Intent intent = new Intent(WordCambridgeDetailActivity.this, HelpCodesActivity.class);
                        startActivity(intent);
                    } else if (newurl.getPath().startsWith("/write-note")) {

                        // The note links open the note editor with the keyboard raised.
                        ShowWriteNote(getWindow().getDecorView().getRootView());
                        Helper.showKeyboard(WordCambridgeDetailActivity.this, etWriteNote);

                    } else if (newurl.getPath().startsWith("/img/")) {
                        // Rebuilds the full image address from the link: path /img/cat.jpg becomes
                        // the image base followed by cat.jpg, sent to the picture screen with the
                        // entry.
                        String img_url = "http://content.example/resources/cambridge/japanese/images/" + newurl.getPath().replace("/img/", "");

                        Intent mIntent = new Intent(WordCambridgeDetailActivity.this, WordDetailPictureActivity.class);
                        mIntent.putExtra("WORD", result);
                        mIntent.putExtra("IMG", img_url);
                        startActivity(mIntent);
                    }

                } catch (MalformedURLException e) {
                    // A URL that cannot be parsed is only logged; true is still returned, so the
                    // tap does nothing.
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    @Override
    public void ResultCheckFavourite(boolean status) {
        // Shows the favourite state for the current entry.
        ivLike.setSelected(status);
    }


    /*
     *  Play the pronunciation mp3, from local storage or from the server
     */
    private void Spelling(String code, ImageView ivSpeaker_, ProgressBar progressBarPhatAm_) {
        // Plays the UK audio for code "bre" or the US audio for "ame"; any other code does
        // nothing. A stored local file is preferred and needs storage permission; otherwise the
        // file is streamed from the server when a network is available. Any exception is logged
        // and swallowed.
        try {
            if (code.equals("bre")) {
                if (word.getAudio_uk().length() > 0) {
                    String mp3_name_bre = word.getAudio_uk();
                    // Same folder that CheckExistFileMp3Local and DeleteFileMp3Local look in.
                    File f_bre = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_bre);

                    if (f_bre.exists()) {
                        if (PermissionUtils.isGrantExternalRW(WordCambridgeDetailActivity.this)) {

                            ivSpeaker_.setImageBitmap(null);
                            // The background must be swapped before getBackground is read, because
                            // the cast below only succeeds while wave_animation, an
                            // AnimationDrawable, is the background.
                            ivSpeaker_.setBackgroundResource(R.drawable.wave_animation);


                            AnimationDrawable anim = (AnimationDrawable) ivSpeaker_.getBackground();
                            // The icon is 22 dp square while animating, so 66 by 66 px at density
                            // 3.0.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker_.setLayoutParams(params);


                            String url = f_bre.getAbsolutePath();

                            // The task reports three stages: Start swaps the icon for the spinner,
                            // Success shows the icon and starts the wave, and PlayDone stops it
                            // and restores the speaker icon at 22 by 20 dp.
                            new OpenMp3AsyncTask(WordCambridgeDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker_.setVisibility(View.GONE);
                                    progressBarPhatAm_.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.stop();
                                    // Restores the UK speaker icon once playback ends.
                                    ivSpeaker_.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams params_icon = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params_icon.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker_.setLayoutParams(params_icon);
                                }
                            }).execute();

                        } else {
                            Toast.makeText(WordCambridgeDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No local file: stream from the server, but only with a network
                        // connection.
                        if (NetworkUtils.hasNetWork(WordCambridgeDetailActivity.this)) {
                            ivSpeaker_.setImageBitmap(null);
                            ivSpeaker_.setBackgroundResource(R.drawable.wave_animation);
                            AnimationDrawable anim = (AnimationDrawable) ivSpeaker_.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker_.setLayoutParams(params);

                            // Server address is the mp3 base followed by the entry's UK file name.
                            String url = "http://content.example/resources/cambridge/japanese/mp3/" + word.getAudio_uk();
                            new OpenMp3AsyncTask(WordCambridgeDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker_.setVisibility(View.GONE);
                                    progressBarPhatAm_.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.stop();
                                    ivSpeaker_.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams params_icon = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params_icon.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker_.setLayoutParams(params_icon);


                                }
                            }).execute();
                        } else {
                            Toast.makeText(WordCambridgeDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // The entry has no UK audio name.
                    Toast.makeText(WordCambridgeDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (code.equals("ame")) {

                if (word.getAudio_us().length() > 0) {
                    // US branch, mirroring the UK one with audio_us and the US icon.
                    String mp3_name_ame = word.getAudio_us();
                    File f_ame = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_ame);

                    if (f_ame.exists()) {
                        if (PermissionUtils.isGrantExternalRW(WordCambridgeDetailActivity.this)) {

                            ivSpeaker_.setImageBitmap(null);
                            ivSpeaker_.setBackgroundResource(R.drawable.wave_animation);
                            AnimationDrawable anim = (AnimationDrawable) ivSpeaker_.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker_.setLayoutParams(params);


                            String url = f_ame.getAbsolutePath();

                            new OpenMp3AsyncTask(WordCambridgeDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker_.setVisibility(View.GONE);
                                    progressBarPhatAm_.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.stop();
                                    // Restores the US speaker icon once playback ends.
                                    ivSpeaker_.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params_icon = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params_icon.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker_.setLayoutParams(params_icon);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(WordCambridgeDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (NetworkUtils.hasNetWork(WordCambridgeDetailActivity.this)) {

                            ivSpeaker_.setImageBitmap(null);
                            ivSpeaker_.setBackgroundResource(R.drawable.wave_animation);
                            AnimationDrawable anim = (AnimationDrawable) ivSpeaker_.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker_.setLayoutParams(params);

                            // Server address is the mp3 base followed by the entry's US file name.
                            String url = "http://content.example/resources/cambridge/japanese/mp3/" + word.getAudio_us();
                            new OpenMp3AsyncTask(WordCambridgeDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker_.setVisibility(View.GONE);
                                    progressBarPhatAm_.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker_.setVisibility(View.VISIBLE);
                                    progressBarPhatAm_.setVisibility(View.GONE);
                                    anim.stop();
                                    ivSpeaker_.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params_icon = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params_icon.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker_.setLayoutParams(params_icon);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(WordCambridgeDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(WordCambridgeDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     *   Download File MP3
     */
    private void CallDownload() {
        // Needs at least one non-null, non-empty audio name; otherwise a toast reports there is no
        // pronunciation.
        if ((word.getAudio_uk() != null && !word.getAudio_uk().equals("")) || (word.getAudio_us() != null && !word.getAudio_us().equals(""))) {

            String[] arr_mp3 = new String[2];
            // Collects one or two names to fetch: both when both exist, otherwise whichever one
            // does.
            if (!word.getAudio_uk().equals("") && !word.getAudio_us().equals("")) {
                arr_mp3 = new String[]{word.getAudio_uk(), word.getAudio_us()};
            } else if (!word.getAudio_uk().equals("")) {
                arr_mp3 = new String[]{word.getAudio_uk()};
            } else if (!word.getAudio_us().equals("")) {
                arr_mp3 = new String[]{word.getAudio_us()};
            }

            // An unselected ivSa means the files are not stored, so they are downloaded; a
            // selected one leads to the delete confirmation instead.
            if (!ivSa.isSelected()) {

                // Storage is a runtime permission from API 23; earlier versions download straight
                // away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial a rationale dialog is shown first; its OK button
                        // makes the same request with code 99, whose answer
                        // onRequestPermissionsResult handles.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(WordCambridgeDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {


                        // One DownloadTask is started per name, so an entry with both names runs
                        // two tasks, each reporting through onStart, onUpdate, onSuccess and
                        // onFailure; the downloadTask field keeps only the last one.
                        if (arr_mp3.length > 0) {
                            for (int i = 0; i < arr_mp3.length; i++) {
                                String file_name = arr_mp3[i];
                                // Download address is the mp3 base followed by the file name; the
                                // name is also passed as the saved file name.
                                String download_file_url = "http://content.example/resources/cambridge/japanese/mp3/" + arr_mp3[i];

                                downloadTask = new DownloadTask(this, 1, file_name, this);
                                downloadTask.execute(download_file_url);
                            }
                        }

                    }
                } else {
                    if (arr_mp3.length > 0) {
                        for (int i = 0; i < arr_mp3.length; i++) {
                            String file_name = arr_mp3[i];
                            String download_file_url = "http://content.example/resources/cambridge/japanese/mp3/" + arr_mp3[i];

                            downloadTask = new DownloadTask(this, 1, file_name, this);
                            downloadTask.execute(download_file_url);
                        }
                    }

                }
            } else {
                // The confirmation screen answers on request code 456; onActivityResult deletes
                // the files when it returns result code 1456 with STATUS "OK".
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }


        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 456 is the delete confirmation started in CallDownload.
        if (requestCode == 456) {

            if (resultCode == 1456) {
                // A missing STATUS extra makes equals throw, so the confirmation screen must
                // always set it with this result code.
                if (data.getStringExtra("STATUS").equals("OK")) {
                    DeleteFileMp3Local();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_ICON && resultCode == RESULT_CODE_ICON) {
            // The picker returns the chosen drawable name under "ICON".
            icon = (String) data.getSerializableExtra("ICON");
            // Resolves the name to a drawable id in this package; getIdentifier returns 0 when no
            // drawable has that name.
            int res = getResources().getIdentifier(icon, "drawable", getPackageName());
            // ivCreateIcon belongs to the create-group popup opened most recently.
            ivCreateIcon.setImageResource(res);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permission answers exist only from API 23, matching the checks that make the
        // requests.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                // Code 99 is storage for downloads: when granted, the japanese.english folder is
                // created on external storage, or in the app's files directory when external
                // storage is absent, and CallDownload runs again, now with the permission in
                // place.
                case 99: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File f;

                        if (Environment.getExternalStorageDirectory().exists()) {
                            f = new File(Environment.getExternalStorageDirectory() + "/japanese.english");

                            if (!f.exists()) {
                                f.mkdir();
                            }
                        } else {
                            f = new File(getFilesDir().getAbsolutePath() + "/japanese.english");

                            if (!f.exists()) {
                                f.mkdir();
                            }
                        }

                        CallDownload();
                    } else {
                        Toast.makeText(WordCambridgeDetailActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The microphone comes first in each request; without it the record button is
                // turned back off.
                case 100: {
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        CallRecord();
                        return;
                    }
                    // Code 100 is the recording request: the dict.japanese.english folder is
                    // created the same way before recording starts.
                    File f;

                    if (Environment.getExternalStorageDirectory().exists()) {
                        f = new File(Environment.getExternalStorageDirectory() + "/dict.japanese.english");

                        if (!f.exists()) {
                            f.mkdir();
                        }
                    } else {
                        f = new File(getFilesDir().getAbsolutePath() + "/dict.japanese.english");

                        if (!f.exists()) {
                            f.mkdir();
                        }
                    }

                    startRecording();
                }
                break;
            }
        }
    }


    /**
     * Runs as each download starts: clears ivSa, shows the ring popup, marks a download active and
     * creates the handler that onUpdate messages.
     */
    @Override
    public void onStart(int per_thread, int per_task) {

        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;

        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0 while a download is active moves the ring.
                if (msg.what == 0 && is_download) {
                    progress_bar_download.setProgress(progressdow);
                    progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    /**
     * Runs as each file finishes: hides the ring, marks the audio as stored, and counts one post
     * hit per finished file.
     */
    @Override
    public void onSuccess(int per_thread, int per_task, File file) {

        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();

        trackPostHits();
    }

    /**
     * A worker thread records the percent and messages the handler, which then sets the ring from
     * progressdow; a report of 75 leaves the ring at 75.
     */
    @Override
    public void onUpdate(int per_thread, int per_task, final int percent) {

        new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onFailure(int per_thread, int per_task, String message) {
        // Nothing was saved: the popup and ring go, and ivSa stays cleared from onStart.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
    }


    /*
     *  List Group My Vocabulary
     */
    private void LoadListGroupVocabulary() {
        // Fetches the user's vocabulary groups and builds a fresh adapter on every load, so newly
        // created groups appear.
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> _list_vocabulary_group) {
                list_vocabulary_group = _list_vocabulary_group;


                // With groups, the list replaces the empty-state circle; with none, the circle is
                // shown so a first group can be created.
                if (_list_vocabulary_group.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WordCambridgeDetailActivity.this);
                    recyclerListGroup.setLayoutManager(linearLayoutManager);

                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(WordCambridgeDetailActivity.this, _list_vocabulary_group, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int pos) {

                            // Tapping a group wraps the current entry with the type string "word"
                            // and that group and adds it to the group.
                            VocabularyWord vocabularyWord = new VocabularyWord(0, vocabularyGroup, null, null, word, "word", 0);
                            myVocabularyInterator.AddWordVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean o) {
                                    // On success the panel closes and a toast confirms.
                                    InAddVocabulary.setVisibility(View.GONE);
                                    //Show Notification Add Success
                                    Toast.makeText(WordCambridgeDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean o) {

                                }
                            });


                        }
                    });

                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);


                } else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> o) {

            }
        });
    }

    private void AddVocabulary() {

        // Opening the panel reloads the groups; a tap while it is already open does nothing.
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    /**
     * Null until ShowPupopCreateVocabulary first runs; the create and cancel handlers dismiss the
     * popup held here.
     */
    PopupWindow popup_create_group_vocabulary = null;

    private void AddGroupVocabulary() {
        String cat_name = edAddGroupVocabulary.getText().toString();
        // An empty name gets a toast and no group; a non-empty one is stored with the current icon
        // name.
        if (!cat_name.equals("") && cat_name.length() > 0) {
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(cat_name);
            vocabularyGroup.setIcon(icon);

            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean o) {
                    // After a successful add the popup closes and the group list reloads.
                    popup_create_group_vocabulary.dismiss();
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean o) {

                }
            });
        } else {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    private void ShowPupopCreateVocabulary() {
        // A fresh layout is inflated on every open, and the fields below are rebound to it, so the
        // click handlers always act on the latest popup.
        View add_category = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        lnToolbar = add_category.findViewById(R.id.lnToolbar);

        tvTitle2 = add_category.findViewById(R.id.tvTitle);

        rlCreateIcon = add_category.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = add_category.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = add_category.findViewById(R.id.tvCreateCancel);
        tvCreateOk = add_category.findViewById(R.id.tvCreateOk);

        edAddGroupVocabulary = add_category.findViewById(R.id.edAddGroupVocabulary);

        String color_theme = Session.getColorTheme(this);
        lnToolbar.setBackgroundColor(Color.parseColor(color_theme));

        // Every new group starts with this icon name until the picker returns another.
        icon = "voca_29";
        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");

        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);


        // Focusable so the name field can take the keyboard; with a background drawable set and
        // outside touch enabled, a tap outside dismisses the popup.
        popup_create_group_vocabulary = new PopupWindow(this);
        popup_create_group_vocabulary.setContentView(add_category);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(add_category, Gravity.CENTER, 0, 0);

    }

    private void ShowMenuSmall(View view) {
        // A new PopupWindow is created on every tap, but all of them show the single shared
        // view_menu_small.
        popup_menu_small = new PopupWindow(this);
        popup_menu_small.setContentView(view_menu_small);
        TextView tvArrow = view_menu_small.findViewById(R.id.tvArrow);

        // Up to API 17 the arrow is moved 4 dp right and given a -14 dp bottom margin so it lines
        // up with the anchor.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (4 * getResources().getDisplayMetrics().density), 0, 0, (int) -(14 * getResources().getDisplayMetrics().density));
            tvArrow.setLayoutParams(params);
        }


        popup_menu_small.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_menu_small.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_menu_small.setOutsideTouchable(true);
        popup_menu_small.setFocusable(true);
        popup_menu_small.setBackgroundDrawable(new BitmapDrawable());
        // Shown as a drop-down under the anchor button.
        popup_menu_small.showAsDropDown(view);

    }

    private void ShowWriteNote(View v) {
        // A new PopupWindow is created on every open, but all of them show the shared note view.
        popup_write_note = new PopupWindow(this);
        popup_write_note.setContentView(view_write_note);


        String color_theme = Session.getColorTheme(this);

        // Save button drawn as a theme-coloured rectangle with a 2 px border and 4 px corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(2, Color.parseColor(color_theme));
        shape.setCornerRadius(4);
        shape.setColor(Color.parseColor(color_theme));
        rlBtnSave.setBackgroundDrawable(shape);

        // Prefills the stored note and puts the cursor at the end; with no stored note the reused
        // field keeps any text it held before.
        if (note != null) {
            etWriteNote.setText(note.getContent());
            etWriteNote.setSelection(etWriteNote.getText().length());
        }


        // The popup covers the whole screen, so its backdrop receives taps that close it.
        popup_write_note.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_write_note.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_write_note.setOutsideTouchable(true);
        popup_write_note.setFocusable(true);
        popup_write_note.setBackgroundDrawable(new BitmapDrawable());
        popup_write_note.showAtLocation(view_write_note, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the editor, saves the text under the current entry's id and reloads the entry from
     * either callback so the new note shows in the page.
     */
    private void WriteNoteSave() {
        Helper.hideKeyboard(this, etWriteNote);
        popup_write_note.dismiss();

        noteInterator.UpdateNoteWordId(word.getId(), etWriteNote.getText().toString(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LoadContent("", "");
            }

            @Override
            public void onErrorNoNetwork(Boolean aBoolean) {
                LoadContent("", "");
            }
        });

        // Scrolls to the bottom of the content, where the note section sits.
        nestedScrollView.setScrollY(nestedScrollView.getChildAt(0).getMeasuredHeight());
    }


    /*
     *  Mark the download button when the mp3 files are already stored locally
     */
    private void CheckExistFileMp3Local() {

        // Marks ivSa selected when every audio file the entry names exists. When both names exist,
        // both files must be in external storage or both in the app's files directory; a UK file
        // only in external storage with the US file only in the files directory leaves ivSa
        // unselected.
        if (!word.getAudio_uk().equals("") && !word.getAudio_us().equals("")) {
            String mp3_name_bre1 = word.getAudio_uk();
            String mp3_name_ame1 = word.getAudio_us();
            File f_bre1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_bre1);
            File f_ame1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_ame1);

            if (f_bre1.exists() && f_ame1.exists()) {
                ivSa.setSelected(true);
            } else {
                // Falls back to the app's files directory, used when external storage is absent.
                File dir = getFilesDir();
                File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_bre1);
                File mp32 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_ame1);
                if (mp3.exists() && mp32.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else if (!word.getAudio_uk().equals("")) {
            // Only a UK name: that one file is enough in either location.
            String mp3_name_bre1 = word.getAudio_uk();
            File f_bre1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_bre1);

            if (f_bre1.exists()) {
                ivSa.setSelected(true);
            } else {
                File dir = getFilesDir();
                File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_bre1);

                if (mp3.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }


        } else if (!word.getAudio_us().equals("")) {
            // Only a US name: that one file is enough in either location.
            String mp3_name_ame1 = word.getAudio_us();

            File f_ame1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_ame1);

            if (f_ame1.exists()) {
                ivSa.setSelected(true);
            } else {
                File dir = getFilesDir();
                File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_ame1);

                if (mp3.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else {
            // No audio names at all, so nothing is stored.
            ivSa.setSelected(false);
        }
    }

    private void DeleteFileMp3Local() {

        // Deleting requires storage permission; without it only a toast is shown.
        if (PermissionUtils.isGrantExternalRW(WordCambridgeDetailActivity.this)) {
            if (!word.getAudio_uk().equals("") && !word.getAudio_us().equals("")) {
                String mp3_name_bre1 = word.getAudio_uk();
                String mp3_name_ame1 = word.getAudio_us();
                File f_bre1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_bre1);
                File f_ame1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_ame1);

                if (f_bre1.exists() && f_ame1.exists()) {
                    // UK is deleted first; because of &&, the US file is only deleted when the UK
                    // delete succeeds, and ivSa is cleared only when both succeed.
                    if (f_bre1.delete() && f_ame1.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    // When the pair is not both in external storage, deletion is tried in the
                    // app's files directory instead.
                    File dir = getFilesDir();
                    File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_bre1);
                    File mp32 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_ame1);
                    if (mp3.delete() && mp32.delete()) {
                        ivSa.setSelected(false);
                    }
                }

            } else if (!word.getAudio_uk().equals("")) {
                String mp3_name_bre1 = word.getAudio_uk();
                File f_bre1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_bre1);

                // A single file is deleted from external storage first, and from the files
                // directory when that delete fails, including when the file is not there.
                if (f_bre1.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File dir = getFilesDir();
                    File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_bre1);

                    if (mp3.delete()) {
                        ivSa.setSelected(false);
                    }
                }


            } else if (!word.getAudio_us().equals("")) {
                String mp3_name_ame1 = word.getAudio_us();

                File f_ame1 = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + mp3_name_ame1);

                if (f_ame1.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File dir = getFilesDir();
                    File mp3 = new File(dir.getAbsolutePath() + "/japanese.english/" + mp3_name_ame1);

                    if (mp3.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
            }
        } else {
            Toast.makeText(WordCambridgeDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    private void ShowPopupChangeSizeContent(View v) {
        // Builds a new size popup on every tap, with a seek bar that changes the page's text zoom.
        View view = this.getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = view.findViewById(R.id.rlWrapSize);

        TextView tvArrow = view.findViewById(R.id.tvArrow);

        String color_theme = Session.getColorTheme(this);


        // Up to API 17 the arrow gets a 54 dp left margin and a -14 dp bottom margin so it points
        // at the size button.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (54 * getResources().getDisplayMetrics().density), 0, 0, -(int) (14 * getResources().getDisplayMetrics().density));
            tvArrow.setLayoutParams(params);
        }

        // Rounded theme-coloured bubble with a 1 px border and 10 px corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(1, Color.parseColor(color_theme));
        shape.setCornerRadius(10);
        shape.setColor(Color.parseColor(color_theme));
        rlWrapSize.setBackgroundDrawable(shape);


        tvArrow.setTextColor(Color.parseColor(color_theme));


        if (color_theme.equals("#025197") || color_theme.equals("#03AE9E") || color_theme.equals("#B80E1D")) {
        }


        SeekBar sbSize = view.findViewById(R.id.sbSize);
        // Zoom runs from 0 to 200 percent, starting at the saved value; 150 shows text at 150%.
        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(this));


        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Applied and saved on every change rather than on release; wsettings is the
                // settings object LoadContent set, so LoadContent must have run first.
                wsettings.setTextZoom(progress);
                Session.setSizeContent(WordCambridgeDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });


        PopupWindow popup = new PopupWindow(this);
        popup.setContentView(view);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Dropped down under the size button.
        popup.showAsDropDown(v);

    }

    private void Record() {
        // Toggles the record panel together with the voice icon's selected state.
        if (ivVoice.isSelected() == false) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }


    private void CallRecord() {
        // The record button's selected state means recording; while recording, replay and save are
        // disabled, and stopping enables them again.
        boolean start = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(start);
        onRecord(start);
        tvRecordTime.setSelected(start);
        if (start) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    private void onRecord(boolean start) {
        // With storage already granted only the microphone is requested; otherwise microphone and
        // storage are requested together, both on code 100. Before API 23 recording starts at
        // once.
        if (start) {
            if (PermissionUtils.isGrantExternalRW(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }

            }
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        // The replay button's new selected state chooses between starting and pausing.
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    private void startPlaying() {
        // A paused player is released; replay starts again from the beginning.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // A new player reads the file at mFileName from the beginning.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            // The countdown starts at the recorded length, so a 7-second recording counts down
            // from 7.
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException e) {
            // A file that cannot be opened or prepared clears the replay button through
            // stopPlaying.
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }

        mPlayer = null;
        // Deselecting the replay button also ends the countdown, which only continues while that
        // button is selected.
        ivRecordReplay.setSelected(false);
    }

    private void pausePlaying() {
        // mPlayer is null if onStop released it while replay was on.
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void startRecording() {

        // A new take hides any replay countdown and resets the timer and replay button.
        tvRecordReplay.setVisibility(View.GONE);

        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);

        // Base picks the file for the new recording and returns its "filename" and "path".
        HashMap<String, String> hs = Base.getRecordFile(this);
        mFileName = hs.get("path");
        // The row starts with status 0, marking an unsaved take, and carries the current time.
        record = new Record(0, hs.get("filename"), hs.get("path"), "", 0, getCurentTime());
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, output format, output file and encoder,
        // all before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The seconds timer starts only after the recorder started; a failed prepare or start
            // is logged and no timer runs.
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void stopRecording() {
        try {
            if (mRecorder != null) {
                if (record != null) {
                    // The take's row is stored before the recorder stops, and the returned record
                    // replaces the pending one for the later save or delete.
                    record = recordInterator.AddGhiAm(record);

                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        } catch (RuntimeException e) {
            // stop throws when no audio came in (stopped right after start, or prepare failed);
            // the recorder is released all the same.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void updateTimeRecord() {
        // Each tick adds a second and posts the next tick only while the record button is
        // selected, so stopping ends the chain after at most one more tick; three ticks leave
        // recordTime at 3.
        Runnable recordT = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(recordT, 1000);
    }

    private void updateTimePlay() {
        // Counts down once per second while replay is on. With playTime 2: the first tick shows 1,
        // the second shows 0, and the third hides the countdown and stops the player. Pausing
        // deselects the button, which ends the chain.
        Runnable playT = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime--;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();
                    } else {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }
            }
        };
        handlerTimeRecord.postDelayed(playT, 1000);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen releases the recorder and player; the null fields make later stop,
        // pause and replay handlers skip them.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the record and replay timers, which would otherwise keep the closed screen alive.
        handlerTimeRecord.removeCallbacksAndMessages(null);
    }





    /**
     * Builds a new popup on every open, reusing the pronunciation view: it resets the stars, fills
     * in the word and both spellings, loads the animation page and starts listening when
     * recognition is available.
     */
    private void ShowPronuciation(View v) {
        popup_pronuciation = new PopupWindow(this);
        popup_pronuciation.setContentView(view_pronuciation);
        RelativeLayout rlBoxPronun;
        rlBoxPronun = view_pronuciation.findViewById(R.id.rlBoxPronun);

        // Screens at or below this pixel height get an inset box, 30 dp at the sides and 40 dp top
        // and bottom, with a 30 dp square close button placed 40 dp from the top and right.
        if (height <= 854) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = (int) (30 * getResources().getDisplayMetrics().density);
            int margin_top = (int) (40 * getResources().getDisplayMetrics().density);
            params.setMargins(margin, margin_top, margin, margin_top);
            rlBoxPronun.setLayoutParams(params);


            margin_top = (int) (40 * getResources().getDisplayMetrics().density);

            int margin_right = (int) (40 * getResources().getDisplayMetrics().density);

            RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(margin, margin);
            params_close.setMargins(0, margin_top, margin_right, 0);
            rlClosePron.setLayoutParams(params_close);

        }
        // A new session starts with all five stars off and no verdict.
        LikeTo(0);
        tvPronuAlert2.setVisibility(View.GONE);
        tvPronuciationWord.setText(word.getWord());
        tvPronuciationSpelling.setText(word.getSpelling_uk());
        tvPronuciationSpellingUs.setText(word.getSpelling_us());

        LoadGifVoice();

        tvAlertText.setText("Speak to check pronunciation");

        // Recognition available: show the animation and start listening. Otherwise the retry tile
        // stays up and a toast explains.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {

            rlVoiceError.setVisibility(View.GONE);
            webviewPron.setVisibility(View.VISIBLE);

            sr = SpeechRecognizer.createSpeechRecognizer(this);
            sr.setRecognitionListener(this);
            askSpeechInput();
        } else {
            rlVoiceError.setVisibility(View.VISIBLE);
            webviewPron.setVisibility(View.GONE);
            Toast.makeText(this, "Android does not support, please upgrade.", Toast.LENGTH_SHORT).show();
        }






        // Full screen, so the popup covers the entry behind it.
        popup_pronuciation.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_pronuciation.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_pronuciation.setOutsideTouchable(true);
        popup_pronuciation.setFocusable(true);
        popup_pronuciation.setBackgroundDrawable(new BitmapDrawable());
        popup_pronuciation.showAtLocation(view_pronuciation, Gravity.CENTER, 0, 0);
    }


    private void LoadGifVoice() {
        // Loads the voice animation page
        webviewPron.loadUrl("file:///android_asset/html/voice_2.html");

        // The animation page is shown without scrollbars.
        webviewPron.setVerticalScrollBarEnabled(false);
        webviewPron.setHorizontalScrollBarEnabled(false);

    }

    /*
     * Starts listening through the SpeechRecognizer; results arrive in onResults()
     */
    private void askSpeechInput() {
        // Free-form listening for up to five alternatives; results and errors arrive in onResults
        // and onError on this activity. sr must already exist.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "japanese.free.english.dictionary");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        sr.startListening(intent);
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Any recognition error switches the popup to the retry state and destroys the recognizer; a
     * retry tap creates a new one.
     */
    @Override
    public void onError(int i) {
        sr.destroy();
        webviewPron.setVisibility(View.GONE);
        rlVoiceError.setVisibility(View.VISIBLE);
        tvAlertText.setText("Touch to speak again");
        tvPronuAlert2.setVisibility(View.GONE);
    }

    @Override
    public void onResults(Bundle bundle) {
        // Up to five alternatives, best first.
        ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);


        // An empty result list or an empty first alternative only destroys the recognizer, with no
        // score or beep.
        if (data.size() > 0) {
            String ketqua = data.get(0).toString();

            if (ketqua.length() > 0) {

                int star = 0;
                star = 0;
                // Any alternative equal to the headword, ignoring case, scores 5 at once; for
                // "run", hearing "Run" is full marks.
                for (int i = 0; i < data.size(); i++) {

                    String str = data.get(i).toString();
                    if (word.getWord().toLowerCase().equals(str.toLowerCase())) {
                        star = 5;
                        break;
                    }
                    ketqua = data.get(0).toString();
                }


                // No exact match: score by characters matching at the same position
                if (star == 0) {
                    if (ketqua.length() > 0) {
                        String[] wordSplit = word.getWord().split("");
                        String[] ketquaSplit = ketqua.split("");

                        int bang_nhau = 0;
                        for (int i = 0; i < wordSplit.length; i++) {
                            if (ketquaSplit.length > i) {
                                if (ketquaSplit[i].toLowerCase().equals(wordSplit[i].toLowerCase())) {
                                    bang_nhau++;
                                }
                            }
                        }
                        // Score is matches * 5 / word length rounded up, as on the practice
                        // screen, compared position by position with the first alternative only.
                        // For example, "cat" heard as "cut" gives 10 / 3, so 4 stars.
                        star = (int) Math.ceil((bang_nhau * 5) / (double) word.getWord().length());

                    }
                }

                Log.d("T1", star + "");


                // Scores 0 to 2 play the error beep, 3 to 5 the success beep.
                if (star <= 2) {
                    playBeepError();
                } else {
                    playBeepSuccess();
                }


                tvPronuAlert2.setVisibility(View.VISIBLE);
                // 5 shows "Excellent!", 3 or 4 "Good!" in the same colour, and 0 to 2 "Not good!"
                // in a different colour.
                if (star == 5) {
                    tvPronuAlert2.setTextColor(Color.parseColor("#50c93d"));
                    tvPronuAlert2.setText("Excellent!");
                } else if (star <= 2) {
                    tvPronuAlert2.setTextColor(Color.parseColor("#f43329"));
                    tvPronuAlert2.setText("Not good!");
                } else if (star <= 4) {
                    tvPronuAlert2.setTextColor(Color.parseColor("#50c93d"));
                    tvPronuAlert2.setText("Good!");
                }
                LikeTo(star);

                // Back to the retry tile, so a tap starts another attempt.
                webviewPron.setVisibility(View.GONE);
                rlVoiceError.setVisibility(View.VISIBLE);

                tvAlertText.setText("Touch to speak again");

                // The recognizer is destroyed after each result; the retry tap creates a new one.
                sr.destroy();

            } else {
                sr.destroy();
            }
        } else {
            sr.destroy();
        }
    }

    public void LikeTo(int like) {
        // A score of n turns on the first n of the five stars, so 3 lights stars one to three;
        // values outside 0 to 5 leave the stars as they were.
        if (like == 0) {
            ivLikeTo.setSelected(false);
            ivLikeTo2.setSelected(false);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (like == 1) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(false);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (like == 2) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (like == 3) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (like == 4) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(true);
            ivLikeTo5.setSelected(false);
        } else if (like == 5) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(true);
            ivLikeTo5.setSelected(true);
        }
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }


    private void CheckPremisitionRecord() {
        // From API 23 the microphone is requested with code 50, which has no branch in
        // onRequestPermissionsResult; the grant itself is what the recognizer and recorder need
        // later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(WordCambridgeDetailActivity.this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 50);

            }
        }
    }

    public void playBeepSuccess() {
        // Releases the previous beep player and starts a new one, so a quick second attempt cuts
        // the first beep off.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            // Assets are read as a slice of a shared file, so the start offset and length must be
            // passed with the descriptor.
            AssetFileDescriptor descriptor = getAssets().openFd("success.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

            descriptor.close();

            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            // Plays once at full volume; any failure is only logged.
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playBeepError() {
        // Same as playBeepSuccess, but plays error.mp3 for low scores.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            AssetFileDescriptor descriptor = getAssets().openFd("error.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

            descriptor.close();

            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
