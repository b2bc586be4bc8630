/*
 * Fills a single-layout list of notifications: each row shows a photo, title, description and
 * formatted date, with the title colour showing read state. A row click opens either a listing
 * detail or an external URL, depending on the item type. The item is then marked read and its row
 * is rebound so the colour updates, and an analytics event is sent with its title.
 */
package com.cydaza.android.feature.messaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.foundation.util.DateUtil;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.yp.NotificationListItem;

public class NotificationListAdapter extends RecyclerViewAdapterBase<NotificationListItem, NotificationListAdapter.ViewHolder> {

	int mPhotoWidth;
	int mPhotoHeight;

	public NotificationListAdapter(Context context) {
		super(context);
		mPhotoWidth = UIUtil.getPixelSizeFromDP(200.0F);
		mPhotoHeight = UIUtil.getPixelSizeFromDP(200.0F);
	}

	/**
	 * Every row uses the same view type and layout.
	 */
	protected int getViewType(int position) { return 0; }
	protected int getViewLayout(int position) { return R.layout.list_item_notification_list; }

	protected ViewHolder getViewHolder(ViewGroup parent, int viewType, View itemView) {
		return new ViewHolder(this, itemView);
	}

	@Override
	protected void bindDataAndViewHolder(ViewHolder viewHolder, final int position) {
		NotificationListItem item = getItem(position);

		// Read state only changes the title colour: light for read items, dark for unread ones.
		if (item.isRead()) {
			viewHolder.mTextLine1.setTextColor(UIUtil.getColorFromResource(R.color.font_color_light));
		}
		else {
			viewHolder.mTextLine1.setTextColor(UIUtil.getColorFromResource(R.color.font_color_dark));
		}

		ImageLoadController.load(getContext(), item.getPhotoUrl(), viewHolder.mImageView);

		viewHolder.mTextLine1.setText(item.getTitle());
		viewHolder.mTextLine2.setText(item.getDesc());
		viewHolder.mTextLine3.setText(DateUtil.getDefaultDisplayDateFormat(item.getDate()));
	}

	public class ViewHolder extends ViewHolderBase {
		private TextView mTextLine1;
		private TextView mTextLine2;
		private TextView mTextLine3;
		private ImageView mImageView;


		/**
		 * The four views are looked up once per holder and reused each time it is rebound.
		 */
		public ViewHolder(RecyclerViewAdapterBase adapter,final View rootView) {
			super(adapter, rootView);

			mTextLine1 = rootView.findViewById(R.id.txtLine1);
			mTextLine2 = rootView.findViewById(R.id.txtLine2);
			mTextLine3 = rootView.findViewById(R.id.txtLine3);
			mImageView = rootView.findViewById(R.id.picView);
		}
	}

	@Override
	protected void onItemClick(View v, int position, boolean isLongClick) {
		NotificationListItem item = getItem(position);

		// A listing item wins over a URL item; an item that is neither still gets marked read and
		// logged.
		if (item.isListing()) {
			NaviUtil.showListingDetail(getContext(), item.getBranch(), item.getListingId());
		}
		else if(item.isUrl()){
			NaviUtil.openExternalUrl(getContext(), item.getUrl());
		}

		// The item object is updated in memory and notifyItemChanged rebinds the row, so the title
		// switches to the light colour.
		item.setRead(true);
		notifyItemChanged(position);
		GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/notification", "click", item.getTitle());
	}
}
