package com.cydaza.android.feature.yp;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.base.YPPlacardListFragment;
import com.google.android.material.tabs.TabLayout;

/** Base of the listings tests: taps, and the way in from the home feed. */
public abstract class YPTest extends AppTest {

    /** Clicks the view, or the row or control that holds it. */
    protected static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Taps the text shown in root and waits for the screen of that type on top of the stack. */
    protected static <T extends Fragment> T open(HomeActivity activity, View root, String text, Class<T> type) {
        tap(waitForText(root, text));
        waitFor(type.getSimpleName(), () -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    /** The listings buttons of the home feed (its Hello K-Town section): the one with that id. */
    protected View homeButton(HomeActivity activity, int id) {
        return ((View) waitForText(top(activity).getView(), app.getString(R.string.title_yp)).getParent()).findViewById(id);
    }

    protected YPHomeTabFragment openYPHome(HomeActivity activity) {
        tap(homeButton(activity, R.id.buttonYpHome));
        waitFor("the listings home", () -> top(activity) instanceof YPHomeTabFragment);
        return (YPHomeTabFragment) top(activity);
    }

    /** Selects the tab of the listings home; its page's view. */
    protected static View page(YPHomeTabFragment yp, int tab) {
        tap(((TabLayout) yp.getView().findViewById(R.id.tabLayout)).getTabAt(tab).view);
        return ((FragmentPagerAdapter) yp.getViewPager().getAdapter()).getItem(tab).getView();
    }

    /** Results of every listing near the device: the whole-category row of the category tab. */
    protected YPPlacardListFragment allListings(HomeActivity activity) {
        return open(activity, page(openYPHome(activity), 1), "전체", YPPlacardListFragment.class);
    }
}
