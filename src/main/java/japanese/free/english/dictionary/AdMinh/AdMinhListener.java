package japanese.free.english.dictionary.AdMinh;

/**
 * Answers of AdMinhRequest.AdLoad, on the main thread.
 */
public abstract class AdMinhListener {
    public abstract void onError();

    public abstract void onAdLoaded(AdModel adModel);

    public abstract void onAdClicked();
}
