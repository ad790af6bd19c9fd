/*
 * Demo screen whose five buttons open sample panels: three half-screen dialogs that vary dragging
 * and outside touch, and two full-screen dialogs, one fixed and one draggable. Each dialog is
 * built and shown inline from its Builder with this fragment as status listener, and its show and
 * dismiss callbacks do nothing.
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
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;

/**
 * 基础面板demo
 */
public class PanelBaseDemoFragment extends BaseFragment implements View.OnClickListener, OnDialogStatusListener {

    private void bindViews(View view) {
        view.findViewById(R.id.tv_panel).setOnClickListener(this);
        view.findViewById(R.id.tv_panel_draggable).setOnClickListener(this);
        view.findViewById(R.id.tv_panel_outside).setOnClickListener(this);
        view.findViewById(R.id.tv_full_panel).setOnClickListener(this);
        view.findViewById(R.id.tv_full_panel_draggable).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Half-panel cases: the first is fixed and outside-touchable, the second adds dragging,
        // the third is draggable but not outside-touchable; all three start on TestPanelFragment1
        // with no arguments.
        if (id == R.id.tv_panel) {
            new PanelHalfDialog.Builder(getActivity()).setDraggable(false)
                    .setOutsideTouchable(true).setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                    .setOnDialogStatusListener(this).show();
        } else if (id == R.id.tv_panel_draggable) {
            new PanelHalfDialog.Builder(getActivity()).setDraggable(true)
                    .setOutsideTouchable(true).setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                    .setOnDialogStatusListener(this).show();
        } else if (id == R.id.tv_panel_outside) {
            new PanelHalfDialog.Builder(getActivity()).setDraggable(true)
                    .setOutsideTouchable(false).setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                    .setOnDialogStatusListener(this).show();
        } else if (id == R.id.tv_full_panel) {
            // The fixed full panel starts on TestFullPanelFragment1 and the draggable one on
            // TestFullPanelFragment0, both with no arguments.
            new PanelFullDialog.Builder(getActivity()).setDraggable(false)
                    .setPanelFragmentBuilder(TestFullPanelFragment1.newBuilder(null))
                    .setOnDialogStatusListener(this).show();
        } else if (id == R.id.tv_full_panel_draggable) {
            new PanelFullDialog.Builder(getActivity()).setDraggable(true)
                    .setPanelFragmentBuilder(TestFullPanelFragment0.newBuilder(null))
                    .setOnDialogStatusListener(this).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("基础面板demo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout holding the five buttons that bindViews wires to this fragment.
        View view = inflater.inflate(R.layout.fragment_base_panel_demo, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow() {

    }
}
