/*
 * Builds the home screen, which runs as a child of a TabGroupActivity. On creation it fetches a
 * server list of gold category buttons, gives each matching layout button a pair of downloaded
 * images, requests the unread notification badge count, and wires a paging scroller and a submenu
 * list that starts hidden. Taps go through btnOnClick: the search window opens for a result, other
 * buttons launch Search, Category or NotificationList children through the parent, and gold
 * buttons whose entry has subcategory Y slide in the submenu and fill it from the server. Each
 * onResume shows the cached badge, reloads the banner, may check the app version, and starts a
 * location fix that is saved and reported to the server with the device id. A receiver registered
 * in onCreate and released in onDestroy handles notification clicks and arrivals.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.cydaza.lib.Gps;
import com.cydaza.lib.GpsAddress;
import com.cydaza.lib.PagingHorizontalScrollView;
import com.cydaza.lib.PagingHorizontalScrollViewHandler;
import com.cydaza.lib.xml.XmlHttp;
import com.cydaza.lib.xml.XmlHttpHandler;
import com.cydaza.lib.xml.XmlNode;
import com.cydaza.notification.NotificationList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Main extends Activity {
	/**
	 * Request code used when the parent starts SearchWindow; onActivityResult acts only when this
	 * code arrives with RESULT_OK.
	 */
	static final int SEARCH_RESULT = 50;

	/**
	 * Bound to this activity and used by loadButtons to download the button images.
	 */
	AQuery aq;
	
	/**
	 * Set by chkVersion before its request, so the async callback can compare it with the server's
	 * number.
	 */
	private int thisVersion;
	/**
	 * Adapter items hold the XmlNode entries of the current submenu; loadSubMenu clears and
	 * refills them.
	 */
	private ListAdapter listAdapter;
	
	/**
	 * Its visibility decides whether back closes the submenu or leaves the screen.
	 */
	private LinearLayout subView;
	private ListView submenu;
	
	private GoogleAnalyticsTracker tracker;
	/**
	 * Stays null until registerReceiver creates it; the null check keeps a second registration
	 * from happening.
	 */
	private BroadcastReceiver mReceiver = null;
	WebView banner;
	private TextView txtBadgeNotice = null;
    private ImageButton btnSearch = null;
    
    /**
     * Item nodes from the last gold button response; null until loadButtons succeeds, and searched
     * by getGoldButtonData.
     */
    ArrayList<XmlNode> goldButtons;
	/**
	 * Blocks a second submenu request while one is pending; both the success and failure handlers
	 * reset it.
	 */
	private boolean isLoading = false;	
	/**
	 * After the first isWifiEnable call this is true, so later calls return true without looking
	 * at Wi-Fi.
	 */
	private boolean iswifichecked = false;
	
	/**
	 * Created in loadButtons only when it is null, and dismissed when the button list arrives or
	 * fails.
	 */
	private ProgressDialog progress = null;

	/**
	 * Keyed by a button's tag, this holds the off bitmap between the two chained image loads until
	 * the state drawable is built.
	 */
	HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
    /**
     * The activity itself, cast back to Activity when the store page is opened from the version
     * dialog.
     */
    Context myContext;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // 구글 Footprint
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/yp/home");
        
        myContext = this;
        aq = new AQuery(this);
		
        txtBadgeNotice = (TextView)findViewById(R.id.txtBadgeNotice);
		txtBadgeNotice.setVisibility(View.GONE);
		
		banner = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = banner.getSettings();
        // Scripts are enabled for the banner page that onResume loads.
        webSettings.setJavaScriptEnabled(true);

        PagingHorizontalScrollView sv = (PagingHorizontalScrollView)findViewById(R.id.scrollView);
        sv.setHandler(new PagingHorizontalScrollViewHandler() {
			@Override
			public void onPageChange(int page) {
				// Page 1 lights the first indicator and any other page lights the second, so only
				// two pages are handled.
				if (page == 1) {
					((ImageButton)findViewById(R.id.btnPage01)).setBackgroundResource(R.drawable.paging1_on);
					((ImageButton)findViewById(R.id.btnPage02)).setBackgroundResource(R.drawable.paging_off);
				} else {
					((ImageButton)findViewById(R.id.btnPage01)).setBackgroundResource(R.drawable.paging_off);
					((ImageButton)findViewById(R.id.btnPage02)).setBackgroundResource(R.drawable.paging2_on);
				}
			}
		});

        subView = (LinearLayout)findViewById(R.id.viewSub);
        subView.setDrawingCacheEnabled(true);
        subView.setVisibility(View.GONE);

		submenu = (ListView)this.findViewById(R.id.listview);
		// Starts with an empty list; loadSubMenu adds the server's item nodes.
		this.listAdapter = new ListAdapter(this, "main_sub", R.layout.list_row_main_category, new ArrayList<Object>());
		this.submenu.setAdapter(this.listAdapter);		
		this.submenu.setDivider(null);
		
		// item pressed
		this.submenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final android.view.View view, final int position, long id) {
				// Items are subcategory nodes; parseInt throws if gold_sub_idx is missing or not a
				// number.
				XmlNode node = ((XmlNode)listAdapter.items.get(position));
				final String jad = node.getAttribute("jad"); 
				final String cat_code = node.getAttribute("code"); 
				final int gold_sub_idx = Integer.parseInt(node.getAttribute("gold_sub_idx"));
				final String hint = node.getText(); 
				
				tracker.trackEvent("/yp/home", "goldbutton", hint, -1);
				// Intents are built against the parent and run through its startChildActivity
				// rather than this activity's startActivity.
				Intent in = new Intent(getParent(), Search.class);
				in.putExtra("MODE", "GOLD");
				in.putExtra("KEYWORD", "");
				in.putExtra("CATEGORY", cat_code);
				in.putExtra("AD_CODE", jad);
				in.putExtra("HINT", hint);
				in.putExtra("GOLD_SUB_IDX", gold_sub_idx);
				((TabGroupActivity)getParent()).startChildActivity("Search_Gold", in);								
			} 
		});
				
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this.btnSearchClick);        
        // Calls the private no-argument overload below, not the Activity method.
        registerReceiver();
        
        // Both requests are asynchronous, so onCreate returns before the badge or the buttons
        // appear.
        getBadgeCount();
        loadButtons();
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// Only the first call can return false; that happens when Wi-Fi is off and a dialog is
    	// shown, so the version check is skipped on that resume.
    	if (isWifiEnable()) {
    		// Version Check
        	chkVersion();    		
    	}
    	
    	// Banner Ad.
    	banner.loadUrl(Lib.getAdUrl("kyp_home"));
    	
    	// Shows the count getBadgeCount last saved until a new badge request finishes.
    	int badge_notice = Lib.getPref(this, "badge_notice", 0);
    	if (badge_notice>0) {
    		txtBadgeNotice.setText(""+badge_notice);    		
    		txtBadgeNotice.setVisibility(View.VISIBLE);
    	} else {
    		txtBadgeNotice.setVisibility(View.GONE);
    	}
        
    	// A new Gps is made on every resume; onSuccess stops it after the first fix.
    	Gps gps = new Gps(this, Gps.Sensor.BOTH, Gps.Accuracy.LOW, new Gps.GpsListener() {			
			@Override
			public void onSuccess(Gps provider, Location location) {
				provider.stop();				
				// Coordinates are stored as strings and the save time as epoch milliseconds.
				Lib.setPref(Main.this, "current_lat", ""+location.getLatitude());
				Lib.setPref(Main.this, "current_lng", ""+location.getLongitude());
				Lib.setPref(Main.this, "current_loc_savedtime", new Date().getTime());				
				
				String device_id = Lib.getPref(Main.this, "device_id", "");
				Log.d("MyErr", device_id);
				
				// The 0L default makes an unreported device pass the hour test. Example: saved at
				// 1,000,000 ms and now 4,600,000 ms gives 3,600,000, which passes because the test
				// uses >=; a latitude or longitude of exactly 0 counts as no fix.
				final long last_saved = Lib.getPref(Main.this, "device_save_time", 0L);
				// 최초 로그인 + 로케이션 정보 획득 + 1시간 이상 지난 경우
				if (!device_id.equals("") && location.getLatitude()!=0 && location.getLongitude()!=0 && new Date().getTime()-last_saved>=60*60*1000L) {
					// App Info & Location Info Save
					String url = "http://app.directory.example/yp/v5/add_device.asp";
					new XmlHttp (url, new XmlHttpHandler() {
						@Override
						public void onSuccess(XmlNode root) {
							// device_save_time moves only on ADD_DEVICE_OK, so a failed report is
							// tried again on the next fix.
							String result = root.getChild("yp/result").getText();
							if (result.equals("ADD_DEVICE_OK")) {
								Lib.setPref(Main.this, "device_save_time", new Date().getTime());								
							}
						}
					}).addParam("os", "A")
					.addParam("device", device_id)
					.addParam("lat", location.getLatitude())
					.addParam("lng", location.getLongitude())
					.get();					
				}
			}
			@Override
			public void onFail(Gps provider, Gps.Status st) {
			}

			@Override
			public void onLocationNameResolved(Gps provider,
					GpsAddress gaddr) {
				
			}
		});
		gps.start();
    }
	
	@Override
	protected void onDestroy() {		
    	// Releases the receiver from registerReceiver before the activity is torn down.
    	this.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Extras come from the search window: SHOP uses key1 as a numeric shop id and key2 as
    	// branch, CATEGORY uses key1 as a category code, SEARCH uses key1 as keyword and hint. Any
    	// other type does nothing.
    	if (requestCode == SEARCH_RESULT && resultCode == Activity.RESULT_OK) {
    		String type = data.getStringExtra("type"); 
    		String key1 = data.getStringExtra("key1"); 
    		String key2 = data.getStringExtra("key2"); 
    		String lat = data.getStringExtra("lat");
    		String lng = data.getStringExtra("lng");
    		
    		Log.d("MyErr", lat+":"+lng);
    		
    		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
    		
    		if (type.equals("SHOP")) {
    			Intent in = new Intent(parentActivity, Detail.class);
    			// parseInt throws if key1 is not a number.
    			in.putExtra("id", Integer.parseInt(key1));
    			in.putExtra("branch", key2);        		
    			parentActivity.startChildActivity("ShopDetail",in);
    		} else if (type.equals("CATEGORY")) {
    			Intent in = new Intent(parentActivity, Search.class);
    			in.putExtra("MODE", "NEARBY");
    			in.putExtra("KEYWORD", "");
    			in.putExtra("CATEGORY", key1);
        		in.putExtra("HINT", "");
        		in.putExtra("LAT", lat);
        		in.putExtra("LNG", lng);
        		in.putExtra("GOLD_SUB_IDX", 0);
        		parentActivity.startChildActivity("SearchNearby",in);
    		} else if (type.equals("SEARCH")) {
    			Intent in = new Intent(parentActivity, Search.class);
    			in.putExtra("MODE", "NEARBY");
    			in.putExtra("KEYWORD", key1);
    			in.putExtra("CATEGORY", "");
        		in.putExtra("HINT", key1);
        		in.putExtra("LAT", lat);
        		in.putExtra("LNG", lng);
        		in.putExtra("GOLD_SUB_IDX", 0);
        		parentActivity.startChildActivity("SearchNearby",in);
    		}			
		}
    }
	
	/**
	 * SALE and NEARBY open Category with only MODE set; any other mode, such as RECENTLY or SCRAP,
	 * opens Search with the keyword and hint and a blank category. All run under the child id
	 * Search.
	 */
	private void SearchList(String mode, String keyword, String hint) {
		Intent in;
		
		if (mode.equals("SALE")) {
			in = new Intent(getParent(), Category.class);
			in.putExtra("MODE", mode);			
		} else if (mode.equals("NEARBY")) {
			in = new Intent(getParent(), Category.class);
			in.putExtra("MODE", mode);
		} else {
			in = new Intent(getParent(), Search.class);
			in.putExtra("MODE", mode);
			in.putExtra("KEYWORD", keyword);
			in.putExtra("CATEGORY", "");
    		in.putExtra("HINT", hint);
    		in.putExtra("GOLD_SUB_IDX", 0);
		}
		
		((TabGroupActivity)getParent()).startChildActivity("Search", in);
	}
	
	public void btnOnClick(View target) {
		// Every button in this handler needs a location provider; if none is on, a dialog appears
		// and the tap is dropped, so the user must tap again.
		if (!chkGpsService()) return;

		// Views are matched by identity against findViewById, from top to bottom; page indicator
		// taps fall into an empty branch and do nothing.
		if (target==findViewById(R.id.keyword)) {
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
        	Intent in = new Intent(parentActivity, SearchWindow.class);        	
        	parentActivity.startActivityForResult(in,SEARCH_RESULT);
			
		} else if (target==findViewById(R.id.btnMainNearby)) {
			tracker.trackEvent("/yp/home", "top_button", "nearby", -1);
				this.SearchList("NEARBY", "","");
		} else if (target==findViewById(R.id.btnMainRecently)) {
			tracker.trackEvent("/yp/home", "top_button", "recently", -1);			
			this.SearchList("RECENTLY", "","");
		} else if (target==findViewById(R.id.btnMainScrap)) {
			tracker.trackEvent("/yp/home", "top_button", "scrap", -1);
			this.SearchList("SCRAP", "","");
		} else if (target==findViewById(R.id.btnMainSale)) {
			tracker.trackEvent("/yp/home", "top_button", "sale", -1);
			this.SearchList("SALE", "","");
		} else if (target==findViewById(R.id.btnAd)) {
			Lib.SendEmail(this, "", "ads@directory.example", "[광고문의]", "성함과 연락처를 보내주시면 광고담당자가 연락드리겠습니다.\n\n성함: \n전화번호: "+Lib.getMyPhoneNumber(this));
		} else if (target==findViewById(R.id.txtBadgeNotice) || target==findViewById(R.id.btnBadgeNotice)) {
			Intent in = new Intent(getParent(), NotificationList.class);
			((TabGroupActivity)getParent()).startChildActivity("notification_list", in);
		} else if (target==findViewById(R.id.btnPage01) || target==findViewById(R.id.btnPage02)) {			
		// Tag 없으면 리턴
		} else if (target.getTag() == null) {
			return;
        } else {
        	// The tag is the idx string set in loadButtons, used to find that button's server
        	// node.
        	Integer gold_idx = Integer.parseInt(target.getTag().toString());
        	XmlNode data = getGoldButtonData(gold_idx);
        	
        	String subcategory = data.getAttribute("subcategory");
        	String keyword = data.getAttribute("keyword");
    				
			// Y opens the submenu; otherwise a GOLD search runs with the keyword attribute, using
			// the node text as hint.
			if (subcategory.equals("Y")) {
				loadSubMenu(gold_idx);
			} else {
		    	String name = data.getText();
		    	Intent in = new Intent(getParent(), Search.class);
	    		in.putExtra("MODE", "GOLD");
	    		in.putExtra("KEYWORD", keyword);
	    		in.putExtra("CATEGORY", ""); 
	    		in.putExtra("AD_CODE", "");
	    		in.putExtra("HINT", name);
	    		in.putExtra("GOLD_SUB_IDX", 0);
	    		((TabGroupActivity)getParent()).startChildActivity("Search", in);
			}			
        }
	}

	private void loadSubMenu(final int gold_idx) {
		// While a request is pending, a further tap does nothing.
		if (isLoading) return;
		isLoading = true;
		
		// Clearing first stops the items of the previous gold button from showing while the new
		// list loads.
		this.listAdapter.items.clear();
		this.listAdapter.notifyDataSetChanged();
		
		subView.setDrawingCacheEnabled(true);
        subView.setVisibility(View.VISIBLE);
                
        // Animation
        Animation ani1 = AnimationUtils.loadAnimation(Main.this, R.anim.main_submenu_show);
        // Keeps the view where the show animation ends instead of snapping back.
        ani1.setFillAfter(true);
        subView.startAnimation(ani1);		    	
		
		// Load From Server
		String url = String.format("http://app.directory.example/yp/v6/gold_buttons_subcategory.asp?idx=%d", gold_idx);
		new XmlHttp (url, new XmlHttpHandler() {
			@Override
			public void onSuccess(XmlNode root) {
				// Expects item nodes under a category child of the root.
				ArrayList<XmlNode> nodes = root.getChild("category").getChildren("item");
				
				for (int i = 0; i < nodes.size(); i++) {
					listAdapter.items.add(nodes.get(i));
				}
				listAdapter.notifyDataSetChanged();
				
				isLoading = false;
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// On failure the submenu is hidden again so an empty panel is not left open.
				Toast.makeText(getParent(), "네트워크 오류입니다. 잠시 후에 다시 시도해 주세요!", Toast.LENGTH_SHORT).show();
				hideSubMenu();
				isLoading=false;
			}
		}).get();
	}


	private void hideSubMenu() {
		// Animation
        Animation ani1 = AnimationUtils.loadAnimation(Main.this, R.anim.main_submenu_hide);												                        
        subView.startAnimation(ani1);
        // On end the view is set to GONE, which also makes back act normally again.
        ani1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				subView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Any view wired to this handler closes the submenu.
	 */
	public void viewClick(View v) {
		hideSubMenu();		
	}
		
	private boolean chkGpsService() {		
	    boolean gpsEnabled = false;
		// The setting is a comma-separated list of enabled providers. Example: "network" passes,
		// while an empty string shows the dialog and returns false. OK opens the location settings
		// screen.
		String gs = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	    if (gs.indexOf("gps", 0)<0 && gs.indexOf("network", 0)<0) {
	    	AlertDialog.Builder gsDialog = new AlertDialog.Builder(getParent());
	    	gsDialog.setTitle(getString(R.string.mylocation));
	    	gsDialog.setMessage(getString(R.string.activelocation));
	    	gsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    			intent.addCategory(Intent.CATEGORY_DEFAULT);			    		
	    			startActivity(intent);
	    		}
	    	}).create().show();
	    } else {
	    	gpsEnabled = true;
	    }
	    return gpsEnabled;
	}
	
	private boolean isWifiEnable() {
		if (iswifichecked) return true;
		iswifichecked = true;
		
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// When Wi-Fi is off, Yes opens Wi-Fi settings and No just dismisses; either way the first
		// call returns false.
		if (!wm.isWifiEnabled()) {
			
			AlertDialog.Builder gsDialog = new AlertDialog.Builder(getParent());
			gsDialog.setTitle(getString(R.string.mylocation));
			gsDialog.setMessage(getString(R.string.wifi_disabled));
			gsDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);			    		
					startActivity(intent);
				}
			}).setNegativeButton("No",new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
			}).create().show();
			
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Always returns true; an exception thrown while starting the request is discarded.
	 */
	private boolean chkVersion() {
		try {
			thisVersion = Lib.getVersion(this);
			
	        AsyncHttpClient client = new AsyncHttpClient();
	        client.get("http://app.directory.example/yp/version_android.asp", new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(String response) {
	            	// A reply counts only if, after trimming, it is non-empty and under 5
	            	// characters. Example: "123" with an installed version of 120 shows the
	            	// upgrade prompt, while "120" does not.
	            	String marketVersion = response.trim();
	            	if (!marketVersion.equals("") && marketVersion.length()<5 && thisVersion < Integer.parseInt(marketVersion) ) {
	            		new AlertDialog.Builder(getParent())
	            		.setTitle("앱 버전 체크")
	            		.setMessage("새 버전으로 업그레이드가 가능합니다. 업그레이드 하시겠습니까?")
	            		.setCancelable(false)
	            		.setPositiveButton("업그레이드",new DialogInterface.OnClickListener() {
	            			public void onClick(DialogInterface dialog, int id) {
	            				dialog.cancel();
	            				// Opens the app's store page through Lib.goURL; the dialog cannot
	            				// be dismissed any other way than its two buttons.
	            				Lib.goURL((Activity)myContext, "market://details?id=com.cydaza.android");		                		
	            			}
	            		}).setNegativeButton("취소",new DialogInterface.OnClickListener() {
	            			public void onClick(DialogInterface dialog, int id) {
	            				dialog.cancel();
	            			}
	            		}).show();	
	            	}
	            }
	        });
		} catch (Exception e) {
			
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// While the submenu is shown, back only hides it.
		if (subView.getVisibility() == View.VISIBLE) {
			hideSubMenu();
		} else {
			super.onBackPressed();
		}
	}
	
    /**
     * Opens the search window like the keyword branch of btnOnClick, but without the location
     * check.
     */
    private View.OnClickListener btnSearchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
        	Intent in = new Intent(parentActivity, SearchWindow.class);        	
        	parentActivity.startActivityForResult(in,SEARCH_RESULT);
		}
	};
	
    private void registerReceiver(){
        if(mReceiver == null){
        	IntentFilter theFilter = new IntentFilter();
        	// Click opens the notification list; receive refreshes the badge.
        	theFilter.addAction("com.cydaza.android.notification.click");
        	theFilter.addAction("com.cydaza.android.notification.receive");
           
        	mReceiver = new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
            	// 클릭
                if(intent.getAction().equals("com.cydaza.android.notification.click")) {
                	Intent in = new Intent(getParent(), NotificationList.class);
                	
            		// TYPE, KEY1, KEY2 and IDX are copied to the list screen.
            		in.putExtra("TYPE", intent.getExtras().getString("TYPE"));
            		in.putExtra("KEY1", intent.getExtras().getString("KEY1"));
            		in.putExtra("KEY2", intent.getExtras().getString("KEY2"));
            		in.putExtra("IDX", intent.getExtras().getString("IDX"));

                	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            		parentActivity.startChildActivity("notification_list", in);
            		
            		// For type E a Detail screen opens on top of the list, with KEY1 as branch and
            		// KEY2 parsed as the numeric id, the reverse of the SHOP order in
            		// onActivityResult.
            		if (intent.getExtras().getString("TYPE").equals("E")) {
            			Intent in2 = new Intent(getParent(), Detail.class);
            			in2.putExtra("branch", intent.getExtras().getString("KEY1"));
            			in2.putExtra("id", Integer.parseInt(intent.getExtras().getString("KEY2")));
                		parentActivity.startChildActivity("NotiDetail", in2);				
                	}
              // 뱃지 + 알람     
                } else if (intent.getAction().equals("com.cydaza.android.notification.receive")) {
                	// Asks the server again so the badge follows new notifications.
                	getBadgeCount();
                }               
              }
            };
          registerReceiver(mReceiver, theFilter);
        }
      }

      private void unregisterReceiver(){
        // Only unregisters when registerReceiver created a receiver.
        if(mReceiver!=null){
          unregisterReceiver(mReceiver);
        }
      }
      
      private void getBadgeCount() {
      		String device_id = Lib.getPref(this, "device_id", "");
    		// With no saved device id no request is made, and the badge keeps its cached value.
    		if (device_id.equals("")) return;

			String url = "http://app.directory.example/yp/v5/badge_count.asp";
			new XmlHttp (url, new XmlHttpHandler() {
				@Override
				public void onSuccess(XmlNode root) {
					if (root==null) return;
					
					String result = root.getChild("yp/result").getText();
					if (result.equals("BADGE")) {
						// The count is saved so onResume can show it before the next request
						// finishes.
						int noti_badge = Integer.parseInt(root.getChild("yp/notification").getText());
						Lib.setPref(Main.this, "badge_notice", noti_badge);
						if (noti_badge>0) {
		                	txtBadgeNotice.setText(""+noti_badge);		                	
		                	txtBadgeNotice.setVisibility(View.VISIBLE);
		                } else {
		                	txtBadgeNotice.setVisibility(View.GONE);
		                }	
					}
				}
			}).addParam("os", "A")
			.addParam("device", device_id)
			.get();
      }
      
      private void loadButtons() {
  		// The progress dialog is shown on the parent's window.
  		if (progress==null) {
  			progress = ProgressDialog.show(getParent(), "", "잠시만 기다려 주세요...", true);
  		}

    	  String url = "http://app.directory.example/yp/v6/gold_buttons.asp";
    	  new XmlHttp (url, new XmlHttpHandler() {
			@Override
			public void onSuccess(XmlNode root) {

				if (progress!=null) progress.dismiss();

  				if (root==null) return;
  				
  				XmlNode list = root.getChild("goldbutton");
  				// Kept in a field so getGoldButtonData can find a node again when its button is
  				// tapped.
  				goldButtons = list.getChildren("item");  				
  				Resources r = getResources();  				

  				for (int i=0; i<goldButtons.size(); i++) {
  					final XmlNode btnNode = goldButtons.get(i);							
					// idx identifies the button's data, while seq picks the layout view. Example:
					// seq 3 resolves the id btnCategory3.
					int idx = Integer.parseInt(btnNode.getAttribute("idx"));
					int seq = Integer.parseInt(btnNode.getAttribute("seq"));
					String url_btn_off = btnNode.getAttribute("off");
					final String url_btn_on = btnNode.getAttribute("on");
					
					int btnId = r.getIdentifier("btnCategory"+seq, "id", getPackageName());
					
					final ImageButton btn = ((ImageButton)findViewById(btnId));
					// The tag links the view to its node in btnOnClick and keys the bitmap stash.
					btn.setTag(""+idx);						
					
					
					// Image (Off)
					aq.id(btn).image(url_btn_off, true, true, -1, -1, new BitmapAjaxCallback() {
						@Override
				        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				            super.callback(url, iv, bm, status);
				            if (status.getCode()==200) {
				            	// Stashed because the next load replaces the view's image.
				            	map.put(btn.getTag().toString(), bm);
				            	
								// Image (On)
								aq.id(btn).image(url_btn_on, true, true, -1, -1, new BitmapAjaxCallback() {
									@Override
						            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						                super.callback(url, iv, bm, status);
						                if (status.getCode()==200) {
						                	Bitmap bitmap = map.get(btn.getTag().toString());
						                	
						                	// Pressed and focused show the on image; the empty
						                	// state set matches any state, so it is added last as
						                	// the default off image.
						                	Drawable current = new BitmapDrawable(getResources(), bitmap);
											StateListDrawable states = new StateListDrawable();
											states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), bm));
											states.addState(new int[] {android.R.attr.state_focused}, new BitmapDrawable(getResources(), bm));
											states.addState(new int[] { }, current);
											btn.setImageDrawable(states);

											// Dropping the entry frees the stashed bitmap once the
											// drawable holds it.
											map.remove(btn.getTag().toString());
											
											
						                } else {
						                	// Any failed image load closes the screen, as does a
						                	// failed button list.
						                	Toast.makeText(getParent(), "네트워크 에러! 업소록을 이용하실 수 없습니다.", Toast.LENGTH_LONG).show();
						                	finish();
						                }
						            }									
								});
				            } else {
				            	Toast.makeText(getParent(), "네트워크 에러! 업소록을 이용하실 수 없습니다.", Toast.LENGTH_LONG).show();
				            	finish();
				            }
				        }
					});
  				}  				      
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(getParent(), "네트워크 에러! 업소록을 이용하실 수 없습니다.", Toast.LENGTH_LONG).show();
				if (progress!=null) progress.dismiss();
            	finish();
			}
		}).addParam("os", "A")
		.get();
      }
      
      /**
       * Linear search by the idx attribute; returns null if no node matches.
       */
      private XmlNode getGoldButtonData(int btn_idx) {
  		XmlNode node;
  		for (int i=0; i<goldButtons.size(); i++) {
  			node = goldButtons.get(i);							
			int idx = Integer.parseInt(node.getAttribute("idx"));
			if (idx==btn_idx){
				return node;
			}
  		}
  		return null;
      }
}
