/*
 * Feeds banner images to a RecyclerView, binding each Placard into a BannerViewHolder whose image
 * height is scaled from the screen width by the placard's bannerSize. Assigning the banners list
 * redraws the whole list, and every row uses the same view type and layout.
 */
package com.cydaza.android.feature.yp.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cydaza.android.R
import com.cydaza.android.deprecated.ImageLoadController
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.model.yp.Placard

class BannerPageItemListAdapter(context: Context) : RecyclerViewAdapterBase<Placard, ViewHolderBase>(context) {
    /**
     * Every assignment triggers a full refresh; assigning null makes getItemCount report zero
     * rows.
     */
    var banners: List<Placard>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return banners?.size ?: 0
    }

    override fun bindDataAndViewHolder(holder: ViewHolderBase, position: Int) {
        if (holder is BannerViewHolder) {
            val banner = banners!![position]
            // Example on a 1080-pixel-wide screen: bannerSize 2 gives 1080 * 0.65625 = 708, size 3
            // gives 945, and any other value gives 472 after truncation by toInt.
            val ratio = when (banner.bannerSize) {
                2 -> 0.65625f
                3 -> 0.875f
                else -> 0.4375f
            }
            val height = (holder.mScreenWidth * ratio).toInt()
            // The width always matches the screen, so only the height depends on the banner.
            val layoutParam = LinearLayout.LayoutParams(holder.mScreenWidth, height)

            holder.mImageView.layoutParams = layoutParam

            ImageLoadController.load(context, banner.photo, holder.mImageView)
        }
    }

    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun getViewLayout(viewType: Int): Int {
        return R.layout.list_item_yp_placard_banner
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View): ViewHolderBase {
        return BannerViewHolder(this, itemView)
    }
}
