/*
 * Runs HomeActivity under Robolectric against the Backend that AppTest provides. Its Store holds
 * cities, per-city home JSON keyed by the city code as a string, notifications and a version. Each
 * test launches with a city index (-1 in the first-run test), waits for text in the top fragment's
 * view, and checks which fragment is on top after clicks and Back. The feed is a RecyclerView with
 * one item per entry in the home JSON's sequence plus one more. Picking a city in the drawer
 * reloads the feed and the bottom banner. A server version of 2 brings a store prompt, and an
 * eleven-minute gap while stopped forces a reload on resume.
 */
package com.cydaza.android.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.login.LocationCheckFragment;
import com.cydaza.android.feature.messaging.NotificationListFragment;
import com.cydaza.android.feature.topnews.TopNewsFragment;
import com.cydaza.android.feature.yp.YPHomeTabFragment;
import com.cydaza.android.foundation.fragment.WebViewFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.Store;

public class HomeActivityTest extends AppTest {

    /**
     * Reads one field from the first element of a section array in a city's home JSON, which is
     * the text the feed is expected to show for that section; an absent or empty section throws
     * instead of returning a value.
     */
    static String first(JsonObject home, String section, String field) {
        return home.getAsJsonArray(section).get(0).getAsJsonObject().get(field).getAsString();
    }

    /** Checks that the bottom banner shows an ad view of that kind for that unit. */
    static void assertBanner(HomeActivity activity, Class<? extends BaseAdView> kind, String unitId) {
        // The banner is the first child of adContainer, and its class is compared with equals, so
        // a subclass of the expected kind would not pass.
        ViewGroup ads = activity.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(kind, ads.getChildAt(0).getClass());
        assertEquals(unitId, ((BaseAdView) ads.getChildAt(0)).getAdUnitId());
    }

    static void back(HomeActivity activity) {
        activity.onBackPressed();
        // idle() runs right after Back, so the fragment pop has happened before the caller's next
        // top() check.
        idle();
    }

    @Test
    public void launcherShowsThePermissionViewUntilLocationIsAllowedThenTheFeed() throws Exception {
        // Index 1 is the city whose home JSON is keyed "2"; its branch appears in the feed once
        // location is granted.
        Store.City city = backend.store.cities.get(1);
        saveCity(1);
        // setup() runs create, start and resume on the launcher intent before the first check.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(app, HomeActivity.class))).setup();
        HomeActivity activity = controller.get();
        idle();
        assertTrue(top(activity) instanceof HomeFragment);
        View feed = top(activity).getView();
        String denied = app.getString(R.string.permissions_not_granted);
        waitForText(feed, denied);
        // While permission is denied, only the denied message shows and the ask section's title
        // must be absent.
        assertNull(findText(feed, first(backend.store.home.get("2"), "ask", "title")));

        // the system's permission screen pauses the app, is allowed, and hands the result back
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant happens while the activity is paused, and the result is handed in before
        // resume, the same order the system's permission screen produces.
        controller.pause();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        waitForText(feed, city.branch);
        waitForText(feed, first(backend.store.home.get("2"), "ask", "title"));
        assertNull(findText(feed, denied));
    }

    @Test
    public void firstRunFindsTheNearestCityAndItsErrorViewRetries() throws Exception {
        // The backend is stopped before launch so the nearest-city lookup fails; launch(-1) starts
        // with no saved city and shows LocationCheckFragment first.
        backend.stop();
        HomeActivity activity = launch(-1);
        assertTrue(top(activity) instanceof LocationCheckFragment);
        locate(40.76, -73.83); // New York

        // the lookup fails while the server is down; retry runs it again
        View retry = waitForText(top(activity).getView(), app.getString(R.string.button_retry));
        // A new Backend replaces the field, so the store reads later in this test go to the
        // restarted server.
        backend = Backend.start();
        retry.performClick();
        waitFor("the feed", () -> top(activity) instanceof HomeFragment);
        View feed = top(activity).getView();
        waitForText(feed, "NY");
        waitForText(feed, first(backend.store.home.get("2"), "ask", "title"));
        // The coordinates resolve to code 2, the city whose home JSON keyed "2" the feed is
        // checked against.
        assertEquals(2, NearbyCityController.getInstance().getCurrentCity().getCode());
    }

    @Test
    public void feedShowsEverySectionInSequenceAndItsItemsOpenTheirScreens() throws Exception {
        JsonObject home = backend.store.home.get("1");
        HomeActivity activity = launch(0);
        View feed = top(activity).getView();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        JsonArray sequence = home.getAsJsonArray("sequence");
        waitForText(feed, first(home, "news", "title"));
        assertEquals(sequence.size() + 1, list.getAdapter().getItemCount());
        // One text per section kind: the store's first top-news title, a field from each section,
        // the market-sale subtitle and the link1 name; each must appear somewhere in the feed.
        for (String text : new String[]{backend.store.topNews.get(0).title, first(home, "plusNews", "title"),
                first(home, "blog", "title"), first(home, "ask", "title"), app.getString(R.string.home_subtitle_market_sale),
                home.getAsJsonObject("link1").get("name").getAsString(), first(home, "cardnews", "title"),
                first(home, "hotdeal", "title"), first(home, "ktown", "name")}) {
            waitForText(feed, text);
        }
        // Scrolling first binds position 2, since findViewHolderForAdapterPosition gives null for
        // a position that is not laid out; that row's first child is the ad1 AdView.
        list.scrollToPosition(2);
        idle();
        View ad = ((ViewGroup) list.findViewHolderForAdapterPosition(2).itemView).getChildAt(0);
        assertEquals(home.getAsJsonObject("ad1").get("unitId").getAsString(), ((AdView) ad).getAdUnitId());

        // Each screen opened from the feed is closed with back() before the next lookup, so the
        // search runs on the feed with HomeFragment on top again.
        clickRow(waitForText(feed, first(home, "ask", "title")));
        assertTrue(top(activity) instanceof WebViewFragment);
        back(activity);
        list.scrollToPosition(1);
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnMore).performClick();
        idle();
        assertTrue(top(activity) instanceof TopNewsFragment);
        back(activity);
        waitForText(feed, app.getString(R.string.title_yp)).performClick();
        idle();
        assertTrue(top(activity) instanceof YPHomeTabFragment);
        back(activity);
        // A hotdeal row pushes no fragment; it starts an ACTION_VIEW activity carrying the item's
        // link.
        clickRow(waitForText(feed, first(home, "hotdeal", "title")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(first(home, "hotdeal", "link"), browser.getDataString());
    }

    @Test
    public void cityPickedInTheDrawerReloadsTheFeedAndBanner() throws Exception {
        // Index 2 in the city list is the city whose home JSON is keyed "3".
        Store.City atlanta = backend.store.cities.get(2);
        JsonObject home = backend.store.home.get("3");
        home.getAsJsonArray("sequence").add("helloktown"); // listed, with no items of its own
        HomeActivity activity = launch(0);
        View feed = top(activity).getView();
        String laAsk = first(backend.store.home.get("1"), "ask", "title");
        waitForText(feed, laAsk);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.btnNavigator).performClick();
        // drawFrames runs after each drawer action, so isDrawerOpen is read once the drawer has
        // moved.
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        View menu = activity.getSupportFragmentManager().findFragmentById(R.id.leftMenuFragment).getView();
        clickRow(waitForText(menu, atlanta.name));
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        waitForText(feed, atlanta.branch);
        // a city without news: every section in its sequence still shows, the last one too
        waitForText(feed, home.getAsJsonObject("link2").get("name").getAsString());
        waitForText(feed, first(home, "plusNews", "title"));
        // The first city's ask and ktown texts must be gone, so the switch replaced the rows
        // rather than adding to them.
        assertNull(findText(feed, laAsk));
        assertNull(findText(feed, first(backend.store.home.get("1"), "ktown", "name")));
        // The same switch replaces the banner with the new city's ad manager unit.
        assertBanner(activity, AdManagerAdView.class, atlanta.adManager_android);
    }

    @Test
    public void feedReloadsWhenActiveAgainTenMinutesAfterTheLastLoad() throws Exception {
        HomeActivity activity = launch(0);
        View feed = top(activity).getView();
        String before = first(backend.store.home.get("1"), "ask", "title");
        waitForText(feed, before);
        // The stored title changes after the first load, so only a new request can bring the new
        // text into the feed.
        backend.store.home.get("1").getAsJsonArray("ask").get(0).getAsJsonObject().addProperty("title", "새 질문");

        // A stop and restart with no time passing keeps the old title, since less than ten minutes
        // have gone by since the load.
        controller.pause().stop();
        controller.restart().resume();
        idle();
        assertNotNull(findText(feed, before));
        controller.pause().stop();
        // Eleven minutes of main-looper time pass while stopped, beyond the ten minutes in the
        // test's name, so the next resume loads again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        controller.restart().resume();
        waitForText(feed, "새 질문");
    }

    @Test
    public void newerServerVersionPromptsAndOkOpensTheStore() throws Exception {
        backend.store.version = 2;
        HomeActivity activity = launch(0);
        // waitFor is used because the prompt appears some time after launch, not during setup.
        waitFor("the version prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message_new_version),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // OK starts a market URI for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void bottomBannerFollowsTheScreenOnTop() throws Exception {
        Store.City la = backend.store.cities.get(0);
        HomeActivity activity = launch(0);
        View feed = top(activity).getView();
        // Home shows the first city's ad manager banner; the notification list hides the
        // container; the yp screen shows a plain AdView with adUnitId; each Back restores the home
        // banner.
        assertBanner(activity, AdManagerAdView.class, la.adManager_android);

        activity.findViewById(R.id.btnNotification).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
        back(activity);
        assertBanner(activity, AdManagerAdView.class, la.adManager_android);

        waitForText(feed, app.getString(R.string.title_yp)).performClick();
        idle();
        assertBanner(activity, AdView.class, la.adUnitId);
        back(activity);
        assertBanner(activity, AdManagerAdView.class, la.adManager_android);
    }

    @Test
    public void backClosesTheDrawerThenPopsTheStackThenLeaves() throws Exception {
        HomeActivity activity = launch(0);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.btnNavigator).performClick();
        drawFrames(activity);
        activity.findViewById(R.id.btnNotification).performClick();
        idle();

        // The first Back only closes the drawer opened earlier and leaves the notification list on
        // top; the second pops that list; the third, with only HomeFragment left, finishes the
        // activity.
        back(activity);
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(top(activity) instanceof NotificationListFragment);
        back(activity);
        assertTrue(top(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bellShowsTheCachedBadgeAndOpensTheNotificationList() throws Exception {
        // Seeds badge_cnt in the preferences file before launch, so the toolbar shows 3 without
        // asking the server.
        app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit().putInt("badge_cnt", 3).commit();
        HomeActivity activity = launch(0);
        TextView badge = activity.findViewById(R.id.txtToobarBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        activity.findViewById(R.id.btnNotification).performClick();
        idle();
        assertTrue(top(activity) instanceof NotificationListFragment);
    }
}
