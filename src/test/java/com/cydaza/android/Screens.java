package com.cydaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the older version's screens under Robolectric as on a device: a tab group's children see
 * their group as parent and leave it when they finish, and tests wait for the app's own threads.
 * Their tests extend it: each runs with the backend replacement started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class Screens {
	private static final List<Activity> children = new ArrayList<Activity>();
	protected Backend server;

	@Before
	public void startServer() {
		server = start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The backend replacement started, with the tab groups' host (the start host uses it too). */
	public static Backend start() {
		// The SDK-sandbox check of an activity start asks a package manager call Robolectric lacks;
		// the app starts no sandboxed activity.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		children.clear();
		// Robolectric's getParent() answers its own field: hand it the parent LocalActivityManager gave.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, Bundle state) {
				Activity parent = ReflectionHelpers.getField(a, "mParent");
				if (parent != null) {
					shadowOf(a).setParent(parent);
					children.add(a);
				}
			}
			public void onActivityCreated(Activity a, Bundle state) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle state) {}
			public void onActivityDestroyed(Activity a) {
				children.remove(a);
			}
		});
		return Backend.start();
	}

	/** The list's row at the position, as its adapter makes it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The directory tab with its home loaded: gold buttons with their images, and a location fix
	 * in Koreatown, Los Angeles.
	 */
	static YpGroup home() throws InterruptedException {
		YpGroup group = open(YpGroup.class, new Intent());
		Main main = front(group);
		locate(main, 34.0622, -118.3);
		until(() -> ((ImageButton) main.findViewById(R.id.btnCategory8)).getDrawable() instanceof StateListDrawable
				&& !Lib.getPref(main, "current_lat", "0").equals("0"));
		return group;
	}

	/** A listing's detail opened in the directory tab, loaded. */
	static Detail detail(YpGroup group, String branch, int id) throws InterruptedException {
		group.startChildActivity("ShopDetail", new Intent(group, Detail.class).putExtra("id", id).putExtra("branch", branch));
		return loaded(front(group));
	}

	/** The detail in front, once it found where it is and showed its listing. */
	static Detail loaded(Detail detail) throws InterruptedException {
		locate(detail, 34.0622, -118.3);
		until(() -> ((TextView) detail.findViewById(R.id.kname)).getText().length() > 0);
		return detail;
	}

	/** The screen in front of a tab group. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T front(Activity group) {
		return (T) ((TabGroupActivity) group).getLocalActivityManager().getCurrentActivity();
	}

	/** The screen the activity last started, opened as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return (T) open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Hands the finished screen's result back to the one that started it for a result. */
	static void back(Activity caller, Activity finished) {
		ShadowActivity s = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** A location fix arrives at the context's location manager (each context has its own here). */
	static void locate(Context context, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/**
	 * Runs the main looper, letting the app's threads and the server work, until the condition
	 * holds; fails after 15 s. A tab group's child that finished leaves the group (Robolectric's
	 * finish() only marks it).
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Activity child : new ArrayList<Activity>(children)) {
				if (child.isFinishing() && children.remove(child)) child.getParent().finishFromChild(child);
			}
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
		}
	}
}
