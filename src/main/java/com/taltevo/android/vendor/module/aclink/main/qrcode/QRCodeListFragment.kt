/*
 * Shows door-access QR keys in a list with pull-to-refresh and load-more. Refresh and load-more
 * gestures call the shared QRCodeViewModel. This fragment observes the view model's result and
 * nextPageAnchor LiveData to fill the adapter and to stop the refresh layout's animations. Each
 * successful response is merged into one list of DoorAccessQRKeyDTO rows, and tapping a row opens
 * QRCodeListDetailActivity with that key as JSON. An UpdateEvent from EventBus, or a
 * blocked-network callback, starts a new refresh.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent
import com.taltevo.android.vendor.module.aclink.main.qrcode.adapter.QRCodeListAdapter
import com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel.QRCodeViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * 二维码
 */
class QRCodeListFragment: BaseFragment(), UiProgress.Callback {

    /**
     * Scoped to the host activity, so other fragments of the same activity share this view model
     * and its LiveData.
     */
    private val viewModelLazy by activityViewModels<QRCodeViewModel>()
    private val viewModel: QRCodeViewModel
        get() = viewModelLazy

    /**
     * Created in loadDisplayName; because it is lateinit, reading it before that call throws.
     */
    private lateinit var adapter: QRCodeListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.aclink_fragment_qr_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRefreshLayout()
        loadDisplayName()
        // Must run after loadDisplayName, because it attaches the adapter that loadDisplayName
        // creates.
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded because EventBus throws when an already registered subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onUpdateEvent(event: UpdateEvent?) {
        event ?: return
        // The subscription lasts from onCreate to onDestroy, longer than the view, so the view may
        // be null here and the refresh is then skipped. autoRefresh fires the refresh listener,
        // which calls viewModel.pullUp.
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and added again for a new view.
        viewModel.result.observe(viewLifecycleOwner, Observer { result: Result<ListDoorAccessQRKeyNewRestResponse> ->
            Timber.i(result.toString())
            val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            if (result.isSuccess) {
                val response = result.getOrNull() as? ListDoorAccessQRKeyNewRestResponse
                if (response?.response != null) {
                    if (response.toString() != "{}") {
                        // Rows are merged in this order: wgMixKey, then mixKey, then topKeys, then
                        // keys. For example, a response with a mixKey and three keys gives four
                        // rows, with the mixKey first.
                        val list = ArrayList<DoorAccessQRKeyDTO>()
                        if (response.response.wgMixKey != null) {
                            list.add(response.response.wgMixKey)
                        }
                        if (response.response.mixKey != null) {
                            list.add(response.response.mixKey)
                        }
                        if (!response.response.topKeys.isNullOrEmpty()) {
                            list.addAll(response.response.topKeys)
                        }
                        if (!response.response.keys.isNullOrEmpty()) {
                            list.addAll(response.response.keys)
                        }
                        // The first page replaces the adapter's contents; every later page is
                        // appended to them.
                        if (viewModel.isFirstPage) {
                            adapter.setNewInstance(list)
                        } else {
                            adapter.addData(list)
                        }
                        if (!response.response.qrIntro.isNullOrEmpty()) {
                            // The intro text is saved in the "aclink" MMKV store under "qrIntro"
                            // only when it is non-empty, so an empty value keeps the previously
                            // saved text.
                            val kv = MMKV.mmkvWithID("aclink")
                            kv.encode("qrIntro", response.response.qrIntro)
                        }
                    }
                }
            } else {
                // On failure only the load-more animation is closed as failed, and the rows
                // already shown stay.
                smartRefreshLayout.finishLoadMore(false)
            }
            // Runs after both success and failure, so the pull-down spinner always stops.
            smartRefreshLayout.finishRefresh()
        })
        viewModel.nextPageAnchor.observe(viewLifecycleOwner, Observer { anchor: Long? ->
            val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            // A null anchor means there is no further page, and the footer switches to its
            // no-more-data state.
            if (anchor == null) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadDisplayName() {
        // Despite its name, this builds the empty list adapter and its click handler;
        // setupRecyclerView attaches the adapter later.
        adapter = QRCodeListAdapter(arrayListOf())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Items that are not DoorAccessQRKeyDTO are ignored. The detail screen receives
                // the key serialized to JSON by GsonHelper.
                val doorAccessQRKeyDTO = adapter.getItem(position) as? DoorAccessQRKeyDTO ?: return
                QRCodeListDetailActivity.actionActivity(requireContext(), GsonHelper.toJson(doorAccessQRKeyDTO))
            }
        })
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                // The !! throws if the divider drawable cannot be loaded.
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.aclink_divider_transparent_large)!!)
            })
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun setupRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).apply {
            // The view model's answers come back through the LiveData observers set up in
            // onActivityCreated.
            setOnRefreshListener {
                viewModel.pullUp()
            }
            setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
    }

    override fun todoAfterEmpty() {

    }

    override fun todoAfterError() {

    }

    /**
     * Retries by starting a refresh, which goes through the refresh listener to viewModel.pullUp.
     */
    override fun todoAfterNetworkBlocked() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
    }
}
