/*
 * Launches the video player with a video id and a start time in milliseconds and checks that both
 * reach the activity. It also checks that the action bar hides while the video plays, shows again
 * a second after the player pauses, and that Up finishes the activity.
 */
package com.cydaza.android.feature.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydaza.android.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class YoutubePlayerActivityTest extends AppTest {

    @Test
    public void playerLoadsTheVideoHidesTheBarWhilePlayingAndUpGoesBack() {
        Intent intent = new Intent(app, YoutubePlayerActivity.class);
        intent.putExtra("ID", "dQw4w9WgXcQ");
        intent.putExtra("START", 30000);
        // setup takes the activity through create, start and resume, so it reads its extras before
        // the checks.
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        idle();
        assertEquals("dQw4w9WgXcQ", activity.video_id);
        assertEquals(30000, activity.start);
        // At start the bar is hidden, the state kept while the video plays.
        assertFalse(activity.getSupportActionBar().isShowing());

        activity.onPaused();
        // The bar comes back only after the main looper has run a second past the pause, not at
        // the moment of the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportActionBar().isShowing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
