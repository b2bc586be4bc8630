/*
 * Lists classified ads for the category given in the CATEGORY extra, one page at a time, with a
 * keyword box, a branch picker and a call button. LoadData prepares the screen, copies the shown
 * rows into loaded and runs getXMLData on a worker thread, which appends the page's rows to
 * loaded. setResult then swaps those rows into the adapter on the UI thread, frees thread, and
 * either starts a deferred load or sends mHandler 0, 1 or 2 to show the list, an error or an empty
 * note. The worker and the UI thread share page, loaded, isMoreData and phone. The chosen branch
 * index is saved per category in shared preferences and restored on creation.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ClassifiedList extends Activity {
	/** Category */
	private int category = -1;
	
	/** Progress Bar */	
	LinearLayout progress = null;
	Thread thread = null;
	ArrayList<Object> loaded; // the loader thread's copy of the rows, shown on the UI thread
	boolean reload = false; // a load asked for while the loader thread ran
	
	private GoogleAnalyticsTracker tracker;
	
	private LinearLayout banner;
	private AdView adView;
	
	/**
	 * One-based page sent to the feed. It is reset to 1 for each new search and advanced by the
	 * more row.
	 */
	private int page = 1;
	private ClassifiedListAdapter listAdapter;
	private ListView listview;
	private boolean isLoaded = false;
	/**
	 * Set from the list element's next attribute. When true, the feed has another page and a
	 * trailing more row is added.
	 */
	private boolean isMoreData = false;
	
	private LinearLayout viewEmpty;
	
	/**
	 * Phone number from the list element, attached to the call button after each load.
	 */
	private String phone;
	
	private EditText edtKeyword = null;
	
	private int branchIdx;	
	private String branchCode;
	private String branchName;
	/**
	 * Parallel arrays: branchIdx indexes both, so they must list the same branches in the same
	 * order.
	 */
	CharSequence[] branch_name;
	CharSequence[] branch_code;
	
	Activity mcontext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifiedlist);
		
		/** Google Analytics */
		tracker = GoogleAnalyticsTracker.getInstance();
		
		mcontext = this;
		// getExtras() must be non-null here. A missing CATEGORY reads as 0, which leaves the feed
		// without a code filter.
		category = getIntent().getExtras().getInt("CATEGORY");
		
		listview = (ListView)findViewById(R.id.listview);
		viewEmpty = (LinearLayout)findViewById(R.id.empty);
		progress = (LinearLayout)findViewById(R.id.progress);
		edtKeyword = (EditText)findViewById(R.id.keyword);
		
		/** Top Banner */
		adView = new AdView(this); 

		// Category 1 gets one title and ad unit; every other value, including 0 and -1, gets the
		// other title and unit.
		if (category == 1) {
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setText("구인");
			
			adView.setAdUnitId("YOUR_JOBS_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
		}
		else {
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setText("사업체 매매");
			
			adView.setAdUnitId("YOUR_SALE_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
		}
		
		banner = (LinearLayout)findViewById(R.id.banner); 
		banner.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// TYPE_NULL keeps the soft keyboard closed until edtKeywordClick switches the box to text
		// input.
		edtKeyword.setInputType(InputType.TYPE_NULL);
		edtKeyword.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter starts a fresh search from page 1; other keys fall through to default
				// handling.
				if((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_ENTER)) {
					page = 1;
					LoadData();
					
					return true;
				} else {
					return false;
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last row is the "more" placeholder appended when the feed reports further
				// pages. Tapping it swaps the label for a spinner and loads the next page, once.
				if (position == listAdapter.items.size() - 1 && isMoreData && thread == null) {
					((TextView)findViewById(R.id.txtMore)).setVisibility(View.GONE);
					((ProgressBar)findViewById(R.id.progressmore)).setVisibility(View.VISIBLE);
					
					// Advanced before LoadData so the worker asks for the next page; setResult
					// steps it back if that load fails.
					page ++;
					LoadData();
				}
			}
			
		});
		
		branch_name = getResources().getStringArray(R.array.branch);
		branch_code = getResources().getStringArray(R.array.branch_code);
		
		SharedPreferences appinfo = mcontext.getSharedPreferences("KDYP", MODE_PRIVATE);
		// The saved index defaults to 0, the first branch, when this category has no saved choice.
		branchIdx = appinfo.getInt("branch_code_" + category, 0);
		branchCode = branch_code[branchIdx].toString();
		branchName = branch_name[branchIdx].toString();
		
		((Button)findViewById(R.id.btnBranch)).setText(branchName);
		LoadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/** Google Analytics */
		tracker.trackPageView("/classified");
	}
	
	public void edtKeywordClick(View target) {
		edtKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	
	public void LoadData() {
		/** 키보드 숨김 */
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every load, page turns included.
		imm.hideSoftInputFromWindow(edtKeyword.getApplicationWindowToken(), 0);
		
		// A first page hides the list behind the empty view and its spinner. Later pages keep the
		// list visible and show only the more row's spinner.
		if (page == 1) {
			listview.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			
			((LinearLayout)findViewById(R.id.list_msg)).setVisibility(View.GONE);
		}
		
		// The adapter is created once. For a new first page its items list is cleared, not
		// replaced.
		if (listAdapter == null) {
			listAdapter = new ClassifiedListAdapter(this,R.layout.classifiedlist_row, new ArrayList<Object>());
			listview.setAdapter(listAdapter);
		}
		else {
			if (page == 1)
				listAdapter.items.clear();
		}
		// One load at a time: a load asked for while another runs starts when that one ends.
		if (thread != null) {
			reload = true;
			return;
		}
		// The worker fills a copy so the adapter's list is never changed off the UI thread. Page 1
		// copies an empty list; later pages copy the shown rows, more row included.
		loaded = new ArrayList<Object>(listAdapter.items);
		
		thread = new Thread() {
			public void run() {				
				// Keyword
				EditText etxt = (EditText) findViewById(R.id.keyword);				
				String keyword = etxt.getText().toString();			

				isLoaded = getXMLData(keyword);
				
				mHandler.post(setResult);
			}
		};
		
		thread.start();
	}
	
	/**
	 * Handles the codes sent by setResult once the rows are already in the adapter. Every case
	 * hides the first-page progress and gives the call button the latest phone.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			Button btnRetry = (Button) viewEmpty.findViewById(R.id.btnRetry);
			TextView txtMsg = (TextView) viewEmpty.findViewById(R.id.txtMsg);

			((Button) findViewById(R.id.btnAdCall)).setTag(phone);
			
			switch(msg.what) {
				case 0:		// 성공
					listview.setVisibility(View.VISIBLE);
					viewEmpty.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();
					break;
				// On failure the retry button appears, and the list keeps whatever visibility it
				// had, so rows from earlier pages stay shown.
				case 1:		// 데이터 읽기 오류
					viewEmpty.setVisibility(View.VISIBLE);
					txtMsg.setText("에러! 데이터를 가져올 수 없습니다");
					btnRetry.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged();
					break;
				case 2:		// 데이터 없음
					viewEmpty.setVisibility(View.VISIBLE);
					txtMsg.setText("데이터가 없습니다");
					btnRetry.setVisibility(View.GONE);
			}
		}
	};
	
	
	
	/**
	 * 0 means rows to show, 2 means the load succeeded with no rows, and 1 means the load failed.
	 * A load asked for while this one ran starts in its place.
	 */
	final Runnable setResult = new Runnable() {
		public void run() {
			// Replacing works instead of appending because loaded began as a copy of the rows
			// shown when the load started.
			listAdapter.items.clear();
			listAdapter.items.addAll(loaded);
			listAdapter.notifyDataSetChanged();
			// Cleared before the reload check so the deferred LoadData starts its own thread
			// instead of deferring again.
			thread = null;
			if (reload) {
				reload = false;
				LoadData();
			}
			else if (isLoaded == true && listAdapter.items.size() > 0)
				mHandler.sendEmptyMessage(0);
			else if (isLoaded == true && listAdapter.items.size() == 0)
				mHandler.sendEmptyMessage(2);
			else if (isLoaded == false) {
				// The more row asks for the failed page again.
				if (page > 1)
					page--;
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	private boolean getXMLData(String keyword) {		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true); 
            XmlPullParser xpp = factory.newPullParser();
            
            // Example: page 2 with keyword cafe and category 1 sends page=2, keyword=cafe, the
            // encoded branch code and code=1. A category of 0 or less omits code.
            String url = "http://app.listings.example/yp/v2/classified.asp?page="+Integer.toString(page);
            url = url + "&keyword=" + URLEncoder.encode(keyword);
            url = url + "&branch=" + URLEncoder.encode(branchCode);
            
            if (category > 0)
            	url = url + "&code=" + Integer.toString(category);

            InputStream is = Lib.GetUrl(url);
            
            // On later pages the copy's last row is the previous page's more row, dropped before
            // this page's rows are appended. It is removed only after the request opened, so a
            // failed connection leaves it in place.
            if (page > 1)
            	loaded.remove(loaded.size()-1);
            
            Classified item = null;
            
            try {
           		xpp.setInput(is, "UTF-8");
                int eventType = xpp.getEventType();

                // Tag elements
                String sTag;

                // Rows are built in document order: an item start tag opens a new Classified, and
                // the ad, date and phone tags that follow fill the most recent one.
                while( eventType != XmlPullParser.END_DOCUMENT ) {
                	switch( eventType ) {
                		case XmlPullParser.START_TAG :
                			sTag = xpp.getName();
	                    	
	                    	if(sTag.equals("list")) {
	                    		/** More Button */
	                    		isMoreData = xpp.getAttributeValue("", "next").equals("Y");
	                    		
	                    		/** Telephone */
	                    		phone = xpp.getAttributeValue("", "phone");
	                    	}
	                    	else if(sTag.equals("item")) {	                    		
	                    		item = new Classified();
	                    		loaded.add(item);
	                    	}
	                    	else if(sTag.equals("ad")) {
	                    		item.setAdText(xpp.nextText().trim());
	                    	}
	                    	else if(sTag.equals("date")) {
	                    		item.setDate(xpp.nextText());
	                    	}
	                    	else if(sTag.equals("phone")) {
	                    		item.setPhone(xpp.nextText());
	                    	}
	                    	break;
                		case XmlPullParser.END_TAG :
                    	    sTag = xpp.getName();
                	    	// When the list closes with more pages pending, a placeholder with
                	    	// empty ad text becomes the last row, which is the target of the
                	    	// more-row click.
                	    	if(sTag.equals("list") && isMoreData)
                	    	{
                	    		item = new Classified();
                	    		item.setAdText("");
                	    		loaded.add(item);                	    		
                	    	}
                	    	break;
                	}                	
                	eventType = xpp.next();
                }
                
                // True only after END_DOCUMENT. Both catch blocks report false; the outer one
                // covers failures before parsing starts.
                return true;
           	}
           	catch (Exception e) {
           		return false;
           	}
            finally {
                // Runs after either return, so the stream is closed whether or not parsing
                // succeeded.
                if (is != null)
                	is.close();
            } 
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public void btnOnClick(View target) {
		// Buttons are told apart by identity against findViewById, so this one handler serves the
		// branch, search and call buttons.
		if (target == findViewById(R.id.btnBranch)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setTitle(R.string.select_branch);
            
            // The current branchIdx is preselected, and choosing a row applies it at once without
            // a confirm button.
            builder.setSingleChoiceItems(branch_name, branchIdx,
            	new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int item) {
            			((Button) findViewById(R.id.btnBranch)).setText(branch_name[item]);
            			branchIdx = item;
            			branchCode = branch_code[item].toString();
            			branchName = branch_name[item].toString();
    					
            			SharedPreferences appinfo = mcontext.getSharedPreferences("KDYP", MODE_PRIVATE);
    					
    					SharedPreferences.Editor editor = appinfo.edit();
    					editor.putInt("branch_code_" + category, item);
    					// commit writes the preference synchronously, before the reload starts.
    					editor.commit();
    					
            			// A new branch restarts from page 1.
            			page = 1;
            			LoadData();
            			
            			dialog.dismiss();
            		}
            	}
            );

            AlertDialog alert = builder.create();
            alert.show();			
		}
		else if (target == findViewById(R.id.btnSearch)) {
			page = 1;
			LoadData();
		}
		else if (target == findViewById(R.id.btnAdCall)) {
			// The phone comes from the last loaded list element; before any load it is null and
			// the tap does nothing.
			if (phone != null)
				Lib.Call(this, phone);
		}
	}
}
