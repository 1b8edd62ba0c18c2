// Stand-in for the AdMob SDK's AdSize (ad service, not served here).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
