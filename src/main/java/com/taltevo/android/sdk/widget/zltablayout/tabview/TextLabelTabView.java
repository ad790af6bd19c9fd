/*
 * A tab item that shows only a title from the text-label layout. onSelected and onUnselected both
 * go through setSelected, which stores the flag for isSelected and passes it to the title so its
 * selected styling can change.
 */
package com.taltevo.android.sdk.widget.zltablayout.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

public class TextLabelTabView extends LinearLayout implements BaseTabView {

    private TextView titleView;

    private boolean selectedState;

    public TextLabelTabView(Context context) {
        super(context);
        initView();
    }

    public TextLabelTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextLabelTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor; the title lookup needs the inflated layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item_with_text_label, this);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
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
        // Only the title's selected state changes here, so any look that depends on selection
        // comes from the title view.
        titleView.setSelected(select);
    }
}
