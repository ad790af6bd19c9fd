/*
 * Shows an error state in place of real content. onCreateView builds an empty full-size
 * FrameLayout. Once that view exists, onViewCreated reads a message from the arguments and
 * attaches a UiProgress to the frame that shows the message as an error, or a default error when
 * the message is empty. newInstance is the way to supply that message under the "unsupport_msg"
 * argument key.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;

public class UnSupportFragment extends BaseFragment {

    private String message;
    private UiProgress progress;
    private FrameLayout frameLayout;

    private void loadDisplayName() {
        // The key must match the one newInstance writes.
        message = getArguments().getString("unsupport_msg");
    }

    public static UnSupportFragment newInstance(String message) {
        UnSupportFragment fragment = new UnSupportFragment();
        Bundle args = new Bundle();
        args.putString("unsupport_msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        frameLayout = new FrameLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);


        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message is read after the view exists and just before UiProgress needs it.
        loadDisplayName();

        progress = new UiProgress(getActivity(), null);
        // Attaches to the frame built in onCreateView, which the fragment lifecycle runs before
        // onViewCreated.
        progress.attach(frameLayout, null);
        if (!Utils.isNullString(message)) {
            progress.error(message);
        } else {
            progress.error();
        }
    }
}
