/*
 * Searches recognition alarm records by a typed keyword and lists the matches. The keyboard's
 * search action trims the query, shows a toast if it is empty, and otherwise puts UiProgress into
 * loading and asks AlarmViewModel for the matching records. The observer registered in onCreate
 * receives each result. It either fills VisitorAdapter, shows the empty state, or shows an error
 * or network state. Tapping a row opens a face or QR detail screen, chosen by the record type.
 * UiProgress and the adapter must exist before the first search or result, so initViews runs
 * before observing.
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
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.HttpException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.VisitorAdapter
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.AlarmViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.common.TrueOrFalseFlag
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.aclink_admin_alarm_search_resident.*
import timber.log.Timber

class SearchVisitorActivity : BaseFragmentActivity(), UiProgress.Callback {

    private lateinit var uiProgress: UiProgress
    private lateinit var visitorAdapter: VisitorAdapter
    /**
     * Holds the last trimmed query and is overwritten on every search key press, even when the
     * query is blank.
     */
    private var searchKeyword: String? = null

    /**
     * Scoped to this activity by viewModels(), so its response LiveData belongs to this screen's
     * ViewModel instance.
     */
    private val viewModel : AlarmViewModel by viewModels()

    private fun setupSearchView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Closes the keyboard before finishing, so it does not stay open over the previous screen.
        toolbar.setNavigationOnClickListener {
            hideSoftInputFromWindow()
            finish()
        }
        searchView.findViewById<View>(R.id.search_plate).background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // Expands and focuses the query field at once, which works with the
        // SOFT_INPUT_STATE_VISIBLE flag set in onCreate.
        searchView.onActionViewExpanded()
        searchView.setIconified(false)
        searchView.queryHint = "姓名/手机号码/人脸id"
        searchView.requestFocus()
        val editSearch: SearchView.SearchAutoComplete = searchView.findViewById(R.id.search_src_text)
        // Makes the keyboard show a search key, which reports IME_ACTION_SEARCH to the listener
        // below.
        editSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // 隐藏软键盘
                        ContextCompat.getSystemService(this@SearchVisitorActivity, InputMethodManager::class.java)
                            ?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        // Trimming means a query such as " 138 " is sent as "138", and whitespace
                        // alone counts as blank.
                        searchKeyword = editSearch.text.toString().trim()
                        // Returns true only when a search starts, so the key event is consumed;
                        // blank input returns false.
                        return if (Utils.isNullString(searchKeyword)) {
                            ToastManager.showToastShort(this@SearchVisitorActivity, R.string.aclink_search_open_door_hint)
                            false
                        } else {
                            uiProgress.loading()
                            // The keyword is non-null here because it was just assigned from
                            // toString().trim().
                            searchAlarm(searchKeyword!!)
                            true
                        }
                    }
                    else -> return false
                }
            }
        })

        btn_cancel.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                hideSoftInputFromWindow()
                finish()
            }
        })
    }

    private fun initUiProgress() {
        // Binds loading, empty, error and network states to the refresh layout and list, and
        // reports back to this activity.
        uiProgress = UiProgress(this, this).attach(smart_refresh_layout, recycler_view)
    }

    /**
     * The order matters: uiProgress must exist before any search, and the adapter must be created
     * before initRecyclerView assigns it.
     */
    private fun initViews() {
        setupSearchView()
        initUiProgress()
        initLoadMore()
        initAdapter()
        initRecyclerView()
    }

    private fun initAdapter() {
        visitorAdapter = VisitorAdapter(arrayListOf())
        visitorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 门禁详情页面
                val visitorFlowDTO = adapter.getItem(position) as? AclinkRecognitionAlarmDTO ?: return
                // 如果是人脸
                visitorFlowDTO.alarmRecordType?.let {
                    // Only FACE and QR record types open a screen; a null or other type does
                    // nothing. The record is passed as a JSON string.
                    if (it == AnjufangRecordType.FACE.code) {
                        VisitorFaceDetailActivity.actionActivity(this@SearchVisitorActivity, GsonHelper.toJson(visitorFlowDTO))
                    } else if (it == AnjufangRecordType.QR.code) {
                        VisitorQRDetailActivity.actionActivity(this@SearchVisitorActivity, GsonHelper.toJson(visitorFlowDTO))
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view.addItemDecoration(DividerItemDecoration(recycler_view.context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(recycler_view.context, R.drawable.aclink_divider_transparent)!!)
        })
        recycler_view.layoutManager = LinearLayoutManager(recycler_view.context)
        recycler_view.setHasFixedSize(true)
        // Pressing on the list hides the keyboard. Returning false leaves scrolling and row clicks
        // to work as usual.
        recycler_view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    ContextCompat.getSystemService(this, InputMethodManager::class.java)
                        ?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
            return@setOnTouchListener false
        }
        recycler_view.adapter = visitorAdapter
    }

    private fun initLoadMore() {
        smart_refresh_layout.setOnLoadMoreListener { }
    }


    private fun searchAlarm(keyword: String) {
        // When offline, the network-blocked state replaces the loading state set by the caller,
        // and no request is made.
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkblocked()
            return
        }

        // Only the keyword changes between searches; the two flag codes and the four nulls are
        // fixed.
        viewModel.listAlarm(
            TrueOrFalseFlag.FALSE.code,
            TrueOrFalseFlag.TRUE.code,
            null,
            null,
            null,
            null,
            keyword
        )
    }

    override fun todoAfterNetworkBlocked() {

    }

    override fun todoAfterError() {
    }

    override fun todoAfterEmpty() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_alarm_search_resident)

        // Panning keeps the layout size fixed while the keyboard is open, and the visible-state
        // flag opens the keyboard on entry.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .statusBarDarkFont(true)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            .autoStatusBarDarkModeEnable(true)
            .init()

        // Views are initialised before observing, so the adapter and uiProgress exist if a value
        // is delivered straight away.
        initViews()
        viewModel.response.observe(this, Observer {
            if (it.isSuccess) {
                Timber.i(it.getOrNull().toString())
                // A non-empty list replaces the adapter's contents, closes load-more with no more
                // data, and shows the list. A null or empty list falls through to the empty state.
                it.getOrNull()?.takeIf { list -> list.isNotEmpty() }?.let {
                    visitorAdapter.setNewInstance(it.toMutableList())
                    smart_refresh_layout.finishLoadMoreWithNoMoreData()
                    uiProgress.loadingSuccess()
                }?:uiProgress.loadingSuccessButEmpty("没有找到相关结果")

            } else {
                val exception = it.exceptionOrNull()
                Timber.i("%s, %s", exception?.message , exception?.cause?.message)
                // Failures are routed by HttpException status code: -3 shows network-blocked, -1
                // shows no-network, and any other code is handled below.
                if (exception is HttpException) {
                    when(exception.statusCode) {
                        -3 -> uiProgress.networkblocked()
                        -1 -> uiProgress.networkNo()
                        else -> {
                            // With nothing listed, a full error state is shown. Otherwise the
                            // existing rows stay and only the load-more is marked as failed.
                            if (visitorAdapter.itemCount == 0)
                                uiProgress.error(getString(R.string.load_data_error_2))
                            else
                                smart_refresh_layout.finishLoadMore(false)
                        }
                    }
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context) {
            context.startActivity(Intent(context, SearchVisitorActivity::class.java))
        }
    }
}
