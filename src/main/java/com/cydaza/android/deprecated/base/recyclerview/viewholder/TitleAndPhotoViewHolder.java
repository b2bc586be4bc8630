/*
 * Row holder that looks up a photo view and a title view in the item layout. It keeps them as
 * public fields for the adapter to fill. Long-click handling is switched off in ViewHolderBase,
 * and clickability is left to the base class.
 */
package com.cydaza.android.deprecated.base.recyclerview.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;

public class TitleAndPhotoViewHolder extends ViewHolderBase {

    public AppCompatImageView photoView;
    public AppCompatTextView titleView;

    public TitleAndPhotoViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
        super(adapter, itemView);
        photoView = itemView.findViewById(R.id.photoView);
        titleView = itemView.findViewById(R.id.titleView);
    }

    @Override
    protected boolean isItemLongClickable() {
        return false;
    }
}
