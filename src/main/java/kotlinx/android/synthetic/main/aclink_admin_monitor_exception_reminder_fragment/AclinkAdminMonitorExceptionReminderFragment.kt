// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_admin_monitor_exception_reminder_fragment:
// one property per view id, looked up by findViewById on the Fragment.

package kotlinx.android.synthetic.main.aclink_admin_monitor_exception_reminder_fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView
import com.taltevo.android.vendor.module.aclink.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * SyntheticViews.find reads Fragment.getView on each call. These accessors therefore return null
 * until the fragment has a view and after it loses it; otherwise they search the fragment's view
 * tree anew.
 */
val Fragment.filter_container get() = SyntheticViews.find<LinearLayout>(this, R.id.filter_container)
val Fragment.type_filter_container get() = SyntheticViews.find<LinearLayout>(this, R.id.type_filter_container)
val Fragment.tv_type get() = SyntheticViews.find<TextView>(this, R.id.tv_type)
val Fragment.camera_filter_container get() = SyntheticViews.find<LinearLayout>(this, R.id.camera_filter_container)
val Fragment.tv_camera get() = SyntheticViews.find<TextView>(this, R.id.tv_camera)
val Fragment.time_slot_filter_container get() = SyntheticViews.find<LinearLayout>(this, R.id.time_slot_filter_container)
val Fragment.tv_time_slot get() = SyntheticViews.find<TextView>(this, R.id.tv_time_slot)
/**
 * The type argument selects the unchecked cast in SyntheticViews.find; divider asks for plain
 * View, so any view with this id is accepted.
 */
val Fragment.divider get() = SyntheticViews.find<View>(this, R.id.divider)
val Fragment.root_container get() = SyntheticViews.find<FrameLayout>(this, R.id.root_container)
/**
 * The id is looked up within the fragment's own view and not the Activity's, so a view with the
 * same id elsewhere in the Activity is not found.
 */
val Fragment.list get() = SyntheticViews.find<PinnedSectionListView>(this, R.id.list)
