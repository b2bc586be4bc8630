/*
 * Checks that hearting listings from their detail screens fills the Favourites tab (tab 2 of the
 * listings home) newest first, that a second heart on the same listing removes it, and that the
 * list comes back after the activity is destroyed. toggle opens a detail over the home tab and
 * backs out to it, so names() can cast the top fragment to YPHomeTabFragment and read its
 * favourites child. Trace: add 1001, 1002, 1003, then remove 1003, leaving 1002 above 1001.
 */
package com.cydaza.android.feature.yp.favorite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.YPHomeTabFragment;
import com.cydaza.android.foundation.util.NaviUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class YPFavoriteListFragmentTest extends AppTest {

    private HomeActivity activity;

    /** Opens the listing's detail, taps its heart and goes back; returns the toast. */
    private String toggle(long id, String nameE) {
        NaviUtil.showListingDetail(activity, "LA", id);
        idle();
        View root = top(activity).getView();
        waitForText(root, nameE);
        root.findViewById(R.id.btnFavorite).performClick();
        idle();
        // Back pops the detail so the home tab is on top again for names().
        activity.onBackPressed();
        idle();
        // The latest toast is the add or remove message of this heart tap.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The names that the Favourites tab of the YP home shows, top first. */
    private String names() {
        YPHomeTabFragment home = (YPHomeTabFragment) top(activity);
        RecyclerView list = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof YPFavoriteListFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        StringBuilder names = new StringBuilder();
        // getChildCount counts only attached rows, so this reads the rows on screen, enough for a
        // two-item list.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText()).append(' ');
        }
        // Each name is followed by a space; trim drops the last, so two favourites read as "first
        // second".
        return names.toString().trim();
    }

    @Test
    public void favoritesShowNewestFirstAndComeBackAtTheNextStart() throws Exception {
        activity = launch(0);
        NaviUtil.showYPHome(activity, 2);
        idle();
        waitForText(top(activity).getView(), activity.getString(R.string.empty_list_default));

        assertEquals(activity.getString(R.string.msg_favorite_added), toggle(1001, "Seoul Restaurant"));
        assertEquals(activity.getString(R.string.msg_favorite_added), toggle(1002, "Hanyang BBQ"));
        assertEquals(activity.getString(R.string.msg_favorite_added), toggle(1003, "Myungdong Snack"));
        assertEquals(activity.getString(R.string.msg_favorite_removed), toggle(1003, "Myungdong Snack"));
        waitFor("the favourites", () -> names().equals("한양갈비 서울식당"));

        // After the activity is destroyed and newProcess runs, the same two names in the same
        // order must return, so favourites are not held only in the destroyed activity.
        controller.pause().stop().destroy();
        newProcess();
        activity = launch(0);
        NaviUtil.showYPHome(activity, 2);
        idle();
        // The list loads asynchronously; the wait for a name precedes comparing the order.
        waitForText(top(activity).getView(), "서울식당");
        assertEquals("한양갈비 서울식당", names());
    }
}
