/*
 * Shows the saved collocations of one type in a tab and opens a detail screen for the row tapped.
 * newInstance packs the page number and type into the fragment arguments. onCreateView copies the
 * type into a static field, builds a CollocationsInterator and calls LoadData. LoadData asks it
 * for the saved list, and the callback either fills the RecyclerView or shows a "No result"
 * message. A row tap passes the whole list and the tapped position to CollocationsDetailActivity.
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
import japanese.free.english.dictionary.adapter.CollocationsAdapter;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailActivity;

import java.util.ArrayList;

public class FragmentCollocations extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_TYPE = "ARG_TYPE";
    View rootView;
    public RecyclerView recyclerList;
    CollocationsAdapter collocationsAdapter = null;
    /**
     * Assigned in each onCreateView, so it refers to the fragment whose view was created last;
     * nothing in this class resets it.
     */
    public static FragmentCollocations instance;
    ProgressBar progressBar;
    CollocationsInterator collocationsInterator;
    TextView tvNotification;
    /**
     * Static, so all FragmentCollocations instances share one value: the type of whichever
     * fragment last ran onCreateView.
     */
    static String TYPE;
    public static FragmentCollocations newInstance(int page, String type) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TYPE, type);
        FragmentCollocations fragment = new FragmentCollocations();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_collocations, null);
        InitId();
        instance = this;
        // Must be set before LoadData, which reads this static field when it queries.
        TYPE = getArguments().getString(ARG_TYPE);
        collocationsInterator = new CollocationsInterator(getActivity());
        LoadData();
        return rootView;
    }

    private void InitId() {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        tvNotification = rootView.findViewById(R.id.tvNotification);
    }

    /**
     * Public, so it can be rerun from outside, for example through instance. Each run builds a new
     * layout manager and adapter rather than updating the old ones, and it queries with whatever
     * TYPE holds at that moment.
     */
    public void LoadData() {
        collocationsInterator.GetListSave(TYPE, new LoadCallBackListenerOut<ArrayList<Collocations>>() {
            @Override
            public void onSuccess(final ArrayList<Collocations> list) {
                // Each branch shows exactly one of the list and the message and hides the other.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    collocationsAdapter = new CollocationsAdapter(getActivity(),
                            list, new CollocationsAdapter.CollocationsAdapterListener() {
                        @Override
                        public void click_item(Collocations object, int position) {
                            Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                            Bundle bundles = new Bundle();
                            // The whole list is serialized, not just the tapped item: with 10
                            // items and a tap on the third row, the detail screen gets all 10 and
                            // index 2.
                            bundles.putSerializable("objects", list);
                            bundles.putInt("index", position);
                            intent.putExtra("COLLOCATIONS", bundles);
                            startActivity(intent);
                        }

                        @Override
                        public void click_like(Collocations object, int position) {

                        }

                        @Override
                        public void check_filter(int count) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(collocationsAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Collocations> list) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
