/*
 * Covers writing, editing, replying to and deleting reviews on a listing's detail as a signed-in
 * member, plus the server's refusals and the loading of more reviews. detail signs in before
 * launch and opens the listing; write fills the review form on top and presses OK; row takes the
 * parent of a message's text view, where that review's buttons are. Some tests change store fields
 * such as memId directly so the server disagrees with what the client shows. Stars on the form are
 * half the stored point: 4.5 stars are saved as 9.0 and 5 as 10.
 */
package com.cydaza.android.feature.yp.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.foundation.util.NaviUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class YPReviewTest extends AppTest {

    private HomeActivity activity;

    /** Kim signed in, the listing's detail opened from the running app. */
    private View detail(long id, String name) throws Exception {
        signIn("kim");
        activity = launch(0);
        NaviUtil.showListingDetail(activity, "LA", id);
        idle();
        assertTrue(top(activity) instanceof YPListingDetailFragment);
        waitForText(top(activity).getView(), name);
        return top(activity).getView();
    }

    /** Fills in the review screen on top and presses OK. */
    private void write(float stars, String message) {
        Fragment form = top(activity);
        assertTrue(form instanceof YPReviewAddFragment);
        View view = form.getView();
        // The form's fields may not be shown yet when it becomes top, so the test waits for the
        // message field before filling it.
        waitFor("review form", () -> view.findViewById(R.id.txtInputEditText) != null && view.findViewById(R.id.txtInputEditText).isShown());
        // A negative value leaves the rating bar alone, for replies whose bar is hidden; 0 sets
        // zero stars to reach the missing-rating check.
        if (stars >= 0) ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) view.findViewById(R.id.txtInputEditText)).setText(message);
        view.findViewById(R.id.btnOK).performClick();
    }

    private static View row(View detail, String message) {
        // The parent of the message text is taken as the review's row, holding its edit, reply and
        // delete buttons.
        return (View) waitForText(detail, message).getParent();
    }

    @Test
    public void addReviewShowsInTheDetail() throws Exception {
        View view = detail(1002, "한양갈비");
        waitForText(view, app.getString(R.string.title_review_add)).performClick();
        idle();
        write(4.5f, "맛있게 먹었습니다.");

        waitFor("detail on top", () -> top(activity) instanceof YPListingDetailFragment);
        View mine = row(top(activity).getView(), "맛있게 먹었습니다.");
        // The edit button shows on the member's own review.
        assertTrue(mine.findViewById(R.id.btnEditReview).isShown());
        Store.Review saved = Store.ownReview(backend.store.listing("LA", 1002), "kim");
        // 4.5 stars are stored as 9.0 points, double the stars; memName holds the signed-in
        // account's display name.
        assertEquals(9.0f, saved.point, 0);
        assertEquals("김철수", saved.memName);

        // adding again opens the member's review for editing
        waitForText(top(activity).getView(), app.getString(R.string.title_review_add)).performClick();
        idle();
        waitForText(top(activity).getView(), "맛있게 먹었습니다.");
        assertEquals(4.5f, ((RatingBar) top(activity).getView().findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void editReplyAndDeleteOwnReviews() throws Exception {
        View view = detail(1001, "서울식당");
        // edit: the form opens with the review's stars and message
        row(view, "친절하고 깨끗해요.").findViewById(R.id.btnEditReview).performClick();
        idle();
        // The existing review opens with its 4 stars; after saving 5 stars the store holds 10
        // points.
        assertEquals(4f, ((RatingBar) top(activity).getView().findViewById(R.id.ratingBar)).getRating(), 0);
        write(5f, "친절하고 깨끗해요. 또 올게요.");
        waitFor("detail on top", () -> top(activity) instanceof YPListingDetailFragment);
        waitForText(top(activity).getView(), "친절하고 깨끗해요. 또 올게요.");
        assertEquals(10f, Store.review(backend.store.listing("LA", 1001), 3, 0).point, 0);

        // reply to another member's review: no stars
        row(top(activity).getView(), "무난합니다.").findViewById(R.id.btnReplyReview).performClick();
        idle();
        // The reply form hides the rating bar, so write is given -1 and leaves stars unset.
        assertEquals(View.GONE, top(activity).getView().findViewById(R.id.ratingBar).getVisibility());
        write(-1, "다음엔 더 맛있게 드세요.");
        waitFor("detail on top", () -> top(activity) instanceof YPListingDetailFragment);
        waitForText(top(activity).getView(), "다음엔 더 맛있게 드세요.");
        // The reply is stored under the signed-in member's id.
        assertEquals("kim", Store.review(backend.store.listing("LA", 1001), 4, 1).memId);

        // delete one's own reply after confirming
        row(top(activity).getView(), "다음엔 더 맛있게 드세요.").findViewById(R.id.btnDeleteReview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only once the member's reply is gone while the other reply is still shown,
        // so exactly one reply was removed.
        waitFor("reply deleted", () -> findText(top(activity).getView(), "다음엔 더 맛있게 드세요.") == null
                && findText(top(activity).getView(), "저도 동감입니다.") != null);
        assertNull(Store.review(backend.store.listing("LA", 1001), 4, 1));
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        View view = detail(1001, "서울식당");
        // a review with replies can't be deleted
        row(view, "친절하고 깨끗해요.").findViewById(R.id.btnDeleteReview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A review that has replies is refused on delete, with its own toast.
        waitFor("has replies", () -> app.getString(R.string.error_message_review_delete_has_reply).equals(ShadowToast.getTextOfLatestToast()));
        // the server holds the reply as another member's
        Store.review(backend.store.listing("LA", 1001), 2, 1).memId = "lee";
        row(view, "저도 동감입니다.").findViewById(R.id.btnDeleteReview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("no permission", () -> app.getString(R.string.error_message_delete_no_auth).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(waitForText(view, "저도 동감입니다.").isShown());
        // an edit the server refuses brings the form back with its text
        Store.review(backend.store.listing("LA", 1001), 3, 0).memId = "lee";
        row(view, "친절하고 깨끗해요.").findViewById(R.id.btnEditReview).performClick();
        idle();
        write(5f, "고쳐 씁니다.");
        waitFor("refused", () -> app.getString(R.string.msg_review_add_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitForText(top(activity).getView(), "고쳐 씁니다.");
        // The first back closes the refused form and the second closes the detail, before listing
        // 1002 is opened.
        activity.onBackPressed();
        idle();

        // a new review needs a message and stars; one written meanwhile elsewhere is refused
        activity.onBackPressed();
        idle();
        NaviUtil.showListingDetail(activity, "LA", 1002);
        idle();
        waitForText(top(activity).getView(), app.getString(R.string.title_review_add)).performClick();
        idle();
        // An empty message is caught first, as the input layout's error.
        write(0, "");
        assertEquals(app.getString(R.string.msg_input_review), ((TextInputLayout) top(activity).getView().findViewById(R.id.txtInputLayout)).getError().toString());
        // With a message but zero stars the rating toast shows instead.
        write(0, "좋아요");
        assertEquals(app.getString(R.string.msg_input_rating), ShadowToast.getTextOfLatestToast());
        // A review by the same member put straight into the store makes the submitted one a
        // duplicate; the server refuses it and the app returns to the detail.
        Store.addReview(backend.store.listing("LA", 1002), "kim", "김철수", -1, 6f, "먼저 쓴 리뷰");
        write(3f, "좋아요");
        waitFor("already wrote", () -> app.getString(R.string.error_message_review_already_wrote).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("back to the detail", () -> top(activity) instanceof YPListingDetailFragment);
    }

    @Test
    public void moreReviewsAppendTheNextPage() throws Exception {
        View view = detail(1001, "서울식당");
        // This review is not on the first page of reviews.
        assertNull(findText(view, "기다리는 시간이 길었어요."));
        // a page that fails to load leaves the row without its loading state
        String more = app.getString(R.string.button_review_more);
        // The backend stops before the tap, so loading the next page fails.
        backend.stop();
        waitForText(view, more).performClick();
        waitFor("the failure", () -> app.getString(R.string.error_message_review_list_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Frames are drawn so the row rebound after the failure is on screen before its progress
        // bar is checked.
        drawFrames(activity);
        assertEquals(View.GONE, row(waitForText(view, more)).findViewById(R.id.progressBar).getVisibility());

        backend = Backend.start();
        waitForText(view, more).performClick();
        waitForText(view, "기다리는 시간이 길었어요.");
        // 6 fixed rows, the 6 reviews and replies once each, the request-update row; no "more" row
        assertEquals(13, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertNull(findText(view, app.getString(R.string.button_review_more)));
    }
}
