/*
 * Renders each key string as a QR bitmap on one page of a RecyclerView, with the same time-range
 * text on every page. startTime and endTime are public vars read at bind time, so a change appears
 * only on pages bound afterwards unless the caller notifies the adapter.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltevo.android.support.qrcode.Encoder
import com.taltevo.android.vendor.module.aclink.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The configuration QR codes of a 500-series door, one page each (key QR, group QR, then one per
 * door group), each with the validity window from startTime to endTime under it.
 */
class Aclink500ConfigQRPagerAdapter(
    private val context: Context,
    private val qrKeys: List<String>,
    var startTime: Long,
    var endTime: Long
) : RecyclerView.Adapter<Aclink500ConfigQRPagerAdapter.Holder>() {

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val qr: ImageView = view.findViewById(R.id.iv_qr)
        val title: TextView = view.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.aclink_admin_500_item_qr, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val key = qrKeys[position]
        // An empty key sets a null bitmap instead of encoding, so a recycled holder never keeps
        // another page's code.
        holder.qr.setImageBitmap(if (key.isEmpty()) null else Encoder.createQRCodeBitmap(key, context, true))
        // Both ends are epoch milliseconds, formatted by the shared formatter and joined by "~".
        holder.title.text = "${format.format(Date(startTime))} ~ ${format.format(Date(endTime))}"
    }

    /**
     * The page count is fixed by the list given at construction.
     */
    override fun getItemCount() = qrKeys.size
}
