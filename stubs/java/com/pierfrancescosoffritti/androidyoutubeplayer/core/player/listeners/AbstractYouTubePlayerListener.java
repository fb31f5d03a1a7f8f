// Stand-in for android-youtube-player's listener base class (the web player can't run here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
    }
}
