package com.cydaza.android.feature.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cydaza.android.AppTestRunner;
import com.cydaza.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherShowsTheHomeFeedOfTheSavedCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the city chosen on an earlier run, saved where the app keeps it
        Store.City city = backend.store.cities.get(1);
        app.getSharedPreferences("yellowpage", Context.MODE_PRIVATE).edit()
                .putString("near_city_v4", new Gson().toJson(city)).commit();
        JsonObject home = backend.store.home.get(String.valueOf(city.idx));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, HomeActivity.class));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        Fragment stack = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        Fragment top = stack.getChildFragmentManager().findFragmentByTag("baseFragment");
        assertTrue(top instanceof HomeFragment);
        assertTrue(waitUntilShown(top, city.branch));
        assertTrue(waitUntilShown(top, home.getAsJsonArray("ask").get(0).getAsJsonObject().get("title").getAsString()));
        assertTrue(waitUntilShown(top, home.getAsJsonObject("link1").get("name").getAsString()));
    }

    /** Lets the main looper and Volley's threads run until the screen shows the text (10 s at most). */
    private static boolean waitUntilShown(Fragment fragment, String text) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 10000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (contains(fragment.getView(), text)) return true;
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            // rows below the screen are laid out only when scrolled to
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                if (contains(list, text)) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
