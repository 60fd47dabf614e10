/*
 * Ties one id to a VocabularyGroup and to Thesaurus, Collocations and Word objects, plus a type
 * string and an integer show value, using only constructors, getters and setters. Unlike Ads and
 * VocabularyGroup, it does not implement Serializable.
 */
package japanese.free.english.dictionary.model.entity;

public class VocabularyWord {

    int id;
    /**
     * References are stored as passed, so changes made through a getter's result are seen by every
     * holder of the same object.
     */
    VocabularyGroup vocabularyGroup;
    Thesaurus thesaurus;
    Collocations collocations;
    Word word;
    String type;
    int show;

    /**
     * The empty constructor leaves the four object fields and type null, and id and show 0.
     */
    public VocabularyWord(){

    }

    public VocabularyWord(int id, VocabularyGroup vocabularyGroup, Thesaurus thesaurus, Collocations collocations, Word word, String type, int show) {
        this.id = id;
        this.vocabularyGroup = vocabularyGroup;
        this.thesaurus = thesaurus;
        this.collocations = collocations;
        this.word = word;
        this.type = type;
        this.show = show;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VocabularyGroup getVocabularyGroup() {
        return vocabularyGroup;
    }

    public void setVocabularyGroup(VocabularyGroup vocabularyGroup) {
        this.vocabularyGroup = vocabularyGroup;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public Collocations getCollocations() {
        return collocations;
    }

    public void setCollocations(Collocations collocations) {
        this.collocations = collocations;
    }

    public Word getWord() {
        return word;
    }

    public void setWord(Word word) {
        this.word = word;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
