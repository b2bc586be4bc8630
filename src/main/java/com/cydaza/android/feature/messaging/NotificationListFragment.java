/*
 * Shows this device's notifications, fetched by the HTTP base class from the notification-list URL
 * with the device token as a parameter and parsed as NotificationListResponse.
 * NotificationListAdapter renders the rows. A switch in the toolbar menu turns push notifications
 * on or off through NotificationSettingController. Each time the screen becomes active, a page
 * view is logged and the home badge count is reset to zero.
 */
package com.cydaza.android.feature.messaging;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseHttpRecyclerViewFragment;
import com.cydaza.android.feature.home.BadgeController;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.model.yp.NotificationListResponse;

public class NotificationListFragment extends BaseHttpRecyclerViewFragment<NotificationListResponse> {
	@Override
	protected Class<NotificationListResponse> getClassType() {
		return NotificationListResponse.class;
	}
	@Override
	protected String getUrl() {
		return getString(R.string.url_notification_list);
	}
	@Override
	protected Bundle getParams() {
		Bundle params = new Bundle();

		// Taken from preferences, so the value is empty until a token has been stored.
		params.putString("device", GcmTokenController.getInstance().getDeviceToken());

		return params;
	}
	@Override
	public void onItemClick(View v, int position, boolean isLongClick) {

	}

	@Override
	protected RecyclerViewAdapterBase onCreateAdapter() {
		return new NotificationListAdapter(getContext());
	}
	@Override
	protected String onSetTitle() {
		return getString(R.string.title_notification_list);
	}

	@Override
	protected int onCreateToolbarOptionsMenu() {
		return R.menu.menu_switch;
	}

	@Override
	protected void onToolbarOptionsMenuCreated(Menu menu) {
		super.onToolbarOptionsMenuCreated(menu);

		SwitchCompat pushSwitch = (SwitchCompat) menu.findItem(R.id.action_switch).getActionView().findViewById(R.id.switchForActionBar);
		// The state is set before the listener is attached, so showing the menu does not fire
		// updateSetting.
		pushSwitch.setChecked(NotificationSettingController.getInstance().isEnabled());
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// updateSetting ignores a value equal to the current one, so only a real toggle
				// reaches the server.
				NotificationSettingController.getInstance().updateSetting(isChecked);
			}
		});
	}

	@Override
	protected void onBecomeActive() {
		super.onBecomeActive();
		GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/notification");
		// Opening the list counts as having seen every notification, so the badge is cleared.
		BadgeController.getInstance().setBadgeCount(0);
	}

}
