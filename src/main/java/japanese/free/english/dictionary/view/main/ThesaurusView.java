/*
 * Callback that receives thesaurus search results as a list of entries.
 */
package japanese.free.english.dictionary.view.main;

import japanese.free.english.dictionary.model.entity.Thesaurus;

import java.util.ArrayList;

public interface ThesaurusView {
    void ResultSearchWordThesaures(ArrayList<Thesaurus> words);
}
