// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_admin_monitor_activity_search:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_admin_monitor_activity_search

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taltevo.android.vendor.module.aclink.R

val Activity.root_container get() = findViewById<FrameLayout>(R.id.root_container)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
