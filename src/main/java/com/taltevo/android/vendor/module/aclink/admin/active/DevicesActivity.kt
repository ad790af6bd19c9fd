/*
 * Shows a paged, searchable list of access-control devices of one door type and opens a detail
 * screen for the device that is tapped. Every load goes through viewModelDelegate.setCommand with
 * a page anchor, the door type read from the intent and a trimmed keyword; this covers the first
 * page, a reload, a search and the next page. The view model answers through two LiveData streams.
 * The devices stream fills or extends the adapter and sets the load-more footer, while the result
 * stream turns failures into UiProgress states. onCreate wires the views first, then sends the
 * first command and subscribes; a LiveData observer still gets the latest value posted before it
 * subscribed.
 */
package com.taltevo.android.vendor.module.aclink.admin.active

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.aclink.rest.aclink.DoorAccessType
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.CleanableEditText
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.MoredianDeviceActivity
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.adapter.MoredianDeviceAdapter
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.DevicesViewModel
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.WeigenDeviceActivity
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class DevicesActivity: BaseFragmentActivity(), UiProgress.Callback{
    /**
     * Drives the loading, empty, network and error states over the refresh layout and list it is
     * attached to in initUiProgress.
     */
    private lateinit var uiProgress: UiProgress
    private lateinit var adapter: MoredianDeviceAdapter
    private val viewModelDelegate: DevicesViewModel by viewModels()
    /**
     * Defaults to WEIGEN until onCreate reads the "doorType" extra; every setCommand call sends it
     * along with the anchor and keyword.
     */
    private var doorType: Byte = DoorAccessType.WEIGEN.code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_devices)

        ImmersionBar
            .with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()


        // setupAdapter has to run before setupRecyclerView, which reads the lateinit adapter and
        // would throw UninitializedPropertyAccessException if it were still unset.
        initUiProgress()
        setupLoadMore()
        setupAdapter()
        setupRecyclerView()
        setupSearch()

        doorType = intent.getByteExtra("doorType", DoorAccessType.WEIGEN.code)

        // The first load uses a null anchor and an empty keyword, the same form a cleared search
        // box sends.
        viewModelDelegate.setCommand(null, doorType, "")

        // For example, if an empty list arrives while isLoadMore is true and 20 rows are shown,
        // only the footer closes, with no more data if nextPageAnchor is null; an empty first page
        // shows the empty view instead.
        viewModelDelegate.getDevices().observe(this) { list ->
            if (list.isNullOrEmpty()){
                // A failed load more also arrives here as an empty list, with the anchor it asked
                // for left in place, so only a null anchor ends further loads.
                if (viewModelDelegate.isLoadMore && adapter.itemCount > 0) {
                    if (viewModelDelegate.nextPageAnchor == null)
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    else
                        smartRefreshLayout.finishLoadMore()
                } else
                    uiProgress.loadingSuccessButEmpty()
            } else {
                if(!viewModelDelegate.isLoadMore)
                    // A first page or a new search replaces all rows; a later page is added after
                    // them.
                    adapter.setNewInstance(list)
                else
                    adapter.addData(list)

                // resetNoMoreData clears a no-more-data footer left by an earlier search, so a new
                // result that has a next page can load more again.
                if(viewModelDelegate.nextPageAnchor != null) {
                    smartRefreshLayout.resetNoMoreData()
                    smartRefreshLayout.finishLoadMore()
                } else
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()

                uiProgress.loadingSuccess()
            }
        }

        // Only failures are handled; a Throwable that is not an HttpException is logged and
        // changes no view.
        viewModelDelegate.getResult().observe(this){ result ->
            if(result.isFailure){
                val throwable: Throwable? = result.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)

                throwable?.let {
                    if(it is HttpException){
                        // Codes -1 and -3 get their own network views; any other code shows a full
                        // error only when no rows are shown, and otherwise just fails the pending
                        // load more and keeps the rows.
                        when(it.statusCode){
                            -1 -> {
                                uiProgress.networkNo()
                            }
                            -3 -> {
                                uiProgress.networkblocked()
                            }
                            else -> {
                                if (adapter.itemCount == 0)
                                    uiProgress.error(getString(R.string.load_data_error_2))
                                else
                                    smartRefreshLayout.finishLoadMore(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread for each UpdateEvent posted to the bus; a null event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(event: UpdateEvent?){
        event?.let {
            Timber.i("UpdateEvent")
            // This reloads from the first page with the word still in the search box, as the
            // search and its load more ask, so the list and its next page come from one word.
            viewModelDelegate.setCommand(null, doorType, txtSearch.text.toString().trim())
        }
    }

    private fun setupAdapter() {
        adapter = MoredianDeviceAdapter(arrayListOf()).apply {
            // A tap serializes the tapped DoorAccessDTO to JSON and opens the detail activity that
            // matches its own doorType; a null doorType or any other type does nothing.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                if (item is DoorAccessDTO) {
                    item.doorType?.let {
                        when (DoorAccessType.fromCode(it)) {
                            DoorAccessType.WEIGEN -> {
                                WeigenDeviceActivity.actionActivity(
                                    this@DevicesActivity,
                                    GsonHelper.toJson(item)
                                )
                            }
                            DoorAccessType.MOREDIAN -> {
                                MoredianDeviceActivity.actionActivity(
                                    this@DevicesActivity,
                                    GsonHelper.toJson(item)
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView.apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(context, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0)!!)
            })
            // Adapter changes do not resize the RecyclerView itself, so it can skip laying out its
            // parent again.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@DevicesActivity.adapter
        }
    }

    /**
     * Load more passes the anchor saved from the last page together with the current search text,
     * so the next page continues the same search.
     */
    private fun setupLoadMore() {
        smartRefreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            viewModelDelegate.setCommand(viewModelDelegate.nextPageAnchor, doorType, txtSearch.text.toString().trim())
        }
    }

    /**
     * This view is looked up again on every access rather than cached; recyclerView and txtSearch
     * work the same way.
     */
    private val smartRefreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.smart_refresh_layout)

    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recycler_view)

    private fun setupSearch() {
        val inputMethodManager: InputMethodManager? =
            ContextCompat.getSystemService(this, InputMethodManager::class.java)

        txtSearch.hint = getString(R.string.aclink_search)
        txtSearch.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit, including clearing the box, restarts from the first page with the
            // trimmed text; an empty box sends the same empty keyword as the first load.
            override fun afterTextChanged(s: Editable?) {

                val keyword = if(!TextUtils.isEmpty(s)) {
                    s.toString().trim()
                } else {
                    ""
                }

                viewModelDelegate.setCommand(null, doorType, keyword)
            }
        })
        // The search key hides the keyboard and then repeats the request that the TextWatcher
        // already sent for the same text.
        txtSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    //把软键盘隐藏
                    inputMethodManager?.hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    //触发搜索
                    val keyword = txtSearch.text.toString().trim()
                    // A blank keyword shows a hint toast and returns false, which leaves the key
                    // to default handling; afterTextChanged has already reset the list.
                    if(Utils.isNullString(keyword)){
                        ToastManager.showToastShort(this@DevicesActivity, R.string.aclink_search_hint)
                        return@setOnEditorActionListener false
                    }
                    viewModelDelegate.setCommand(null, doorType, keyword)
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }
    }

    private val txtSearch: CleanableEditText
        get() = findViewById(R.id.txt_search)

    private fun initUiProgress(){
        // The second argument is this activity acting as UiProgress.Callback; the loading state
        // stays until one of the observers changes it.
        uiProgress = UiProgress(this, this).attach(smartRefreshLayout, recyclerView)
        uiProgress.loading()
    }

    /**
     * These callbacks are left empty, so nothing extra runs after the network-blocked, error or
     * empty states.
     */
    override fun todoAfterNetworkBlocked() {}

    override fun todoAfterError() {}

    override fun todoAfterEmpty() {}

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, doorType: Byte) {
            // The "doorType" key must match the one onCreate reads, or the list falls back to
            // WEIGEN.
            val intent = Intent(context, DevicesActivity::class.java)
            intent.putExtra("doorType", doorType)
            context.startActivity(intent)
        }
    }
}
