/*
 * Shows the entries of one vocabulary group, passed as the serialized "GROUP" extra, with a search
 * box that filters them through the adapter's Filter. LoadData fetches the group's entries in
 * onCreate and again after each delete. Each time it builds a new adapter and reapplies the
 * current search text. Tapping an entry collects the shown entries of the same type and opens the
 * matching detail screen at that entry's position. The more button opens a popup whose only
 * visible action deletes the entry by id.
 */
package japanese.free.english.dictionary.view.myvocabulary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.VocabularyDetailAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.model.entity.VocabularyWord;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One vocabulary group's entries (extra "GROUP"): a filter box, and per entry its audio, a tap
 * that opens the entry's own screen, and a more button that deletes it.
 */
public class MyVocabularyDetailActivity extends MyActivity implements View.OnClickListener, TextWatcher {

    ImageView ivClose;
    TextView tvTitle, tvNotification;
    EditText etSearch;
    RecyclerView recyclerList;
    RelativeLayout rlTopBar;
    PopupWindow popup_more = null;

    /**
     * Read from the intent in onCreate before InitID, which needs the group's name for the title.
     */
    VocabularyGroup group;
    MyVocabularyInterator myVocabularyInterator;
    VocabularyDetailAdapter vocabularyDetailAdapter;
    // The entry the more popup was opened for.
    VocabularyWord vocabularyWord = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);
        group = (VocabularyGroup) getIntent().getSerializableExtra("GROUP");
        InitID();
        SetColorStatusBar();
        myVocabularyInterator = new MyVocabularyInterator(this);
        // Entries load only here and after a delete, not in onResume, so changes made on other
        // screens show up only when this screen is reopened.
        LoadData();
    }

    private void InitID() {
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tvTitle = findViewById(R.id.tvTitle);
        tvNotification = findViewById(R.id.tvNotification);
        etSearch = findViewById(R.id.etSearch);
        recyclerList = findViewById(R.id.recyclerList);

        tvTitle.setText(group.getName());
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        ivClose.setOnClickListener(this);
        // The activity itself is the TextWatcher; only afterTextChanged does any work.
        etSearch.addTextChangedListener(this);
    }

    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void LoadData() {
        myVocabularyInterator.GetListVocabularyWord(group, new LoadCallBackListenerOut<ArrayList<VocabularyWord>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyWord> lists) {
                // Uses the unfiltered count, so the notice stays hidden when entries exist but the
                // filter matches none of them.
                tvNotification.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);
                vocabularyDetailAdapter = new VocabularyDetailAdapter(MyVocabularyDetailActivity.this, lists, new VocabularyDetailAdapter.VocabularyDetailAdapterListener() {
                    @Override
                    public void click_item(VocabularyWord vocabularyWord, int position) {
                        // Passes the entry rather than its position, so OpenEntry can look it up
                        // among the filtered items.
                        OpenEntry(vocabularyWord);
                    }

                    @Override
                    public void click_more(VocabularyWord mVocabularyWord, int position, View ivMore) {
                        // Saved for the delete in onClick, which has no other reference to the
                        // tapped entry.
                        vocabularyWord = mVocabularyWord;
                        ShowPopupMore(ivMore);
                    }
                });
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(vocabularyDetailAdapter);
                // Keeps what the filter box holds after a reload.
                vocabularyDetailAdapter.getFilter().filter(etSearch.getText());
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyWord> lists) {

            }
        });
    }

    /** The word, collocation or thesaurus entry of an item, by its type. */
    private static Serializable Entry(VocabularyWord item) {
        // Any type other than "word" or "collocation" is treated as a thesaurus entry, so
        // getThesaurus is returned for it.
        if (item.getType().equals("word")) {
            return item.getWord();
        } else if (item.getType().equals("collocation")) {
            return item.getCollocations();
        }
        return item.getThesaurus();
    }

    /**
     * Opens the entry's screen with the shown entries of its type, so that screen pages through
     * them as it does from a list of results.
     */
    private void OpenEntry(VocabularyWord vocabularyWord) {
        String type = vocabularyWord.getType();
        ArrayList<Serializable> objects = new ArrayList<>();
        // Walks mFilteredList, the entries currently shown, not the full list, so paging follows
        // the filter. For example, with shown entries [word A, collocation B, word C], tapping C
        // gives objects [A, C] and index 1.
        for (VocabularyWord item : vocabularyDetailAdapter.mFilteredList) {
            if (item.getType().equals(type)) {
                objects.add(Entry(item));
            }
        }
        Bundle bundles = new Bundle();
        bundles.putSerializable("objects", objects);
        // The tapped entry's position inside objects, which is where the detail screen starts.
        bundles.putInt("index", objects.indexOf(Entry(vocabularyWord)));
        Intent intent = new Intent();
        if (type.equals("word")) {
            // The target class is given by its name string within this app's package, so renaming
            // that class is not caught at compile time.
            intent.setClassName(this, "japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity");
            intent.putExtra("WORD", bundles);
        } else if (type.equals("collocation")) {
            intent.setClassName(this, "japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity");
            intent.putExtra("COLLOCATIONS", bundles);
        } else {
            // Only the thesaurus bundle carries a "type" key.
            bundles.putString("type", "");
            intent.setClassName(this, "japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity");
            intent.putExtra("WORD", bundles);
        }
        startActivity(intent);
    }

    private void ShowPopupMore(View anchor) {
        View v = getLayoutInflater().inflate(R.layout.popup_vocabulary_more, null);
        // Edit is hidden because entries here can only be deleted; delete is wired to onClick.
        v.findViewById(R.id.tvEdit).setVisibility(View.GONE);
        v.findViewById(R.id.tvDelete).setOnClickListener(this);
        popup_more = new PopupWindow(this);
        popup_more.setContentView(v);
        popup_more.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_more.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_more.setOutsideTouchable(true);
        popup_more.setFocusable(true);
        popup_more.setBackgroundDrawable(new BitmapDrawable());
        popup_more.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvDelete:
                popup_more.dismiss();
                // Deletes by the saved entry's id and then reloads, which rebuilds the adapter and
                // reapplies the filter text. On error the list is left as it is.
                myVocabularyInterator.DeleteVocabularyWordId(vocabularyWord.getId(), new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        LoadData();
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean result) {

                    }
                });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters whichever adapter is current; each LoadData replaces the adapter and filters
        // again, so the typed text survives reloads.
        vocabularyDetailAdapter.getFilter().filter(s);
    }
}
