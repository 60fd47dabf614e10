/*
 * An immutable record of one listed app: the constructor sets id, name, pack, img and rate, and
 * only getters follow, so changing an entry means building a new instance.
 */
package japanese.free.english.dictionary.model.entity;

/**
 * Another app of ours, from the more-apps list.
 */
public class MoreApp {
    int id;
    String name = "";
    String pack = "";
    String img = "";
    int rate;

    public MoreApp(int id, String name, String pack, String img, int rate) {
        this.id = id;
        this.name = name;
        this.pack = pack;
        this.img = img;
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public String getImg() {
        return img;
    }

    public int getRate() {
        return rate;
    }
}
