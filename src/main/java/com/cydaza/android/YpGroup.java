/*
 * Hosts a tab's stack of child screens, starting with Main, and passes successful activity results
 * to whichever child is currently shown.
 */
package com.cydaza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class YpGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("Main", new Intent(this, Main.class));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==Activity.RESULT_OK) {
			// The request code decides the cast, so the current child must be the activity that
			// made that request, otherwise the cast throws ClassCastException; unknown codes and
			// results other than RESULT_OK are dropped.
			if (requestCode == Photo.SELECT_PICTURE || requestCode == Photo.CAPTURE_PICTURE) {
				Photo activity = (Photo)getLocalActivityManager().getCurrentActivity();
				activity.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == Detail.UPLOAD_RESULT) {
				Detail activity = (Detail)getLocalActivityManager().getCurrentActivity();
				activity.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == Main.SEARCH_RESULT) {
				Main activity = (Main)getLocalActivityManager().getCurrentActivity();
				activity.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == Search.SEARCH_RESULT) {
				Search activity = (Search)getLocalActivityManager().getCurrentActivity();
				activity.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
