/*
 * Settings screen that connects its rows, buttons, color swatches and switches to one click
 * handler and one checked-change handler. Each branch either writes a preference through Session,
 * opens another screen, or starts an outside view or share intent. Clearing favorites or history
 * first opens a confirmation screen, and onActivityResult does the deletion through MainInterator
 * once it answers. The theme color is stored in Session and read back by SetColorStatusBar, which
 * repaints the status bar, the top bar and the swatch selection. A watched rewarded video turns
 * off the stored ad flags through AdsInterator.
 */
package japanese.free.english.dictionary.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.ads.Admob;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.MainInterator;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.utils.BaseSettup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;

public class SettingActivity extends MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    RelativeLayout rlWrapper,rlClearFavourite,rlClearHistory,rlRules,rlTellFiends,rlUsApp,rlFanpage,rlAboutWebsite,rlDictionary,rlPopupDict,rlDict1,rlDict2,rlTopBar,rlDownload;
    RelativeLayout rlBoxRate,rlRemoveAds,rlDisableAdsView,rlNotifications,rlColor;
    ImageView ivClose;
    TextView tvDictionary,tvBlue,tvGreen,tvRed;
    Button btnRateCancel,btnRateOk;
    Switch SwitchTab,SwitchNotifications;
    ProgressBar progress,progressBar;
    RelativeLayout rlContent;
    /**
     * Filled only in onRewarded, where the stored Ads record is loaded, edited and saved back.
     */
    Ads ads;

    MainInterator mainInterator;
    /**
     * Type tags sent to the confirmation screen as the TYPE extra and read back from its result to
     * tell which data to delete. They are compared with equals, so only their text matters.
     */
    public static String RESET_HISTORY = "RESET_HISTORY";
    public static String RESET_FAVORITES = "RESET_FAVORITES";
    public static String DOWNLOAD_DB = "DOWNLOAD_DB";
    public static String DONATE = "DONATE";

    /**
     * Request code for the color picker. Its answer is applied only when the picker returns
     * RESULT_CODE_COLOR (201); any other result code leaves the theme unchanged.
     */
    public static int REQUEST_CODE_COLOR = 200;
    public static int RESULT_CODE_COLOR =201;

    Admob admob = null;
    AdsInterator adsInterator = null;
    BaseSettup baseSettup;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Views must be bound first, because SetColorStatusBar paints rlTopBar and marks the
        // swatches.
        InitID();
        SetColorStatusBar();
        // Both helpers must exist before the disable-ads row is tapped, because that click path
        // uses them.
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        // InitID has already attached the listeners. If the stored value differs from the layout
        // default, this setChecked fires onCheckedChanged, which writes the same value back to
        // Session.
        SwitchTab.setChecked(Session.getTabConfig(SettingActivity.this));
        SwitchNotifications.setChecked(Session.getNotificationsSwitch(SettingActivity.this));
        mainInterator = new MainInterator(SettingActivity.this);
        baseSettup = new BaseSettup(SettingActivity.this);
        // Footer banner for this screen, using the ads_2 unit string and placed with rlWrapper and
        // rlContent.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);

    }

    /**
     * Reads the stored theme color and applies it to the status bar and the top bar, then marks at
     * most one of the three swatches. The status bar is colored only on Lollipop and later, since
     * setStatusBarColor needs that API, and it shows only with translucent status cleared and
     * system bar backgrounds drawn. A color from the picker that matches none of the three hex
     * codes leaves all swatches unselected.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(SettingActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));

        // For example, "#48c5cd" is what ChangeColorTheme stores for green, so only tvGreen ends
        // up selected.
        if(color.equals("#025197")){
            tvBlue.setSelected(true);
            tvRed.setSelected(false);
            tvGreen.setSelected(false);
        }else if(color.equals("#48c5cd")){
            tvBlue.setSelected(false);
            tvRed.setSelected(false);
            tvGreen.setSelected(true);
        }else if(color.equals("#ee3044")){
            tvBlue.setSelected(false);
            tvRed.setSelected(true);
            tvGreen.setSelected(false);
        }else{
            tvBlue.setSelected(false);
            tvRed.setSelected(false);
            tvGreen.setSelected(false);
        }
    }

    private void InitID() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);

        ivClose = findViewById(R.id.ivClose);
        rlRemoveAds = findViewById(R.id.rlRemoveAds);
        rlDisableAdsView = findViewById(R.id.rlDisableAdsView);
        rlClearFavourite = findViewById(R.id.rlClearFavourite);
        rlClearHistory = findViewById(R.id.rlClearHistory);
        rlRules= findViewById(R.id.rlRules);
        rlTellFiends = findViewById(R.id.rlTellFiends);
        rlUsApp= findViewById(R.id.rlUsApp);
        rlFanpage= findViewById(R.id.rlFanpage);
        rlBoxRate = findViewById(R.id.rlBoxRate);
        btnRateCancel = findViewById(R.id.btnRateCancel);
        btnRateOk = findViewById(R.id.btnRateOk);
        rlAboutWebsite=  findViewById(R.id.rlAboutWebsite);
        rlDictionary=  findViewById(R.id.rlDictionary);
        rlPopupDict=  findViewById(R.id.rlPopupDict);
        rlDict1=  findViewById(R.id.rlDict1);
        rlDict2=  findViewById(R.id.rlDict2);
        tvDictionary = findViewById(R.id.tvDictionary);
        tvBlue = findViewById(R.id.tvBlue);
        tvGreen = findViewById(R.id.tvGreen);
        tvRed = findViewById(R.id.tvRed);
        rlTopBar = findViewById(R.id.rlTopBar);
        SwitchTab = findViewById(R.id.SwitchTab);
        SwitchNotifications = findViewById(R.id.SwitchNotifications);
        rlDownload =  findViewById(R.id.rlDownload);
        progress =  findViewById(R.id.progress);
        rlColor=  findViewById(R.id.rlColor);


        // The other-apps row is hidden, so its listener below matters only if the row is shown
        // again.
        rlUsApp.setVisibility(View.GONE);

        ivClose.setOnClickListener(this);
        rlRemoveAds.setOnClickListener(this);
        rlDisableAdsView.setOnClickListener(this);
        rlClearFavourite.setOnClickListener(this);
        rlClearHistory.setOnClickListener(this);
        rlRules.setOnClickListener(this);
        rlTellFiends .setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlFanpage.setOnClickListener(this);
        btnRateCancel.setOnClickListener(this);
        btnRateOk.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlDictionary.setOnClickListener(this);
        rlPopupDict.setOnClickListener(this);
        rlDict1 .setOnClickListener(this);
        rlDict2.setOnClickListener(this);
        tvBlue.setOnClickListener(this);
        tvGreen.setOnClickListener(this);
        tvRed.setOnClickListener(this);
        SwitchTab.setOnCheckedChangeListener(this);
        SwitchNotifications.setOnCheckedChangeListener(this);
        rlDownload.setOnClickListener(this);
        rlColor.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The branch is chosen by view id. Ids not listed here fall through with no effect.
        int id = view.getId();
        if(id == R.id.ivClose){
            finish();
        }else if(id == R.id.btnRateCancel){
            rlBoxRate.setVisibility(View.GONE);
        }else if(id == R.id.btnRateOk){
            // Opens this app's store listing in whichever app handles the link.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=japanese.free.english.dictionary");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }else if(id == R.id.rlRemoveAds){

        }else if(id == R.id.rlClearFavourite){
            ResetFavorites();
        }else if(id == R.id.rlClearHistory){
            ResetHistory();
        }else if(id == R.id.rlUsApp){
            Intent intent = new Intent(SettingActivity.this, UsAppActivity.class);
            startActivity(intent);
        }else if(id == R.id.rlTellFiends){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=japanese.free.english.dictionary");
            sendIntent.setType("text/plain");
            // The chooser has an empty title and lists the apps that accept plain text.
            startActivity(Intent.createChooser(sendIntent, ""));
        }else if(id == R.id.rlFanpage){

            Intent intent;
            try {
                // getPackageInfo throws when the named package is not installed. The catch then
                // picks the web link instead of the app link.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000001"));
            }catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/wordbookpage"));
            }
            startActivity(intent);

        }else if(id == R.id.rlAboutWebsite){
            Uri uri = Uri.parse("http://www.wordbook.example");
            Intent goToWebsite = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToWebsite);
        }else if(id == R.id.rlRules){
            Intent intent = new Intent(SettingActivity.this, RulesActivity.class);
            startActivity(intent);
        }else if(id == R.id.rlDisableAdsView){
            // The spinner stays visible until one of the Admob callbacks in DisableAdsClick hides
            // it.
            baseSettup.SetRewardedVideo();
            progress.setVisibility(View.VISIBLE);
            DisableAdsClick();
        }else if(id == R.id.rlDictionary){
            // Both the row and the popup itself toggle the popup, so tapping the popup closes it.
            // Choosing rlDict1 or rlDict2 only changes the label and leaves the popup as it is.
            ShowHideDict();
        }else if(id == R.id.rlPopupDict){
            ShowHideDict();
        }else if(id == R.id.rlDict1){
            tvDictionary.setText(getResources().getString(R.string.dict_11));
        }else if(id == R.id.rlDict2){
            tvDictionary.setText(getResources().getString(R.string.dict_22));
        }else if(id == R.id.tvBlue){
            ChangeColorTheme("blue");
        }else if(id == R.id.tvGreen){
            ChangeColorTheme("green");
        }else if(id == R.id.tvRed){
            ChangeColorTheme("red");
        }else if(id == R.id.rlDownload){
            DownloadData();
        }else if(id == R.id.rlColor){
            Intent intent = new Intent(SettingActivity.this, ColorActivity.class);
            // The answer arrives in onActivityResult under REQUEST_CODE_COLOR.
            startActivityForResult(intent, REQUEST_CODE_COLOR);
        }
    }

    /**
     * Only asks for confirmation; nothing is deleted here. Favorites and history share request
     * code 456, and the TYPE extra (RESET_FAVORITES here) is what onActivityResult uses to tell
     * them apart, so the confirmation screen must send it back.
     */
    private void ResetFavorites() {
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", RESET_FAVORITES);
        startActivityForResult(intent, 456);
    }

    /**
     * Same flow as ResetFavorites, with TYPE set to RESET_HISTORY.
     */
    private void ResetHistory() {
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", RESET_HISTORY);
        startActivityForResult(intent, 456);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here; the STATUS extra decides what happens.
        if(requestCode == 456){
            // If the dialog is left without a result, data or one of its extras is null. The
            // NullPointerException then lands in the catch, so nothing is deleted and no toast is
            // shown.
            try{
                String type = data.getStringExtra("TYPE");
                String resultNotification = data.getStringExtra("STATUS");
                if(resultNotification.equals("OK")){
                    if(type.equals(RESET_FAVORITES)){
                        mainInterator.DeleteAllFavorites();
                        Toast.makeText(SettingActivity.this,"Success",Toast.LENGTH_SHORT).show();
                    }else if(type.equals(RESET_HISTORY)){
                        mainInterator.DeleteAllHistory();
                        Toast.makeText(SettingActivity.this,"Success",Toast.LENGTH_SHORT).show();
                    }else if(type.equals(DOWNLOAD_DB)){

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(requestCode == REQUEST_CODE_COLOR){
            if(resultCode == RESULT_CODE_COLOR){
               // The color comes back as a serializable extra cast to String and is stored as
               // given. SetColorStatusBar parses it later, so it must be in a form
               // Color.parseColor accepts, such as "#RRGGBB".
               String color = (String) data.getSerializableExtra("COLOR");
               Session.setColorTheme(SettingActivity.this,color);
               SetColorStatusBar();
            }
        }
    }

    /**
     * Maps a swatch name to its hex code, stores it and repaints. For example, "red" gives
     * "#ee3044", which SetColorStatusBar then shows with tvRed selected. Only the three names
     * passed by onClick are handled.
     */
    private void ChangeColorTheme(String color) {
        String colorTheme = "";
        if(color.equals("blue")){
            colorTheme = "#025197";
        }else if(color.equals("green")){
            colorTheme = "#48c5cd";
        }else if(color.equals("red")){
            colorTheme = "#ee3044";
        }
        Session.setColorTheme(SettingActivity.this,colorTheme);
        SetColorStatusBar();

    }

    private void DownloadData() {

    }

    private void DisableAds() {

    }

    /**
     * Flips rlPopupDict between VISIBLE and GONE. An INVISIBLE popup counts as hidden and is made
     * visible.
     */
    private void ShowHideDict() {
        if(rlPopupDict.getVisibility() == View.VISIBLE){
            rlPopupDict.setVisibility(View.GONE);
        }else{
            rlPopupDict.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id =  compoundButton.getId();
        if(R.id.SwitchTab == id){
            Session.setTabConfig(SettingActivity.this, b);
        }else if(R.id.SwitchNotifications == id){
            Session.setNotificationsSwitch(SettingActivity.this, b);
        }
    }

    /**
     * Each of the four callbacks hides the spinner shown by the click, so it goes away whether the
     * video loads, fails, is closed or pays out. Only onRewarded changes state: it loads the
     * stored Ads record, sets its video and footer-banner flags to 0 and saves it through
     * AdsInterator.
     */
    private void DisableAdsClick() {
        admob.SetRewardedVideo(getResources().getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(SettingActivity.this, "Close Ads", Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad() {
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onRewarded() {
                progress.setVisibility(View.GONE);
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(SettingActivity.this,"Disable Ads Success",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
