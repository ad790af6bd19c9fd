/*
 * Shows a searchable list of camera monitor videos, opened through actionActivity with a keyword,
 * an optional label id and a label text. onCreate first builds the progress view, search bar,
 * adapter and list. It then starts a query through RealTimeViewModel.setParameters and observes
 * the view model's videos and result LiveData. Later queries come from the keyboard search action
 * and from the UiProgress retry callbacks, and each uses the trimmed text in the search box. Every
 * query passes the same label id from the intent and StatusType.ALL.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO
import com.taltevo.aclink.rest.aclink.monitor.StatusType
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.browser.oauth.UrlHandler
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.NavigatorSearchView
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.monitor.adapter.SearchMonitorAdapter
import com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel.RealTimeViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.aclink_admin_monitor_activity_search.*
import org.apache.commons.collections4.CollectionUtils
import timber.log.Timber

class SearchMonitorActivity : BaseFragmentActivity(), UiProgress.Callback {

    private lateinit var searchView: NavigatorSearchView
    private lateinit var adapter: SearchMonitorAdapter
    lateinit var uiProgress: UiProgress
    /**
     * Scoped to this activity, so the same view model and its LiveData survive configuration
     * changes.
     */
    private val viewModel: RealTimeViewModel by viewModels()
    /**
     * Filled from the intent in onCreate before setupSearchBar runs, because the query hint and
     * the empty-input toasts format it into their strings.
     */
    var label:String = ""

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, keyword: String, labelId: Long?, label: String?) {
            val intent = Intent(context, SearchMonitorActivity::class.java)
            intent.putExtra("keyword", keyword)
            intent.putExtra("labelId", labelId)
            intent.putExtra("label", label)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_monitor_activity_search)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .keyboardEnable(
                true,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
            .init()

        // A missing keyword extra becomes an empty string, and that is still sent as the first
        // query.
        val keyword = intent.getStringExtra("keyword") ?: ""
        label = intent.getStringExtra("label") ?: ""
        Timber.i(label)
        hideSoftInputFromWindow()
        // These setup calls depend on their order. fixLocaleOnNougat creates uiProgress before any
        // observer or callback can use it, and clearFixedOrientation creates the adapter before
        // setupActionBar attaches it to the list.
        fixLocaleOnNougat()
        setupSearchBar()
        clearFixedOrientation()
        setupActionBar()
        // Runs the first query with the intent's keyword. The second argument is always null on
        // every call in this activity.
        viewModel.setParameters(
            keyword,
            null,
            StatusType.ALL.code,
            intent.getSerializableExtra("labelId") as? Long
        )
        // A null or empty list shows the empty-result message. A non-empty list replaces the
        // adapter data, closes the keyboard and marks loading as done.
        viewModel.videos.observe(this, Observer {
            if (CollectionUtils.isNotEmpty(it)) {
                adapter.setNewInstance(it)
                ContextCompat.getSystemService(this, InputMethodManager::class.java)?.hideSoftInputFromWindow(
                    this@SearchMonitorActivity.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                uiProgress.loadingSuccess()
            } else {
                uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_result))
            }
        })
        viewModel.result.observe(this, Observer {
            if (it.isFailure) {
                val error = it.exceptionOrNull()
                Timber.i("%s, %s", error?.message, error?.cause?.message)
                // Only HttpException errors change the UI: code -3 maps to networkblocked, -1 to networkNo,
                // any other code to the generic error. Other exception types leave the progress
                // view as it was.
                if (error is HttpException) {
                    when (error.statusCode) {
                        -3 -> uiProgress.networkblocked()
                        -1 -> uiProgress.networkNo()
                        else -> uiProgress.error(getString(R.string.load_data_error_2))
                    }
                }
            }
        })
    }

    /**
     * Despite its name, this method creates the list adapter. Tapping an item opens its url
     * through UrlHandler, and items with a null or empty url do nothing.
     */
    private fun clearFixedOrientation() {
        adapter = SearchMonitorAdapter(ArrayList())
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? AclinkCameraVideoDTO
            if (item != null && !TextUtils.isEmpty(item.url)) {
                UrlHandler.redirect(this, item.url)
            }
        }
    }

    /**
     * Sets up the result list: a divider drawable, a vertical linear layout, a touch listener that
     * closes the keyboard, and the adapter built earlier.
     */
    private fun setupActionBar() {
        val dividerItemDecoration = DividerItemDecoration(
            recycler_view.context,
            DividerItemDecoration.VERTICAL
        )
        val drawable = ContextCompat.getDrawable(
            recycler_view.context,
            R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0
        )
        // Throws if the divider drawable resource cannot be loaded.
        dividerItemDecoration.setDrawable(drawable!!)
        recycler_view.addItemDecoration(dividerItemDecoration)
        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = LinearLayoutManager(recycler_view.context)
        recycler_view.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ContextCompat.getSystemService(this, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(
                        v.windowToken,
                        0
                    )
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls after the
            // keyboard is hidden.
            false
        }
        recycler_view.adapter = adapter
    }

    /**
     * Builds the search view that replaces the action bar content. Its keyboard search action runs
     * new queries, its button closes the activity, and it mirrors the view model's keyword into
     * the input.
     */
    private fun setupSearchBar() {
        searchView = NavigatorSearchView(this)
            .apply {
                setColorFilter(
                    -0x373834,
                    PorterDuff.Mode.MULTIPLY
                )
                setQueryHint(getString(R.string.aclink_monitor_search_label_key_hint, label))
                setImeOptions(EditorInfo.IME_ACTION_SEARCH)
                setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // The input is trimmed, so text made only of spaces counts as empty.
                            // In that case the hint is shown as a toast and false is returned,
                            // which starts no query.
                            val keyword = this@apply.inputText.toString().trim()
                            if (Utils.isNullString(keyword)) {
                                ToastManager.showToastShort(
                                    this@SearchMonitorActivity,
                                    getString(R.string.aclink_monitor_search_label_key_hint, label)
                                )
                                return false
                            }
                            ContextCompat.getSystemService(
                                this@SearchMonitorActivity,
                                InputMethodManager::class.java
                            )
                                ?.hideSoftInputFromWindow(
                                    v.windowToken,
                                    InputMethodManager.HIDE_NOT_ALWAYS
                                )
                            // Switches the page to loading before the new query, so the observers
                            // above can move it to success, empty or error.
                            uiProgress.loading()
                            viewModel.setParameters(
                                keyword,
                                null,
                                StatusType.ALL.code,
                                intent.getSerializableExtra("labelId") as? Long
                            )
                            return true
                        }
                        return false
                    }
                })
                // The search view's button finishes the activity and does not clear the query.
                setButtonOnClickListener(object : MildClickListener() {
                    override fun onMildClick(view: View) {
                        this@SearchMonitorActivity.finish()
                    }
                })
            }
        // Clearing focus keeps the keyboard closed when the page opens.
        searchView.editText.clearFocus()
        // Copies each non-blank keyword from the view model into the box and puts the cursor after
        // the last character. A null or blank value leaves the box unchanged.
        viewModel.keyword.observe(this, Observer {
            if (it != null && !Utils.isNullString(it)) {
                searchView.setInputText(it)
                searchView.setSelection(it.length)
            }
        })
        // When there is no base action bar, the search view is built but never shown.
        if (baseActionBar != null) {
            baseActionBar.setCustomView(searchView)
            baseActionBar.setShowDivide(true)
        }
    }

    /**
     * Despite its name, this method creates the UiProgress that covers recycler_view inside
     * root_container and shows the loading state. This activity is passed as the callback that
     * receives the retry actions.
     */
    private fun fixLocaleOnNougat() {
        uiProgress = UiProgress(
            this,
            this
        ).attach(
            root_container,
            recycler_view
        )
        uiProgress.loading()
    }

    /**
     * Retry after a generic error. It repeats the query with the current search text and shows the
     * hint toast instead when that text is blank.
     */
    override fun todoAfterError() {
        val keyword = searchView.inputText.toString().trim()
        if (Utils.isNullString(keyword)) {
            ToastManager.showToastShort(this@SearchMonitorActivity,
                getString(R.string.aclink_monitor_search_label_key_hint, label))
            return
        }
        uiProgress.loading()
        viewModel.setParameters(
            keyword,
            null,
            StatusType.ALL.code,
            intent.getSerializableExtra("labelId") as? Long
        )
    }

    /**
     * Retry after the network-blocked state, with the same blank check and query as the error
     * retry.
     */
    override fun todoAfterNetworkBlocked() {
        val keyword = searchView.inputText.toString().trim()
        if (Utils.isNullString(keyword)) {
            ToastManager.showToastShort(this@SearchMonitorActivity,
                getString(R.string.aclink_monitor_search_label_key_hint, label))
            return
        }
        uiProgress.loading()
        viewModel.setParameters(
            keyword,
            null,
            StatusType.ALL.code,
            intent.getSerializableExtra("labelId") as? Long
        )
    }

    /**
     * Nothing happens on this callback, so the empty state stays until the user searches again.
     */
    override fun todoAfterEmpty() {
    }
}
