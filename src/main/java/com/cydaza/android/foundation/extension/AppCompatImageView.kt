/*
 * Glide helpers that load resources, URLs and URIs into image views, optionally with placeholders,
 * circle crops, rounded corners or tints. Every request carries an ObjectKey built from
 * cacheSignature(), so changing that one string makes Glide treat all earlier cached results from
 * these helpers as different entries. With a null URL or URI, the placeholder variants load the
 * placeholder resource instead and the others leave the view as it is. The progress-bar variants
 * show the bar before the request and hide it on success or failure.
 */
package com.cydaza.android.foundation.extension

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey

fun AppCompatImageView.loadDrawable(@DrawableRes drawableRes: Int) {
    Glide.with(context)
        .load(drawableRes)
        .apply(
            RequestOptions().
                    signature(ObjectKey(cacheSignature())) // Global cache invalidation
        )
        .into(this)
}

/**
 * Resolves the color resource to a color int, then delegates to loadTintedDrawable.
 */
fun ImageView.loadDrawable(@DrawableRes drawableRes: Int, @ColorRes tintColorRes: Int) {
    val tintColor = ContextCompat.getColor(context, tintColorRes)
    loadTintedDrawable(drawableRes, tintColor)
}

fun ImageView.loadTintedDrawable(@DrawableRes drawableRes: Int, tintColor: Int) {
    // The tint is set on the ImageView rather than on the drawable, so it also applies to the
    // image Glide sets later.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tintColor))
    Glide.with(context)
        .load(drawableRes)
        .apply(
            RequestOptions().
                signature(ObjectKey(cacheSignature())) // Global cache invalidation
        )
        .into(this)
}

/**
 * A null url starts no request, so a recycled view keeps whatever image it showed before.
 */
fun AppCompatImageView.loadUrl(url: String?) {
    if (url != null) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())) // Global cache invalidation
            )
            .into(this)
    }
}

fun AppCompatImageView.loadUrl(uri: Uri?, progressBar: ContentLoadingProgressBar) {
    if (uri != null) {
        // The bar becomes visible before loading starts, and both listener callbacks hide it
        // again.
        progressBar.setVisible(true)
        Glide.with(context)
            .load(uri)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    // Returning false lets Glide continue its default handling, so the target
                    // still receives the error or loaded drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    return false
                }

            })
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())) // Global cache invalidation
            )
            .into(this)
    }
}

/**
 * Same flow as the Uri overload above, keyed by a String URL instead.
 */
fun AppCompatImageView.loadUrl(url: String?, progressBar: ContentLoadingProgressBar) {
    if (url != null) {
        progressBar.setVisible(true)
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    return false
                }

            })
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())) // Global cache invalidation
            )
            .into(this)
    }
}

/**
 * The placeholder shows while loading; a null uri loads the placeholder itself through
 * loadDrawable.
 */
fun AppCompatImageView.loadUrl(uri: Uri?, placeHolder: Int) {
    if (uri != null) {
        Glide.with(context)
            .load(uri)
            .apply(
                RequestOptions()
                    .placeholder(placeHolder)
                    .signature(ObjectKey(cacheSignature())) // Global cache invalidation
            )
            .into(this)
    } else {
        loadDrawable(placeHolder)
    }
}

fun AppCompatImageView.loadUrl(url: String?, placeHolder: Int) {
    if (url != null) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(placeHolder)
                    .signature(ObjectKey(cacheSignature())) // Global cache invalidation
            )
            .into(this)
    } else {
        loadDrawable(placeHolder)
    }
}

/**
 * circleCrop crops the image to a circle fitting its bounds.
 */
fun AppCompatImageView.loadRounded(@DrawableRes drawableRes: Int) {
    Glide.with(context)
        .load(drawableRes)
        .apply(
            RequestOptions().
                    signature(ObjectKey(cacheSignature())). // Global cache invalidation
                    circleCrop()
        )
        .into(this)
}

fun AppCompatImageView.loadRounded(url: String?) {
    if (url != null) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())). // Global cache invalidation
                        circleCrop()
            )
            .into(this)
    }
}

fun AppCompatImageView.loadRounded(url: String?, placeHolder: Int) {
    if (url != null) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .signature(ObjectKey(cacheSignature())) // Global cache invalidation
                    .placeholder(placeHolder)
                    .circleCrop()
            )
            .into(this)
    } else {
        loadRounded(placeHolder)
    }
}

/**
 * radius here is already in pixels, unlike the URL and Uri overloads below, which take dp and
 * convert it with px.
 */
fun AppCompatImageView.loadRoundedCorner(@DrawableRes placeHolder: Int, radius: Int) {
    Glide.with(context)
        .load(placeHolder)
        .apply(
            RequestOptions().
                    signature(ObjectKey(cacheSignature())). // Global cache invalidation
                    transform(CenterCrop(), RoundedCorners(radius))
        )
        .into(this)
}

fun AppCompatImageView.loadRoundedCorner(url: String?, radiusDp: Int) {
    if (url != null) {
        // Example: radiusDp 8 at density 2.0 gives RoundedCorners(16) after CenterCrop fills the
        // view.
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())). // Global cache invalidation
                        transform(CenterCrop(), RoundedCorners(radiusDp.px))
            )
            .into(this)
    }
}

fun AppCompatImageView.loadRoundedCorner(url: String?, placeHolder: Int, radiusDp: Int) {
    if (url != null) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())). // Global cache invalidation
                        placeholder(placeHolder).
                        transform(CenterCrop(), RoundedCorners(radiusDp.px))
            )
            .into(this)
    } else {
        // Converts to pixels because the resource overload expects a pixel radius.
        loadRoundedCorner(placeHolder, radiusDp.px)
    }
}

fun AppCompatImageView.loadRoundedCorner(uri: Uri?, placeHolder: Int, radiusDp: Int) {
    if (uri != null) {
        Glide.with(context)
            .load(uri)
            .apply(
                RequestOptions().
                        signature(ObjectKey(cacheSignature())). // Global cache invalidation
                        placeholder(placeHolder).
                        transform(CenterCrop(), RoundedCorners(radiusDp.px))
            )
            .into(this)
    } else {
        loadRoundedCorner(placeHolder, radiusDp.px)
    }
}

/**
 * Tints whatever drawable is currently set, so the view needs a drawable already; a later Glide
 * load replaces it untinted.
 */
fun ImageView.setDrawableTint(@ColorRes color: Int) {
    val unwrappedDrawable = this.drawable
    val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable)
    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, color))
    this.setImageDrawable(wrappedDrawable)
}

/**
 * This is the single value behind every signature above, so editing it invalidates the whole cache
 * for these helpers at once.
 */
fun cacheSignature() = "20200224"
