/*
 * Parts may be added in any order. Each part is framed by the shared boundary, followed by its
 * headers, a blank line, the data and a line end. build() must come last because it appends the
 * closing boundary. getContentType() must go in the request header alongside this body, since both
 * carry the same boundary.
 */
package com.cydaza.android.deprecated.network;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cydaza.android.YellowPageApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a multipart/form-data body part by part; build() closes it and returns the bytes.
 */
public class MultipartBuilder {

    private static final String LINE_END = "\r\n";

    /**
     * The boundary stays fixed for the builder's lifetime, and every part and the closing line use
     * it.
     */
    private final String mBoundary = "----" + System.currentTimeMillis();
    private final String mCharset;
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

    public MultipartBuilder(String charset) {
        mCharset = charset;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * The value is written in mCharset, as the part's header declares.
     */
    public void addFormField(String name, String value) throws IOException {
        write("--" + mBoundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write("Content-Type: text/plain; charset=" + mCharset + LINE_END + LINE_END);
        write(value + LINE_END);
    }

    /**
     * compress sends the bitmap as JPEG at quality 80 instead of 100.
     */
    public void addBitmap(String fileName, String fieldName, Bitmap bitmap, boolean compress) throws IOException {
        writeFileHeader(fieldName, fileName, "image/jpeg");
        // The bitmap is compressed straight into the body, so no separate byte array is made.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, mBody);
        write(LINE_END);
    }

    public void addFileUri(String fieldName, Uri uri) throws IOException {
        String type = YellowPageApplication.getContext().getContentResolver().getType(uri);
        writeFileHeader(fieldName, uri.getLastPathSegment(), type != null ? type : "application/octet-stream");
        InputStream in = YellowPageApplication.getContext().getContentResolver().openInputStream(uri);
        byte[] buffer = new byte[8192];
        int read;
        // Copies the content in 8 KB chunks until the stream ends.
        while ((read = in.read(buffer)) != -1) {
            mBody.write(buffer, 0, read);
        }
        in.close();
        write(LINE_END);
    }

    public byte[] build() throws IOException {
        // The final boundary carries a trailing "--", which ends the body.
        write("--" + mBoundary + "--" + LINE_END);
        return mBody.toByteArray();
    }

    private void writeFileHeader(String fieldName, String fileName, String contentType) throws IOException {
        write("--" + mBoundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_END);
        write("Content-Type: " + contentType + LINE_END + LINE_END);
    }

    private void write(String text) throws IOException {
        // Header text is encoded with the same charset as the field values.
        mBody.write(text.getBytes(mCharset));
    }
}
