/*
 * Shows a paged list of shops, fetched as XML from a web list service or read from a local SQLite
 * table depending on the MODE extra of the launching intent. onCreate reads the mode, keyword,
 * category and optional coordinates, falls back to a recently saved fix or to live location
 * updates, then calls SearchList. SearchList starts a thread that waits for a position, fills the
 * shared loaded list through getShopList and posts mUpdateResults to the UI thread. mHandler then
 * dismisses the progress dialog and either appends loaded to the adapter, reports a missing
 * location or offers a retry. ShopListAdapter picks a row layout for each Shop from its branch and
 * order, and paging, search and category choices reset this state and call SearchList again.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Runs inside a TabGroupActivity, so dialogs, toasts and child screens go through getParent(); the
 * activity is also its own LocationListener.
 */
public class Search extends ListActivity implements LocationListener {
	private ShopListAdapter m_adapter;
	private ArrayList<Shop> loaded = new ArrayList<Shop>(); // filled by the loader thread, shown on the UI thread
	private Thread thread = null;
	/**
	 * Written by the loader thread at the end of getShopList and read by mUpdateResults to choose
	 * between the OK and fail messages.
	 */
	private Boolean isLoaded = false;
	/**
	 * NEARBY, SEARCH, SALE, SILVER and GOLD query the web list; any other value, such as RECENTLY
	 * or SCRAP, reads the local database.
	 */
	private String mode = "";
	private String cat_code = "";
	private String keyword = "";
	private String hint = "";
	private int gold_sub_idx = 0;
	/**
	 * 1-based page number sent in the list URL; btnPrevClick never lets it drop below 1.
	 */
	private Integer page = 1;
	/**
	 * Set from the next attribute of the response's paging tag; with page it decides whether a
	 * paging row is added and whether its Next button stays visible.
	 */
	private Boolean nextpage = false;
	
	private SQLiteDatabase _DB = null;
	/**
	 * Position used for distances and the gps URL parameters; the loader waits for it to be
	 * non-null, so any path that clears it makes the next SearchList wait for a fresh fix.
	 */
	private Location _location = null;
	private LocationManager manager = null;
	private String provider;
	private Button _keyword = null;

	private ProgressDialog progress = null;
	
	/**
	 * Request code for the SearchWindow opened in btnOnClick; onActivityResult ignores results
	 * with any other code.
	 */
	static final int SEARCH_RESULT = 60;
	private static final int MSG_LOAD_OK = 0;
	private static final int MSG_LOAD_FAIL = 1;
	private static final int MSG_LOCATION_FAIL = 2;
	
	private WebView banner = null;
	
	/**
	 * Runs on the UI thread and dismisses the progress dialog for every message, so SearchList
	 * must have created that dialog before the loader posts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			
			switch(msg.what) {
			case MSG_LOCATION_FAIL:
				Toast.makeText(getParent(), "현재 위치를 찾을 수 없습니다", Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOAD_OK:
				// items is the same list the ArrayAdapter was built on, so appending to it and
				// notifying is what makes the new shops appear.
				m_adapter.items.addAll(loaded);
				m_adapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_FAIL:
				// Redraws with the list SearchList already cleared, then asks whether to retry or
				// leave the screen.
				m_adapter.notifyDataSetChanged();
				
				new AlertDialog.Builder(getParent())
				.setTitle("네트워크 오류")
				.setMessage("데이터를 불러올 수 없습니다. 재시도 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("재시도",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// A retry reloads with the current mode, page, keyword and location.
						SearchList();
					}
				})
				.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Cancel leaves the screen as if Back were pressed.
						onBackPressed();
					}
				})
				.show();
				
				break;
			}
		}
	};

	/**
	 * The location check comes first because the loader skips getShopList entirely when no fix
	 * arrived, so isLoaded says nothing about that run.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			if(_location == null) {
				mHandler.sendEmptyMessage(MSG_LOCATION_FAIL);
			}else {
				if(isLoaded) {
					mHandler.sendEmptyMessage(MSG_LOAD_OK);
				}else {
					mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
				}
			}
		}
	};
	
	private TextView navi_title;
	private ImageButton navi_logo;
	private GoogleAnalyticsTracker tracker;
	DrawableManager dm;
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/yp/list");
		
		// Starts false; only a getShopList that finishes without an exception sets it to true.
		isLoaded = false;
		dm = new DrawableManager();
		aq = new AQuery(this);
		
		// MODE must be present because mode.equals is called on it below without a null check.
		mode = getIntent().getExtras().getString("MODE");
		cat_code = getIntent().getExtras().getString("CATEGORY");
		keyword = getIntent().getExtras().getString("KEYWORD");
		hint = getIntent().getExtras().getString("HINT");
		gold_sub_idx = getIntent().getExtras().getInt("GOLD_SUB_IDX", 0);
		String lat = getIntent().getExtras().getString("LAT");
		String lng = getIntent().getExtras().getString("LNG");
		
		// The hint is compared with equals and shown as button text, so null becomes an empty
		// string.
		if(hint == null) hint = "";
		
		manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// These criteria are used only to pick the best enabled provider below.
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

		// A value of "0.0" counts as no coordinate, so callers without a fix fall through to the
		// saved or live location.
		if(lat!=null && lng!=null && !lat.equals("0.0") && !lng.equals("0.0")) {
			Log.d("MyErr","search:"+lat+","+lng);
			
			_location = new Location("search_location");
			_location.setLatitude(Double.parseDouble(lat));
			_location.setLongitude(Double.parseDouble(lng));
		}else {
			provider = manager.getBestProvider(criteria, true);
			if(provider != null) {
			}
			
			// Reuse the last saved position if it is less than five minutes old
			if(!Lib.getPref(this,"current_lat","0").equals("0")) {
				Location savedLocation = new Location("current_location");
				savedLocation.setLatitude(Double.parseDouble(Lib.getPref(this,"current_lat","0")));
				savedLocation.setLongitude(Double.parseDouble(Lib.getPref(this,"current_lng","0")));
				savedLocation.setTime(Lib.getPref(this,"current_loc_savedtime",0L));
				
				// Example: a fix saved 200 s ago is newer than now minus 300000 ms and is reused;
				// with no saved time the default 0 never passes, _location stays null and onResume
				// starts live updates.
				if(Lib.getPref(this,"current_loc_savedtime",0L) > new Date().getTime()-(300 * 1000)) {
					_location = savedLocation;
				}
			}
		}
		
		banner = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = banner.getSettings();
		// JavaScript is enabled for the banner page.
		webSettings.setJavaScriptEnabled(true);
        banner.setWebViewClient(new WebViewClient() {
            // While the banner is loading, navigation requests are swallowed; after onPageFinished
            // a tapped link opens in an external ACTION_VIEW activity.
            boolean loadingFinished = true;
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {                  
               if(loadingFinished) { 
                   Uri uri = Uri.parse(url);
                   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                   startActivity(intent);
               }
               // Returning true in both cases means the WebView itself never leaves the banner
               // page.
               return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {                            
                loadingFinished = false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                 loadingFinished = true;
                 // The banner becomes visible only once a page has finished loading.
                 banner.setVisibility(View.VISIBLE);
            }
        });
        
        _keyword = (Button)findViewById(R.id.keyword);
        // The hint is applied only while the button shows no text.
        if(_keyword.getText().toString().equals("") && !hint.equals("")) {
        	_keyword.setHint(hint);
        }
        
		// The adapter starts with its own empty list, which mHandler later appends to.
		m_adapter = new ShopListAdapter(this, R.layout.list_shop_row, new ArrayList<Shop>());
        setListAdapter(m_adapter);
        navi_title = (TextView)findViewById(R.id.navi_title);
        navi_logo = (ImageButton)findViewById(R.id.navi_logo);
        navi_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Search.this.onBackPressed();
			}
        });
        
        // NEARBY, GOLD and SILVER show the hint as button text and SEARCH shows the keyword; the
        // local-list and SALE modes only change the title.
        if(mode.equals("NEARBY") || mode.equals("GOLD") || mode.equals("SILVER")) {
        	navi_title.setText("주변검색");
        	_keyword.setText(hint);
        }else if(mode.equals("SEARCH")) {
        	navi_title.setText("주변검색");
        	_keyword.setText(keyword);
        }else if(mode.equals("RECENTLY")) {
        	navi_title.setText("최근목록");
        }else if(mode.equals("SCRAP")) {
        	navi_title.setText("즐겨찾기");
        }else if(mode.equals("SALE")) {
        	navi_title.setText("할인/이벤트");
        }
        
        if(mode.equals("GOLD")) {
        	String ad_code = getIntent().getExtras().getString("AD_CODE");
        	
        	// GOLD mode needs an AD_CODE extra; an empty code hides the banner instead of loading
        	// one.
        	if(!ad_code.equals("")) {
        		banner.loadUrl(Lib.getAdUrl(ad_code));
        	}else {
        		banner.setVisibility(View.GONE);
        	}
        }else {
        	banner.loadUrl(Lib.getAdUrl("kyp_search"));
        }
        // Only a fresh start loads here; a restored instance does not start a new load in
        // onCreate.
        if(savedInstanceState == null) {
        	SearchList();
        }
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Live updates are requested only while no position is known, at most every 3000 ms or 50
		// m; a caller's or recent saved position skips them.
		if(_location == null) {
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 3000, 50, this);
			}
			
			if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				manager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 3000, 50, this);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 
		// Removes every listener registration made by onResume or onActivityResult while the
		// screen is paused.
		manager.removeUpdates(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back interrupts the loader; the interrupt ends the wait loop's sleep, and the shown code
		// does not check it anywhere else, so a getShopList already running carries on.
		if((keyCode == KeyEvent.KEYCODE_BACK)) { 
			if(thread != null) {
				if(thread.isAlive()) { // 살아 있으면
					thread.interrupt(); // 스레드 종료
				}
			}
		}
		// The key is still passed on so the default Back handling runs.
		return super.onKeyDown(keyCode, event);
	}
	
	public void onLocationChanged(Location location) {
		updateWithNewLocation(location);
	}

	public void onProviderDisabled(String provider) {
	}
	public void onProviderEnabled(String provider) {
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * The first fix is taken as is; later fixes replace it only when Lib.isBetterLocation prefers
	 * them, and only those replacements are saved for the five-minute reuse in onCreate.
	 */
	public void updateWithNewLocation(Location location) {
		if(location != null) {
			if(_location == null) {
				_location = location;
			}else {
				if(Lib.isBetterLocation(location,_location)) {
					Lib.setPref(this, "current_lat", ""+location.getLatitude() );
					Lib.setPref(this, "current_lng", ""+location.getLongitude());
					Lib.setPref(this, "current_loc_savedtime", location.getTime());

					_location = location;
				}
			}
		}
	}
	
	/**
	 * Runs on the loader thread, only appends to loaded and reports the outcome through isLoaded
	 * instead of throwing. The parameter shadows the field, so the URL uses the keyword SearchList
	 * captured when the thread started.
	 */
	private void getShopList(String keyword) {
		// These values are shared by all items and not reset between them, so each Shop takes the
		// most recent value parsed for every field.
		String branch = ""; String id = ""; String order = ""; String kname = ""; String street = ""; String city = "";
		String state = ""; String zipcode = "";String pic = ""; String sale = ""; String phone = "";
		double lat = 0.0;double lng = 0.0; double point = 0; int point_cnt = 0;
		String jbonus_isjoin = ""; String jbonus_rate = ""; String jbonus_desc = ""; String link = ""; String link_type = "";
		
		Shop s;
		
		try {
			String background = ""; int banner_size=0;
			
			if(mode.equals("NEARBY") || mode.equals("SEARCH") || mode.equals("SALE") ||
				mode.equals("SILVER") || mode.equals("GOLD")) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();			
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				// Query rules: page, mode and gold_sub_idx always; keyword only when non-empty;
				// category whenever non-null, even when empty; coordinates only with a known
				// location.
				String url = "http://app.paper.example/yp/v6/list.asp?page="+Integer.toString(page);
				url += "&mode="+URLEncoder.encode(mode);
				if(keyword != null && !keyword.equals("")) url += "&keyword="+URLEncoder.encode(keyword);
				if(cat_code != null) url += "&category="+URLEncoder.encode(cat_code);
				if(_location != null) {
					url += "&gps_lat="+Double.toString(_location.getLatitude());
					url += "&gps_lng="+Double.toString(_location.getLongitude());
				}
				url += "&gold_sub_idx="+gold_sub_idx;
				Log.d("MyErr",url);
				// The stream is closed in the finally below whether parsing succeeds or throws.
				InputStream is = Lib.GetUrl(url);
			
				try {
					xpp.setInput(is, "UTF-8");
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						 if(eventType == XmlPullParser.START_DOCUMENT) {
							 
						 }else if(eventType == XmlPullParser.START_TAG) {
							 String sTag = xpp.getName();
							 
							 if(sTag.equals("item")) {
								 // Numeric attributes are parsed without checks, so a missing or
								 // malformed value throws and the outer catch marks the whole load
								 // as failed.
								 branch = xpp.getAttributeValue("", "branch");
								 id = xpp.getAttributeValue("", "id");
								 order = xpp.getAttributeValue("", "order");
								 lng = Double.parseDouble(xpp.getAttributeValue("", "lng"));
								 lat = Double.parseDouble(xpp.getAttributeValue("", "lat"));
								 point = Double.parseDouble(xpp.getAttributeValue("", "point_avg"));
								 point_cnt = Integer.parseInt(xpp.getAttributeValue("", "point_cnt"));
								 link_type = xpp.getAttributeValue("", "link_type");
		 						 link = xpp.getAttributeValue("", "link");
		 						 
		 						 background = xpp.getAttributeValue("", "background");
		 						 banner_size = Integer.parseInt(xpp.getAttributeValue("", "banner_size"));
							 }else if(sTag.equals("name_k")) {
								 // nextText consumes the element's text and moves to its end tag.
								 kname = xpp.nextText();
							 }else if(sTag.equals("phone")) {
								 phone = xpp.nextText();
							 }else if(sTag.equals("pic")) {
								 pic = xpp.nextText();
							 }else if(sTag.equals("street")) {
								 street = xpp.nextText();
							 }else if(sTag.equals("city")) {
								 city = xpp.nextText();
							 }else if(sTag.equals("state")) {
								 state = xpp.nextText();
							 }else if(sTag.equals("zipcode")) {
								 zipcode = xpp.nextText();
							 }else if(sTag.equals("sale")) {
								 sale = xpp.nextText();
							 }else if(sTag.equals("jbonus")) {
								 jbonus_isjoin = xpp.getAttributeValue("", "isjoin");
								 jbonus_rate = xpp.getAttributeValue("", "rate");
								 jbonus_desc = xpp.nextText();
							 }else if(sTag.equals("paging")) {
								 String tmpNext = xpp.getAttributeValue("", "next");
								 // Only the exact value Y enables the next page; an absent next
								 // attribute gives null, equals throws and the load fails.
								 if(tmpNext.equals("Y")) {
									 nextpage = true;
								 }else {
									 nextpage = false;
								 }
							 }
						 }else if(eventType == XmlPullParser.END_TAG) {
							 String sTag = xpp.getName();
							 if(sTag.equals("item")) {
								 // A Shop is built when its item closes, only if branch and id are
								 // both non-empty; id and order must then parse as integers.
								 if(!branch.equals("") && !id.equals("")) {
									 s = new Shop(this);
									 s.setId(Integer.parseInt(id));
									 s.setOrder(Integer.parseInt(order));
									 s.setBranch(branch);
									 s.setKname(kname);
									 s.setPhone(phone);
									 
									 s.setStreet(street);
									 s.setCity(city);
									 s.setState(state);
									 s.setZipcode(zipcode);
									 
									 s.setPicUrl(pic);
									 s.setLng(lng);
									 s.setLat(lat);
									 s.setPoint(point);
									 s.setPointCnt(point_cnt);
									 s.setSaleTitle(sale);
									 
									 s.setJbonus_isjoin(jbonus_isjoin);
									 s.setJbonus_rate(jbonus_rate);
									 s.setJbonus_desc(jbonus_desc);
									 s.setLink(link);
									 s.setLink_type(link_type);
									 
									 s.setBackground(background);
									 s.setBanner_size(banner_size);
									 
									 // Without a position the distance is 0, which the adapter
									 // shows as blank.
									 if(_location != null) {
										 s.setDistance(Lib.getDistance(_location.getLatitude(),_location.getLongitude(),
											 s.getLat(), s.getLng()));
									 }else {
										 s.setDistance(0.0);
									 }
									 
									 loaded.add(s);
								 }
							 }
						 }else if(eventType == XmlPullParser.TEXT) {
							 
						 }
						 eventType = xpp.next();
					}
				}finally {
					if(is != null) {
						is.close();
					}
				}
			
				// Adds one marker Shop with branch PAGING that the adapter draws as the Prev/Next
				// row. Example: page 1 with next=Y adds it with Prev hidden; page 1 with next=N
				// adds nothing; page 3 always adds it.
				if(page > 1 || nextpage) {
					s = new Shop(this);
					s.setBranch("PAGING");
					loaded.add(s);
				}
			}else {
				_DB = openOrCreateDatabase("CydazaYPDB", Context.MODE_PRIVATE, null);
				try {
					// Both Lib table helpers run before the select, whichever table it reads.
					Lib.MakeRecentlyTable(this,_DB);
					Lib.MakeFavoriteTable(this,_DB);
					
					String table_name,table_order;
					// RECENTLY lists the newest rows first; every other local mode reads Favorite
					// sorted by name.
					if(mode.equals("RECENTLY")) {
						table_name = "Recently";
						table_order = "rowid DESC";
					}else {
						table_name = "Favorite";
						table_order = "kname ASC";
					}
					
					// The getX indexes below follow this column list, so changing the select means
					// updating every index.
					Cursor _Cursor = _DB.rawQuery("Select id, branch, kname, ename, list_order, phone, pic, lat, lng, street, city, state, zipcode, point, point_cnt, jbonus_isjoin, jbonus_rate, jbonus_desc FROM "+table_name+" ORDER BY "+table_order, null);
					if(_Cursor.moveToFirst()) {
						do {
							s = new Shop(this);
							
							s.setId(_Cursor.getInt(0));
							s.setOrder(_Cursor.getInt(4));
							s.setBranch(_Cursor.getString(1));
							s.setKname(_Cursor.getString(2));
							s.setPhone(_Cursor.getString(5));
							 
							s.setStreet(_Cursor.getString(9));
							s.setCity(_Cursor.getString(10));
							s.setState(_Cursor.getString(11));
							s.setZipcode(_Cursor.getString(12));
							
							s.setPicUrl(_Cursor.getString(6));
							s.setLng(_Cursor.getDouble(8));
							s.setLat(_Cursor.getDouble(7));
							s.setPoint(_Cursor.getDouble(13));
							s.setPointCnt(_Cursor.getInt(14));
							s.setJbonus_isjoin(_Cursor.getString(15));
							s.setJbonus_rate(_Cursor.getString(16));
							s.setJbonus_desc(_Cursor.getString(17));
							
							if(_location != null) {
								s.setDistance(Lib.getDistance(_location.getLatitude(),_location.getLongitude(),
									 s.getLat(), s.getLng()));
							}else {
								s.setDistance(0.0);
							}
							
							loaded.add(s);
						}while(_Cursor.moveToNext());
					}
					
					_Cursor.close();
				}finally {
					// The database is closed even when the query or cursor reads throw.
					_DB.close();
				}
			}
			// Reached only if nothing threw; any exception from network, parsing or the database
			// leaves isLoaded false and brings up the retry dialog.
			isLoaded = true;
		}catch(Exception e) {
			isLoaded = false;
		}
	}
	
	/**
	 * Must run on the UI thread: it creates the dialog mHandler dismisses and clears both the
	 * adapter and loaded before the new thread appends.
	 */
	public void SearchList() {
		progress = ProgressDialog.show(getParent(), "", "Loading. Please wait...", true);
		m_adapter.clear();
		loaded.clear();
		
		thread = new Thread() {
			public void run() {
				// The keyword is read once here, so edits made while loading do not change this
				// request.
				String key = keyword;
				
				try {
					int i=1;
					// 60 rounds of 500 ms give 30000 ms for a location callback to set _location;
					// an interrupt from Back ends the wait through the catch below.
					int max = 60; // 넉넉히 30초
					while(true) {
						if(_location == null) {
							if(i>max) break;
							
							Thread.sleep(500);
							i++;
						}else {
							break;
						}
					}
				}catch(Exception e) {
					
				}
				
				// Without a position nothing is fetched and the handler shows the no-location
				// toast.
				if(_location == null) {
					mHandler.post(mUpdateResults);					
				}else {
					getShopList(key);
					mHandler.post(mUpdateResults);
				}

			}
		};thread.start(); 
	}
	
	/**
	 * Both listeners run StartSearch, which restarts from page 1.
	 */
	private View.OnClickListener btnSearchClick = new View.OnClickListener() {
		public void onClick(View v) {
			StartSearch();
		}
	};
	
	private View.OnKeyListener on_KeyEvent = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// If the event is a key-down event on the "enter" button
			if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				StartSearch();
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Resets paging and hides the keyboard. NEARBY, GOLD, SILVER and SEARCH reload in place; SALE
	 * and the local modes open a new NEARBY Search screen in the tab group with the button's text
	 * as keyword.
	 */
	private void StartSearch() {
		page = 1;
		nextpage = false;
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(_keyword.getApplicationWindowToken(),0);
		
		if(mode.equals("NEARBY") || mode.equals("GOLD") || mode.equals("SILVER") || mode.equals("SEARCH")) {
			SearchList();
		}else {
			String strkey = _keyword.getText().toString();
			
			Intent in = new Intent(getParent(), Search.class);
			in.putExtra("MODE", "NEARBY");
			in.putExtra("KEYWORD", strkey);
			in.putExtra("CATEGORY", "");
			in.putExtra("HINT", "주변 검색");
			( (TabGroupActivity)getParent() ).startChildActivity("Search", in);
		}
	}
	
	/**
	 * Only the keyword button reacts; SearchWindow is started through the parent with
	 * SEARCH_RESULT, and that result is handled in onActivityResult.
	 */
	public void btnOnClick(View target) {
		 if(target == findViewById(R.id.keyword)) {
			 
			 TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			 Intent in = new Intent(parentActivity,SearchWindow.class);

			 parentActivity.startActivityForResult(in,SEARCH_RESULT);
		 }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCH_RESULT) {
			if(resultCode == RESULT_OK) { 
				// type decides the action: SHOP opens a shop, CATEGORY and SEARCH restart the list
				// in NEARBY mode; other types do nothing.
				String type = data.getStringExtra("type");
				String key1 = data.getStringExtra("key1");
				String key2 = data.getStringExtra("key2");
				String lat = data.getStringExtra("lat");
				String lng = data.getStringExtra("lng");
				
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				
				if(type.equals("SHOP")) {
					Intent in = new Intent(parentActivity,Detail.class);
					// For SHOP, key1 must be an integer shop id and key2 the branch.
					in.putExtra("id",Integer.parseInt(key1)); 
					in.putExtra("branch",key2);
					
					parentActivity.startChildActivity("ShopDetail2",in);
				}else if(type.equals("CATEGORY")) {
					// A category choice becomes a nearby category search on page 1; without
					// coordinates it keeps the current _location and registers both providers
					// again.
					mode = "NEARBY";
					keyword = ""; 
					cat_code = key1; 
					hint = ""; 
					page = 1;
					
					if(lat!=null && lng!=null && !lat.equals("0.0") && !lng.equals("0.0")) {
						// Explicit coordinates replace the location and stop live updates, so a
						// later fix cannot replace them through updateWithNewLocation.
						manager.removeUpdates(this);
						
						_location = new Location("search_location");
						_location.setLatitude(Double.parseDouble(lat));
						_location.setLongitude(Double.parseDouble(lng));
					}else {
						manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 50, this);
						manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 50, this);
					}
					
					SearchList();
				}else if(type.equals("SEARCH")) {
					mode = "NEARBY";
					keyword = key1;
					cat_code = "";
					hint = key1;
					page = 1;
					
					if(lat!=null && lng!=null && !lat.equals("0.0") && !lng.equals("0.0")) {
						manager.removeUpdates(this);
						
						_location = new Location("search_location");
						_location.setLatitude(Double.parseDouble(lat));
						_location.setLongitude(Double.parseDouble(lng));
					}else {
						// Unlike the category branch, the location is cleared here, so the loader
						// waits for a new fix before searching.
						_location = null;
						manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 50, this);
						manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 50, this);
					}
					
					// The button shows the new keyword before the reload starts.
					_keyword.setText(keyword);
					SearchList();
				}
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent in;
		// position indexes the adapter's own items list, which matches the rows shown.
		Shop shop = m_adapter.items.get(position);
		
		// Order 50 marks an ad row; link_type T dials the link with 1 prefixed, E composes an
		// email, W opens the link, and anything else opens the shop detail.
		if(shop.getOrder() == 50) {
			if(shop.getLink_type().equals("T")) {
			    Uri number = Uri.parse("tel:1" + shop.getLink());
			    Intent intent = new Intent(Intent.ACTION_DIAL, number); // go to phone dialor
			    startActivity(intent);
			}else if(shop.getLink_type().equals("E")) {
		    	Lib.SendEmail(getParent(), "", shop.getLink(), "", "");
			}else if(shop.getLink_type().equals("W")) {
				Lib.goURL(getParent(), shop.getLink());
			}else {
	    	    in = new Intent(this.getParent(), Detail.class);
	    	    in.putExtra("id", shop.getId());
	    	    in.putExtra("branch", shop.getBranch());
	    	    
	    		( (TabGroupActivity)getParent() ).startChildActivity("ShopDetail", in);
			}
		}else {
			in = new Intent(this.getParent(), Detail.class);
			// Every other row opens the detail screen for its id and branch.
			in.putExtra("id", m_adapter.items.get(position).getId());
			in.putExtra("branch", m_adapter.items.get(position).getBranch());
		    
			( (TabGroupActivity)getParent() ).startChildActivity("ShopDetail", in);
		}
	}
	
	public void btnPrevClick(View target) {
		// Prev stays on page 1 when already there and still reloads it.
		if(page > 1) {
			page--;
		}
		SearchList();
	}
	
	public void btnNextClick(View target) {
		// Next does not check nextpage; the paging row hides its Next button when nextpage is
		// false.
		page++;
		SearchList();
	}

	/**
	 * Holds one row's views; each getter looks its view up on first use and caches it, so repeated
	 * calls skip findViewById. The two flags record how the row was created.
	 */
	class ViewWrapper {
		View base;
		ImageView img = null;
		TextView shopName = null;
		TextView address = null;
		TextView distance = null;
		ImageView pointImg = null;
		TextView pointCnt = null;
		LinearLayout sale = null;
		TextView txtSale = null;
		
		Boolean ispremium = false;
		Boolean isAd = false;
		
		ImageButton btnListCall = null;
		ImageButton btnListCell = null;
		
		ImageView imgJbonus = null; TextView txtJbonus = null;
		
		ViewWrapper(View base, Boolean ispremium, Boolean isAd) {
			this.base = base;
			
			this.ispremium = ispremium;
			this.isAd = isAd;
		}

		TextView getTxtJbonus() {
			if(txtJbonus == null) {
				txtJbonus = (TextView) base.findViewById(R.id.txtJbonus);
			}
			return(txtJbonus);
		}
		
		ImageView getImgJbonus() {
			if(imgJbonus == null) {
				imgJbonus = (ImageView) base.findViewById(R.id.iconJbonus);
			}
			return(imgJbonus);
		}
		
		TextView getShopName() {
			if(shopName == null) {
				shopName = (TextView) base.findViewById(R.id.shopname);
			}
			return(shopName);
		}
		TextView getAddress() {
			if(address == null) {
				address = (TextView) base.findViewById(R.id.address);
			}
			return(address);
		}
		TextView getDistance() {
			if(distance == null) {
				distance = (TextView) base.findViewById(R.id.distance);
			}
			return(distance);
		}
		ImageView getImg() {
			if(img == null) {
				img = (ImageView) base.findViewById(R.id.pic);
			}
			return(img);
		}
		
		ImageView getPointImg() {
			if(pointImg == null) {
				pointImg = (ImageView) base.findViewById(R.id.list_point_img);
			}
			return(pointImg);
		}
		
		TextView getPointCnt() {
			if(pointCnt == null) {
				pointCnt = (TextView) base.findViewById(R.id.list_point);
			}
			return(pointCnt);
		}
		
		ImageButton getBtnCall() {
			if(btnListCall == null) {
				btnListCall = (ImageButton) base.findViewById(R.id.btnListCall);
			}
			return(btnListCall);
		}
		
		ImageButton getBtnCell() {
			if(btnListCell == null) {
				btnListCell = (ImageButton) base.findViewById(R.id.btnListCell);
			}
			return(btnListCell);
		}
	
		LinearLayout getSale() {
			if(sale == null) {
				sale = (LinearLayout) base.findViewById(R.id.sale);
			}
			return(sale);
		}
		
		TextView getTxtSale() {
			if(txtSale == null) {
				txtSale = (TextView) base.findViewById(R.id.txtSale);
			}
			return(txtSale);
		}
	}
	
	/**
	 * Chooses and fills a row layout for each Shop from its branch and order.
	 */
	private class ShopListAdapter extends ArrayAdapter<Shop> {
		private ArrayList<Shop> items;
		Context context;
		
		int device_width = 0;
		
		public ShopListAdapter(Context context, int textViewResourceId, ArrayList<Shop> items) {
			super(context, textViewResourceId, items);
			
			this.context = context;
			this.items = items;
		    device_width = 0;
		    
			// The screen width in pixels is read once here and later sizes the ad banner images.
			WindowManager w = getWindowManager();
			DisplayMetrics metrics = new DisplayMetrics();
			w.getDefaultDisplay().getMetrics(metrics);
			device_width = metrics.widthPixels;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			ViewWrapper wrapper = null;
			
			Shop s = items.get(position);
			int rowResID = 0;
			
			// Layout choice: order 50 gives the ad row, 0 the plain row, above 0 the premium row;
			// the PAGING marker gets the paging row.
			if(!s.getBranch().equals("PAGING") && s.getOrder() == 50) {
				rowResID = getResources().getIdentifier(getPackageName() + ":layout/list_shop_ad", null, null);
			}else {
				if(!s.getBranch().equals("PAGING") && s.getOrder() == 0) {
					rowResID = getResources().getIdentifier(getPackageName() + ":layout/list_shop_row", null, null);
				}else if(!s.getBranch().equals("PAGING") && s.getOrder() > 0) {
					rowResID = getResources().getIdentifier(getPackageName() + ":layout/list_shop_row_premium", null, null);
				}else {
					rowResID = getResources().getIdentifier(getPackageName() + ":layout/list_paging", null, null);
				}
			}
			
			if(!s.getBranch().equals("PAGING") && s.getOrder() == 50) {
				row = ((Activity)context).getLayoutInflater().inflate(rowResID, null);
				wrapper = new ViewWrapper(row, s.getOrder() > 0, true);
				
				row.setTag(wrapper);
			}else if(!s.getBranch().equals("PAGING")) {
				row = ((Activity)context).getLayoutInflater().inflate(rowResID, null);
				wrapper = new ViewWrapper(row, s.getOrder() > 0, false);
				
				row.setTag(wrapper);
			}else {
		        row = ((Activity)context).getLayoutInflater().inflate(rowResID, null);
			}

			String distance;
			// Only the paging row has no wrapper; Prev is hidden on page 1 and Next when the
			// server reported no further page.
			if(wrapper == null) {
				if(page == 1) {
					Button btnPrev = (Button) row.findViewById(R.id.btnPrev);
					btnPrev.setVisibility(View.GONE);
				}
				
				if(!nextpage) {
					Button btnNext = (Button) row.findViewById(R.id.btnNext);
					btnNext.setVisibility(View.GONE);
				}
			}else if(s.getOrder() == 50) {
				if(!s.getBackground().equals("")) {
					wrapper.getImg().setBackgroundColor(Color.parseColor(s.getBackground()));
				}
				// AQuery loads the ad picture into the image view.
				aq.id(wrapper.getImg()).image(s.getPicUrl(),true,true);
				
				// Example for a 720 px wide screen: size 1 gives 720 / 2.285 = 315 px, size 2
				// gives 472 px, any other size 630 px.
				if(s.getBanner_size() == 1) wrapper.getImg().getLayoutParams().height = (int)(device_width / 2.285f);
				else if(s.getBanner_size() == 2) wrapper.getImg().getLayoutParams().height = (int)(device_width / 1.523f);
				else wrapper.getImg().getLayoutParams().height = (int)(device_width / 1.142f);
			}else {
				// Orders 49 and 2 use the keyword background, other orders above 1 the premium
				// one, and 0 or 1 the plain one.
				if(s.getOrder() == 49) {
					LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.row);
					rowLayout.setBackgroundResource(R.drawable.listview_item_color_keyword);
				}else if(s.getOrder() == 2) {
					LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.row);
					rowLayout.setBackgroundResource(R.drawable.listview_item_color_keyword);
				}else if(s.getOrder() > 1) {
					LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.row);
					rowLayout.setBackgroundResource(R.drawable.listview_item_color1);
				}else {
					LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.row);
					rowLayout.setBackgroundResource(R.drawable.listview_item_color);
				}
				
				// Rows with order above 0 load their picture through DrawableManager with a
				// placeholder, show the rating and wire the call button, whose tag is the phone
				// number with 1 prefixed.
				if(s.getOrder() > 0) {
					dm.fetchDrawableOnThread(s.getPicUrl(), wrapper.getImg(), context.getResources().getDrawable(R.drawable.list_noimg), ImageView.ScaleType.CENTER_CROP);
					
					wrapper.getPointImg().setImageResource(s.getPointImg());
					wrapper.getPointCnt().setText(Double.toString(s.getPoint())+"점 ("+Integer.toString(s.getPointCnt())+"명)");
					
					wrapper.getBtnCall().setTag("1"+s.getPhone());
					wrapper.getBtnCall().setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						    Lib.Call(getParent(),(String)v.getTag());
						}
					});
				}
				
				// A distance of 0 shows nothing; any positive value is printed in full with an mi
				// suffix.
				if(s.getDistance() > 0) {
					distance = Double.toString(s.getDistance())+" mi";
				}else {
					distance = "";
				}
		    	
				wrapper.getShopName().setText(s.getKname());
				wrapper.getDistance().setText(distance);
				
				// Joined shops (isjoin Y) show their rate in place of the address; everyone else
				// shows the short address.
				if(!s.getJbonus_isjoin().equals("Y")) {
					wrapper.getAddress().setVisibility(View.VISIBLE);
					wrapper.getImgJbonus().setVisibility(View.GONE);
					wrapper.getTxtJbonus().setVisibility(View.GONE);
					
					wrapper.getAddress().setText(s.getShortAddress(s.getDistance()));
				}else {
					wrapper.getAddress().setVisibility(View.GONE);
					wrapper.getImgJbonus().setVisibility(View.VISIBLE);
					wrapper.getTxtJbonus().setVisibility(View.VISIBLE);
					
					wrapper.getTxtJbonus().setText(s.getJbonus_rate()+"% 적립");
				}
				
				if(s.getSaleTitle().equals("") || s.getSaleTitle() == null) { 
					wrapper.getSale().setVisibility(View.GONE);
				}else {
					wrapper.getSale().setVisibility(View.VISIBLE);
					wrapper.getTxtSale().setText(s.getSaleTitle());
				}
				
				// Some row layouts may lack this button, so touch handling is attached only when
				// it exists.
				if(wrapper.getBtnCell() != null) {
					wrapper.getBtnCell().setTag(s);
					wrapper.getBtnCell().setOnTouchListener(new View.OnTouchListener() {// base row touch (selection)
				        public boolean onTouch(View view, MotionEvent event) {
							if(view instanceof ImageButton) {
								// The handler treats the view two levels above the button as the
								// row whose background it changes.
								View row = (View)view.getParent().getParent();
								Shop shop = (Shop)view.getTag();

								// Down highlights the row; Up restores the colour and opens the
								// detail screen; Move restores the keyword, premium or white
								// colour.
								if(event.getAction() == MotionEvent.ACTION_DOWN) {
				        			row.setBackgroundColor(getResources().getColor(R.color.list_selected));
				                    return true;
				        		}else if ( MotionEvent.ACTION_UP == event.getAction()) {
				        			if(shop.getOrder() > 1) {
				        				row.setBackgroundColor(getResources().getColor(R.color.list_premium));
				        			}else {
				        				row.setBackgroundColor(Color.WHITE);
				        			}
				        			
				        			Intent in = new Intent(getParent(),Detail.class);
				        			in.putExtra("id",shop.getId()); 
				        			in.putExtra("branch",shop.getBranch());
				        			
				        			( (TabGroupActivity)getParent() ).startChildActivity("Detail", in);
				                	return true;
				                }else if ( MotionEvent.ACTION_MOVE == event.getAction()) {
				                	if(shop.getOrder() == 49 || shop.getOrder() == 2) {
				        				row.setBackgroundColor(getResources().getColor(R.color.list_keyword));
				        			}else if(shop.getOrder() > 1) {
				        				row.setBackgroundColor(getResources().getColor(R.color.list_premium));
				        			}else {
				        				row.setBackgroundColor(Color.WHITE);
				        			}
				        		}
							}
				            // Other actions return false so the rest of the system can still
				            // handle them.
				            return false;
				        }
					});
				}
			}
			
			return row;
		}
	}
}
