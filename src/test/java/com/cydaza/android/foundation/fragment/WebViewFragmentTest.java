/*
 * Opens the home screen and, for three entries built from the seed data the backend holds under
 * home key 1, checks the web page that each one opens on top: a link row, a news item inside a
 * ViewPager, and the news list's more button. For each page it checks the title, the home url and
 * the url its web view last loaded.
 */
package com.cydaza.android.foundation.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class WebViewFragmentTest extends AppTest {

    /** The page on top shows the title and loads the url in its web view, with that home url. */
    private void assertPage(HomeActivity activity, String title, String homeUrl, String url) {
        WebViewFragment page = (WebViewFragment) top(activity);
        waitForText(page.getView(), title);
        assertEquals(homeUrl, page.homeUrl());
        assertEquals(url, shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Each check backs out of the page because the later steps look for their rows in the same
        // feed view.
        activity.onBackPressed();
        idle();
    }

    @Test
    public void webPagesShowTheirTitleAndLoadTheirUrl() throws Exception {
        JsonObject home = backend.store.home.get("1");
        HomeActivity activity = launch(0);
        View feed = top(activity).getView();
        String newsHome = app.getString(R.string.url_news_home), newsTitle = app.getString(R.string.title_news);

        JsonObject link = home.getAsJsonObject("link1");
        clickRow(waitForText(feed, link.get("name").getAsString()));
        // A link row opens its own link, so that link is both the home url and the loaded url.
        assertPage(activity, link.get("name").getAsString(), link.get("link").getAsString(), link.get("link").getAsString());

        JsonObject news = home.getAsJsonArray("news").get(0).getAsJsonObject();
        View page = waitForText(feed, news.get("title").getAsString());
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        page.performClick();
        idle();
        assertPage(activity, newsTitle, newsHome, news.get("link").getAsString());

        RecyclerView list = feed.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMore).performClick();
        idle();
        // The more button opens the news home itself, so the home url is also the loaded url.
        assertPage(activity, newsTitle, newsHome, newsHome);
    }
}
