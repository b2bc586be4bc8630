/*
 * Shows a ranked list of top news, each row giving the item's rank number and title. The base
 * adapter takes one row layout from getViewLayout, holders from getViewHolder and row contents
 * from bindDataAndViewHolder. Tapping a row opens the item's link in the news view and logs an
 * analytics event.
 */
package com.cydaza.android.feature.home.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.news.TopNews;

public class HomeTopNewsListAdapter extends RecyclerViewAdapterBase<TopNews, HomeTopNewsListAdapter.ViewHolder> {

    public HomeTopNewsListAdapter(Context context) {
        super(context);
    }

    /**
     * This override does nothing; this adapter's tap handling is in onItemClicked.
     */
    @Override
    protected void onItemClick(View view, int position, boolean isLongClick) {

    }

    @Override
    protected void bindDataAndViewHolder(ViewHolder holder, int position) {
        final TopNews item = getItem(position);
        // The rank goes through String.valueOf because an int passed to setText would be read as a
        // string resource id.
        holder.rankView.setText(String.valueOf(item.getRank()));
        holder.titleView.setText(item.getTitle());
    }

    @Override
    protected int getViewType(int position) {
        // All rows share one layout, so every position reports view type 0.
        return 0;
    }

    @Override
    protected ViewHolder getViewHolder(ViewGroup parent, int viewType, View view) {
        return new ViewHolder(this, view);
    }

    @Override
    protected int getViewLayout(int viewType) {
        return R.layout.list_item_home_top_news_list;
    }

    @Override
    public void onItemClicked(View view, int position, boolean isLongClick) {
        // Unlike the other section adapters, this one uses showNews, which takes no title string,
        // instead of showUrl.
        NaviUtil.showNews(getContext(), getItem(position).getLink());
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/topNews/item", "click", "");
    }

    public class ViewHolder extends ViewHolderBase {

        public AppCompatTextView rankView, titleView;

        public ViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);

            rankView = itemView.findViewById(R.id.rankView);
            // The title is bound from the view with id txtLine1.
            titleView = itemView.findViewById(R.id.txtLine1);
        }

        @Override
        protected boolean isItemLongClickable() {
            return false;
        }
    }
}
