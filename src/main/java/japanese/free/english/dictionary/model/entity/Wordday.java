/*
 * An immutable word-of-the-day item: the twelve-argument constructor sets every field once, and
 * the class offers only getters. It has the same fields as Word minus context and status, so a
 * Word can be built from it by passing the same values plus those two.
 */
package japanese.free.english.dictionary.model.entity;

/**
 * A word of the day from the server's list; color is its tile's "#RRGGBB" and created its day.
 */
public class Wordday {
    int id;
    String word = "";
    String code = "";
    String type = "";
    String spelling_uk = "";
    String spelling_us = "";
    String audio_uk = "";
    String audio_us = "";
    String img = "";
    String define = "";
    String color = "";
    String created = "";

    /**
     * Arguments follow the field order: UK values come before US ones and color before created.
     * All are Strings, so a swap compiles and only shows up at runtime.
     */
    public Wordday(int id, String word, String code, String type, String spelling_uk, String spelling_us, String audio_uk, String audio_us, String img, String define, String color, String created) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.spelling_uk = spelling_uk;
        this.spelling_us = spelling_us;
        this.audio_uk = audio_uk;
        this.audio_us = audio_us;
        this.img = img;
        this.define = define;
        this.color = color;
        this.created = created;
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

    public String getSpelling_uk() {
        return spelling_uk;
    }

    public String getSpelling_us() {
        return spelling_us;
    }

    public String getAudio_uk() {
        return audio_uk;
    }

    public String getAudio_us() {
        return audio_us;
    }

    public String getImg() {
        return img;
    }

    public String getDefine() {
        return define;
    }

    public String getColor() {
        return color;
    }

    public String getCreated() {
        return created;
    }
}
