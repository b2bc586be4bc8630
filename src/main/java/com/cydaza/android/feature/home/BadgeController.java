/*
 * Keeps the unread badge count as one shared instance and fetches fresh counts over HTTP through
 * the base controller. The count is mirrored into preferences under "badge_cnt", so a new instance
 * starts from the last stored value. start sends a request only once a device token exists. A
 * successful response goes through setBadgeCount, which stores the count and then tells the single
 * registered listener.
 */
package com.cydaza.android.feature.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.feature.messaging.GcmTokenController;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.BadgeResponse;

public class BadgeController extends BaseHttpController<BadgeResponse> {
    private static BadgeController mInstance;

    /**
     * Synchronized, so two threads calling this for the first time still share one instance.
     */
    public static synchronized BadgeController getInstance() {
        if (mInstance == null) {
            mInstance = new BadgeController();
        }
        return mInstance;
    }

    private int mBadgeCount = 0;
    private OnBadgeCountChangeListener mListener;

    public BadgeController() {
        // Falls back to 0 when no count has been stored yet.
        mBadgeCount = PreferenceUtil.get("badge_cnt", 0);
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    /**
     * The field is updated before the listener is called, so a listener that reads getBadgeCount
     * sees the new value.
     */
    public void setBadgeCount(int badgeCount) {
        this.mBadgeCount = badgeCount;
        PreferenceUtil.set("badge_cnt", badgeCount);

        if (mListener != null) {
            mListener.onBadgeChanged(badgeCount);
        }
    }

    @Override
    public void start() {
        // TextUtils.isEmpty treats null as empty, so no request goes out until a token is known;
        // getParams sends that token.
        if (!TextUtils.isEmpty(GcmTokenController.getInstance().getDeviceToken())) {
            super.start();
        }
    }

    @Override
    protected Class<BadgeResponse> getClassType() {
        return BadgeResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_badge_count);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("device", GcmTokenController.getInstance().getDeviceToken());
        bundle.putString("os", "A");
        return bundle;
    }

    @Override
    protected void onResponseSuccess(BadgeResponse badgeResponse) {
        super.onResponseSuccess(badgeResponse);

        setBadgeCount(badgeResponse.getPayload().getCount());
    }

    public interface OnBadgeCountChangeListener {
        void onBadgeChanged(int count);
    }

    /**
     * Only one listener is held, so setting a new one replaces the previous one.
     */
    public void setOnChangeListener(OnBadgeCountChangeListener listener) {
        mListener = listener;
    }

    public void removeListener(OnBadgeCountChangeListener listener) {
        mListener = null;
    }
}
