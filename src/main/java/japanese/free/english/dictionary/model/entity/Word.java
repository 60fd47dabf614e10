/*
 * Models one dictionary word as a mutable, Serializable bean. Either the fourteen-argument
 * constructor fills it from a row in one go, or the empty constructor starts it with "" text and
 * zero numbers for the setters to fill. UK and US spellings and audio are kept apart in paired
 * fields.
 */
package japanese.free.english.dictionary.model.entity;

import java.io.Serializable;

/**
 * A dictionary word. Text fields start as ""; context is the entry's HTML and status the
 * pronunciation score (0 to 5). color and created are filled only for a word of the day.
 */
public class Word implements Serializable {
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
    String context = "";
    String color = "";
    String created = "";
    int status;

    /**
     * Use this where fields arrive one by one: every String stays "" until set, and id and status
     * stay 0, which is also the lowest score.
     */
    public Word() {
    }

    /**
     * All text parameters are Strings in a fixed order (spelling_uk before spelling_us, audio_uk
     * before audio_us, color before created). Swapping two still compiles, so callers must match
     * this order exactly or values land in the wrong fields.
     */
    public Word(int id, String word, String code, String type, String spelling_uk, String spelling_us, String audio_uk, String audio_us, String img, String define, String context, String color, String created, int status) {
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
        this.context = context;
        this.color = color;
        this.created = created;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpelling_uk() {
        return spelling_uk;
    }

    public void setSpelling_uk(String spelling_uk) {
        this.spelling_uk = spelling_uk;
    }

    public String getSpelling_us() {
        return spelling_us;
    }

    public void setSpelling_us(String spelling_us) {
        this.spelling_us = spelling_us;
    }

    public String getAudio_uk() {
        return audio_uk;
    }

    public void setAudio_uk(String audio_uk) {
        this.audio_uk = audio_uk;
    }

    public String getAudio_us() {
        return audio_us;
    }

    public void setAudio_us(String audio_us) {
        this.audio_us = audio_us;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDefine() {
        return define;
    }

    public void setDefine(String define) {
        this.define = define;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The value is stored as given; nothing here clamps it to the 0 to 5 range, so callers must
     * keep it within that range themselves.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
