// Stand-in for Google Analytics v1's GoogleAnalyticsTracker (the service is gone: it records and sends nothing).
package com.google.android.apps.analytics;

import android.content.Context;

public final class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
    }

    public void trackPageView(String pageUrl) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    public void stopSession() {
    }
}
