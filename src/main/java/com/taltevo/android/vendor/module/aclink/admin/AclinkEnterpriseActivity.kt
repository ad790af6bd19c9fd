/*
 * Hosts EnterpriseManagerFragment in the container of its layout, giving it the intent's extras or
 * an empty Bundle. The companion's actionActivity is the entry point: it copies the caller's
 * bundle into the intent before starting the activity.
 */
package com.taltevo.android.vendor.module.aclink.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.EnterpriseManagerFragment

/**
 * Door-access management of the chosen project: shows EnterpriseManagerFragment with the extras.
 */
class AclinkEnterpriseActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_enterprise_activity)
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EnterpriseManagerFragment.newInstance(intent.extras ?: Bundle()))
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, AclinkEnterpriseActivity::class.java)
            // The bundle's entries are copied into the intent, and onCreate hands them to the
            // fragment.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
