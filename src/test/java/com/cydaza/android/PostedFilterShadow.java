package com.cydaza.android;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's Filter shadow filters and publishes within the filter call; Android publishes the results on the
 * main thread after the call has returned, as this one does.
 */
@Implements(Filter.class)
public class PostedFilterShadow extends ShadowFilter {

    @RealObject
    private Filter realObject;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object results = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering",
                    ClassParameter.from(CharSequence.class, constraint));
            ReflectionHelpers.callInstanceMethod(realObject, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                    new ClassParameter<>(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.widget.Filter$FilterResults"), results));
            if (listener != null) listener.onFilterComplete(results == null ? -1 : ReflectionHelpers.<Integer>getField(results, "count"));
        });
    }
}
