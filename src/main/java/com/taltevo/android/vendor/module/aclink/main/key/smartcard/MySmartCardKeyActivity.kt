/*
 * Lists the user's door keys in a paged list and lets the user open a key's details or grant
 * temporary access, after the view model reports Bluetooth and location state. onCreate builds the
 * collapsing toolbar, the progress overlay, the swipe refresh, the adapter and the RecyclerView,
 * then observes three LiveData streams from the view model and asks it for a first load. The view
 * model's pageAnchor and nextPageAnchor are shared state: a null pageAnchor means the next batch
 * of keys replaces the list, and a non-null one means it is appended. Request code 1 is used for
 * both the location permission and the Bluetooth enable request, so either result leads to the
 * same reload.
 */
package com.taltevo.android.vendor.module.aclink.main.key.smartcard

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.HttpException
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.common.navigationbar.BaseToolbar
import com.taltevo.android.common.navigationbar.model.Parameter
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.utils.PermissionUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.old.key.AclinkDetailsActivity
import com.taltevo.android.vendor.module.aclink.main.key.SearchKeyActivity
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel
import com.taltevo.android.vendor.module.aclink.main.key.smartcard.adapter.MySmartCardKeyAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber

class MySmartCardKeyActivity : BaseFragmentActivity(),
    UiProgress.Callback, PermissionUtils.PermissionListener {
    /**
     * Adapter for [RecyclerView]
     */
    private lateinit var adapter: MySmartCardKeyAdapter

    /**
     * for switching UI
     */
    private lateinit var uiProgress: UiProgress

    /**
     * ViewModel
     */
    private val viewModel: MySmartCardKeyViewModel by viewModels()

    /**
     * background res list
     */
    private val backgroundResIds = listOf(
        R.drawable.aclink_shape_bg_gradient_dark,
        R.drawable.aclink_shape_bg_gradient_brown,
        R.drawable.aclink_shape_bg_gradient_grey,
        R.drawable.aclink_shape_bg_gradient_blue
    )

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, displayName: String?) {
            // The caller's context starts the activity directly, so a non-activity context would
            // need its own task flags.
            val intent = Intent(context, MySmartCardKeyActivity::class.java)
            intent.putExtra("displayName", displayName)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_my_key)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sdk_color_status_bar)
            .statusBarDarkFont(true)
            .autoStatusBarDarkModeEnable(true)
            .init()

        //init toolbar
        val parameter = Parameter()
        // The toolbar parameter gets an empty title because the visible title is set on the
        // CollapsingToolbarLayout below.
        parameter.type = 0
        parameter.title = ""
        parameter.subtitle = ""
        parameter.isDropDownBox = false

        mBaseToolbar = BaseToolbar(this)
        mBaseToolbar.getView(findViewById(R.id.collapsing_toolbar))
        mBaseToolbar.setParameter(parameter)
        mBaseToolbar.setShowDivide(false)
        // A null or empty displayName falls back to the default my-keys string.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title =
            (displayName ?: "").ifEmpty { getString(R.string.aclink_menu_my_keys) }
        // The app bar height is status bar plus action bar plus 42dp. For example, 24px + 56px +
        // 42dp at density 2 gives 24 + 56 + 84 = 164px.
        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            ImmersionBar.getStatusBarHeight(this) + ImmersionBar.getActionBarHeight(this) + DensityUtils.dp2px(
                this, 42f
            )
        )
        findViewById<AppBarLayout>(R.id.appbar).layoutParams = params
        // AppBarLayout reports an offset of 0 when fully expanded and a negative offset while
        // collapsing, so pull-to-refresh only works with the bar fully open and does not fight the
        // collapse scroll.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = i >= 0
        })
        // Order matters: setupActionBar creates the adapter that isWindowTranslucent attaches to
        // the RecyclerView, and uiProgress must exist before any observer below fires.
        setupProgress()
        setupRefreshLayout()
        setupActionBar()
        isWindowTranslucent()

        // Each status code picks a different UI. Codes not listed here change nothing on screen.
        viewModel.checkBluetoothStatus.observe(this, {
            Timber.i(it.toString())
            when (it) {
                -3 -> {
                    // This branch explains the need, then asks for location permission with
                    // request code 1, and the result reaches onPermissionGranted or
                    // onPermissionDenied.
                    AlertDialog.Builder(this@MySmartCardKeyActivity)
                        .setTitle(R.string.aclink_dialog_title_hint)
                        .setMessage(R.string.aclink_bluetooth_request_location_msg)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            PermissionUtils.requestPermissions(
                                this,
                                PermissionUtils.PERMISSION_LOCATION,
                                1
                            )
                        }
                        .create()
                        .show()
                }
                -2 -> {
                    // This branch offers the system Bluetooth enable screen. Only a RESULT_OK
                    // return with code 1 is acted on, in onActivityResult.
                    AlertDialog.Builder(this@MySmartCardKeyActivity)
                        .setTitle(R.string.aclink_bluetooth_not_on)
                        .setMessage(R.string.aclink_bluetooth_not_on_msg)
                        .setPositiveButton(R.string.known) { _, _ ->
                            startActivityForResult(
                                Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                                ), 1
                            )
                        }
                        .create()
                        .show()
                }
                -1 -> uiProgress.error(
                    R.drawable.aclink_entrance_guard_bluetooth_off_icon,
                    getString(R.string.aclink_bluetooth_error_not_support),
                    ""
                )
                // When offline it shows the no-network page and stops. Otherwise clearing
                // pageAnchor makes the next keys emission replace the list instead of appending to
                // it.
                1 -> {
                    if (!TaltevoApp.getNetHelper().isConnected) {
                        uiProgress.networkNo()
                        return@observe
                    }

                    //刷新数据
                    viewModel.pageAnchor = null
                }
            }
        })
        // The keys observer decides between replace and append only by whether pageAnchor is null
        // at the moment the data arrives.
        viewModel.keys.observe(this, {
            if (viewModel.pageAnchor == null) {
                adapter.setNewInstance(it)
                // The count is checked after the replace, so an empty first page shows the empty
                // hint rather than an empty list.
                if (adapter.itemCount == 0) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_key_empty_hint))
                } else {
                    uiProgress.loadingSuccess()
                }
                // A non-null nextPageAnchor keeps load-more armed. A null one tells the adapter
                // there are no further pages.
                if (viewModel.nextPageAnchor != null) {
                    Timber.i(viewModel.nextPageAnchor.toString())
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            } else {
                // An appended page never switches uiProgress, because the list is already showing.
                adapter.addData(it)
                if (viewModel.nextPageAnchor != null) {
                    Timber.i(viewModel.nextPageAnchor.toString())
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }
        })
        // Only failures are handled here. A failure that is not an HttpException is logged and
        // leaves the screen unchanged.
        viewModel.result.observe(this, { r ->
            r.onFailure {
                Timber.i("%s, %s", it.message, it.cause?.message)
                if (it is HttpException) {
                    // For other status codes, an empty adapter means the first load failed and
                    // shows a full error page, while a non-empty one means a load-more failed and
                    // only marks the footer as failed.
                    when (it.statusCode) {
                        -1 -> uiProgress.networkNo()
                        -3 -> uiProgress.networkblocked()
                        else -> {
                            //不是第一次加载就是加载更多
                            if (adapter.itemCount == 0) uiProgress.error(getString(R.string.load_data_error_2)) else adapter.loadMoreModule.loadMoreFail()
                        }
                    }
                }
            }
        })
        //初始化
        clearFixedOrientation()
    }

    /**
     * It asks the view model for a refresh with true. onCreate, pull-to-refresh, the retry
     * callbacks, permission grant and activity result all reload the list through this method.
     */
    fun clearFixedOrientation() {
        viewModel.refresh(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.aclink_menu_smart_keys, menu)
        return true
    }

    /**
     * Search and settings are consumed here, and other items go to the base class handler.
     */
    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_search -> SearchKeyActivity.actionActivity(this, true)
            R.id.menu_action_setting -> AclinkSettingActivity.actionActivity(this)
            else -> return super.onOptionsItemMildSelected(item)
        }
        return true
    }

    /**
     * setup progress
     */
    private fun setupProgress() {
        // The overlay is attached over the window content and main_content. It shows loading until
        // the first keys or failure arrives.
        uiProgress = UiProgress(this, 0, this).attach(
            findViewById<ViewGroup>(android.R.id.content),
            findViewById(R.id.main_content)
        )
        uiProgress.loading()
    }

    /**
     * A cancelled Bluetooth request, or any other request code, leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (!TaltevoApp.getNetHelper().isConnected) {
                    uiProgress.networkNo()
                    return
                }

                //刷新数据
                clearFixedOrientation()
            }
        }
    }

    private fun setupRefreshLayout() {
        val swipeRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)

        //进度条偏移量
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100)

        //嵌套时UI平滑
        swipeRefreshLayout.isNestedScrollingEnabled = true
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme)
        // The spinner is stopped at once on every pull, so loading progress is shown by uiProgress
        // and the adapter and not by the refresh indicator.
        swipeRefreshLayout.setOnRefreshListener {
            if (!TaltevoApp.getNetHelper().isConnected) {
                uiProgress.networkNo()
            } else {

                //刷新数据
                clearFixedOrientation()
            }
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupActionBar() {
        // The adapter starts with an empty list and is filled by the keys observer.
        adapter = MySmartCardKeyAdapter(ArrayList<AclinkModel>())
        // Load-more does not fire when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // A safe cast is used, so an item that is not an AclinkModel is ignored. The details
        // screen always gets the same header drawable and 0.
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? AclinkModel)?.let {
                AclinkDetailsActivity.actionActivity(
                    this@MySmartCardKeyActivity,
                    it.dto,
                    R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green, 0,
                    it.bleDevice
                )
            }
        }
        // The temp-auth view must be registered here, or the child click listener below never
        // receives its clicks.
        adapter.addChildClickViewIds(R.id.tv_temp_auth)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_temp_auth) {
                // A hidden temp-auth view is ignored, so keys that do not show it cannot start
                // temporary authorization.
                if (view.visibility == View.VISIBLE) {
                    val model = adapter.getItem(position) as AclinkModel
                    // Missing dto fields fall back to an empty string or 0L. The background cycles
                    // by position, so position 5 gives 5 % 4 = 1, the brown gradient.
                    TempAuthorizeActivity.actionActivity(
                        this@MySmartCardKeyActivity,
                        model.dto?.hardwareId ?: "",
                        model.dto?.doorId ?: 0L,
                        model.dto?.doorName ?: "",
                        backgroundResIds[position % backgroundResIds.size]
                    )
                }
            }
        }
        // Moving nextPageAnchor into pageAnchor is what makes the keys observer append. When it is
        // null the listener does nothing.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (viewModel.nextPageAnchor != null) {
                viewModel.pageAnchor = viewModel.nextPageAnchor
            }
        }
    }

    /**
     * This method only sets up the RecyclerView: a linear layout, fixed size, and the adapter
     * built in setupActionBar.
     */
    private fun isWindowTranslucent() {
        val recycler: RecyclerView = findViewById(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        val hasFixedSize = true
        recycler.setHasFixedSize(hasFixedSize)
        recycler.adapter = adapter
    }

    /**
     * Only request code 1, the location request, triggers a reload, and only when the network is
     * up.
     */
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == 1) {
            if (!TaltevoApp.getNetHelper().isConnected) {
                uiProgress.networkNo()
                return
            }
            clearFixedOrientation()
        }
    }

    /**
     * Any denied request shows the permission dialog with the app name and the same request code.
     */
    override fun onPermissionDenied(requestCode: Int) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // When PermissionUtils reports it handled the result, the base class is skipped. Otherwise
        // the result falls through to super.
        if (PermissionUtils.onRequestPermissionResult(
                requestCode,
                permissions,
                grantResults,
                this
            )
        ) return
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Retrying from the error page repeats the network check before reloading, so it may show the
     * no-network page instead.
     */
    override fun todoAfterError() {
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkNo()
            return
        }
        clearFixedOrientation()
    }

    /**
     * It behaves the same as error retry.
     */
    override fun todoAfterNetworkBlocked() {
        if (!TaltevoApp.getNetHelper().isConnected) {
            uiProgress.networkNo()
            return
        }
        clearFixedOrientation()
    }

    /**
     * The empty state offers no action.
     */
    override fun todoAfterEmpty() {}
}
