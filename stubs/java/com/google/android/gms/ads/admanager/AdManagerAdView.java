// Stand-in for Google Mobile Ads' AdManagerAdView: a plain placeholder box (see BaseAdView).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * The box takes the first size.
     */
    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes[0]);
    }
}
