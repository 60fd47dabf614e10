/*
 * Holds one collocation entry as plain values: the constructor fills every field, and only context
 * can change afterwards, through setContext. Implementing Serializable lets an instance be
 * serialized whole, with all its fields.
 */
package japanese.free.english.dictionary.model.entity;

import java.io.Serializable;

/**
 * A collocation entry; bre and ame name its audio files and context holds its HTML.
 */
public class Collocations implements Serializable {
    int id;
    /**
     * The "" defaults are always overwritten by the only constructor, so a null argument leaves
     * its field null.
     */
    String word = "";
    String code = "";
    String type = "";
    String bre = "";
    String ame = "";
    String context = "";
    int status;

    public Collocations(int id, String word, String code, String type, String bre, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.bre = bre;
        this.ame = ame;
        this.context = context;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getBre() {
        return bre;
    }

    public String getAme() {
        return ame;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
