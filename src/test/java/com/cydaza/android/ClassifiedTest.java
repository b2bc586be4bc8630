/*
 * Drives the classifieds group against the backend replacement. Each test opens a category tab,
 * waits for its list, and checks titles, ads, call intents, paging, the branch choice and keyword
 * search. The jobs test stops and restarts the server partway through, to see a failed page load
 * reported and then retried.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** The classifieds tabs: jobs and business sales by branch and keyword, with paging. */
public class ClassifiedTest extends Screens {
	/**
	 * The ad text of the list row at that position.
	 */
	private static String ad(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.txtAd)).getText().toString();
	}

	@Test
	public void jobsPageByBranchAndKeyword() throws Exception {
		// CATEGORY 1 opens the jobs tab, whose title and default branch button are checked below.
		ClassifiedGroup group = Screens.open(ClassifiedGroup.class, new Intent().putExtra("CATEGORY", 1));
		ClassifiedList jobs = Screens.front(group);
		ListView list = jobs.findViewById(R.id.listview);
		Screens.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("구인", ((TextView) jobs.findViewById(R.id.txtTitle)).getText());
		assertEquals("로스앤젤레스", ((Button) jobs.findViewById(R.id.btnBranch)).getText());
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("한식당 주방 보조 구함. 경력자 우대", ad(list, 0));
		// The row's call button and the header's ad call button dial different numbers, each read
		// off the next started activity.
		row(list, 0).findViewById(R.id.btnCall).performClick();
		assertEquals("tel:2135550201", shadowOf(group).getNextStartedActivity().getDataString());
		jobs.findViewById(R.id.btnAdCall).performClick();
		assertEquals("tel:2135550100", shadowOf(group).getNextStartedActivity().getDataString());

		list.setSelection(10);
		Screens.until(() -> list.getLastVisiblePosition() == 10);
		TextView message = jobs.findViewById(R.id.txtMsg);
		// With the server stopped, clicking the last row at position 10 fails and the message view
		// shows the error text.
		server.stop();
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 10, 0);
		Screens.until(() -> message.getText().toString().equals("에러! 데이터를 가져올 수 없습니다"));
		// A new backend is started before the same click is repeated; this time one more row
		// arrives, making 12 in all.
		server = Backend.start();
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 10, 0);
		Screens.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("한식당 주방장 구함", ad(list, 11));
		list.setSelection(11);
		Screens.until(() -> list.getLastVisiblePosition() == 11);
		// Clicking the new last row at position 11 leaves that row showing the same ad afterwards.
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 11, 0);
		Screens.until(() -> true);
		assertEquals("한식당 주방장 구함", ad(list, 11));

		jobs.findViewById(R.id.btnBranch).performClick();
		// Item 1 of the branch dialog switches the branch; the test checks the button text, the
		// 2-row list, and branch_code_1 saved as 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Screens.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		assertEquals("뉴욕", ((Button) jobs.findViewById(R.id.btnBranch)).getText());
		assertEquals(1, jobs.getSharedPreferences("KDYP", 0).getInt("branch_code_1", 0));

		// A keyword with no matches shows the no-data message; after an empty search, a matching
		// keyword gives one row and hides the empty view.
		jobs.edtKeywordClick(null);
		EditText keyword = jobs.findViewById(R.id.keyword);
		keyword.setText("경리");
		jobs.findViewById(R.id.btnSearch).performClick();
		Screens.until(() -> message.getText().toString().equals("데이터가 없습니다"));
		keyword.setText("");
		jobs.findViewById(R.id.btnSearch).performClick();
		keyword.setText("네일");
		jobs.findViewById(R.id.btnSearch).performClick();
		Screens.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("네일샵 직원 구함", ad(list, 0));
		assertEquals(View.GONE, jobs.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void businessSalesTabListsItsAds() throws Exception {
		// CATEGORY 4 opens the business sales tab.
		ClassifiedGroup group = Screens.open(ClassifiedGroup.class, new Intent().putExtra("CATEGORY", 4));
		ClassifiedList sales = Screens.front(group);
		ListView list = sales.findViewById(R.id.listview);
		Screens.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("사업체 매매", ((TextView) sales.findViewById(R.id.txtTitle)).getText());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("코리아타운 식당 매매, 권리금 협의", ad(list, 0));
	}
}
