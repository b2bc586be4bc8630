/*
 * Exercises the listings search filter, a form of four rows: keyword, category, address and two
 * buttons. It is opened from the results toolbar, from the home search button and from the
 * listings home. Category and address are chosen through child type-ahead pickers, and the helpers
 * find the form rows by adapter position and the pickers by fragment tag. The tests cover cancel
 * leaving the current search as it was, submitting with or without a location fix, per-row clear
 * buttons, a failed network search, and keyword suggestions that open a listing directly.
 */
package com.cydaza.android.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.YPHomeTabFragment;
import com.cydaza.android.feature.yp.YPTest;
import com.cydaza.android.feature.yp.base.YPPlacardListFragment;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.repository.entity.KeywordTypeAhead;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.Backend;

public class YpSearchFilterTest extends YPTest {

    /** Row of the filter form: 0 keyword, 1 category, 2 address, 3 the buttons. */
    private static View row(YpSearchFilterFragment filter, int field) {
        // The row must already be laid out, since findViewHolderForAdapterPosition yields no
        // holder for a position that has no view.
        RecyclerView form = filter.getView().findViewById(R.id.recyclerView);
        return form.findViewHolderForAdapterPosition(field).itemView;
    }

    private static CharSequence title(YpSearchFilterFragment filter, int field) {
        return ((TextView) row(filter, field).findViewById(R.id.titleView)).getText();
    }

    private static AutoCompleteTextView keyword(YpSearchFilterFragment filter) {
        return (AutoCompleteTextView) ((TextInputLayout) row(filter, 0).findViewById(R.id.textInputLayout)).getEditText();
    }

    /** Taps the category or address row, types into its type-ahead and taps the suggestion shown. */
    private static void pick(YpSearchFilterFragment filter, int field, String typed, String suggestion) {
        tap(row(filter, field));
        // Field 1 opens the category picker and any other field the address picker; each lives in
        // the filter's own child fragment manager under its tag.
        Fragment picker = filter.getChildFragmentManager().findFragmentByTag(field == 1 ? "categorySearch" : "addressSearch");
        ((EditText) picker.getView().findViewById(R.id.searchTextView)).setText(typed);
        tap(waitForText(picker.getView().findViewById(R.id.recyclerView), suggestion));
        // The pick counts as done only when the form row's title shows the tapped suggestion,
        // which shows the picker handed its choice back to the form.
        waitFor("the choice", () -> suggestion.contentEquals(title(filter, field)));
    }

    @Test
    public void filterFromResultsSearchesByKeywordCategoryAndAddress() throws Exception {
        HomeActivity activity = launch(0);
        locate(34.0522, -118.2437);
        YPPlacardListFragment results = allListings(activity);
        waitForText(results.getView(), "명동분식");

        // a category picked and cancelled leaves the open search as it was
        YpSearchFilterFragment filter = openFilter(results);
        // The category is picked here, then button1 closes the form without searching.
        pick(filter, 1, "분", "분식");
        tap(row(filter, 3).findViewById(R.id.button1));
        filter = openFilter(results);
        // A fresh filter opened after the cancel shows an empty category, so the earlier pick was
        // not kept.
        assertEquals("", title(filter, 1).toString());

        keyword(filter).setText("분식");
        pick(filter, 1, "분", "분식");
        pick(filter, 2, "Flushing", "Main St");
        // button2 runs the search with keyword, category and address together.
        tap(row(filter, 3).findViewById(R.id.button2));

        // Submitting closes the filter, so no fragment is left under its tag.
        assertNull(results.getChildFragmentManager().findFragmentByTag("searchFilter"));
        waitForText(results.getView(), "플러싱분식");
        // The LA listing seen before the search is gone, so the results now come from the Flushing
        // address rather than the device's fix.
        assertNull(findText(results.getView(), "명동분식"));
        // the ad row and that listing: no banner is left from the search before
        assertEquals(2, ((RecyclerView) results.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private static YpSearchFilterFragment openFilter(YPPlacardListFragment results) {
        // The toolbar's search item is what opens the filter; idle lets the fragment transaction
        // run before the lookup by tag.
        results.getToolbar().getMenu().performIdentifierAction(R.id.menu_search, 0);
        idle();
        return (YpSearchFilterFragment) results.getChildFragmentManager().findFragmentByTag("searchFilter");
    }

    @Test
    public void keywordWithoutALocationFixFiltersTheResultsNearThePickedAddress() throws Exception {
        HomeActivity activity = launch(0); // the device knows no location
        // With no location known, the home search button opens the filter in the activity's own
        // fragment manager rather than in a results fragment.
        tap(homeButton(activity, R.id.buttonSearch));
        YpSearchFilterFragment filter = (YpSearchFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("searchFilter");
        // The address is picked first, then the keyword typed, the reverse of the first test's
        // order.
        pick(filter, 2, "Flushing", "Main St");
        keyword(filter).setText("분식");
        tap(row(filter, 3).findViewById(R.id.button2));

        waitFor("the results", () -> top(activity) instanceof YPPlacardListFragment);
        waitForText(top(activity).getView(), "플러싱분식");
        // A listing that does not match near the picked address is absent, so the address stood in
        // for the missing location.
        assertNull(findText(top(activity).getView(), "뉴욕갈비"));
    }

    @Test
    public void filterRowsClearByTheirButtonsSearchNeedsALocationAndCancelCloses() throws Exception {
        HomeActivity activity = launch(0); // the device knows no location
        YPHomeTabFragment yp = openYPHome(activity);
        tap(yp.getView().findViewById(R.id.btnSearch));
        YpSearchFilterFragment filter = (YpSearchFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("searchFilter");

        // a category search that fails hides its progress and says so; the next text searches again
        backend.stop();
        tap(row(filter, 1));
        View picker = filter.getChildFragmentManager().findFragmentByTag("categorySearch").getView();
        ((EditText) picker.findViewById(R.id.searchTextView)).setText("분");
        waitFor("the failure", () -> app.getString(R.string.error_network_message).equals(ShadowToast.getTextOfLatestToast()));
        // The failure hides the progress view again as well as showing the network error toast.
        assertEquals(View.GONE, picker.findViewById(R.id.progressView).getVisibility());
        // A new backend replaces the stopped one, and the next text typed into the same picker
        // searches again without reopening it.
        backend = Backend.start();
        ((EditText) picker.findViewById(R.id.searchTextView)).setText("분식");
        tap(waitForText(picker.findViewById(R.id.recyclerView), "분식"));
        waitFor("the choice", () -> "분식".contentEquals(title(filter, 1)));
        // Each row's rightButton clears only its own choice, back to an empty title.
        tap(row(filter, 1).findViewById(R.id.rightButton));
        assertEquals("", title(filter, 1).toString());
        pick(filter, 2, "Wilshire", "3435 Wilshire Blvd");
        tap(row(filter, 2).findViewById(R.id.rightButton));
        assertEquals("", title(filter, 2).toString());

        // Both category and address are now empty and the device has no location, so the search
        // cannot run and an alert with the location-failed message is shown instead.
        tap(row(filter, 3).findViewById(R.id.button2));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_location_found_failed),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        // Cancel removes the filter and leaves the listings home on top, unchanged.
        tap(row(filter, 3).findViewById(R.id.button1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searchFilter"));
        assertSame(yp, top(activity));
    }

    @Test
    public void keywordSuggestionsNearTheDeviceOpenTheChosenListing() throws Exception {
        HomeActivity activity = launch(0);
        locate(40.7580, -73.8300); // Flushing, NY
        tap(homeButton(activity, R.id.buttonSearch));
        YpSearchFilterFragment filter = (YpSearchFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("searchFilter");

        // the dialog's window is shown and focused, as on a device
        Object window = filter.getDialog().getWindow().getDecorView().getParent();
        // Without these two calls the dialog's window is neither visible nor focused, so the
        // keyword's suggestion popup would not show.
        ReflectionHelpers.callInstanceMethod(window, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        pick(filter, 1, "분", "분식"); // the redrawn category row leaves the keyword's suggestions working
        AutoCompleteTextView keyword = keyword(filter);
        keyword.requestFocus();
        // Focusing the empty keyword field already sets a suggestion adapter; the test waits for
        // it so the typed text is answered by a loaded adapter.
        waitFor("the empty field's answer", () -> keyword.getAdapter() != null);
        keyword.setText("분식");
        waitFor("suggestions", keyword::isPopupShowing);
        // The floating hint needs top padding above the text, which the test requires to be
        // positive.
        assertTrue("the floating hint has room above the keyword", keyword.getPaddingTop() > 0);
        // Two keyword suggestions come back for the Flushing fix, the first being the nearby
        // listing.
        assertEquals(2, keyword.getAdapter().getCount());
        assertEquals("플러싱분식", ((KeywordTypeAhead) keyword.getAdapter().getItem(0)).getName());
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicking the first suggestion goes straight to that listing's detail, branch NY and id
        // 2002, and closes the filter.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        idle();

        waitFor("the detail", () -> top(activity) instanceof YPListingDetailFragment);
        assertEquals("NY", top(activity).getArguments().getString("branch"));
        assertEquals(2002, top(activity).getArguments().getLong("id"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searchFilter"));
    }
}
