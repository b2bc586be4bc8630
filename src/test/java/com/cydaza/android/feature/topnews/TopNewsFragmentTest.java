/*
 * Checks that the home feed's top-news button opens the top-news list and how that list lays out
 * its stories. Three more stories are added to the backend store before launch so the feed holds
 * seven, enough for two ad slots. The test then checks the ad unit of each slot, the rank of the
 * last story, and that tapping a story loads its link in the app's web view page.
 */
package com.cydaza.android.feature.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.AppTest;
import com.cydaza.android.R;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.foundation.fragment.WebViewFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import backend.Store;

public class TopNewsFragmentTest extends AppTest {

    @Test
    public void topNewsShowsTheFeedInSectionsOfFiveEachFollowedByAnAdAndOpensAnArticle() throws Exception {
        // The loop adds stories 105, 106 and 107, titled with their number 5 to 7, after whatever
        // the store already holds.
        for (int i = 5; i <= 7; i++) {
            Store.TopNews news = new Store.TopNews();
            news.articleId = "10" + i;
            news.title = "기사 " + i;
            news.link = "http://m.newsapp.example/news/view/10" + i;
            backend.store.topNews.add(news);
        }
        HomeActivity activity = launch(0);
        RecyclerView feed = top(activity).getView().findViewById(R.id.recyclerView);
        // The feed's first row must be laid out and the feed must hold more than one item before
        // the button inside it can be clicked.
        waitFor("the news row", () -> feed.findViewHolderForAdapterPosition(0) != null
                && feed.getAdapter().getItemCount() > 1);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTopNews).performClick();
        idle();

        assertTrue(top(activity) instanceof TopNewsFragment);
        RecyclerView list = top(activity).getView().findViewById(R.id.recyclerView);
        // Nine rows are seven stories plus two ads: stories at positions 0 to 4, an ad at 5,
        // stories 6 and 7 at positions 6 and 7, and a closing ad at 8.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 7 + 2);
        for (int p : new int[]{5, 8}) {
            // Each ad position is scrolled into view first so its holder exists to be read.
            list.scrollToPosition(p);
            idle();
            View ad = ((ViewGroup) list.findViewHolderForAdapterPosition(p).itemView).getChildAt(0);
            assertEquals(app.getString(R.string.ad_unit_id_topnews), ((AdView) ad).getAdUnitId());
        }
        TextView last = waitForText(list, "기사 7");
        // The last story's rank reads "7", its place among the stories, not its adapter position
        // of 7.
        assertEquals("7", ((TextView) row(last).findViewById(R.id.rankView)).getText().toString());
        clickRow(last);
        WebViewFragment page = (WebViewFragment) top(activity);
        WebView web = page.getView().findViewById(R.id.webview);
        // The tapped story opens a WebViewFragment whose web view loads that story's link.
        assertEquals("http://m.newsapp.example/news/view/107", shadowOf(web).getLastLoadedUrl());
    }
}
