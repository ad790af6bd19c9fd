/*
 * Shows the user's door keys in a paged, pull-to-refresh list under a collapsing app bar, backed
 * by KeyViewModel. Every reload and page request is an assignment to viewModel.pageAnchor: null
 * for the first page, nextPageAnchor for the next one. The keys observer replaces or appends
 * adapter data depending on that anchor, while the result observer maps failures to UiProgress
 * states. Row taps open key details or temporary authorization, passing a gradient picked by row
 * position.
 */
package com.taltevo.android.vendor.module.aclink.main.key

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.app.NamespaceHelper
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.common.navigationbar.BaseToolbar
import com.taltevo.android.common.navigationbar.model.Parameter
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.old.key.AclinkDetailsActivity
import com.taltevo.android.vendor.module.aclink.main.key.adapter.MyKeyAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordActivity
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber

class MyKeyActivity : BaseFragmentActivity(), UiProgress.Callback {
    private val viewModel by viewModels<KeyViewModel>()
    private lateinit var adapter: MyKeyAdapter
    /**
     * Created in fixLocaleOnNougat; the swipe listener and both observers read it, so that call
     * comes first in onCreate.
     */
    internal lateinit var uiProgress: UiProgress
    /**
     * Four gradient backgrounds cycled by list position: row 5 gets index 5 % 4 = 1, the brown
     * one.
     */
    private val iconResIds = listOf(
        R.drawable.aclink_shape_bg_gradient_dark,
        R.drawable.aclink_shape_bg_gradient_brown,
        R.drawable.aclink_shape_bg_gradient_grey,
        R.drawable.aclink_shape_bg_gradient_blue
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_my_key)
        ImmersionBar.with(this).statusBarColor(R.color.sdk_color_status_bar).statusBarDarkFont(true)
            .autoStatusBarDarkModeEnable(true).init()

        val parameter = Parameter().apply {
            type = 0
            title = ""
            subtitle = ""
            isDropDownBox = false
        }
        mBaseToolbar = BaseToolbar(this).apply {
            getView(findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar))
            setParameter(parameter)
            setShowDivide(false)
        }
        if (NamespaceHelper.isShangHaiBaoYe()) {
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).run {
                title = getString(R.string.aclink_my_open_door_permission)
                isTitleEnabled = true
            }
        }

        findViewById<AppBarLayout>(R.id.appbar).run {
            // Fixes the app bar height to status bar plus action bar plus 42dp, replacing its
            // existing layout params.
            layoutParams = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this@MyKeyActivity) + ImmersionBar.getActionBarHeight(
                    this@MyKeyActivity
                ) + DensityUtils.dp2px(this@MyKeyActivity, 42f)
            )

            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                this@MyKeyActivity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
                    // Pull-to-refresh is allowed only while the app bar is fully expanded (offset
                    // 0); once it starts collapsing the offset goes negative and swipe refresh is
                    // disabled.
                    isEnabled = verticalOffset >= 0
                }
            })
        }

        // Order matters: the adapter is lateinit, so clearFixedOrientation must build it before
        // setupActionBar hands it to the RecyclerView.
        fixLocaleOnNougat()
        setupRefreshLayout()
        clearFixedOrientation()
        setupActionBar()
        viewModel.keys.observe(this, Observer {
            // Null or empty pages show the empty hint through uiProgress without touching the
            // adapter.
            if (it.isNullOrEmpty()) {
                uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_key_empty_hint))
            } else {
                // A null anchor means the first page, so the list is replaced; otherwise the page
                // is appended after the rows already shown.
                if (viewModel.pageAnchor == null) {
                    adapter.setNewInstance(it)
                } else {
                    adapter.addData(it)
                }
                // A non-null nextPageAnchor keeps load-more armed; null marks the end so the
                // footer stops asking for pages.
                if (viewModel.nextPageAnchor != null) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                uiProgress.loadingSuccess()
            }
        })
        viewModel.result.observe(this, Observer {
            // Successes are ignored here; only the keys observer updates the list.
            if (it.isFailure) {
                val ex = it.exceptionOrNull()
                Timber.i("%s, %s", ex?.message, ex?.cause?.message)
                when (ex) {
                    is HttpException -> {
                        // A status code of -3 shows the blocked-network state and -1 the
                        // no-network state; any other code shows a full-screen error when no rows
                        // are loaded yet, or a load-more failure otherwise. Exceptions other than
                        // HttpException are only logged.
                        when (ex.statusCode) {
                            -3 -> uiProgress.networkblocked()
                            -1 -> uiProgress.networkNo()
                            else -> {
                                if (adapter.itemCount == 0) {
                                    uiProgress.error(getString(R.string.load_data_error_2))
                                } else {
                                    adapter.loadMoreModule.loadMoreFail()
                                }
                            }
                        }
                    }
                }
            }
        })
        viewModel.pageAnchor = null
    }


    private fun clearFixedOrientation() {
        adapter = MyKeyAdapter(arrayListOf())
        // Load-more is not triggered when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            (baseQuickAdapter.getItem(position) as? DoorAuthLiteDTO)?.run {
                AclinkDetailsActivity.actionActivity(
                    this@MyKeyActivity,
                    this,
                    iconResIds[position % 4], 0, null
                )
            }

        }
        adapter.addChildClickViewIds(R.id.tv_temp_auth)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            (baseQuickAdapter.getItem(position) as? DoorAuthLiteDTO)?.run {
                // Acts only when the temp-auth view is visible; a null hardwareId, doorId or
                // doorName is passed on as "", 0 or "".
                if (view.id == R.id.tv_temp_auth && view.visibility == View.VISIBLE) {
                    TempAuthorizeActivity.actionActivity(
                        this@MyKeyActivity,
                        hardwareId ?: "",
                        doorId ?: 0,
                        doorName ?: "",
                        iconResIds[position % 4]
                    )
                }
            }
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // With no next anchor the listener does nothing, leaving the footer as the keys
            // observer set it.
            if (viewModel.nextPageAnchor != null) {
                viewModel.pageAnchor = viewModel.nextPageAnchor
            }
        }
    }

    private fun setupActionBar() {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MyKeyActivity)
            setHasFixedSize(true)
            adapter = this@MyKeyActivity.adapter
        }
    }


    private fun setupRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
            setProgressViewOffset(true, -20, 100)
            isNestedScrollingEnabled = true
            setColorSchemeResources(R.color.swiperefresh_color_scheme)
            setOnRefreshListener {
                // Offline, only the no-network state is shown and the anchor is left unchanged.
                if (!TaltevoApp.getNetHelper().isConnected) {
                    uiProgress.networkNo()
                } else {
                    viewModel.pageAnchor = null
                }
                // The spinner is hidden at once in both branches; progress is left to uiProgress
                // and the list footer.
                isRefreshing = false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.aclink_menu_my_keys, menu)
        return true
    }

    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_search -> {
                SearchKeyActivity.actionActivity(this, false)
            }
            R.id.menu_action_auth_record -> {
                TempAuthRecordActivity.actionActivity(this, null)
            }
            else -> return super.onOptionsItemMildSelected(item)
        }
        return true
    }

    private fun fixLocaleOnNougat() {
        // Covers main_content inside the content view and starts in the loading state until an
        // observer changes it.
        uiProgress = UiProgress(this, 0, this)
            .attach(findViewById<ViewGroup>(android.R.id.content), findViewById<CoordinatorLayout>(R.id.main_content)).apply {
                loading()
            }
    }


    override fun todoAfterEmpty() {

    }

    /**
     * Error and blocked-network retries restart from the first page by clearing the anchor.
     */
    override fun todoAfterError() {
        viewModel.pageAnchor = null
    }

    override fun todoAfterNetworkBlocked() {
        viewModel.pageAnchor = null
    }

    companion object {
        fun actionActivity(context: Context) {
            Intent(context, MyKeyActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }
}
