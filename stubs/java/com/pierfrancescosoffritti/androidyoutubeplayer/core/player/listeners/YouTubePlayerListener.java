// Stand-in for android-youtube-player's listener (the web player can't run here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public interface YouTubePlayerListener {
    void onReady(YouTubePlayer youTubePlayer);
}
