// Stand-in for Google Mobile Ads' MobileAds (no ad service here: nothing to configure).
package com.google.android.gms.ads;

public class MobileAds {

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
