/*
 * Lets a signed-in user pick a photo from the camera or the gallery, re-encode it into a JPEG in
 * the app cache, optionally crop it, and upload it with a description for the id and branch given
 * in the arguments. The toolbar menu and a tap on the image both lead to the two pickers.
 * onActivityResult decodes the picked image and writes it to TEMP_PIC_NAME, then sendCrop hands
 * that file to a crop activity, or the file is used as is when none exists. mCurrentPhotoUri is
 * the shared state that every step writes and save reads, and it is kept across recreation. save
 * validates the input and starts YPPhotoAddController with this fragment as listener, and a
 * successful response deletes the temp files and leaves the screen.
 */
package com.cydaza.android.feature.yp.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.BitmapUtil;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.SystemUtil;
import com.cydaza.android.model.StandardHttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class YPAddPhotoFragment extends BaseToolbarFragment
        implements BaseHttpController.OnHttpAsyncListener<StandardHttpResponse> {

    /**
     * Argument keys that onCreate reads back, so the fragment must be built through newInstance or
     * getArguments() is null there.
     */
    public static final String PARAM_ID = "id";
    public static final String PARAM_BRANCH = "branch";

    private long mId;
    private String mBranch;

    private TextInputLayout mTxtInputLayout;
    private TextInputEditText mTxtInputEditText;

    private AppCompatImageView mImageView;
    private AppCompatButton mBtnOk, mBtnCancel;

    /**
     * Bounds passed to BitmapUtil when decoding and sent to the crop activity as outputX and
     * outputY.
     */
    private int photoMaxWidth = 1024;
    private int photoMaxHeight = 1024;

    /**
     * Request codes: onActivityResult handles SELECT_PICTURE and CAPTURE_PICTURE in one shared
     * branch and CROP_PICTURE in another.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int CAPTURE_PICTURE = 2;
    private static final int CROP_PICTURE = 4;

    /**
     * Both files live in the app cache dir. TEMP_PIC_NAME first receives the camera output and is
     * then overwritten with the re-encoded JPEG, the cropped name receives the crop output, and
     * removeCacheFile deletes both after an upload succeeds.
     */
    private static String TEMP_PIC_CROPPED_NAME = "yp_photo_upload_temp_crop.jpg";
    private static String TEMP_PIC_NAME = "yp_photo_upload_temp.jpg";

    private Uri mCurrentPhotoUri;

    public static YPAddPhotoFragment newInstance(long id, String branch) {
        YPAddPhotoFragment photoAddFragment = new YPAddPhotoFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_ID, id);
        args.putString(PARAM_BRANCH, branch);
        photoAddFragment.setArguments(args);

        return photoAddFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getArguments().getLong(PARAM_ID);
        mBranch = getArguments().getString(PARAM_BRANCH);
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_yp_photo_add;
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_photo_add);
    }

    @Override
    protected int onCreateToolbarOptionsMenu() {
        return R.menu.menu_add_photo;
    }

    @Override
    protected boolean onToolbarOptionsMenuClicked(MenuItem item) {
        if (item.getItemId() == R.id.menu_camera) {
            selectPhotoFromCamera();
            return true;
        } else if(item.getItemId() == R.id.menu_photogallery) {
            selectPhotoFromGallery();
            return true;
        } else {
            return super.onToolbarOptionsMenuClicked(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String[] onGetPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the URI that onSaveInstanceState stores under the same "photo" key, so a picked
        // photo survives recreation such as a rotation.
        if(savedInstanceState != null) {
            mCurrentPhotoUri = savedInstanceState.getParcelable("photo");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("photo", mCurrentPhotoUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        mTxtInputLayout = getView().findViewById(R.id.txtInputLayout);
        mTxtInputEditText = getView().findViewById(R.id.txtInputEditText);
        mImageView = getView().findViewById(R.id.picView);
        mBtnOk = getView().findViewById(R.id.btnOK);
        mBtnCancel = getView().findViewById(R.id.btnCancel);

        // One shared listener serves all three views and tells them apart by identity.
        mBtnOk.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);
        mImageView.setOnClickListener(mClickListener);

        // Shows a photo restored from saved state again once the views exist.
        if(mCurrentPhotoUri != null) {
            mImageView.setImageURI(mCurrentPhotoUri);
        }
    }

    /**
     * Checks run in order and stop at the first failure: session, then photo URI, then file on
     * disk, then description. Only the description failure shows an inline error; the others show
     * the sign-in view or a toast. The file check catches a cache file that is gone, for example
     * after removeCacheFile ran for an earlier upload.
     */
    private boolean checkValidInput() {

        if(!SessionManager.getInstance().isActive()) {
            showSignInView();
            return false;
        }

        if(mCurrentPhotoUri == null) {
            Toast.makeText(getContext(), R.string.error_message_no_photo, Toast.LENGTH_SHORT).show();
            return false;
        }

        File file = new File(mCurrentPhotoUri.getPath());

        if(!file.exists()) {
            Toast.makeText(getContext(), R.string.error_message_no_photo, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(TextUtils.isEmpty(mTxtInputEditText.getText())) {
            mTxtInputLayout.setError(getString(R.string.msg_input_photo_desc));
            return false;
        }

        return true;
    }


    /**
     * Anything that is not the image view or the cancel button falls through to save, which here
     * means the OK button.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mImageView.equals(v)) {
                // The list starts with position 0 checked and has no item listener, so the OK
                // handler reads the checked position itself; tapping OK without a choice opens the
                // camera.
                new AlertDialog.Builder(getContext()).setSingleChoiceItems(getResources().getStringArray(R.array.select_photo_options), 0, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

                                if(selectedPosition == 0) { // camera
                                    selectPhotoFromCamera();
                                } else { // gallery
                                    selectPhotoFromGallery();
                                }

                            }
                        })
                        .show();
            } else if(mBtnCancel.equals(v)) {
                cancel();
            } else {
                save();
            }
        }
    };


    private void save() {
        if(checkValidInput()) {
            // Starts the upload; progress and result come back through onLoading, onSuccess and
            // onFailed on this fragment.
            YPPhotoAddController.newInstance(new YPPhotoAddController.PhotoUpload(mBranch, mId, mTxtInputEditText.getText().toString(), mCurrentPhotoUri), this).start();
        }
    }

    private void cancel() {
        getSupportActivity().onBackPressed();
    }

    @Override
    public void onSuccess(StandardHttpResponse response) {
        // The response can arrive after the fragment is detached, when getContext() and
        // getSupportActivity() are no longer usable.
        if (isAdded()) {
            if (response.isSuccess()) {
                // Temp files are deleted only after a successful upload, so a retry after a
                // failure still finds the photo.
                removeCacheFile();
                getSupportActivity().onBackPressed();
                YPPhotoChangeNotifyController.getInstance().notifyChanged(YPPhotoChangeNotifyController.PhotoAction.ADD);
                Toast.makeText(getContext(), R.string.msg_photo_upload_success, Toast.LENGTH_SHORT).show();
            } else {
                // A response that is not successful is treated like a network failure, and
                // onRetryClicked then runs save again.
                showNetworkErrorView();
            }
        }
    }

    @Override
    public void onFailed() {
        if (isAdded()) {
            showNetworkErrorView();
        }
    }

    @Override
    public void onLoading() {
        if (isAdded()) {
            showLoadingView();
        }
    }

    /**
     * Retry repeats the full validation and upload with the current photo and text.
     */
    @Override
    protected void onRetryClicked() {
        save();
    }


    private void onPhotoSelected(final Uri photoUri) {

        // The camera path always reuses the same file name, and ImageView.setImageURI skips
        // reloading when given the URI it already shows; clearing it first forces the new file
        // contents to load.
        mImageView.setImageBitmap(null);
        mImageView.setImageURI(photoUri);
        mCurrentPhotoUri = photoUri;
    }


    /**
     * The authority is the package name plus ".provider", so a FileProvider with that authority
     * whose paths cover the cache dir must be declared, or getUriForFile throws
     * IllegalArgumentException.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }


    private void selectPhotoFromCamera() {

        // The camera app writes the full-size image through this content URI; the result data is
        // not used, because onActivityResult reads the cache file directly.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(getContext().getCacheDir(), TEMP_PIC_NAME);
        Uri tempUri = getUriFromFile(getContext(), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        startActivityForResult(intent, CAPTURE_PICTURE);
    }

    private void selectPhotoFromGallery() {
        // The chosen image comes back as the data URI of the result intent.
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, SELECT_PICTURE);
    }


    private boolean checkExternalStorageWritable() {
        if(SystemUtil.isExternalStorageWritable()) {
            return true;
        }
        else {
            Toast.makeText(getContext(), R.string.error_message_no_storage, Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * Deletes both temp files if present; a missing file is skipped.
     */
    private void removeCacheFile() {
        File file = new File(getContext().getCacheDir(), TEMP_PIC_NAME);
        if(file.exists()) {
            file.delete();
        }

        file = new File(getContext().getCacheDir(), TEMP_PIC_CROPPED_NAME);
        if(file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Other request codes are ignored.
        switch (requestCode) {
            case SELECT_PICTURE:
            case CAPTURE_PICTURE:

                try{
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inSampleSize = 2;

                    // A cancelled pick changes nothing and keeps the previous photo.
                    if (resultCode == Activity.RESULT_OK) {
                        Uri imageUri = null;

                        if (requestCode == SELECT_PICTURE) {
                            imageUri = intent.getData();
                        } else if(requestCode == CAPTURE_PICTURE) {
                            // The camera wrote into TEMP_PIC_NAME through the FileProvider URI; it
                            // is read back here as a plain file URI.
                            imageUri = Uri.fromFile(new File(getContext().getCacheDir(), TEMP_PIC_NAME));
                        }

                        Bitmap bitmap = BitmapUtil.getBitmapOrientationNormal(getActivity(), imageUri, photoMaxWidth, photoMaxHeight);
                        // Both sources end up as a quality-100 JPEG in the same cache file, so the
                        // later steps deal with one local file whatever the source.
                        File file = new File(getContext().getCacheDir(), TEMP_PIC_NAME);
                        // The bitmap is fully decoded before this stream opens, because the stream
                        // truncates TEMP_PIC_NAME, which for a camera capture is the very file
                        // being read. The stream is closed even when compress throws.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }

                        // The crop activity gets a content URI it can be granted access to, while
                        // the fallback keeps a file URI so checkValidInput can check its path.
                        if(!sendCrop(getUriFromFile(getContext(), file))) {
                            onPhotoSelected(Uri.fromFile(file));
                        }
                    }
                } catch(Exception e) {
                    // Any failure while decoding or writing the image lands here, including a null
                    // bitmap from BitmapUtil.
                    e.printStackTrace();
                    // The photo is not set, so the user is asked for one again.
                    Toast.makeText(getContext(), R.string.error_message_no_photo, Toast.LENGTH_SHORT).show();
                }

                break;

            case CROP_PICTURE:
                // The crop activity wrote to TEMP_PIC_CROPPED_NAME, the EXTRA_OUTPUT set in
                // sendCrop; a cancelled crop keeps the previous photo rather than the uncropped
                // file.
                if(resultCode == Activity.RESULT_OK)
                {
                    Uri fileUri = Uri.fromFile(new File(getContext().getCacheDir(), TEMP_PIC_CROPPED_NAME));
                    onPhotoSelected(fileUri);
                }

                break;
        }

    }


    /**
     * Returns false only when no activity resolves the crop action; true means the result arrives
     * later under CROP_PICTURE.
     */
    private boolean sendCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);

        if (list.size() == 0) {
            return false;
        }
        else {
            File file = new File(getContext().getCacheDir(), TEMP_PIC_CROPPED_NAME);
            Uri photoUri = getUriFromFile(getContext(), file);

            // The crop activity runs in another app and must be allowed to write to this content
            // URI before it is launched.
            addWritePermissionToIntent(intent, photoUri);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Asks crop activities that honour these extras to scale their output to 1024 by 1024
            // JPEG.
            intent.putExtra("scale", true);
            intent.putExtra("outputX", photoMaxWidth);
            intent.putExtra("outputY", photoMaxHeight);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, CROP_PICTURE);
        }

        return true;
    }


    /**
     * The flags cover the data URI of the intent for the activity that runs, and the explicit
     * grants give every matching package read and write access to the output URI, which is only an
     * extra.
     */
    private void addWritePermissionToIntent(Intent intent, Uri uri)
    {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }


    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();

        // A page view is logged each time the screen becomes active, not only on first creation.
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/addphoto");
    }

    /**
     * checkValidInput still checks the session at save time, since the session can end while this
     * screen is open.
     */
    @Override
    protected boolean isNeedSignIn() {
        return true;
    }

}
