// Stand-in for Google Mobile Ads' AdRequest: a plain request that AdView is handed; it asks no
// ad service.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
