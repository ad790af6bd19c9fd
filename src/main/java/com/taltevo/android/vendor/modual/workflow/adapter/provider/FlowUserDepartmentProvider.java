/*
 * Binds department rows and shows each one's selection state as none, all or part. A tap toggles
 * the department's members in or out of the selection. A tap on the next-level view instead hands
 * the department to the callback's onNext; the constructor registers that view as a child click.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.vendor.modual.workflow.FlowUserUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.List;

public class FlowUserDepartmentProvider extends BaseFlowUserItemProvider {
    public FlowUserDepartmentProvider(boolean nextLevelEnabled, List<FlowUserItemNode> nodes, FlowUserSelectionCallback callback) {
        super(nextLevelEnabled, nodes, callback);
        // Registers the next-level view so taps on it reach onChildClick rather than onClick.
        addChildClickViewIds(R.id.ll_next_level);
    }

    @Override
    public int getItemViewType() {
        // Must match the type that department nodes return in the adapter's getItemType.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_oa_contacts_select_department;
    }

    /**
     * Maps FlowUserUtils' selection type to a status code: ALL gives 1, PART gives 4, and NONE or
     * a null node gives 0.
     */
    protected int getSelectStatus(FlowUserItemNode node) {
        if (node == null) {
            return 0;
        }
        FlowUserUtils.SelectedType selectedType = FlowUserUtils.getSelectedType(nodes, node);
        if (selectedType == FlowUserUtils.SelectedType.ALL) {
            return 1;
        } else if (selectedType == FlowUserUtils.SelectedType.PART) {
            return 4;
        } else {
            return 0;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        helper.setText(R.id.tv_name, node.getTitle());
        OAContactsStatusView statusView = helper.getView(R.id.oa_status_view);
        statusView.setStatus(getSelectStatus(node));
        // setGone hides the view when the flag is true; the adapter passes false, so the view
        // stays visible there.
        helper.setGone(R.id.ll_next_level, nextLevelEnabled);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        // From 0 or 4 the whole department is added, and only from 1 is it removed, so a partly
        // selected department becomes fully selected first.
        int status = getSelectStatus(node);
        if (status == 0) {
            FlowUserUtils.addAllSelected(nodes, node);
        } else if (status == 1) {
            FlowUserUtils.removeSelected(nodes, node);
        } else if (status == 4) {
            FlowUserUtils.addAllSelected(nodes, node);
        }
        // Redraws every row so all of them re-read their state from the shared list.
        getAdapter().notifyDataSetChanged();
        if (callback != null) {
            callback.onChangeSelected();
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (view.getId() == R.id.ll_next_level) {
            if (callback != null) {
                callback.onNext((FlowUserItemNode) data);
            }
        }
    }
}
