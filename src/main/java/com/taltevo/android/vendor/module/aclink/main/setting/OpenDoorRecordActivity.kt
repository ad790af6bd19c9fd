/*
 * Shows a paged list of door-open log records that can be filtered by authorization type. One
 * ListDoorAuthCommand is changed in place and passed to the view model through setCommand when the
 * filter changes, when the next page is requested, and on a blocked-network retry. The view
 * model's logs LiveData returns each page as a Result. The observer reads the view model's
 * pageAnchor to decide whether a page replaces or extends the adapter, and it drives UiProgress
 * and the refresh footer. onCreate builds UiProgress first because the selection listener and the
 * observer both call it.
 */
package com.taltevo.android.vendor.module.aclink.main.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AclinkLogDTO
import com.taltevo.aclink.rest.aclink.DoorAuthType
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.OpenDoorRecordAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.OpenDoorRecordViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.aclink_layout_drop_down_menu.*
import timber.log.Timber

class OpenDoorRecordActivity : BaseFragmentActivity(), UiProgress.Callback {

    companion object {
        /**
         * JvmStatic lets Java callers call actionActivity directly, without going through
         * Companion.
         */
        @JvmStatic
        fun actionActivity(context: Context) {
            val intent = Intent(context, OpenDoorRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var uiProgress: UiProgress

    private lateinit var adapter: OpenDoorRecordAdapter

    private val viewModel: OpenDoorRecordViewModel by viewModels()

    /**
     * The filter, load-more and retry paths all share this command, so each request carries
     * whatever authType and pageAnchor were set last.
     */
    private val command = ListDoorAuthCommand()

    /**
     * Fills the drop-down with three entries whose positions map to authType: 0 clears the filter,
     * and 1 and 2 choose a DoorAuthType code. Every selection also clears pageAnchor, so the reply
     * is treated as a first page and replaces the rows already shown.
     */
    private fun clearFixedOrientation() {
        dropdownview!!.setDropDownListItem(listOf(getString(R.string.aclink_all), getString(R.string.aclink_regular_auth), getString(R.string.aclink_temp_auth)))
        dropdownview!!.setPlaceholderText(getString(R.string.aclink_auth_type))
        dropdownview!!.setSelectingPosition(0)
        dropdownview!!.setOnSelectionListener { view, position ->
            uiProgress.loading()
            when (position) {
                0 -> command.authType = null
                1 -> command.authType = DoorAuthType.FOREVER.code
                2 -> command.authType = DoorAuthType.TEMPERATE.code
            }
            command.pageAnchor = null
            viewModel.setCommand(command)
        }
    }

    private fun setupActionBar() {
        // The adapter starts empty and gets its first rows from setNewInstance in the observer.
        adapter = OpenDoorRecordAdapter(arrayListOf())
    }

    private fun isWindowTranslucent() {
        recycler_view!!.addItemDecoration(DividerItemDecoration(recycler_view!!.context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(recycler_view!!.context, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0)!!)
        })
        recycler_view!!.layoutManager = LinearLayoutManager(recycler_view!!.context)
        // setHasFixedSize tells the RecyclerView that item changes will not alter its own size.
        recycler_view!!.setHasFixedSize(true)
        recycler_view!!.adapter = adapter
    }

    private fun fixLocaleOnNougat() {
        smart_refresh_layout!!.setOnLoadMoreListener {
            // A request goes out only when the view model has a next anchor. If there is none,
            // nothing is requested.
            if (viewModel.nextPageAnchor != null) {
                command.pageAnchor = viewModel.nextPageAnchor
                viewModel.setCommand(command)
            }
        }
    }

    /**
     * 初始化组件
     */
    private fun initUiProgress() {
        uiProgress = UiProgress(this@OpenDoorRecordActivity, this@OpenDoorRecordActivity).attach(root_container!!, smart_refresh_layout!!).apply {
            loading()
        }
    }

    /**
     * Called when the activity is starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_layout_drop_down_menu)

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init()

        initUiProgress()

        clearFixedOrientation()

        fixLocaleOnNougat()

        setupActionBar()

        isWindowTranslucent()

        // Both fields start null, so the first request is unfiltered and asks for the first page.
        command.pageAnchor = null
        command.authType = null
        viewModel.setCommand(command)

        viewModel.logs.observe(this@OpenDoorRecordActivity, { result ->
            if (result.isSuccess) {
                // A null or empty first page shows the empty state and leaves the adapter
                // unchanged. An empty later page keeps the rows shown and ends the footer.
                if (result.getOrNull().isNullOrEmpty()) {
                    if (viewModel.pageAnchor != null && adapter.itemCount > 0)
                        smart_refresh_layout!!.finishLoadMoreWithNoMoreData()
                    else
                        uiProgress.loadingSuccessButEmpty()
                } else {
                    val list: List<AclinkLogDTO>? = result.getOrNull()
                    // A null pageAnchor in the view model marks a first page, so the rows are
                    // replaced. Any other anchor means the rows are appended.
                    if (viewModel.pageAnchor == null) {
                        adapter.setNewInstance(list?.toMutableList())
                        // Repeats the empty check on the adapter itself after setNewInstance has
                        // run.
                        if (adapter.itemCount == 0) {
                            uiProgress.loadingSuccessButEmpty()
                        } else {
                            uiProgress.loadingSuccess()
                        }
                    } else {
                        adapter.addData(list!!)
                    }
                    // isLoadMore decides whether the footer allows another pull or shows that no
                    // more data is left.
                    if (viewModel.isLoadMore) {
                        smart_refresh_layout!!.finishLoadMore()
                    } else {
                        smart_refresh_layout!!.finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                val throwable = result.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)
                // Only HttpException failures change the UI. Status -3 shows the blocked state and
                // -1 shows the no-network state.
                if (throwable is HttpException) {
                    Timber.i("%s, %s", throwable.statusCode, throwable.message)
                    when (throwable.statusCode) {
                        -3 -> uiProgress.networkblocked()
                        -1 -> uiProgress.networkNo()
                        else -> if (adapter.itemCount == 0) {
                            uiProgress.error(getString(R.string.load_data_error_2))
                        } else {
                            smart_refresh_layout!!.finishLoadMore(false)
                        }
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the search menu. Returning true makes it visible.
        menuInflater.inflate(R.menu.aclink_menu_search, menu)
        return true
    }

    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item opens SearchOpenDoorActivity. Any other item is passed to the
            // superclass.
            R.id.search -> {
                SearchOpenDoorActivity.actionActivity(this)
                true
            }
            else -> super.onOptionsItemMildSelected(item)
        }
    }

    override fun todoAfterNetworkBlocked() {
        // Sends the command again unchanged, so the retry keeps the current filter and page
        // anchor.
        viewModel.setCommand(command)
    }


    override fun todoAfterEmpty() {

    }

    override fun todoAfterError() {

    }
}
