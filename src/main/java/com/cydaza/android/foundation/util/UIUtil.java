/*
 * Resource and display helpers for colors, dp-to-pixel conversion, dimensions, screen size,
 * orientation, compound drawables and tinting. Most methods read resources through the application
 * context rather than a caller's context. The screen-size methods instead cast the given Context
 * to Activity. Tinting chains getDrawable, DrawableCompat.wrap and getColorFromResource.
 */
package com.cydaza.android.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cydaza.android.YellowPageApplication;

public class UIUtil {

    public static int getColorFromResource(int resColorId) {

        // When hasMarshmallow() is true, the two-argument getColor is used with a null theme, so
        // the color resolves without theme attributes.
        if (SystemUtil.hasMarshmallow()) {
            return YellowPageApplication.getContext().getResources().getColor(resColorId, null);
        } else {
            return YellowPageApplication.getContext().getResources().getColor(resColorId);
        }
    }

    public static int getPixelSizeFromDP(float sizeInDp) {

        // applyDimension multiplies by screen density, and the int cast truncates; 10dp at density
        // 2.625 is 26.25, which becomes 26.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp,
                YellowPageApplication.getContext().getResources().getDisplayMetrics());
    }

    public static int getPixelSizeFromDimen(int sizeRes) {

        // getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at least 1
        // pixel.
        return YellowPageApplication.getContext().getResources().getDimensionPixelSize(sizeRes);
    }

    public static int getScreenWidth(Context context) {

        // Throws ClassCastException if the context is not an Activity. getSize reports the app's
        // usable area, which can exclude system bars.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    public static int getScreenHeight(Context context) {

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    // checks screen is landscape
    public static boolean isScreenLandscape() {

        // Reads the application's current configuration, so no view or activity is needed.
        return YellowPageApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLeftDrawable(AppCompatTextView view, int drawableId) {

        // A zero resource id leaves that side without a drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

    }

    public static void setTopDrawable(AppCompatTextView view, Drawable drawable, int padding) {

        // The drawable takes its intrinsic bounds, and padding is the gap between it and the text.
        view.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
        view.setCompoundDrawablePadding(padding);
    }

    public static Drawable getDrawable(Context context, int drawableId) {

        return ContextCompat.getDrawable(context, drawableId);
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, int colorId) {

        // Loads the drawable by id and then tints it through the Drawable overload.
        return getTintedDrawable(context, getDrawable(context, drawableId), colorId);
    }

    public static Drawable getTintedDrawable(Context context, Drawable drawable, int colorId) {

        // Wrapping lets setTint work on drawables that do not support tinting natively. colorId is
        // a color resource id, resolved by getColorFromResource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, UIUtil.getColorFromResource(colorId));

        return wrappedDrawable;
    }
}
