/*
 * Loads images from URLs into Drawables and caches them in a map of soft references keyed by URL
 * string, so the garbage collector may drop cached images under memory pressure and a later
 * request reloads them. fetchDrawable works synchronously on the calling thread.
 * fetchDrawableOnThread answers from the cache at once, or starts a loader thread that calls
 * fetchDrawable and passes the result back through a Handler on the calling thread. The
 * ImageView's tag holds its current loader thread, and a result is applied only while the tag
 * still names that thread.
 */
package com.cydaza.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DrawableManager {
	// Loader threads and the UI thread use it at once, so every access is synchronized.
	private final Map<String, SoftReference<Drawable>> drawableMap;
	Animation rotateAnimation;
	public DrawableManager() {
		drawableMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		// One shared spin, 0 to 360 degrees about the view's centre, 700 ms per turn at constant
		// speed and repeated without end; it runs on any view that is waiting for a load.
		rotateAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(700);
		rotateAnimation.setFillAfter(true);		
	}
	/**
	 * Returns noImage only for a null or empty URL. An exception from the request or stream is
	 * swallowed, nothing is cached, and the result may be null.
	 */
	public Drawable fetchDrawable(String urlString, Drawable noImage) {
	    Drawable drawable = null;
	    if(urlString!=null && (urlString==null || !urlString.equals(""))){
		    SoftReference<Drawable> drawableRef = drawableMap.get(urlString);
		    if (drawableRef != null) {
		        drawable = drawableRef.get();
		        if (drawable != null) {
		            return drawable;
		        }
		        // Reference has expired so remove the key from drawableMap
		        drawableMap.remove(urlString);
		    }
		    try {
		        InputStream is = fetch(urlString);
		        drawable = Drawable.createFromStream(is, "src");
		        is.close();
		        // A decode that yields null is still cached; its reference reads as null, so the
		        // next call removes the entry and fetches again.
		        drawableRef = new SoftReference<Drawable>(drawable);
		        drawableMap.put(urlString, drawableRef);
		        drawable = drawableRef.get();
		    } catch (MalformedURLException e) {
		    } catch (IOException e) {
		    }
	    } else {
	    	drawable = noImage;	    	
	    }
	    return drawable;
	}
	
	/**
	 * Must be called on a thread with a Looper, normally the UI thread, because the Handler below
	 * binds to the calling thread.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final Drawable noImage, final ScaleType scType) {
		if(urlString!=null && (urlString==null || !urlString.equals(""))){
		    SoftReference<Drawable> drawableRef = drawableMap.get(urlString);
		    if (drawableRef != null) {
		        Drawable drawable = drawableRef.get();
		        if (drawable != null) {
		        	imageView.setAnimation(null);
		        	imageView.setTag(null);
		        	imageView.setScaleType(scType);
		    		imageView.setImageDrawable(drawableRef.get());
		            return;
		        }
		        // Reference has expired so remove the key from drawableMap
		        drawableMap.remove(urlString);
		        
		    }
	    	// When noImage is null no spinner is shown, and a failed load then sets a null
	    	// drawable.
	    	if(noImage!=null){
	    		imageView.setScaleType(ScaleType.CENTER);
	    		imageView.setImageResource(R.drawable.imgloading);
	    		imageView.startAnimation(rotateAnimation);
	    	} 
		    // Interrupts the view's previous loader; its result would be dropped anyway by the tag
		    // check in handleMessage.
		    if(imageView.getTag()!=null) ((Thread)imageView.getTag()).interrupt();
			// A one-element array lets the Handler, which is built before the thread exists, read
			// the thread assigned below.
			final Thread[] loader = new Thread[1];
			final Handler handler = new Handler() {
			    @Override
			    public void handleMessage(Message message) {
			    	// A view given another URL since this load began holds another thread, or none:
			    	// this load's image is not shown there.
			    	if(imageView.getTag()!=loader[0]) return;
			    	imageView.setTag(null);
			    	imageView.setAnimation(null);
			    	if(message.obj!=null) {
			    		imageView.setScaleType(scType);
			    		imageView.setImageDrawable((Drawable) message.obj);
			    	} else {	    		
			    		imageView.setScaleType(ScaleType.CENTER);
			    		imageView.setImageDrawable(noImage);
		    		}			    		
			    }
			};
			
		    Thread thread = new Thread() {
	            @Override
	            public void run() {
	                // noImage is passed as null here, so a failed download arrives as a null obj
	                // and the handler falls back to noImage.
	                Drawable drawable = fetchDrawable(urlString, null);
	                Message message = handler.obtainMessage(1, drawable);
	                handler.sendMessage(message);
	            }
	        };
	        loader[0] = thread;
	        imageView.setTag(thread);
	        thread.start();
		} else {
    		imageView.setTag(null);
    		imageView.setScaleType(scType);
    		imageView.setImageDrawable(noImage);
    		imageView.clearAnimation();
	    }	
	}
	
	private InputStream fetch(String urlString) throws MalformedURLException, IOException {
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(urlString);
	    HttpResponse response = httpClient.execute(request);
	    return response.getEntity().getContent();
	}
}
