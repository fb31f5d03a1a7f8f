// Stand-in for android-youtube-player's player (the web player can't run here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void cueVideo(String videoId, float startSeconds);
}
