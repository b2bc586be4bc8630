/*
 * Adapts a list of Classified items for a list view, with two kinds of row. An item with non-empty
 * ad text gets the layout passed to the constructor, reused from convertView when possible, with a
 * ViewWrapper in its tag that caches the text view and call button. An item with empty ad text
 * gets a freshly inflated row_more row with a null tag, so it is never reused as an ad row. The
 * call button is shown only when the item has a phone number, and a tap dials that number.
 */
package com.cydaza.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassifiedListAdapter extends ArrayAdapter<Object> {
	
	Context context;
	/**
	 * Same list handed to the superclass, indexed by position in getView; every element is cast to
	 * Classified, so any other type throws ClassCastException.
	 */
	public ArrayList<Object> items;
	private int layout;
	DrawableManager dm;
	
	
	public ClassifiedListAdapter(Context context, int textViewResourceId,
			ArrayList<Object> items) {
		super(context, textViewResourceId, items);
		
		this.context = context;
		this.items = items;
		this.layout = textViewResourceId;
		
		dm = new DrawableManager();

	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewWrapper wrapper = null;
		Classified item = (Classified)items.get(position);
		View row = null;
		
		if (!item.getAdText().equals("")) {
			
			// A recycled view is reused only if it carries a ViewWrapper tag; a row_more row fails
			// this check because its tag is null.
			if (convertView == null || (ViewWrapper) convertView.getTag() == null) {
				
				// The context must be an Activity for this cast to succeed.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layout, null);
				wrapper = new ViewWrapper(row);
				row.setTag(wrapper);
				
			} else {
				
				row = convertView;
				wrapper = (ViewWrapper) row.getTag();
			}
		} else {
			
			// empty ad text: show the "more" row without a wrapper
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.row_more, null);
			// The null tag is what marks this row as not reusable for an ad item.
			row.setTag(null);
		}
		
		if (wrapper!=null) {
			
			wrapper.getTxtAd().setText(item.getAdText());
			wrapper.getTxtAd().setTag(""+position);

			if (!item.getPhone().equals("")) {

				wrapper.getCallBtn().setVisibility(View.VISIBLE);
				// The number is stored on the button itself because recycled rows are rebound, and
				// the listener reads the tag of the clicked view at tap time.
				wrapper.getCallBtn().setTag(item.getPhone());
				
				wrapper.getCallBtn().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Lib.Call((Activity)context, (String)v.getTag());
					}
				});
				
			} else {
				
				// INVISIBLE keeps the button's space, so ad rows keep the same layout whether or
				// not they have a phone.
				wrapper.getCallBtn().setVisibility(View.INVISIBLE);
			}

		}

		return row;

	}
	
	/**
	 * Looks up each child view on first use only, then returns the cached reference on later binds
	 * of the same row.
	 */
	class ViewWrapper {
		
		View base;
		TextView txtAd = null;
		ImageButton btnCall = null;

		ViewWrapper(View base) {
			this.base = base;
		}

		public TextView getTxtAd() {
			if (txtAd == null) {
				txtAd = (TextView) base.findViewById(R.id.txtAd);
			}
			return (txtAd);
		}
		
		public ImageButton getCallBtn() {
			if (btnCall == null) {
				btnCall = (ImageButton) base.findViewById(R.id.btnCall);
			}
			return (btnCall);
		}

	}

}
