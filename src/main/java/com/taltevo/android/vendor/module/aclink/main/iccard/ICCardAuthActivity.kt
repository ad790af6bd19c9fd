/*
 * Opens with a card id and a sync status passed by actionActivity, then fills one shared
 * ListDoorAccessCardAuthCommand and hands it to ICCardAuthViewModel.setCommand for each page.
 * Three LiveData streams drive the screen: response fills the list and the load-more footer,
 * result shows the error page, and syncResult hides the sync bar and restarts the list. Load-more
 * reuses the same command with the view model's nextPageAnchor. The retry callbacks from
 * UiProgress always restart from the first page.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltevo.aclink.rest.aclink.CardSyncStatusEnum
import com.taltevo.aclink.rest.aclink.DoorAccessCardAuthDTO
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthCommand
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.iccard.adapter.ICCardAuthAdapter
import com.taltevo.android.vendor.module.aclink.main.iccard.viewmodel.ICCardAuthViewModel

/**
 * The doors an IC card opens, a page at a time. When the card's last sync to the doors did not
 * succeed, a bar offers to sync it again; a successful sync hides the bar and reloads the doors.
 */
class ICCardAuthActivity : BaseFragmentActivity(), UiProgress.Callback {

    companion object {
        private const val EXTRA_CARD_ID = "card_id"
        private const val EXTRA_SYNC_STATUS = "sync_status"

        @JvmStatic
        fun actionActivity(context: Context, cardId: Long, syncStatus: Byte?) {
            val intent = Intent(context, ICCardAuthActivity::class.java)
            intent.putExtra(EXTRA_CARD_ID, cardId)
            // A null status is stored as SUCCESS, so the sync bar stays hidden unless the caller
            // passes a code other than SUCCESS.
            intent.putExtra(EXTRA_SYNC_STATUS, syncStatus ?: CardSyncStatusEnum.SUCCESS.code)
            context.startActivity(intent)
        }
    }

    private val viewModel: ICCardAuthViewModel by viewModels()
    private val command = ListDoorAccessCardAuthCommand()
    private lateinit var adapter: ICCardAuthAdapter
    private lateinit var uiProgress: UiProgress
    private lateinit var refreshLayout: SmartRefreshLayout
    private var cardId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_ic_card_auth)
        // A missing extra gives card id 0, which is still sent in every command.
        cardId = intent.getLongExtra(EXTRA_CARD_ID, 0L)
        // Any code other than SUCCESS counts as failed. A missing extra also falls back to
        // SUCCESS, so the bar stays hidden.
        val syncFailed = intent.getByteExtra(EXTRA_SYNC_STATUS, CardSyncStatusEnum.SUCCESS.code) != CardSyncStatusEnum.SUCCESS.code

        refreshLayout = findViewById(R.id.smart_refresh_layout)
        uiProgress = UiProgress(this, this).attach(findViewById<FrameLayout>(R.id.top_layout), refreshLayout)
        adapter = ICCardAuthAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ICCardAuthActivity)
            adapter = this@ICCardAuthActivity.adapter
        }

        val syncBar = findViewById<LinearLayout>(R.id.layout_sync_fail)
        syncBar.visibility = if (syncFailed) View.VISIBLE else View.GONE
        findViewById<MaterialButton>(R.id.btn_sync).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                viewModel.refresh(cardId)
            }
        })
        // Any non-null sync result counts as done: the bar is hidden and the doors reload from the
        // first page. A null value changes nothing.
        viewModel.syncResult.observe(this) {
            if (it != null) {
                syncBar.visibility = View.GONE
                load(null)
            }
        }

        // When the view model reports no more pages, no request is made.
        refreshLayout.setOnLoadMoreListener {
            if (viewModel.isLoadMore) {
                load(viewModel.nextPageAnchor)
            }
        }
        // The error page shows only while the list is empty. A failed later page leaves the rows
        // already shown.
        viewModel.result.observe(this) {
            if (it.isFailure && adapter.itemCount == 0) {
                uiProgress.error(getString(R.string.load_data_error_2))
            }
        }
        viewModel.response.observe(this) { auths: List<DoorAccessCardAuthDTO> ->
            if (viewModel.pageAnchor == null) {
                adapter.setNewInstance(auths.toMutableList())
            } else {
                adapter.addData(auths)
            }
            // When isLoadMore is false, the footer is marked as having no more data, and further
            // pulls are ignored by the listener above.
            if (viewModel.isLoadMore) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
            if (adapter.itemCount == 0) uiProgress.loadingSuccessButEmpty() else uiProgress.loadingSuccess()
        }

        uiProgress.loading()
        load(null)
    }

    /** Asks for the page after the anchor; a null anchor asks for the first page. */
    private fun load(pageAnchor: Long?) {
        // The same command object is changed in place on every load, so cardId is set again each
        // time along with the anchor.
        command.cardId = cardId
        command.pageAnchor = pageAnchor
        viewModel.setCommand(command)
    }

    override fun todoAfterError() {
        load(null)
    }

    /**
     * The empty state has no retry, so nothing reloads from it.
     */
    override fun todoAfterEmpty() {
    }

    /**
     * A network block is retried the same way as an error, from the first page.
     */
    override fun todoAfterNetworkBlocked() {
        load(null)
    }
}
