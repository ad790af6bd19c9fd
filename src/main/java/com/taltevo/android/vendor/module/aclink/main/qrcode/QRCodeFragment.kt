/*
 * Shows an access-control QR key screen. When the activity is created, it asks the activity-scoped
 * QRCodeViewModel to pull keys and watches the result to decide which child fragment to place in
 * the content container. One to four merged keys show the gallery fragment and push the window to
 * full brightness. More keys show the list fragment, and none shows an empty hint. UiProgress,
 * attached in onViewCreated, shows the loading, empty, error and network states. Its
 * blocked-network retry re-arms the awaitingResult gate before pulling again, and hiding or
 * showing the fragment switches brightness while the gallery is active.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.common.AclinkQrDisplayType
import com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel.QRCodeViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import timber.log.Timber

class QRCodeFragment : BaseFragment(), UiProgress.Callback {

    /**
     * Scoped to the activity, so result and isGallery are shared with other fragments of that
     * activity and outlive this fragment's view.
     */
    private val viewModel by activityViewModels<QRCodeViewModel>()
    private lateinit var uiProgress: UiProgress
    private var showToolbar: Boolean = false
    /**
     * Holds the system brightness on its 0..255 scale, saved before forcing maximum so
     * onHiddenChanged can restore it. It stays 0 if it was never read.
     */
    private var screenBrightness:Int = 0
    private var displayName = ""
    /**
     * Gate that lets the observer handle only one result per pull started here. It is set true
     * before each pullUp and cleared by the first result delivered.
     */
    private var awaitingResult = false
    /**
     * Lazy, so each later replace reuses the same child instance instead of creating a new one.
     */
    private val galleryFragment : QRCodeGalleryFragment by lazy{ QRCodeGalleryFragment.newInstance()}
    private val listFragment : QRCodeListFragment by lazy{ QRCodeListFragment()}

    // Maps a 0..255 brightness value onto the window's 0..1 scale
    private fun applyScreenBrightness(brightness: Float) {
        val params = activity?.window?.attributes
        // Worked example: 255 gives 1.0 (full brightness), and 128 gives about 0.5.
        params?.screenBrightness = brightness * (1f / 255f)
        // The attributes must be assigned back to the window for the change to take effect.
        activity?.window?.attributes = params
    }

    private fun readSystemBrightness() {
        try {
            // If the setting is missing, the exception is logged and screenBrightness keeps its
            // previous value.
            screenBrightness = Settings.System.getInt(context?.contentResolver,"screen_brightness")
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace();
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        awaitingResult = true
        viewModel.pullUp()
        viewModel.apply {
            // Only the first result, and the one after a retry, is handled here. Other pulls are
            // not handled by this fragment.
            result.observe(viewLifecycleOwner, Observer {
                if (!awaitingResult) return@Observer
                awaitingResult = false
                Timber.i(it.toString())
                it.onSuccess {
                    it?.apply {
                        // When the response is null or its string form is "{}", nothing is shown,
                        // and UiProgress stays in its loading state.
                        if (response != null && "{}" != this.toString()) {
                            // Keys are merged in a fixed order: wgMixKey, mixKey, topKeys, then
                            // keys. For example, one mixKey plus three topKeys makes 4 and selects
                            // the gallery; one more key makes 5 and selects the list.
                            val keys = mutableListOf<Any>()
                            response.wgMixKey?.apply { keys.add(this) }
                            response.mixKey?.apply { keys.add(this) }
                            if (!response.topKeys.isNullOrEmpty())
                                keys.addAll(response.topKeys as MutableList<Any>)
                            if (!response.keys.isNullOrEmpty())
                                keys.addAll(response.keys as MutableList<Any>)
                            when (keys.size) {
                                0 -> {
                                    // The empty hint appears only on the first page; an empty
                                    // later page leaves the current view as it is.
                                    if (isFirstPage) {
                                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_qr_empty_hint))
                                    }
                                }
                                in 1..4 -> {
                                    viewModel.setIsGallery(true)
                                    with(childFragmentManager.beginTransaction()) {
                                        replace(R.id.content, galleryFragment)
                                        // commitAllowingStateLoss lets the replace run even after
                                        // state was saved, at the risk that it is not restored.
                                        commitAllowingStateLoss()
                                    }
                                    uiProgress.loadingSuccess()
                                    // The system value is read before forcing 255 so it can be
                                    // restored when the fragment is hidden.
                                    readSystemBrightness()
                                    applyScreenBrightness(255f)
                                }
                                else -> {
                                    viewModel.setIsGallery(false)
                                    with(childFragmentManager.beginTransaction()) {
                                        replace(R.id.content, listFragment)
                                        commitAllowingStateLoss()
                                    }
                                    uiProgress.loadingSuccess()
                                }
                            }
                        }
                    }
                }
                // Only HttpException failures change the UiProgress state: -3 means blocked, -1
                // means no network, and any other code shows a generic error. Other failures are
                // only logged.
                it.onFailure {
                    Timber.i("%s, %s", it.message, it.cause?.message)
                    if (it is HttpException) {
                        when (it.statusCode) {
                            -3 -> uiProgress.networkblocked()
                            -1 -> uiProgress.networkNo()
                            else -> uiProgress.error(getString(R.string.load_data_error_2))
                        }
                    }
                }
            })
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(
            displayType: AclinkQrDisplayType,
            lightType: Int
        ): QRCodeFragment {
            val args = Bundle().apply {
                // The display type is stored as a JSON string under "view_type", and the light
                // type is stored as an int.
                putString("view_type", GsonHelper.toJson(displayType))
                putInt("light_type", lightType)
            }
            val fragment = QRCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // When the argument is absent, showToolbar defaults to true and the fragment shows its
            // own toolbar.
            showToolbar = getBoolean("key_index", true)
            displayName = getString("displayName", "") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_fragment_qr, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.i(hidden.toString())
        // Old observers are removed first so that repeated hide and show calls do not stack
        // observers, each holding an earlier hidden value.
        viewModel.isGallery.removeObservers(viewLifecycleOwner)
        viewModel.isGallery.observe(viewLifecycleOwner, Observer {
            // Brightness changes only while the gallery is active. Shown means full brightness;
            // hidden restores the saved system value, for example 128 becomes about 0.5.
            if (it) {
                if (!hidden)
                    applyScreenBrightness(255f)
                else
                    applyScreenBrightness(screenBrightness.toFloat())
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UiProgress wraps the root and the content container and starts in loading until the
        // result observer settles the state.
        uiProgress =
            UiProgress(context, this).attach(
                view.findViewById<FrameLayout>(R.id.root),
                view.findViewById<FragmentContainerView>(R.id.content)
            ).apply {
                loading()
            }
        if (showToolbar) {
            // Top padding equal to the status bar height keeps the fragment's own toolbar from
            // sitting under the status bar.
            view.setPadding(0, DensityUtils.getStatusBarHeight(activity), 0, 0)
            view.findViewById<Toolbar>(R.id.toolbar).apply {
                visibility = View.VISIBLE
                title = displayName
            }
        } else {
            view.findViewById<Toolbar>(R.id.toolbar).apply {
                visibility = View.GONE
            }
            setTitle(R.string.aclink_title_qr)
        }
    }

    override fun todoAfterNetworkBlocked() {
        // Retry after a blocked network: the gate is re-armed so the next result is handled.
        awaitingResult = true
        viewModel.pullUp(null)
    }

    /**
     * The error and empty states offer no retry action here.
     */
    override fun todoAfterError() {
    }

    override fun todoAfterEmpty() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
