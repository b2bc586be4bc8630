/*
 * Adapter that shows a list of image URL strings in a Gallery, one image per row, each loaded
 * asynchronously through its own DrawableManager with centre-crop scaling.
 */
package com.cydaza.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context myContext;	
	private ArrayList<String> images;
	DrawableManager dm;	
	
	public GalleryAdapter(Context c, ArrayList<String> images) {
		myContext = c;		
		this.images = images;
		dm = new DrawableManager();		
	}

	public int getCount() {
		return this.images.size();
	}

	/**
	 * Returns the position itself rather than the URL.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// Inflating through getLayoutInflater requires the context to be an Activity.
		if(row == null) 
			row = ((Activity)myContext).getLayoutInflater().inflate(R.layout.row_gallery, null);		

		Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		row.setLayoutParams(params);		

		ImageView i = (ImageView)row.findViewById(R.id.gallery_img);
		// Cleared first so a recycled row does not show its previous image while the new one
		// loads.
		i.setImageDrawable(null);
		try{
			dm.fetchDrawableOnThread(this.images.get(position), i, null, ImageView.ScaleType.CENTER_CROP);
		}catch (Exception e) {
			
		}

		return row;
	}
	
}
