/*
 * Array adapter that fills rows by one of three paths. Mode main_sub shows an XmlNode's text. The
 * list_row_search layout shows a place from a JSONObject. Mode notification shows an XmlNode's
 * title, text, age and a thumbnail loaded through AQuery. Each row caches its child views in a
 * ViewWrapper stored as its tag. Items must match the path's type, since each path casts without
 * checking.
 */
package com.cydaza.android;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cydaza.lib.xml.XmlNode;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ListAdapter extends ArrayAdapter<Object> {
	
	private int layout;
	Context mcontext;
	public ArrayList<Object> items;
	AQuery aq;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater = null;
	private String mode;
	
	public ListAdapter(Context context, String mode, int layout, ArrayList<Object> items){
		super(context, layout, items);
		this.mcontext = context;
		this.items = items;
		this.layout = layout;
		this.mode = mode;
		aq = new AQuery(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount(){
		return super.getCount();
	}
	
	/**
	 * Looks each child view up once, on first use, and keeps it, which spares repeated
	 * findViewById calls when a row is recycled.
	 */
	class ViewWrapper {
		View base;
		
		
		ImageView imageView = null;
		TextView txtLine1 = null;
		TextView txtLine2 = null;
		TextView txtLine3 = null;
		
		ViewWrapper (View base) {
			this.base = base;
		}
		
		ImageView getImageView() {
			if (imageView==null) {
				imageView = (ImageView)base.findViewById(R.id.pic);
			}
			return imageView;
		}
		
		TextView getTxtLine1() {
			if (txtLine1 == null) {
				txtLine1 = (TextView)base.findViewById(R.id.txtLine1);
			}
			return txtLine1;
		}
		
		TextView getTxtLine2() {
			if (txtLine2 == null) {
				txtLine2 = (TextView)base.findViewById(R.id.txtLine2);
			}
			return txtLine2;
		}
		
		TextView getTxtLine3() {
			if (txtLine3 == null) {
				txtLine3 = (TextView)base.findViewById(R.id.txtLine3);
			}
			return txtLine3;
		}
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		View row = convertView;
		ViewWrapper wrapper = null;
		
		if (row == null) {	
			row = inflater.inflate(layout, null);
			wrapper = new ViewWrapper(row);
			row.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper)row.getTag();
		}
		// Mode is tested before layout, so main_sub wins even with the search layout; any other
		// mode with another layout leaves a recycled row as it was.
		if(mode.equals("main_sub")){
			XmlNode node = ((XmlNode) this.items.get(position));
			wrapper.getTxtLine1().setText(node.getText());
		}else if(this.layout == R.layout.list_row_search){
			JSONObject item = (JSONObject) this.items.get(position);
			try {
				// optString gives an empty string for a missing key, so a result without
				// formatted_address falls back to name; for example "1 Main St, Dallas, TX, USA"
				// is shown as "1 Main St, Dallas, TX".
				if(!item.optString("formatted_address").equals("")){
					wrapper.getTxtLine1().setText(item.getString("formatted_address").replace(", USA", ""));
				}else{
					wrapper.getTxtLine1().setText(item.getString("name"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}else if (mode.equals("notification")){
			XmlNode node = (XmlNode) items.get(position);
			// Read notifications are drawn in light grey, unread ones in black.
			if(node.getAttribute("read").equals("Y")){
				wrapper.getTxtLine1().setTextColor(Color.LTGRAY);
			}else{
				wrapper.getTxtLine1().setTextColor(Color.BLACK);
			}
			wrapper.getTxtLine1().setText(node.getChild("title").getText());
			wrapper.getTxtLine2().setText(node.getChild("text").getText());			
			wrapper.getTxtLine3().setText(Lib.getElapsedTime(Long.parseLong(node.getAttribute("date"))));
			// The photo child's text is appended, encoded, as the url query value.
			String url = "http://thumb.newsapp.example/tn.dll?q=50&w=200&h=200&url=" + URLEncoder.encode(node.getChild("photo").getText());
			// The image is cached in memory and on file, with no target width or fallback image,
			// and fades in; the progress view is shown until it arrives.
			aq.id(wrapper.getImageView()).progress(R.id.progress).image(url, true, true, 0, 0, null, AQuery.FADE_IN);
		}
		return row;
	}
	
}
