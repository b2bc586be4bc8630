/*
 * Shows the Recently viewed tab (tab 3 of the listings home) empty, then opens two listings from
 * the search results, backing out of each detail, and returns to the tab. Its list must then hold
 * exactly those two, the one opened last at the top.
 */
package com.cydaza.android.feature.yp.recent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.foundation.util.NaviUtil;

import org.junit.Test;

public class YPRecentlyViewedListFragmentTest extends AppTest {

    @Test
    public void listingsOpenedFromTheResultsShowNewestFirstInATabFirstShownEmpty() throws Exception {
        HomeActivity activity = launch(0);
        NaviUtil.showYPHome(activity, 3);
        idle();
        View recent = top(activity).getView();
        waitForText(recent, activity.getString(R.string.empty_list_default));

        NaviUtil.searchYpListing(activity, null);
        idle();
        View results = top(activity).getView();
        for (String name : new String[]{"서울식당", "한양갈비"}) {
            clickRow(waitForText(results, name));
            waitFor("the detail", () -> top(activity) instanceof YPListingDetailFragment);
            activity.onBackPressed();
            idle();
        }
        // This back pops the results screen, leaving the listings home on top for the
        // child-fragment lookup below.
        activity.onBackPressed();
        idle();

        waitForText(recent, "서울식당");
        RecyclerView list = top(activity).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof YPRecentlyViewedListFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        // Two rows, one per listing opened, with the later visit first.
        assertEquals(2, list.getChildCount());
        assertEquals("한양갈비", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("서울식당", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
    }
}
