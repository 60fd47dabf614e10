/*
 * Shows the saved words of one type in a tab and opens one of two detail screens for the word
 * tapped. newInstance packs the page number and type into the fragment arguments. onCreateView
 * records this fragment in a static field, copies the type into another, builds a WordInterator
 * and calls LoadData. LoadData asks it for the saved list, and the callback either fills the
 * RecyclerView or shows "No result". A row tap opens WordCambridgeDetailActivity and a voice tap
 * opens WordDetailActivity, both with the whole list and the position.
 */
package japanese.free.english.dictionary.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.WordAdapter;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.collocations.WordDetailActivity;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailActivity;

import java.util.ArrayList;

public class FragmentWord extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_TYPE = "ARG_TYPE";
    View rootView;
    public RecyclerView recyclerList;
    WordAdapter wordAdapter = null;
    /**
     * Points at the fragment whose view was created most recently; it is set in onCreateView and
     * cleared when that fragment is destroyed.
     */
    public static FragmentWord instance;
    ProgressBar progressBar;
    CollocationsInterator collocationsInterator;
    TextView tvNotification;
    /**
     * Static, so all FragmentWord instances share it; it holds the type of the fragment that last
     * ran onCreateView.
     */
    static String TYPE;
    WordInterator wordInterator;
    public static FragmentWord newInstance(int page, String type) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TYPE, type);
        FragmentWord fragment = new FragmentWord();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_word, null);
        InitId();
        // Set only after InitId, so by the time other code can reach this fragment through
        // instance its views are already looked up.
        instance = this;
        TYPE = getArguments().getString(ARG_TYPE);
        wordInterator = new WordInterator(getActivity());
        LoadData();
        return rootView;
    }

    private void InitId() {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        tvNotification = rootView.findViewById(R.id.tvNotification);
    }

    /**
     * Public, so it can be rerun through instance; it queries with the static TYPE as it stands at
     * that moment and replaces the adapter each time.
     */
    public void LoadData() {
        wordInterator.GetListSave(TYPE, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(final ArrayList<Word> list) {
                // Each branch shows exactly one of the list and the message and hides the other.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    wordAdapter = new WordAdapter(getActivity(),
                            list, new WordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word object, int position) {
                            Intent intent = new Intent(getActivity(), WordCambridgeDetailActivity.class);
                            Bundle bundles = new Bundle();
                            // The whole list is serialized with the start index; with 8 words and
                            // a tap on the fourth row, the detail screen gets all 8 and index 3.
                            bundles.putSerializable("objects", list);
                            bundles.putInt("index", position);
                            intent.putExtra("WORD", bundles);
                            startActivity(intent);
                        }

                        @Override
                        public void click_like(Word object, int position) {

                        }

                        @Override
                        public void check_filter(int count) {

                        }

                        @Override
                        public void click_voice(Word object, int position) {
                            // Same payload under the same "WORD" key as a row tap; only the target
                            // activity differs.
                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("objects", list);
                            bundles.putInt("index", position);
                            intent.putExtra("WORD", bundles);
                            startActivity(intent);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(wordAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> list) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older fragment after
        // a newer one has created its view leaves the newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
