// Stand-in for the StartApp SDK's full-screen ad (ad service, not served here): shows no ad and
// logs each call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onPause() {
        Log.i("StartApp", "ad onPause");
    }

    public void onResume() {
        Log.i("StartApp", "ad onResume");
    }

    public void onBackPressed() {
        Log.i("StartApp", "ad onBackPressed");
    }
}
