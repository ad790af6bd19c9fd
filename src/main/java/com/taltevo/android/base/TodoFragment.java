package com.taltevo.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.nirvana.base.UiProgress;

/**
 * The page of a tab or module this version does not support yet: it says it is coming soon.
 */
public class TodoFragment extends Fragment {

    public static TodoFragment newInstance() {
        return new TodoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        UiProgress progress = new UiProgress(inflater.getContext(), null);
        progress.attach(root, null);
        progress.toBeContinued();
        return root;
    }
}
