/*
 * First page of a full-screen panel demo. newBuilder describes how to open this class, and its
 * button pushes the second page through actionNextPanel with no arguments.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;

/**
 * 全屏面板的1页面（不可拖动）
 */
public class TestFullPanelFragment1 extends BasePanelFullFragment {

    /**
     * The class name comes from the class itself, so a rename keeps the builder right; the
     * arguments may be null.
     */
    public static Builder newBuilder(Bundle argument) {
        return new Builder()
                .setPanelArguments(argument)
                .setPanelClassName(TestFullPanelFragment1.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_full_panel1;
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle("全屏面板")
                .createTitleView();
    }

    @Override
    protected void initViews() {
        Button btnNext = findViewByRes(R.id.btn_next);
        btnNext.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Each tap pushes a new instance of the second page over this one.
                actionNextPanel(TestFullPanelFragment2.newBuilder(null));
            }
        });
    }
}
