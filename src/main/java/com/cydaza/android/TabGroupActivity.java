package com.cydaza.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's screen stack: each child activity is started under an id and shown in place of the
 * one before; a child that finishes (or Back) shows the previous one again, and the last one
 * finishes the group. Starting an id that is already on the stack starts it anew on top.
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> ids = new ArrayList<String>();

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			ids.remove(id);
			ids.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int last = ids.size() - 1;
		if (last < 1) {
			finish();
			return;
		}
		manager.destroyActivity(ids.remove(last), true);
		String id = ids.get(last - 1);
		Intent intent = manager.getActivity(id).getIntent();
		// shown again as it was, not started anew
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setContentView(manager.startActivity(id, intent).getDecorView());
	}

	@Override
	public void onBackPressed() {
		if (ids.size() > 1) {
			finishFromChild(getLocalActivityManager().getActivity(ids.get(ids.size() - 1)));
		} else {
			super.onBackPressed();
		}
	}
}
