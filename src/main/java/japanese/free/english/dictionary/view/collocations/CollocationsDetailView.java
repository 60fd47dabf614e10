package japanese.free.english.dictionary.view.collocations;

import japanese.free.english.dictionary.model.entity.Collocations;

/**
 * Receives a collocation's entry and its favourite state.
 */
public interface CollocationsDetailView {
    void ResultDetail(Collocations collocations);

    void ResultCheckFavourite(boolean result);
}
