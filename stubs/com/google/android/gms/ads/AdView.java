// Stand-in for the AdMob SDK's banner view (ad service, not served here): an empty view that
// shows no ad and logs each call with its unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner loadAd " + adUnitId);
    }

    public void pause() {
        Log.i("AdMob", "banner pause " + adUnitId);
    }

    public void resume() {
        Log.i("AdMob", "banner resume " + adUnitId);
    }

    public void destroy() {
        Log.i("AdMob", "banner destroy " + adUnitId);
    }
}
