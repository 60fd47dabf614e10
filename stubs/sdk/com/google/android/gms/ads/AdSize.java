// Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
