package japanese.free.english.dictionary.model.entity;

/**
 * The one note a user writes for a word.
 */
public class Note {
    int id;
    String content = "";

    public Note() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
