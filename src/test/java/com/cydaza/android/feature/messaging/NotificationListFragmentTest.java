/*
 * Drives the notification screen end to end against the in-process backend, starting from a device
 * that is already registered with a badge count of two. It checks the home badge and the read and
 * unread colours of each row, and that opening the list resets the stored count. It then checks
 * where each row type leads, that a recycled row drops its photo, and that the push switch
 * unregisters the device and registers it again at the new location. The steps share one activity
 * and one backend store, so each relies on the state left by the one before it.
 */
package com.cydaza.android.feature.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.HomeFragment;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;

import org.junit.Test;

import java.time.Duration;

import backend.Store;

public class NotificationListFragmentTest extends AppTest {

    static final String DEVICE = "test-device-1";

    @Test
    public void listShowsReadAndUnreadOpensRowsClearsBadgeAndSwitchesPush() throws Exception {
        // These stored values mark the device token as already registered and seed a badge count
        // of 2, so the toolbar badge starts visible and the switch starts on.
        app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit().putString("gcm_device_token_registered", DEVICE)
                .putBoolean("gcm_device_token_is_registered", true).putLong("gcm_device_token_date_registered", System.currentTimeMillis())
                .putInt("badge_cnt", 2).commit();
        // The backend needs the same device with a starting position, so the later unregister and
        // register show up as a change in its store.
        backend.store.registerDevice(DEVICE, "A", "34.0", "-118.0");
        Store.Notification news = backend.store.notifications.get(0), lunch = backend.store.notifications.get(1),
                checkup = backend.store.notifications.get(2);
        // Only the news item is read by this device, so its title is the only one expected in the
        // light colour and the other two start dark.
        news.readBy.add(DEVICE);
        HomeActivity activity = launch(0);
        View home = top(activity).getView();
        assertEquals("2", ((TextView) home.findViewById(R.id.txtToobarBadge)).getText().toString());

        home.findViewById(R.id.btnNotification).performClick();
        waitFor("notification list", () -> top(activity) instanceof NotificationListFragment);
        View list = top(activity).getView();
        int read = app.getColor(R.color.font_color_light), unread = app.getColor(R.color.font_color_dark);
        assertEquals(read, waitForText(list, news.title).getCurrentTextColor());
        assertEquals(unread, waitForText(list, checkup.title).getCurrentTextColor());
        assertEquals(unread, waitForText(list, lunch.title).getCurrentTextColor());
        waitForText(list, checkup.desc);
        // Showing the list resets the stored count to 0; the -1 default would show up here if the
        // key were missing.
        assertEquals(0, app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).getInt("badge_cnt", -1));

        // type E opens the listing, a type ending in U the browser
        clickRow(findText(list, checkup.title));
        waitFor("listing detail", () -> top(activity) instanceof YPListingDetailFragment);
        assertEquals(checkup.key1, top(activity).getArguments().getString(YPListingDetailFragment.PARAM_BRANCH));
        // key2 is held as a string in the store, while the fragment argument is a long, hence the
        // parse.
        assertEquals(Long.parseLong(checkup.key2), top(activity).getArguments().getLong(YPListingDetailFragment.PARAM_ID));
        activity.onBackPressed();
        waitFor("notification list", () -> top(activity) instanceof NotificationListFragment);
        // Opening the row marks it read, so after coming back its title has turned from the dark
        // to the light colour.
        assertEquals(read, waitForText(list, checkup.title).getCurrentTextColor());
        clickRow(findText(list, news.title));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(news.key1, browser.getDataString());
        // a row recycled for an item without a photo shows none
        ImageView photo = row(findText(list, news.title)).findViewById(R.id.picView);
        waitFor("the news photo", () -> { // Picasso waits for a frame and batches its results
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        });
        RecyclerView rows = (RecyclerView) row(photo).getParent();
        // Binding the news row's own holder to the checkup item's position reuses it for a row
        // with no photo, and the drawable must then be cleared.
        rows.getAdapter().bindViewHolder(rows.findContainingViewHolder(photo), rows.getChildAdapterPosition(row(findText(list, checkup.title))));
        assertNull(photo.getDrawable());

        // the switch unregisters the device, and registers it again where it now is
        View pushSwitch = list.findViewById(R.id.switchForActionBar);
        pushSwitch.performClick();
        waitFor("device unregistered", () -> backend.store.device(DEVICE) == null);
        locate(34.06, -118.3);
        pushSwitch.performClick();
        waitFor("device registered", () -> backend.store.device(DEVICE) != null);
        // The new registration carries the position set by locate, not the one the device first
        // registered with, so 34.06 and -118.3 replace 34.0 and -118.0.
        assertEquals(34.06, Double.parseDouble(backend.store.device(DEVICE).lat), 1e-6);
        assertEquals(-118.3, Double.parseDouble(backend.store.device(DEVICE).lng), 1e-6);

        activity.onBackPressed();
        waitFor("home", () -> top(activity) instanceof HomeFragment);
        // Once the count is 0 the badge is hidden rather than showing "0".
        assertEquals(View.GONE, home.findViewById(R.id.txtToobarBadge).getVisibility());
    }
}
