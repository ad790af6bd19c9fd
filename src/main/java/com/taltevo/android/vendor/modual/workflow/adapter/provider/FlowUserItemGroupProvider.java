/*
 * Binds the collapsible group header rows and animates their arrow. A tap expands or collapses the
 * group through the adapter with a payload, so the adapter calls the payload-aware convert, which
 * rotates the arrow over 200 ms. A full bind sets the rotation at once. The arrow sits at 90
 * degrees while the group is expanded and at 0 while collapsed.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemGroupNode;

import java.util.List;

public class FlowUserItemGroupProvider extends BaseNodeProvider {

    /**
     * Payload tag passed with expand or collapse so the partial rebind can tell this change from
     * others.
     */
    public static final int EXPAND_COLLAPSE_PAYLOAD = 110;

    @Override
    public int getItemViewType() {
        // Type 0 matches what the adapter's getItemType returns for group nodes.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_oa_contacts_select_group;
    }

    private void animateArrow(BaseViewHolder holder, BaseNode baseNode, boolean shouldAnimate) {
        FlowUserItemGroupNode entity = (FlowUserItemGroupNode) baseNode;
        ImageView imageView = holder.getView(R.id.iv_arrow);
        if (entity.isExpanded()) {
            if (shouldAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator()).rotation(90f).start();
            } else {
                imageView.setRotation(90f);
            }
        } else {
            if (shouldAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator()).rotation(0f).start();
            } else {
                imageView.setRotation(0f);
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // The two true flags ask for an animated change and for a notify of the adapter that
        // carries the payload.
        getAdapter().expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FlowUserItemGroupNode node = (FlowUserItemGroupNode) data;
        String typeName = FlowUserItemGroupNode.getTypeName(node.getType());
        helper.setText(R.id.tv_group_name,typeName)
            .setImageResource(R.id.iv_arrow, R.drawable.organization_tag_group_fold_icon);
        // No animation here, so recycled views jump straight to the angle that matches the group's
        // current state.
        animateArrow(helper, data, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        // Payloads other than the tag are ignored, and the text and icon are not rebound on this
        // path.
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == EXPAND_COLLAPSE_PAYLOAD) {
                animateArrow(helper, data, true);
            }
        }
    }
}
