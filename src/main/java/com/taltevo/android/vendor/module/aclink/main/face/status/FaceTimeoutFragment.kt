package com.taltevo.android.vendor.module.aclink.main.face.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity

/**
 * Status screen for a face photo whose submission timed out: the photo is still waiting for
 * review, and the user can take a new one, which clears the timeout once it is uploaded.
 */
class FaceTimeoutFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = FaceTimeoutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.aclink_fragment_face_timeout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btn_retake).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                ShotFaceActivity.actionActivity(context)
            }
        })
    }
}
