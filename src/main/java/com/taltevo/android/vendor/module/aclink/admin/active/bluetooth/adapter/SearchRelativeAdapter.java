/*
 * Lists ChooseModel search results by name. Each row has a tag whose visibility depends on the
 * owner type code held in the model's data.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;

import java.util.List;

public class SearchRelativeAdapter extends BaseQuickAdapter<ChooseModel, BaseViewHolder> {
    public SearchRelativeAdapter(@Nullable List<ChooseModel> data) {
        super(R.layout.aclink_recycler_item_search_relative, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseModel item) {
        // The data is read as a byte owner code. The tag view is gone when the code equals the
        // enterprise code and shown for any other owner type.
        byte owner = (byte) item.getData();
        helper
                .setText(R.id.tv_name, item.getName())
                .setGone(R.id.tv_tag, owner == AclinkValueOwnerType.ENTERPRISE.getCode());
    }
}
