/*
 * Shows the saved thesaurus entries of one type in a tab and opens a detail screen for the entry
 * tapped. newInstance packs the page number and type into the fragment arguments. onCreateView
 * copies the type into a static field, builds a ThesaurusInterator and calls LoadData. LoadData
 * asks it for the saved list; the callback either fills the RecyclerView or shows "No result". A
 * row tap sends the list and position to ThesaurusDetailActivity.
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
import japanese.free.english.dictionary.adapter.ThesaurusAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailActivity;

import java.util.ArrayList;

public class FragmentThesaurus extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_TYPE = "ARG_TYPE";
    View rootView;
    public RecyclerView recyclerList;
    ThesaurusAdapter thesaurusAdapter = null;
    ProgressBar progressBar;
    ThesaurusInterator thesaurusInterator;
    TextView tvNotification;
    /**
     * Static, so every FragmentThesaurus shares it and it holds the type of the fragment whose
     * view was created last.
     */
    static String TYPE;
    public static FragmentThesaurus newInstance(int page, String type) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TYPE, type);
        FragmentThesaurus fragment = new FragmentThesaurus();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thesaurus, null);
        InitId();
        // Set before LoadData, which passes this static value to the query.
        TYPE = getArguments().getString(ARG_TYPE);
        thesaurusInterator = new ThesaurusInterator(getActivity());
        LoadData();
        return rootView;
    }

    private void InitId() {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        tvNotification = rootView.findViewById(R.id.tvNotification);
    }

    /**
     * Private and called only from onCreateView, so the list loads once per created view; each
     * load builds a fresh layout manager and adapter.
     */
    private void LoadData() {
        thesaurusInterator.GetListSave(TYPE, new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(final ArrayList<Thesaurus> list) {
                // A non-empty list hides the message and shows the list; an empty one does the
                // reverse.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    thesaurusAdapter = new ThesaurusAdapter(getActivity(),
                            list, new ThesaurusAdapter.ThesaurusAdapterListener() {
                        @Override
                        public void click_item(Thesaurus object, int position) {
                            Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                            Bundle bundles = new Bundle();
                            // Sends every loaded entry plus the tapped index; for a tap on the
                            // first of 5 rows the detail screen gets 5 entries and index 0.
                            bundles.putSerializable("objects", list);
                            bundles.putInt("index", position);
                            bundles.putString("type", "");
                            intent.putExtra("WORD", bundles);
                            startActivity(intent);
                        }

                        @Override
                        public void check_filter(int count) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(thesaurusAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> list) {

            }
        });
    }
}
