/*
 * Shows the enterprise admin menu as a fragment whose layout carries its own toolbar and three
 * entries. Once the view exists, it installs that toolbar as the host activity's support action
 * bar and shows displayName as the title when it is set. It also binds each entry to start one
 * activity: AclinkListActivity, FaceManageActivity or Aclink500Activity. Arguments reach it
 * through the bundle given to newInstance.
 */
package com.taltevo.android.vendor.module.aclink.admin.active

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.Utils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkListActivity
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.FaceManageActivity
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500Activity
import com.taltevo.android.vendor.module.aclink.base.ImmersionFragment
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.ImmersionOwner

class EnterpriseManagerFragment: ImmersionFragment(), ImmersionOwner {

    /**
     * fitsSystemWindows(true) keeps the fragment content below the status bar, which takes the
     * shared status bar color.
     */
    override fun initImmersionBar() {
        ImmersionBar
            .with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_activity_enterprise_manage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host activity is then cast to AppCompatActivity so it can take the layout's toolbar
        // as its action bar; a host of any other type throws ClassCastException. The action bar
        // calls that follow act on that toolbar.
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(false)
        supportActionBar.setDisplayShowTitleEnabled(false)
        setTitle("")
        setActionBarBackgroundColor(Color.WHITE)

        // Without a displayName, the title view keeps the text set in the layout.
        if (!Utils.isNullString(displayName)) {
            val title = requireView().findViewById<TextView>(R.id.tv_title)
            title.text = displayName
        }

        // Each entry starts its activity with requireContext, which needs the fragment to be
        // attached at tap time.
        requireView().findViewById<LinearLayout>(R.id.ble_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                AclinkListActivity.actionActivity(requireContext())
            }
        })

        requireView().findViewById<LinearLayout>(R.id.face_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                FaceManageActivity.actionActivity(requireContext())
            }
        })

        requireView().findViewById<LinearLayout>(R.id.aclink_500_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                Aclink500Activity.actionActivity(requireContext())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): EnterpriseManagerFragment {
            val fragment = EnterpriseManagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
