/*
 * Shows one YouTube video in an embedded player. The video id is read from the "english" entry of
 * the arguments, so the fragment must be created with arguments set, or onCreateView throws. Once
 * the player reports ready, the video is cued at second 0 and waits for the user to start it.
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

public class VideoFragmentEnglish extends Fragment {

    YouTubePlayerView ytPlayerEnglish;

    public VideoFragmentEnglish() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String LINK_ENGLISH = getArguments().getString("english");

        View view = inflater.inflate(R.layout.fragment_video_english, container, false);

        ytPlayerEnglish = (YouTubePlayerView) view.findViewById(R.id.ytPlayerEnglish);
        // Registered with the view's lifecycle rather than the fragment's, so the player follows
        // its view being created and destroyed, not the longer-lived fragment.
        getViewLifecycleOwner().getLifecycle().addObserver(ytPlayerEnglish);
        ytPlayerEnglish.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                youTubePlayer.cueVideo(LINK_ENGLISH, 0);
            }
        });

        return view;
    }
}
