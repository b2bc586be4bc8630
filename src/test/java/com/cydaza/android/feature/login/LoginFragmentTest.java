/*
 * Tests the sign-in fragment reached from the drawer header. Empty fields set an error on each
 * input layout, and each refused account gets its own toast. A correct sign-in saves the session
 * in preferences, pops the fragment and returns to the home feed with the drawer updated. One test
 * leaves and destroys the activity before the answer arrives and checks that the session is still
 * stored. Another checks that the register, find-id and reset-password buttons open web pages with
 * their title and URL strings.
 */
package com.cydaza.android.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.HomeFragment;
import com.cydaza.android.foundation.fragment.WebViewFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends AppTest {

    /** Opens the sign-in screen from the drawer's header. */
    private HomeActivity openLogin() throws Exception {
        HomeActivity activity = launch(0);
        View drawer = activity.getSupportFragmentManager().findFragmentById(R.id.leftMenuFragment).getView();
        // Waits for the branch text so the home view is in place before its navigator button is
        // clicked.
        waitForText(top(activity).getView(), backend.store.cities.get(0).branch);
        top(activity).getView().findViewById(R.id.btnNavigator).performClick();
        drawFrames(activity);
        waitForText(drawer, app.getString(R.string.button_login)).performClick();
        drawFrames(activity);
        // Choosing login both closes the drawer and puts LoginFragment on top.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
        assertTrue(top(activity) instanceof LoginFragment);
        return activity;
    }

    private void signIn(HomeActivity activity, String id, String password) {
        // The top view is looked up anew on each call rather than kept, which matches the loop
        // below that waits for the sign-in view to return after every refusal.
        View view = top(activity).getView();
        ((TextView) view.findViewById(R.id.txtSignInId)).setText(id);
        ((TextView) view.findViewById(R.id.txtSignInPassword)).setText(password);
        view.findViewById(R.id.btnSignIn).performClick();
        idle();
    }

    @Test
    public void signInChecksInputShowsEachRefusalThenStoresTheSessionAndReturns() throws Exception {
        HomeActivity activity = openLogin();

        // Empty id and password are both flagged at once, each on its own input layout.
        signIn(activity, "", "");
        View view = top(activity).getView();
        assertEquals(app.getString(R.string.msg_input_singIn_id),
                ((TextInputLayout) view.findViewById(R.id.txtSingInIdInputLayout)).getError());
        assertEquals(app.getString(R.string.msg_input_singIn_password),
                ((TextInputLayout) view.findViewById(R.id.txtSingInPasswordInputLayout)).getError());

        // Each row holds an id, a password and the expected toast: a wrong password, then a
        // blocked, a deleted and an unverified account.
        String[][] refusals = {{"kim", "0000", app.getString(R.string.msg_login_failed)},
                {"park", "1234", app.getString(R.string.msg_login_failed_blocked)},
                {"choi", "1234", app.getString(R.string.msg_login_failed_deleted)},
                {"jung", "1234", app.getString(R.string.msg_login_failed_not_verifed)}};
        for (String[] refusal : refusals) {
            signIn(activity, refusal[0], refusal[1]);
            // The toast text is compared exactly, so each refusal reason must produce its own
            // message.
            waitFor(refusal[2], () -> refusal[2].equals(ShadowToast.getTextOfLatestToast()));
            waitFor("sign-in view again", () -> top(activity).getView().findViewById(R.id.btnSignIn) != null);
        }

        // The fragment is kept before the successful sign-in so its view can be checked after it
        // has popped.
        LoginFragment login = (LoginFragment) top(activity);
        signIn(activity, "kim", "1234");
        waitFor("back on home", () -> top(activity) instanceof HomeFragment);
        // The session manager holds the signed-in id, and the stored Session string contains the
        // account's display name.
        assertEquals("kim", SessionManager.getInstance().getSession().getId());
        assertTrue(app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).getString("Session", "").contains("김철수"));
        View drawer = activity.getSupportFragmentManager().findFragmentById(R.id.leftMenuFragment).getView();
        activity.openLeftDrawer();
        drawFrames(activity);
        waitForText(drawer, "김철수");
        waitForText(drawer, app.getString(R.string.button_logout));
        // the sign-in screen popped itself inside the success callback and is gone; home shows
        assertNull(login.getView());
        assertTrue(top(activity).isVisible());
    }

    @Test
    public void signInAnsweredAfterLeavingTheAppKeepsTheSession() throws Exception {
        HomeActivity activity = openLogin();
        LoginFragment login = (LoginFragment) top(activity);
        ((TextView) login.getView().findViewById(R.id.txtSignInId)).setText("kim");
        ((TextView) login.getView().findViewById(R.id.txtSignInPassword)).setText("1234");
        // The click goes straight to the kept fragment's view with no idle, so both Backs happen
        // before the answer can arrive.
        login.getView().findViewById(R.id.btnSignIn).performClick();
        // back twice before the answer: out of the sign-in screen, then out of the app
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The activity is destroyed before the answer is awaited; the session is still expected to
        // become active and be stored.
        controller.pause().stop().destroy();

        waitFor("the session", () -> SessionManager.getInstance().isActive());
        assertTrue(app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).getString("Session", "").contains("김철수"));
        assertNull(login.getView());
    }

    @Test
    public void registerFindIdAndResetPasswordOpenTheirPages() throws Exception {
        HomeActivity activity = openLogin();
        // Each row holds a button id, the title string the page shows and the URL string its web
        // view loads.
        int[][] pages = {{R.id.btnRegister, R.string.title_register, R.string.url_sign_up},
                {R.id.btnSearchId, R.string.title_search_id, R.string.url_search_id},
                {R.id.btnPasswordReset, R.string.title_password_reset, R.string.url_password_reset}};
        for (int[] page : pages) {
            top(activity).getView().findViewById(page[0]).performClick();
            waitFor("web page", () -> top(activity) instanceof WebViewFragment);
            View web = top(activity).getView();
            waitForText(web, app.getString(page[1]));
            assertEquals(app.getString(page[2]), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            // Back from each page must return to LoginFragment before the next button is clicked.
            activity.onBackPressed();
            waitFor("login screen", () -> top(activity) instanceof LoginFragment);
        }
    }
}
