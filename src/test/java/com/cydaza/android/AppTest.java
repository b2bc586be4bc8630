package com.cydaza.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.yp.detail.YPPhotoChangeNotifyController;
import com.cydaza.android.foundation.util.SingletonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/**
 * Base of the app's tests: a fresh process with the backend replacement running, the app started as
 * Android starts it, and waits for what the screens show while the main looper and background threads run.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {FileImageDecoderShadow.class, PostedFilterShadow.class})
public abstract class AppTest {

    /** The app's singletons, emptied before each test as in a new process. */
    private static final String[] SINGLETONS = {"feature.login.SessionManager", "feature.login.LoginController",
            "feature.home.BadgeController", "feature.home.VersionCheckController", "feature.home.SplashBannerController",
            "feature.messaging.GcmTokenController", "feature.messaging.NotificationSettingController",
            "feature.yp.favorite.YPFavoriteStore", "feature.yp.recent.YPRecentlyViewedStore",
            "feature.yp.review.YPReviewListMoreController", "deprecated.network.HttpRequestQueue"};

    protected Backend backend;
    protected Application app;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** Empties the app's singletons as in a new process; what the app saved (preferences) stays. */
    protected void newProcess() throws Exception {
        for (String name : SINGLETONS) setStatic(Class.forName("com.cydaza.android." + name), null);
        // the location session too, for this test's application
        Class<?> locations = Class.forName("com.cydaza.android.feature.location.CurrentLocationController");
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<?> make = locations.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        instance.set(locations.getField("Companion").get(null), make.newInstance(app));
        // and the photo-change listeners, which earlier tests' screens still hold, and FileProvider's folders
        Field listeners = YPPhotoChangeNotifyController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(YPPhotoChangeNotifyController.getInstance())).clear();
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Saves the server's city at that index as the one chosen on an earlier run (-1: a first run, none saved). */
    protected void saveCity(int index) throws Exception {
        if (index >= 0) {
            app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit()
                    .putString("near_city_v4", new Gson().toJson(backend.store.cities.get(index))).commit();
        }
        setStatic(NearbyCityController.class, new NearbyCityController());
    }

    /** Signs the member in as an earlier run left it: the session SessionManager keeps in preferences. */
    protected void signIn(String id) {
        Store.Member member = backend.store.member(id);
        JsonObject session = new JsonObject();
        session.addProperty("result_code", 1);
        session.addProperty("userid", member.userid);
        session.addProperty("name", member.name);
        app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit().putString("Session", session.toString()).commit();
    }

    /** Starts HomeActivity through its launcher intent, location allowed, with the city at that index saved. */
    protected HomeActivity launch(int city) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        saveCity(city);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, HomeActivity.class));
        controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        idle();
        return controller.get();
    }

    /** The fragment on top of HomeActivity's stack. */
    protected static Fragment top(HomeActivity activity) {
        Fragment stack = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        FragmentManager fm = stack.getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        return fm.findFragmentByTag(count == 0 ? "baseFragment" : fm.getBackStackEntryAt(count - 1).getName());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background threads run until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 10000) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the view shows a text view with that text, scrolling its lists to it; returns that view. */
    protected static TextView waitForText(View root, String text) {
        TextView[] found = new TextView[1];
        waitFor("\"" + text + "\"", () -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    /** The shown text view with that text, scrolling the lists in the view to it, or null. */
    protected static TextView findText(View view, String text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // rows off the screen are laid out only when scrolled to
            RecyclerView list = (RecyclerView) view;
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView found = findText(list.getChildAt(i), text);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /** Draws frames while the clock runs, so that animations such as the drawer's slide end: Robolectric draws none itself. */
    protected static void drawFrames(Activity activity) {
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The list row that holds the view. */
    protected static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Clicks the list row that holds the view. */
    protected static void clickRow(View inRow) {
        row(inRow).performClick();
        idle();
    }

    /** The device reports this location (SmartLocation falls back to the LocationManager). */
    protected void locate(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor("the location", () -> CurrentLocationController.Companion.getInstance(app).hasValidLocation());
    }

    private static void setStatic(Class<?> type, Object value) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, value);
            }
        }
    }
}
