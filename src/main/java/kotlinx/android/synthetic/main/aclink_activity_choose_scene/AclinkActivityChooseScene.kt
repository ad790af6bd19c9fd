// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_activity_choose_scene:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_activity_choose_scene

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.taltevo.android.vendor.module.aclink.R

val Activity.txt_search get() = findViewById<EditText>(R.id.txt_search)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
