/*
 * FrameLayout cell that shows one item's icon and operation text, inflated from
 * action_panel_group_item_view. Every constructor inflates the layout and binds the child views,
 * so bindData and setStaticSize can be called on any instance.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class GirdActionOperationView extends FrameLayout {

    private NetworkImageView iconView;
    private TextView operationView;

    public GirdActionOperationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.action_panel_group_item_view, this, true);
        iconView = findViewById(R.id.iv_icon);
        operationView = findViewById(R.id.tv_operation);
    }

    /**
     * A null item hides both parts. The icon is hidden when iconResId is 0 and iconUrl is a null
     * string. Otherwise, RequestManager.applyPortrait receives the resource id, or
     * R.drawable.shape_bg_grey_c106 when that id is 0, together with the URL. Example: resId 0
     * with a URL set passes that drawable and the URL.
     */
    public void bindData(ActionPanelDialog.Item item) {
        if (item != null) {

            if (item.getIconResId() == 0
                    && Utils.isNullString(item.getIconUrl())) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                RequestManager.applyPortrait(iconView, item.getIconResId() == 0 ? R.drawable.shape_bg_grey_c106
                        : item.getIconResId(), item.getIconUrl());
            }

            // The text view is hidden, not left blank, when the operation is a null string.
            if (!Utils.isNullString(item.getOperation())) {
                operationView.setText(item.getOperation());
                operationView.setVisibility(View.VISIBLE);
            } else {
                operationView.setVisibility(GONE);
            }
        } else {
            iconView.setVisibility(GONE);
            operationView.setVisibility(GONE);
        }
    }


    /**
     * Fixes the icon and bg_layer to 54 by 54 dp and caps the text at 72 dp wide. Both views'
     * layout params must be MarginLayoutParams, or the casts throw ClassCastException.
     */
    public void setStaticSize() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        lp.height = StaticUtils.dpToPixel(54);
        lp.width = StaticUtils.dpToPixel(54);
        iconView.setLayoutParams(lp);

        View bgLayer = findViewById(R.id.bg_layer);
        ViewGroup.MarginLayoutParams bgLayerLp = (ViewGroup.MarginLayoutParams) bgLayer.getLayoutParams();
        bgLayerLp.height = StaticUtils.dpToPixel(54);
        bgLayerLp.width = StaticUtils.dpToPixel(54);
        bgLayer.setLayoutParams(bgLayerLp);

        operationView.setMaxWidth(StaticUtils.dpToPixel(72));
    }

    public GirdActionOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GirdActionOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
