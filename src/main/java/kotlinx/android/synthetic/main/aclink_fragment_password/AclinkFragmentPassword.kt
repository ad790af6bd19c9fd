// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_fragment_password:
// one property per view id, looked up by findViewById on the Fragment.

package kotlinx.android.synthetic.main.aclink_fragment_password

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltevo.android.vendor.module.aclink.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.top_layout get() = SyntheticViews.find<FrameLayout>(this, R.id.top_layout)
val Fragment.smart_refresh_layout get() = SyntheticViews.find<SmartRefreshLayout>(this, R.id.smart_refresh_layout)
val Fragment.recycler_view get() = SyntheticViews.find<RecyclerView>(this, R.id.recycler_view)
val Fragment.single_container get() = SyntheticViews.find<LinearLayout>(this, R.id.single_container)
val Fragment.tv_door_name get() = SyntheticViews.find<TextView>(this, R.id.tv_door_name)
val Fragment.tv_owner_name get() = SyntheticViews.find<TextView>(this, R.id.tv_owner_name)
val Fragment.tv_tag_temp_auth get() = SyntheticViews.find<TextView>(this, R.id.tv_tag_temp_auth)
val Fragment.tv_password get() = SyntheticViews.find<TextView>(this, R.id.tv_password)
val Fragment.tv_toggle_pwd get() = SyntheticViews.find<ImageView>(this, R.id.tv_toggle_pwd)
