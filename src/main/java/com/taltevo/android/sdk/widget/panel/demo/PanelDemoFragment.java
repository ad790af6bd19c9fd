/*
 * Entry menu for the panel demos: each of three buttons opens another demo fragment, the base
 * panel, action panel or date picker demo, through FragmentLaunch by class name.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * 底部面板demo
 */
public class PanelDemoFragment extends BaseFragment implements View.OnClickListener {

    private void bindViews(View view) {
        view.findViewById(R.id.tv_panel_base).setOnClickListener(this);
        view.findViewById(R.id.tv_panel_action).setOnClickListener(this);
        view.findViewById(R.id.tv_panel_picker_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Stays null for any other view id, and then nothing is launched.
        Class fragmentClass = null;
        int id = v.getId();
        if (id == R.id.tv_panel_base) {
            fragmentClass = PanelBaseDemoFragment.class;
            // The class name string, not an instance, is passed, so FragmentLaunch decides how the
            // fragment is created and shown.
            FragmentLaunch.launch(getContext(), fragmentClass.getName());
        } else if (id == R.id.tv_panel_action) {
            fragmentClass = PanelActionDemoFragment.class;
            FragmentLaunch.launch(getContext(), fragmentClass.getName());
        }else if (id == R.id.tv_panel_picker_time) {
            fragmentClass = DatePickerDemoFragment.class;
            FragmentLaunch.launch(getContext(), fragmentClass.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("面板demo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout holding the three launch buttons wired in bindViews.
        View view = inflater.inflate(R.layout.fragment_panel_demo, container, false);
        bindViews(view);
        return view;
    }
}
