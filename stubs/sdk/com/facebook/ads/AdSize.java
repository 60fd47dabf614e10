// Stand-in for the Facebook Audience Network SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
