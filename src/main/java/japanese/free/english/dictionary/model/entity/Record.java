/*
 * Holds one voice recording's row: its name, file path, duration text, status and creation time,
 * all set at once by the constructor.
 */
package japanese.free.english.dictionary.model.entity;

/**
 * A voice recording: status 0 is a draft, 1 a recording saved under a name.
 */
public class Record {
    int id;
    String name = "";
    String path = "";
    String duration = "";
    int status;
    /**
     * created has no setter, so it keeps the value given at construction; MyActivity.getCurentTime
     * gives text in the form "yyyy-MM-dd HH:mm:ss" for it.
     */
    String created = "";

    public Record(int id, String name, String path, String duration, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }
}
