/*
 * Shows a swipeable pager of dictionary words passed in through the launching intent, starting at
 * a chosen position, with a theme-colored header, a footer banner and interstitial ads driven by
 * page views. The visible word is held in a shared field that page changes, the arrow buttons and
 * adapter callbacks update, and that copying, filing into a vocabulary group and pronunciation
 * scoring then read. A voice click creates a SpeechRecognizer with this activity as its listener.
 * onResults compares the recognised text with the word, scores it 0 to 5, plays a sound and
 * updates the views of the clicked page, which that click stored in fields. An overlay lists
 * vocabulary groups to file the word under, and a popup creates new groups whose icon is chosen in
 * another activity and returned through onActivityResult.
 */
package japanese.free.english.dictionary.view.collocations;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.SliderAdapter;
import japanese.free.english.dictionary.adapter.VocabularyGroup2Adapter;
import japanese.free.english.dictionary.ads.Admob;
import japanese.free.english.dictionary.ads.InterstitiaAdmobUtils;
import japanese.free.english.dictionary.ads.InterstitiaFacebookUtils;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Hits;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyIconActivity;

import java.util.ArrayList;

/**
 * Acts as the click listener for the header, arrow, overlay and popup buttons, and as the
 * RecognitionListener of every recognizer it creates.
 */
public class WordDetailActivity extends MyActivity implements View.OnClickListener, RecognitionListener{
    private RelativeLayout rlWrapper,rlContent;
    private ImageView ivClose,ivArrow_1,ivArrow_2;
    private RelativeLayout rlMain,rlTop;
    private ViewPager viewPager;
    private SliderAdapter sliderAdapter;
    private TextView tvPhienam,tvType,tvWord;
    /**
     * Position of the visible page in list. onPageSelected keeps it in step, and LoadArrow uses it
     * to work out the next page.
     */
    private int index;
    /**
     * Request and result pair for the icon picker. onActivityResult only reads the chosen icon
     * when both match.
     */
    public static final int RESULT_CODE_ICON = 101, REQUEST_CODE_ICON = 50;
    private final int REQ_CODE_SPEECH_INPUT = 200;
    /**
     * Null until the first voice click, and recreated on each one. onPageSelected and onDestroy
     * test it for null before destroying it.
     */
    private SpeechRecognizer mSpeechRecognizer;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    WordInterator wordInterator;
    MyVocabularyInterator myVocabularyInterator = null;
    private ArrayList<Word> list = new ArrayList<>();
    /**
     * The word that copy, add-vocabulary, scoring and mp3 deletion act on. It is first taken from
     * list at the start index, then replaced by page changes and by the adapter's copy-free
     * callbacks for vocabulary and voice.
     */
    public Word word = null;
    View InAddVocabulary;
    RecyclerView recyclerListGroup;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    /**
     * Drawable resource name for a new group. It is reset to a default each time the create popup
     * opens, replaced by the picker's result, and stored on the group when it is created.
     */
    String icon;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    /**
     * Button lắng nghe
     * */
    RelativeLayout rlVoiceError;
    /**
     * These voice views belong to the page whose voice button was clicked last. click_voice
     * assigns them, so they are null before the first voice click.
     */
    WebView webView_voice;
    TextView tvAlertText,tvPronuAlert2;
    ImageView ivLikeTo,ivLikeTo2,ivLikeTo3,ivLikeTo4,ivLikeTo5;
    /**
     * Player for the result sounds. It is replaced on each voice click and released in onDestroy.
     */
    MediaPlayer mp = null;
    /**
     * Popup create new group
     * */
    TextView tvTitle2,tvCreateCancel,tvCreateOk;
    /**
     * Rebuilt on every open by ShowPupopCreateVocabulary, and dismissed by cancel or by a
     * successful create.
     */
    PopupWindow popup_create_group_vocabulary = null;
    RelativeLayout rlCreateIcon,rlInWrap;
    ImageView ivCreateIcon;
    EditText edAddGroupVocabulary;
    RelativeLayout rlWrapAddCircle;
    ImageView ivIClose,ivIAdd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        myVocabularyInterator = new MyVocabularyInterator(this);
        wordInterator = new WordInterator(WordDetailActivity.this);
        // The intent must carry a bundle under WORD, holding the serialized word list under
        // objects and the start position under index. A missing bundle or an index outside the
        // list throws here.
        Bundle bundle = getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        word = list.get(index);
        // InitId must run first, because the slider setup and the status bar coloring both use the
        // views it looks up.
        InitId();
        LoadVieSlider();
        SetColorStatusBar();
        /*Banner ads*/
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(this.getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }

    private void LoadVieSlider() {
        // The adapter renders every word in list and reports each button press back through this
        // listener, together with that page's word.
        sliderAdapter = new SliderAdapter(this, list, new SliderAdapter.SliderAdapterListener() {
            @Override
            public void click_copy(Word word, int position) {
                Copy(word);
            }

            @Override
            public void click_vocabulary(Word word, int position) {
                WordDetailActivity.this.word = word;
                AddVocabulary();
            }

            @Override
            public void click_voice(Word word,int position,TextView tvAlertText,TextView tvPronuAlert2,RelativeLayout rlVoiceError,WebView webView_voice,
            ImageView ivLikeTo,ImageView ivLikeTo2,ImageView ivLikeTo3,ImageView ivLikeTo4,ImageView ivLikeTo5) {
                WordDetailActivity.this.word = word;
                WordDetailActivity.this.rlVoiceError = rlVoiceError;
                WordDetailActivity.this.webView_voice = webView_voice;
                WordDetailActivity.this.tvAlertText = tvAlertText;
                WordDetailActivity.this.tvPronuAlert2 = tvPronuAlert2;
                WordDetailActivity.this.ivLikeTo = ivLikeTo;
                WordDetailActivity.this.ivLikeTo2 = ivLikeTo2;
                WordDetailActivity.this.ivLikeTo3 = ivLikeTo3;
                WordDetailActivity.this.ivLikeTo4 = ivLikeTo4;
                WordDetailActivity.this.ivLikeTo5 = ivLikeTo5;

                // requestPermissions returns at once, so listening below starts in the same call
                // whatever the user answers.
                CheckPremisitionRecord();
                rlVoiceError.setVisibility(View.GONE);
                webView_voice.setVisibility(View.VISIBLE);
                tvPronuAlert2.setVisibility(View.GONE);
                tvAlertText.setText("Speak to check pronunciation");
                // A new recognizer and player are created on each voice click. They are replaced
                // by the next click, not reused: the previous ones are destroyed and released.
                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.destroy();
                }
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(WordDetailActivity.this);
                mSpeechRecognizer.setRecognitionListener(WordDetailActivity.this);
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();
                // Results arrive through this activity's RecognitionListener methods, not through
                // onActivityResult.
                askSpeechInput();
            }
        });
        viewPager.setAdapter(sliderAdapter);
        // The start page is set before the page listener is registered, so no onPageSelected call,
        // and no post hit, is made for it.
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps word and index pointed at the visible page, so copy, add-vocabulary,
                // scoring and the arrows act from the current word.
                WordDetailActivity.this.word = list.get(i);
                index = i;
                // The voice views and recognizer only exist once the voice button was used
                if (mSpeechRecognizer != null) {
                    rlVoiceError.setVisibility(View.VISIBLE);
                    webView_voice.setVisibility(View.GONE);
                    tvAlertText.setText("Touch to speak again");
                    mSpeechRecognizer.destroy();
                }
                // Each page change counts one post hit toward the interstitial rule in
                // trackPostHits.
                trackPostHits();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Arrow 1 steps back and arrow 2 steps forward, clamped to the ends of the list. With three
     * words, arrow 2 at index 2 stays at 2 and arrow 1 at 0 stays at 0. Setting the pager then
     * lets onPageSelected update word when the page actually changes.
     */
    private void LoadArrow(int arrow){
        if(arrow==1) {
            if (index > 0) {
                index = index - 1;
            } else {
                index = 0;
            }
        }else if(arrow==2){
            if(index==list.size()-1) {
                index = list.size()-1;
            }else if(index<list.size()-1) {
                index = index + 1;
            }
        }
        viewPager.setCurrentItem(index);
    }
    private void SetColorStatusBar() {
        // The theme color string goes through Color.parseColor, which throws
        // IllegalArgumentException for an unparseable value. The status bar is tinted only on
        // Lollipop and later; the header and body are tinted on every version.
        String sColor = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set status bar color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sColor));
        }
        rlTop.setBackgroundColor(Color.parseColor(sColor));
        rlMain.setBackgroundColor(Color.parseColor(sColor));
    }

    private void trackPostHits(){
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                // An interstitial is shown when video ads are on and the returned post count is a
                // multiple of 4 above 3. Counts of 4, 8 and 12 show one; counts of 5 to 7 do not.
                if(ads.getOpen_video()==1 && hits.getPost()>3 && hits.getPost()%4==0) {
                    InterstitiaAdmobUtils.getSharedInstance().showInterstitialAd(WordDetailActivity.this, new InterstitiaAdmobUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed(boolean isloaded) {
                            // When the AdMob interstitial reports it was not loaded, the Facebook
                            // interstitial is tried instead. Nothing follows either close.
                            if(!isloaded) {
                                InterstitiaFacebookUtils.getSharedInstance().showInterstitialAd(WordDetailActivity.this, new InterstitiaFacebookUtils.AdCloseListenerFb() {
                                    @Override
                                    public void onAdClosed() {

                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onErrorNoNetwork(Hits hits) {

            }
        });
    }

    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        ivClose = findViewById(R.id.ivClose);
        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        viewPager = findViewById(R.id.viewPager);
        ivArrow_1 = findViewById(R.id.ivArrow_1);
        ivArrow_2 = findViewById(R.id.ivArrow_2);
        ivClose.setOnClickListener(this);
        ivArrow_1.setOnClickListener(this);
        ivArrow_2.setOnClickListener(this);

        // InAddVocabulary is the group picker overlay. Its children are looked up inside it, and
        // its visibility is what AddVocabulary and ivIClose toggle.
        InAddVocabulary = this.findViewById(R.id.InAddVocabulary);
        rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);

        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivArrow_1:
                LoadArrow(1);
                break;
            case R.id.ivArrow_2:
                LoadArrow(2);
                break;
            case R.id.rlAddVocabulary:
                AddVocabulary();
                break;
            case R.id.ivIClose:
                if(InAddVocabulary.getVisibility()==View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                // The empty-state circle and the plus icon both open the same create popup.
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                // The current icon name goes out under ICON, and the choice comes back through
                // onActivityResult under REQUEST_CODE_ICON.
                Intent intent = new Intent(this, MyVocabularyIconActivity.class);
                intent.putExtra("ICON",icon);
                startActivityForResult(intent, REQUEST_CODE_ICON);
                break;
            case R.id.ivIAdd:
                ShowPupopCreateVocabulary();
                break;
            default:
                break;
        }
    }

    private void Copy(Word word) {
        // Places the word's text on the clipboard as plain text, replacing the previous clip, then
        // confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", word.getWord());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String sStatus = data.getStringExtra("STATUS");
                if (sStatus.equals("OK")) {
                    // Acts on the word field, so it deletes the stored mp3 of whichever page is
                    // visible when the result returns. data and its STATUS extra must be present
                    // on this path.
                    sliderAdapter.DeleteFileMp3Local(word);
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_ICON) {
            if (resultCode == RESULT_CODE_ICON) {
                icon = (String) data.getSerializableExtra("ICON");
                // The icon name is resolved as a drawable in this package. getIdentifier returns 0
                // when no drawable has that name.
                int drawableResourceId = this.getResources().getIdentifier(icon, "drawable", this.getPackageName());
                ivCreateIcon.setImageResource(drawableResourceId);
            }
        }else  if(requestCode==REQ_CODE_SPEECH_INPUT){
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first recognised string is logged, under tag T1.
                Log.d("T1",result.get(0));
            }
        }
    }
    private void LoadListGroupVocabulary() {
        // Groups load through a callback. With at least one group, the add circle is hidden and a
        // fresh adapter is attached; with none, only the circle is shown so the first group can be
        // created.
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> vocabularyGroups) {
                list_vocabulary_group = vocabularyGroups;
                if(list_vocabulary_group.size()>0){
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WordDetailActivity.this);
                    recyclerListGroup.setLayoutManager(linearLayoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(WordDetailActivity.this, vocabularyGroups, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int postion) {
                            // Reads the word field at click time, so the word filed is the one on
                            // the visible page or the one whose add button was pressed.
                            VocabularyWord vocabularyWord = new VocabularyWord(0,vocabularyGroup,null,null,word,"word",0);
                            myVocabularyInterator.AddWordVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // On success the overlay closes. On no network nothing happens
                                    // and it stays open.
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(WordDetailActivity.this,"Add vocabulary success",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean aBoolean) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);
                }else{
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> vocabularyGroup) {

            }
        });
    }
    private void AddVocabulary(){
        // Opening only from GONE keeps repeated taps from reloading the list while the overlay is
        // already showing.
        if(InAddVocabulary.getVisibility()==View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    private void AddGroupVocabulary() {
        String sName = edAddGroupVocabulary.getText().toString();
        // An empty name keeps the popup open and shows a toast. Any other name, even one made only
        // of spaces, is saved with the current icon.
        if(!sName.equals("") && sName.length()>0){
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(sName);
            vocabularyGroup.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    popup_create_group_vocabulary.dismiss();
                    // Reloading after a successful save makes the new group appear, and a
                    // non-empty list then replaces the empty-state circle.
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });
        }else {
            Toast.makeText(this,"Please fill out name field",Toast.LENGTH_SHORT).show();
        }
    }
    private void ShowPupopCreateVocabulary() {
        LayoutInflater inflater = getLayoutInflater();
        // A new layout is inflated for every popup, so the popup fields always refer to the newest
        // one.
        View view = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        tvTitle2 = view.findViewById(R.id.tvTitle);
        rlCreateIcon = view.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = view.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = view.findViewById(R.id.tvCreateCancel);
        tvCreateOk = view.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = view.findViewById(R.id.edAddGroupVocabulary);

        icon = "voca_29";

        //Action
        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");

        // Taps on these buttons go through onClick, which saves the group, dismisses the popup or
        // opens the icon picker.
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);
        popup_create_group_vocabulary = new PopupWindow(this);
        popup_create_group_vocabulary.setContentView(view);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        // Focusable so that the name field can take keyboard input.
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onReadyForSpeech(Bundle bundle) {
        // The listener callbacks before the result only log progress under tag T1.
        Log.d("T1","onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("T1","DANG NOI");
    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {
        Log.d("T1","END NOI");
    }

    @Override
    public void onError(int i) {
        Log.d("T1","ERROR");
        // Any recognizer error returns the clicked page to its retry state. The recognizer is left
        // in place until the next voice click or page change destroys it.
        rlVoiceError.setVisibility(View.VISIBLE);
        webView_voice.setVisibility(View.GONE);
        tvAlertText.setText("Touch to speak again");
    }

    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // An empty candidate list or an empty first candidate ends the session without a score.
        // Every branch destroys the recognizer, so each result ends the session.
        if(matches.size()>0){
            String str_check = matches.get(0).toString();
            if(str_check.length()>0){
                int status = 0;
                // Any of the up to five candidates that equals the word, ignoring case, scores 5
                // at once. str_check is always the first candidate, and the partial scoring below
                // uses it.
                for (int i = 0; i < matches.size(); i++){
                    String str = matches.get(i).toString();
                    if(word.getWord().toLowerCase().equals(str.toLowerCase())){
                        status = 5;
                        break;
                    }
                    str_check = matches.get(0).toString();
                }
                if(status==0 && str_check.length()>0){
                    // Score 0..5 by the share of characters matching at the same position
                    String[] wordSplit = word.getWord().split("");
                    String[] str_checkSplit = str_check.split("");
                    int matched = 0;
                    // With one array element per character, matched counts characters that match
                    // at the same index. Extra recognised characters are ignored and missing ones
                    // count as misses.
                    for (int i = 0; i < wordSplit.length; i++){
                        String word_character = wordSplit[i];
                        if(str_checkSplit.length>i){
                            String str_character = str_checkSplit[i];
                            if(str_character.toLowerCase().equals(word_character.toLowerCase())){
                                matched = matched + 1;
                            }
                        }
                    }
                    // Example: "apple" heard as "apply" gives 4 matches, so 4*5 = 20 and 20/5 =
                    // 4.0, rounding up to 4 ("Good!"). For "cat" heard as "cut", 10/3 = 3.33
                    // rounds up to 4. Since matched never exceeds the word length, the result
                    // stays within 0..5.
                    int sucess_total = matched*5;
                    status = (int) Math.ceil(sucess_total/(double) word.getWord().length());
                }
                Log.d("T1","" + status);
                // Scores 0 to 2 play the error sound and 3 to 5 the success sound. The labels
                // split the same way: Not good for 0 to 2, Good for 3 and 4, Excellent for 5.
                if(status<=2){
                    playBeepError();
                }else{
                    playBeepSuccess();
                }
                // The score is stored on the Word object and passed, with the five icon views of
                // the clicked page, to the adapter's LikeTo.
                word.setStatus(status);
                tvPronuAlert2.setVisibility(View.VISIBLE);
                if(status==5){
                    tvPronuAlert2.setTextColor(Color.parseColor("#50c93d"));
                    tvPronuAlert2.setText("Excellent!");
                }else if(status<=2){
                    tvPronuAlert2.setTextColor(Color.parseColor("#f43329"));
                    tvPronuAlert2.setText("Not good!");
                }else  if(status<=4){
                    tvPronuAlert2.setTextColor(Color.parseColor("#50c93d"));
                    tvPronuAlert2.setText("Good!");
                }
                sliderAdapter.LikeTo(word,ivLikeTo,ivLikeTo2,ivLikeTo3,ivLikeTo4,ivLikeTo5);
                webView_voice.setVisibility(View.GONE);
                rlVoiceError.setVisibility(View.VISIBLE);
                tvAlertText.setText("Touch to speak again");
                mSpeechRecognizer.destroy();
            }else{
                mSpeechRecognizer.destroy();
            }
        }else{
            mSpeechRecognizer.destroy();
        }
    }

    @Override
    public void onPartialResults(Bundle bundle) {

    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }

    private void askSpeechInput() {
        // Asks for up to five free-form candidates so onResults can look for an exact match among
        // them. The caller must have created mSpeechRecognizer and set the voice views first.
        rlVoiceError.setVisibility(View.GONE);
        webView_voice.setVisibility(View.VISIBLE);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "japanese.free.english.dictionary");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        mSpeechRecognizer.startListening(intent);
    }

    public void playBeepSuccess() {
        try {
            // A player that is still sounding is stopped and replaced before the asset loads.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            AssetFileDescriptor descriptor = getAssets().openFd("success.mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as playBeepSuccess, but with error.mp3.
     */
    public void playBeepError() {
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            AssetFileDescriptor descriptor = getAssets().openFd("error.mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer and player of the last voice click go with the screen.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        if (mp != null) {
            mp.release();
        }
    }

    private void CheckPremisitionRecord() {
        // Runtime permission checks apply above Lollipop MR1, that is Android 6.0 and later. Older
        // versions grant RECORD_AUDIO at install time.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ICON);
            }
        }
    }
}
