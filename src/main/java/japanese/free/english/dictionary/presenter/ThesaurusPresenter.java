/*
 * Routes thesaurus search for ThesaurusView. SearchWord sends the word, action and filter with the
 * caller's listener to ThesaurusInterator, and ResultSearchWord hands a list to the view's
 * ResultSearchWordThesaures. SaveRecentSearchWord passes a word id to the same interactor.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.view.main.ThesaurusView;

import java.util.ArrayList;

public class ThesaurusPresenter {

    private Context context;
    private ThesaurusView thesaurusView;
    private ThesaurusInterator thesaurusInterator;

    public ThesaurusPresenter(ThesaurusView thesaurusView, Context context) {
        this.thesaurusView = thesaurusView;
        this.context = context;
        thesaurusInterator = new ThesaurusInterator(context);
    }

    // call model get data
    public void SearchWord(String word, String action, String filter, final LoadCallBackListenerOut<ArrayList<Thesaurus>> listener) {
        thesaurusInterator.SearchWord(word, action, filter, listener);
    }

    // model send view data to update ui
    public void ResultSearchWord(ArrayList<Thesaurus> thesaurus) {
        thesaurusView.ResultSearchWordThesaures(thesaurus);
    }

    public void SaveRecentSearchWord(int wordId){
        thesaurusInterator.SaveRecentSearchWord(wordId);
    }
}
