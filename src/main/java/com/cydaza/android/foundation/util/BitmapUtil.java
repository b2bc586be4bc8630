/*
 * Loads an image from a content Uri in three passes, reopening the Uri each time because a read
 * uses up the stream: bounds only, then a subsampled decode, then the EXIF orientation. A matrix
 * then scales and rotates the decoded bitmap into the copy that is returned.
 */
package com.cydaza.android.foundation.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes the image at uri, scaled down by powers of two until it fits maxWidth x maxHeight,
     * then scaled to fit exactly and turned upright by its EXIF orientation.
     */
    public static Bitmap getBitmapOrientationNormal(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        ContentResolver resolver = context.getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height; no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int sampleSize = 1;
        // e.g. 4000x3000 into 1000x1000: halving gives 2000 and then 1000, both still reaching the
        // limit, so sampleSize becomes 4; an eighth would give 500x375, so the loop stops and the
        // decode comes out at about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }

        in = resolver.openInputStream(uri);
        int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        in.close();

        Matrix matrix = new Matrix();
        // The scale is capped at 1, so a small image is never enlarged; in the example above it is
        // min(1, 1000/1000, 1000/750) = 1.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // Filtering smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
