package japanese.free.english.dictionary.view.words;

import japanese.free.english.dictionary.model.entity.Word;

/**
 * Receives a word's entry and its favourite state.
 */
public interface WordCambridgeDetailView {
    void ResultDetail(Word word);

    void ResultCheckFavourite(boolean result);
}
