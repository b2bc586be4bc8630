/*
 * Binds home-screen category items, each an icon and a name, into rows of a single view type that
 * use list_item_yp_home_category. The icon is loaded through ImageLoadController from the item's
 * icon value, and the name goes into the text line.
 */
package com.cydaza.android.feature.yp.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.model.yp.YPHomeCategory;

public class YPGoldCategoryAdapter  extends RecyclerViewAdapterBase<YPHomeCategory, YPGoldCategoryAdapter.ViewHolder> {
	public class ViewHolder extends ViewHolderBase {
    private TextView mTextLine1;
	  private ImageView mImageView;

		public ViewHolder(RecyclerViewAdapterBase adapter, View view) {
			super(adapter, view);
			mTextLine1 = (TextView)view.findViewById(R.id.txtLine1);
			mImageView = (ImageView)view.findViewById(R.id.picView);
			
			// The gold background is set once, when the holder is created, rather than on every
			// bind, so recycled rows keep it.
			view.setBackgroundResource(R.drawable.bg_list_item_yp_gold);
		}
	}
	
	public YPGoldCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getViewType(int position) {
		// Every row shares one type, so the view type passed to the other callbacks makes no
		// difference.
		return 0;
	}

	@Override
	protected void bindDataAndViewHolder(ViewHolder viewHolder, int position) {
		YPHomeCategory item = getItem(position);
		ImageLoadController.load(getContext(), item.getIcon(), viewHolder.mImageView);
		viewHolder.mTextLine1.setText(item.getName());
	}

	@Override
	protected ViewHolder getViewHolder(ViewGroup parent, int viewType, View convertView) {
		return new ViewHolder(this, convertView);
	}

	@Override
	protected int getViewLayout(int viewType) {
		return R.layout.list_item_yp_home_category;
	}

}
