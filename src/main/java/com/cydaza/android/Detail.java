/*
 * Shows one shop's detail screen inside a tab group, using the parent activity for dialogs and
 * child navigation. onCreate reads the shop id and branch from the intent, builds the Shop and the
 * photo gallery, then calls LoadData. LoadData starts a worker thread that waits up to five
 * seconds for a location fix, calls shop.Load, and posts mUpdateResults. That runnable sends a
 * message to mHandler on the UI thread, which dismisses the progress dialog and either fills the
 * views through setInfo or offers a retry. Location fixes come from listeners registered in
 * onResume and removed in onPause. btnOnClick handles every action button, and GalleryAdapter
 * draws its images from the same shop.
 */
package com.cydaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.cydaza.android.activity.MapActivity;
import com.cydaza.android.common.PhotoZoomView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class Detail extends Activity implements LocationListener {
	
	// Options dialog 
    CharSequence[] smsopts;	
    /**
     * These option arrays are loaded from resources in onCreate; the dialogs in btnOnClick use
     * only the chosen index, treating 0 as the first choice and any other index as the second.
     */
    CharSequence[] picopts;	
    CharSequence[] updateOpts;
    
	/**
	 * Holds getParent(), the hosting tab group activity; link, email and photo launches cast it to
	 * Activity.
	 */
	Context myContext;
	Context thisContext;
	private GoogleAnalyticsTracker tracker;
	private ImageButton navi_logo;
	private TextView navi_title;
	
	private Shop shop=null;
	
	// Gallery
	private MyGallery gallery;
	private GalleryAdapter galleryAdapter;
	
	ProgressDialog progress;
	private Boolean isLoading = false;
	/**
	 * Written by the worker thread before it posts mUpdateResults, and read by that runnable on
	 * the UI thread to pick the message.
	 */
	private Boolean isLoaded = false;
	private Thread thread = null;
	private static final int MSG_LOAD_OK = 0;
	private static final int MSG_LOAD_FAIL = 1;	// fail with retry
	/**
	 * Request code checked in onActivityResult; a successful result triggers a full reload.
	 */
	static final int UPLOAD_RESULT = 3;
	DrawableManager dm;
	
	// location
    private volatile Location _location = null;
	private LocationManager manager = null;
	private String provider;
	
	/**
	 * Runs on the UI thread through mHandler.post and turns the load result into MSG_LOAD_OK or
	 * MSG_LOAD_FAIL.
	 */
	final Runnable mUpdateResults = new Runnable() {
		
		public void run() {
			if (isLoaded) {
				mHandler.sendEmptyMessage(MSG_LOAD_OK);
			} else {
				mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
			}
		}
	};

	/**
	 * Created while the activity is constructed, so its messages are handled on the UI thread;
	 * each message first closes the dialog opened by LoadData.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			progress.dismiss();
		
			switch (msg.what) {
			
				case MSG_LOAD_OK : 
					setInfo();
					break;
				
				case MSG_LOAD_FAIL:
					// Show dialog
		    		new AlertDialog.Builder(getParent())
		    			.setTitle(R.string.error)
		    			.setMessage(R.string.error_network)
		    			.setCancelable(false)
		    			.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int id) {
		    					dialog.cancel();
		    					LoadData();
		    				}
		    			})
		    			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int id) {
		    					dialog.cancel();
		    					onBackPressed();
		    				}
		    			})
		    			.show();
		    		break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/yp/detail");
		
		// Navi Panel
		navi_title = (TextView) findViewById(R.id.navi_title);
		navi_title.setText("상세 정보");
		navi_logo = (ImageButton) findViewById(R.id.navi_logo);
		navi_logo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		myContext = getParent();
		thisContext = this;
		
		// get parameter from intent
		int ypl_id = getIntent().getExtras().getInt("id");
		String branch = getIntent().getExtras().getString("branch");
		
		// get dialog items
		this.smsopts = getResources().getStringArray(R.array.shareopt);
		this.picopts = getResources().getStringArray(R.array.photoopt);
		this.updateOpts = getResources().getStringArray(R.array.updateopt);
		
		// create image manager instance
		dm = new DrawableManager();
		
		// create location manager
		// location manager instance
		manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// The criteria ask for a low-power provider without altitude or bearing, with cost
		// allowed; enabledOnly true restricts the choice to enabled providers.
		provider = manager.getBestProvider(criteria, true);
				
		// create shop
		shop = new Shop(getParent());
		
		// Id and branch must be set before LoadData runs, since shop.Load works from them.
		shop.setId(ypl_id);
		shop.setBranch(branch);
		
		// getCount reads the shop's media count, so the gallery stays empty until the load
		// finishes and setInfo calls notifyDataSetChanged.
		galleryAdapter = new GalleryAdapter(this); 
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery
				.setAdapter(galleryAdapter);

		// An alpha of 1.0 draws unselected neighbouring photos fully opaque.
		gallery.setUnselectedAlpha(1.0f);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// The page label is one-based: position 2 of 5 photos shows "3/5".
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            ((TextView)findViewById(R.id.gallerypage)).setText(Integer.toString(position+1) + "/" + Integer.toString(shop.getMultimediaCount()));
	            ((TextView)findViewById(R.id.photodesc)).setText(shop.getMultimediaDesc(position));
	            
	            ImageView img = (ImageView)view.findViewById(R.id.gallery_img);
	            // A null drawable means the image has not arrived yet, because GalleryAdapter
	            // clears it before fetching; a spinner placeholder rotates about its centre once
	            // every 700 ms, without end.
	            if (img.getDrawable()==null) {
	            
		            Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		            animation.setRepeatCount(Animation.INFINITE);
		            animation.setInterpolator(new LinearInterpolator());
		            animation.setDuration(700);
		            animation.setFillAfter(true);
		            img.setScaleType(ImageView.ScaleType.CENTER);
		            img.setImageResource(R.drawable.imgloading);
		            img.startAnimation(animation);
	            }
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});		
		
		LoadData();
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// GPS state
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Both GPS and network fixes go to this listener, at most every 3000 ms or after 50 m
			// of movement, and only from providers that are enabled when the screen resumes.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 50, this);
		}
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 50, this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Remove the GPS listener
		manager.removeUpdates(this);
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

	public void updateWithNewLocation(Location location) {
		// A new fix replaces the stored one only when Lib.isBetterLocation prefers it over the
		// current value.
		if (location!=null && Lib.isBetterLocation(location, _location)) {

			_location = location;

		}

	}	
	
	public void LoadData() {
		
		// An indeterminate dialog on the parent activity; mHandler dismisses it when the result
		// message arrives.
		progress = ProgressDialog.show(getParent(), "", "Loading. Please wait...", true);		
		isLoading = true;
		
		thread = new Thread() {

			@Override
			public void run() {
				
				long startTime = new Date().getTime();
								
				// 5초 타임아웃
				while (_location==null && new Date().getTime() - startTime <= 5000 && !isInterrupted()) {
					
					try {
						
						Thread.sleep(500);
						
					} catch (InterruptedException e) {
						
						// An interrupt during the sleep ends the thread with no load and nothing
						// posted.
						return;
					}
				}
				
				if (!isInterrupted()) {
				
					// after the 5 sec timeout, _location may still be null
					isLoaded = shop.Load(Detail.this, _location);	
					// Posting to the handler moves the view updates onto the UI thread.
					mHandler.post(mUpdateResults);
					isLoading = false;

				}
			}

		};

		thread.start();		
		
	}
	
	/**
	 * Called only for MSG_LOAD_OK; it copies the loaded shop into the views, so a retry or an
	 * upload reload refreshes them again.
	 */
	private void setInfo() {
		
		// 트래킹 포인트 설정하기
		tracker.trackEvent(
				    "/yp/detail",  		// 보통 만지는 페이지를 표시합니다.
				    "show",  			// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    // 만지는 아이템의 레이블 (예, Image file name)
				    -1);       
		
		// Kname
		TextView _kname = (TextView) findViewById(R.id.kname);
		_kname.setText(shop.getKname());
		// Ename
		TextView _ename = (TextView) findViewById(R.id.ename);
		_ename.setText(shop.getEname());

		// scrap
		ImageView scrap_img = (ImageView) findViewById(R.id.btnScrap);
		if (shop.getIsScrap())
			scrap_img.setImageResource(R.drawable.icon_scrap_on);
		else
			scrap_img.setImageResource(R.drawable.icon_scrap_off);
		
		// Pic
		ImageView _pic = (ImageView) findViewById(R.id.pic);
		// The main photo is fetched off the UI thread, with list_noimg shown as the placeholder
		// and CENTER_CROP scaling.
		dm.fetchDrawableOnThread(
				shop.getPicUrl(), 
				_pic, 
				getResources().getDrawable(R.drawable.list_noimg), 
				ImageView.ScaleType.CENTER_CROP);

		// Point
		ImageView _point_img = (ImageView) findViewById(R.id.point_img);
		_point_img.setImageResource(shop.getPointImg());
		
		TextView _point_cnt = (TextView) findViewById(R.id.point_cnt);
		// A rating of 4.5 with 12 raters shows "4.5점 (12명)".
		_point_cnt.setText(Double.toString(shop.getPoint())+"점 ("+Integer.toString(shop.getPointCnt())+"명)");
		
		// Address
		TextView _address = (TextView) findViewById(R.id.address);
		_address.setText(shop.getAddress2Line());
		
		// distance
		String distance;
		// Distance is shown only when positive: 1.2 shows "1.2 mi", and 0 leaves the label empty.
		if (shop.getDistance()>0) distance = Double.toString(shop.getDistance()) + " mi";
		else distance = "";
		TextView _distance = (TextView) findViewById(R.id.distance);
		_distance.setText(distance);
		
		// Phone
		TextView _phone = (TextView) findViewById(R.id.phone);
		_phone.setText(shop.getPhoneString());
		
		// order now
		ImageButton btnOrderNow = (ImageButton) findViewById(R.id.btn_order_now);
		// The button is only ever made visible here; otherwise it keeps the visibility set in the
		// layout.
		if (!shop.getOrderNowLink().equals("")) btnOrderNow.setVisibility(View.VISIBLE);
		
		// sale
		TextView _saleTitle = (TextView) findViewById(R.id.txtSale);
		TextView _saleDetail = (TextView) findViewById(R.id.txtSaleDesc);
		// An empty sale title shows the nosale string in dark grey and hides the description.
		if (!shop.getSaleTitle().equals("")) {
			_saleTitle.setText(shop.getSaleTitle().trim());
			_saleDetail.setText(shop.getSaleDesc().trim());
		} else {
			_saleTitle.setText(R.string.nosale);
			_saleDetail.setVisibility(View.GONE);
			_saleTitle.setTextColor(Color.DKGRAY);
		}
		
		// Detail
		TextView _detail = (TextView) findViewById(R.id.txtDetail);
		_detail.setText(shop.getDetail());
		
		// jbonus
        LinearLayout frameJbonus = (LinearLayout) findViewById(R.id.frameJbonus);
        // The frame is shown only when the flag is exactly "Y".
        if (shop.getJbonus_isjoin().equals("Y")) {
        	TextView txtJbonus = (TextView) findViewById(R.id.txtJbonus);
        	txtJbonus.setText(shop.getJbonus_desc());
        	frameJbonus.setVisibility(View.VISIBLE);
        }
		
		Button homepage = (Button) findViewById(R.id.btnHomePage);
		// The button text holds the link itself; btnOnClick reads it back and skips "N/A".
		homepage.setText(shop.getHomepage());
		
		Button email = (Button) findViewById(R.id.btnEmail);
		email.setText(shop.getEmail());
		
		Button movieLink = (Button) findViewById(R.id.btnMovie);
		movieLink.setText(shop.getMovieLink());
		
        // The gallery frame is shown only when the shop has media; the refresh, the first
        // selection and a page label starting at "1/N" follow.
        if (galleryAdapter.getCount()>0) {
        	((FrameLayout) findViewById(R.id.frameGallery)).setVisibility(View.VISIBLE);
        	galleryAdapter.notifyDataSetChanged();
        	gallery.setSelection(0);
            ((TextView)findViewById(R.id.gallerypage)).setText("1/" + Integer.toString(shop.getMultimediaCount()));
            ((TextView)findViewById(R.id.photodesc)).setText(shop.getMultimediaDesc(0));        	
        } else {
        	((FrameLayout) findViewById(R.id.frameGallery)).setVisibility(View.GONE);
        }
		
		// Save state to recent
		shop.SaveToRecent();
		
	}
	
	/**
	 * Compares the tapped view by identity with each button looked up by id, and the first match
	 * wins; most branches log an analytics event labelled with getKname before acting.
	 */
	public void btnOnClick (View target) {
		
		// order now
		if (target == findViewById(R.id.btn_order_now)) {
			
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"order_now",  				// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);       		

			Lib.goURL((Activity)myContext, shop.getOrderNowLink());			
			
		// navigator
		} else if (target == findViewById(R.id.btnNavigator)) {
			
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"navigator",  				// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);
			
			try {
	            // Tries the navigation intent with the shop's lat,lng first; if starting it
	            // throws, for example when no app handles it, a maps web URL is opened with the
	            // encoded address as destination.
	            Intent navIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+Double.toString(shop.getLat())
                    +","+Double.toString(shop.getLng())));
	            startActivity( navIntent );			
				
			} catch(Exception e1) {
				
	            Intent intent = new Intent(
	                    android.content.Intent.ACTION_VIEW, 
	                    Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(shop.getAddress())));
				startActivity( intent );				
			}			
			
		// call
		} else if (target == findViewById(R.id.btnCall)) {
			
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"call",  					// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);
			
            // Dashes are removed and a leading 1 is added, so "123-456-7890" becomes
            // "tel:11234567890"; ACTION_DIAL only opens the dialer and places no call.
            Uri number = Uri.parse("tel:1" + shop.getPhone().replace("-","").trim());
            Intent intent =new Intent(Intent.ACTION_DIAL, number);
            startActivity(intent);
            
		// map
		} else if (target == findViewById(R.id.btnMap)) {
			
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"map",  					// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);
			
			Intent in = new Intent(getParent(), MapActivity.class);
			in.putExtra("LAT", shop.getLat());
			// The map opens as a child of the tab group, with the coordinates passed as LAT and
			// LNG extras.
			in.putExtra("LNG", shop.getLng());
			((TabGroupActivity)getParent()).startChildActivity("Map", in);
			
		// sms
		} else if (target == findViewById(R.id.btnSMS)) {
        	
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"sms",  					// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setTitle(R.string.selectsms);
			builder.setSingleChoiceItems(smsopts, -1, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    	final String msg;
			    	// Choice 0 builds the message from getKname and any other choice from
			    	// getEname, each followed by the address and phone.
			    	if (item==0) {
			    		msg = shop.getKname() + ". " + shop.getAddress() + ". " + shop.getPhoneString();
			    	} else {
			    		msg = shop.getEname() + ". " + shop.getAddress() + ". " + shop.getPhoneString();
			    	}

			    	dialog.dismiss();
			    	
		        	Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("sms_body", msg); 
					// The sms_body extra with this MIME type opens the messaging app with the text
					// prefilled.
					it.setType("vnd.android-dir/mms-sms");
					startActivity(it);
			    }
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		// bookmark
		} else if (target == findViewById(R.id.btnScrap)) {
			
			tracker.trackEvent(
					"/yp/detail",  				// 보통 만지는 페이지를 표시합니다.
					"scrap",  					// 만지는 이벤트를 표시합니다. (e.g., Buy)
				    shop.getKname(),    		// 만지는 아이템의 레이블 (예, Image file name)
				    -1);

			ImageView scrap_img = (ImageView) findViewById(R.id.btnScrap);

			// The result picks the icon and toast: true shows the on icon and the added message,
			// and false shows the off icon and the removed message.
			boolean result = shop.SaveToFavorite();			
			
			if(result) {
				scrap_img.setImageResource(R.drawable.icon_scrap_on);
				Toast.makeText(this, R.string.bookmark_add, Toast.LENGTH_SHORT).show();
			} else {
				scrap_img.setImageResource(R.drawable.icon_scrap_off);
				Toast.makeText(this, R.string.bookmark_remove, Toast.LENGTH_SHORT).show();
			}		
			
		// share pictures
		} else if (target == findViewById(R.id.btnTakePicture)) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setTitle(R.string.photo_upload);
			builder.setSingleChoiceItems(picopts, -1, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    	final String mode;
			    	// Choice 0 opens Photo in SELECT mode and any other choice in TAKE mode, with
			    	// branch and id passed along for the upload.
			    	if (item==0) {
			    		mode = "SELECT";
			    	} else {
			    		mode = "TAKE";
			    	}

			    	dialog.dismiss();
			    	
			    	Intent in = new Intent(myContext, Photo.class);
				    in.putExtra("BRANCH", shop.getBranch());
				    in.putExtra("ID", shop.getId());
				    in.putExtra("MODE", mode);
			    	((TabGroupActivity)getParent()).startChildActivity("PhotoTake", in);
			    }
			});
			
			AlertDialog alert = builder.create();
			alert.show();	
		
		// modify mistaken place	
		} else if (target == findViewById(R.id.btnInfoMod)) {

	        
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
	    	builder.setTitle("선택");
	    	builder.setSingleChoiceItems(updateOpts, -1, new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int item) {
	    	        
	    	    	// The body is prefilled with shop details and the device's number from
	    	    	// Lib.getMyPhoneNumber; only the email choice uses it, and choice 0 opens the
	    	    	// registration page instead.
	    	    	String body = "업소명: " + shop.getKname() + "\n";
	    	    	body += "업소고유번호: " + shop.getId() + "\n";
	    	    	body += "업소전화번호: " + shop.getPhoneString() + "\n";
	    	    	body += "업소주소: " + shop.getAddress() + "\n";
	    	    	body += "신고자명: " + "\n";
	    	    	body += "신고자연락처: " + Lib.getMyPhoneNumber(myContext) + "\n";
	    	    	body += "사유: ";
	    	    	
	    	    	if (item==0) {
	    	    		Lib.goURL((Activity)myContext, "http://yp.publisher.example/introduce/reg.asp");
	    	    	} else {
	    	    		Lib.SendEmail((Activity)myContext, "", "yp@publisher.example", "[업소 폐업 신고] " + shop.getKname(), body);
	    	    	}
	    	    	
	    	        dialog.dismiss();
	    	    }
	    	});
	    	
	    	AlertDialog alert = builder.create();
	    	alert.show();	
		}
		
		// event register
		else if (target == findViewById(R.id.btnEventRegister)) {
			
			
        	
        	// An email template with blank event fields for the user to complete.
        	String body = "업소명: " + shop.getKname() + "\n";
        	body += "업소고유번호: " + shop.getId() + "\n";
        	body += "업소전화번호: " + shop.getPhoneString() + "\n";
        	body += "업소주소: " + shop.getAddress() + "\n\n";
        	body += "이벤트기간: ~ \n";
        	body += "이벤트제목: \n";
        	body += "이벤트내용: \n";
			
			Lib.SendEmail((Activity)myContext, "", "yp@publisher.example", "[이벤트 등록 요청] " + shop.getKname(), body);
		}
		
		// homepage
		else if (target == findViewById(R.id.btnHomePage)) {
			
			// "N/A" means the shop has no homepage, so the tap does nothing and nothing is logged.
			if (!"N/A".equals(((Button)target).getText().toString())) {
			
				tracker.trackEvent(
						"/yp/detail",  			// 보통 만지는 페이지를 표시합니다.
						"website",  			// 만지는 이벤트를 표시합니다. (e.g., Buy)
					    shop.getKname(),    	// 만지는 아이템의 레이블 (예, Image file name)
					    -1);
				
				Lib.goURL((Activity)myContext, ((Button)target).getText().toString());
			}
			
		}
		
		// email
		else if (target == findViewById(R.id.btnEmail)) {
			
			if (!"N/A".equals(((Button)target).getText().toString())) {

				tracker.trackEvent(
						"/yp/detail",  			// 보통 만지는 페이지를 표시합니다.
						"email",  				// 만지는 이벤트를 표시합니다. (e.g., Buy)
					    shop.getKname(),    	// 만지는 아이템의 레이블 (예, Image file name)
					    -1);
				
				Lib.SendEmail((Activity)myContext, "", ((Button)target).getText().toString(), "", "");
			}			
		}
		
		// movie
		else if (target == findViewById(R.id.btnMovie)) {
			
			if (!"N/A".equals(((Button)target).getText().toString())) {

				tracker.trackEvent(
						"/yp/detail",  			// 보통 만지는 페이지를 표시합니다.
						"movie",  				// 만지는 이벤트를 표시합니다. (e.g., Buy)
					    shop.getKname(),    	// 만지는 아이템의 레이블 (예, Image file name)
					    -1);
				
				Lib.goURL((Activity)myContext, ((Button)target).getText().toString());
			}			
		}
		
	}	
	
    /**
     * Only UPLOAD_RESULT with RESULT_OK triggers a reload; any other code or result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	switch (requestCode) {

    		case UPLOAD_RESULT :
    			if (resultCode==RESULT_OK) {
    				// 정상처리
    				LoadData();
    			}
    			break;
    	}
    }
    
    /**
     * Serves one view per media item of the shop; item and id are both the position.
     */
    public class GalleryAdapter extends BaseAdapter {
    	
    	 private Context myContext;
    	
        public GalleryAdapter(Context c) {
            myContext = c;
        }

        public int getCount() {
            return shop.getMultimediaCount();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row;
			
			// A recycled row is reused as is; otherwise row_gallery is inflated through the
			// activity's inflater.
			if (convertView == null) {

				LayoutInflater inflater = ((Activity) myContext).getLayoutInflater();
				row = inflater.inflate(R.layout.row_gallery, null);

			} else {
				row = convertView;
			}

			// FILL_PARENT in both directions makes each photo take up the whole gallery.
			row.setLayoutParams(new Gallery.LayoutParams(
	            Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));		
			ImageView img = (ImageView)row.findViewById(R.id.gallery_img);
			// Clearing the image stops a recycled row from showing the previous photo, and leaves
			// the null drawable that onItemSelected checks for.
			img.setImageDrawable(null);
			
			final String url = shop.getMultimedia(position);
			
			try {
				// No placeholder is given and FIT_CENTER is used; any exception thrown while
				// starting the fetch is ignored, and the image stays empty.
				dm.fetchDrawableOnThread(shop.getMultimedia(position), img, null, ImageView.ScaleType.FIT_CENTER);
			} catch(Exception e) {

			}
			
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				      try { 
				            String newUrl = url;

				            // thumbnail links carry the original image in the "url=" parameter
				            if(newUrl.startsWith("http://thumb.")){
				                newUrl = url.substring(url.lastIndexOf("url=")+4);
				            }   

				        	// The zoom view is started from this activity, with the decoded
				        	// address passed as the "url" extra.
				        	Intent in = new Intent(getParent(), PhotoZoomView.class);
					    	in.putExtra("url", URLDecoder.decode(newUrl, "UTF-8"));
						    startActivity(in);
				    
				      } catch (UnsupportedEncodingException e) {
				            e.printStackTrace(); }
				}
			});
			
			return row;
		}        

    }
	
}
