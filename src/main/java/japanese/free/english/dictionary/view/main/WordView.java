/*
 * Callback that receives word search results as a list.
 */
package japanese.free.english.dictionary.view.main;

import japanese.free.english.dictionary.model.entity.Word;

import java.util.ArrayList;

public interface WordView {
    void ResultSearchWord(ArrayList<Word> words);

}
