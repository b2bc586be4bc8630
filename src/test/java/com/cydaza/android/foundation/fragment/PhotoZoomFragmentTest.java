/*
 * Opens listing 1001's gallery by tapping its first captioned page and checks paging, who sees
 * delete, deleting one's own photo and the server refusing a delete. gallery stores the activity;
 * page reads the counter as current/total; delete presses delete and confirms. After a deletion,
 * going back must show the detail's gallery updated too.
 */
package com.cydaza.android.foundation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.detail.YPListingDetailFragment;
import com.cydaza.android.foundation.util.NaviUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotoZoomFragmentTest extends AppTest {

    private HomeActivity activity;

    /** Opens listing 1001 and taps its first gallery page. */
    private View gallery() throws Exception {
        activity = launch(0);
        NaviUtil.showListingDetail(activity, "LA", 1001);
        idle();
        ((View) waitForText(top(activity).getView(), "가게 전경").getParent()).performClick();
        idle();
        assertTrue(top(activity) instanceof PhotoZoomFragment);
        return top(activity).getView();
    }

    private static String page(View view) {
        return ((TextView) view.findViewById(R.id.txtPage)).getText().toString();
    }

    private static void delete(View view) {
        view.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pagesAndDeletesOwnPhoto() throws Exception {
        signIn("kim");
        View view = gallery();
        assertEquals("1/2", page(view));
        assertTrue(view.findViewById(R.id.btnDelete).isShown());
        assertTrue(view.findViewById(R.id.btnNext).isShown());
        // The first of two pages shows next but not previous.
        assertTrue(!view.findViewById(R.id.btnPrev).isShown());

        view.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("2/2", page(view));
        // The second photo belongs to another member, so delete is hidden.
        assertTrue(!view.findViewById(R.id.btnDelete).isShown()); // lee's photo
        assertTrue(!view.findViewById(R.id.btnNext).isShown());
        // Back on the first, own photo before deleting it.
        view.findViewById(R.id.btnPrev).performClick();
        idle();

        delete(view);
        // The counter drops from 2/2 pages to 1/1 and the remaining photo's caption is shown; the
        // store no longer has the deleted photo.
        waitFor("photo deleted", () -> "1/1".equals(page(view)));
        assertNotNull(findText(view, "갈비 정식"));
        assertNull(backend.store.photo(1));

        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof YPListingDetailFragment);
        View detail = top(activity).getView();
        // The detail's own counter shows 1/1 and the deleted caption is gone, so the detail
        // reloaded on return.
        waitForText(detail, "1/1");
        assertNull(findText(detail, "가게 전경"));
    }

    @Test
    public void deleteRefusedShowsItsMessage() throws Exception {
        signIn("kim");
        View view = gallery();
        // the server holds the photo as another member's
        backend.store.photo(1).userId = "lee";
        delete(view);
        waitFor("no permission", () -> app.getString(R.string.error_message_delete_no_auth).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1/2", page(view));
        assertNotNull(backend.store.photo(1));
    }

    @Test
    public void signedOutSeesNoDelete() throws Exception {
        View view = gallery();
        assertEquals("1/2", page(view));
        // Signed out, delete is hidden even on the first photo, which shows it when its owner is
        // signed in.
        assertTrue(!view.findViewById(R.id.btnDelete).isShown());
    }
}
