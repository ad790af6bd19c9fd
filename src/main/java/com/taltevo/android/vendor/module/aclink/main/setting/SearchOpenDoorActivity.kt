/*
 * Lets the user search door-access records by keyword and shows the results in a paged list. A
 * search from the action-bar field, a load-more from the footer or a retry from the blocked state
 * each set fields on the one shared listCommand and pass it to OpenDoorRecordViewModel.setCommand.
 * A single observer on viewModel.logs reads viewModel.pageAnchor to decide whether to replace or
 * append rows, then drives the UiProgress state view and the refresh footer. onCreate must attach
 * uiProgress before any listener can fire and create the adapter before the RecyclerView is set
 * up.
 */
package com.taltevo.android.vendor.module.aclink.main.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.NavigatorSearchView
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.OpenDoorRecordAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.OpenDoorRecordViewModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import timber.log.Timber
import java.util.ArrayList

class SearchOpenDoorActivity : BaseFragmentActivity(), UiProgress.Callback {

    /**
     * Overlay that switches between loading, empty, error and network states over the refresh
     * layout and list; its retry callbacks come back to this activity.
     */
    private lateinit var uiProgress: UiProgress

    /**
     * 列表请求对象
     */
    val listCommand = ListDoorAuthCommand()

    /**
     * Besides the logs LiveData, the observer reads pageAnchor, nextPageAnchor and isLoadMore here
     * to choose between first page and later page, and whether more pages remain.
     */
    private val viewModel: OpenDoorRecordViewModel by viewModels()

    private lateinit var adapter: OpenDoorRecordAdapter

    /**
     * 搜索关键字
     */
    var searchKeyword = ""


    private fun initAdapter() {
        // Starts with no rows; the first successful page replaces this list through
        // setNewInstance.
        adapter = OpenDoorRecordAdapter(ArrayList())
    }

    /**
     * Requires initAdapter to have run, because the adapter is attached at the end of this block.
     */
    private fun initRecyclerView() = with(findViewById<RecyclerView>(R.id.recycler_view)) {

        val itemDecoration = DividerItemDecoration(
            this@SearchOpenDoorActivity,
            DividerItemDecoration.VERTICAL
        )
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this@SearchOpenDoorActivity,
                R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0
            )!!
        )
        addItemDecoration(itemDecoration)
        layoutManager = LinearLayoutManager(this@SearchOpenDoorActivity)
        setHasFixedSize(true)
        // Hides the keyboard when a touch starts on the list; returning false leaves the event to
        // the RecyclerView, so scrolling and item taps still work.
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ContextCompat.getSystemService(
                    this@SearchOpenDoorActivity,
                    InputMethodManager::class.java
                )?.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = this@SearchOpenDoorActivity.adapter
    }

    /**
     * A page is requested only when the view model holds a next anchor. The keyword stays whatever
     * the last search put on listCommand.
     */
    private fun initRefresh() = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        .setOnLoadMoreListener { _ ->
            if (viewModel.nextPageAnchor != null) {
                listCommand.pageAnchor = (viewModel.nextPageAnchor)
                viewModel.setCommand(listCommand)
            }
        }

    private fun initSearchBar() {

        // The label lets setCustomView below pass this search view rather than the action bar.
        NavigatorSearchView(this).apply searchView@{

            setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            setQueryHint(this@SearchOpenDoorActivity.getString(R.string.aclink_monitor_search_key_hint))
            setImeOptions(EditorInfo.IME_ACTION_SEARCH)

            // Prefills the field and puts the cursor at the end only when a keyword is already
            // set.
            if (!com.taltevo.android.utils.Utils.isNullString(searchKeyword)) {
                setInputText(searchKeyword)
                setSelection(searchKeyword.length)
            }

            setOnEditorActionListener { v, actionId, _ ->

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    ContextCompat.getSystemService(
                        this@SearchOpenDoorActivity,
                        InputMethodManager::class.java
                    )?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    // The trimmed text becomes the keyword; blank input shows a toast and returns
                    // false, so no request is sent.
                    searchKeyword = inputText.toString().trim()

                    if (com.taltevo.android.utils.Utils.isNullString(searchKeyword)) {
                        ToastManager.showToastShort(
                            this@SearchOpenDoorActivity,
                            getString(R.string.aclink_search_open_door_hint)
                        )
                        return@setOnEditorActionListener false
                    }

                    uiProgress.loading()

                    listCommand.keyWord = (searchKeyword)
                    // Clearing the anchor makes this a first-page request, so a new search
                    // replaces the old rows instead of appending to them.
                    listCommand.pageAnchor = null
                    viewModel.setCommand(listCommand)
                    return@setOnEditorActionListener true
                }
                false
            }

            // The search bar's button closes the screen.
            setButtonOnClickListener(object : MildClickListener() {
                override fun onMildClick(view: View) {
                    finish()
                }
            })
            // When baseActionBar is null, the search view is never placed on screen.
            baseActionBar?.apply {

                setCustomView(this@searchView)

                setShowDivide(true)
            }
        }
    }

    private fun initUiProgress() {
        uiProgress = UiProgress(this, this).attach(
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout),
            findViewById<RecyclerView>(R.id.recycler_view)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aclink_activity_search_temp_auth)

        // Turns on immersive status-bar styling with a dark-text mode picked from the bar color.
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()


        // uiProgress comes first because the search listener and the observer call it. initAdapter
        // must precede initRecyclerView.
        initUiProgress()
        initSearchBar()
        initRefresh()
        initAdapter()
        initRecyclerView()

        // The result observer is always registered; when the network is not connected at
        // creation, the no-network state is shown first.
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkNo()
        }
            // Example: a search returns 20 rows with pageAnchor null, so setNewInstance shows
            // them. A load-more with an anchor returns 20 more, and addData makes 40. The footer
            // then resets or reports no more data based on isLoadMore.
            viewModel.logs.observe(this) {
                if (it.isSuccess) {
                    if (!it.getOrNull().isNullOrEmpty()) {
                        val list = it.getOrNull()!!
                        if (viewModel.pageAnchor == null) {
                            adapter.setNewInstance(list)
                        } else {
                            adapter.addData(list)
                        }
                        // isLoadMore set means more pages exist and load-more is enabled again,
                        // also after an earlier search's last page; otherwise the footer switches
                        // to its no-more-data state.
                        if (viewModel.isLoadMore) {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).resetNoMoreData().finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        uiProgress.loadingSuccess()
                    } else if (viewModel.pageAnchor != null && adapter.itemCount > 0) {
                        // An empty later page keeps the rows shown and ends the footer.
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    } else {
                        // Reached for an empty first page, or for an empty later page when the
                        // list holds no rows.
                        uiProgress.loadingSuccessButEmpty(
                            this.getString(
                                R.string.aclink_empty_result
                            )
                        )
                    }
                } else {
                    val ex = it.exceptionOrNull()


                    // Logs both the message and the cause's message; either may be null.
                    Timber.i("%s, %s", ex?.message, ex?.cause?.message)

                    // Only HttpException failures change the UI; other failures are just logged.
                    if (ex is HttpException) {
                        when (ex.statusCode) {
                            // A failed later page keeps the rows shown and only fails the footer.
                            // network blocked
                            -3 -> if (viewModel.pageAnchor == null || adapter.itemCount == 0) uiProgress.networkblocked()
                                else findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            // no network
                            -1 -> if (viewModel.pageAnchor == null || adapter.itemCount == 0) uiProgress.networkNo()
                                else findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            else -> {
                                // For any other status code, the full error view appears only when
                                // no rows are shown; otherwise only the footer reports the
                                // failure.
                                if (adapter.itemCount == 0) {
                                    uiProgress.error(this.getString(R.string.load_data_error_2))
                                } else {
                                    findViewById<SmartRefreshLayout>(
                                        R.id.smart_refresh_layout
                                    ).finishLoadMore(false)
                                }
                            }
                        }
                    }
                }
            }

    }

    /**
     * Retry from the network-blocked view repeats the current keyword from the first page. Before
     * any search, that keyword is still empty.
     */
    override fun todoAfterNetworkBlocked() {
        uiProgress.loading()
        listCommand.keyWord = (searchKeyword)
        listCommand.pageAnchor = null
        viewModel.setCommand(listCommand)
    }

    /**
     * Nothing happens on retry from the empty state.
     */
    override fun todoAfterEmpty() {
    }

    /**
     * Nothing happens on retry from the error state.
     */
    override fun todoAfterError() {
    }

    companion object {
        /**
         * Starts the screen with no extras, so searchKeyword always begins empty and the field is
         * not prefilled.
         */
        fun actionActivity(context: Context) {
            val intent = Intent(context, SearchOpenDoorActivity::class.java)
            context.startActivity(intent)
        }
    }
}
