/*
 * A demo half-screen panel with a fixed 200dp height, whose title bar combines a custom layout
 * with four menu items. The Next button and all four menu items share one click listener, which
 * pushes TestPanelFragment2 onto the panel stack. initViews binds the views. The keyboard callback
 * then writes the keyboard state into a label.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;

public class TestPanelFragment1 extends BasePanelHalfFragment {

    /**
     * Assigned in initViews and read in onKeyboardHeightChanged, so keyboard callbacks assume
     * initViews has already run.
     */
    private TextView keyboardStatusView;
    /**
     * One listener instance is shared by the Next button and every title menu item, so each of
     * them triggers the same navigation.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Passing null gives TestPanelFragment2 no panel arguments.
            actionNextPanel(TestPanelFragment2.newBuilder(null));
        }
    };

    /**
     * The base class receives this class's name and the arguments rather than an instance. The
     * panel is pinned to a fixed height: 200dp is converted to pixels for the current screen
     * density.
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle arguments) {
        return new BasePanelHalfFragment.Builder()
                .setFixedHeight(StaticUtils.dpToPixel(200))
                .setPanelArguments(arguments)
                .setPanelClassName(TestPanelFragment1.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        // 自定义view
        TextView titleView = new TextView(getContext());
        // A plain TextView built in code becomes the third menu item, showing that any View can
        // serve as one.
        titleView.setText("跳转");
        // The size is given in sp units, so it follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));

        // 自定义布局
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_test_panel1_custom_title, null);

        // Menu items appear in the order they are added: the search layout, the calendar layout,
        // the text view, then the delete layout. The custom title layout was inflated with a null
        // parent, so it gets no layout params from a root view.
        return new PanelTitleView.Builder(getActivity())
                .setTitle("hahaha")
                .setCustomView(customView)
                .setNavigatorType(0)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_search, null), mildClickListener)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_calendar, null), mildClickListener)
                .addMenuItem(titleView, mildClickListener)
                .addMenuItem(View.inflate(getActivity(), R.layout.panel_demo_menu_delete, null), mildClickListener)
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain btn_next and tv_keyboard, or initViews will fail to find them.
        return R.layout.fragment_test_panel1;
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
        button.setOnClickListener(mildClickListener);
        keyboardStatusView = (TextView) findViewById(R.id.tv_keyboard);
    }

    @Override
    public void onKeyboardHeightChanged(boolean keyboardVisible, int height) {
        // The base class handles the keyboard change first, and only then is the status label
        // updated.
        super.onKeyboardHeightChanged(keyboardVisible, height);
        if (keyboardVisible){
            keyboardStatusView.setText("键盘打开啦！！！ 高度为"+height);
        } else {
            keyboardStatusView.setText("键盘关闭啦！！！");
        }
    }
}
