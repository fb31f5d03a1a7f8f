/*
 * Shows one YouTube video in the player of the Marathi layout. The id is taken from the "english"
 * argument key, like the other language fragments, and a missing arguments bundle makes
 * onCreateView throw before anything is inflated.
 */
package com.selmero.genericartmedicine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoFragmentMarathi extends Fragment {

    YouTubePlayerView ytPlayerMarathi;

    public VideoFragmentMarathi() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        String LINK_MARATHI = getArguments().getString("english");
        View view = inflater.inflate(R.layout.fragment_video_marathi, container, false);
        ytPlayerMarathi = (YouTubePlayerView) view.findViewById(R.id.ytPlayerMarathi);
        // Observing the view's lifecycle lets the player follow its own view instead of the
        // fragment, which can outlive the view.
        getViewLifecycleOwner().getLifecycle().addObserver(ytPlayerMarathi);

        ytPlayerMarathi.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Runs once the player is ready; the video is positioned at second 0 and stays
                // paused until the user starts it.
                youTubePlayer.cueVideo(LINK_MARATHI, 0);
            }
        });
        return view;
    }
}
