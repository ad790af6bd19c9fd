/*
 * Runs a keyword search over temporary door-auth records and shows the results as a paged list. A
 * search typed in the action-bar search view writes the keyword into one shared command, clears
 * its page anchor and hands it to the view model. An observer on the view model's logs replaces or
 * extends the adapter's rows and sets the refresh footer and the UiProgress overlay. Load-more and
 * the network-blocked retry reuse the same command, so paging continues the last search.
 * initProgress must run before the other setup, because the offline check and the observer call
 * uiProgress.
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
import androidx.lifecycle.Observer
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
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.TempAuthRecordAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.TempAuthRecordViewModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import timber.log.Timber

class SearchTempAuthActivity: BaseFragmentActivity(), UiProgress.Callback {

    companion object{
        /**
         * Starts the screen with no extras, so nothing loads until the user submits a search.
         */
        fun actionActivity(context: Context){
            context.startActivity(Intent(context,SearchTempAuthActivity::class.java))
        }
    }

    private lateinit var uiProgress: UiProgress
    /**
     * One command instance serves every request. keyWord stays set while only pageAnchor changes,
     * so load-more pages belong to the last submitted search.
     */
    private val command by lazy { ListDoorAuthCommand() }
    private  val viewModel:TempAuthRecordViewModel by viewModels()
    private lateinit var  adapter:TempAuthRecordAdapter
    /**
     * Holds the last trimmed search text, which the network-blocked retry sends again.
     */
    private var keyword:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_search_temp_auth)
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()
        initData()
    }

    private fun initData(){
        // Attaches the overlay before the observer and the offline check below can use uiProgress.
        initProgress()
        initSearchBar()
        initLoadMore()
        initAdapter()
        initRecyclerView()

        // When offline at creation, the no-network state is shown until results arrive.
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkNo()
        }
            // Each emission is a Kotlin Result. A null viewModel.pageAnchor marks a first-page
            // response, and any other value marks a following page.
            viewModel.getLogs().observe(this, Observer {
                it.onSuccess { records->
                    if (!records.isNullOrEmpty()){
                        // A first page replaces the rows from an earlier search, and later pages
                        // are appended. For example, a new search returning 20 rows shows exactly
                        // those 20, and the next page of 20 makes 40.
                        if(viewModel.pageAnchor == null){
                            adapter.setNewInstance(records.toMutableList())
                        }else{
                            adapter.addData(records.toMutableList())
                        }
                        // viewModel.isLoadMore decides whether the footer can load again. When it
                        // is false, the footer switches to its no-more-data state and further
                        // pulls stop.
                        if (viewModel.isLoadMore) {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        if(adapter.itemCount == 0){
                            uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_result))
                        }else{
                            uiProgress.loadingSuccess()
                        }
                    }else{
                        // A null or empty first page clears the list. An empty later page ends the
                        // footer, and the empty state shows only when no rows are listed.
                        if (viewModel.pageAnchor == null) {
                            adapter.setNewInstance(mutableListOf())
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        if (adapter.itemCount == 0) {
                            uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_result))
                        } else {
                            uiProgress.loadingSuccess()
                        }
                    }
                }.onFailure { error->
                    Timber.i("%s, %s", error.message, error.cause?.message)
                    // Only HttpException failures change the UI. Any other error is only logged,
                    // so the overlay and footer stay as they were.
                    if (error is HttpException) {
                        when (error.statusCode) {
                            // A failed later page keeps the rows shown and only fails the footer.
                            // network blocked
                            -3 -> if (viewModel.pageAnchor == null || adapter.itemCount == 0) uiProgress.networkblocked()
                                else findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            // no network
                            -1 -> if (viewModel.pageAnchor == null || adapter.itemCount == 0) uiProgress.networkNo()
                                else findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            else -> {
                                // For other status codes the error overlay appears only while the
                                // list is empty, so the rows already shown stay visible.
                                if (adapter.itemCount == 0) {
                                    uiProgress.error(getString(R.string.load_data_error_2))
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun initAdapter(){
        // Created before initRecyclerView, which attaches this adapter to the list.
        adapter = TempAuthRecordAdapter(ArrayList())
    }

    private fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            var dividerItemDecoration  = DividerItemDecoration(context,DividerItemDecoration.VERTICAL)
            var divider = ContextCompat.getDrawable(context,R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0)
            // The divider is drawn from a layer-list drawable, so its inset comes from that
            // resource.
            dividerItemDecoration.setDrawable(divider!!)
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(context)
            // Allowed because rows change only through the adapter and never resize the
            // RecyclerView.
            setHasFixedSize(true)
            // 点击空白区域去除键盘
            setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val imm = ContextCompat.getSystemService(context,
                        InputMethodManager::class.java)
                    imm?.hideSoftInputFromWindow(v.windowToken, 0)
                }
                // Returning false hides the keyboard without consuming the touch, so scrolling and
                // row clicks still work.
                false
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun initLoadMore(){
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            // A load-more request is sent only when the view model reports a next anchor. The
            // keyWord set by the last search is kept.
            if(viewModel.nextPageAnchor != null){
                command.pageAnchor = viewModel.nextPageAnchor
                viewModel.setCommand(command)
            }
        }
    }


    private fun initSearchBar(){
        // The search view is built in code and placed in the action bar at the end of this method.
        val mSearchView = NavigatorSearchView(this)
        mSearchView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        mSearchView.setQueryHint(getString(R.string.aclink_monitor_search_key_hint))
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        // On the first build from onCreate, keyword is still "", so this prefill applies only when
        // keyword already holds text.
        if (!Utils.isNullString(keyword)) {
            mSearchView.setInputText(keyword)
            mSearchView.setSelection(keyword.length)
        }

        mSearchView.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // 点击搜索
                EditorInfo.IME_ACTION_SEARCH -> {
                    val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java)
                    imm?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // The text is trimmed before the empty check, so input made only of spaces
                    // triggers the hint toast and sends no request.
                    keyword = mSearchView.inputText.toString().trim()
                    if (Utils.isNullString(keyword)) {
                        ToastManager.showToastShort(this, R.string.aclink_search_open_door_hint)
                        // Returning false leaves the IME action unhandled by this listener.
                        return@setOnEditorActionListener false
                    }
                    uiProgress.loading()
                    command.keyWord = keyword
                    // Clearing the anchor makes the observer treat the response as a first page,
                    // so the old rows are replaced and not appended.
                    command.pageAnchor = null
                    viewModel.setCommand(command)

                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        mSearchView.setButtonOnClickListener(object : MildClickListener() {
            override fun onMildClick(view: View) {
                // The search view's button closes the screen.
                finish()
            }
        })

        // The search view is shown only when the base activity provides an action bar.
        if (null != baseActionBar) {
            baseActionBar.setCustomView(mSearchView)
            baseActionBar.setShowDivide(true)
        }
    }

    private fun initProgress() {
        uiProgress = UiProgress(this, this).attach(findViewById(R.id.smart_refresh_layout), findViewById(R.id.recycler_view))
    }

    override fun todoAfterNetworkBlocked() {
        // Retries from the first page with the saved keyword, the same way a fresh search does.
        uiProgress.loading()
        command.keyWord = keyword
        command.pageAnchor = null
        viewModel.setCommand(command)
    }

    /**
     * No action is taken when the empty state is tapped.
     */
    override fun todoAfterEmpty() {
    }

    /**
     * No action is taken when the error state is tapped.
     */
    override fun todoAfterError() {
    }
}
