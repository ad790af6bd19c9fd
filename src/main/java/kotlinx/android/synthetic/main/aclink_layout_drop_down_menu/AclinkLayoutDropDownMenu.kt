// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_layout_drop_down_menu:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_layout_drop_down_menu

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.asksira.dropdownview.DropDownView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltevo.android.vendor.module.aclink.R

val Activity.dropdownview get() = findViewById<DropDownView>(R.id.dropdownview)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Activity.smart_refresh_layout get() = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
val Activity.root_container get() = findViewById<FrameLayout>(R.id.root_container)
