/*
 * Shows a password in a bottom sheet dialog, one text cell per character. newInstance stores the
 * password in the fragment arguments, and onCreate reads it back and applies the sheet style.
 * onCreateView inflates the layout. onViewCreated then wires the cancel icon to dismiss the dialog
 * and adds the character cells to the container.
 */
package com.taltevo.android.vendor.module.aclink.main.password

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.vendor.module.aclink.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.aclink_fragment_dialog_show_original_password.*

class ShowOriginalPasswordBottomDialogFragment : BottomSheetDialogFragment() {
    // Assigned in onCreate, so it is set before onViewCreated reads it; it is empty when no
    // argument was passed.
    private lateinit var password: String

    companion object {
        @JvmStatic
        fun newInstance(password: String) = ShowOriginalPasswordBottomDialogFragment().apply {
            // The arguments bundle survives fragment recreation, so onCreate can always recover
            // the password from it.
            arguments = bundleOf("password" to password)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        password = arguments?.getString("password", "") ?: ""
        // setStyle has to run in onCreate, before the dialog is created, or the sheet style is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.Aclink_BottomSheetDialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.aclink_fragment_dialog_show_original_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_cancel.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                dismiss()
            }

        })

        // An empty password leaves the container empty and shows only the cancel icon.
        if (password.isNotEmpty()) {
            val inflater = LayoutInflater.from(context)
            // One text view per character of the password
            for (i in 0 until password.length) {
                val passwordView = inflater.inflate(R.layout.aclink_layout_password_text, null) as TextView
                // Each cell wraps its width but has a fixed height of 56dp.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 56f))
                // For a four-character password, the first three cells get an 8dp right margin and
                // the last gets 0, so there is no trailing gap.
                if (i != password.length - 1) {
                    params.rightMargin = DensityUtils.dp2px(context, 8f)
                } else {
                    params.rightMargin = 0
                }
                params.gravity = Gravity.CENTER
                passwordView.text = password[i].toString()
                original_password_container.addView(passwordView, params)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
