/*
 * Fetches version information from the server at most once a day per process. start hands off to
 * the base request only when no check has run yet or more than a day has passed. The check time is
 * recorded before the request starts, so a failed request also waits out the full interval.
 */
package com.cydaza.android.feature.home;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.foundation.util.DateUtil;
import com.cydaza.android.model.VersionResponse;

import java.util.Date;

public class VersionCheckController extends BaseHttpController<VersionResponse> {
    private static VersionCheckController mInstance;

    private Date mLastCheckDate;
    /**
     * 1000*60*60*24 = 86,400,000 milliseconds, or one day.
     */
    private static final long MIN_INTERVAL = 1000 * 60 * 60 * 24;

    public static synchronized VersionCheckController getInstance() {
        if(mInstance == null) {
            mInstance = new VersionCheckController();
        }
        return mInstance;
    }

    public VersionCheckController() {
    }

    @Override
    protected Class<VersionResponse> getClassType() {
        return VersionResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_version_check);
    }

    @Override
    public void start(OnHttpAsyncListener<VersionResponse> listener) {
        if(checkPassedMinInterval()) {
            mLastCheckDate = new Date();
            super.start(listener);
        }
    }

    private boolean checkPassedMinInterval() {
        return mLastCheckDate == null || DateUtil.getElapsedTimeFromNow(mLastCheckDate) > MIN_INTERVAL;
    }

    @Override
    protected Bundle getParams() {
        // The version check sends no parameters.
        return null;
    }
}
