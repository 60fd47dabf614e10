/*
 * A mutable holder of two counters, video and post, keyed by id. The no-argument constructor
 * leaves all three at 0, so the fields can be filled one by one through the setters.
 */
package japanese.free.english.dictionary.model.entity;

/**
 * Counters that pace the interstitial ads.
 */
public class Hits {
    int id;
    int video;
    int post;

    public Hits() {
    }

    public Hits(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }
}
