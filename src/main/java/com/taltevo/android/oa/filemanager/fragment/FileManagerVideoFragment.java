/*
 * Plays a local audio or video file from the path argument in a VideoView, starting playback
 * automatically only on the first prepare. onPause records the position while playing, each later
 * prepare seeks to that position and stays paused, and onDestroyView stops playback.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

/**
 * <ul>
 * <li>音视频播放</li>
 * </ul>
 */
public class FileManagerVideoFragment extends BaseFragment {
    private View rootView;
    private String filePath;
    private VideoView videoView;
    /**
     * Position in milliseconds saved by onPause; it is 0 until then, so the first prepare starts
     * from the beginning.
     */
    private int resumePosition ;
    /**
     * Cleared after the first automatic start, so later prepares leave the video paused.
     */
    private boolean autoPlay = true;

    public static FileManagerVideoFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        FileManagerVideoFragment fragment = new FileManagerVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filemanager_video, null);

        filePath = getArguments().getString("path");

        Uri uri = Uri.parse(filePath);
        videoView = (VideoView) rootView.findViewById(R.id.vv_filemanager_video);
        // Places the video surface above the window, so the fragment's other views do not cover
        // it.
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(uri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // For example, after a pause at 42000 ms the next prepare seeks to 42000 and, with
                // autoPlay already false, stays paused there.
                videoView.seekTo(resumePosition);
                if (autoPlay) {

                    videoView.start();
                    // The root turns black 100 ms after the first start rather than at once.
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setBackgroundColor(Color.BLACK);
                        }
                    }, 100);
                    autoPlay = false;
                } else {
                    videoView.pause();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        videoView.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is saved only while playing; pausing an already paused video keeps the
        // earlier value.
        if (videoView.isPlaying()) {
            videoView.pause();
            resumePosition = videoView.getCurrentPosition();
        }
    }
}
