/*
 * Shows one thesaurus entry from a list passed in the "WORD" bundle, with previous and next
 * buttons to move through that list, a favourite toggle, and a panel for adding the entry to a
 * vocabulary group or creating a new group. LoadContent is the single place that shows
 * list[index]. It updates the navigation buttons, asks the presenter for the favourite state and
 * the entry's content, and keeps the page hidden behind the progress bar until ResultDetail
 * renders it. The add panel loads the groups each time it opens. The create-group popup gets its
 * icon from MyVocabularyIconActivity through onActivityResult.
 */
package japanese.free.english.dictionary.view.thesaurus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.VocabularyGroup2Adapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.presenter.ThesaurusDetailPresenter;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.view.myvocabulary.MyVocabularyIconActivity;

import java.util.ArrayList;

/**
 * A thesaurus entry, opened with the bundle "WORD" ("objects", "index", "type"): its page, previous
 * and next entry of the list, favourite, and adding it to a vocabulary group.
 */
public class ThesaurusDetailActivity extends MyActivity implements ThesaurusDetailView, View.OnClickListener {

    TextView tvPrev, tvNext;
    ProgressBar progressBar;
    ImageView ivClose, ivPrev, ivNext, ivLike, ivCreateIcon;
    RelativeLayout rlLike, rlPrev, rlNext, rlAddVocabulary;
    TextView tvTitle2, tvCreateCancel, tvCreateOk;
    EditText edAddGroupVocabulary;
    RelativeLayout rlCreateIcon;
    WebView webView;

    /**
     * The entry on screen, set from list.get(index) on every LoadContent; the favourite,
     * add-to-group and detail calls all use it.
     */
    Thesaurus thesaurus;
    /**
     * Drawable name for a new group; it is reset to "voca_29" each time the create popup opens.
     */
    String icon;
    ThesaurusDetailPresenter thesaurusDetailPresenter;
    ArrayList<Thesaurus> list;
    /**
     * Position in list. Only the previous and next buttons change it, and they are made
     * unclickable at the ends.
     */
    int index;
    MyVocabularyInterator myVocabularyInterator = null;

    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    View InAddVocabulary;
    RelativeLayout rlInWrap, rlWrapAddCircle;
    ImageView ivIClose;
    RecyclerView recyclerListGroup;
    ImageView ivIAdd;

    /**
     * These match MyVocabularyIconActivity's values, so its result is recognised here.
     */
    public static final int REQUEST_CODE_ICON = 50;
    public static final int RESULT_CODE_ICON = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesaurus_detail);

        Bundle bundle = getIntent().getBundleExtra("WORD");
        // An unchecked cast: the sender must put an ArrayList of Thesaurus under "objects".
        list = (ArrayList<Thesaurus>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        InitID();
        thesaurusDetailPresenter = new ThesaurusDetailPresenter(this, this);
        myVocabularyInterator = new MyVocabularyInterator(this);

        LoadContent();
    }

    private void LoadContent() {
        // Everything is derived again from index, so previous and next only need to change index
        // and call this method.
        thesaurus = list.get(index);

        // At the last position the next button is dimmed and made unclickable, which keeps index
        // inside the list. For example, 3 entries at index 2 disable next but not previous, and a
        // single entry disables both.
        if (index == list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            // MULTIPLY tints the arrow icon with the same colour as its label.
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        } else {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        if (index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        } else {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        // The favourite state is fetched separately from the content, and the result is passed to
        // the presenter's ResultCheckFavourite.
        thesaurusDetailPresenter.CheckFavourite(thesaurus.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                thesaurusDetailPresenter.ResultCheckFavourite(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });

        // Hides the previous page while the next one loads; ResultDetail shows the WebView again
        // and hides the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // The loaded entry goes to the presenter's ResultWordDetail. ResultDetail, which this
        // class implements for ThesaurusDetailView, is what writes a page into the WebView. On
        // error the progress bar stays visible.
        thesaurusDetailPresenter.WordDetail(thesaurus, new LoadCallBackListenerOut<Thesaurus>() {
            @Override
            public void onSuccess(Thesaurus result) {
                thesaurusDetailPresenter.ResultWordDetail(result);
            }

            @Override
            public void onErrorNoNetwork(Thesaurus result) {

            }
        });
    }

    private void InitID() {
        progressBar = findViewById(R.id.progressBar);
        ivClose = findViewById(R.id.ivClose);
        webView = findViewById(R.id.webview);
        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);
        ivPrev = findViewById(R.id.ivPrev);
        tvPrev = findViewById(R.id.tvPrev);
        ivNext = findViewById(R.id.ivNext);
        tvNext = findViewById(R.id.tvNext);
        ivLike = findViewById(R.id.ivLike);
        rlLike = findViewById(R.id.rlLike);
        rlAddVocabulary = findViewById(R.id.rlAddVocabulary);

        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlAddVocabulary.setOnClickListener(this);

        // The add-to-group panel is an included layout, so its child views are looked up inside it
        // rather than in the activity root.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlLike:
                SetFavourite();
                break;
            case R.id.rlPrev:
                // No bounds check is needed here: rlPrev is unclickable at index 0 and rlNext at
                // the last index, as set in LoadContent.
                index -= 1;
                LoadContent();
                break;
            case R.id.rlNext:
                index += 1;
                LoadContent();
                break;
            case R.id.rlAddVocabulary:
                AddVocabulary();
                break;
            case R.id.ivIClose:
                InAddVocabulary.setVisibility(View.GONE);
                break;
            case R.id.rlWrapAddCircle:
            case R.id.ivIAdd:
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                // popup_create_group_vocabulary is set only in ShowPupopCreateVocabulary, and this
                // button exists only inside that popup.
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                Intent Intent = new Intent(this, MyVocabularyIconActivity.class);
                Intent.putExtra("ICON", icon);
                startActivityForResult(Intent, REQUEST_CODE_ICON);
                break;
        }
    }

    /**
     * Sends 1 when the heart is currently selected and 0 otherwise, then sets the heart from the
     * Boolean that comes back. The screen therefore shows what the presenter reports rather than
     * flipping itself.
     */
    private void SetFavourite() {
        int like = 0;
        if (ivLike.isSelected()) {
            like = 1;
        }
        thesaurusDetailPresenter.SetFavourite(thesaurus.getId(), like, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ivLike.setSelected(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });
    }

    @Override
    public void ResultDetail(Thesaurus result) {
        // The entry's HTML fragment is placed between this head and the closing tags below to form
        // a full page.
        String head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\"><div id=\"activity_area\" >";
        String js = "</div></div>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL("file:///android_asset/html", head + result.getContext() + js, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void ResultCheckFavourite(boolean result) {
        ivLike.setSelected(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ivCreateIcon belongs to the create popup and is assigned in ShowPupopCreateVocabulary,
        // the only place the icon picker is started from.
        if (requestCode == REQUEST_CODE_ICON && resultCode == RESULT_CODE_ICON) {
            icon = (String) data.getSerializableExtra("ICON");
            ivCreateIcon.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
        }
    }

    private void LoadListGroupVocabulary() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(final ArrayList<VocabularyGroup> lists) {
                // With at least one group, the add circle is hidden and the list is shown; with
                // none, only the add circle shows.
                if (lists.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);

                    recyclerListGroup.setLayoutManager(new LinearLayoutManager(ThesaurusDetailActivity.this));
                    // A new adapter is built on every load, so a group created in the popup
                    // appears once AddGroupVocabulary reloads this list.
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(ThesaurusDetailActivity.this, lists, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup mVocabularyGroup, int i) {
                            // Wraps the current thesaurus as a vocabulary entry of type
                            // "thesaurus" in the tapped group, with the other constructor
                            // arguments left 0 or null. MyVocabularyDetailActivity reads such
                            // entries back through getThesaurus.
                            VocabularyWord word = new VocabularyWord(0, mVocabularyGroup, thesaurus, null, null, "thesaurus", 0);
                            myVocabularyInterator.AddThesaurusVocabulary(word, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean mBoolean) {
                                    // The panel closes only on success; on error it stays open
                                    // with no message.
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(ThesaurusDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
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

    private void AddVocabulary() {
        // Opening only when the panel is hidden stops a second tap from reloading the groups while
        // it is already showing.
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        // Only an empty name is refused; the popup then stays open and a toast is shown.
        if (name.length() > 0) {
            VocabularyGroup group = new VocabularyGroup();
            group.setName(name);
            group.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(group, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The popup closes and the group list reloads, so the new group can be picked
                    // straight away.
                    popup_create_group_vocabulary.dismiss();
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
     * Holds the open create popup so that onClick and AddGroupVocabulary can dismiss it.
     */
    PopupWindow popup_create_group_vocabulary = null;

    private void ShowPupopCreateVocabulary() {
        // Same layout as MyVocabularyActivity's edit popup; its views replace the fields left by
        // any earlier popup.
        View v = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = v.findViewById(R.id.tvTitle);
        rlCreateIcon = v.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = v.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = v.findViewById(R.id.tvCreateCancel);
        tvCreateOk = v.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = v.findViewById(R.id.edAddGroupVocabulary);
        // Every new group starts with this icon unless another one is picked.
        icon = "voca_29";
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
        // Shown centred in the window with no offset.
        popup_create_group_vocabulary.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
