/*
 * Checks the left drawer for a signed-in user. The header shows the user's name, and every city is
 * listed, with only the current city's phone and mail shown. The phone row starts a dial intent
 * and the mail row a sendto intent. Logout brings the login button back and removes the Session
 * key from preferences.
 */
package com.cydaza.android.feature.home.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;

import org.junit.Test;

import backend.Store;

public class LeftMenuFragmentTest extends AppTest {

    @Test
    public void drawerListsCitiesCallsMailsAndLogsOut() throws Exception {
        signIn("kim");
        Store.City la = backend.store.cities.get(0), ny = backend.store.cities.get(1);
        HomeActivity activity = launch(0);
        View drawer = activity.getSupportFragmentManager().findFragmentById(R.id.leftMenuFragment).getView();
        waitForText(top(activity).getView(), la.branch);
        top(activity).getView().findViewById(R.id.btnNavigator).performClick();
        drawFrames(activity);

        // the signed-in header, every city, the current one open with its phone and mail
        waitForText(drawer, "김철수");
        waitForText(drawer, ny.name);
        waitForText(drawer, backend.store.cities.get(2).name);
        // The second city's phone stays hidden, so only the current city is expanded.
        assertNull(findText(drawer, ny.phone));
        waitForText(drawer, la.phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: and mailto: URIs carry the stored value unchanged, with no formatting added.
        assertEquals("tel:" + la.phone, dial.getDataString());
        waitForText(drawer, la.email).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + la.email, mail.getDataString());

        // logout clears the session and the header
        waitForText(drawer, app.getString(R.string.button_logout)).performClick();
        waitForText(drawer, app.getString(R.string.button_login));
        assertNull(findText(drawer, "김철수"));
        assertFalse(app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).contains("Session"));
    }
}
