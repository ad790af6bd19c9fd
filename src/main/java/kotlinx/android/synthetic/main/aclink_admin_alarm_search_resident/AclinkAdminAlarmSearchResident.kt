// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_admin_alarm_search_resident:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_admin_alarm_search_resident

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltevo.android.vendor.module.aclink.R

val Activity.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.searchView get() = findViewById<SearchView>(R.id.searchView)
val Activity.btn_cancel get() = findViewById<TextView>(R.id.btn_cancel)
val Activity.smart_refresh_layout get() = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
