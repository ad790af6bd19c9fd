package com.taltevo.android.vendor.module.aclink.main.face

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.face.adapter.FaceSyncAdapter
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.SyncViewModel

/**
 * The doors a face photo was sent to, with whether each one took it, a page at a time. For an
 * approved photo, "sync again" sends it once more to the doors that failed and then reloads.
 */
class FaceSyncActivity : BaseFragmentActivity(), UiProgress.Callback {

    companion object {
        private const val EXTRA_PHOTO_ID = "photo_id"
        private const val EXTRA_PHOTO_STATUS = "photo_status"

        @JvmStatic
        fun actionActivity(context: Context, photoId: Long, photoStatus: Byte) {
            val intent = Intent(context, FaceSyncActivity::class.java)
            intent.putExtra(EXTRA_PHOTO_ID, photoId)
            intent.putExtra(EXTRA_PHOTO_STATUS, photoStatus)
            context.startActivity(intent)
        }
    }

    private val viewModel: SyncViewModel by viewModels()
    private lateinit var adapter: FaceSyncAdapter
    private lateinit var uiProgress: UiProgress
    private lateinit var refreshLayout: SmartRefreshLayout
    private var photoId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_face_sync)
        photoId = intent.getLongExtra(EXTRA_PHOTO_ID, 0L)
        val approved = intent.getByteExtra(EXTRA_PHOTO_STATUS, 0) == AclinkPhotoStatus.AUDITSUCCEESSED.code

        refreshLayout = findViewById(R.id.smart_refresh_layout)
        uiProgress = UiProgress(this, this).attach(findViewById<FrameLayout>(R.id.top_layout), refreshLayout)
        adapter = FaceSyncAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@FaceSyncActivity)
            adapter = this@FaceSyncActivity.adapter
        }

        val syncButton = findViewById<MaterialButton>(R.id.btn_sync)
        syncButton.visibility = if (approved) View.VISIBLE else View.GONE
        syncButton.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                viewModel.setSyncPhotoId(photoId)
            }
        })
        viewModel.syncOperate.observe(this) {
            if (it == true) {
                load(null)
            }
        }

        refreshLayout.setOnLoadMoreListener {
            viewModel.nextPageAnchor.value?.let { anchor -> load(anchor) } ?: refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // The anchor is derived from the result only while something observes it.
        viewModel.nextPageAnchor.observe(this) { }
        viewModel.result.observe(this) { result ->
            if (result.isFailure) {
                if (adapter.itemCount == 0) uiProgress.error(getString(R.string.load_data_error_2)) else refreshLayout.finishLoadMore(false)
                return@observe
            }
            val keys = result.getOrNull()?.response?.aesUserKeys ?: emptyList()
            if (viewModel.isFirstPage) {
                adapter.setNewInstance(keys.toMutableList())
            } else {
                adapter.addData(keys)
            }
            if (result.getOrNull()?.response?.nextPageAnchor != null) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
            if (adapter.itemCount == 0) uiProgress.loadingSuccessButEmpty() else uiProgress.loadingSuccess()
        }

        uiProgress.loading()
        load(null)
    }

    /** Asks for the page after the anchor; a null anchor asks for the first page. */
    private fun load(pageAnchor: Long?) {
        viewModel.setCommand(photoId, null, pageAnchor)
    }

    override fun todoAfterError() {
        load(null)
    }

    override fun todoAfterEmpty() {
    }

    override fun todoAfterNetworkBlocked() {
        load(null)
    }
}
