// Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
