/*
 * Shows a list of business categories inside a tab group and sends a tapped row either one level
 * deeper into this same screen or on to Search. onCreate reads the MODE, KEYWORD, PARENT and
 * PARENT_NAME extras, wires the list to m_cat through CategoryListAdapter, and calls startLoad.
 * startLoad runs LoadCategory on a worker thread, which fills loaded from an XML feed.
 * mUpdateResults then copies loaded into m_cat on the UI thread and sends mHandler a success or
 * failure code; mHandler dismisses the progress dialog and, on failure, shows an alert that backs
 * out of the screen. Every navigation casts getParent() to TabGroupActivity, so the parent must be
 * one.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Category extends Activity {
	
	/**
	 * Empty until extras arrive. The value SALE switches both the feed and the click routing to
	 * the sale categories.
	 */
	private String mode ="";
	private String keyword = "";
	/**
	 * Null at the top level when the extras lack PARENT, a category code one level down, and empty
	 * when there are no extras at all. It decides the feed's parent filter, the click route, which
	 * row is drawn red and whether the arrow shows.
	 */
	private String parent_code = "";
	private String parent_name = "";
	
	private ListView _ListView;
	/**
	 * Set by LoadCategory and read in mUpdateResults, which the worker posts only after
	 * LoadCategory returns.
	 */
	private boolean isLoaded = false;
	
	ProgressDialog progress;
	private Thread thread = null;
	
	private ArrayList<Cat> m_cat = null;
	private ArrayList<Cat> loaded = new ArrayList<Cat>(); // the loader thread's rows, shown on the UI thread
	private CategoryListAdapter m_adapter = null;
	
	/** Tracker */
    private GoogleAnalyticsTracker tracker;
    
	/** Navigation */
    private TextView navi_title;
    private ImageButton navi_logo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        
        /** GA Tracker */
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackPageView("/yp/category");
        
        // With no extras every field keeps its empty default. In SALE mode only MODE is read, so
        // keyword and both parent fields stay empty.
        if(getIntent().getExtras() != null){
        	mode = getIntent().getExtras().getString("MODE");
        	if (mode.equals("SALE") == false) {
            	keyword = getIntent().getExtras().getString("KEYWORD");
                parent_code = getIntent().getExtras().getString("PARENT");
                parent_name = getIntent().getExtras().getString("PARENT_NAME");
        	}        	
        }

        /** Navigation */
        navi_title = (TextView)findViewById(R.id.navi_title);
        navi_title.setText("업종 선택");
        navi_logo = (ImageButton)findViewById(R.id.navi_logo);
        // The logo acts as a back button that leaves this child screen.
        navi_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
        	
        });
        
        /** 변수 */
        _ListView = (ListView)findViewById(R.id.categorylist);
        m_cat = new ArrayList<Cat>();
        // The adapter wraps m_cat itself, so rows added to m_cat appear once notifyDataSetChanged
        // runs.
        m_adapter = new CategoryListAdapter(this, R.layout.list_category, m_cat);
        _ListView.setAdapter(m_adapter);
        
        // Routes are tried in order: SALE mode, then a non-empty parent_code, then a row that has
        // a code, and last the code-less all row.
        _ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cat cat = m_cat.get(position);

				if (mode.equals("SALE")) {
					Intent in = new Intent(getParent(), Search.class);
					in.putExtra("MODE", mode);
					in.putExtra("KEYWORD", "");
	            	in.putExtra("CATEGORY", cat.code);
	            	in.putExtra("HINT", cat.name);
	            	in.putExtra("GOLD_SUB_IDX", 0);

					((TabGroupActivity)getParent()).startChildActivity("Search_from_category", in);
				}
				else if (parent_code != null && parent_code.equals("") == false) {
        			/** GA Tracker */
        			tracker.trackEvent("/yp/category", "select", cat.name, -1);
        			
        			Intent in = new Intent(getParent(), Search.class);
        			// A premium row replaces the caller's mode with SILVER; any other row passes
        			// the mode through unchanged.
        			if (cat.isPremium == false)
        				in.putExtra("MODE", mode);
        			else
        				in.putExtra("MODE", "SILVER");
                	in.putExtra("KEYWORD", keyword);
                	in.putExtra("CATEGORY", cat.code);
                	in.putExtra("HINT", cat.name);
                	in.putExtra("GOLD_SUB_IDX", 0);

        			((TabGroupActivity)getParent()).startChildActivity("Search_from_category", in);
				}
				else if (cat.code.equals("") == false) {
					/** GA Tracker */
					tracker.trackEvent("/yp/category", "first", cat.name, -1);
					
        			Intent in = new Intent(getParent(), Category.class);
                	in.putExtra("MODE", mode);
                	in.putExtra("KEYWORD", keyword);
                	in.putExtra("PARENT", cat.code);
                	in.putExtra("PARENT_NAME", cat.name);
        			((TabGroupActivity)getParent()).startChildActivity("Category2", in);
        		}
        		else {
        			/** GA Tracker */
        			tracker.trackEvent("/yp/category", "select", cat.name, -1);
        			
        			// Only the synthetic all row at the top level has an empty code, so this
        			// searches across every category with the keyword.
        			Intent in = new Intent(getParent(), Search.class);
                	in.putExtra("MODE", mode);
                	in.putExtra("KEYWORD", keyword);
                	in.putExtra("CATEGORY", "");
                	in.putExtra("HINT", cat.name);
                	in.putExtra("GOLD_SUB_IDX", 0);

        			((TabGroupActivity)getParent()).startChildActivity("Search_from_category", in);
        		}				
			}        	
        });
        
        // Loading happens only here; onResume does not reload.
        startLoad();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    protected void startLoad() {
        // The dialog uses getParent() as its context, as the alert in mHandler does. It stays up
        // until mHandler dismisses it on either outcome.
        progress = ProgressDialog.show(getParent(), "", getString(R.string.loading), true);

        thread = new Thread() {
			public void run() {
				LoadCategory();
				// Posting hands the parsed rows to the UI thread, so m_cat, which the adapter
				// reads during layout, is changed only there.
				mHandler.post(mUpdateResults);
			}
        };

        thread.start();
    }
    
    /**
     * Runs on the UI thread. It shows the rows first and then routes the outcome through mHandler,
     * so the dialog is dismissed in one place.
     */
    final Runnable mUpdateResults = new Runnable() {
		public void run() {
			m_cat.addAll(loaded);
			m_adapter.notifyDataSetChanged();
			if (isLoaded) {
				mHandler.sendEmptyMessage(MSG_LOAD_OK);
			}
			else {
				mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
			}
		}
	};
	
	private static final int MSG_LOAD_OK = 0;
	private static final int MSG_LOAD_FAIL = 1;

    /**
     * Created while the activity is built on the main thread, so its messages run there. Success
     * only removes the dialog; failure shows a network error whose OK button also leaves the
     * screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progress.dismiss();
            
            switch (msg.what) {
            case MSG_LOAD_OK:
            	break;
            case MSG_LOAD_FAIL:            	
            	new AlertDialog.Builder(getParent()).setTitle(getString(R.string.error))
            			.setMessage(getString(R.string.error_network)).
            			setNeutralButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();							
								onBackPressed();						
							}
            			}).show();
            	break;
            }
        }
    };
    
    /**
     * Binds each Cat to a list_category row, inflating a new row only when no convertView is given
     * to reuse.
     */
    private class CategoryListAdapter extends ArrayAdapter<Cat> {
		Context context;
		
		public CategoryListAdapter(Context context, int textViewResourceId, 
				ArrayList<Cat> items) {
			super(context, textViewResourceId, items);
	        this.context = context;
		}
	        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			Cat c = null;
	        
	        if (m_cat != null && m_cat.size() >= position)
	        	c = m_adapter.getItem(position);
	        
	        if (convertView == null) { 
	            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	            row = inflater.inflate(R.layout.list_category, null);
	        }
	        	        
	        // Only a found Cat is drawn. A premium row gets the alternate background. The arrow,
	        // which hints at a deeper level, shows only when parent_code is null, as it is at the
	        // top level when the extras lack PARENT.
	        if (c != null) {
	            TextView txtView;
	            /** Category */
	            txtView = (TextView)row.findViewById(R.id.category_name);
	        	txtView.setText(c.name);
	        	
	        	// A row whose code equals parent_code, or is empty, is the synthetic all entry
	        	// that LoadCategory adds first; it is drawn in red.
	        	if (c.code.equals(parent_code) || c.code.equals(""))
	        		txtView.setTextColor(Color.RED);
	        	else
	        		txtView.setTextColor(Color.BLACK);	        	

	        	/** Background */
	        	if (c.isPremium == true)
	        		row.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_item_color1));
	        	else
	        		row.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_item_color));
	        	
	        	/** Arrow */
	        	if (parent_code != null)
	        		((ImageView)row.findViewById(R.id.category_arrow)).setVisibility(View.GONE);
	        	else
	        		((ImageView)row.findViewById(R.id.category_arrow)).setVisibility(View.VISIBLE);
	        }
	    
	        return row;
	    }
	}
    
    /** 카테고리 정보 */
    public class Cat {
    	/**
    	 * The outer class writes these private fields directly in LoadCategory, which Java allows
    	 * for a nested class.
    	 */
    	private String code;
    	private String name;
    	private Boolean isPremium;
    	
    	/**
    	 * Starts with an empty code, an empty name and no premium flag. The synthetic all row
    	 * keeps these defaults until its setters run.
    	 */
    	protected Cat() {
    		this.code = "";
    		this.name = "";
    		this.isPremium = false;
    	}
    	
    	private void SetCode(String code) {
    		this.code = code;
    	}
    	
    	private void SetName(String name) {
    		this.name = name;
    	}    	
    }
    
    /**
     * Runs on the worker thread and records its outcome only in isLoaded. Any exception from the
     * network or the parser leaves isLoaded false. Rows added before the failure still join m_cat.
     */
    private void LoadCategory() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);				
            XmlPullParser xpp = factory.newPullParser();
            
            // SALE mode reads its feed address from a string resource and has no parent filter.
            // Other modes add the parent parameter whenever parent_code is non-null, even when it
            // is empty.
            String url;
            if (mode.equals("SALE"))
    			url = getString(R.string.url_sale_category); 
    		else {
    			url = "http://app.listings.example/yp/v2/category.asp?os=android";
    			
    			if (parent_code != null)
    				url += "&parent=" + parent_code;
    		}
            
            InputStream is = Lib.GetUrl(url);

            try {
          		xpp.setInput(is, "UTF-8");

          		// Outside SALE mode the list opens with a synthetic all row. Its code is
          		// parent_code, or empty when that is null. Its name is category_all at the top
          		// level, or parent_name followed by category_suball one level down.
          		if (mode.equals("SALE") == false) {
          			Cat cat = new Cat();
          			if (parent_code != null)
          				cat.SetCode(parent_code);
          			else
          				cat.SetCode("");
          			
          			if (parent_name == null || parent_name.equals(""))
          				cat.SetName(getString(R.string.category_all));
          			else
          				cat.SetName(parent_name + getString(R.string.category_suball));
          			loaded.add(cat);
          		}
          		
          		// Only item start tags produce rows. nextText leaves the parser on the item's end
          		// tag, and next() then moves past it.
          		int eventType = xpp.getEventType();
          		while( eventType != XmlPullParser.END_DOCUMENT ) {
          			switch( eventType ) {
          				case XmlPullParser.START_DOCUMENT:
          					break;
          				case XmlPullParser.END_DOCUMENT:
          					break;
          				case XmlPullParser.START_TAG :
          					String sTag = xpp.getName();
          					if(sTag.equals("item")) {
          						Cat item = new Cat();
          						
          						// The code and premium flag are read by position, as the first and
          						// second attributes, and the element text becomes the name.
          						// Example: attributes 12 and Y with text Cafe give a premium row
          						// named Cafe; any flag other than Y is not premium.
          						item.code = xpp.getAttributeValue(0);
          						item.isPremium = xpp.getAttributeValue(1).equals("Y");
          						item.name = xpp.nextText();
          						
          						loaded.add(item);
          					}
          					break;
          				case XmlPullParser.END_TAG:
          					break;
          			}
          			eventType = xpp.next();
          		}        		
          		// Reached only when the whole document parsed; the finally block closes the stream
          		// on both paths.
          		isLoaded = true;
            }
            finally {
                if (is != null)
                	is.close();
            }
		} 
		catch (Exception e) {
			isLoaded = false;
		}
	}
}
