/*
 * Mirrors the collocation detail presenter for Thesaurus entries: WordDetail goes to
 * ThesaurusDetailInterator, while CheckFavourite and SetFavourite go to ThesaurusInterator.
 * Callers supply the LoadCallBackListenerOut for each request and receive the result there.
 * ResultWordDetail and ResultCheckFavourite then push a value to ThesaurusDetailView and do
 * nothing else, so the view updates only if callback code invokes them.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.ThesaurusDetailInterator;
import japanese.free.english.dictionary.model.ThesaurusInterator;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.view.thesaurus.ThesaurusDetailView;

public class ThesaurusDetailPresenter {

    private Context context;
    private ThesaurusDetailView thesaurusDetailView;
    private ThesaurusDetailInterator thesaurusDetailInterator;
    private ThesaurusInterator thesaurusInterator;

    public ThesaurusDetailPresenter(ThesaurusDetailView thesaurusDetailView, Context context) {
        this.thesaurusDetailView = thesaurusDetailView;
        this.context = context;
        this.thesaurusDetailInterator = new ThesaurusDetailInterator(context);
        this.thesaurusInterator = new ThesaurusInterator(context);
    }

    // call model get data
    public void WordDetail(Thesaurus thesaurus, LoadCallBackListenerOut<Thesaurus> listener) {
        thesaurusDetailInterator.WordDetail(thesaurus, listener);
    }

    // model send view data to update ui
    public void ResultWordDetail(Thesaurus thesaurus) {
        thesaurusDetailView.ResultDetail(thesaurus);
    }

    public void CheckFavourite(int wordId, LoadCallBackListenerOut<Boolean> listener){
        thesaurusInterator.CheckFavourite(wordId, listener);
    }

    /**
     * A null result is passed to the view unchanged; this method adds no unboxing or default.
     */
    public void ResultCheckFavourite(Boolean result){
        thesaurusDetailView.ResultCheckFavourite(result);
    }

    /**
     * wordId and type go to the interactor unchanged.
     */
    public void SetFavourite(int wordId, int type, LoadCallBackListenerOut<Boolean> listener){
        thesaurusInterator.SetFavourite(wordId, type, listener);
    }
}
