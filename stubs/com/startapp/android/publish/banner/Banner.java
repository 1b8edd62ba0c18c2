// Stand-in for the StartApp SDK's banner (ad service, not served here): an empty view.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
        Log.i("StartApp", "banner");
    }
}
