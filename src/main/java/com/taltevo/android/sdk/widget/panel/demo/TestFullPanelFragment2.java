/*
 * Second page of the full-screen panel demo; it shows page one's layout, and its button calls
 * closePanel instead of pushing another page.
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
 * 全屏面板的2页面：返回上一页
 */
public class TestFullPanelFragment2 extends BasePanelFullFragment {

    public static Builder newBuilder(Bundle argument) {
        return new Builder()
                .setPanelArguments(argument)
                .setPanelClassName(TestFullPanelFragment2.class.getName());
    }

    @Override
    protected int getLayoutId() {
        // Page one's layout is reused, which is why the btn_next button is found below.
        return R.layout.fragment_test_full_panel1;
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle("全屏面板二级页面")
                .createTitleView();
    }

    @Override
    protected void initViews() {
        Button btnNext = findViewByRes(R.id.btn_next);
        btnNext.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Here the button closes the panel rather than opening another page.
                closePanel();
            }
        });
    }
}
