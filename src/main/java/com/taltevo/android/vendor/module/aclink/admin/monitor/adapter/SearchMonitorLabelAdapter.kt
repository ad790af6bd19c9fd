/*
 * Binds each camera label to a tag item by putting its name, shortened when long, into tv_name.
 * The item list is given at construction and later replaced by the caller.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taltevo.aclink.rest.aclink.AclinkCameraLabelDTO
import com.taltevo.android.vendor.module.aclink.R

class SearchMonitorLabelAdapter(data: MutableList<AclinkCameraLabelDTO>) : BaseQuickAdapter<AclinkCameraLabelDTO, BaseViewHolder>(R.layout.aclink_admin_monitor_list_item_search_tag, data) {
    protected override fun convert(holder: BaseViewHolder, item: AclinkCameraLabelDTO) {
        // A null or empty name sets empty text, so a reused view holder does not keep a previous
        // label's name.
        if (null != item.name && item.name.length > 0) {
            // Names longer than 16 characters are cut and end with "..."
            val name = if (item.name.length > 16) item.name.replaceRange(16, item.name.length, "...")
                    .toString() else item.name
            holder.setText(R.id.tv_name, name)
        } else {
            holder.setText(R.id.tv_name, "")
        }
    }
}
