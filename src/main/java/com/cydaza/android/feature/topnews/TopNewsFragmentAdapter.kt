/*
 * Lays out top news as sections of adPosition stories, each followed by one ad row, on a
 * section-based adapter base. Setting list regroups the stories into sectionedList and refreshes.
 * Section counts, row counts, view types, layouts, holder creation and binding are all derived
 * from sectionedList, with the last row of every section being the ad. News rows show a rank that
 * runs on across sections.
 */
package com.cydaza.android.feature.topnews

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.ads.AdSize
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.loadUrl
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder
import com.cydaza.android.foundation.view.recyclerView.BaseSectionRecyclerViewAdapter
import com.cydaza.android.foundation.view.recyclerView.IndexPath
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.viewholder.AdViewHolder
import com.cydaza.android.repository.entity.TopNews

class TopNewsFragmentAdapter(listener: (view: View, indexPath: IndexPath) -> Unit)
    : BaseSectionRecyclerViewAdapter( listener) {

    private val viewTypeNews = 1
    private val viewTypeAd = 2
    /**
     * Stories per section. For example, 12 stories give sections of 5, 5 and 2, each plus an ad
     * row, so 15 rows in all.
     */
    private val adPosition = 5

    var list: List<TopNews>? = null
        set(value) {
            field = value
            // Split into sections of adPosition items each
            sectionedList = value?.withIndex()
                ?.groupBy { it.index / adPosition }
                ?.map { it.value.map { indexedNews -> indexedNews.value } }
            // A full refresh is used because the whole section structure may change.
            notifyDataSetChanged()
        }

    fun getNews(indexPath: IndexPath): TopNews {
        // Throws if no list is set. It only fits news rows, because the ad row's index equals the
        // section size and is out of range.
        return sectionedList!![indexPath.section][indexPath.row]
    }

    var sectionedList: List<List<TopNews>>? = null

    override fun getSectionCount(): Int {
        return sectionedList?.count() ?: 0
    }

    // Each section has one extra trailing row for the ad
    override fun getItemCountInSection(section: Int): Int {
        return sectionedList?.get(section)?.let { it.count() + 1 } ?: 0
    }

    override fun getItemViewType(indexPath: IndexPath): Int {
        // The last row is the ad, even in a short final section. With 2 stories the count is 3, so
        // row 2 is the ad.
        return if (indexPath.row == (getItemCountInSection(indexPath.section) - 1)) {
            viewTypeAd
        } else {
            viewTypeNews
        }
    }

    override fun onDrawBottomDivider(indexPath: IndexPath): NBaseDividerItemDecoration.Divider {
        return NBaseDividerItemDecoration.Divider.Line
    }

    override fun getLayoutId(viewType: Int): Int {
        // Any type other than news falls back to the ad layout.
        return if (viewType == viewTypeNews) R.layout.list_item_top_news else R.layout.list_item_ad
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): BaseRecyclerViewHolder {
        return if (viewType == viewTypeNews) TopNewsViewHolder(itemView) else AdViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, indexPath: IndexPath) {
        if (holder is TopNewsViewHolder) {
            // The rank is 1-based and continuous, for example section 1 row 0 gives 1 + 0 + 5 = 6.
            // This holds because every section before the last has exactly adPosition stories.
            holder.bindData(getNews(indexPath), 1 + indexPath.row + indexPath.section * adPosition)
        } else if (holder is AdViewHolder) {
            // A medium-rectangle ad is requested on every bind, using the top-news ad unit string.
            holder.loadAd(AdSize.MEDIUM_RECTANGLE, holder.itemView.context.getString(R.string.ad_unit_id_topnews))
        }
    }

    class TopNewsViewHolder(itemView: View) : BaseRecyclerViewHolder(
        itemView,
        true,
        true
    ) {
        /**
         * Views are looked up once when the holder is created and reused on each bind.
         */
        var rankView: AppCompatTextView = itemView.findViewById(R.id.rankView)
        var titleView: AppCompatTextView = itemView.findViewById(R.id.titleView)
        var imageView: AppCompatImageView = itemView.findViewById(R.id.imageView)

        fun bindData(news: TopNews, rank: Int) {
            rankView.text = rank.toString()
            titleView.text = news.title
            imageView.loadUrl(news.photo, R.drawable.app_noimg)
        }
    }
}
