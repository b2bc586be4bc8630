/*
 * Exercises the older entry path. The Loading splash fetches an ad image and, after three seconds
 * of idle time, starts MainTab and finishes. A tap on the ad, once its link is loaded, also starts
 * a view of that link. Further tests check MainTab's four tab specs and their CATEGORY extras, and
 * the registration service start that ends with the device id in preferences. The last test checks
 * that the news group's web view loads its home string. The tests run against the server supplied
 * by the Screens base, whose store the no-link test edits before opening the splash.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydaza.android.news.NewsGroup;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

/** The older version's start: splash ad, the tab host, GCM registration, the news tab. */
public class StartTest extends Screens {
	@Test
	public void splashShowsTheAdThenOpensTheTabs() throws Exception {
		Loading loading = Screens.open(Loading.class, new Intent());
		ImageView ad = loading.findViewById(R.id.imgLoading);
		Screens.until(() -> ad.getDrawable() != null);
		assertEquals(View.GONE, loading.findViewById(R.id.progress).getVisibility());
		// With the image already shown, nothing has been started yet, so the tab start depends on
		// the three seconds idled next.
		assertNull(shadowOf(loading).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainTab.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());

		// started again in the same process, the ad image comes from memory and the splash still moves on
		Loading again = Screens.open(Loading.class, new Intent());
		Screens.until(() -> ((ImageView) again.findViewById(R.id.imgLoading)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(again.isFinishing());
		assertEquals(MainTab.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// left with Back while its ad is looked up, the splash opens no tabs later
		Loading left = Robolectric.buildActivity(Loading.class, new Intent()).create().start().resume().get();
		left.onBackPressed();
		Screens.until(() -> ((ImageView) left.findViewById(R.id.imgLoading)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left).peekNextStartedActivity());

		// tapped once the link is known, before the image shows: the tabs open once, under the link
		Loading tapped = Robolectric.buildActivity(Loading.class, new Intent()).create().start().resume().get();
		ImageView tappedAd = tapped.findViewById(R.id.imgLoading);
		// Taps every 20 ms, at most 500 times (about 10 seconds), and stops at the first recorded
		// start, which marks the moment the link became usable.
		for (int i = 0; i < 500 && shadowOf(tapped).peekNextStartedActivity() == null; i++, Thread.sleep(20)) tappedAd.performClick();
		Screens.until(() -> tappedAd.getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// (the starts are read latest first)
		assertEquals("http://m.newsapp.example/ad/loading", shadowOf(tapped).getNextStartedActivity().getDataString());
		assertEquals(MainTab.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
		// Exactly two starts in all, the link view and one MainTab, so the tap must not have
		// opened the tabs a second time.
		assertNull(shadowOf(tapped).getNextStartedActivity());
	}

	@Test
	public void splashAdWithoutALinkShowsThenOpensTheTabs() throws Exception {
		server.store.ads.get(0).link = ""; // the splash ad's answer is its image address alone
		Loading loading = Screens.open(Loading.class, new Intent());
		ImageView ad = loading.findViewById(R.id.imgLoading);
		Screens.until(() -> ad.getDrawable() != null);
		// With an empty link, a tap on the shown image starts nothing; the tabs still open on the
		// timer alone.
		ad.performClick();
		assertNull(shadowOf(loading).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainTab.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabHostHasTheFourTabs() {
		MainTab main = Screens.open(MainTab.class, new Intent());
		TabHost tabs = main.getTabHost();
		ShadowTabHost shadow = shadowOf(tabs);
		String[] labels = { "업소록", "뉴스", "구인", "사업체매매" };
		Class<?>[] screens = { YpGroup.class, NewsGroup.class, ClassifiedGroup.class, ClassifiedGroup.class };
		// Tags run from tab1 to tab4 and match labels[i] and screens[i]; the last two share
		// ClassifiedGroup and differ only in the CATEGORY extra checked after the loop.
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadow.getSpecByTag("tab" + (i + 1));
			assertEquals(labels[i], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tabText1)).getText());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// getIntExtra defaults to 0 here, so a missing extra would fail both checks rather than
		// pass.
		assertEquals(1, shadowOf(shadow.getSpecByTag("tab3")).getContentAsIntent().getIntExtra("CATEGORY", 0));
		assertEquals(4, shadowOf(shadow.getSpecByTag("tab4")).getContentAsIntent().getIntExtra("CATEGORY", 0));
	}

	@Test
	public void gcmRegistrationStoresTheDeviceId() throws Exception {
		MainTab main = Screens.open(MainTab.class, new Intent());
		Intent registration = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// MainTab only queues the registration intent; running it through a created service with
		// startCommand is what lets the device id reach preferences.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		Screens.until(() -> !Lib.getPref(main, "device_id", "").equals(""));
		assertEquals(GCMRegistrar.getRegistrationId(main), Lib.getPref(main, "device_id", ""));
	}

	@Test
	public void newsTabShowsTheNewsHome() throws Exception {
		NewsGroup news = Screens.open(NewsGroup.class, new Intent());
		WebView web = (WebView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		String home = news.getString(R.string.url_news_home);
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// Lib.GetUrl's result for the same address must contain the news title, so the string
		// resource points to the news page and not only to some loaded URL.
		assertTrue(Lib.GetUrl(home, "UTF-8").contains("<title>뉴스</title>"));
	}
}
