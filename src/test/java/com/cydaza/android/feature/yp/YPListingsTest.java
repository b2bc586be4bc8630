/*
 * Covers the listings home and the result lists it opens. That means the tab order, the gold grid
 * and its sub-categories, the category list with its all-of-parent row, paged results with ads,
 * banners, distance and a call button, the empty state, and each banner link type. Every test
 * starts from a fresh backend store that some tests add to before launch. Tabs left and reopened
 * must reload from their first page, and the result lists are read through their RecyclerView.
 */
package com.cydaza.android.feature.yp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.network.HttpRequestQueue;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.base.BannerPageItemListAdapter;
import com.cydaza.android.feature.yp.base.YPPlacardListFragment;
import com.cydaza.android.feature.yp.category.YPCategoryListFragment;
import com.cydaza.android.feature.yp.category.YPGoldCategoryFragment;
import com.cydaza.android.feature.yp.category.YPGoldSubCategoryFragment;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.feature.yp.favorite.YPFavoriteListFragment;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedListFragment;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedStore;
import com.cydaza.android.model.yp.Placard;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class YPListingsTest extends YPTest {

    private static final double LA_LAT = 34.0522, LA_LNG = -118.2437;

    private static RecyclerView list(YPPlacardListFragment results) {
        return results.getView().findViewById(R.id.recyclerView);
    }

    /** Listings far from LA, which fall on the second page of its results. */
    private static void addFarListings(Store store) {
        // Eight listings, ids 1101 to 1108, sit at latitudes 34.61 to 34.68 on LA's longitude,
        // some 39 to 43 miles north of the LA point, far enough to sort onto the second page.
        for (int i = 1; i <= 8; i++) {
            Store.Listing far = new Store.Listing();
            far.branch = "LA";
            far.id = 1100 + i;
            far.nameK = "추가업소 " + i;
            far.address.lat = 34.6 + i * 0.01;
            far.address.lng = LA_LNG;
            store.listings.add(far);
        }
    }

    @Test
    public void homeFeedOpensTheListingsHomeWithItsTabsInOrder() throws Exception {
        HomeActivity activity = launch(0);
        YPHomeTabFragment yp = openYPHome(activity);

        TabLayout tabs = yp.getView().findViewById(R.id.tabLayout);
        String[] titles = {"추천 업종", "전체 업종", "즐겨찾기", "최근 본 업소"};
        Class<?>[] pages = {YPGoldCategoryFragment.class, YPCategoryListFragment.class, YPFavoriteListFragment.class,
                YPRecentlyViewedListFragment.class};
        assertEquals(4, tabs.getTabCount());
        // The tabs are tapped from last to first, so each tap moves the pager away from the page
        // the previous tap chose.
        for (int i = 3; i >= 0; i--) {
            tap(tabs.getTabAt(i).view);
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertEquals(i, yp.getViewPager().getCurrentItem());
            // The adapter's item for each position must be the fragment class listed for that tab.
            assertTrue(pages[i].isInstance(((FragmentPagerAdapter) yp.getViewPager().getAdapter()).getItem(i)));
        }
    }

    @Test
    public void goldGridOfTheCityOpensGoldResults() throws Exception {
        HomeActivity activity = launch(0);
        View grid = page(openYPHome(activity), 0);

        // The grid lists every gold category of city 1 from the store.
        for (Store.Gold gold : backend.store.goldOf(1)) waitForText(grid, gold.name);
        YPPlacardListFragment results = open(activity, grid, "변호사", YPPlacardListFragment.class);
        // the keyword's listing, an order-49 paid row (activated)
        assertTrue(row(waitForText(results.getView(), "박변호사 사무실")).isActivated());
        assertNull(findText(results.getView(), "서울식당"));
    }

    @Test
    public void goldSubCategoryOpensItsResultsWithItsAd() throws Exception {
        HomeActivity activity = launch(0);
        YPGoldSubCategoryFragment subs = open(activity, page(openYPHome(activity), 0), "한식", YPGoldSubCategoryFragment.class);
        waitForText(subs.getView(), "갈비");
        YPPlacardListFragment results = open(activity, subs.getView(), "일식·중식", YPPlacardListFragment.class);
        waitForText(results.getView(), "도쿄스시");
        waitForText(results.getView(), "북경반점");
        assertNull(findText(results.getView(), "서울식당"));
        list(results).scrollToPosition(0);
        idle();
        ViewGroup ad = list(results).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adContainer);
        // The ad at the top of these results uses the third gold sub-category's own ad tag.
        assertEquals(backend.store.goldSubs.get(2).adTag, ((AdView) ad.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void categoriesOpenSubCategoriesAndTheirParentRowThenSilverResults() throws Exception {
        HomeActivity activity = launch(0);
        YPCategoryListFragment restaurants = open(activity, page(openYPHome(activity), 1), "식당", YPCategoryListFragment.class);
        YPPlacardListFragment results = open(activity, restaurants.getView(), "분식", YPPlacardListFragment.class);
        // SILVER highlights paid rows of order 2 and 4
        assertTrue(row(waitForText(results.getView(), "명동분식")).isSelected());
        assertNull(findText(results.getView(), "서울식당"));

        activity.onBackPressed();
        waitFor("the sub-categories", () -> top(activity) == restaurants);
        // The parent's "all" row lists the whole category, so both highlighted and plain rows
        // appear, including a listing from another sub-category.
        results = open(activity, restaurants.getView(), "식당 전체", YPPlacardListFragment.class);
        assertTrue(row(waitForText(results.getView(), "한양갈비")).isSelected());
        assertFalse(row(waitForText(results.getView(), "서울식당")).isSelected());
        waitForText(results.getView(), "도쿄스시");
    }

    @Test
    public void resultsShowAdBannersRowsWithDistanceAndMorePagesAndOpenOrDial() throws Exception {
        addFarListings(backend.store);
        HomeActivity activity = launch(0);
        locate(LA_LAT, LA_LNG);
        YPPlacardListFragment results = allListings(activity);

        TextView paid = waitForText(results.getView(), "서울식당");
        // With a fix the distance shows one decimal and a mile unit, for example "1.4 mi".
        assertTrue(((TextView) row(paid).findViewById(R.id.txtDistance)).getText().toString().matches("\\d+\\.\\d mi"));
        RecyclerView list = list(results);
        // page 2 fails while the server is away, and the list's end asks for it again
        backend.stop();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the error", () -> app.getString(R.string.error_network_message).equals(ShadowToast.getTextOfLatestToast()));
        backend = Backend.start();
        // The restarted backend has a fresh store, so the far listings are added again before page
        // 2 is asked for a second time.
        addFarListings(backend.store);
        waitForText(results.getView(), "도쿄스시");
        // The last far listing showing proves page 2 loaded after the retry.
        waitForText(results.getView(), "추가업소 8");
        list.scrollToPosition(0);
        idle();
        ViewGroup ad = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adContainer);
        // Position 0 holds the city's ad and position 1 the banner strip, which here holds three
        // banners.
        assertEquals(backend.store.cities.get(0).adUnitId, ((AdView) ad.getChildAt(0)).getAdUnitId());
        RecyclerView strip = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        assertEquals(3, strip.getAdapter().getItemCount());

        tap(row(waitForText(list, "서울식당")).findViewById(R.id.btnCall));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the listing's number without calling it.
        assertEquals("tel:2135550101", dial.getDataString());

        tap(waitForText(list, "서울식당"));
        waitFor("the detail", () -> top(activity) instanceof YPListingDetailFragment);
        assertEquals(1001, top(activity).getArguments().getLong("id"));
        // Opening a listing's detail also puts it first in the recently viewed list.
        assertEquals(1001, YPRecentlyViewedStore.getInstance().getList().get(0).getId());
    }

    @Test
    public void tabPagesLeftAndReopenedShowTheirListsFromTheStart() throws Exception {
        // Twenty top-level categories, codes 901 to 920, push the list past its first page.
        for (int i = 1; i <= 20; i++) { // a second page of categories
            Store.Category more = new Store.Category();
            more.code = String.valueOf(900 + i);
            more.name = "업종 " + i;
            more.parent = "";
            backend.store.categories.add(more);
        }
        HomeActivity activity = launch(0);
        YPHomeTabFragment yp = openYPHome(activity);
        waitForText(page(yp, 0), backend.store.goldOf(1).get(0).name);

        // the categories down to their second page, then two tabs on, which lets them go, and back:
        // the first page again
        waitForText(page(yp, 1), "업종 20");
        page(yp, 2);
        page(yp, 3);
        page(yp, 2);
        // After pages 2, 3 and 2 the category tab shows its first entry again, reloaded from the
        // start.
        waitForText(page(yp, 1), "식당");

        // the grid asked for and let go again before its answer, then back: it loads
        page(yp, 2);
        boolean[] answered = {false};
        // The listener sets the flag once any finished request's URL names the gold categories,
        // whether it succeeded or not.
        HttpRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(
                request -> answered[0] |= request.getUrl().contains("gold_category"));
        TabLayout tabs = yp.getView().findViewById(R.id.tabLayout);
        // These clicks end on page 2 after passing page 0, so the grid asks for its data and is
        // left before the answer can arrive.
        for (int tab : new int[] {1, 0, 1, 2}) tabs.getTabAt(tab).view.performClick();
        waitFor("the grid's answer", () -> answered[0]);
        page(yp, 1);
        View grid = page(yp, 0);
        // Returned to later, the grid still shows every gold category, so an answer that arrived
        // after it was left did not leave it empty.
        for (Store.Gold gold : backend.store.goldOf(1)) waitForText(grid, gold.name);
    }

    @Test
    public void resultsWithoutListingsShowTheEmptyView() throws Exception {
        HomeActivity activity = launch(0);
        // This fix is out of reach of every listing, so the results fall back to the default empty
        // text.
        locate(21.3069, -157.8583); // no listing within reach
        YPPlacardListFragment results = open(activity, page(openYPHome(activity), 0), "변호사", YPPlacardListFragment.class);
        waitForText(results.getView(), app.getString(R.string.empty_list_default));
    }

    @Test
    public void bannerTapFollowsItsLinkType() throws Exception {
        // Order 50 makes listing 1011 a banner, and it carries no link.
        backend.store.listing("LA", 1011).order = 50; // a banner with no link
        HomeActivity activity = launch(0);
        locate(LA_LAT, LA_LNG);
        YPPlacardListFragment results = allListings(activity);
        waitForText(results.getView(), "서울식당");
        list(results).scrollToPosition(1);
        idle();
        RecyclerView strip = list(results).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        BannerPageItemListAdapter banners = (BannerPageItemListAdapter) strip.getAdapter();
        // The strip holds four banners: the three seen in the results test plus listing 1011.
        assertEquals(4, banners.getItemCount());

        int plain = -1;
        for (int p = 0; p < 4; p++) {
            Placard banner = banners.getBanners().get(p);
            // A banner with an empty link type is kept for the end, since it opens a detail page
            // and no intent.
            if (banner.getLinkType().isEmpty()) {
                plain = p;
                continue;
            }
            strip.scrollToPosition(p);
            idle();
            tap(strip.findViewHolderForAdapterPosition(p).itemView);
            Intent sent = shadowOf(app).getNextStartedActivity();
            // T dials "tel:1" followed by the link, E sends mail to the link, and any other type
            // views the link, for example a link "2135550101" of type T gives
            // "android.intent.action.DIAL tel:12135550101".
            String expected = banner.getLinkType().equals("T") ? Intent.ACTION_DIAL + " tel:1" + banner.getLink()
                    : banner.getLinkType().equals("E") ? Intent.ACTION_SENDTO + " mailto:" + banner.getLink()
                    : Intent.ACTION_VIEW + " " + banner.getLink();
            assertEquals(expected, sent.getAction() + " " + sent.getDataString());
        }
        strip.scrollToPosition(plain);
        idle();
        tap(strip.findViewHolderForAdapterPosition(plain).itemView);
        waitFor("the detail", () -> top(activity) instanceof YPListingDetailFragment);
        assertEquals(1011, top(activity).getArguments().getLong("id"));
        // The banner without a link opens listing 1011 inside the app and starts no other
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
