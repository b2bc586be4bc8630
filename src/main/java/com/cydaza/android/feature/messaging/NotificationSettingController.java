/*
 * Holds the push on/off setting, loaded from the "PUSH_ON" preference and defaulting to on. A real
 * change is saved, forwarded to GcmTokenController to register or unregister the token, and
 * turning the setting off also clears the badge count.
 */
package com.cydaza.android.feature.messaging;

import com.cydaza.android.feature.home.BadgeController;
import com.cydaza.android.foundation.util.PreferenceUtil;

public class NotificationSettingController {
	static NotificationSettingController mInstance;
	private boolean isEnabled;

	public static synchronized NotificationSettingController getInstance() {
		if (mInstance == null) {
			mInstance = new NotificationSettingController();
		}

		return mInstance;
	}

	private NotificationSettingController() {
		isEnabled = PreferenceUtil.get("PUSH_ON", true);
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void updateSetting(boolean enable) {
		// An unchanged value is a no-op, so repeated calls send no server requests.
		if (isEnabled != enable) {
			isEnabled = enable;
			PreferenceUtil.set("PUSH_ON", isEnabled);
			GcmTokenController.getInstance().updateNotificationSetting(enable);

			if (!enable) {
				BadgeController.getInstance().setBadgeCount(0);
			}
		}
	}
}
