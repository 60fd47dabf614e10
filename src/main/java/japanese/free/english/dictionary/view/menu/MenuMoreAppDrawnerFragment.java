/*
 * Shows a list of other apps, fetched through MoreAppInterator, in a vertical RecyclerView, with a
 * progress bar until the fetch answers. onCreateView starts the request and returns the view
 * straight away. The callback then hides the progress bar and, on success, sets a UsAppAdapter
 * over the returned list. setUp does nothing.
 */
package japanese.free.english.dictionary.view.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.adapter.UsAppAdapter;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MoreAppInterator;
import japanese.free.english.dictionary.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * The right drawer of the recordings screen: our other apps, from the server.
 */
public class MenuMoreAppDrawnerFragment extends Fragment {
    RecyclerView recyclerList;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_more_app, container, false);
        recyclerList = view.findViewById(R.id.recyclerList);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The view is returned whether or not this callback has run yet, so the list only appears
        // once onSuccess sets an adapter. The "dict" argument is passed as it stands.
        MoreAppInterator.GetListMoreApp(getActivity(), "dict", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> moreApps) {
                progressBar.setVisibility(View.GONE);
                recyclerList.setAdapter(new UsAppAdapter(getActivity(), moreApps));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> moreApps) {
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * The host opens and closes the drawer itself, and has no toolbar (it passes null), so there
     * is nothing to wire here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    }
}
