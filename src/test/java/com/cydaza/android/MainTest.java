/*
 * Drives the directory tab's home screen (Main) inside its YpGroup tab group against the backend,
 * checking what the home loads, where its buttons lead and what it asks when Wi-Fi or location is
 * off. Three of the four tests start from Screens.home(), which waits for the gold buttons' images
 * and a saved fix, take the front screen with Screens.front and wait with Screens.until while the
 * main looper runs the app's background work. Between button clicks, group.onBackPressed() returns
 * the group to Main, so each click is made on the home.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.notification.NotificationList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older version's directory home (Main) inside its tab group. */
public class MainTest extends Screens {
	/**
	 * The test application: prefs such as device_id are written through it before home() opens
	 * Main.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void homeLoadsButtonsBadgeAndSavesTheDevice() throws Exception {
		// The device id is stored before home() opens Main; the wait below then finds the device
		// saved on the server under it, with the latitude home() simulated (34.0622).
		Lib.setPref(app, "device_id", "test-device-1");
		// The backend's stored version is set before the home loads; the dialog awaited below is
		// the version check, whose positive button leads to the market page.
		server.store.version = 2;
		YpGroup group = Screens.home();
		Main main = Screens.front(group);
		TextView badge = main.findViewById(R.id.txtBadgeNotice);
		// The badge, the device record and the dialog each come from separate background work, so
		// one wait covers all three before anything is asserted.
		Screens.until(() -> badge.getVisibility() == View.VISIBLE && server.store.device("test-device-1") != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		// The first gold button carries its category code as its view tag, here "11".
		assertEquals("11", main.findViewById(R.id.btnCategory1).getTag());
		assertEquals("3", badge.getText().toString());
		assertEquals("34.0622", server.store.device("test-device-1").lat);
		// The home's ad web view loads the kyp_home ad area.
		assertEquals("http://adtool.newsapp.example/app/?area=kyp_home", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("앱 버전 체크", shadowOf(update).getTitle());
		// The positive button starts the market details page for the app's own package, read once
		// the looper has run as the next activity Main started.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.cydaza.android", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void goldButtonSubMenuOpensTheGoldSearch() throws Exception {
		YpGroup group = Screens.home();
		Main main = Screens.front(group);
		// Clicking the first gold button shows the sub-menu panel (viewSub) and fills its list
		// with three sub-items from the backend.
		main.findViewById(R.id.btnCategory1).performClick();
		ListView sub = main.findViewById(R.id.listview);
		Screens.until(() -> sub.getChildCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.viewSub).getVisibility());
		assertEquals("갈비", ((TextView) sub.getChildAt(0).findViewById(R.id.txtLine1)).getText());

		// Picking the first sub-item pushes a Search into the group with that item as keyword; it
		// lists two listings and loads the gold ad area numbered 1.
		sub.performItemClick(sub.getChildAt(0), 0, 0);
		Search search = Screens.front(group);
		Screens.until(() -> search.getListView().getChildCount() == 2);
		assertEquals("서울식당", ((TextView) search.getListView().getChildAt(0).findViewById(R.id.shopname)).getText());
		assertEquals("갈비", ((TextView) search.findViewById(R.id.keyword)).getText());
		assertEquals("http://adtool.newsapp.example/app/?area=kyp_gold_1", shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void searchBoxTopButtonsMailAndPushOpenTheirScreens() throws Exception {
		Lib.setPref(app, "device_id", "test-device-1");
		YpGroup group = Screens.home();
		Main main = Screens.front(group);

		main.findViewById(R.id.keyword).performClick();
		SearchWindow window = Screens.next(group);
		((EditText) window.findViewById(R.id.keyword)).setText("분식");
		// btnOnClick(null) stands for the search button; the window finishes with a result, and
		// Screens.back hands that result to the group, which then pushes Search.
		window.btnOnClick(null);
		Screens.back(group, window);
		Search search = Screens.front(group);
		Screens.until(() -> search.getListView().getChildCount() == 1);
		assertEquals("명동분식", ((TextView) search.getListView().getChildAt(0).findViewById(R.id.shopname)).getText());

		// The three arrays run in parallel: each home button, the screen class it must push and
		// the MODE extra that screen receives; nearby and sale open the category picker, recent
		// and scrap open Search.
		int[] buttons = { R.id.btnMainNearby, R.id.btnMainRecently, R.id.btnMainScrap, R.id.btnMainSale };
		Class<?>[] screens = { Category.class, Search.class, Search.class, Category.class };
		String[] modes = { "NEARBY", "RECENTLY", "SCRAP", "SALE" };
		for (int i = 0; i < 4; i++) {
			// Going back first drops the screen the previous step pushed (the search, then each
			// opened one), so Main is in front for the click.
			group.onBackPressed();
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], Screens.front(group).getClass());
			assertEquals(modes[i], Screens.front(group).getIntent().getStringExtra("MODE"));
		}
		group.onBackPressed();
		main.findViewById(R.id.btnAd).performClick();
		// The ad button starts a mail intent from Main itself, not from the group.
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto:ads@directory.example", mail.getDataString());

		main.findViewById(R.id.btnBadgeNotice).performClick();
		assertEquals(NotificationList.class, Screens.front(group).getClass());
		group.onBackPressed();
		// After the notification list is closed, a notification-click broadcast of type E with
		// keys LA and 1006 makes the group push that listing's Detail; Screens.loaded gives it a
		// fix and waits for its name.
		app.sendBroadcast(new Intent("com.cydaza.android.notification.click").putExtra("TYPE", "E").putExtra("KEY1", "LA")
				.putExtra("KEY2", "1006").putExtra("IDX", "3"));
		Screens.until(() -> Screens.front(group) instanceof Detail);
		assertEquals("김내과", ((TextView) Screens.loaded(Screens.front(group)).findViewById(R.id.kname)).getText());
	}

	@Test
	public void wifiAndLocationOffAskForTheirSettings() throws Exception {
		// Built by hand rather than through home(): Wi-Fi and the GPS provider are switched off
		// after create() but before start/resume, so the dialog shown on coming up sees them off.
		ActivityController<YpGroup> started = Robolectric.buildActivity(YpGroup.class).create();
		YpGroup group = started.get();
		Main main = Screens.front(group);
		((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		started.start().resume().visible();
		AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.wifi_disabled), shadowOf(wifi).getMessage());
		// The Wi-Fi dialog's positive button starts the Wi-Fi settings screen.
		wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// With GPS off, the nearby button asks for location settings instead of pushing the
		// category picker, so Main stays in front.
		main.findViewById(R.id.btnMainNearby).performClick();
		AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.activelocation), shadowOf(location).getMessage());
		assertEquals(Main.class, Screens.front(group).getClass());
		location.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait also needs the eighth gold button's state-list image, the same sign of a loaded
		// home that home() waits for.
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null
				&& ((ImageButton) main.findViewById(R.id.btnCategory8)).getDrawable() instanceof StateListDrawable);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
