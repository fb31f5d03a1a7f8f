// Stand-in for android-youtube-player's YouTubePlayerView (the web player can't run here): it
// reports ready on the main looper, and a cued video's id is shown in a TextView inside it. Like the
// real view, it is a lifecycle observer, so a screen can tie it to its lifecycle.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final TextView videoIdView;
    private final YouTubePlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoIdView = new TextView(context);
        videoIdView.setGravity(Gravity.CENTER);
        addView(videoIdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = (videoId, startSeconds) -> videoIdView.setText(videoId);
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        return new Handler(Looper.getMainLooper()).post(() -> listener.onReady(player));
    }
}
