/*
 * Main tab screen that builds four tabs, each hosting an activity started by an Intent; the last
 * two share ClassifiedGroup and differ only by the CATEGORY extra, 1 or 4. onCreate starts an
 * analytics session that onDestroy stops. It registers for GCM only when no device_id preference
 * is stored and GCM holds no registration id yet.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.cydaza.android.news.NewsGroup;

public class MainTab extends TabActivity {
	public TabHost tabHost;
	GoogleAnalyticsTracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.maintab);				
		tracker = GoogleAnalyticsTracker.getInstance();
		// The second argument is the dispatch interval, in seconds, for queued tracking data.
		tracker.startNewSession("UA-00000000-0", 10, this);
		TabHost tabHost = getTabHost();
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		
		tabHost.addTab(tabHost.newTabSpec("tab1")
			    .setIndicator(createTabView(tabHost.getContext(), "업소록", R.drawable.tab_1))
			    .setContent(new Intent(this, YpGroup.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2")
			    .setIndicator(createTabView(tabHost.getContext(), "뉴스", R.drawable.tab_2))
			    .setContent(new Intent(this, NewsGroup.class)));
		
		tabHost.addTab(tabHost.newTabSpec("tab3")
			    .setIndicator(createTabView(tabHost.getContext(), "구인", R.drawable.tab_3))
			    .setContent(new Intent(this, ClassifiedGroup.class).putExtra("CATEGORY", 1)));
		
		tabHost.addTab(tabHost.newTabSpec("tab4")
			    .setIndicator(createTabView(tabHost.getContext(), "사업체매매", R.drawable.tab_4))
			    .setContent(new Intent(this, ClassifiedGroup.class).putExtra("CATEGORY", 4)));
	    	    
	    tabHost.setCurrentTab(0);
	    // 디바이스 아이디 , GCM 등록
	    if(Lib.getPref(this, "device_id", "").equals("")){ 
	      // checkDevice throws when the device lacks GCM support, so it runs before any
	      // registration attempt.
	      GCMRegistrar.checkDevice(getApplicationContext());
	      if(GCMRegistrar.getRegistrationId(getApplicationContext()).equals("")){
	    	  GCMRegistrar.register(getApplicationContext(), getString(R.string.gcm_id));
	      }
	    }
	}
		  	
	/**
	 * Left empty, so results returned to this activity are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onDestroy(){
		tracker.stopSession();
		super.onDestroy();
	}
	
	/**
	 * Needs an Activity context for its inflater; the icon is set as the view's background rather
	 * than as its image.
	 */
	private static View createTabView(final Context context, final String text, final int icon) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.tabindicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tabText1);
		tv.setText(text);
		ImageView tabIcon = (ImageView)view.findViewById(R.id.tabIcon1);
		tabIcon.setBackgroundResource(icon);
		return view;
	}
}
