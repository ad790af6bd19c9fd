/*
 * A demo sixth-level half-screen panel that, unlike the earlier levels, opens separate dialogs
 * instead of pushing another panel. Its first button shows a half-screen dialog hosting a fresh
 * TestPanelFragment1 chain. Its second button shows a full-screen dialog hosting
 * TestFullPanelFragment0. The height range and keyboard label work as in the other demo panels.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.tools.StaticUtils;

/**
 * 六级半屏面板
 */
public class TestPanelFragment6 extends BasePanelHalfFragment {

    private TextView keyboardStatusView;

    /**
     * The panel height is bounded between 300dp and 600dp, converted to pixels, with no arguments
     * beyond those passed in.
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle arguments) {
        return new BasePanelHalfFragment.Builder()
                .setMaxHeight(StaticUtils.dpToPixel(600))
                .setMinHeight(StaticUtils.dpToPixel(300))
                .setPanelArguments(arguments)
                .setPanelClassName(TestPanelFragment6.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle("六级半屏面板")
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        // The fragment_test_panel5 layout must contain btn_next, btn_next_1 and tv_keyboard for
        // initViews to bind them.
        return R.layout.fragment_test_panel5;
    }

    @Override
    protected void onPanelShown() {
    }

    @Override
    protected void onPanelHidden() {
    }

    @Override
    protected void initViews() {
        Button button = (Button) findViewById(R.id.btn_next);
        button.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Each click builds and shows a new half-screen dialog. It cannot be dragged, and
                // touches outside it are enabled. Inside it, TestPanelFragment1 starts its own
                // panel sequence with null arguments.
                new PanelHalfDialog.Builder(getActivity())
                        .setDraggable(false)
                        .setOutsideTouchable(true)
                        .setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                        .setOnDialogStatusListener(new OnDialogStatusListener() {
                            // The show and dismiss callbacks are left empty; they only demonstrate
                            // where dialog status can be observed.
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show();
            }
        });
        // The local button variable is reused for the second button, whose id is btn_next_1.
        button = (Button) findViewById(R.id.btn_next_1);
        button.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // This full-screen dialog is draggable. Unlike the half dialog, it does not set
                // outside-touch behaviour, so it keeps whatever the builder defaults to.
                new PanelFullDialog.Builder(getActivity())
                        .setDraggable(true)
                        .setPanelFragmentBuilder(TestFullPanelFragment0.newBuilder(null))
                        .setOnDialogStatusListener(new OnDialogStatusListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show();
            }
        });
        // Assigned last; keyboard callbacks need this field set before they arrive.
        keyboardStatusView = (TextView) findViewById(R.id.tv_keyboard);
    }

    @Override
    public void onKeyboardHeightChanged(boolean keyboardVisible, int height) {
        // The superclass reacts to the keyboard height first. The label then shows the height when
        // the keyboard is visible and a closed message otherwise.
        super.onKeyboardHeightChanged(keyboardVisible, height);
        if (keyboardVisible){
            keyboardStatusView.setText("键盘打开啦！！！ 高度为"+height);
        } else {
            keyboardStatusView.setText("键盘关闭啦！！！");
        }
    }
}
