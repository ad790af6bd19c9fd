/*
 * First page of the full-screen sample panel: its Next button and every title-bar menu item open
 * TestFullPanelFragment2 as the next panel, and a label reports keyboard state. createTitleView
 * supplies a title bar with an icon navigator, title, subtitle and menu items, one of them a text
 * view built in code.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;

/**
 * 全屏面板的0页面
 */
public class TestFullPanelFragment0 extends BasePanelFullFragment {

    /**
     * Changed on each keyboard height change; assigned in initViews.
     */
    private TextView keyboardStatusView;

    /**
     * Arguments may be null, as in the demo callers; the builder records this class's name
     * together with them.
     */
    public static Builder newBuilder(Bundle argument) {
        return new Builder()
                .setPanelArguments(argument)
                .setPanelClassName(TestFullPanelFragment0.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_full_panel1;
    }

    @Override
    protected void onPanelHidden() {

    }

    @Override
    protected void onPanelShown() {

    }

    /**
     * One listener serves the Next button and every title menu item, so any of them moves on to
     * TestFullPanelFragment2.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            actionNextPanel(TestFullPanelFragment2.newBuilder(null));
        }
    };

    @Override
    protected void initViews() {
        Button btnNext = findViewByRes(R.id.btn_next);
        btnNext.setOnClickListener(mildClickListener);

        keyboardStatusView = findViewByRes(R.id.tv_keyboard);
    }

    @Override
    public void onKeyboardHeightChanged(boolean isOpen, int heightPx) {
        // Calls the base class first so its own keyboard handling runs before the label changes.
        super.onKeyboardHeightChanged(isOpen, heightPx);
        if (isOpen) {
            keyboardStatusView.setText("键盘打开啦！！！ 高度为" + heightPx);
        } else {
            keyboardStatusView.setText("键盘关闭啦！！！");
        }
    }

    @Override
    protected PanelTitleView createTitleView() {

        // Plain text view used as a menu item; its listener is set here and set again by
        // PanelTitleView when the menu row is built.
        final TextView textView = new TextView(getContext());
        textView.setText("跳转");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
        textView.setOnClickListener(mildClickListener);

        // Four items are offered but the Builder keeps only the first three, so the delete item is
        // dropped and never shown.
        PanelTitleView.Builder builder = new PanelTitleView.Builder(getActivity())
                .setTitle("页面标题")
                .setSubTitle("页面副标题")
                .setNavigatorType(PanelTitleView.NAVIGATOR_ICON)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_search, null), mildClickListener)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_calendar, null), mildClickListener)
                .addMenuItem(textView, mildClickListener)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_delete, null), mildClickListener);

        return builder.createTitleView();
    }
}
