/*
 * Lets the user search their door keys by a typed keyword and opens the details screen for a
 * tapped result. onCreate styles the window and then runs four setup steps in a fixed order:
 * search bar and toolbar, progress overlay, adapter, list view. Pressing search on the keyboard
 * calls loadUserKeys, which sends a request through aclinkHandler. That handler routes the result
 * back to onRequestComplete, handleRequestError and handleRequestState, which rebuild aclinkModels
 * and switch the UiProgress overlay. aclinkModels is the list given to the adapter, and it is
 * changed in place before notifyDataSetChanged.
 */
package com.taltevo.android.vendor.module.aclink.main.key

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.AclinkHandler
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.key.adapter.MyNewKeyAdapter
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel
import com.taltevo.android.vendor.module.aclink.main.old.key.AclinkDetailsActivity
import com.taltevo.android.volley.framwork.Request
import com.taltevo.android.volley.vendor.RequestHandler
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase
import com.gyf.immersionbar.ImmersionBar

import org.apache.commons.collections4.CollectionUtils

class SearchKeyActivity : BaseFragmentActivity(), UiProgress.Callback {
    /**
     * Created in clearFixedOrientation. It must exist before any search runs, because loadUserKeys
     * and every request callback use it.
     */
    private lateinit var uiProgress: UiProgress
    private val aclinkModels = mutableListOf<AclinkModel>()
    private lateinit var adapter: MyNewKeyAdapter
    /**
     * Holds the last trimmed query sent. It starts null, so the prefill branch in
     * redirectToMainIfNeeded is skipped during onCreate.
     */
    private var keyword: String? = null
    /**
     * These UiProgress callbacks are left empty, so the overlay's retry actions do nothing here.
     */
    override fun todoAfterNetworkBlocked() {}

    override fun todoAfterError() {}

    override fun todoAfterEmpty() {}

    /**
     * Sends each request callback to the activity's own handlers. call runs the request through
     * executeRequest; it is not queued anywhere else. progressShow and progressHide do nothing, so
     * the loading overlay is driven only by onStateChanged.
     */
    private val aclinkHandler = object : AclinkHandler(this) {
        override fun onComplete(request: RestRequestBase, response: RestResponseBase) {
            this@SearchKeyActivity.onRequestComplete(request, response)
        }

        override fun onError(request: RestRequestBase, errCode: Int, errDesc: String) =
                this@SearchKeyActivity.handleRequestError(request, errCode, errDesc)

        override fun onStateChanged(request: RestRequestBase, state: RestRequestBase.RestState) {
            this@SearchKeyActivity.handleRequestState(request, state)
        }

        override fun progressHide() {

        }

        override fun progressShow() {

        }

        override fun cancel(request: Request<*>?) {

        }

        override fun requestForResult(listener: RequestHandler.OnRequestForResultListener, intent: Intent, requestCode: Int) {

        }

        override fun call(request: Request<*>?) {
            executeRequest(request)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_search_key)
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarColor(R.color.sdk_color_status_bar)
            statusBarDarkFont(true)
            keyboardEnable(true, 36)
            autoStatusBarDarkModeEnable(true)
            init()
        }
        // Order matters: the adapter is built in isWindowTranslucent before fixLocaleOnNougat
        // attaches it to the RecyclerView.
        setupActionBar()
    }

    /**
     * Despite their names, the four calls set up the search bar, the progress overlay, the adapter
     * and the list, in that order.
     */
    private fun setupActionBar() {
        redirectToMainIfNeeded()
        clearFixedOrientation()
        isWindowTranslucent()
        fixLocaleOnNougat()
    }

    private fun redirectToMainIfNeeded() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val searchView = findViewById<SearchView>(R.id.searchView)
        val searchEditFrame = searchView.findViewById<View>(R.id.search_plate)
        // Multiplying by white leaves the plate's colours as they are.
        searchEditFrame.background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // Opens the search view already expanded and focused, so the user can type at once without
        // tapping the icon.
        searchView.onActionViewExpanded()
        searchView.isIconified = false
        searchView.queryHint = getString(R.string.aclink_monitor_search_key_hint)
        searchView.requestFocus()
        val editSearch = searchView.findViewById<TextView>(R.id.search_src_text) as SearchView.SearchAutoComplete
        editSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        if (!Utils.isNullString(keyword)) {
            editSearch.setText(keyword)
            // Puts the cursor at the end of the prefilled text.
            editSearch.setSelection(keyword?.length ?: 0)
        }
        editSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled here. Other actions fall through and
                // return false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = ContextCompat.getSystemService(this@SearchKeyActivity, InputMethodManager::class.java)
                    manager?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // The text is trimmed before the check, so input that is only spaces is
                    // checked as empty.
                    keyword = editSearch.text.toString().trim()
                    if (!Utils.isNullString(keyword)) {
                        // The old results are dropped here, and onRequestComplete drops them again
                        // before filling the list, so responses never stack onto each other.
                        aclinkModels.clear()
                        loadUserKeys(keyword!!)
                        // Returning true consumes the action. An empty keyword shows a toast and
                        // returns false instead.
                        return true
                    }
                    ToastManager.showToastShort(this@SearchKeyActivity, R.string.aclink_search_open_door_hint)
                }
                return false
            }
        })

        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(view: View) {
                finish()
            }
        })
    }

    private fun loadUserKeys(keyword: String) {
        // When offline, no request is made and the overlay shows its network-blocked state; the
        // current list stays as it is.
        if (TaltevoApp.getNetHelper().isConnected) {
            aclinkHandler.listAesUserKeyByUser(keyword)
        } else {
            uiProgress.networkblocked()
        }
    }

    private fun clearFixedOrientation() {
        // The overlay is attached over the RecyclerView inside root_container and switches between
        // loading, empty, error and content.
        uiProgress = UiProgress(this, this)
                .attach(findViewById<FrameLayout>(R.id.root_container), findViewById<RecyclerView>(R.id.recycler_view))
    }

    private fun isWindowTranslucent() {
        adapter = MyNewKeyAdapter(aclinkModels)
        // The position indexes aclinkModels directly, so the list must not change between a
        // refresh and a click.
        adapter.setOnItemClickListener { _, _, position ->
            val model = aclinkModels[position]
            // The bleDevice is passed on only when the screen was opened with isFromSmartCard
            // true; otherwise null is sent.
            if (intent.getBooleanExtra("isFromSmartCard", false)) {
                AclinkDetailsActivity.actionActivity(this, model.dto, R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green, 0, model.bleDevice)
            } else {
                AclinkDetailsActivity.actionActivity(this, model.dto, R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green, 0, null)
            }
        }
    }

    private fun fixLocaleOnNougat() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@SearchKeyActivity, R.drawable.aclink_divider_transparent)!!)
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        // Returns false so that, after the keyboard is hidden, the touch still reaches the list
        // for scrolling and item clicks.
        recyclerView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val manager = ContextCompat.getSystemService(this@SearchKeyActivity, InputMethodManager::class.java)
                manager?.hideSoftInputFromWindow(v.windowToken, 0) //强制隐藏键盘
            }
            false
        }

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    }

    private fun onRequestComplete(request: RestRequestBase, response: RestResponseBase) {
        when (request.id) {
            // Only responses with id 9 are handled; any other id is ignored.
            9 -> {
                val list = (response as ListUserAuthRestResponse).response.auths
                // The list is cleared again even after the search action cleared it. An empty or
                // missing auth list therefore leaves the screen empty rather than showing stale
                // rows.
                aclinkModels.clear()
                if (CollectionUtils.isNotEmpty(list)) {
                    for (auth in list as List<DoorAuthLiteDTO>) {
                        val model = AclinkModel()
                        model.dto = auth
                        // Every result is given item type 3 before it is added to the list.
                        model.setItemType(3)
                        aclinkModels.add(model)
                    }
                } else {
                    // With no auths, the overlay shows the empty-result text. notifyDataSetChanged
                    // below still runs, so the cleared list is redrawn.
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_result))
                }
                adapter.notifyDataSetChanged()//通知RecyclerView，让它刷新
            }
        }
    }

    private fun handleRequestState(request: RestRequestBase, state: RestRequestBase.RestState) {
        // RUNNING shows the spinner, DONE shows the content and QUIT shows the load error. Any
        // other state leaves the overlay unchanged.
        when (state) {
            RestRequestBase.RestState.RUNNING -> {
                uiProgress.loading()
            }
            RestRequestBase.RestState.DONE -> {
                uiProgress.loadingSuccess()
            }
            RestRequestBase.RestState.QUIT -> uiProgress.error(getString(R.string.load_data_error_2))
            else -> {
            }
        }
    }

    private fun handleRequestError(request: RestRequestBase, errCode: Int, errDesc: String): Boolean {
        // Returning true tells the caller the id-9 error has been handled here. Errors for other
        // ids return false and are left to other handling.
        if (request.id == 9) {
            uiProgress.error(getString(R.string.load_data_error_2))
            return true
        }
        return false
    }

    companion object {

        @JvmStatic
        fun actionActivity(context: Context, isFromSmartCard: Boolean) {
            val intent = Intent(context, SearchKeyActivity::class.java).apply {
                putExtra("isFromSmartCard", isFromSmartCard)
            }
            context.startActivity(intent)
        }
    }
}
