// Stand-in for the YouTube Android Player API's YouTubePlayer: no player, it reports playing at once.
package com.google.android.youtube.player;

public final class YouTubePlayer {

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    private PlaybackEventListener mPlaybackEventListener;

    YouTubePlayer() {
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        mPlaybackEventListener = listener;
    }

    /**
     * No video is played: the listener hears that playback started.
     */
    public void loadVideo(String videoId, int timeMillis) {
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onPlaying();
        }
    }
}
