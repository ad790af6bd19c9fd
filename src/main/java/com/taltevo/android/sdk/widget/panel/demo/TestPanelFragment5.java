/*
 * A demo fifth-level half-screen panel whose height may vary between 300dp and 600dp rather than
 * being fixed. It shows a title only. Its Next button pushes TestPanelFragment6, and its label
 * reports keyboard open and close events as they arrive.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;

/**
 * 五级半屏面板
 */
public class TestPanelFragment5 extends BasePanelHalfFragment {

    private TextView keyboardStatusView;

    /**
     * Sets min and max heights instead of a fixed height, so the panel can size itself anywhere
     * from 300dp to 600dp, converted to pixels.
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle arguments) {
        return new BasePanelHalfFragment.Builder()
                .setMaxHeight(StaticUtils.dpToPixel(600))
                .setMinHeight(StaticUtils.dpToPixel(300))
                .setPanelArguments(arguments)
                .setPanelClassName(TestPanelFragment5.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle("五级半屏面板")
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        // The panel reuses fragment_test_panel4 as its layout, which must provide btn_next and
        // tv_keyboard.
        return R.layout.fragment_test_panel4;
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
                // TestPanelFragment6 is created with null, meaning no arguments.
                actionNextPanel(TestPanelFragment6.newBuilder(null));
            }
        });
        // Keyboard callbacks read this field, so they rely on initViews having run first.
        keyboardStatusView = (TextView) findViewById(R.id.tv_keyboard);
    }

    @Override
    public void onKeyboardHeightChanged(boolean keyboardVisible, int height) {
        // The superclass handles the keyboard height change before the label text changes.
        super.onKeyboardHeightChanged(keyboardVisible, height);
        if (keyboardVisible){
            keyboardStatusView.setText("键盘打开啦！！！ 高度为"+height);
        } else {
            keyboardStatusView.setText("键盘关闭啦！！！");
        }
    }
}
