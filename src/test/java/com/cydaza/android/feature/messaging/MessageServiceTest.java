/*
 * Tests the FCM service. A received message posts a notification whose tap intent carries type,
 * key1 and key2 to HomeActivity. The home badge then shows the unread count the store holds for
 * the device, and delivering the intent opens the listing detail above the notification list. A
 * message with a title and no listing id opens only the list. The token tests check that a new
 * token is saved and then registered with the backend once a location fix exists, and that a
 * registration older than a day is sent again at launch. DEVICE is shared with
 * NotificationListFragmentTest.
 */
package com.cydaza.android.feature.messaging;

import static com.cydaza.android.feature.messaging.NotificationListFragmentTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.Store;

public class MessageServiceTest extends AppTest {

    /**
     * Each call creates a new service instance; onMessageReceived and onNewToken are then called
     * on it directly rather than through an FCM delivery.
     */
    private MessageService service() {
        return Robolectric.buildService(MessageService.class).create().get();
    }

    /**
     * Writes the three keys that mark a token as registered: the token, the registered flag and
     * the registration time in milliseconds.
     */
    private void saveToken(String token, long registeredAt) {
        app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit().putString("gcm_device_token_registered", token)
                .putBoolean("gcm_device_token_is_registered", true).putLong("gcm_device_token_date_registered", registeredAt).commit();
    }

    @Test
    public void pushPostsNotificationRefreshesBadgeAndOpensListThenListing() throws Exception {
        // Registered just now, well inside a day, and under DEVICE, which the unread count below
        // is read for.
        saveToken(DEVICE, System.currentTimeMillis());
        Store.Notification checkup = backend.store.notifications.get(2);
        HomeActivity activity = launch(0);
        View home = top(activity).getView();

        // a notification message as FCM delivers it: notification keys and the data payload
        Bundle message = new Bundle();
        // gcm.n.e set to "1" makes RemoteMessage treat the bundle as a notification message; the
        // gcm.n keys fill its notification part and the plain keys its data.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", checkup.title);
        message.putString("type", checkup.type);
        message.putString("key1", checkup.key1);
        message.putString("key2", checkup.key2);
        service().onMessageReceived(new RemoteMessage(message));
        idle();

        // The notification is read back under id 0; its title is the app name and its text is the
        // message body.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(checkup.title, shadowOf(posted).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(checkup.type, opens.getStringExtra("type"));
        assertEquals(checkup.key1, opens.getStringExtra("key1"));
        assertEquals(checkup.key2, opens.getStringExtra("key2"));
        // The expected badge is whatever the store counts as unread for DEVICE, not a fixed
        // number.
        String unread = String.valueOf(backend.store.unread(DEVICE));
        waitFor("badge " + unread, () -> unread.contentEquals(((TextView) home.findViewById(R.id.txtToobarBadge)).getText()));

        // another listing's detail is open when the push is tapped
        Store.Notification lunch = backend.store.notifications.get(1);
        // A different listing's detail is opened first, so the push must replace what is on screen
        // even though a detail is already on top.
        NaviUtil.showListingDetail(activity, lunch.key1, Long.parseLong(lunch.key2));
        waitFor("the other detail", () -> top(activity) instanceof YPListingDetailFragment);
        controller.newIntent(opens);
        // Half a second of looper time passes before the top fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("listing detail", () -> top(activity) instanceof YPListingDetailFragment);
        assertEquals(checkup.key1, top(activity).getArguments().getString(YPListingDetailFragment.PARAM_BRANCH));
        assertEquals(Long.parseLong(checkup.key2), top(activity).getArguments().getLong(YPListingDetailFragment.PARAM_ID));
        // The list stays in the fragment manager under the tag "notification", hidden under the
        // detail, so Back shows it again with the pushed title.
        Fragment list = top(activity).getParentFragmentManager().findFragmentByTag("notification");
        assertTrue("the notification list is hidden under the detail", list.isHidden());
        activity.onBackPressed();
        waitFor("notification list under it", () -> top(activity) instanceof NotificationListFragment);
        waitForText(top(activity).getView(), checkup.title);
    }

    @Test
    public void pushWithOnlyATitleAndNoListingIndexShowsTheTitleAndOpensTheList() throws Exception {
        HomeActivity activity = launch(0);
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "새 업소 소식");
        // With no key2 there is no listing id, so the tap lands on the notification list.
        message.putString("type", "E");
        message.putString("key1", "LA");
        service().onMessageReceived(new RemoteMessage(message));
        idle();

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("새 업소 소식", shadowOf(posted).getContentText());
        controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("notification list", () -> top(activity) instanceof NotificationListFragment);
    }

    @Test
    public void newTokenIsStoredAndRegisteredWithTheLocationOnceKnown() throws Exception {
        launch(0);
        // The token is saved at once; the device does not appear in the store until a location is
        // supplied below.
        service().onNewToken("token-2");
        idle();
        assertEquals("token-2", app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).getString("gcm_device_token_registered", ""));

        // The fix is sent along with the device; the store keeps lat and lng as strings, hence
        // parseDouble and the 1e-6 tolerance.
        locate(34.05, -118.24);
        waitFor("device registered", () -> backend.store.device("token-2") != null);
        Store.Device device = backend.store.device("token-2");
        assertEquals("A", device.os);
        assertEquals(34.05, Double.parseDouble(device.lat), 1e-6);
        assertEquals(-118.24, Double.parseDouble(device.lng), 1e-6);
    }

    @Test
    public void startRegistersAgainADayAfterTheLastRegistration() throws Exception {
        // 25 hours back is just over a day, so a launch followed by a fix must register token-3
        // again.
        saveToken("token-3", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        launch(0);
        locate(34.05, -118.24);
        waitFor("device registered again", () -> backend.store.device("token-3") != null);
    }
}
