/*
 * Shows one collocation entry out of a list handed over in the launching intent, and lets the user
 * step to its neighbours, hear and download its "bre" and "ame" audio, record and replay their own
 * voice, mark it as favourite, change the text size and add it to a vocabulary group. Taps on the
 * registered views all land in onClick, which dispatches on the view id, while content and
 * favourite state come back asynchronously through the presenter into ResultDetail and
 * ResultCheckFavourite. The fields index and collocations form the shared cursor, and LoadContent
 * has to run after each change of index to refresh the entry, the buttons and the page. Downloads
 * report through the DownloadTaskDelegate callbacks, and the selected state of ivSa doubles as the
 * flag for audio already saved on the device. Recording state lives in mRecorder, mPlayer, record,
 * mFileName and the two second counters, which are driven by one handler.
 */
package japanese.free.english.dictionary.view.collocations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import japanese.free.english.dictionary.model.CollocationsDetailInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.RecordInterator;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.model.entity.Hits;
import japanese.free.english.dictionary.model.entity.Record;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.presenter.CollocationsDetailPresenter;
import japanese.free.english.dictionary.utils.Base;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.DialogInput;
import japanese.free.english.dictionary.utils.DownloadTask;
import japanese.free.english.dictionary.utils.DownloadTaskDelegate;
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

/**
 * Acts in three roles at once: the view the presenter reports into, the click listener for every
 * view registered in InitID and ShowPupopCreateVocabulary, and the delegate that DownloadTask
 * reports its progress to.
 */
public class CollocationsDetailActivity extends MyActivity implements CollocationsDetailView, View.OnClickListener, DownloadTaskDelegate {

    RelativeLayout rlWrapper, rlContent;
    TextView tvNotification, tvWord, tvRecordTime, tvDestination, tvPrev, tvNext, tvRecordReplay, tvRecordSave;
    ProgressBar progressBar, progressBarPhatAm,progressBarPhatAm2;
    ImageView ivClose, ivPrev, ivNext, ivVoice, ivSa, ivLike, ivSpeaker, ivRecordPlay, ivRecordReplay, ivCreateIcon, ivSpeaker2,ivMore;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice, rlPopupDownMp3, rlRecord, rlPrev, rlNext, rlTong, rlSize, rlAddVocabulary, rlCopy, rlSpeaker2,rlTopBar;
    private RingProgressBar progress_bar_download;
    TextView tvTitle2, tvCreateCancel, tvCreateOk;
    EditText edAddGroupVocabulary;
    LinearLayout lnRecord;
    RelativeLayout rlCreateIcon;
    WebView webView;
    WebSettings wsettings;

    /**
     * The entry on screen; LoadContent replaces it with list.get(index), and the favourite,
     * download, audio, copy and add-to-vocabulary actions all read it at the moment they run.
     */
    Collocations collocations;
    AppBarLayout appBarLayout;
    /**
     * Icon resource name for a new vocabulary group; ShowPupopCreateVocabulary resets it to
     * "voca_29", the icon picker result replaces it, and AddGroupVocabulary stores it with the
     * group.
     */
    String icon;
    CollocationsDetailPresenter collocationsDetailPresenter;
    /**
     * Entries received in the bundle; index is the cursor into it and stays between 0 and
     * list.size() - 1 because LoadContent makes the prev and next buttons unclickable at the two
     * ends.
     */
    ArrayList<Collocations> list;
    int index;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    MyVocabularyInterator myVocabularyInterator = null;
    CollocationsDetailInterator collocationsDetailInterator;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;
    private static final String LOG_TAG = "TAGA";
    /**
     * Created in the onStart download callback and used by onUpdate, so progress updates depend on
     * onStart having run first for that download.
     */
    private Handler mHandlerDow;
    private DownloadTask downloadTask = null;
    /**
     * Last ring progress, written by the short-lived thread in onUpdate and read by the download
     * handler when message 0 arrives.
     */
    private int progressdow = 0;
    /**
     * True between onStart and onSuccess or onFailure; the progress handler ignores its messages
     * once it is false.
     */
    boolean is_download = false;

    DialogInput dialog = null;
    /**
     * Row for the recording in progress: startRecording creates it, stopRecording stores it
     * through AddGhiAm, saving sets status 1 with the new name and path, and the save, cancel and
     * close paths drop it by setting it to null.
     */
    Record record = null;
    /**
     * Seconds counted while recording, one per tick of updateTimeRecord; playTime starts from this
     * value on replay and counts down to zero.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    View InAddVocabulary;
    RelativeLayout rlInWrap, rlWrapAddCircle;
    ImageView ivIClose;
    RecyclerView recyclerListGroup;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    /**
     * Path of the latest recording; as a static field it is shared by all instances of this
     * screen, and startRecording overwrites it each time.
     */
    private static String mFileName;

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    RecordInterator recordInterator;

    /**
     * Request code for the icon picker; RESULT_CODE_ICON below is the result code it must return
     * for onActivityResult to take the chosen icon.
     */
    public static final int REQUEST_CODE_ICON = 50;
    public static final int RESULT_CODE_ICON = 101;
    ImageView ivIAdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocations_detail);

        mRecorder = null;
        mPlayer = null;
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();

        // The launching intent must carry a bundle under "COLLOCATIONS" holding the list under
        // "objects" and the start position under "index"; without it getBundleExtra returns null
        // and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("COLLOCATIONS");
        list = (ArrayList<Collocations>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        collocations = list.get(index);
        // InitID has to run before SetColorStatusBar and LoadContent, since both touch views it
        // looks up.
        InitID();
        SetColorStatusBar();
        collocationsDetailInterator = new CollocationsDetailInterator(this);
        // The presenter and interators are built before LoadContent, which calls into the
        // presenter straight away.
        collocationsDetailPresenter = new CollocationsDetailPresenter(this, this);
        myVocabularyInterator = new MyVocabularyInterator(this);
        recordInterator = new RecordInterator(this);

        // An empty type makes LoadContent re-read the entry at index and set the prev and next
        // button states.
        LoadContent("", "");
        InterstitiaFacebookUtils.getSharedInstance().init(this);
        InterstitiaAdmobUtils.getSharedInstance().init(this);
        SetUpCollapsingToolbarLayout();
        BaseSettup baseSettup = new BaseSettup(this);
        // Banner placement is handed to BaseSettup together with rlTong and rlRecord.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong,rlRecord);
    }

    /**
     * The theme colour is a string such as "#025197" that Color.parseColor turns into an int; the
     * status bar is only tinted from Lollipop on, while the top bar is tinted on every version.
     */
    private void SetColorStatusBar() {
        String color_theme = Session.getColorTheme(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color_theme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color_theme));
    }

    private void SetUpCollapsingToolbarLayout() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();

        // Dong cao cua appbar
        int height = (int) (100 * getResources().getDisplayMetrics().density);
        // Fixes the app bar at 100 dp converted to pixels, e.g. 200 px at a density of 2.0.
        appBarLayout.getLayoutParams().height = height;
        // Tracks collapse: scrollRange is read once on the first callback, and isShow turns true
        // when the offset equals minus that range, e.g. range 200 and offset -200, which is the
        // fully collapsed bar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Reports a "post" hit and may show a full-screen ad, but only when the ads setting has
     * open_video equal to 1 and the returned post count is above 2 and even, so counts 4, 6 and 8
     * show one while 3, 5 and 7 do not. LoadContent and each finished download call it.
     */
    private void trackPostHits() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(final Hits hit) {
                if (ads.getOpen_video() == 1) {
                    if (hit.getPost() > 2 && hit.getPost() % 2 == 0) {
                        InterstitiaAdmobUtils.getSharedInstance().showInterstitialAd(CollocationsDetailActivity.this, new InterstitiaAdmobUtils.AdCloseListener() {
                            @Override
                            public void onAdClosed(boolean isLoaded) {
                                // When the first interstitial had not loaded, the second ad
                                // utility is tried instead; its close callback does nothing.
                                if (isLoaded == false) {
                                    InterstitiaFacebookUtils.getSharedInstance().showInterstitialAd(CollocationsDetailActivity.this, new InterstitiaFacebookUtils.AdCloseListenerFb() {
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
     * Refreshes everything that depends on the current entry: nav buttons, audio and download
     * buttons, favourite state and downloaded flag, then starts the content request. An empty type
     * re-reads collocations from list.get(index) and sets the nav buttons, any other type keeps
     * the current entry.
     */
    private void LoadContent(String type, String name) {

        if (type.equals("")) {
            collocations = list.get(index);

            // Next is greyed (#c9c7c7) and made unclickable on the last entry, white and clickable
            // otherwise; e.g. with 5 entries, index 4 disables it and index 3 enables it.
            if (index == list.size() - 1) {
                tvNext.setTextColor(Color.parseColor("#c9c7c7"));
                ivNext.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(false);
            } else if (index < list.size() - 1) {
                tvNext.setTextColor(Color.parseColor("#ffffff"));
                ivNext.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(true);
            }

            // The same for prev at index 0, which keeps onClick from moving index below zero.
            if (index == 0) {
                tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
                ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(false);
            } else if (index > 0) {
                tvPrev.setTextColor(Color.parseColor("#ffffff"));
                ivPrev.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(true);
            }
        }

        // Each speaker button is only shown when its audio name has text.
        if (collocations.getBre().length() != 0 && !collocations.getBre().equals("") && collocations.getBre() != null) {
            rlSpeaker.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker.setVisibility(View.GONE);
        }

        if (collocations.getAme().length() != 0 && !collocations.getAme().equals("") && collocations.getAme() != null) {
            rlSpeaker2.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker2.setVisibility(View.GONE);
        }

        // The download button is hidden only when both bre and ame are empty.
        if (!(collocations.getBre().length() != 0 || collocations.getAme().length() != 0)) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // The favourite lookup is asynchronous; its result is passed on to the presenter's
        // ResultCheckFavourite.
        collocationsDetailPresenter.CheckFavourite(collocations.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                collocationsDetailPresenter.ResultCheckFavourite(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });

        // Sets ivSa from whether the audio files are already on the device.
        CheckExistFileMp3Local();

        // The spinner stays up and the page hidden until ResultDetail loads the HTML and swaps
        // them.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        wsettings = webView.getSettings();

        // Text zoom is a percentage, the same value the size popup saves; e.g. 150 draws text at
        // one and a half times its normal size.
        int size_content = Session.getSizeContent(CollocationsDetailActivity.this);
        wsettings.setTextZoom(size_content);

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is needed for the page scripts and for the "OK" bridge added in ResultDetail;
        // DOM storage is turned on for the page as well.
        wsettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Requests the full entry; the presenter's ResultWordDetail receives it, and the page
        // itself is built in ResultDetail.
        collocationsDetailPresenter.WordDetail(collocations, new LoadCallBackListenerOut<Collocations>() {
            @Override
            public void onSuccess(Collocations result) {
                collocationsDetailPresenter.ResultWordDetail(result);
            }

            @Override
            public void onErrorNoNetwork(Collocations result) {

            }
        });
        // Runs on every load, so each step with prev or next counts as another post hit.
        trackPostHits();
    }

    /**
     * Binds the views of the main layout; every view here and in the included add-vocabulary panel
     * gets this activity as its click listener, so a new button needs both a listener line here
     * and a case in onClick.
     */
    private void InitID() {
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
        progress_bar_download = findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = findViewById(R.id.rlPopupDownMp3);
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

        // Them vao vocabulary
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        // The panel's own views are looked up inside InAddVocabulary rather than in the whole
        // window.
        rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);

        // Registering rlInWrap makes the wrapper clickable, so its taps are consumed even though
        // onClick has no case for its id.
        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id; ids from the create-group popup (tvCreateOk, tvCreateCancel,
     * rlCreateIcon) only arrive after ShowPupopCreateVocabulary has registered them, so
     * popup_create_group_vocabulary is set by then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlVoice:
                Record();
                break;
            case R.id.rlSa:
                CallDownload();
                break;
            case R.id.rlLike:
                SetFavourite();
                break;
            case R.id.rlSpeaker:
                Spelling("bre");
                break;
            case R.id.rlSpeaker2:
                Spelling("ame");
                break;
            case R.id.rlPrev:
                // Bounds rely on LoadContent having made rlPrev and rlNext unclickable at the
                // ends; LoadContent then refreshes the entry and the buttons for the new index.
                index -= 1;
                LoadContent("", "");
                break;
            case R.id.rlNext:
                index += 1;
                LoadContent("", "");
                break;
            case R.id.ivRecordPlay:
                CallRecord();
                break;
            case R.id.ivRecordReplay:
                // The replay button's selected state is the toggle: selecting starts playback from
                // the beginning, deselecting pauses it.
                boolean start = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(start);
                onPlay(start);
                break;
            case R.id.tvRecordSave:
                // Asks for a name: a non-empty one renames the file through Base.replaceFileName,
                // which returns the new "filename" and "path", and the stored row is updated with
                // those and status 1.
                dialog = new DialogInput(this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String edt) {
                        if (edt.length() > 0) {
                            HashMap<String, String> hashMap = Base.replaceFileName(CollocationsDetailActivity.this, new File(mFileName), edt);
                            Toast.makeText(CollocationsDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            if (record != null) {
                                record.setName(hashMap.get("filename"));
                                record.setStatus(1);
                                record.setPath(hashMap.get("path"));
                                recordInterator.UpdateGhiAm(record);
                            }
                        } else {
                            Toast.makeText(CollocationsDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        }

                        // Runs for empty names too, so the panel closes and the pending row is
                        // dropped even when the toast has just asked for a name.
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));


                        // With record null, a later close of the panel skips DeleteGhiAmByStatus.
                        record = null;
                    }

                    @Override
                    public void click_Cancel() {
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
                // Tapping the panel backdrop discards the session: playback and recorder are
                // released and the timer reset.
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
                // DeleteGhiAmByStatus is passed status 0, the value that saving replaces with 1,
                // and runs only while a recording of this session is pending.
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
                // Copies the entry's word as plain text under the clip label "label".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", collocations.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
                break;
            // Cap nhat font chu content
            case R.id.rlSize:
                ShowPopupChangeSizeContent(v);
                break;
            case R.id.rlAddVocabulary:
                AddVocabulary();
                break;
            case R.id.ivIClose:
                // Closes the add-vocabulary panel only when it is showing.
                if (InAddVocabulary.getVisibility() == View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                // rlWrapAddCircle is shown by LoadListGroupVocabulary only when there are no
                // groups yet; it opens the create-group popup, as ivIAdd does.
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                // tvCreateOk and tvCreateCancel belong to the latest create-group popup.
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                // Opens the icon picker with the current icon; the chosen one comes back in
                // onActivityResult under REQUEST_CODE_ICON.
                Intent Intent = new Intent(this, MyVocabularyIconActivity.class);
                Intent.putExtra("ICON", icon);
                startActivityForResult(Intent, REQUEST_CODE_ICON);
                break;
            case R.id.ivIAdd:
                ShowPupopCreateVocabulary();
                break;
        }
    }

    /**
     * Sends the current liked state as 1 or 0, e.g. 1 while ivLike is selected; the button then
     * shows whatever boolean the presenter returns rather than a local toggle.
     */
    private void SetFavourite() {
        int like = 0;
        if (ivLike.isSelected()) {
            like = 1;
        }
        collocationsDetailPresenter.SetFavourite(collocations.getId(), like, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ivLike.setSelected(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });
    }

    /**
     * Builds an HTML page around the entry's context and loads it into the WebView, then hooks up
     * the page bridge and link handling.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void ResultDetail(final Collocations result) {
        // Clears the previous page first: clearView before API 18, a blank page from API 18 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String context = "";

        // Rewrites every data-src-mp3 attribute so the audio name it holds is prefixed with the
        // remote collocation audio base path; an empty context leaves the page body empty.
        if (result.getContext().length() > 0) {
            context = result.getContext().replace("data-src-mp3=\"", "data-src-mp3=\"http://audio-host.example/resources/longman/english/collocations/");
        }

        // The page variables phat_am_1 and phat_am_2 default to empty strings; with storage
        // permission each takes the absolute path of the local bre or ame file, but only if that
        // file exists on external storage, e.g. an existing bre file sets phat_am_1 to a path
        // ending in "japanese.english/bre-" plus the bre name.
        String script_js = " <script type=\"text/javascript\">\n" +
                "\tvar phat_am_1 = '';\n" +
                "\tvar phat_am_2 = '';\n" +
                " </script>";
        if (PermissionUtils.isGrantExternalRW(this)) {

            File file_bre = new File(Environment.getExternalStorageDirectory() + "/japanese.english/bre-"+result.getBre());
            File file_ame = new File(Environment.getExternalStorageDirectory() + "/japanese.english/ame-"+result.getAme());

            String string_bre= "";
            String string_ame = "";
            if(file_bre.exists()){
                string_bre= file_bre.getAbsolutePath();
            }

            if(file_ame.exists()){
                string_ame= file_ame.getAbsolutePath();
            }

             script_js = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '"+string_bre+"';\n" +
                    "\tvar phat_am_2 = '"+string_ame+"';\n" +
                    " </script>";
        }


        String head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/collocations.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                ""+script_js+"" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/collocation.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\"><div id=\"activity_area\" >";

        // Closes the two divs opened at the end of head, after the entry content.
        String js = " <script type=\"text/javascript\">\n" +
                "\t  $(document).ready(function(){ }); \n" +
                " </script>" +
                "</div></div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        String str[] = {""};

        webView.getSettings().setAllowFileAccess(true);
        // The page goes in as a string with the asset folder as base, and no history URL is given.
        webView.loadDataWithBaseURL("file:///android_asset/html", head + context + js, "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Exposes CallImage to page scripts as OK.CallImage(name), which opens the picture screen
        // with the entry's word as title and the given image name.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void CallImage(String name) {
                Intent Intent = new Intent(CollocationsDetailActivity.this, WordDetailPictureActivity.class);
                Intent.putExtra("TITLE", result.getWord());
                Intent.putExtra("IMG", name);
                startActivity(Intent);
            }

        }, "OK");

        // Every link passes through here: returning true keeps the WebView from following any of
        // them, and only paths starting with "/info/" open an external store page through
        // ACTION_VIEW, e.g. a path "/info/x" does while "/word/x" does nothing. A URL the URL
        // class cannot parse is only logged.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URL newurl = null;
                try {
                    newurl = new URL(url);
                    String check_url = newurl.getPath();
                    if (check_url.startsWith("/info/")) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.longman");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


    }

    /**
     * Receives the favourite result from the presenter and shows it on the like button.
     */
    @Override
    public void ResultCheckFavourite(boolean result) {
        ivLike.setSelected(result);
    }


    /**
     * Plays the "bre" or "ame" audio for the entry; any other type does nothing. The local file
     * "<type>-<name>" under japanese.english on external storage comes first and needs storage
     * permission; without that file the audio is streamed from the remote base, which needs a
     * network. Only the external folder is checked here, not the internal one
     * CheckExistFileMp3Local also looks in.
     */
    private void Spelling(final String type) {
        try {

            if (type.equals("bre")) {

                if (collocations.getBre().length() > 0) {

                    String filename = "bre-" + collocations.getBre();

                    final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                    File file = new File(mPath);
                    if (file.exists()) {
                        boolean grant_external_rw = PermissionUtils.isGrantExternalRW(this);
                        if (!grant_external_rw) {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        } else {
                            // Swaps the icon for the wave animation at 22 by 22 dp, e.g. 66 by 66
                            // px at density 3; PlayDone puts the static icon back at 22 by 20 dp.
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frame = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);

                            // Start hides the icon behind the spinner, Success shows it again and
                            // starts the wave animation, and PlayDone stops the animation and
                            // restores the icon.
                            new OpenMp3AsyncTask(this, mPath, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frame.start();
                                }

                                @Override
                                public void PlayDone() {

                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frame.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(params);
                                }
                            }).execute();
                        }
                    } else {
                        // Streaming is tried only when NetworkUtils reports a connection;
                        // otherwise a no-network toast is shown.
                        if (NetworkUtils.hasNetWork(this)) {

                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frame = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);

                            // The remote path is the audio base plus "/bre/" and the name.
                            String url = "http://audio-host.example/resources/longman/english/collocations/" + "/bre/" + collocations.getBre();
                            new OpenMp3AsyncTask(this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frame.start();
                                }

                                @Override
                                public void PlayDone() {

                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frame.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // An empty bre name gives an "Empty" toast, though LoadContent already hides
                    // rlSpeaker in that case.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {

                // The same flow as bre, using ivSpeaker2, progressBarPhatAm2, the ame icon and the
                // "ame-" file prefix.
                if (collocations.getAme().length() > 0) {

                    String filename = "ame-" + collocations.getAme();

                    final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                    File file = new File(mPath);
                    if (file.exists()) {
                        boolean grant_external_rw = PermissionUtils.isGrantExternalRW(this);
                        if (!grant_external_rw) {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        } else {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frame = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            new OpenMp3AsyncTask(this, mPath, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frame.start();
                                }

                                @Override
                                public void PlayDone() {

                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frame.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(params);
                                }
                            }).execute();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this)) {

                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frame = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            String url = "http://audio-host.example/resources/longman/english/collocations/" + "/ame/" + collocations.getAme();
                            new OpenMp3AsyncTask(this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frame.start();
                                }

                                @Override
                                public void PlayDone() {

                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frame.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Exceptions from either branch are only logged, leaving the speaker views as they
            // were at that point.
            e.printStackTrace();
        }

    }


    /**
     * Downloads or deletes the entry's audio depending on ivSa: not selected starts downloads,
     * selected asks for a delete confirmation. Both names empty or null give a no-spelling toast.
     */
    private void CallDownload() {

        if ((collocations.getBre() == null || collocations.getBre().equals("")) && (collocations.getAme() == null || collocations.getAme().equals(""))) {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        } else {

            // Holds up to two jobs, "bre/<name>" and "ame/<name>"; with a single name only
            // array[0] is set and array[1] stays null, e.g. bre "a.mp3" and empty ame give
            // {"bre/a.mp3", null}.
            String[] array = new String[2];
            // Neu ca 2
            if(!collocations.getBre().equals("") && !collocations.getAme().equals("")){
                array[0] = "bre/"+collocations.getBre();
                array[1] = "ame/"+collocations.getAme();
            }else{

                // Neu bre

                if(!collocations.getBre().equals("")){
                    array[0] = "bre/"+collocations.getBre();
                }else{
                    // Neu ame
                    if(!collocations.getAme().equals("")){
                        array[0]= "ame/"+collocations.getAme();
                    }
                }
            }
            if (!ivSa.isSelected()) {
                // From API 23 the storage permission is checked; when it is missing, the rationale
                // dialog or the direct request uses code 99, and onRequestPermissionsResult calls
                // CallDownload again once it is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(CollocationsDetailActivity.this,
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
                        if (array.length > 0) {
                            for (int i = 0; i < array.length; i++) {
                                // Only one of the two slots is filled when a single pronunciation exists
                                if (array[i] == null) {
                                    continue;
                                }
                                // "bre/a.mp3" splits into "bre" and "a.mp3", giving the saved name
                                // "bre-a.mp3", the same form CheckExistFileMp3Local and Spelling
                                // look for; the URL is the audio base plus the job path.
                                String[] array_tmp = array[i].split("/");
                                String name = array_tmp[0]+"-"+array_tmp[1];
                                String url = "http://audio-host.example/resources/longman/english/collocations/" + array[i];
                                // Each job gets its own DownloadTask with this activity as
                                // delegate, so with two names onStart, onSuccess and trackPostHits
                                // run once per file, and downloadTask ends up holding the last
                                // task.
                                downloadTask = new DownloadTask(CollocationsDetailActivity.this, 1, name, this);
                                downloadTask.execute(new String[]{url});
                            }
                        }

                    }
                } else {
                    // Below API 23 storage permission comes with installation, so downloads start
                    // directly.
                    if (array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            if (array[i] == null) {
                                continue;
                            }
                            String[] array_tmp = array[i].split("/");
                            String name = array_tmp[0]+"-"+array_tmp[1];
                            String url = "http://audio-host.example/resources/longman/english/collocations/" + array[i];
                            downloadTask = new DownloadTask(CollocationsDetailActivity.this, 1, name, this);
                            downloadTask.execute(new String[]{url});
                        }
                    }
                }
            } else {
                // ivSa selected means the audio is already saved; the confirm screen answers under
                // request 456, which onActivityResult handles.
                Intent Intent = new Intent(CollocationsDetailActivity.this, ConfirmNotification2Activity.class);
                Intent.putExtra("TITLE", getResources().getString(R.string.notification));
                Intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                Intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                Intent.putExtra("TYPE", "");
                startActivityForResult(Intent, 456);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletion goes ahead only for result code 1456 with STATUS "OK" in the returned data.
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK")) {
                    DeleteFileMp3Local();

                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == REQUEST_CODE_ICON) {
            if (resultCode == RESULT_CODE_ICON) {
                // The picker returns an icon name; getIdentifier turns it into a drawable id for
                // the preview in the create-group popup that is currently open.
                icon = (String) data.getSerializableExtra("ICON");
                int resID = getResources().getIdentifier(icon, "drawable", getPackageName());
                ivCreateIcon.setImageResource(resID);
            }
        }
    }


    /**
     * Only API 23 and up are handled, the same levels on which the requests in this class are
     * made; code 99 is the storage request from CallDownload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull  int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99: {
                    // Makes the japanese.english folder on external storage, or under internal
                    // files when the external root is missing, before retrying the download.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File folder_dow = new File(Environment.getExternalStorageDirectory() + "/japanese.english");
                            if (!folder_dow.exists()) {
                                folder_dow.mkdir();
                            }
                        } else {
                            File folder_dow = new File(getFilesDir().getAbsolutePath() + "/japanese.english");
                            if (!folder_dow.exists()) {
                                folder_dow.mkdir();
                            }
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(CollocationsDetailActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // Code 100 comes from onRecord; it makes a recordings folder, separate from the
                // audio folder used for code 99, then starts recording. The microphone comes first
                // in each request; without it the record button is turned back off.
                case 100: {
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // CallRecord flips ivRecordPlay back off and calls stopRecording, which
                        // does nothing while there is no recorder, and it re-enables replay and
                        // save.
                        CallRecord();
                        return;
                    }
                    if (Environment.getExternalStorageDirectory().exists()) {
                        File folder_dow = new File(Environment.getExternalStorageDirectory() + "/dict.japanese.english");
                        if (!folder_dow.exists()) {
                            folder_dow.mkdir();
                        }
                    } else {
                        File folder_dow = new File(getFilesDir().getAbsolutePath() + "/dict.japanese.english");
                        if (!folder_dow.exists()) {
                            folder_dow.mkdir();
                        }
                    }
                    startRecording();
                }
                break;
            }
        }
    }

    /**
     * Called when a download begins: ivSa is cleared until onSuccess, the ring popup shows, and a
     * fresh handler replaces mHandlerDow. The handler is bound to the looper of the thread that
     * calls onStart and applies progressdow to the ring on message 0 while is_download holds.
     */
    @Override
    public void onStart(int id, int progress_ring) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);

        is_download = true;

        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        if (is_download) {
                            // Con dang tai du lieu
                            progress_bar_download.setProgress(progressdow);
                            progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                                @Override
                                public void progressToComplete() {
                                }
                            });
                        }
                        break;
                }
            }
        };
        mHandlerDow = mHandler;
    }

    @Override
    public void onFailure(int id, int progress_ring, String message) {
        // Nothing was saved: the popup and ring go, and ivSa stays cleared from onStart.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the audio as saved through ivSa and counts a post hit; with two files this runs once
     * for each.
     */
    @Override
    public void onSuccess(int id, int link, File path) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        trackPostHits();
    }

    /**
     * Each update starts a short thread that stores the progress in progressdow and sends message
     * 0 through mHandlerDow, so a ring value of 40 reaches the handler as progressdow 40.
     */
    @Override
    public void onUpdate(int id, int percel, final int progress_ring) {

        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(progress_ring);
                progressdow = progress_ring;
                mHandlerDow.sendEmptyMessage(0);
            }
        });
        backgroundThread.start();
    }

    /**
     * Sets ivSa to whether the entry's audio is already saved, looking under japanese.english on
     * external storage and then under internal files. With one non-empty name only that file
     * matters; with none ivSa is cleared.
     */
    private void CheckExistFileMp3Local() {
        if (collocations.getBre().equals("") || collocations.getAme().equals("")) {
            if (!collocations.getBre().equals("")) {
                String filename = "bre-" + collocations.getBre();
                final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                File file = new File(mPath);
                if (file.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File file2 = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename);
                    if (file2.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!collocations.getAme().equals("")) {
                String filename = "ame-" + collocations.getAme();
                final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                File file = new File(mPath);
                if (file.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File file2 = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename);
                    if (file2.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
            }
        } else {
            // With both names, both files must sit in the same place, both external or both
            // internal; a bre file only on external storage plus an ame file only in internal
            // storage leaves ivSa cleared.
            String filename_bre = "bre-" + collocations.getBre();
            String filename_ame = "ame-" + collocations.getAme();
            final String mPathBre = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename_bre;
            final String mPathAme = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename_ame;
            File file_bre = new File(mPathBre);
            File file_ame = new File(mPathAme);
            if (file_bre.exists() && file_ame.exists()) {

                ivSa.setSelected(true);
            } else {
                File file2_bre = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename_bre);
                File file2_ame = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename_ame);
                if (file2_bre.exists() && file2_ame.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        }

    }


    /**
     * Deletes the saved audio for the entry after a storage permission check; ivSa is cleared only
     * when a deletion succeeds.
     */
    private void DeleteFileMp3Local() {
        boolean grant_external_rw = PermissionUtils.isGrantExternalRW(this);
        if (!grant_external_rw) {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        } else {

            if (collocations.getBre().equals("") || collocations.getAme().equals("")) {
                // A single file is deleted from external storage, or from internal files when that
                // delete fails.
                if (!collocations.getBre().equals("")) {
                    String filename = "bre-" + collocations.getBre();
                    final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                    File file = new File(mPath);
                    if (file.delete()) {
                        ivSa.setSelected(false);
                    } else {
                        File file2 = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename);
                        if (file2.delete()) {
                            ivSa.setSelected(false);
                        }
                    }
                } else if (!collocations.getAme().equals("")) {
                    String filename = "ame-" + collocations.getAme();
                    final String mPath = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename;
                    File file = new File(mPath);
                    if (file.delete()) {
                        ivSa.setSelected(false);
                    } else {
                        File file2 = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename);
                        if (file2.delete()) {
                            ivSa.setSelected(false);
                        }
                    }
                } else {
                    ivSa.setSelected(false);
                }
            } else {
                String filename_bre = "bre-" + collocations.getBre();
                String filename_ame = "ame-" + collocations.getAme();
                final String mPathBre = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename_bre;
                final String mPathAme = Environment.getExternalStorageDirectory() + "/japanese.english/" + filename_ame;
                File file_bre = new File(mPathBre);
                File file_ame = new File(mPathAme);

                // With both names, the external pair is deleted when both exist, otherwise the
                // internal pair; the && stops after a failed first delete, leaving the second file
                // and ivSa as they were.
                if (file_bre.exists() && file_ame.exists()) {
                    if (file_bre.delete() && file_ame.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File file2_bre = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename_bre);
                    File file2_ame = new File(getFilesDir().getAbsolutePath() + "/japanese.english/" + filename_ame);
                    if (file2_bre.delete() && file2_ame.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Drop-down below the size button; its background matches the theme for the three theme
     * colours listed, and any other theme keeps the layout's own background.
     */
    private void ShowPopupChangeSizeContent(View view) {
        View v = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = v.findViewById(R.id.rlWrapSize);
        String color_theme = Session.getColorTheme(CollocationsDetailActivity.this);
        if (color_theme.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color_theme.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color_theme.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sbSize = v.findViewById(R.id.sbSize);
        // The range is 0 to 200 percent, starting from the saved zoom; each move applies it to the
        // page at once and saves it, so the next LoadContent uses it too.
        sbSize.setMax(200);
        int size_content = Session.getSizeContent(CollocationsDetailActivity.this);
        sbSize.setProgress(size_content);
        // perform seek bar change listener event used for getting the progress value
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wsettings.setTextZoom(progress);
                Session.setSizeContent(CollocationsDetailActivity.this, progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final PopupWindow popupWindow = new PopupWindow(CollocationsDetailActivity.this);
        popupWindow.setContentView(v);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Outside-touchable and focusable together with a background drawable let a tap outside
        // close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }



    /**
     * Toggles the recording panel with ivVoice's selected state; it does not touch the recorder.
     */
    private void Record() {
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }

    }

    /**
     * ivRecordPlay's selected state means recording is running; it is flipped before onRecord, and
     * replay and save stay disabled while recording so neither acts on a file still being written.
     */
    private void CallRecord() {
        boolean mStartRecording = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(mStartRecording);
        onRecord(mStartRecording);
        tvRecordTime.setSelected(mStartRecording);
        if (mStartRecording) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    /**
     * Starting needs the microphone, plus storage when that is not held yet; both go in one
     * request under code 100 with the microphone first, and recording then starts from
     * onRequestPermissionsResult. Below API 23 it starts at once.
     */
    private void onRecord(boolean start) {
        if (start) {
            boolean grant_external_rw = PermissionUtils.isGrantExternalRW(this);
            if (grant_external_rw) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO
                    );
                    if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO
                    );
                    int hasWriteExternalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED || hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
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
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }


    private void pausePlaying() {
        // Reached when replay is toggled off; mPlayer is null if onStop released it meanwhile.
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * Resets the counter and the replay label, takes a new file path and name from
     * Base.getRecordFile, and keeps a pending row that saving later moves to status 1.
     * MediaRecorder needs this order: source, output format, output file, encoder, then prepare
     * and start; the second timer begins only after start succeeds.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> hashMap = Base.getRecordFile(this);
        mFileName = hashMap.get("path");
        record = new Record(0, hashMap.get("filename"), hashMap.get("path"), "", 0, getCurentTime());
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            updateTimeRecord();
        } catch (IOException e) {
            // A failed prepare is only logged; ivRecordPlay stays selected but no timer runs.
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores the pending row and stops the recorder only when both recorder and row exist; the
     * object AddGhiAm returns replaces record, so later updates use it.
     */
    private void stopRecording() {
        try {
            if (mRecorder != null) {
                if (record != null) {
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

    private void startPlaying() {
        // A new player is built on every start, so turning replay back on after a pause plays from
        // the beginning; the paused one is released first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            // The countdown starts from the recorded length: a recordTime of 3 shows 2, 1 and 0 at
            // one-second steps, and the fourth tick hides the label and stops the player.
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException e) {
            // A source that will not open ends replay through stopPlaying, which also clears the
            // replay button.
            stopPlaying();
        }
    }

    /**
     * Releasing and nulling the player and clearing the replay button also ends the countdown,
     * since updateTimePlay only reposts while that button is selected.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * One handler created with the activity runs both the record and replay timers, so onDestroy
     * can cancel every pending tick in one call.
     */
    private final Handler handlerTimeRecord = new Handler();

    /**
     * Reposts itself one second later while ivRecordPlay is selected, adding a second each time;
     * turning recording off ends the chain at the next tick, e.g. five ticks leave recordTime at
     * 5.
     */
    private void updateTimeRecord() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime = recordTime + 1;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    /**
     * Each tick while replay is selected lowers playTime by one and shows it; at zero it hides the
     * label and stops the player.
     */
    private void updateTimePlay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime = playTime - 1;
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
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    /**
     * Leaving the screen releases recorder and player; the button states and the pending record
     * are left as they are.
     */
    @Override
    public void onStop() {
        super.onStop();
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


    // Them vao vocabulary
    private void LoadListGroupVocabulary() {
        // Loads the groups; with any, the add circle is hidden and a new adapter is set, otherwise
        // the circle is shown as the way to create the first group.
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(final ArrayList<VocabularyGroup> lists) {
                list_vocabulary_group= lists;
                if (lists.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollocationsDetailActivity.this);
                    recyclerListGroup.setLayoutManager(linearLayoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(CollocationsDetailActivity.this, lists, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup mVocabularyGroup, int i) {

                            // A tap stores the entry on screen at that moment in the chosen group
                            // as a "collocation" word; success closes the panel.
                            final VocabularyWord word = new VocabularyWord(0, mVocabularyGroup, null, collocations, null, "collocation", 0);
                            myVocabularyInterator.AddCollocationVocabulary(word, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean mBoolean) {
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(CollocationsDetailActivity.this,"Add vocabulary success",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean mBoolean) {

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
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> lists) {

            }
        });
    }

    /**
     * Opens the panel only when it is GONE, and reloads the groups each time it opens.
     */
    private void AddVocabulary() {
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);

            // Load danh sach group
            LoadListGroupVocabulary();
        }
    }

    /**
     * An empty name gives a toast; otherwise the group is stored with the current icon, the popup
     * closed and the list reloaded so the new group appears.
     */
    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        if (!name.equals("") && name.length() > 0) {
            VocabularyGroup group = new VocabularyGroup();
            group.setName(name);
            group.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(group, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    popup_create_group_vocabulary.dismiss();
                    //load group vocabulary
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean result) {

                }
            });
        } else {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The create-group popup currently open; ShowPupopCreateVocabulary sets it, and onClick and
     * AddGroupVocabulary dismiss it.
     */
    PopupWindow popup_create_group_vocabulary = null;

    /**
     * Inflates a new popup on every call, rebinding the view fields and resetting icon to
     * "voca_29", so onClick and onActivityResult act on the latest popup; its Create, Cancel and
     * icon views are routed to onClick, and it shows centred at full width.
     */
    private void ShowPupopCreateVocabulary() {
        View v = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = v.findViewById(R.id.tvTitle);
        rlCreateIcon = v.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = v.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = v.findViewById(R.id.tvCreateCancel);
        tvCreateOk = v.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = v.findViewById(R.id.edAddGroupVocabulary);
        icon ="voca_29";
        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);
        
        popup_create_group_vocabulary = new PopupWindow(this);
        popup_create_group_vocabulary.setContentView(v);
        popup_create_group_vocabulary.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(v, Gravity.CENTER, 0 ,0);
    }
}
