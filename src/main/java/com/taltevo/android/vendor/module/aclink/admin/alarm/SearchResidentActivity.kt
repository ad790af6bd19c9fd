/*
 * Lets the user search alarm records for residents by name, phone number or face id, and open one
 * result. onCreate sets the layout and status bar, then calls isWindowTranslucent to run the setup
 * steps in a fixed order. When the keyboard's search action fires, the typed keyword is checked, a
 * loading state is shown, and searchResidents asks AlarmViewModel for matches. Results come back
 * later through viewModel.response, observed in onCreate, which fills ResidentAdapter and moves
 * UiProgress to a success, empty or error state. Tapping a row passes that row's
 * AclinkRecognitionAlarmDTO, as JSON, to ResidentDetailActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.HttpException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.ResidentAdapter
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.AlarmViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.common.TrueOrFalseFlag
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import timber.log.Timber

/**
 * 搜索预警中的住户
 */
class SearchResidentActivity : BaseFragmentActivity(), UiProgress.Callback {

    /**
     * viewModels() scopes the view model to this activity, so it and its response LiveData outlive
     * configuration changes.
     */
    private val viewModel: AlarmViewModel by viewModels()
    /**
     * Assigned in fixLocaleOnNougat. It must be set before initRecyclerView installs it and before
     * the response observer uses it.
     */
    private lateinit var adapter: ResidentAdapter
    /**
     * Assigned in setupActionBar. searchResidents and the response observer both need it, so
     * neither may run earlier.
     */
    private lateinit var uiProgress: UiProgress
    private var query:String?=null//搜索关键字：姓名/手机号码/人脸id

    /**
     * 搜索 住户
     */
    private fun searchResidents(query: String) {
        // When offline, the loading state set by the caller is replaced with the blocked view and
        // no request is sent.
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkblocked()
            return
        }
        // The trimmed keyword goes in as the last argument. Nothing is returned here, because the
        // result arrives through viewModel.response.
        viewModel.listAlarm(TrueOrFalseFlag.TRUE.code, TrueOrFalseFlag.FALSE.code, null, null, null, null, query)
    }

    /**
     * 设置Toolbar
     * 将SearchView设置成展开的状态
     * */
    private fun clearFixedOrientation() {
        //1，Toolbar设置
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // The navigation arrow closes the keyboard before finishing, the same as the cancel button
        // below.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftInputFromWindow() //①隐藏输入法
                finish()                                    //②退出该Activity
            }

        })

        // 1.调整SearchView背景颜色
        val plateColor = findViewById<SearchView>(R.id.searchView).findViewById<View>(R.id.search_plate)
        plateColor.background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)

        // 2.将SearchView设置成展开的状态
        findViewById<SearchView>(R.id.searchView).onActionViewExpanded()

        // 3.设置SearchView为非图标化状态
        findViewById<SearchView>(R.id.searchView).isIconified = false

        // 4.在代码中设置SearchView的提示文字
        findViewById<SearchView>(R.id.searchView).queryHint = "姓名/手机号码/人脸id"

        // 设置SearchView中EditText取得焦点
        findViewById<SearchView>(R.id.searchView).requestFocus()

        /**
         * 【SearchView的搜索事件监听有两种】
         *  ① 通过调用setOnEditorActionListener()设置键盘Action(前提是键盘的Action类型已经先通过AutoCompleteTextView的setImeOption设好)
         *  ② 通过SearchView的setOnQueryTextListener()设置search事件的监听
         * */
        val editSearch = findViewById<SearchView>(R.id.searchView).findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // This makes the keyboard show a search key, whose actionId is the one the listener below
        // reacts to.
        editSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH

        /**
         * 点击搜索按钮搜索
         */
        editSearch.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            // Returning true consumes the search action. Any other action returns false and keeps
            // the default handling.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_SEARCH->{//IME_ACTION_SEARCH:键盘点击搜索的标记
                        // ①隐藏输入法
                            val imm = ContextCompat.getSystemService(this@SearchResidentActivity, InputMethodManager::class.java)
                            // HIDE_NOT_ALWAYS closes the keyboard only if the user did not open it
                            // explicitly.
                            imm?.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) //不强制隐藏键盘

                        // ②将关键字传入给全局变量query
                            query = editSearch.text.toString().trim()

                        // ③判断query是否为空
                            if (Utils.isNullString(query)){
                                // Input that is blank after trimming, such as three spaces, shows
                                // a toast and stops here, so no loading state or request follows.
                                ToastManager.showToastShort(this@SearchResidentActivity, R.string.aclink_search_open_door_hint)// 搜索内容不合法提示语
                                return false
                            }

                        // ④页面展示加载中。。。
                            uiProgress.loading()

                        // ⑤搜索事件
                            searchResidents(query!!)
                    }
                    else-> return false
                }
                // The search key is consumed only when a search actually started.
                return true
            }

        })

        // The cancel button closes the keyboard and the screen, just like the navigation arrow.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object: MildClickListener() {
            override fun onMildClick(view: View) {
                hideSoftInputFromWindow() //①隐藏输入法
                finish()                            //②关闭该Activity
            }
        })

    }

    private fun setupActionBar() {
        // The activity is passed both as the context and as the UiProgress.Callback. UiProgress is
        // attached to the refresh layout and to the list it wraps.
        uiProgress = UiProgress(this, this).attach(findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout),
            findViewById<RecyclerView>(R.id.recycler_view)
        )
    }

    private fun isWindowTranslucent() {
        // Order matters here: fixLocaleOnNougat creates the adapter that initRecyclerView
        // installs. Swapping those two calls would read an uninitialised lateinit and throw.
        clearFixedOrientation()
        setupActionBar()
        initRefreshLayout()
        fixLocaleOnNougat()
        initRecyclerView()
    }

    private fun fixLocaleOnNougat() {
        // The list starts empty and is filled only by the response observer.
        adapter = ResidentAdapter(ArrayList()).apply {
            setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The safe cast means a row that is not an AclinkRecognitionAlarmDTO does
                    // nothing when tapped.
                    val dto = adapter.getItem(position) as? AclinkRecognitionAlarmDTO
                    dto?.let {
                        // The detail screen receives the row as a JSON string rather than the
                        // object itself.
                        val json = GsonHelper.toJson(it)
                        ResidentDetailActivity.actionActivity(this@SearchResidentActivity, json)
                    }
                }
            })
        }
    }

    private fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                // The !! throws if the divider drawable cannot be loaded.
                setDrawable(ContextCompat.getDrawable(context, R.drawable.aclink_divider_transparent)!!)
            })
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = this@SearchResidentActivity.adapter
            setOnTouchListener(object: View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when(event?.action){
                        MotionEvent.ACTION_DOWN->{
                            // ①隐藏输入法
                            val imm = ContextCompat.getSystemService(this@SearchResidentActivity, InputMethodManager::class.java)
                            // A flag of 0 hides the keyboard even if the user opened it
                            // explicitly, unlike the search key's HIDE_NOT_ALWAYS.
                            imm?.hideSoftInputFromWindow(v?.windowToken, 0) //强制隐藏键盘
                        }
                    }
                    // Returning false lets the same touch still scroll the list and trigger item
                    // clicks.
                    return false
                }

            })
        }
    }

    /**
     * 初始化SmartRefreshLayout
     */
    private fun initRefreshLayout() {
        // A listener is set, but its body is empty, so a load-more gesture triggers no request.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            // 加载更多暂时没做任何操作
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aclink_admin_alarm_search_resident)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .statusBarDarkFont(true)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            .autoStatusBarDarkModeEnable(true)
            .init()

        // This has to run before the observer is registered, because the observer uses adapter and
        // uiProgress.
        isWindowTranslucent()

        // 设置响应数据，数据获取结果控制
        viewModel.response.observe(this){ result->
            if (result.isSuccess) {
                Timber.i(result.getOrNull().toString())
                // If the call succeeds with three rows, they replace the list and the view shows
                // success. A null or empty list falls through to the empty state below.
                result.getOrNull()?.takeIf { list -> list.isNotEmpty() }?.let {
                    adapter.setNewInstance(it.toMutableList())
                    // A search returns a single page, so load-more is closed with no more data.
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    uiProgress.loadingSuccess()
                }?: run {
                    // This shows the empty state with the message that no related results were
                    // found.
                    uiProgress.loadingSuccessButEmpty("没有找到相关结果")
                }
            } else {
                // 错误处理
                val exception = result.exceptionOrNull()
                // The exception and its cause are both logged, and either may be null.
                Timber.i("%s, %s", exception?.message, exception?.cause?.message)

                // Only failures of type HttpException change uiProgress. Any other failure is only logged,
                // and the loading state stays as it was.
                if (exception is HttpException) {
                    // A status of -3 shows the blocked view, -1 shows the no-network view, and any
                    // other status goes to the branch below.
                    when (exception.statusCode) {
                        -3 -> uiProgress.networkblocked()
                        -1 -> uiProgress.networkNo()
                        else -> {
                            // With no rows shown yet, the whole page switches to the error view.
                            // If earlier results are visible, they stay, and only the load-more
                            // footer ends as failed.
                            if (adapter.itemCount == 0) {
                                uiProgress.error(getString(R.string.load_data_error_2))
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These three UiProgress.Callback hooks have empty bodies, so nothing extra runs after the
     * blocked, error or empty states.
     */
    override fun todoAfterNetworkBlocked() {
        
    }

    override fun todoAfterError() {
        
    }

    override fun todoAfterEmpty() {
        
    }

    companion object {
        /**
         * No extras are put on the Intent, so the screen always opens with an empty search.
         */
        @JvmStatic
        fun actionActivity(context: Context) {
            val intent = Intent(context, SearchResidentActivity::class.java)
            context.startActivity(intent)
        }
    }
}
