/*
 * Adapts a category list for a RecyclerView, optionally putting one header row above the category
 * rows. The header appears only after setParentCategory receives a non-null category:
 * getHeaderViewCnt then returns 1, and getViewType maps every position below that count to the
 * header type. For each type, getViewLayout and getViewHolder pick the matching layout and holder.
 * bindDataAndViewHolder fills category rows from the item list and fills the header row from the
 * parent category.
 */
package com.cydaza.android.feature.yp.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;
import com.cydaza.android.model.yp.Category;

public class YPCategoryListAdapter extends RecyclerViewAdapterBase<BaseRecyclerViewItemModel, ViewHolderBase> {
	/**
	 * Each type value must stay paired with its holder class, because getViewLayout, getViewHolder
	 * and the casts in bindDataAndViewHolder all branch on it.
	 */
	public static final int VIEW_TYPE_HEADER = 0;
	public static final int VIEW_TYPE_ITEM = 1;
	
	public class ViewHolder extends ViewHolderBase {
		private TextView mTextLine1;
		
		public ViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
			super(adapter, itemView);
			mTextLine1 = (TextView)itemView.findViewById(R.id.txtLine1);
		}
	}
	
	public class HeaderViewHolder extends ViewHolderBase {
		private TextView mTextLine1;
		
		public HeaderViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
			super(adapter, itemView);
			mTextLine1 = (TextView)itemView.findViewById(R.id.txtLine1);
		}
	}
	
	
	/**
	 * Null means no header row; the header count is read from this field on every call, so set it
	 * before the list binds.
	 */
	private Category mParentCategory;
	
	public YPCategoryListAdapter(Context context) {
		super(context);
	}

	public void setParentCategory(Category parentCategory) {
		mParentCategory = parentCategory;
	}
	
	@Override
	protected int getHeaderViewCnt() {
		if (mParentCategory != null) {
			return 1;
		}
		return 0;
	}

	@Override
	protected void bindDataAndViewHolder(ViewHolderBase base, int position) {
		if (getViewType(position) == VIEW_TYPE_ITEM) {
			Category category = (Category)getItem(position);
			ViewHolder holder = (ViewHolder)base;
			holder.mTextLine1.setText(category.getName());
			// Premium categories get the darker primary colour, and the rest get the regular dark
			// font colour.
			holder.mTextLine1.setTextColor(UIUtil.getColorFromResource(category.isPremium()? R.color.colorPrimaryDark : R.color.font_color_dark));
		} else {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder)base;
			// The header text is the parent's name followed by a fixed suffix.
			headerViewHolder.mTextLine1.setText(mParentCategory.getName() + " 전체");
		}
	}

	@Override
	protected int getViewType(int position) {
		// Example: with a parent set the count is 1, so position 0 is the header and position 1
		// onward are items; with no parent, every position is an item.
		return (getHeaderViewCnt() <= position) ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER;
	}

	@Override
	protected ViewHolderBase getViewHolder(ViewGroup parent, int viewType, View convertView) {
		return viewType == VIEW_TYPE_ITEM ? new ViewHolder(this, convertView) : new HeaderViewHolder(this, convertView);
	}

	@Override
	protected int getViewLayout(int viewType) {
		return viewType == VIEW_TYPE_ITEM ? R.layout.list_item_category : R.layout.list_item_category_parent;
	}

}
