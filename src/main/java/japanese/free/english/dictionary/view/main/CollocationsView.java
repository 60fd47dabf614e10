/*
 * Declares one callback, ResultSearchWordCollocations, that is handed an ArrayList of
 * Collocations.
 */
package japanese.free.english.dictionary.view.main;

import japanese.free.english.dictionary.model.entity.Collocations;

import java.util.ArrayList;

public interface CollocationsView {
    void ResultSearchWordCollocations(ArrayList<Collocations> collocationsArrayList);
}
