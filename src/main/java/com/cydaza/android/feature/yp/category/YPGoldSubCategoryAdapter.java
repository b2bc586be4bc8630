/*
 * Binds gold sub-category items into single-type rows that show only the item name, reusing the
 * list_item_category row layout. Each holder finds its text view once, when it is created, and
 * bindDataAndViewHolder sets the name from the item at the given position.
 */
package com.cydaza.android.feature.yp.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.model.yp.YPGoldSubCategory;

public class YPGoldSubCategoryAdapter extends RecyclerViewAdapterBase<YPGoldSubCategory, YPGoldSubCategoryAdapter.ViewHolder> {
	public class ViewHolder extends ViewHolderBase {

		private TextView mTextLine1;

		public ViewHolder(RecyclerViewAdapterBase adapter, View view) {
			super(adapter, view);
			mTextLine1 = (TextView)view.findViewById(R.id.txtLine1);
		}
	}
	
	public YPGoldSubCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getViewType(int position) {
		// With one type, getViewLayout and getViewHolder return the same layout and holder for
		// every position.
		return 0;
	}

	@Override
	protected void bindDataAndViewHolder(ViewHolder viewHolder, int position) {
		YPGoldSubCategory item = getItem(position);
		viewHolder.mTextLine1.setText(item.getName());
	}

	@Override
	protected ViewHolder getViewHolder(ViewGroup parent, int viewType, View convertView) {
		return new ViewHolder(this, convertView);
	}

	@Override
	protected int getViewLayout(int viewType) {
		return R.layout.list_item_category;
	}

}
