/*
 * Second-level half panel demo with only a minimum height of 300 dp. Its button pushes
 * TestPanelFragment5 over it through actionNextPanel.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;

/**
 * 二级半屏面板
 */
public class TestPanelFragment2 extends BasePanelHalfFragment {

    /**
     * Only the minimum is set, so fixed and max stay 0, and applyHeight takes its min/max branch
     * with (dpToPixel(300), 0).
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle arguments) {
        return new BasePanelHalfFragment.Builder()
                .setMinHeight(StaticUtils.dpToPixel(300))
                .setPanelArguments(arguments)
                .setPanelClassName(TestPanelFragment2.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle("二级半屏面板")
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_panel4;
    }

    @Override
    protected void initViews() {
        Button button = (Button) findViewById(R.id.btn_next);
        button.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The push goes through actionNextPanel, so taps within 300 ms of the last push
                // are ignored.
                actionNextPanel(TestPanelFragment5.newBuilder(null));
            }
        });
    }
}
