/*
 * A plain text tab whose title turns bold while the tab is selected. Selection calls go through
 * setSelected, which keeps the flag for isSelected, sets the title's selected state and switches
 * its typeface; getTextView lets callers style the title directly.
 */
package com.taltevo.android.sdk.widget.zltablayout.tabview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

public class TextTabView extends LinearLayout implements BaseTabView {

    private TextView titleView;

    private boolean selectedState;

    public TextTabView(Context context) {
        super(context);
        initView();
    }

    public TextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the title field is set before any setter can run.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item_default, this);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Returns the inflated title view itself, so changes a caller makes to it are shown in this
     * tab.
     */
    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void onSelected() {
        setSelected(true);
    }

    @Override
    public void onUnselected() {
        setSelected(false);
    }

    @Override
    public boolean isSelected() {
        return selectedState;
    }

    @Override
    public void setSelected(boolean select) {
        this.selectedState = select;
        titleView.setSelected(select);
        // Selected tabs use DEFAULT_BOLD and the rest use DEFAULT, so a bold typeface set through
        // getTextView is replaced on the next selection change.
        titleView.setTypeface(select ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

}
