// Stand-in for the Google Mobile Ads (AdMob) SDK: ad services are not rebuilt. No ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
