/*
 * Keeps this device's push token registered with a server, and stores the token, a registered flag
 * and the last registration time in preferences. A new token from onGetNewDeviceToken is saved and
 * handed to register, and checkStatus calls register when the device is unregistered or its last
 * registration is more than a day old. register does nothing while a request is in flight or while
 * notifications are off. Otherwise it sends at once if a location is known, or waits for one
 * through a one-shot listener. registerToServer sends the token and coordinates, and
 * updateNotificationSetting either registers or unregisters.
 */
package com.cydaza.android.feature.messaging;

import android.location.Location;
import android.text.TextUtils;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.network.HttpRequest;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.location.LocationResultCallback;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.StandardHttpResponse;

import java.util.Date;

public class GcmTokenController {
    private static GcmTokenController mInstance;
    /**
     * The product is 86,400,000 ms, which is small enough for int arithmetic, and
     * isNeedUpdateLocation compares elapsed milliseconds against it.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 1000 * 60 * 60 * 24; // 1 per day

    private String mUrlRegister;
    private String mUrlUnRegister;
    private String mDeviceToken;
    /**
     * Set only in registerToServer and cleared in both of its callbacks, so overlapping register
     * calls send at most one request at a time.
     */
    private boolean mIsRegistering = false;
    /**
     * Mirrors the stored timestamp, which is the epoch when nothing was ever stored, so the first
     * checkStatus sees it as overdue.
     */
    private Date mLastUpdateDate;

    public static synchronized GcmTokenController getInstance() {
        if (mInstance == null) {
            mInstance = new GcmTokenController();
        }

        return mInstance;
    }

    private GcmTokenController() {
        mUrlRegister = YellowPageApplication.getContext().getResources().getString(R.string.url_device_token);
        mUrlUnRegister = YellowPageApplication.getContext().getResources().getString(R.string.url_device_token_unregister);
        mDeviceToken = getDeviceToken();
        mLastUpdateDate = getLastUpdateDate();
    }

    /**
     * One-shot listener: it detaches itself before doing anything, so later location fixes do not
     * start more requests, and it registers only if the flag is still false.
     */
    private LocationResultCallback mLocationCallback = new LocationResultCallback() {
        @Override
        public void onLocationUpdated(CurrentLocationController controller, Location location) {
            controller.removeListener(this);

            if (!IsRegistered()) {
                registerToServer();
            }
        }
    };

    public void onGetNewDeviceToken(String token) {
        LogUtil.log("token:onGetNewDeviceToken:" + token);

        // A repeat of the stored token returns here, so the same token arriving again sends no
        // request.
        if (token.equals(mDeviceToken)) {
            return;
        }

        saveDeviceToken(token);

        register();
    }

    public void checkStatus() {
        LogUtil.log("token:checkStatus:");

        logDebugInfo();

        if (!IsRegistered() || isNeedUpdateLocation()) {
            // Without a stored token nothing is sent; registration then waits for
            // onGetNewDeviceToken.
            if (!TextUtils.isEmpty(mDeviceToken)) {
                register();
            }
        }
    }

    public void register() {
        LogUtil.log("token:register:");

        if (mIsRegistering) {
            return;
        }

        // With notifications off, neither a request nor a location listener is started.
        if (!NotificationSettingController.getInstance().isEnabled()) {
            return;
        }

        CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());

        if (locationController.hasValidLocation()) {
            registerToServer();
        }
        else {
            locationController.addListener(mLocationCallback);
        }
    }

    private boolean isNeedUpdateLocation() {
        Date now = new Date();
        // Example: last registration 25 h ago gives 90,000,000 > 86,400,000, so true; exactly 24 h
        // gives false because the test is strict.
        long delta = now.getTime() - mLastUpdateDate.getTime();

        return (delta > LOCATION_UPDATE_INTERVAL);
    }

    private void registerToServer() {
        CurrentLocationController controller = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());

        // Checked again because this method is also reached from the location listener and from
        // register.
        if (!controller.hasValidLocation()) {
            return;
        }

        mIsRegistering = true;
        // Captures the token being sent so onSuccess can tell whether mDeviceToken was replaced
        // while the request ran.
        final String token = mDeviceToken;

        HttpRequest<StandardHttpResponse> job = new HttpRequest<>(mUrlRegister, StandardHttpResponse.class, new HttpRequest.RequestListener<StandardHttpResponse>() {
            @Override
            public void onSuccess(StandardHttpResponse response) {
                mIsRegistering = false;
                // A token that changed while this request ran is registered in its turn.
                if (!token.equals(mDeviceToken)) {
                    register();
                    return;
                }
                setIsRegistered(true);
                setLastUpdateDate();
            }

            @Override
            public void onFailed() {
                // On failure the registered flag and date stay unchanged, so the next checkStatus
                // retries.
                mIsRegistering = false;

                LogUtil.logNonFatal("device token registration failed");
            }
        });

        // Sent as a GET with the token, the fixed os code "A" and the current coordinates.
        job.addParam("device", mDeviceToken)
                .addParam("os", "A")
                .addParam("lat", controller.getCurrentLocation().getLatitude())
                .addParam("lng", controller.getCurrentLocation().getLongitude())
                .get();
    }

    public void updateNotificationSetting(boolean enabled) {
        // With no stored token there is nothing to register or unregister, so the toggle has no
        // server effect.
        if (!TextUtils.isEmpty(getDeviceToken())) {
            if (enabled) {
                register();
            }
            else {
                unRegisterDeviceToken();
            }
        }
    }

    private void unRegisterDeviceToken() {
        HttpRequest<StandardHttpResponse> job = new HttpRequest<>(mUrlUnRegister, StandardHttpResponse.class, new HttpRequest.RequestListener<StandardHttpResponse>() {
            @Override
            public void onSuccess(StandardHttpResponse response) {
                // The unregister failure path leaves the registered flag as it was.
                setIsRegistered(false);
            }

            @Override
            public void onFailed() {
            }
        });

        job.addParam("device", mDeviceToken)
            .addParam("os", "A")
            .addParam("lat", "")
            .addParam("lng", "")
            .get();
    }

    private void saveDeviceToken(String token) {
        // Only a different, non-empty token clears the registered flag, forcing a new
        // registration; an empty token still overwrites the stored one.
        if (!token.equals(mDeviceToken) && !TextUtils.isEmpty(token)) {
            setIsRegistered(false);
        }

        this.mDeviceToken = token;
        PreferenceUtil.set("gcm_device_token_registered", token);
    }

    public String getDeviceToken() {
        return PreferenceUtil.get("gcm_device_token_registered", "");
    }

    private void setIsRegistered(boolean registered) {
        PreferenceUtil.set("gcm_device_token_is_registered", registered);
    }

    private boolean IsRegistered() {
        return PreferenceUtil.get("gcm_device_token_is_registered", false);
    }

    private Date getLastUpdateDate() {
        // A missing preference defaults to 0L, which is the epoch.
        return new Date( PreferenceUtil.get("gcm_device_token_date_registered", 0L) );
    }
    private void setLastUpdateDate() {
        mLastUpdateDate = new Date();

        PreferenceUtil.set("gcm_device_token_date_registered", mLastUpdateDate.getTime() );
    }

    private void logDebugInfo() {
    }
}
