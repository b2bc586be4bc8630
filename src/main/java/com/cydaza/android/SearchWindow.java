/*
 * Runs a search screen with a keyword field and an address field. Each field, once typing has
 * paused for a second, fetches suggestions on a background thread and shows them in the one shared
 * list. Worker threads write the shared datas field and post mUpdateResults, which reaches
 * mHandler, where the list rows are replaced. The coordinates in gps_lat and gps_lng come from
 * saved preferences, a GPS fix or a chosen address row, and a latitude of 0 marks them as unknown.
 * Choosing a shop or category row, or searching, returns a type, keys and coordinates to the
 * caller as the activity result and closes the screen.
 */
package com.cydaza.android;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.cydaza.lib.Gps;
import com.cydaza.lib.GpsAddress;
import com.cydaza.lib.JSONParser;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWindow extends ListActivity {

    /**
     * Set only when an address lookup starts, and cleared only when mHandler shows a result; row
     * clicks are ignored while it is true.
     */
    private boolean isLoading = false;
    /**
     * Keeps checkLocation to one pending GPS request; it is cleared on success and on failure.
     */
    private boolean isLocating = false;
	private ProgressBar progress;

	/**
	 * Latest lookup result, written by worker threads and read by mHandler; each entry becomes one
	 * list row.
	 */
	private JSONArray datas = null;
    private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
    
    private ListAdapter listAdapter;
    private EditText txtKeyword;
    private EditText txtAddress;
    
    private String keyword;
    private String address;
    
    /**
     * A gps_lat of 0 means no known position; checkLocation and search both test for it.
     */
    private double gps_lat = 0;
    private double gps_lng = 0;
    
    private Thread thread;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchwindow);
        
        tracker = GoogleAnalyticsTracker.getInstance();

        // Last known position saved in preferences; a missing value parses from "0", which leaves
        // the position unknown.
        gps_lat = Double.parseDouble(Lib.getPref(this, "current_lat", "0"));
        gps_lng = Double.parseDouble(Lib.getPref(this, "current_lng", "0"));

        
        listAdapter = new ListAdapter(this, "search", R.layout.list_row_search, new ArrayList<Object>());
        setListAdapter(listAdapter);
        
        txtKeyword = (EditText) findViewById(R.id.keyword);
        txtAddress = (EditText) findViewById(R.id.address);
        progress = (ProgressBar) findViewById(R.id.progress);
        
        
        // 키워드 입력박스에서 엔터를 치면 검색
        txtKeyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is consumed; its key-up and every other key fall
				// through to the field's default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode) {
			            case KeyEvent.KEYCODE_ENTER:
			            	search();
			            	return true;
					}
				}
				return false;
			}
        });
        

        
        
        // Every keystroke goes through checkLocation, which chooses between waiting for a GPS fix
        // and running a keyword lookup.
        txtKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLocation(s.toString());
			}
        });

        
        txtAddress.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false for every key, Enter included, keeps the field's default
				// handling; Enter here does not start a search.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode) {
			            case KeyEvent.KEYCODE_ENTER:
			            	return false;
					}
				}
				return false;
			}
        });
        
        // A previously chosen address overrides the last known position and refills the address
        // field. The text is set before addrWatcher is attached below, so restoring it starts no
        // address lookup.
        if (!Lib.getPref(this, "sel_addr", "").equals("")) {
        	gps_lat = Double.parseDouble(Lib.getPref(this, "sel_lat", "0.0"));
        	gps_lng = Double.parseDouble(Lib.getPref(this, "sel_lng", "0.0"));
        	txtAddress.setText(Lib.getPref(this, "sel_addr", ""));
        }
        
        txtAddress.addTextChangedListener(addrWatcher);

        
        txtKeyword.requestFocus();
        
    }

    /**
     * Kept as a field so onListItemClick can detach it while writing a chosen address into the
     * field, then reattach it.
     */
    TextWatcher addrWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LoadAutoAddr(s.toString());
		}
    };
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
 		// Runs on every resume, not only on first creation, so each return to the screen is
 		// counted.
 		tracker.trackPageView("/yp/search");
    	
    };
    
    /**
     * Category keys; LoadAutoKeyword clears them for each new keyword, and search sends them
     * instead of the typed text when key1 is non-empty.
     */
    private String type = "";
    private String key1 = "";
    private String key2 = "";
    
    private void checkLocation(final String text) {
		// A latitude of exactly 0 is the "unknown position" marker. The first edit then waits for
		// a GPS fix before searching; edits while it waits start no other lookup, and the fix
		// searches the text the field holds by then.
		if (gps_lat == 0) {
			if (isLocating) return;
			isLocating = true;
			Gps gps = new Gps(this, Gps.Sensor.BOTH, Gps.Accuracy.LOW, new Gps.GpsListener() {
				@Override
				public void onSuccess(Gps gps, Location location) {
					gps.stop();
					isLocating = false;
					gps_lat = location.getLatitude();
					gps_lng = location.getLongitude();
					
					LoadAutoKeyword(txtKeyword.getText().toString());
				}
				
				@Override
				public void onLocationNameResolved(Gps gps, GpsAddress addr) {
				}
				
				@Override
				public void onFail(Gps gps, Gps.Status status) {
					isLocating = false;
					// A disabled provider sends the user to location settings; any other failure
					// only clears the flag, so the next edit asks for a fix again.
					if (status == Gps.Status.FAIL_PROVIDER_DISABLED) {
						gps.showLocationSettings();
					} else {

					}
				}

			});
			gps.start();
		} else {
			LoadAutoKeyword(text);
		}
    }
    
    /**
     * Clears the list at once, then, for non-empty text, starts a worker that requests companies
     * matching keyword near the current coordinates. keyword is stored first so that earlier
     * workers can see it changed. Example: typing "pi" and then "piz" within a second starts two
     * workers; the first finds "piz" instead of its "pi" and ends without a request, while the
     * second goes on.
     */
    private void LoadAutoKeyword(String text) {
        keyword = text;
        
        listAdapter.items.clear();
    	listAdapter.notifyDataSetChanged();
    	
    	if (text.equals("")) {
    		progress.setVisibility(View.GONE);
    	} else {
    		progress.setVisibility(View.VISIBLE);
    		
            // A new keyword drops any category keys, so search falls back to the typed text.
            type = "";
            key1 = "";
            key2 = "";
	    
    		// 검색
	        thread = new Thread() {
				public void run() {
					try {
						String current = keyword;
						sleep(1000);
						
				    	// 1초후에 바뀌는게 없으면 넘어감
				    	if (current.equals(keyword)) {
				        	
							datas = new JSONArray();
							
							String newURL = "http://app.ypdirectory.example/yp/v3/search_company.asp?k=" + URLEncoder.encode(keyword);
							// The doubles are appended in Java's default form, so an unknown
							// position goes out as lat=0.0&lng=0.0.
							newURL += "&lat=" + gps_lat;
							newURL += "&lng=" + gps_lng;

							JSONParser jParser = new JSONParser();
				    		JSONObject json = jParser.getJSONFromUrl(newURL);

				    		// A reply without "data", or none at all, leaves datas empty, so the list
				    		// is shown cleared.
				    		if (json != null && json.optJSONArray("data") != null) {
				    			datas = json.getJSONArray("data");
				    		}
		
							mHandler.post(mUpdateResults);
				    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        };
	        thread.start();
    	}
    }
    
    /**
     * Works like LoadAutoKeyword, but for the address field and with a minimum of two characters;
     * shorter text only clears the list.
     */
    private void LoadAutoAddr(final String addr) {
        listAdapter.items.clear();
    	listAdapter.notifyDataSetChanged();

    	if (addr.equals("") || addr.length() < 2) {
    		progress.setVisibility(View.GONE);
    	} else {
        	address = addr;
	        
        	isLoading = true;
	        
    		progress.setVisibility(View.VISIBLE);

    		// 검색
	        thread = new Thread() {
				public void run() {
					try {
						String newAddress = address;
						sleep(1000);
						
				    	// 1초후에 바뀌는게 없으면 넘어감
				    	if (newAddress.equals(address)) {
				        	
							// The rows gather in a list of this lookup's own, so a keyword lookup
							// replacing datas meanwhile gets none of them.
							JSONArray found = new JSONArray();
							
							// 현재 위치
							JSONObject currentPlace = new JSONObject();
							// The first row is always a current-location entry with coordinates
							// 0.0. Choosing it sets gps_lat to 0, so the next keyword edit waits
							// for a GPS fix.
							currentPlace.put("formatted_address", "현재 위치");
							
							JSONObject geometry = new JSONObject();
							JSONObject location = new JSONObject();
							location.put("lat", 0.0);
							location.put("lng", 0.0);
							geometry.put("location", location);
							currentPlace.put("geometry", geometry);
							found.put(currentPlace);

							
							// 미국 위치 검색
							String newURL = "http://maps.google.com/maps/api/geocode/json?address=";
							// The query is narrowed to the US by appending ", USA";
							// onListItemClick strips that suffix again, so "Austin, TX, USA" is
							// shown as "Austin, TX".
							newURL += URLEncoder.encode(address + ", USA");
							newURL += "&sensor=true&language=en";

							JSONParser jParser = new JSONParser();
				    		JSONObject json = jParser.getJSONFromUrl(newURL);

				    		if (json != null) {
				    			// getJSONArray throws if "results" is missing; the catch below
				    			// then ends the worker without posting anything.
				    			JSONArray results = json.getJSONArray("results");
				    			
				    			for (int i=0; i<results.length(); i++) found.put(results.get(i));
				    		}
				    		datas = found;
		
							mHandler.post(mUpdateResults);
				    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        };
	        thread.start();
    	}
    }


    
    /**
     * Rows are told apart by their fields: a row with a formatted_address is an address result,
     * otherwise its type chooses between shop and category. Clicks while an address lookup is
     * pending are ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	if (!isLoading) {
        	JSONObject item = (JSONObject) listAdapter.items.get(position); 
 
        	try {
        		
        		if (!item.optString("formatted_address").equals("")) { //들어온 데이터가, google 주소검색 결과의 구조와 같다면
                	// The watcher is detached while the chosen text is written, because setText
                	// would otherwise start a new address lookup for it.
                	txtAddress.removeTextChangedListener(addrWatcher);
                	
                	txtKeyword.requestFocus();
        			txtAddress.setText(item.getString("formatted_address").replace(", USA", ""));

                	txtAddress.addTextChangedListener(addrWatcher);
        			
                	// 주소 위치 좌표 추출
        			JSONObject geo = item.getJSONObject("geometry");
        			// The chosen coordinates replace the current ones and are saved with the
        			// address, so onCreate restores them next time.
        			JSONObject loc = geo.getJSONObject("location");
        			gps_lat = loc.getDouble("lat");
        			gps_lng = loc.getDouble("lng");
        			
        			// 주소 위치에 대한 정보를 sharedpreference 에 저장해둔다.
        			Lib.setPref(this, "sel_lat", "" + gps_lat);
        			Lib.setPref(this, "sel_lng", "" + gps_lng);
        			Lib.setPref(this, "sel_addr", item.getString("formatted_address").replace(", USA", ""));						
        			
        			// 위치를 선택했으므로 검색결과창을 비운다.
        			listAdapter.items.clear();
        			listAdapter.notifyDataSetChanged();

        			//위치를 선택하는 과정이므로, 아직 검색 전이다. 여기서 뒤로 나가지않는다. 그대로 편하게 검색키워드를 입력하면 된다.
        		} else if (item.getString("type").equals("SHOP")) { 
					// An empty address field means no chosen place, so the coordinates and the
					// saved selection are reset before returning; the caller then receives lat and
					// lng as "0.0".
					if (txtAddress.getText().toString().equals("")) {
	    				gps_lat = 0;
	    				gps_lng = 0;
	    				
	        			Lib.setPref(this, "sel_lat", "0.0");
	        			Lib.setPref(this, "sel_lng", "0.0");
	        			Lib.setPref(this, "sel_addr", "");
					}
        			
        			sendResult(true, item.getString("type"), item.getString("key1"), item.getString("key2"));
        		} else if (item.getString("type").equals("CATEGORY")) {
        			// Same reset as for a shop; a category sends only key1, with an empty key2.
        			if (txtAddress.getText().toString().equals("")) {
        				gps_lat = 0;
        				gps_lng = 0;
        				
	        			Lib.setPref(this, "sel_lat", "0.0");
	        			Lib.setPref(this, "sel_lng", "0.0");
	        			Lib.setPref(this, "sel_addr", "");
					}
        			
        			type = item.getString("type");
		            key1 = item.getString("key1");
		            key2 = "";
		            /// location 까지 설정한 상태이므로 main으로 복귀한다.
		    		sendResult(true, item.getString("type"), item.getString("key1"), "");
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    

    //돋보기로 검색
    public void btnOnClick(View v) {
    	// Same path as Enter in the keyword field.
    	search();
    }

    //실제론 돋보기 누른거랑 레이아웃상 연결되는것만으로, 같은 기능의 고위함수를 공유할 뿐.
    private void search() {
    	//다른 키워드 자동검색 목록 선정시엔, 키워드값이 비어있으므로 key1을 보고,   or 위치가 선택된 상태라면... 키워드없어도 검색이 가능하다.
    	if (gps_lat != 0 || !txtKeyword.getText().toString().trim().equals("")) {
	        if (txtAddress.getText().toString().equals("")) {
	        	gps_lat = 0;
	        	gps_lng = 0;
	        	
	    		Lib.setPref(this, "sel_lat", "0.0");
	    		Lib.setPref(this, "sel_lng", "0.0");
	    		Lib.setPref(this, "sel_addr", "");
	        }
    		
    		if (!key1.equals("")) { //수동작성한 키워드는 key1 이 없다. 자동 검색어 완성을 선택해서 처리하는경우에만 key1이 존재한다는 뜻.
        		sendResult(true, type, key1, key2);
    		} else {
    			// Only typed searches are tracked, with the keyword as the event label.
    			tracker.trackEvent("/yp/search", "keyword", txtKeyword.getText().toString(), -1);
    			sendResult(true, "SEARCH", txtKeyword.getText().toString(), "");
    		}
    	}
    }    

	/**
	 * Returns the choice to the calling activity, with the keys and current coordinates as string
	 * extras. The keyboard is hidden for both fields before onBackPressed closes the screen.
	 */
	private void sendResult(Boolean result, String type, String key1, String key2) {
		if (!result) {
			setResult(RESULT_CANCELED, null);
		} else {
			Intent data = new Intent();
			data.putExtra("type", type);
			data.putExtra("key1", key1);
			data.putExtra("key2", key2);
			data.putExtra("lat", "" + gps_lat);
			data.putExtra("lng", "" + gps_lng);
			setResult(RESULT_OK, data);
		} 
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(txtAddress.getWindowToken(), 0);


		onBackPressed();
	}
	
	/**
	 * Posted from worker threads; it forwards to mHandler as message 0, so list updates run on the
	 * handler's thread instead of the worker's.
	 */
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        mHandler.sendEmptyMessage(0);
	    }
    };

    
    /**
     * Created along with the activity and bound to that thread, where views may be changed. It
     * replaces every row with the entries of datas. A failure while copying is swallowed, but the
     * flag and the spinner are still reset afterwards.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
			try {
				listAdapter.items.clear();
				
				for (int i=0; i<datas.length(); i++) {
					listAdapter.items.add(datas.getJSONObject(i));
				}
				
				listAdapter.notifyDataSetChanged();
			} catch (Exception e) {}
			
			isLoading = false;
			progress.setVisibility(View.GONE);
        }
    };

}
