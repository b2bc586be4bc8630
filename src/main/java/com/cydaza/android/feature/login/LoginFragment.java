/*
 * Sign-in screen built on the base toolbar fragment with the shared base layout. It reports
 * through isNeedSignIn that it needs sign-in, leaves the screen when the session status changes,
 * and logs a page view each time it becomes active.
 */
package com.cydaza.android.feature.login;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.model.Session;

public class LoginFragment extends BaseToolbarFragment {

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_sign_in);
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_base;
    }

    @Override
    protected boolean isNeedSignIn() {
        return true;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
    }

    @Override
    public void onSessionStatusChanged(Session session) {
        super.onSessionStatusChanged(session);
        // The screen is left whatever session value arrives, after the base class has handled the
        // change.
        getSupportActivity().onBackPressed();
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        // Logged on each activation, not only when the screen is first created.
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/login");
    }
}
