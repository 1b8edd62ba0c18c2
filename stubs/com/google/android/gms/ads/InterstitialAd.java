// Stand-in for the AdMob SDK's interstitial (ad service, not served here): shows no ad, logs each
// call with its unit id, and counts as loaded once loadAd was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("AdMob", "interstitial loadAd " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("AdMob", "interstitial show " + adUnitId);
    }
}
