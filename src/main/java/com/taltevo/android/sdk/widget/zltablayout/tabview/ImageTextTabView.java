/*
 * A tab item built from the text-and-image layout that swaps between two URL-loaded images as the
 * tab's selection changes. Each selection call goes through setSelected, which records the flag in
 * selectedState, makes exactly one image view visible and marks the title selected so its styling
 * can follow the tab.
 */
package com.taltevo.android.sdk.widget.zltablayout.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class ImageTextTabView extends LinearLayout implements BaseTabView {

    private NetworkImageView normalIconView;
    private NetworkImageView selectedIconView;
    private TextView titleView;

    /**
     * Value returned by the overridden isSelected; only setSelected changes it, and it does not
     * depend on the view's own selected flag.
     */
    private boolean selectedState;

    public ImageTextTabView(Context context) {
        super(context);
        initView();
    }

    public ImageTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageTextTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Adds the layout's children to this view; the three lookups must run after inflation, and all
     * constructors call this so XML and code creation behave the same.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item_with_text_image, this);
        normalIconView = (NetworkImageView) findViewById(R.id.iv_icon);
        selectedIconView = (NetworkImageView) findViewById(R.id.iv_icon_selected);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setNormalIconUrl(String normalIconUrl) {
        RequestManager.applyPortrait(normalIconView, R.color.bg_transparent, R.drawable.ic_association_default_normal, normalIconUrl);
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        // The selected image is loaded now but stays GONE until setSelected(true).
        RequestManager.applyPortrait(selectedIconView, R.color.bg_transparent, R.drawable.ic_association_default_selected, selectedIconUrl);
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
        // Example: setSelected(false) gives normal VISIBLE and selected GONE, so only the normal
        // image is drawn and measured.
        normalIconView.setVisibility(selectedState ? GONE : VISIBLE);
        selectedIconView.setVisibility(selectedState ? VISIBLE : GONE);
        titleView.setSelected(select);
    }
}
