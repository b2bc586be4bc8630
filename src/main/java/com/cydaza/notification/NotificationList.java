/*
 * Shows a paged list of notifications fetched as XML from a server, adding a page each time the
 * user scrolls to the end. loadData, the scroll listener, the broadcast receiver and the response
 * handlers share the page, isLoading and isMore fields: page 1 replaces the items, and later pages
 * are appended. The server's "more" attribute decides whether the footer row stays and whether
 * scrolling loads more. A switch stores the push preference and registers or removes the device on
 * the server. A receiver registered in onCreate reloads page 1 when a notification broadcast
 * arrives, and onDestroy unregisters it.
 */
package com.cydaza.notification;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.cydaza.android.Detail;
import com.cydaza.android.Lib;
import com.cydaza.android.ListAdapter;
import com.cydaza.android.R;
import com.cydaza.android.TabGroupActivity;
import com.cydaza.lib.xml.XmlHttp;
import com.cydaza.lib.xml.XmlHttpHandler;
import com.cydaza.lib.xml.XmlNode;

import java.util.ArrayList;

public class NotificationList extends ListActivity{
	private ListView listView;
	private ProgressBar progress;
	private ListAdapter listAdapter;
	/**
	 * One-based page number sent with each list request; the scroll listener raises it before
	 * loading, the receiver resets it to 1, and a failed later page lowers it again.
	 */
	private Integer page;
	/**
	 * isLoading blocks overlapping requests, and isMore stays true while the server reports
	 * further pages, which gates the scroll trigger.
	 */
	private boolean isLoading,isMore;
	private View footerView;
	SwitchCompat switchPush;
	private BroadcastReceiver mReceiver = null;
	private GoogleAnalyticsTracker tracker;
	private TextView navi_title;
	private ImageButton navi_logo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_notification);
        
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackPageView("/yp/notification");
        listView = this.getListView();
        
        progress = (ProgressBar) findViewById(R.id.progress);
		
        page = 1;
        isLoading = false;
        isMore = false;
 
        navi_title = (TextView) findViewById(R.id.navi_title);
        navi_title.setText("이벤트 알림");
        
        navi_logo = (ImageButton) findViewById(R.id.navi_logo);
        navi_logo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        listAdapter = new ListAdapter(this, "notification", R.layout.list_row_notification, new ArrayList<Object>());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Counts the footer too, so with first 10, visible 5 and total 15 the last row is
				// on screen and the next page loads.
				int lastInScreen = firstVisibleItem + visibleItemCount;
			
				// The totalItemCount > 0 test keeps an empty list from firing a load before the
				// first response arrives.
				if((totalItemCount > 0) && (lastInScreen == totalItemCount) && !(isLoading) && isMore) {
					page++;
					loadData(false);
				}
			}
		});
		switchPush = (SwitchCompat)findViewById(R.id.switchPush);
		
		// The default of 1 treats push as on when the preference was never written.
		int push = Lib.getPref(this, "PUSH_ON", 1);
		if(push == 1){							
			switchPush.setChecked(true);
		}else{
			switchPush.setChecked(false);
		}
		
		switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){							
					Lib.setPref(NotificationList.this, "PUSH_ON", 1);
				}else{
					Lib.setPref(NotificationList.this, "PUSH_ON", 0);
				}
				// Unchecking passes true, which removes the device, and checking passes false,
				// which adds it.
				addRemoveDeviceId(isChecked?false:true);
			}
		});
        registerReceiver();
        loadData(true);
    }
    
    /**
     * isdel picks the removal or the add endpoint; both handlers are empty, so the preference
     * stays as set whatever the server answers.
     */
    private void addRemoveDeviceId(boolean isdel){	
		
		Log.d("MyErr", "addRemoveDeviceId");
		String url;
		if(isdel){
			url = "http://app.newsapp.example/yp/v6/device_remove.asp";
		}else{
			url = "http://app.newsapp.example/yp/v6/device_add.asp";
		}
		XmlHttp request = new XmlHttp(url, new XmlHttpHandler() {
			
			@Override
			public void onSuccess(XmlNode root) {						

			}

			@Override
			public void onFailure(Throwable error, String content) {
					
			}
		});
		
		request.addParam("device", Lib.getPref(this, "device_id", ""))
		   .addParam("os", "A")
		   .addParam("lat", Double.parseDouble(Lib.getPref(this, "current_lat", "0")))
		   .addParam("lng", Double.parseDouble(Lib.getPref(this, "current_lng", "0")))
		   .get();
	}    
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the notice badge count when the screen goes away.
		Lib.setPref(this, "badge_notice", 0);
		unregisterReceiver();
		super.onDestroy();
	}
	/**
	 * showLoading swaps the list for the progress bar, which happens only on the first load;
	 * scroll pages and broadcast reloads keep the list visible. The call does nothing while a
	 * request is still running.
	 */
	private void loadData(boolean showLoading) {
		if(!isLoading) {
			if(showLoading) {
				progress.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			
			String url = "http://app.newsapp.example/yp/v5/notification_list.asp";
			
			// Set before the request goes out so that scroll events arriving meanwhile don't
			// request the same page twice.
			isLoading = true;
			
			XmlHttp request = new XmlHttp(url,  new XmlHttpHandler() {
				@Override
				public void onSuccess(XmlNode root) {
					ArrayList<XmlNode> list = root.getChild("yp/data").getChildren("item");
					String ismore = root.getChild("yp/data").getAttribute("more");
					
					// Page 1 comes from the first load or a broadcast refresh, so it replaces the
					// items instead of appending to them.
					if(page == 1) {
						listAdapter.items.clear();
					}
					
					for(int i=0; i<list.size(); i++) {
						listAdapter.items.add(list.get(i));
					}
					
					// A missing "more" attribute counts as more pages; the footer is added only
					// once, on page 1.
					if(ismore == null || ismore.equals("Y")) {
						isMore = true;
						if(page == 1 && listView.getFooterViewsCount() == 0) {
							LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							footerView = inflater.inflate(R.layout.list_row_more, null);
							listView.addFooterView(footerView);
						}
					} else {
						isMore = false;
						listView.removeFooterView(footerView);
						footerView = null;
					}
					
					// The adapter is set after the footer is added, since older ListView versions
					// need footers added before setAdapter.
					if(page == 1) {
						listView.setAdapter(listAdapter);
					}

					listAdapter.notifyDataSetChanged();
					// Cleared only after the adapter is notified, so the next scroll sees the new
					// row count.
					isLoading = false;
					
					if(showLoading) {
						progress.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
								
				@Override
				public void onFailure(Throwable error, String content) {
					isLoading = false;
					if (page > 1)
						page--; // the next scroll to the end asks for the failed page again
					Log.d("MyErr",content);
					progress.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					Toast.makeText(NotificationList.this, "네트워크 오류로 데이터를 불러오지 못했습니다", Toast.LENGTH_LONG).show();
				}
			});
			
			request.addParam("page", page)
			   .addParam("DEVICE",Lib.getPref(this, "device_id", ""))
			   .get();
		}
	}
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (position >= listAdapter.items.size())
			return; // the loading footer
		
		XmlNode node = (XmlNode) listAdapter.items.get(position);
		// Type "E" opens the detail screen in the parent tab group, with key1 as branch and key2
		// parsed as an int id; "U" opens key1 as a URL; other types do nothing.
		if(node.getAttribute("type").equals("E")) {
			Intent in = new Intent(getParent(), Detail.class);
			in.putExtra("branch", node.getAttribute("key1"));
			in.putExtra("id", Integer.parseInt(node.getAttribute("key2")));
			((TabGroupActivity)getParent()).startChildActivity("ShopDetail", in);
		}else if(node.getAttribute("type").equals("U")){

			Lib.goURL(getParent(), node.getAttribute("key1"));
		}
	}
    
    private void registerReceiver(){
		// The null check means repeated calls register only one receiver.
		if(mReceiver == null){
			IntentFilter theFilter = new IntentFilter();
			theFilter.addAction("com.cydaza.android.notification.receive");
			
			mReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if(action.equals("com.cydaza.android.notification.receive")){
						// Resetting to page 1 makes the response replace the list; if a request is
						// already running, loadData skips this reload.
						page = 1;
						loadData(false);
					}
				}
			};
			registerReceiver(mReceiver, theFilter);
		}
	}
    private void unregisterReceiver(){
		// Unregisters only when a receiver was registered, since unregistering one that was never
		// registered throws.
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}
}
