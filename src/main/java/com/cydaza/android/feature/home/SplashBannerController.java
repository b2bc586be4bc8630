/*
 * Loads a full-screen interstitial ad on demand and shows it, at most once per five-minute window
 * and never while one is still on screen. showIfAvailable checks both gates and then starts the
 * load. When the ad loads, the code records the time, shows the ad and tracks whether it is
 * visible through the full-screen callbacks. The single shared instance keeps the timestamp and
 * the displaying flag across calls.
 */
package com.cydaza.android.feature.home;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cydaza.android.foundation.util.DateUtil;

import java.util.Date;

import timber.log.Timber;

public class SplashBannerController {

    private static SplashBannerController mInstance;
    private Date mLastDisplayedDate;
    private boolean isBannerDisplaying;

    /**
     * 1000*60*5 = 300,000 milliseconds, or five minutes.
     */
    private static final long MIN_INTERVAL = 1000 * 60 * 5;

    public static synchronized SplashBannerController getInstance() {
        if(mInstance == null) {
            mInstance = new SplashBannerController();
        }
        return mInstance;
    }

    private SplashBannerController() {
    }

    public void showIfAvailable(Context context, String unitId) {
        if(!checkPassedMinInterval()) return;
        if(isBannerDisplaying) return;

        InterstitialAd.load(context,unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The timestamp is set when the ad loads, not when it is dismissed, so the window
                // counts from display. A failed load leaves both fields unchanged, so the next
                // call can try again at once.
                isBannerDisplaying = true;
                mLastDisplayedDate = new Date();
                Timber.d("onAdLoaded");
                // The context passed to showIfAvailable must be an Activity here, or the cast
                // throws ClassCastException.
                interstitialAd.show((Activity)context);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isBannerDisplaying = false;
                        Timber.d("onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Clearing the flag on dismissal or on a show failure lets a later
                        // showIfAvailable go ahead once the interval has also passed.
                        isBannerDisplaying = false;
                        Timber.d("onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isBannerDisplaying = true;
                        Timber.d("onAdShowedFullScreenContent");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Timber.d("onAdFailedToLoad");
            }
        });
    }

    private boolean checkPassedMinInterval() {
        // Null means no ad has loaded yet in this process, so the first call always passes this
        // check.
        return mLastDisplayedDate == null || DateUtil.getElapsedTimeFromNow(mLastDisplayedDate) > MIN_INTERVAL;
    }
}
