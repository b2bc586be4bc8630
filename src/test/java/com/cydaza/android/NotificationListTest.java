/*
 * Opens the notification list from the home's badge button and checks paging, the push switch and
 * opening entries against the backend. The device id is stored right after home() so the list asks
 * for this device's notifications; twenty() adds notifications to the store so a second page
 * exists, and rows are built straight from the adapter through Screens.row.
 */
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The directory tab's notification list: the device's notifications, push on and off, opening one. */
public class NotificationListTest extends Screens {
	private static TextView line(ListView list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	/** Twenty more notifications for every device: a second page. */
	private static void twenty(Store store) {
		for (int i = 0; i < 20; i++) {
			Store.Notification n = new Store.Notification();
			n.type = "U";
			n.title = "공지 " + i;
			store.notifications.add(n);
		}
	}

	@Test
	public void pageThatFailedLoadsOnTheNextScrollAndTheFooterOpensNothing() throws Exception {
		YpGroup group = Screens.home();
		Lib.setPref(group, "device_id", "test-device-1");
		twenty(server.store);
		Screens.<Main>front(group).findViewById(R.id.btnBadgeNotice).performClick();
		NotificationList notifications = Screens.front(group);
		ListView list = notifications.getListView();
		// Three stored notifications plus the twenty make 23; the first page shows 20 of them and
		// the 21st row, at position 20, is the footer, whose click must leave the list in front.
		Screens.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 21);
		list.performItemClick(null, 20, 0);
		assertEquals(notifications, Screens.front(group));

		// With the server stopped, scrolling to the footer asks for the next page and fails with
		// the network-error toast.
		server.stop();
		list.setSelection(20);
		Screens.until(() -> ShadowToast.showedToast("네트워크 오류로 데이터를 불러오지 못했습니다"));
		// The restarted backend's store needs the twenty again to match the first page; the second
		// scroll then appends the three remaining notifications, 20 + 3 = 23, the first stored one
		// landing at position 20.
		server = Backend.start();
		twenty(server.store);
		list.setSelection(20);
		Screens.until(() -> list.getAdapter().getCount() == 23);
		assertEquals("김내과 건강검진 안내", line(list, 20, R.id.txtLine1).getText());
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
		// The device is registered first so the switch has something to remove: turning push off
		// deletes it on the server and stores PUSH_ON as 0, turning it on registers it again.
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
		// The receive broadcast makes the list reload with the new notification first; clicking it
		// starts a view of its URL from the group, and clicking the older entry opens the
		// listing's Detail.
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
