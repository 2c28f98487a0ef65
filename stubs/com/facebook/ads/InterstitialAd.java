// Stand-in for the Facebook Audience Network ad SDK: ad services are not rebuilt. No ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Logs the request; the stand-in has no ad service, so nothing loads. */
    public void loadAd() {
        Log.i("FacebookAds", "loadAd: stand-in, no ad loaded");
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
