// Stand-in for the Vitamio player's native library loader (not served here): the platform's
// player is used instead, so there is nothing to load.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
