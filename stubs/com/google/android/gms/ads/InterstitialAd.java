// Stand-in for the Google Mobile Ads (AdMob) SDK: ad services are not rebuilt. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Logs the request; the stand-in has no ad service, so nothing loads. */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "loadAd: stand-in, no ad loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
