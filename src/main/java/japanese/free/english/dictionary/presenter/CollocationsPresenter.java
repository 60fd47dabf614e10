/*
 * Presenter for the collocation search screen. SearchWord hands the query, action and filter
 * strings to CollocationsInterator along with the caller's listener, and ResultSearchWord passes a
 * result list on to CollocationsView. SaveRecentSearchWord forwards a word id to the same
 * interactor without any callback.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.view.main.CollocationsView;

import java.util.ArrayList;

public class CollocationsPresenter {

    private Context context;
    private CollocationsView collocationsView;
    private CollocationsInterator collocationsInterator;

    public CollocationsPresenter(CollocationsView collocationsView, Context context) {
        this.collocationsView = collocationsView;
        this.context = context;
        collocationsInterator = new CollocationsInterator(context);
    }

    // call model get data
    public void SearchWord(String word, String action, String filter, final LoadCallBackListenerOut<ArrayList<Collocations>> listener) {
        collocationsInterator.SearchWord(word, action, filter, listener);
    }

    // model send view data to update ui
    public void ResultSearchWord(ArrayList<Collocations> collocations) {
        collocationsView.ResultSearchWordCollocations(collocations);
    }

    /**
     * Returns nothing and takes no listener, so the caller gets no signal on whether the save
     * succeeded.
     */
    public void SaveRecentSearchWord(int wordId){
        collocationsInterator.SaveRecentSearchWord(wordId);
    }
}
