// Stand-in for the Google Mobile Ads (AdMob) SDK: ad services are not rebuilt. No ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
