/*
 * Drives the search window through Robolectric. Typing into the address field fills the window's
 * single list with suggestions. Picking one copies its text back into the field and saves its
 * latitude under "sel_lat". Typing a keyword refills the same list with company and category rows.
 * Clicking the keyword button and going back leaves a Search screen on top of the group, whose
 * adapter holds Shop rows. The second test types the keyword before any location fix exists, and
 * checks that the query runs once the fix arrives and not again on a later fix.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/** The search window: company and category suggestions near a chosen address, and its result. */
public class SearchWindowTest extends Screens {
	/**
	 * Reads the txtLine1 text of the row at that position; address rows and keyword rows both use
	 * this field, so one helper serves both checks.
	 */
	private static String text(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.txtLine1)).getText().toString();
	}

	@Test
	public void addressAndKeywordSuggestionsLeadToTheSearch() throws Exception {
		YpGroup group = Screens.home();
		Screens.<Main>front(group).findViewById(R.id.keyword).performClick();
		SearchWindow window = Screens.next(group);
		ListView list = window.getListView();

		((EditText) window.findViewById(R.id.address)).setText("Main St");
		Screens.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("현재 위치", text(list, 0));
		assertEquals("Main St, Flushing, NY 11355", text(list, 2));
		list.performItemClick(null, 2, 0);
		assertEquals("Main St, Flushing, NY 11355", ((EditText) window.findViewById(R.id.address)).getText().toString());
		assertEquals("40.757", Lib.getPref(window, "sel_lat", ""));

		((EditText) window.findViewById(R.id.keyword)).setText("분식");
		Screens.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("플러싱분식", text(list, 0));
		assertEquals("분식", text(list, 2));
		window.btnOnClick(window.findViewById(R.id.keyword));
		Screens.back(group, window);
		Search search = Screens.front(group);
		Screens.until(() -> search.getListAdapter().getCount() > 0);
		assertEquals("플러싱분식", ((Shop) search.getListAdapter().getItem(0)).getKname());
	}

	@Test
	public void keywordTypedBeforeAFixIsSearchedOnceItComes() throws Exception {
		SearchWindow window = Screens.open(SearchWindow.class, new Intent());
		ListView list = window.getListView();
		EditText keyword = window.findViewById(R.id.keyword);
		keyword.setText("분");
		keyword.setText("분식");
		// The fix arrives only after both edits, so the rows must come from the final text; the
		// earlier one-letter text must not be what is shown.
		Screens.locate(window, 40.757, -73.83);
		Screens.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("플러싱분식", text(list, 0));
		// a later fix searches nothing again: the rows stay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.locate(window, 40.7637, -73.8135);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
	}
}
