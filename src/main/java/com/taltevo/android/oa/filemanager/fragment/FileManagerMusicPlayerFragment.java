/*
 * Plays one audio source given as a path argument and shows an icon for it. newInstance stores the
 * path in the arguments, and onViewCreated reads it, picks the icon, then creates a MediaPlayer
 * set to that path and prepares it asynchronously with this fragment as the prepared listener, so
 * playback begins in onPrepared. onStop pauses a playing player and onDestroyView stops and
 * releases it; both expect the player made in onViewCreated.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.IOException;

public class FileManagerMusicPlayerFragment extends BaseFragment implements MediaPlayer.OnPreparedListener {

    private String path;
    private String fileIconUrl;
    private MediaPlayer mediaPlayer;
    private NetworkImageView iconView;

    public static FileManagerMusicPlayerFragment newInstance(String path) {
        Bundle args = new Bundle();
        // Only the path is stored; file_icon_url is read later in onViewCreated, so it is null
        // unless the caller adds it to the arguments.
        args.putString("path", path);
        FileManagerMusicPlayerFragment fragment = new FileManagerMusicPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_filemanager_music_player, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped before it is released only while it plays: an idle, preparing or paused player
        // is just released. After release the player cannot be used again, so the reference is
        // dropped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called once asynchronous preparation ends; playback starts there and, with looping off,
        // plays through once.
        mediaPlayer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer.isPlaying()) {
            // Only a playing player is paused, so a player that is still preparing is left as it
            // is.
            mediaPlayer.pause();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iconView = (NetworkImageView) findViewByRes(R.id.iv_filemanager_icon);

        Bundle args = getArguments();
        path = args.getString("path");
        fileIconUrl = args.getString("file_icon_url");
        // With no icon URL, the drawable is chosen from the path's file type; otherwise a generic
        // drawable is passed along with the URL.
        if (Utils.isNullString(fileIconUrl)) {
            int icon = FileManagerUtil.getAttachmentTypeImageResId(path);
            RequestManager.applyPortrait(iconView, icon, fileIconUrl);
        } else {
            RequestManager.applyPortrait(iconView, R.drawable.ic_file_other, fileIconUrl);
        }


        mediaPlayer = new MediaPlayer();
        try {
            // If setDataSource throws IOException, the stack trace is printed and prepareAsync is
            // skipped, so onPrepared never runs and nothing plays.
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(FileManagerMusicPlayerFragment.this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
