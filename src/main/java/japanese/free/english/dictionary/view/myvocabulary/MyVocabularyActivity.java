/*
 * Lists the user's vocabulary groups and lets each one be opened, renamed, given a new icon, or
 * deleted together with its entries. LoadData fetches the groups and rebuilds the adapter. It runs
 * on every onResume and after each successful change, so the list reflects edits made here or on
 * other screens. The group field holds the group whose more button was tapped; the edit popup, the
 * delete confirmation and onActivityResult all act on it, so it must be set before any of them
 * runs. The icon choice and the delete confirmation come back through onActivityResult, from
 * MyVocabularyIconActivity and ConfirmNotification2Activity.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.VocabularyGroupAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MyVocabularyInterator;
import japanese.free.english.dictionary.model.entity.VocabularyGroup;
import japanese.free.english.dictionary.utils.MyActivity;
import japanese.free.english.dictionary.utils.Session;
import japanese.free.english.dictionary.view.popup.ConfirmNotification2Activity;

import java.util.ArrayList;

/**
 * My vocabulary: the groups. A tap opens a group's entries; the more button edits a group's
 * name and icon in the create-group popup, or deletes the group with its entries.
 */
public class MyVocabularyActivity extends MyActivity implements View.OnClickListener {
    /**
     * Request code for MyVocabularyIconActivity. onActivityResult takes the icon only when this
     * code comes back together with MyVocabularyIconActivity.RESULT_CODE_ICON.
     */
    public static final int REQUEST_CODE_ICON = 50;

    ImageView ivClose, ivCreateIcon;
    TextView tvTitle, tvNotification, tvTitle2, tvCreateCancel, tvCreateOk;
    RecyclerView recyclerList;
    RelativeLayout rlTopBar, rlCreateIcon;
    EditText edAddGroupVocabulary;
    /**
     * Each popup is built anew every time it opens; these fields keep the latest one so onClick
     * can dismiss it.
     */
    PopupWindow popup_more = null, popup_edit_group = null;

    MyVocabularyInterator myVocabularyInterator;
    VocabularyGroupAdapter vocabularyGroupAdapter;
    // The group the more popup was opened for.
    VocabularyGroup group = null;
    /**
     * Drawable name of the icon being chosen in the edit popup. ShowPopupEditGroup resets it to
     * the group's icon, an icon result replaces it, and UpdateGroupVocabulary saves it.
     */
    String icon = "voca_29";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        InitID();
        SetColorStatusBar();
        myVocabularyInterator = new MyVocabularyInterator(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the groups are fetched again when the user
        // returns from the entry screen or any other activity, as well as on first start.
        LoadData();
    }

    private void InitID() {
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tvTitle = findViewById(R.id.tvTitle);
        tvNotification = findViewById(R.id.tvNotification);
        recyclerList = findViewById(R.id.recyclerList);

        // The title and the layout manager are set once here; LoadData only swaps adapters.
        tvTitle.setText("My vocabulary");
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        ivClose.setOnClickListener(this);
    }

    /**
     * Reads the theme colour from Session and applies it to the top bar on every version, but to
     * the status bar only from Lollipop, where Window.setStatusBarColor exists. Color.parseColor
     * throws IllegalArgumentException if the stored string is not a colour it can parse.
     */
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
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> lists) {
                // The empty-list notice shows only when there are no groups: 0 groups gives
                // VISIBLE, 3 groups gives GONE.
                tvNotification.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);
                // A new adapter is built on every load instead of updating the old one, so nothing
                // should keep a reference to an earlier adapter.
                vocabularyGroupAdapter = new VocabularyGroupAdapter(MyVocabularyActivity.this, lists, new VocabularyGroupAdapter.VocabularyGroupAdapterListener() {
                    @Override
                    public void click_item(VocabularyGroup vocabularyGroup, int position) {
                        Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                        intent.putExtra("GROUP", vocabularyGroup);
                        startActivity(intent);
                    }

                    @Override
                    public void click_more(VocabularyGroup vocabularyGroup, int position, ImageView ivMore) {
                        // Stored here because the popup's buttons go through onClick, which has no
                        // other way to know which group was tapped.
                        group = vocabularyGroup;
                        ShowPopupMore(ivMore);
                    }
                });
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(vocabularyGroupAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> lists) {

            }
        });
    }

    /**
     * A small drop-down menu under the tapped more button, with edit and delete, both routed to
     * onClick. Being focusable and outside-touchable lets a tap elsewhere close it.
     */
    private void ShowPopupMore(View anchor) {
        View v = getLayoutInflater().inflate(R.layout.popup_vocabulary_more, null);
        v.findViewById(R.id.tvEdit).setOnClickListener(this);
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

    /** The create-group popup, filled with the group's name and icon. */
    private void ShowPopupEditGroup() {
        View v = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = v.findViewById(R.id.tvTitle);
        rlCreateIcon = v.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = v.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = v.findViewById(R.id.tvCreateCancel);
        tvCreateOk = v.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = v.findViewById(R.id.edAddGroupVocabulary);
        // Starts from the group's saved icon, so pressing Save without picking a new one keeps it.
        icon = group.getIcon();
        // Icons are stored as drawable names and turned into resource ids at runtime with
        // getIdentifier; a name with no matching drawable gives 0.
        ivCreateIcon.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
        edAddGroupVocabulary.setText(group.getName());
        tvTitle2.setText("Edit group vocabulary");
        tvCreateOk.setText("Save");
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_edit_group = new PopupWindow(this);
        popup_edit_group.setContentView(v);
        popup_edit_group.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup_edit_group.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popup_edit_group.setOutsideTouchable(true);
        popup_edit_group.setFocusable(true);
        popup_edit_group.setBackgroundDrawable(new BitmapDrawable());
        // The popup's views were assigned to this activity's fields above, so onClick and
        // onActivityResult act on this popup's views.
        popup_edit_group.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the group object in memory before the update call, then closes the popup and reloads
     * on success. An empty name only shows a toast and leaves the popup open.
     */
    private void UpdateGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        // Only an empty string is refused; a name made of spaces passes this check.
        if (name.length() > 0) {
            group.setName(name);
            group.setIcon(icon);
            myVocabularyInterator.UpdateVocabularyGroup(group, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    popup_edit_group.dismiss();
                    LoadData();
                }

                @Override
                public void onErrorNoNetwork(Boolean result) {

                }
            });
        } else {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    /** Nothing is deleted here: onActivityResult does it when the user confirms. */
    private void DeleteGroupVocabulary() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove the group " + group.getName() + " and its words ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", "");
        // 456 is the request code that onActivityResult checks for the confirmation.
        startActivityForResult(intent, 456);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the screen, the more popup and the edit popup, which are told apart
        // by view id.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvEdit:
                // The menu is closed first so the edit popup or the confirm screen does not open
                // with it still on top.
                popup_more.dismiss();
                ShowPopupEditGroup();
                break;
            case R.id.tvDelete:
                popup_more.dismiss();
                DeleteGroupVocabulary();
                break;
            case R.id.rlCreateIcon:
                Intent intent = new Intent(this, MyVocabularyIconActivity.class);
                // Passes the current icon so the picker can mark it.
                intent.putExtra("ICON", icon);
                startActivityForResult(intent, REQUEST_CODE_ICON);
                break;
            case R.id.tvCreateOk:
                UpdateGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_edit_group.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletion happens only for request 456 answered with result 1456 and a STATUS of "OK";
        // any other result leaves the group untouched.
        if (requestCode == 456 && resultCode == 1456) {
            if (data.getStringExtra("STATUS").equals("OK")) {
                // Entries are deleted first, and the group only once that succeeds, so a failed
                // entry delete leaves the group in place.
                myVocabularyInterator.DeleteAllVocabularyWord(group, new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        myVocabularyInterator.DeleteVocabularyGroup(group, new LoadCallBackListenerOut<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                LoadData();
                            }

                            @Override
                            public void onErrorNoNetwork(Boolean result) {

                            }
                        });
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean result) {

                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_ICON && resultCode == MyVocabularyIconActivity.RESULT_CODE_ICON) {
            // The picker stores a String under "ICON", which can be read as Serializable because
            // String is Serializable. ivCreateIcon is the edit popup's view, set in
            // ShowPopupEditGroup.
            icon = (String) data.getSerializableExtra("ICON");
            ivCreateIcon.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
        }
    }
}
