/*
 * Drives a swipeable pager of word cards, one page per Word in a shared list. Each card shows the
 * word, its UK and US spellings, a five-icon rating taken from the word's status, a favourite
 * toggle and audio controls. Pronunciation taps go through Spelling, which plays a stored mp3 from
 * external storage when it is present and readable, and otherwise streams it from the remote mp3
 * folder when a network is up. Save taps go through CallDownload, which points the adapter's
 * shared download fields at the tapped card before starting a DownloadTask; the delegate callbacks
 * onStart, onUpdate, onSuccess and onFailure then drive that card's progress ring and saved
 * marker. Copy, add-to-vocabulary and retry-voice taps are handed to the SliderAdapterListener
 * along with the card's word and position.
 */
package japanese.free.english.dictionary.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.listener.OpenMp3AsyncTask;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.utils.DownloadTask;
import japanese.free.english.dictionary.utils.DownloadTaskDelegate;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.PermissionUtils;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Each page key is the inflated card view itself: instantiateItem returns the view, and
 * isViewFromObject and destroyItem treat the key as that same view. The download fields declared
 * further down hold one card at a time, so download progress appears only on the card whose save
 * button was tapped last.
 */
public class SliderAdapter extends PagerAdapter implements DownloadTaskDelegate {
    Context context;
    LayoutInflater layoutInflater;
    private SliderAdapterListener listener;
    /**
     * The constructor replaces this with its argument rather than copying it, so edits to the
     * caller's list show here; the pager re-reads the size only when it is told of a change.
     */
    ArrayList<Word> list = new ArrayList<>();
    AnimationDrawable waveAnimation = null;
    /**
     * Written when CallDownload offers to delete a saved file; DeleteFileMp3Local takes its word
     * as an argument rather than reading this field.
     */
    Word word = null;
    /**
     * Created once per adapter and shared by every page to read and store the favourite flag.
     */
    private WordInterator wordInterator;

    /**
     * The context is cast to Activity for permission requests, downloads on API 23 and above, and
     * the delete confirmation, so those paths need an Activity here.
     */
    public SliderAdapter(Context context, ArrayList<Word> list, SliderAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        wordInterator = new WordInterator(context);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives a pager with no pages.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the inflated view, so an identity comparison decides the
        // match; the cast requires the layout root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.adapter_viewpager_slider, container, false);
        final Word word = list.get(position);
        RelativeLayout rlCopy = view.findViewById(R.id.rlCopy);
        RelativeLayout rlLike = view.findViewById(R.id.rlLike);
        final RelativeLayout rlSa = view.findViewById(R.id.rlSa);
        final ImageView ivSa = view.findViewById(R.id.ivSa);
        final RelativeLayout rlPopupDownMp3 = view.findViewById(R.id.rlPopupDownMp3);
        final RingProgressBar progress_bar_download = view.findViewById(R.id.progress_bar_download);
        RelativeLayout rlAddVocabulary = view.findViewById(R.id.rlAddVocabulary);
        final ImageView ivLike = view.findViewById(R.id.ivLike);
        RelativeLayout rlSearchDictionary = view.findViewById(R.id.rlSearchDictionary);
        TextView tvPronuciationWord = view.findViewById(R.id.tvPronuciationWord);
        TextView tvPronuciationSpelling = view.findViewById(R.id.tvPronuciationSpelling);
        TextView tvPronuciationSpellingUs = view.findViewById(R.id.tvPronuciationSpellingUs);

        final TextView tvAlertText = view.findViewById(R.id.tvAlertText);
        final TextView tvPronuAlert2 = view.findViewById(R.id.tvPronuAlert2);

        RelativeLayout rlSpeakerUk = view.findViewById(R.id.rlSpeakerUk);
        RelativeLayout rlSpeakerUs = view.findViewById(R.id.rlSpeakerUs);
        final ImageView ivSpeakerUk = view.findViewById(R.id.ivSpeakerUk);
        final ImageView ivSpeakerUs = view.findViewById(R.id.ivSpeakerUs);
        final ProgressBar progressBarSpeakerUk = view.findViewById(R.id.progressBarSpeakerUk);
        final ProgressBar progressBarSpeakerUs = view.findViewById(R.id.progressBarSpeakerUs);

        final RelativeLayout rlVoiceError = view.findViewById(R.id.rlVoiceError);

        // The pronunciation web view starts hidden, loaded with a bundled page, while the retry
        // banner is shown; click_voice receives both, together with the rating icons, so the
        // listener can swap them.
        final WebView webviewPron = view.findViewById(R.id.webviewPron);
        webviewPron.loadUrl("file:///android_asset/html/voice.html");
        webviewPron.setVerticalScrollBarEnabled(false);
        webviewPron.setHorizontalScrollBarEnabled(false);
        webviewPron.setVisibility(View.GONE);

        rlVoiceError.setVisibility(View.VISIBLE);
        tvAlertText.setText("Touch to speak again");
        tvAlertText.setVisibility(View.VISIBLE);
        tvPronuAlert2.setVisibility(View.GONE);


        final ImageView ivLikeTo = view.findViewById(R.id.ivLikeTo);
        final ImageView ivLikeTo2 = view.findViewById(R.id.ivLikeTo2);
        final ImageView ivLikeTo3 = view.findViewById(R.id.ivLikeTo3);
        final ImageView ivLikeTo4 = view.findViewById(R.id.ivLikeTo4);
        final ImageView ivLikeTo5 = view.findViewById(R.id.ivLikeTo5);
        // Rating icons are set from the word's status before any interaction; see LikeTo for how a
        // status maps to selected icons.
        LikeTo(word, ivLikeTo, ivLikeTo2, ivLikeTo3, ivLikeTo4, ivLikeTo5);

        tvPronuciationWord.setText(word.getWord());
        tvPronuciationSpelling.setText(word.getSpelling_uk());
        tvPronuciationSpellingUs.setText(word.getSpelling_us());

        rlSearchDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the whole list plus this position inside the WORD
                // bundle, so it opens on the same word; each Word must be serializable for the
                // intent to be delivered.
                Intent intent = new Intent(context, WordCambridgeDetailActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("objects", list);
                args.putInt("index", position);
                intent.putExtra("WORD", args);
                context.startActivity(intent);
            }
        });

        // Marks ivSa selected when a saved UK mp3 exists; rlSa's handler later reads that state to
        // choose between downloading and deleting.
        CheckExistFileMp3Local(word, ivSa);


        // The favourite icon takes whatever Boolean the lookup reports; the no-network callback
        // leaves the icon unchanged.
        wordInterator.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean responeData) {
                ivLike.setSelected(responeData);
            }

            @Override
            public void onErrorNoNetwork(Boolean Error) {

            }
        });

        rlCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_copy(word, position);
            }
        });

        rlAddVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_vocabulary(word, position);
            }
        });

        rlVoiceError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_voice(word, position, tvAlertText, tvPronuAlert2, rlVoiceError, webviewPron, ivLikeTo, ivLikeTo2, ivLikeTo3, ivLikeTo4, ivLikeTo5);
            }
        });

        rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is sent as 1 when selected and 0 otherwise, and the icon
                // then shows the Boolean the callback returns, so the stored result, not the tap
                // itself, decides the final look.
                boolean like = false;
                if (ivLike.isSelected()) {
                    like = true;
                }
                wordInterator.SetFavourite(word.getId(), like ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean responeData) {
                        ivLike.setSelected(responeData);
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean Error) {

                    }
                });
            }
        });

        rlSa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this card's views so the shared download fields point at this card before
                // any task callback arrives.
                CallDownload(word, ivSa, progress_bar_download, rlPopupDownMp3);
            }
        });

        rlSpeakerUk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "bre" selects the UK audio and "ame" the US audio in Spelling; any other code
                // plays nothing.
                Spelling(word, "bre", ivSpeakerUk, progressBarSpeakerUk);
            }
        });
        rlSpeakerUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spelling(word, "ame", ivSpeakerUs, progressBarSpeakerUs);
            }
        });

        // PagerAdapter expects the adapter itself to attach each page, so the view is added before
        // it is returned.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view given as the key; the cast matches the LinearLayout rule in
        // isViewFromObject.
        container.removeView((LinearLayout) object);
    }

    /**
     * Plays the UK or US mp3 for the word. An empty file name shows "Empty". A file present in
     * external storage's japanese.english folder plays from disk when read/write permission is
     * granted. Otherwise the same name is fetched from the remote mp3 folder if a network is
     * present. Only the external-storage copy is checked here, so a copy held only under
     * getFilesDir, which CheckExistFileMp3Local also counts, takes the remote path. Any exception,
     * such as a null file name failing on length, is printed and the tap does nothing further.
     */
    private void Spelling(Word word, String audio, ImageView ivSpeaker, ProgressBar progressBarSpeaker) {
        try {
            String file_url;
            if (audio.equals("bre")) {
                if (word.getAudio_uk().length() > 0) {
                    file_url = word.getAudio_uk();
                    // The local path joins the external storage root, the japanese.english folder
                    // and the audio name; a name a.mp3 gives root/japanese.english/a.mp3.
                    File f = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + file_url);
                    if (f.exists()) {
                        if (PermissionUtils.isGrantExternalRW(context)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            // This local shadows the unused field of the same name. Each listener
                            // keeps its own animation for Success and PlayDone. PlayDone also
                            // comes after a failed prepare, so it shows the icon again.
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            // While playing, the speaker grows to a 22 by 22 dp square: at density
                            // 2.0 that is 44 by 44 pixels, and int truncation turns density 1.5
                            // into 33 by 33.
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                    (int) (22 * context.getResources().getDisplayMetrics().density),
                                    (int) (22 * context.getResources().getDisplayMetrics().density)
                            );
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams1);

                            String fileUrlLocal = f.getAbsolutePath();
                            // Start hides the icon behind the spinner, Success shows the icon and
                            // starts the wave, and PlayDone stops the wave and restores the bre
                            // icon at 22 by 20 dp, which is 44 by 40 pixels at density 2.0.
                            new OpenMp3AsyncTask(context, fileUrlLocal, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarSpeaker.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (20 * context.getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams1);
                                }
                            }).execute();
                        } else {
                            // Without permission the stored file is not read, and nothing is
                            // streamed in its place either.
                            Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no saved file, the audio is streamed only if NetworkUtils reports a
                        // connection; otherwise the no_network text is shown.
                        if (NetworkUtils.hasNetWork(context)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                    (int) (22 * context.getResources().getDisplayMetrics().density),
                                    (int) (22 * context.getResources().getDisplayMetrics().density)
                            );
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams1);

                            // The remote address is the fixed mp3 folder plus the same file name
                            // used for the local path, so downloading and streaming one word refer
                            // to the same name.
                            String fileUrlRemote = "http://audio.example/resources/cambridge/japanese/mp3/" + word.getAudio_uk();
                            new OpenMp3AsyncTask(context, fileUrlRemote, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarSpeaker.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (20 * context.getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams1);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (audio.equals("ame")) {
                if (word.getAudio_us().length() > 0) {
                    file_url = word.getAudio_us();
                    File f = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + file_url);
                    if (f.exists()) {
                        if (PermissionUtils.isGrantExternalRW(context)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                    (int) (22 * context.getResources().getDisplayMetrics().density),
                                    (int) (22 * context.getResources().getDisplayMetrics().density)
                            );
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams1);

                            String fileUrlLocal = f.getAbsolutePath();
                            new OpenMp3AsyncTask(context, fileUrlLocal, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarSpeaker.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (20 * context.getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams1);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(context)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                    (int) (22 * context.getResources().getDisplayMetrics().density),
                                    (int) (22 * context.getResources().getDisplayMetrics().density)
                            );
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams1);

                            String fileUrlRemote = "http://audio.example/resources/cambridge/japanese/mp3/" + word.getAudio_us();
                            new OpenMp3AsyncTask(context, fileUrlRemote, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarSpeaker.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarSpeaker.setVisibility(View.GONE);
                                    waveAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (20 * context.getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams1);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Failures are only logged; the user gets no toast for them.
            e.printStackTrace();
        }


    }


    /**
     * Handles a tap on the save button. It rebinds the shared download fields to the tapped card
     * and resets progress. It then starts a download of the UK mp3 when ivSaIn is unselected, or
     * asks for delete confirmation when it is selected. A word with a null or empty UK audio name
     * only shows the no_spelling toast.
     */
    public void CallDownload(Word word, ImageView ivSaIn, RingProgressBar progress_bar_downloadIn, RelativeLayout rlPopupDownMp3In) {
        ivSa = ivSaIn;
        progress_bar_download = progress_bar_downloadIn;
        rlPopupDownMp3 = rlPopupDownMp3In;
        progressdow = 0;
        is_download = false;
        if (word.getAudio_uk() != null && !word.getAudio_uk().equals("")) {
            // Two slots are allocated but only slot 0 is filled with the UK name, and the loops
            // below skip null slots, so each tap starts one DownloadTask.
            String[] fileName = new String[2];
            if (!word.getAudio_uk().equals("")) {
                fileName[0] = word.getAudio_uk();
            }

            if (!ivSaIn.isSelected()) {
                // On API 23 and above (LOLLIPOP_MR1 is 22) write permission is checked at run
                // time; below that the download starts directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Without permission, this tap only requests it with code 99, after an
                    // explanatory dialog when the system says a rationale is due; the user must
                    // tap again once permission is granted.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder alertDialogBuild = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            alertDialogBuild.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            alertDialogBuild.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });

                            AlertDialog alert = alertDialogBuild.create();
                            alert.show();
                        } else {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {
                        if (fileName.length > 0) {
                            for (int ie = 0; ie < fileName.length; ie++) {
                                String fileNamePath = fileName[ie];
                                // Unfilled slots have no audio file to fetch
                                if (fileNamePath == null) {
                                    continue;
                                }
                                String fileNameUrl = "http://audio.example/resources/cambridge/japanese/mp3/" + fileName[ie];
                                // Each task gets type 1, the file name to save under and this
                                // adapter as its delegate, so progress and results arrive in
                                // onStart, onUpdate, onSuccess and onFailure.
                                downloadTask = new DownloadTask((Activity) context, 1, fileNamePath, this);
                                downloadTask.execute(fileNameUrl);
                            }
                        }
                    }
                } else {
                    if (fileName.length > 0) {
                        for (int ie = 0; ie < fileName.length; ie++) {
                            String fileNamePath = fileName[ie];
                            if (fileNamePath == null) {
                                continue;
                            }
                            String fileNameUrl = "http://audio.example/resources/cambridge/japanese/mp3/" + fileName[ie];
                            // Below API 23 the context is passed without the Activity cast used in
                            // the branch above.
                            downloadTask = new DownloadTask(context, 1, fileNamePath, this);
                            downloadTask.execute(fileNameUrl);
                        }
                    }
                }
            } else {
                // Remembered so the delete can reach this card's marker after the confirmation
                // screen returns; request code 456 identifies that result to the host activity.
                this.word = word;
                ivSaDelete = ivSaIn;
                Intent intentComment = new Intent(context, ConfirmNotification2Activity.class);
                intentComment.putExtra("TITLE", context.getResources().getString(R.string.notification));
                intentComment.putExtra("DESCRIPTION", context.getResources().getString(R.string.want_delete_file));
                intentComment.putExtra("BTN_OK", context.getResources().getString(R.string.confirm));
                intentComment.putExtra("TYPE", "");
                ((Activity) context).startActivityForResult(intentComment, 456);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared download state: CallDownload sets it for the card tapped last and the delegate
     * callbacks read it, so every running task reports to that card.
     */
    private RingProgressBar progress_bar_download;
    /**
     * Created in onStart and used by onUpdate to move progress onto the thread that ran onStart.
     */
    private Handler mHandlerDow;
    /**
     * Holds the latest percent from onUpdate; CallDownload resets it to 0, and the handler copies
     * it to the ring.
     */
    private int progressdow = 0;
    private DownloadTask downloadTask = null;
    /**
     * True between onStart and onSuccess or onFailure; the handler skips updates once it is false,
     * so a late message cannot move the ring after the download ends.
     */
    boolean is_download = false;
    ImageView ivSa;
    RelativeLayout rlPopupDownMp3;

    @Override
    public void onFailure(int id, int type, String error) {
        // Nothing was saved: the popup and ring go, and ivSa stays cleared from onStart.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(int id, int type) {
        // The saved marker is cleared while the file is being written and is set again only in
        // onSuccess.
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        // Built here, so onUpdate needs onStart to have run first. The Handler binds to the looper
        // of the thread that calls onStart, and message 0 tells it to copy progressdow into the
        // ring.
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (is_download) {
                        progress_bar_download.setProgress(progressdow);
                        progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public void onSuccess(int id, int type, File file) {
        // Clears the running flag first so pending handler messages are ignored, then hides the
        // popup and marks the word's mp3 as saved.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(context, context.getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdate(int id, int type, final int percel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percel);
                progressdow = percel;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Selects ivSaIn when the UK mp3 exists under external storage or under the app's files
     * folder, checked in that order, and clears it when neither holds the file. An empty UK name
     * leaves the view's state unchanged.
     */
    private void CheckExistFileMp3Local(Word word, ImageView ivSaIn) {
        String file_url;
        File f;

        if (!word.getAudio_uk().equals("")) {
            file_url = word.getAudio_uk();
            f = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + file_url);
            if (f.exists()) {
                ivSaIn.setSelected(true);
            } else {
                File mp3 = new File(context.getFilesDir().getAbsolutePath() + "/japanese.english/" + file_url);
                if (mp3.exists()) {
                    ivSaIn.setSelected(true);
                } else {
                    ivSaIn.setSelected(false);
                }
            }
        }

    }

    ImageView ivSaDelete;

    /**
     * Removes the saved UK mp3 for word, trying the external-storage copy first and the
     * files-folder copy only if that delete fails. The marker in ivSaDelete, which CallDownload's
     * delete branch sets, is cleared when either delete succeeds. If neither file is deleted the
     * marker stays selected, and without read/write permission only a toast is shown.
     */
    public void DeleteFileMp3Local(Word word) {
        if (PermissionUtils.isGrantExternalRW(context)) {
            String file_url;
            File f;
            if (!word.getAudio_uk().equals("")) {
                file_url = word.getAudio_uk();
                f = new File(Environment.getExternalStorageDirectory() + "/japanese.english/" + file_url);
                if (f.delete()) {
                    ivSaDelete.setSelected(false);
                } else {
                    File mp3 = new File(context.getFilesDir().getAbsolutePath() + "/japanese.english/" + file_url);
                    if (mp3.delete()) {
                        ivSaDelete.setSelected(false);
                    }
                }
            } else {
                // With no UK name no file can exist, so the marker is simply cleared.
                ivSaDelete.setSelected(false);
            }
        } else {
            Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the five rating icons from the word's status: status n selects the first n icons and
     * clears the rest, so status 3 selects the first three and clears the fourth and fifth. A
     * status outside 0 to 5 leaves every icon as it was.
     */
    public void LikeTo(Word word, ImageView ivLikeTo, ImageView ivLikeTo2, ImageView ivLikeTo3, ImageView ivLikeTo4, ImageView ivLikeTo5) {
        if (word.getStatus() == 0) {
            ivLikeTo.setSelected(false);
            ivLikeTo2.setSelected(false);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (word.getStatus() == 1) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(false);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (word.getStatus() == 2) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(false);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (word.getStatus() == 3) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(false);
            ivLikeTo5.setSelected(false);
        } else if (word.getStatus() == 4) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(true);
            ivLikeTo5.setSelected(false);
        } else if (word.getStatus() == 5) {
            ivLikeTo.setSelected(true);
            ivLikeTo2.setSelected(true);
            ivLikeTo3.setSelected(true);
            ivLikeTo4.setSelected(true);
            ivLikeTo5.setSelected(true);
        }
    }

    /**
     * Callbacks for the taps the adapter does not handle itself. Each receives the card's word and
     * position, and click_voice also receives that card's banner texts, web view and rating icons
     * so the listener can update the card in place.
     */
    public static abstract class SliderAdapterListener {
        public abstract void click_copy(Word word, int position);

        public abstract void click_vocabulary(Word word, int position);

        public abstract void click_voice(Word word, int position, TextView tvAlertText, TextView tvPronuAlert2, RelativeLayout rlVoiceError, WebView webviewPron, ImageView ivLikeTo, ImageView ivLikeTo2, ImageView ivLikeTo3, ImageView ivLikeTo4, ImageView ivLikeTo5);

    }
}
