/*
 * Opens a listing's detail screen in the YpGroup and checks several things: the fields shown, the
 * intents its buttons start, a locale with comma decimals, gallery row reuse while a photo is
 * still loading, and the photo upload from picking an image to the server recording its
 * description. Each test starts from the home group built in setUp.
 */
package com.cydaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.cydaza.android.activity.MapActivity;
import com.cydaza.android.common.PhotoZoomView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.Store;

/** A listing's detail and its actions, and the photo upload. */
public class DetailTest extends Screens {
	private YpGroup group;

	@Before
	public void setUp() throws Exception {
		group = Screens.home();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The data address of the next started activity when it has one, else its component class
	 * name, so dial, mail and web intents compare by address and screens by class.
	 */
	private String started() {
		Intent intent = shadowOf(group).getNextStartedActivity();
		return intent.getDataString() != null ? intent.getDataString() : intent.getComponent().getClassName();
	}

	@Test
	public void detailShowsTheListingAndActsOnIt() throws Exception {
		Detail detail = Screens.detail(group, "LA", 1001);
		assertEquals("Seoul Restaurant", text(detail, R.id.ename));
		// The score has one decimal and the count of reviewers, both from the server's store for
		// listing 1001.
		assertEquals("7.0점 (4명)", text(detail, R.id.point_cnt));
		assertEquals("3500 W 6th St\nLos Angeles, CA 90020", text(detail, R.id.address));
		assertEquals("213-555-0101", text(detail, R.id.phone));
		assertEquals("0.2 mi", text(detail, R.id.distance));
		assertEquals("평일 점심 모든 메뉴 10% 할인", text(detail, R.id.txtSaleDesc));
		assertEquals("결제 금액의 5% 적립", text(detail, R.id.txtJbonus));
		// "1/2" means the gallery shows the first of two photos, with that photo's description
		// below it.
		assertEquals("1/2", text(detail, R.id.gallerypage));
		assertEquals("가게 전경", text(detail, R.id.photodesc));

		detail.findViewById(R.id.btnCall).performClick();
		// The dialled number has no dashes and carries a leading 1 that the shown phone text
		// lacks.
		assertEquals("tel:12135550101", started());
		detail.findViewById(R.id.btnEmail).performClick();
		assertEquals("mailto:seoul@restaurant.example", started());
		detail.findViewById(R.id.btnSMS).performClick();
		// Item 0 of the SMS dialog starts a message whose body joins the Korean name, the address
		// on one line and the phone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("서울식당. 3500 W 6th St Los Angeles, CA 90020. 213-555-0101",
				shadowOf(group).getNextStartedActivity().getStringExtra("sms_body"));
		detail.findViewById(R.id.btnInfoMod).performClick();
		// Item 0 of the info-change dialog opens the registration page by its address.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("http://yp.publisher.example/introduce/reg.asp", started());
		((View) detail.findViewById(R.id.gallery)).findViewById(R.id.gallery_img).performClick();
		Intent zoom = shadowOf(group).getNextStartedActivity();
		// Tapping the gallery image opens PhotoZoomView with the first photo's URL.
		assertEquals(PhotoZoomView.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://img.directory.example/yp/photo/1.jpg", zoom.getStringExtra("url"));

		detail.findViewById(R.id.btnMap).performClick();
		assertEquals(MapActivity.class, Screens.front(group).getClass());
		// The map screen receives the listing's latitude; a delta of 0 demands the exact value.
		assertEquals(34.0636, Screens.front(group).getIntent().getDoubleExtra("LAT", 0), 0);
	}

	@Test
	@Config(qualifiers = "de")
	public void detailLoadsUnderACommaDecimalLocale() throws Exception {
		// With the added review of 6 the listing has 2 reviewers, and the expected score is 7.5
		// written with a point even under the "de" comma locale.
		Store.addReview(server.store.listing("LA", 1002), "kim", "김철수", -1, 6f, "보통");
		assertEquals("7.5점 (2명)", text(Screens.detail(group, "LA", 1002), R.id.point_cnt));
	}

	@Test
	public void galleryRowGivenAnotherPhotoWhileLoadingShowsThatPhoto() throws Exception {
		server.store.addPhoto(server.store.listing("LA", 1001), "메뉴", "kim", null); // a third photo, not shown yet
		Gallery gallery = Screens.detail(group, "LA", 1001).findViewById(R.id.gallery);
		ImageView first = gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.gallery_img);
		Screens.until(() -> first.getDrawable() != null);
		// a row still loading the third photo is given the first, already loaded: the first stays
		View row = gallery.getAdapter().getView(2, null, gallery);
		// The row's image view holds its loading thread as its tag; joining it below waits until
		// that load has finished.
		Thread third = (Thread) row.findViewById(R.id.gallery_img).getTag();
		// Reusing the row for position 0 gives it the first photo; the finished third-photo load
		// must not replace it, so the row must show the very drawable of the first.
		gallery.getAdapter().getView(0, row, gallery);
		third.join();
		// Runs what the finished thread posted to the main looper before the drawables are
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first.getDrawable(), ((ImageView) row.findViewById(R.id.gallery_img)).getDrawable());
	}

	@Test
	public void photoUploadAddsThePhotoToTheListing() throws Exception {
		Detail detail = Screens.detail(group, "LA", 1001);
		detail.findViewById(R.id.btnTakePicture).performClick();
		// Item 0 of the dialog brings up the Photo screen, which asks for a GET_CONTENT pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Photo photo = Screens.front(group);
		Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery hands back a content address of a photo taken turned a quarter
		File picture = new File(photo.getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		ExifInterface exif = new ExifInterface(picture);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] content = Files.readAllBytes(picture.toPath());
		// The content resolver serves the saved bytes for the content address.
		shadowOf(photo.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(content));
		shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.picView)).getDrawable()).getBitmap();
		// The 1200×900 image with EXIF rotate-90 is turned upright to 900×1200, then halved to
		// 450×600.
		assertEquals(450, shown.getWidth());
		assertEquals(600, shown.getHeight());

		((EditText) photo.findViewById(R.id.edtPhotoDesc)).setText("점심 메뉴");
		photo.findViewById(R.id.btnPhotoUpload).performClick();
		// Waits for the completion dialog by its title, confirms it, and expects the group back on
		// the same detail instance.
		Screens.until(() -> "사진 등록 완료".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> Screens.front(group) == detail);
		// The uploaded photo is the listing's third on the server, at index 2, and carries the
		// typed description.
		assertEquals("점심 메뉴", server.store.listing("LA", 1001).photos.get(2).desc);
	}
}
