/*
 * Plays one YouTube video from an intent's "ID" extra, starting at its "START" extra, inside a
 * player fragment initialized with the app's API key. Loading starts in onInitializationSuccess.
 * The action bar overlays the video: it is hidden while playing and shown again on pause or stop.
 * The Up button behaves like Back, and Back plays a custom exit transition.
 */
package com.cydaza.android.feature.youtube;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cydaza.android.R;
import com.cydaza.android.foundation.util.LogUtil;

public class YoutubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener{

	String video_id = "";
    /**
     * Start offset passed to loadVideo, which the player API reads as milliseconds; it defaults to
     * 0 when no extra is present.
     */
    int start = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this line must stay ahead
		// of it.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_youtube_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


		video_id = getIntent().getStringExtra("ID");
        start = getIntent().getIntExtra("START", 0);

        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment)
                getFragmentManager().findFragmentById(R.id.player);
        // Initialization is asynchronous, and its result arrives in onInitializationSuccess or
        // onInitializationFailure.
        playerFragment.initialize(getString(R.string.google_api_key), this);

	}

    @Override
    public void onResume(){
        super.onResume();
        // Makes the hardware volume keys adjust media volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_incoming, R.anim.activity_outgoing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        // Returns true for any item, so every selection counts as handled.
        return true;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        LogUtil.log("error");
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        youTubePlayer.setPlaybackEventListener(this);
        // When the player restored its own state, reloading is skipped so playback does not jump
        // back to the start offset.
        if (!wasRestored) {
            youTubePlayer.loadVideo(video_id, start);
        }
    }

    @Override
    public void onPaused() {
        getSupportActionBar().show();
    }

    @Override
    public void onPlaying() {
        getSupportActionBar().hide();
    }

    @Override
    public void onStopped() {
        getSupportActionBar().show();
    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }
}
