/*
 * Presenter for a Word detail view: details are loaded by WordCambridgeDetailInterator, while
 * favourite state is read and written by WordInterator, the same model class WordPresenter uses
 * for search. Requests carry the caller's listener straight through. ResultWordDetail and
 * ResultCheckFavourite only forward a value to WordCambridgeDetailView and are not called anywhere
 * in this class.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.WordCambridgeDetailInterator;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.words.WordCambridgeDetailView;

public class WordCambridgeDetailPresenter {

    private Context context;
    private WordCambridgeDetailView wordCambridgeDetailView;
    private WordCambridgeDetailInterator wordCambridgeDetailInterator;
    private WordInterator wordInterator;

    public WordCambridgeDetailPresenter(WordCambridgeDetailView wordCambridgeDetailView, Context context) {
        this.wordCambridgeDetailView = wordCambridgeDetailView;
        this.context = context;
        this.wordCambridgeDetailInterator = new WordCambridgeDetailInterator(context);
        // A separate WordInterator instance is made here, so this presenter and WordPresenter each
        // hold their own.
        this.wordInterator = new WordInterator(context);
    }

    // call model get data
    public void WordDetail(Word word, LoadCallBackListenerOut<Word> listener) {
        wordCambridgeDetailInterator.WordDetail(word, listener);
    }

    // model send view data to update ui
    public void ResultWordDetail(Word word) {
        wordCambridgeDetailView.ResultDetail(word);
    }

    public void CheckFavourite(int wordId, LoadCallBackListenerOut<Boolean> listener){
        wordInterator.CheckFavourite(wordId, listener);
    }

    public void ResultCheckFavourite(Boolean result){
        wordCambridgeDetailView.ResultCheckFavourite(result);
    }

    /**
     * type is forwarded unchanged; this class places no range on it.
     */
    public void SetFavourite(int wordId, int type, LoadCallBackListenerOut<Boolean> listener){
        wordInterator.SetFavourite(wordId, type, listener);
    }

}
