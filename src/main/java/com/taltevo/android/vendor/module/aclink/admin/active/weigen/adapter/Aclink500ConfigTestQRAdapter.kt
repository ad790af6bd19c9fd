/*
 * Binds each WeigenGroupQrDTO to one page of the shared QR item layout. Each group's code is
 * encoded into a bitmap when its page is bound.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO
import com.taltevo.android.support.qrcode.Encoder
import com.taltevo.android.vendor.module.aclink.R

/**
 * The test QR codes of a 500-series door: one page per group, its QR code over its name.
 */
class Aclink500ConfigTestQRAdapter(
    private val context: Context,
    private val groups: List<WeigenGroupQrDTO>
) : RecyclerView.Adapter<Aclink500ConfigTestQRAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val qr: ImageView = view.findViewById(R.id.iv_qr)
        val title: TextView = view.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.aclink_admin_500_item_qr, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = groups[position]
        val code = group.qrCode
        // A null or empty code sets a null bitmap, which clears any image left in a recycled
        // holder.
        holder.qr.setImageBitmap(if (code.isNullOrEmpty()) null else Encoder.createQRCodeBitmap(code, context, true))
        // A null group name becomes empty text, which also overwrites the recycled title.
        holder.title.text = group.groupName ?: ""
    }

    /**
     * The list is fixed at construction, so the count never changes afterwards.
     */
    override fun getItemCount() = groups.size
}
