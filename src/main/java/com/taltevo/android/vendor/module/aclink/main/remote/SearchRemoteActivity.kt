/*
 * Runs a search screen for remote door-open keys. A keyword entered with the keyboard's search
 * action goes through requestSearch to viewModel.pullUp, and a load-more swipe asks
 * viewModel.loadMore for further pages with the same stored keyword. Each result in viewModel.data
 * either replaces or extends the adapter list, or switches UiProgress to its empty, error or
 * network state. Tapping a row's open-door button puts that button into state 2, saves the row
 * position in the RecyclerView tag and calls remoteOpen. The remoteOpenMsg observer reads that tag
 * back and returns the button to state 1.
 */
package com.taltevo.android.vendor.module.aclink.main.remote

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.HttpException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import timber.log.Timber

class SearchRemoteActivity : BaseFragmentActivity(), UiProgress.Callback {

    companion object {
        /**
         * Starts the screen with no extras, so keyword is always null when the activity is first
         * created.
         */
        @JvmStatic
        fun actionActivity(context: Context){
            context.startActivity(Intent(context, SearchRemoteActivity::class.java))
        }
    }

    /**
     * viewModels() scopes the ViewModel to this activity, so its LiveData and paging flags outlive
     * configuration changes.
     */
    private val viewModel: RemoteViewModel by viewModels()

    private lateinit var uiProgress: UiProgress

    /**
     * 关键字
     */
    private var keyword :String? = null

    /**
     * Sends the first-page request only when the app reports a connection; offline, no call is
     * made and the blocked state shows instead, which needs uiProgress to be initialised already.
     */
    private fun requestSearch(searchKey :String ){
        if(TaltevoApp.getNetHelper().isConnected){
            viewModel.pullUp(null, searchKey)
        }else{
            uiProgress.networkblocked()
        }
    }

    private fun initSearchView(){

        setSupportActionBar(findViewById(R.id.toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val searchView = findViewById<SearchView>(R.id.searchView)
        val plate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        plate.background.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.MULTIPLY)

        // Expanding the view and clearing the iconified flag shows the text field at once instead
        // of the search icon.
        searchView.onActionViewExpanded()
        searchView.isIconified = false

        searchView.queryHint = getString(R.string.aclink_monitor_search_key_hint)
        searchView.requestFocus()

        val appCpl = searchView.findViewById<SearchView.SearchAutoComplete>(androidx.appcompat.R.id.search_src_text)
        appCpl.imeOptions = EditorInfo.IME_ACTION_SEARCH
        //如果已经有搜索关键字，填充搜索关键字。
        if (!Utils.isNullString(keyword)) {
            appCpl.setText(keyword)
            appCpl.setSelection(keyword?.length ?: 0)
        }
        // Returns true only when a non-blank search was sent; a blank query shows a toast and
        // returns false, as does any other editor action.
        appCpl.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索的时候隐藏软键盘
                    val inputMethodManager = ContextCompat.getSystemService(this@SearchRemoteActivity, InputMethodManager::class.java)
                    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    //去除空格之后的字符串
                    keyword = appCpl.text.toString().trim()
                    if (Utils.isNullString(keyword)) {
                        ToastManager.showToastShort(this@SearchRemoteActivity, R.string.aclink_search_open_door_hint)
                    } else {
                        // keyword was assigned a non-null trimmed string just above, so the !!
                        // cannot fail here.
                        requestSearch(keyword!!)
                        return true
                    }
                }
                return false
            }
        })

        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object: MildClickListener(){
            override fun onMildClick(view: View) {
                finish()
            }
        })
    }


    /**
     * The three UiProgress callbacks are empty, so their actions cause nothing on this screen.
     */
    override fun todoAfterEmpty() {
    }

    override fun todoAfterError() {
    }

    override fun todoAfterNetworkBlocked() {
    }

    /**
     * 初始化加载进度条
     */
    private fun initUiProgress() {
        // Hands UiProgress the root container and the recycler view; the data observer later
        // drives it through loadingSuccess, loadingSuccessButEmpty, error, networkNo and
        // networkblocked.
        uiProgress = UiProgress(this, this).attach(
            findViewById(R.id.root_container),
            findViewById(R.id.recycler_view)
        )
    }

    /**
     * Order matters: initAdapter must run before initRecyclerView, which reads the lateinit
     * adapter, or an UninitializedPropertyAccessException is thrown.
     */
    private fun initViews(){
        initSearchView()
        initUiProgress()
        initRefreshLayout()
        initAdapter()
        initRecyclerView()
    }

    private lateinit var adapter: RemoteOpenDoorAdapter

    private fun initAdapter(){
        adapter = RemoteOpenDoorAdapter(arrayListOf())
        // Only views registered here forward child clicks to the listener below.
        adapter.addChildClickViewIds(R.id.btn_open_door)
        adapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if(view.id == R.id.btn_open_door){
                    // Rows whose item is null, is not an AesUserKeyDTO or has no authId are
                    // ignored, and the button keeps its state.
                    val item = adapter.getItem(position) ?: return
                    if(item is AesUserKeyDTO){
                        val authId = item.authId ?: return
                        var btnOpenDoor = view as? SubmitMaterialButton
                        // State 2 is set before the request, and the remoteOpenMsg observer sets
                        // state 1 once a reply arrives.
                        btnOpenDoor?.updateState(2)
                        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
                        // The tag holds only the latest tapped position, and a new tap overwrites
                        // it before the reply is read back.
                        recyclerView.tag = position
                        viewModel.remoteOpen(authId)
                    }
                }
            }
        })
    }

    private fun initRecyclerView(){
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        val decoration = DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        // The !! throws if the divider drawable cannot be resolved.
        val drawable = ContextCompat.getDrawable(
            recyclerView.context,
            R.drawable.aclink_divider_transparent
        )!!
        decoration.setDrawable(drawable)

        recyclerView.addItemDecoration(decoration)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        // Touching the list hides the keyboard on ACTION_DOWN. Returning false lets scrolling and
        // item clicks go ahead as normal.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val inputMethodManager = ContextCompat.getSystemService(this@SearchRemoteActivity, InputMethodManager::class.java)
                    inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
                }
                return false
            }
        })
        recyclerView.adapter = adapter
    }
    private fun initRefreshLayout(){
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Falls back to an empty string when no search has set keyword yet.
                viewModel.loadMore(keyword ?: "")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_remote_activity_search)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .statusBarDarkFont(true)
            .keyboardEnable(true, 0x24)
            .autoStatusBarDarkModeEnable(true)
            .init()


        initViews()
        // The observer handles every page result, both from pullUp and from loadMore, and reads
        // the view model's isFirstPage and isLoadMore flags to choose how to apply it.
        viewModel.data.observe(this, Observer {
            r->
            Timber.i("$r")
            if(r.isSuccess){
                val data = r.getOrNull()

                // An empty page shows the empty hint when nothing is listed; otherwise it only
                // ends paging. For example, an empty third page after 20 rows keeps those rows and
                // disables load-more.
                if (data.isNullOrEmpty()){
                    if(viewModel.isFirstPage || adapter.itemCount == 0){
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_remote_empty_hint))
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    }
                }else{
                    // A first page replaces the list with a mutable copy, and later pages are
                    // appended.
                    if(viewModel.isFirstPage){
                        adapter.setNewInstance(data.toMutableList())
                    }else{
                        adapter.addData(data)
                    }
                    // isLoadMore decides whether the footer stays able to fetch another page or is
                    // marked as having no more data.
                    if(viewModel.isLoadMore){
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    }

                    if(adapter.itemCount == 0){
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_remote_empty_hint))
                    }else{
                        uiProgress.loadingSuccess()
                    }

                }

            }else{
                // Only HttpException failures change the UI. Any other throwable is just logged,
                // and the refresh layout and UiProgress stay as they were.
                val throwable = r.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)
                if (throwable != null && throwable is HttpException) {
                    // Status -3 maps to networkblocked and -1 to networkNo when nothing is shown.
                    // With rows already listed, both only mark the load-more attempt as failed.
                    when(throwable.statusCode){
                        -3 -> {
                            if(viewModel.isFirstPage || adapter.itemCount == 0){
                                uiProgress.networkblocked()
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            }
                        }
                        -1 -> {
                            if(viewModel.isFirstPage || adapter.itemCount == 0){
                                uiProgress.networkNo()
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            }
                        }
                        else -> {
                            //其他错误：列表为空时显示错误，否则结束加载更多
                            if(adapter.itemCount == 0){
                                uiProgress.error(getString(R.string.load_data_error_2))
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            }
                        }
                    }

                }
            }
        })

        // A non-empty message is shown as a top tip, and the button reset below runs whatever the
        // message is.
        viewModel.remoteOpenMsg.observe(this, Observer {
            r->
            if(!r.isNullOrEmpty()){
                showTopTip(r)
            }
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
            // A missing or non-Int tag falls back to position 0.
            val index = recyclerView.tag as? Int ?: 0
            // getViewByPosition gives null when that row is not currently bound, and then the safe
            // cast skips the reset.
            val view = adapter.getViewByPosition(index, R.id.btn_open_door)

            (view as? SubmitMaterialButton)?.updateState(1)

        })

    }
}
