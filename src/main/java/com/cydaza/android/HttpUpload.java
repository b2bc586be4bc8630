/*
 * Background task that reports progress values 1 through 99, one per second, and returns 0; an
 * interrupt or other exception ends the loop early and still returns 0.
 */
package com.cydaza.android;

import android.os.AsyncTask;

public class HttpUpload extends AsyncTask<String, Long, Integer> {
	
	@Override
	protected Integer doInBackground(String ... unused) {							
		try {
			for ( long l = 1; l < 100; l++ ) {				
				publishProgress(l);								
				Thread.sleep( 1000 );				
			}					
		}
		catch ( Exception e ) {}
		return 0;
	}

	@Override
	protected void onProgressUpdate(Long ... progress ) {				
	}

	protected void onPostExecute(Long result) {
	}
	
	public void myPublishProgress(Long progress){
		publishProgress(progress);
	}
}
