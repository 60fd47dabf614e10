package japanese.free.english.dictionary.view.thesaurus;

import japanese.free.english.dictionary.model.entity.Thesaurus;

/**
 * Receives a thesaurus entry and its favourite state.
 */
public interface ThesaurusDetailView {
    void ResultDetail(Thesaurus thesaurus);

    void ResultCheckFavourite(boolean result);
}
