/*
 * Shows the remote door-opening screen, a paged list of keys in which each row has an open-door
 * button. onViewCreated builds the progress view, the refresh layout, the adapter and the list in
 * that order, and onActivityCreated starts the first load and observes two LiveData streams from
 * the view model. The data stream replaces or appends rows and drives the refresh footer and
 * progress states, with the choice made by the view model's isFirstPage and isLoadMore flags. The
 * open-message stream shows a tip and resets the button whose row position the click handler
 * stored in the RecyclerView's tag.
 */
package com.taltevo.android.vendor.module.aclink.main.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.CleanableEditText
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import timber.log.Timber

/**
 * 远程开门
 */
class RemoteFragment : BaseFragment(), UiProgress.Callback {

    /**
     * Created in loadDisplayName during onViewCreated; the observers and setupRecyclerView read
     * it, so touching it earlier throws because it is lateinit.
     */
    private lateinit var adapter: RemoteOpenDoorAdapter
    /**
     * Must be attached before any data result arrives, since both success and failure branches of
     * the data observer call it.
     */
    private lateinit var uiProgress: UiProgress

    private val viewModel by viewModels<RemoteViewModel>()

    companion object {
        @JvmStatic
        fun newInstance() = RemoteFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_fragment_remote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.aclink_title_remote)

        // Order matters: loadDisplayName must create the adapter before setupRecyclerView assigns
        // it, or the lateinit read throws.
        setupProgressView()
        setupRefreshLayout()
        loadDisplayName()
        setupRecyclerView()
    }

    override fun todoAfterNetworkBlocked() {
        // autoRefresh fires the refresh listener from setupRefreshLayout, so retrying after the
        // blocked state reruns viewModel.pullUp.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
    }

    override fun todoAfterEmpty() {

    }

    override fun todoAfterError() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the first-page load; pull-to-refresh calls the same method.
        viewModel.pullUp()
        viewModel.data.observe(viewLifecycleOwner, Observer {
            Timber.i(it.toString())
            // 成功
            if (it.isSuccess) {
                val list = it.getOrNull()
                // A non-empty page is handled here; null or empty pages fall to the else branch
                // below.
                if (!list.isNullOrEmpty()) {
                    // 首页
                    if (viewModel.isFirstPage) {
                        // 设置列表
                        adapter.setNewInstance(list.toMutableList())

                        // 搜索
                        if (adapter.itemCount >= 8) {
                            // The search entry appears only when a first page yields at least 8
                            // rows, e.g. 8 rows show it and 7 hide it; later pages never change
                            // it.
                            requireView().findViewById<View>(R.id.search_container).isVisible = true
                            setupSearchEntry()
                        } else
                            requireView().findViewById<View>(R.id.search_container).isGone = true

                    } else {
                        // 翻页
                        adapter.addData(list)
                    }
                    // When isLoadMore is false the footer is locked as having no more data, so
                    // further swipes stop calling loadMore.
                    if (viewModel.isLoadMore)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                    else
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                            .finishLoadMoreWithNoMoreData()
                    // 空结果视图
                    if (adapter.itemCount == 0)
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_remote_empty_hint))
                    else
                        uiProgress.loadingSuccess()
                } else {
                    // A null or empty first page shows the empty hint. A null or empty later page
                    // locks the footer as having no more data and keeps the loaded rows.
                    if (viewModel.isFirstPage || adapter.itemCount == 0)
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_remote_empty_hint))
                    else
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                            .finishLoadMoreWithNoMoreData()
                }
            } else {
                // 异常
                val throwable = it.exceptionOrNull()
                // Logs the message and the cause's message; either may be null.
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)
                // Only e_2 failures change the progress view. On a first page or an empty list,
                // code -3 shows the blocked state and -1 the no-network state; a failed later page
                // only marks the load-more as failed. Any other throwable only reaches
                // finishRefresh below.
                if (throwable is HttpException) when (throwable.statusCode) {
                    -3 -> if (viewModel.isFirstPage || adapter.itemCount == 0) uiProgress.networkblocked()
                        else requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                    -1 -> if (viewModel.isFirstPage || adapter.itemCount == 0) uiProgress.networkNo()
                        else requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                    else -> {
                        // For other status codes the error view needs an empty adapter regardless
                        // of isFirstPage, so a failed refresh over existing rows only fails the
                        // footer.
                        if (adapter.itemCount == 0)
                            uiProgress.error(getString(R.string.load_data_error_2))
                        else
                            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                                .finishLoadMore(false)
                    }
                }
            }
            // Runs after every result, success or failure, so the pull-down header always stops.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        })
        // Receives the reply to a remoteOpen request sent from the row click handler.
        viewModel.remoteOpenMsg.observe(viewLifecycleOwner, Observer {
            // 提示消息
            if (!it.isNullOrEmpty())
                showTopTip(it)
            // 按钮状态
            val index = requireView().findViewById<RecyclerView>(R.id.recycler_view).tag as? Int
                    ?: 0
            // Uses the position saved on the RecyclerView tag, or 0 if none was saved; if no view
            // is found for that row the cast yields null and the button is left as is.
            val btnOpenDoor = adapter.getViewByPosition(index, R.id.btn_open_door)
            (btnOpenDoor as? SubmitMaterialButton)?.updateState(1)
        })
    }

    /**
     * Builds the adapter and its open-door click handling rather than loading anything.
     */
    private fun loadDisplayName() {
        adapter = RemoteOpenDoorAdapter(arrayListOf())
        adapter.addChildClickViewIds(R.id.btn_open_door)
        // The lambda's adapter parameter shadows the field of the same name.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_open_door -> {
                    val item = adapter.getItem(position)
                    // Rows that are not AesUserKeyDTO or have a null authId are ignored and the
                    // button keeps its state.
                    if (item is AesUserKeyDTO)
                        item.authId?.let {
                            (view as? SubmitMaterialButton)?.updateState(2)
                            // Only one position is kept, so a second tap before the first reply
                            // overwrites it and the reply resets the later button.
                            requireView().findViewById<RecyclerView>(R.id.recycler_view).tag =
                                position
                            // The result comes back through remoteOpenMsg, which resets the button
                            // from state 2 to state 1.
                            viewModel.remoteOpen(it)
                        }

                }
            }
        }
    }

    private fun setupProgressView() {
        uiProgress =
            UiProgress(context, this).attach(
                requireView().findViewById<LinearLayout>(R.id.top_layout),
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            )
        // The loading state stays until the first data result replaces it.
        uiProgress.loading()
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val itemDecoration = DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL)
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                recyclerView.context,
                R.drawable.aclink_divider_transparent_large
            )!!
        )
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Assumes loadDisplayName has already run; the adapter starts empty and is filled by the
        // data observer.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun setupRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).apply {
            setOnRefreshListener {
                // Reloads the first page, so the data observer replaces rows instead of appending.
                viewModel.pullUp()
            }
            setOnLoadMoreListener {
                // The next page arrives through the same data observer, where it is appended
                // unless it is the first page.
                viewModel.loadMore("")
            }
        }
    }

    /**
     * Runs on every first page with 8 or more rows, so the hint and click listener are set again
     * on each such refresh.
     */
    private fun setupSearchEntry() {
        requireView().findViewById<CleanableEditText>(R.id.txt_search).hint =
            getString(R.string.aclink_search)
        // With focus disabled a tap goes straight to the click listener instead of opening the
        // keyboard, so the field acts as a button.
        requireView().findViewById<CleanableEditText>(R.id.txt_search).isFocusable = false
        requireView().findViewById<CleanableEditText>(R.id.txt_search).isFocusableInTouchMode =
            false
        requireView().findViewById<CleanableEditText>(R.id.txt_search)
            .setOnClickListener(object : MildClickListener() {
                override fun onMildClick(view: View?) {
                    // Searching happens in the separate activity; this screen's list is not
                    // filtered.
                    SearchRemoteActivity.actionActivity(requireContext())
                }
            })
    }

}
