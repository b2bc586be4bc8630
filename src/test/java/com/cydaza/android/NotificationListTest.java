package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cydaza.notification.NotificationList;

import org.junit.Test;

import backend.Store;

/** The directory tab's notification list: the device's notifications, push on and off, opening one. */
public class NotificationListTest extends Screens {
	private static TextView line(ListView list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	@Test
	public void notificationsShowTurnPushOffAndOpen() throws Exception {
		YpGroup group = Screens.home();
		Lib.setPref(group, "device_id", "test-device-1");
		Screens.<Main>front(group).findViewById(R.id.btnBadgeNotice).performClick();
		NotificationList notifications = Screens.front(group);
		ListView list = notifications.getListView();
		Screens.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("김내과 건강검진 안내", line(list, 0, R.id.txtLine1).getText());
		assertEquals(Color.BLACK, line(list, 0, R.id.txtLine1).getCurrentTextColor());
		assertEquals("평일 점심 10% 할인", line(list, 1, R.id.txtLine2).getText());
		assertEquals(0, server.store.unread("test-device-1"));

		SwitchCompat push = notifications.findViewById(R.id.switchPush);
		server.store.registerDevice("test-device-1", "A", "0", "0");
		push.performClick();
		Screens.until(() -> server.store.device("test-device-1") == null);
		assertEquals(0, Lib.getPref(group, "PUSH_ON", 1));
		push.performClick();
		Screens.until(() -> server.store.device("test-device-1") != null);

		Store.Notification news = new Store.Notification();
		news.type = "U";
		news.key1 = "http://m.newsapp.example/news/view/102";
		news.title = "세금 보고 안내";
		server.store.notifications.add(news);
		group.sendBroadcast(new Intent("com.cydaza.android.notification.receive"));
		Screens.until(() -> list.getAdapter().getCount() == 4);
		assertEquals("세금 보고 안내", line(list, 0, R.id.txtLine1).getText());
		assertEquals(Color.LTGRAY, line(list, 1, R.id.txtLine1).getCurrentTextColor());
		list.performItemClick(null, 0, 0);
		assertEquals(news.key1, shadowOf(group).getNextStartedActivity().getDataString());
		list.performItemClick(null, 1, 0);
		assertEquals("김내과", ((TextView) Screens.loaded(Screens.front(group)).findViewById(R.id.kname)).getText());
	}
}
