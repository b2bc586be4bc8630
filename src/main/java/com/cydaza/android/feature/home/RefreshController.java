/*
 * Measures the time since the last checkIn with SystemClock.elapsedRealtime, which is monotonic,
 * so changes to the wall clock have no effect. needsRefresh turns true once more than the given
 * interval has passed, and construction counts as a check-in.
 */
package com.cydaza.android.feature.home;

import android.os.SystemClock;

import com.cydaza.android.foundation.util.LogUtil;

public class RefreshController {

    private long mLastInvoke;
    private long mInterval;

    public RefreshController(long interval) {
        mInterval = interval;
        mLastInvoke = SystemClock.elapsedRealtime();
    }

    public void checkIn() {
        LogUtil.log("checkIn");
        mLastInvoke = SystemClock.elapsedRealtime();
    }

    public boolean needsRefresh() {
        LogUtil.log("checkIn:" + (SystemClock.elapsedRealtime() - mLastInvoke));
        return SystemClock.elapsedRealtime() - mLastInvoke > mInterval;
    }
}
