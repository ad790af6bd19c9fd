/*
 * Shows the user's door-access QR keys as a swipeable ViewPager2 gallery and warns when the device
 * clock looks wrong. Key lists come from the shared QRCodeViewModel's result LiveData, and each
 * successful result rebuilds the pager adapter and binds the indicator. An UpdateEvent received
 * over EventBus calls pullUp on that view model. Each onResume fetches a remote timestamp on an
 * OkHttp background thread and posts the visibility of the time warning to the UI thread. Tapping
 * the warning opens the system date settings.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent
import com.taltevo.android.vendor.module.aclink.main.qrcode.adapter.QRCodeGalleryAdapter
import com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel.QRCodeViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import kotlinx.android.synthetic.main.aclink_fragment_qr_gallery.*
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import kotlin.math.abs

class QRCodeGalleryFragment : BaseFragment(), UiProgress.Callback {

    companion object {

        @JvmStatic
        fun newInstance() = QRCodeGalleryFragment()
    }

    /**
     * Scoped to the host activity, so this instance is shared with the activity and any other
     * fragment that uses activityViewModels.
     */
    private val viewModel: QRCodeViewModel by activityViewModels()
    private val httpClient = OkHttpClient()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never touch
        // views that are gone.
        viewModel.result.observe(viewLifecycleOwner, {
            if (it.isSuccess) {
                it.getOrNull()?.let { listKeysRes ->
                    if (listKeysRes.response != null && !listKeysRes.toString().equals("{}")) {
                        // Gallery order is wgMixKey, then mixKey, then topKeys, then keys; null or
                        // empty parts are skipped.
                        val keys = ArrayList<DoorAccessQRKeyDTO>()
                        listKeysRes.response.wgMixKey?.let { keys.add(it) }
                        listKeysRes.response.mixKey?.let { keys.add(it) }
                        if (listKeysRes.response.topKeys?.isNotEmpty() == true) {
                            listKeysRes.response.topKeys?.let { keys.addAll(it) }
                        }
                        if (listKeysRes.response.keys?.isNotEmpty() == true) {
                            listKeysRes.response.keys?.let { keys.addAll(it) }
                        }

                        Timber.i(GsonHelper.toJson(keys))
                        // Each result swaps in a new adapter built from the fresh list, which
                        // resets the pages.
                        pager.adapter = QRCodeGalleryAdapter(this, keys)

                        Timber.i("pager currentItem")

                        pager.offscreenPageLimit = 1

                        // Runs after the adapter is set so the indicator can read the new page
                        // count.
                        indicator.setViewPager(pager)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard prevents registering this fragment twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.aclink_fragment_qr_gallery, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val request = Request.Builder()
                .url("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp")
                .build()
        // OkHttp runs this callback on a background thread, so view changes below are posted to
        // tv_time_exception.
        httpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                //联网出现异常
                Timber.e(e.toString())
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // use closes the response body on every path, including the thrown IOException.
                response.use {
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    val res = response.body()?.string() ?: ""
                    Timber.i(res)
                    try {
                        if (res.isNotEmpty()) {
                            val json = JSONObject(res)
                            val data = json.optJSONObject("data")
                            // If there is no data object, t becomes the local time, the difference
                            // is about 0 and the warning is hidden. If data has no "t", optLong
                            // gives 0, the difference is huge and the warning is shown.
                            val t: Long = if (data != null) {
                                data.optLong("t")
                            } else {
                                System.currentTimeMillis()
                            }
                            Timber.i("$t, ${System.currentTimeMillis()}, ${System.currentTimeMillis() - t}")
                            // The limit is 3*60*1000 = 180000 ms. For example, server t=1000000
                            // and local 1200000 give a gap of 200000, which shows the warning. A
                            // gap of 100000 hides it.
                            if (abs(System.currentTimeMillis() - t) >= 3 * 60 * 1000) {
                                tv_time_exception?.post {
                                    tv_time_exception.visibility = View.VISIBLE
                                }
                            } else {
                                tv_time_exception?.post {
                                    tv_time_exception.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        Timber.e(e)
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(event: UpdateEvent?) {
        event?.let {
            Timber.i("UpdateEvent")
            viewModel.pullUp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager.offscreenPageLimit = 1

        val nextItemVisibleWidth = pager.resources.getDimensionPixelOffset(R.dimen.aclink_pageMargin)
        val currentItemHorizontalMargin = pager.resources.getDimensionPixelOffset(R.dimen.aclink_offset)
        // With pageMargin 20px and offset 10px, the shift is 20 + 2*10 = 40px per page of
        // distance.
        val pageTranslationX = nextItemVisibleWidth + 2 * currentItemHorizontalMargin
        pager.setPageTransformer { page, position ->
            val viewPager = page.parent.parent as ViewPager2
            // At position 1 (the next page) the offset is -40px, which pulls that page back so its
            // edge peeks in. At position 0 the page stays in place.
            val offset = position * -pageTranslationX
            if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    // In right-to-left layouts the sign is flipped so the neighbour peeks from the
                    // correct side.
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            } else {
                page.translationY = offset
            }
        }

        tv_time_exception.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Any failure to open the settings screen, such as no activity handling the
                // intent, is swallowed, and the tap then does nothing.
                try {
                    val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                    startActivity(intent)
                } catch (e: Exception) {

                }

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The UiProgress.Callback hooks for empty, error and network-blocked states take no action in
     * this fragment.
     */
    override fun todoAfterEmpty() {
    }

    override fun todoAfterError() {
    }

    override fun todoAfterNetworkBlocked() {
    }
}
