/*
 * Exercises the directory tab's Search and Category screens in a YpGroup whose home setUp has
 * loaded with a fix. nearby() pushes a Search in NEARBY mode straight into the group, rows are
 * built from each list's adapter, and every test waits with Screens.until for the screens' own
 * loading before checking rows, dialogs and started intents. Stopping the backend and starting a
 * new one is how the tests force failed loads and then let the next try succeed.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Store;

/** The directory's listing search, favourites and recently viewed, and the category picker. */
public class SearchTest extends Screens {
	/**
	 * Set anew before each test by setUp.
	 */
	private YpGroup group;

	@Before
	public void setUp() throws Exception {
		group = Screens.home();
	}

	/**
	 * Overload for list screens, reaching the adapter-built row of Screens.
	 */
	private static View row(android.app.ListActivity list, int position) {
		return row(list.getListView(), position);
	}

	/** The nearby search for the keyword, opened in the directory tab. */
	private Search nearby(String keyword) {
		group.startChildActivity("Search", new Intent(group, Search.class).putExtra("MODE", "NEARBY").putExtra("KEYWORD", keyword)
				.putExtra("CATEGORY", "").putExtra("HINT", keyword).putExtra("GOLD_SUB_IDX", 0));
		return Screens.front(group);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.shopname)).getText().toString();
	}

	@Test
	public void searchListsRowsPagesAndActsOnThem() throws Exception {
		// Ten listings in category 102, each a hundredth of a degree further north of the fix, add
		// enough results for a second page.
		for (int i = 1; i <= 10; i++) {
			Store.Listing l = new Store.Listing();
			l.branch = "LA";
			l.id = 9000 + i;
			l.nameK = "분식집" + i;
			l.categories.add("102");
			l.address.lat = 34.1 + i / 100.0;
			l.address.lng = -118.3;
			server.store.listings.add(l);
		}
		Search search = nearby("");
		// 21 rows: twenty results and the paging row at position 20.
		Screens.until(() -> search.getListAdapter().getCount() == 21);
		assertEquals("주변검색", ((TextView) search.findViewById(R.id.navi_title)).getText());
		assertEquals("서울식당", name(row(search, 4)));
		assertEquals("5.0% 적립", ((TextView) row(search, 4).findViewById(R.id.txtJbonus)).getText());
		assertEquals("0.2 mi", ((TextView) row(search, 4).findViewById(R.id.distance)).getText());
		assertEquals("점심 10% 할인", ((TextView) row(search, 4).findViewById(R.id.txtSale)).getText());

		// The first two rows open a mail and a web link, both started from the group, instead of a
		// detail.
		search.getListView().performItemClick(row(search, 0), 0, 0);
		assertEquals("mailto:ace@academy.example", shadowOf(group).getNextStartedActivity().getDataString());
		search.getListView().performItemClick(row(search, 1), 1, 0);
		assertEquals("http://m.newsapp.example/ad/plaza", shadowOf(group).getNextStartedActivity().getDataString());
		// The call button's tel: URI starts with a leading 1 before the ten-digit number.
		row(search, 4).findViewById(R.id.btnListCall).performClick();
		assertEquals("tel:12135550101", shadowOf(group).getNextStartedActivity().getDataString());

		// On the first page only Next shows; page two holds six results with its paging row at 6
		// showing only Prev.
		View paging = row(search, 20);
		assertEquals(View.GONE, paging.findViewById(R.id.btnPrev).getVisibility());
		paging.findViewById(R.id.btnNext).performClick();
		Screens.until(() -> search.getListAdapter().getCount() == 7);
		assertEquals(View.GONE, row(search, 6).findViewById(R.id.btnNext).getVisibility());
		assertEquals(View.VISIBLE, row(search, 6).findViewById(R.id.btnPrev).getVisibility());

		// A plain listing row opens its Detail, whose name must match the Shop the adapter holds
		// for that row.
		search.getListView().performItemClick(row(search, 0), 0, 0);
		assertEquals(((Shop) search.getListAdapter().getItem(0)).getKname(),
				((TextView) Screens.loaded(Screens.front(group)).findViewById(R.id.kname)).getText());
	}

	@Test
	public void searchSavesTheNewerFixAsTheCurrentLocation() throws Exception {
		// The saved time is reset before the search opens; the five seconds idled on the main
		// looper separate the two fixes, and the second, New York, fix ends as current_lat and
		// current_lng.
		Lib.setPref(group, "current_loc_savedtime", 0L);
		Search search = nearby("갈비");
		Screens.locate(search, 34.0622, -118.3);
		Screens.until(() -> search.getListAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.locate(search, 40.7637, -73.8135);
		Screens.until(() -> Lib.getPref(search, "current_lat", "").equals("40.7637"));
		assertEquals("-73.8135", Lib.getPref(search, "current_lng", ""));
	}

	/**
	 * Waits until the latest dialog is showing with exactly this message; an older dialog or
	 * another message keeps it waiting.
	 */
	private static AlertDialog dialog(String message) throws InterruptedException {
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void failedLoadsOfferRetryOrLeave() throws Exception {
		// The detail for listing 1 gets the network-error dialog; its negative button finishes it
		// and the group returns to Main.
		group.startChildActivity("ShopDetail", new Intent(group, Detail.class).putExtra("id", 1).putExtra("branch", "LA"));
		Screens.locate(Screens.front(group), 34.0622, -118.3);
		dialog(group.getString(R.string.error_network)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.until(() -> Screens.front(group) instanceof Main);

		// With the backend stopped the search load fails with the retry dialog; a new backend is
		// started before the positive button, so the retry loads 16 rows.
		server.stop();
		Search search = nearby("");
		AlertDialog retry = dialog("데이터를 불러올 수 없습니다. 재시도 하시겠습니까?");
		server = Backend.start();
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> search.getListAdapter().getCount() == 16);
	}

	@Test
	public void favouritesAndRecentlyViewedListTheSavedListings() throws Exception {
		// Scrapping 1002 and then viewing 1001 leaves favourites with one listing and recently
		// viewed with both, the last viewed first.
		Screens.detail(group, "LA", 1002).findViewById(R.id.btnScrap).performClick();
		assertEquals(group.getString(R.string.bookmark_add), ShadowToast.getTextOfLatestToast());
		Screens.detail(group, "LA", 1001);
		// Two backs close both details, bringing Main to the front.
		group.onBackPressed();
		group.onBackPressed();

		Main main = Screens.front(group);
		main.findViewById(R.id.btnMainScrap).performClick();
		Search favourites = Screens.front(group);
		Screens.until(() -> favourites.getListAdapter().getCount() == 1);
		assertEquals("한양갈비", name(row(favourites, 0)));
		group.onBackPressed();
		main.findViewById(R.id.btnMainRecently).performClick();
		Search recent = Screens.front(group);
		Screens.until(() -> recent.getListAdapter().getCount() == 2);
		assertEquals("최근목록", ((TextView) recent.findViewById(R.id.navi_title)).getText());
		assertEquals("서울식당", name(row(recent, 0)));
		assertEquals("한양갈비", name(row(recent, 1)));
	}

	@Test
	public void categoryPickerLeadsToTheCategorySearch() throws Exception {
		Main main = Screens.front(group);
		main.findViewById(R.id.btnMainNearby).performClick();
		Category top = Screens.front(group);
		ListView list = top.findViewById(R.id.categorylist);
		// Nine top categories with the all-categories entry first; the second opens a sub-list of
		// five, whose third item pushes a category search finding one listing.
		Screens.until(() -> list.getAdapter().getCount() == 9);
		assertEquals("전체 업종", text(list, 0));
		list.performItemClick(row(list, 1), 1, 0);
		Category sub = Screens.front(group);
		ListView subList = sub.findViewById(R.id.categorylist);
		Screens.until(() -> subList.getAdapter().getCount() == 5);
		assertEquals("식당 전체", text(subList, 0));
		assertEquals("분식", text(subList, 2));
		subList.performItemClick(row(subList, 2), 2, 0);
		Search search = Screens.front(group);
		Screens.until(() -> search.getListAdapter().getCount() == 1);
		assertEquals("명동분식", name(row(search, 0)));
	}

	/**
	 * Category rows show their name in category_name.
	 */
	private static String text(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.category_name)).getText().toString();
	}
}
