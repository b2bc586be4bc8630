/*
 * Holds the banner ImageView and the screen width that BannerPageItemListAdapter multiplies by a
 * size ratio to set the image's layout height.
 */
package com.cydaza.android.feature.yp.base

import android.view.View
import android.widget.ImageView

import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.foundation.util.UIUtil

class BannerViewHolder (adapter: RecyclerViewAdapterBase<*, *>, view: View) : ViewHolderBase(adapter, view) {
    val mImageView = view.findViewById(R.id.picView) as ImageView
    val mScreenWidth = UIUtil.getScreenWidth(view.context)
}
