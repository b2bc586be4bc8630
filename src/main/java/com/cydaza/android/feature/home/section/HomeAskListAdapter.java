/*
 * Shows a list of ask items, each row giving a combined answer and comment count and a title. The
 * base adapter inflates the single row layout from getViewLayout, builds rows through
 * getViewHolder and fills them in bindDataAndViewHolder. Tapping a row opens the item's link in a
 * URL view titled with the ask subtitle string, then logs an analytics event.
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
import com.cydaza.android.model.home.HomeAsk;

public class HomeAskListAdapter extends RecyclerViewAdapterBase<HomeAsk, HomeAskListAdapter.ViewHolder> {

    public HomeAskListAdapter(Context context) {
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
        final HomeAsk item = getItem(position);
        // The count is the sum of answers and comments, so 3 answers and 2 comments show "5".
        // String.valueOf is needed because an int passed to setText would be read as a string
        // resource id.
        holder.countView.setText(String.valueOf(item.getAnswerCnt() + item.getCommentCnt()));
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
        return R.layout.list_item_home_ask_list;
    }

    @Override
    public void onItemClicked(View view, int position, boolean isLongClick) {
        NaviUtil.showUrl(getContext(), getContext().getString(R.string.home_subtitle_ask),
                getItem(position).getLink());
        // The event label is empty, so taps on different items are logged the same way.
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/ask/item", "click", "");
    }

    public class ViewHolder extends ViewHolderBase {

        public AppCompatTextView countView, titleView;

        public ViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);

            countView = itemView.findViewById(R.id.countView);
            // The title is bound from the view with id txtLine1.
            titleView = itemView.findViewById(R.id.txtLine1);
        }

        /**
         * Returning false turns off long clicks on these rows.
         */
        @Override
        protected boolean isItemLongClickable() {
            return false;
        }
    }
}
