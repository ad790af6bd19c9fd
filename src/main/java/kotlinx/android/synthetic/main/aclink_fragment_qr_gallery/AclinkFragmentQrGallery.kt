// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_fragment_qr_gallery:
// one property per view id, looked up by findViewById on the Fragment.

package kotlinx.android.synthetic.main.aclink_fragment_qr_gallery

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.taltevo.android.vendor.module.aclink.R
import kotlinx.android.synthetic.SyntheticViews
import me.relex.circleindicator.CircleIndicator3

val Fragment.tv_time_exception get() = SyntheticViews.find<TextView>(this, R.id.tv_time_exception)
val Fragment.pager get() = SyntheticViews.find<ViewPager2>(this, R.id.pager)
val Fragment.indicator get() = SyntheticViews.find<CircleIndicator3>(this, R.id.indicator)
