/*
 * Exercises the listing detail screen against the fake backend: a load that fails and is retried,
 * the call, mail, website and share intents, the map screen, the video row and the request-update
 * dialog. Most tests open listing LA 1001 through openDetail, which stores the activity in a field
 * that started() then reads. started() idles first, so click handlers that post work have fired
 * their intent before the shadow's queue is read. row scrolls the list to a position before asking
 * for its view, because findViewByPosition returns null for rows that are not laid out.
 */
package com.cydaza.android.feature.yp.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.youtube.YoutubePlayerActivity;
import com.cydaza.android.foundation.util.NaviUtil;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

public class YPListingDetailFragmentTest extends AppTest {

    /**
     * Set by openDetail or by the test itself; started() reads the shadow of this activity.
     */
    private HomeActivity activity;

    /** Opens listing LA 1001 (서울식당) as the push and keyword pick do, and waits for it. */
    private View openDetail() throws Exception {
        activity = launch(0);
        NaviUtil.showListingDetail(activity, "LA", 1001);
        idle();
        waitForText(top(activity).getView(), "Seoul Restaurant");
        return top(activity).getView();
    }

    /** The row at that position of the detail list (from the end if negative), scrolled to. */
    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // A negative position counts from the end: with 13 items, -1 gives 12, the last row.
        int at = position < 0 ? list.getAdapter().getItemCount() + position : position;
        // The idle after the scroll lets layout bind the row, which findViewByPosition needs.
        list.scrollToPosition(at);
        idle();
        return list.getLayoutManager().findViewByPosition(at);
    }

    private Intent started() {
        idle();
        // Each call takes the next queued intent off the shadow, so calls return intents in the
        // order the clicks started them, or null when nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailFromTheResultsShowsTheListingAndRetriesAfterAFailedLoad() throws Exception {
        activity = launch(0);
        NaviUtil.searchYpListing(activity, null);
        idle();
        View name = waitForText(top(activity).getView(), "서울식당");
        // The backend stops after the results have loaded but before the row is tapped, so only
        // the detail's own load fails and shows the retry button.
        backend.stop();
        clickRow(name);
        waitFor("the detail", () -> top(activity) instanceof YPListingDetailFragment);
        View root = top(activity).getView();
        View retry = waitForText(root, activity.getString(R.string.button_retry));

        // The new backend is put back in the inherited field so later uses of backend reach the
        // running instance.
        backend = Backend.start();
        retry.performClick();
        waitForText(root, "Seoul Restaurant");
        // Each text is awaited in turn: phone, bonus, coupon, description, gallery counter, photo
        // caption, reviews and replies, and the more-reviews and request-update rows.
        for (String text : new String[]{"213-555-0101", "J보너스 5.0% 적립", "점심 10% 할인", "평일 점심 모든 메뉴 10% 할인",
                "30년 전통의 한식당입니다.\n단체석 있습니다.", "1/2", "가게 전경", "무난합니다.", "감사합니다.", "저도 동감입니다.",
                activity.getString(R.string.button_review_more), activity.getString(R.string.dialog_title_request_update_business)}) {
            waitForText(root, text);
        }
        assertTrue(row(root, 4).findViewById(R.id.btnPlay).isShown());
    }

    @Test
    public void callEmailWebsiteAndShareSendTheListingsIntents() throws Exception {
        View root = openDetail();
        root.findViewById(R.id.btnCall).performClick();
        // The dashed number on screen is dialled as digits only.
        assertEquals("tel:2135550101", started().getDataString());
        root.findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        root.findViewById(R.id.btnEmail).performClick();
        Intent email = started();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:seoul@restaurant.example", email.getDataString());
        root.findViewById(R.id.btnWebsite).performClick();
        assertEquals("http://m.newsapp.example/shop/1001", started().getDataString());
        root.findViewById(R.id.btnShare).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the listing's web address, carrying its branch code and id as
        // query parameters.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://yp.directory.example/mobile.asp?bra_code=LA&ypl_id=1001"));
    }

    @Test
    public void mapOpensOnTheListingAndNavigatesThere() throws Exception {
        View root = openDetail();
        root.findViewById(R.id.btnMap).performClick();
        waitFor("the map", () -> top(activity) instanceof YPMapFragment);
        YPMapFragment map = (YPMapFragment) top(activity);
        waitForText(map.getView(), activity.getString(R.string.title_map));
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.mapFragment) instanceof SupportMapFragment);
        // the map itself needs Google Play services to draw; its marker is placed from these arguments
        assertEquals("서울식당", map.getArguments().getString(YPMapFragment.PARAM_NAME));

        // the listing's coordinates are floats in the app's model
        String navigation = "google.navigation:q=" + (double) 34.0636f + "," + (double) -118.2965f;
        // Widening a float to double exposes its binary digits, so the expected string is built
        // the same way rather than typed as 34.0636; the fab and the navigation menu item must
        // both send it.
        map.getView().findViewById(R.id.fab).performClick();
        assertEquals(navigation, started().getDataString());
        findText(map.getView(), activity.getString(R.string.menu_navigation)).performClick();
        assertEquals(navigation, started().getDataString());
    }

    @Test
    public void videoOpensThePlayerWithTheListingsVideo() throws Exception {
        View root = openDetail();
        row(root, 4).findViewById(R.id.btnPlay).performClick();
        Intent play = started();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ypSample0001", play.getStringExtra("ID"));
        // The player built from this intent is not finishing after setup, so it accepted the video
        // id extra.
        assertFalse(Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get().isFinishing());
    }

    @Test
    public void requestUpdateOpensTheFormOrMailsTheListing() throws Exception {
        View root = openDetail();
        row(root, -1).findViewById(R.id.btnRequestUpdate).performClick();
        // Item 0 opens the update form's address; the row is fetched again before item 1 because
        // the dialog has closed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.url_yp_request_update_info), started().getDataString());

        row(root, -1).findViewById(R.id.btnRequestUpdate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent mail = started();
        assertEquals("mailto:support@app.directory.example", mail.getDataString());
        // The subject is a fixed bracketed prefix followed by the listing's name.
        assertEquals("[업소 폐업 신고] 서울식당", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("업소고유번호: 1001\n업소전화번호: 213-555-0101\n"));
    }
}
