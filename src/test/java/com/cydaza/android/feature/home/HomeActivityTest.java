package com.cydaza.android.feature.home;

import static org.junit.Assert.assertTrue;

import com.cydaza.android.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

public class HomeActivityTest extends AppTest {

    @Test
    public void launcherShowsTheHomeFeedOfTheSavedCity() throws Exception {
        Store.City city = backend.store.cities.get(1);
        JsonObject home = backend.store.home.get(String.valueOf(city.idx));
        HomeActivity activity = launch(1);

        assertTrue(top(activity) instanceof HomeFragment);
        waitForText(top(activity).getView(), city.branch);
        waitForText(top(activity).getView(), home.getAsJsonArray("ask").get(0).getAsJsonObject().get("title").getAsString());
        waitForText(top(activity).getView(), home.getAsJsonObject("link1").get("name").getAsString());
    }
}
