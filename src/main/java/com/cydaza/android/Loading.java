/*
 * Splash activity that asks an ad server for a short text response on a background thread. Back on
 * the UI thread, it either shows the ad image for three seconds or goes straight to MainTab. The
 * response travels from the thread through mHandler to showAd. moveToMain is the single exit: it
 * cancels pending delayed runs and is guarded by isFinishing, so Back, a tap, a failed image and
 * the timer cannot start MainTab twice.
 */
package com.cydaza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

@SuppressLint("HandlerLeak")
public class Loading extends Activity {
	
	private String adUrl;
    private Thread thread;	
    private Handler handler;
    private ProgressBar progress;
    private String adLink = "";
    AQuery aq;
    private ImageView imgLoading;
    private Runnable runnableADLoader;
    private Runnable runnable;
    /**
     * Milliseconds the ad stays on screen before moveToMain runs.
     */
    final int welcomeScreenDisplay = 3000;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);        
        
        aq = new AQuery(this);
        imgLoading = (ImageView)findViewById(R.id.imgLoading);
        progress = (ProgressBar) findViewById(R.id.progress);        
        handler = new Handler();                
        startLoad();
    }
    
    @Override
    public void onBackPressed() {
    	// Cancels pending switches so the timer does not open MainTab after Back.
    	if(runnableADLoader!=null) handler.removeCallbacks(runnableADLoader);
    	if(runnable!=null) handler.removeCallbacks(runnable);
    	finish();
    }
  
    protected void startLoad() {
		progress.setVisibility(ProgressBar.VISIBLE);
		thread = new Thread() {
			@Override
			public void run() {
				// Any exception yields an empty string, which leaves adUrl null, so showAd moves
				// straight on.
				String url = getAdURL();					
				// The response is expected as two lines: the image URL, then the click link (an ad
				// of one line has no link).
				if(!url.equals("")){
					adUrl = url.split("\n")[0];
					adLink = url.split("\n").length > 1 ? url.split("\n")[1] : "";
				}else adLink = "";
				// Posting to mHandler, which is created on the UI thread, moves the result back
				// there before showAd touches any views.
				mHandler.post(mUpdateResults);
			}
		};
		thread.start();
	}
	
    public String getAdURL(){
    	String s = "";
    	try{
    		s = Lib.GetUrl("http://adtool.newsapp.example/app/?area=kyp_LOADING_A", "euc-kr").trim();
    	}catch(Exception e){
    		s = "";
    	}
    	return s;
    }
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };
    
    public void showAd(){    	
    	if(this.adUrl!=null && !this.adUrl.equals("")){
    		runnable = new Runnable() {
    	    	public void run() {
    	      	   moveToMain();
    	   	    }
    	   	};     		
    		aq.id(imgLoading).image(this.adUrl, true, true, 1024, 1024, new BitmapAjaxCallback() {
		        @Override
		        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        	// A negative status code marks a failed load, which skips the ad instead of
		        	// waiting.
		        	if(status.getCode()<0){
		        		moveToMain();
		        	}else{
			        	progress.setVisibility(View.GONE);
		        		iv.setImageBitmap(bm);
		        		handler.postDelayed(runnable, welcomeScreenDisplay);
		        	}
		        }
		    });
    	}else{
			moveToMain();
		}    	
    }
    
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		showAd();
    	}
    };
    /**
     * Only a tap on an ad that has a link reacts: MainTab opens, the link is opened through
     * Lib.goURL, and the splash finishes.
     */
    public void ImageClick(View target){
    	if(!this.adLink.equals("")){
			this.moveToMain();
			Lib.goURL(this, this.adLink);
			this.finish();
		}
    }
    /**
     * Removes pending delayed switches so a tap or Back cannot launch MainTab a second time. Once
     * the splash is leaving (Back, or a tap that already opened MainTab) it does nothing.
     */
    public void moveToMain(){
    	if(isFinishing()) return;
    	if(runnableADLoader!=null) handler.removeCallbacks(runnableADLoader);
		if(runnable!=null)  handler.removeCallbacks(runnable);
		Intent intent = new Intent(Loading.this, MainTab.class);
		startActivity(intent);    			
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
    }
}
