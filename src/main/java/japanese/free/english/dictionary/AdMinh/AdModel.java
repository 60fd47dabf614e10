package japanese.free.english.dictionary.AdMinh;

/**
 * One house ad: asked for by app package (id) and kind (type), answered with its picture (url)
 * and its target (_package: a store package, or a web address when type is "web").
 */
public class AdModel {
    String id = "";
    String type = "";
    String url = "";
    String _package = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String get_package() {
        return _package;
    }
}
