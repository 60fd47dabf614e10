/*
 * Carries one thesaurus entry, which is either filled at once by the ten-argument constructor or
 * built empty and filled through the setters. Serializable lets the whole object, HTML context
 * included, be serialized with its fields.
 */
package japanese.free.english.dictionary.model.entity;

import java.io.Serializable;

/**
 * A thesaurus entry; ame names its audio file and context holds its HTML.
 */
public class Thesaurus implements Serializable {
    int id;
    String word = "";
    String code = "";
    String context = "";
    String type = "";
    String spelling = "";
    String ame = "";
    String imgs = "";
    String bre = "";
    int status;

    /**
     * The no-argument constructor leaves every text field at "" and id and status at 0, so an
     * entry filled piecemeal holds no null unless a setter passes one.
     */
    public Thesaurus() {
    }

    /**
     * The parameter order is not the field order: ame comes before imgs and bre. All of these are
     * Strings, so swapping two still compiles, and callers must match this order exactly.
     */
    public Thesaurus(int id, String word, String code, String context, String type, String spelling, String ame, String imgs, String bre, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.context = context;
        this.type = type;
        this.spelling = spelling;
        this.ame = ame;
        this.imgs = imgs;
        this.bre = bre;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getAme() {
        return ame;
    }

    public void setAme(String ame) {
        this.ame = ame;
    }
}
