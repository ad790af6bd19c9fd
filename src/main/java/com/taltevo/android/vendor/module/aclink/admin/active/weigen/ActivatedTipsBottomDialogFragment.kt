/*
 * Builds a bottom sheet whose only argument is the door JSON. The JSON is parsed when the view is
 * created and written into two text views, and the confirm button closes the sheet.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Tells that the scanned 500-series device is already activated, with the door it belongs to
 * (the DoorAccessDTO comes as JSON under "data").
 */
class ActivatedTipsBottomDialogFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(data: String) = ActivatedTipsBottomDialogFragment().apply {
            arguments = bundleOf("data" to data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.aclink_admin_500_dialog_activated_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments are parsed as an empty string, and the ?. calls below cover a null
        // parse result by leaving both texts empty.
        val door = GsonHelper.fromJson(arguments?.getString("data") ?: "", DoorAccessDTO::class.java)
        // The display name comes first, then the plain name, then empty text.
        view.findViewById<TextView>(R.id.tv_door_name).text = door?.displayName ?: door?.name ?: ""
        view.findViewById<TextView>(R.id.tv_sn).text = door?.hardwareId ?: ""
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }
}
