/*
 * Static helpers load images through Picasso into ImageViews, by URL or resource id, with a choice
 * of scaling, a placeholder image and an optional circular crop. Most image-view loads are tagged
 * with their context, which lets ImageLoadScrollListener pause and resume them together while a
 * list flings. Null or empty URLs are handled per method: the view is cleared, left as it is,
 * given the resource id instead, or the callback is told of an error. A helper also drops a URL
 * from Picasso's cache, download hands a bitmap to a Target, and getThumbUrl builds a URL for a
 * resized thumbnail.
 */
package com.cydaza.android.deprecated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cydaza.android.foundation.util.LogUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

public class ImageLoadController {

    /**
     * The next load of this URL then does not come from Picasso's memory cache.
     */
    public static void removeCache(Context context, String url) {
        Picasso.with(context).invalidate(url);
    }

    public static void load(Context context, String url, ImageView view) {
        // A null or empty URL cancels the view's pending load and shows no picture.
        if (url == null || url.equals("")) {
            Picasso.with(context).cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        // fit waits for the view's measured size, and centerCrop fills it, cutting off whatever
        // overflows.
        Picasso.with(context).load(url).tag(context).fit().centerCrop().into(view);
    }

    public static void loadOriginal(Context context, String url, ImageView view) {
        // Unlike load, an empty URL leaves the view's current image and any pending request
        // untouched.
        if (url == null || url.equals(""))
            return;
        // Without fit, the image is decoded at full size and the view does any scaling itself.
        Picasso.with(context).load(url).tag(context).into(view);
    }

    public static void loadInside(Context context, String url, ImageView view) {
        if (url == null || url.equals(""))
            return;
        // centerInside scales the whole image to fit within the view, so nothing is cut off.
        Picasso.with(context).load(url).tag(context).fit().centerInside().into(view);
    }

    public static void load(Context context, String url, int id, ImageView view) {
        if (url == null || url.equals("")) {
            // The resource id is shown in place of the missing remote image.
            load(context, id, view);
            return;
        }
        // The id serves both as the image during loading and as the image kept on failure.
        Picasso.with(context).load(url).tag(context).placeholder(id).error(id).fit().centerCrop()
                .into(view);
    }

    public static void load(Context context, String url, ImageView view, Callback callback) {
        // With no URL the callback hears an error, so a caller waiting on it is not left waiting.
        if (url == null || url.equals("")) {
            if (callback != null) callback.onError();
            return;
        }
        Picasso.with(context).load(url).tag(context).into(view, callback);
    }

    /**
     * The image is made visible and the spinner hidden on error as well as on success, and with no
     * URL, which shows no picture.
     */
    public static void load(Context context, String url, final ProgressBar progressBar,
                            final ImageView imageView) {
        if (url == null || url.equals("")) {
            load(context, url, imageView);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The image stays hidden until Picasso reports back, so only the spinner shows meanwhile.
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(context).load(url).tag(context).fit().centerCrop().into(imageView, new Callback() {

            @Override
            public void onSuccess() {
                LogUtil.log("onSuccess");
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                LogUtil.log("onError");
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    public static void load(Context context, int id, ImageView view) {
        Picasso.with(context).load(id).tag(context).fit().centerCrop().into(view);
    }

    public static void loadRounded(Context context, int id, ImageView view) {
        // The same id is also used as the placeholder and the error image.
        Picasso.with(context).load(id).transform(getRoundTransform()).fit().placeholder(id).error(id)
                .tag(context).centerCrop().into(view);
    }

    public static void loadRounded(Context context, int id, ImageView view, Callback callback) {
        Picasso.with(context).load(id).placeholder(id).error(id).transform(getRoundTransform())
                .tag(context).fit().centerCrop().into(view, callback);
    }

    public static void loadRounded(Context context, String url, int id, ImageView view) {
        if (url == null || url.equals("")) {
            loadRounded(context, id, view);
            return;
        }
        Picasso.with(context).load(url).placeholder(id).error(id).transform(getRoundTransform())
                .tag(context).fit().centerCrop().into(view);
    }

    public static void download(Context context, String url, Target target) {
        // This request has no tag, so the scroll listener never pauses it.
        Picasso.with(context).load(url).into(target);
    }

    private static Transformation getRoundTransform() {
        // A new Transformation is made on each call; its key, not the instance, is what Picasso
        // uses to tell the results apart in its cache.
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                // For a 200x100 source, _size is 100 and the crop starts at x 50, y 0, giving the
                // middle 100x100 square.
                int _size = Math.min(source.getWidth(), source.getHeight());
                Bitmap squared = Bitmap.createBitmap(source,
                        (source.getWidth() - _size) / 2, (source.getHeight() - _size) / 2,
                        _size, _size);
                // createBitmap can return the source itself when the crop covers it all (a square
                // input). Recycling it then would destroy squared too.
                if (squared != source)
                    source.recycle();
                Bitmap out = Bitmap.createBitmap(_size, _size, squared.getConfig());
                Canvas cnv = new Canvas(out);
                Paint paint = new Paint();
                paint.setShader(
                        new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                paint.setAntiAlias(true);
                // For _size 100, the circle has radius 50 and is centred at (50, 50), so it
                // touches all four edges of out.
                float r = _size / 2f;
                cnv.drawCircle(r, r, r, paint);
                // Only out is returned. When squared is the input, this also recycles the input, as
                // Picasso expects of a transformation that returns a new bitmap.
                squared.recycle();
                return out;
            }

            @Override
            public String key() {
                // Picasso adds this to the cache key, so circular results are cached apart from
                // plain loads of the same image.
                return "circle";
            }

        };
    }

    /**
     * The quality q is fixed at 50, and Uri.encode escapes the characters in url that would
     * otherwise split the outer query.
     */
    public static String getThumbUrl(String url, int width, int height) {
        // For width 120 and height 80 the query reads w=120&h=80, with url encoded as the last
        // value.
        return "http://thumb.publisher.example/tn.dll?q=50&w=" + width + "&h=" + height + "&url="
                + Uri.encode(url);
    }

    /**
     * Attached to a list view to hold back image loads while the list flings.
     */
    public class ImageLoadScrollListener implements AbsListView.OnScrollListener {

        /**
         * Used only to obtain the Picasso instance on each state change.
         */
        private final Context context;

        private final Object scrollTag;

        public ImageLoadScrollListener(Context context) {
            this.context = context;
            // Every load above is tagged with its context, so this pauses that context's loads.
            this.scrollTag = context;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            Picasso picasso = Picasso.with(context);
            // Loads resume when the list is idle or dragged by a finger, and pause only during a
            // fling.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                picasso.resumeTag(scrollTag);
            else
                picasso.pauseTag(scrollTag);
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }

    }

}
