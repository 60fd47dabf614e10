/*
 * Search presenter for words. SearchWord differs from the thesaurus and collocation versions by
 * also passing a type string to WordInterator with the caller's listener. ResultSearchWord
 * forwards the returned list to WordView, and SaveRecentSearchWord hands a word id to the
 * interactor with no callback.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;
import japanese.free.english.dictionary.view.main.WordView;

import java.util.ArrayList;

public class WordPresenter {

    private Context context;
    private WordView wordView;
    private WordInterator wordInterator;

    public WordPresenter(WordView wordView, Context context) {
        this.wordView = wordView;
        this.context = context;
        wordInterator = new WordInterator(context);
    }

    // call model get data
    public void SearchWord(String word, String action, String filter, String type, LoadCallBackListenerOut<ArrayList<Word>> listener){
        wordInterator.SearchWord(word, action, filter, type, listener);
    }

    // model send view data to update ui
    public void ResultSearchWord(ArrayList<Word> words){
        wordView.ResultSearchWord(words);
    }

    public void SaveRecentSearchWord(int wordId){
        wordInterator.SaveRecentSearchWord(wordId);
    }

}
