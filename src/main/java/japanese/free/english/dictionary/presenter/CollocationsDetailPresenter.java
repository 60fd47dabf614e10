/*
 * Presenter between a collocation detail view and two model classes: detail loading goes to
 * CollocationsDetailInterator, and favourite checks and updates go to CollocationsInterator. Each
 * request passes the caller's LoadCallBackListenerOut straight through, so results come back to
 * that listener rather than to the presenter. The Result methods only forward a value to
 * CollocationsDetailView and must be called by whoever handles the callback.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.CollocationsDetailInterator;
import japanese.free.english.dictionary.model.CollocationsInterator;
import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.view.collocations.CollocationsDetailView;

public class CollocationsDetailPresenter {

    private Context context;
    private CollocationsDetailView collocationsDetailView;
    private CollocationsDetailInterator collocationsDetailInterator;
    private CollocationsInterator collocationsInterator;

    public CollocationsDetailPresenter(CollocationsDetailView collocationsDetailView, Context context) {
        this.collocationsDetailView = collocationsDetailView;
        this.context = context;
        // Each presenter builds its own instances of both interactors from the given context.
        this.collocationsDetailInterator = new CollocationsDetailInterator(context);
        this.collocationsInterator = new CollocationsInterator(context);
    }

    // call model get data
    public void WordDetail(Collocations collocations, LoadCallBackListenerOut<Collocations> listener) {
        collocationsDetailInterator.WordDetail(collocations, listener);
    }

    // model send view data to update ui
    public void ResultWordDetail(Collocations collocations) {
        collocationsDetailView.ResultDetail(collocations);
    }

    public void CheckFavourite(int wordId, LoadCallBackListenerOut<Boolean> listener){
        collocationsInterator.CheckFavourite(wordId, listener);
    }

    public void ResultCheckFavourite(Boolean result){
        collocationsDetailView.ResultCheckFavourite(result);
    }

    /**
     * The type argument is passed to the interactor unchanged; this class gives it no meaning.
     */
    public void SetFavourite(int wordId, int type, LoadCallBackListenerOut<Boolean> listener){
        collocationsInterator.SetFavourite(wordId, type, listener);
    }
}
