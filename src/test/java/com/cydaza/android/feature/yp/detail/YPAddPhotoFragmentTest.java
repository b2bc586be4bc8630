/*
 * Drives the add-photo flow end to end under Robolectric. A signed-in member opens a listing with
 * no photos and taps add-photo; the test then plays both the camera and a registered crop activity
 * by writing files at the URIs the fragment hands out and feeding results back through the
 * activity shadow. shoot makes the camera's file and file maps provider URIs to files in the cache
 * directory, so the test can check that the crop input was turned upright and that the uploaded
 * bytes equal the crop's output. Each getNextStartedActivityForResult must follow the click that
 * started it, and each receiveResult must follow writing its file.
 */
package com.cydaza.android.feature.yp.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.textfield.TextInputLayout;
import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.foundation.util.NaviUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import backend.Store;

public class YPAddPhotoFragmentTest extends AppTest {

    /** The camera's shot: a 40x20 JPEG whose EXIF says it was taken turned 90 degrees. */
    private static void shoot(File file) throws Exception {
        // The stream is closed before ExifInterface opens the same file, so the JPEG is complete
        // when its tags are read and rewritten.
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // With this tag a viewer shows the 40x20 bitmap as 20 wide and 40 tall; the crop check
        // later depends on the fragment applying it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    /** The file behind a URI of the app's FileProvider, as the other app writes or reads it. */
    private File file(Uri uri) {
        // Only the last path segment is used, so the mapping holds for files the provider exposes
        // directly in the cache directory.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        return new File(app.getCacheDir(), uri.getLastPathSegment());
    }

    @Test
    public void photoFromCameraIsCroppedUploadedAndShown() throws Exception {
        signIn("kim");
        // Both storage permissions are granted on the shadow application before launch, so
        // permission checks in the flow pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a crop app on the device
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
        // The filter takes the crop action with the default category and any image type, so an
        // implicit crop intent with image data can resolve to the fake component.
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
        cropFilter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(crop, cropFilter);

        HomeActivity activity = launch(0);
        NaviUtil.showListingDetail(activity, "LA", 1002);
        idle();
        // The no-photo message shows listing 1002 starts empty, which is why the upload is read
        // back as the store's first photo.
        waitForText(top(activity).getView(), app.getString(R.string.msg_no_photo));
        waitForText(top(activity).getView(), app.getString(R.string.title_photo_add)).performClick();
        idle();
        assertTrue(top(activity) instanceof YPAddPhotoFragment);
        View view = top(activity).getView();

        // Pressing OK with no photo yet gives the missing-photo toast and starts nothing.
        view.findViewById(R.id.btnOK).performClick();
        assertEquals(app.getString(R.string.error_message_no_photo), ShadowToast.getTextOfLatestToast());

        // the photo: the default choice is the camera, which writes where it is told
        view.findViewById(R.id.picView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The result data is null, as from a camera that wrote to EXTRA_OUTPUT, so the fragment
        // must read the file it named.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        // the crop app gets the scaled photo turned upright and answers with its square crop
        Intent cropping = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // Width and height swapped from the 40x20 shot show the EXIF rotation was applied before
        // the photo went to the crop app.
        Bitmap upright = BitmapFactory.decodeFile(file(cropping.getData()).getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        // The crop's answer is a separate 20x20 JPEG whose bytes are kept so the stored photo can
        // be compared byte for byte.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        Files.write(file(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), cropped.toByteArray());
        shadow.receiveResult(cropping, Activity.RESULT_OK, new Intent());
        idle();

        view.findViewById(R.id.btnOK).performClick();
        // With a photo present, OK now fails on the empty description, shown as the input layout's
        // error rather than a toast.
        assertEquals(app.getString(R.string.msg_input_photo_desc), ((TextInputLayout) view.findViewById(R.id.txtInputLayout)).getError().toString());
        ((EditText) view.findViewById(R.id.txtInputEditText)).setText("새 메뉴 사진");
        view.findViewById(R.id.btnOK).performClick();

        // The upload is awaited through its success toast; afterwards the detail must be back on
        // top and show the new description.
        waitFor("upload", () -> app.getString(R.string.msg_photo_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(activity) instanceof YPListingDetailFragment);
        waitForText(top(activity).getView(), "새 메뉴 사진");
        // The stored photo carries the signed-in member's id and exactly the crop's bytes, so
        // nothing re-encodes it between crop and upload.
        Store.Photo photo = backend.store.listing("LA", 1002).photos.get(0);
        assertEquals("kim", photo.userId);
        assertArrayEquals(cropped.toByteArray(), photo.data);
    }
}
