/*
 * Shows a search screen where the user either types a keyword or taps a camera label, and each
 * path hands off to SearchMonitorActivity and closes this screen. onCreate builds the search bar
 * in the action bar, then the label adapter, then the flexbox list, and only then subscribes to
 * the view model's labels, so the observer has an adapter to fill. A keyword search passes the
 * trimmed text with no label id, while a label tap passes an empty keyword with the label's id and
 * name. The soft keyboard is hidden before either hand-off.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.taltevo.aclink.rest.aclink.AclinkCameraLabelDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.NavigatorSearchView
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.monitor.adapter.SearchMonitorLabelAdapter
import com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel.MonitorViewModel
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar

class SearchMonitorByLabelActivity : BaseFragmentActivity() {
    private lateinit var searchView: NavigatorSearchView
    private lateinit var adapter: SearchMonitorLabelAdapter
    private val viewModel: MonitorViewModel by viewModels()

    /**
     * Must run before setupRecyclerView, which attaches this adapter, and before the labels
     * observer, which calls setNewInstance on it; the lateinit field would throw if read earlier.
     */
    private fun setupAdapter() {
        adapter = SearchMonitorLabelAdapter(ArrayList())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The is-check both casts the item and skips any item that is not a label.
                val data = adapter.getItem(position)
                if (data is AclinkCameraLabelDTO) {
                    val imm = ContextCompat.getSystemService(this@SearchMonitorByLabelActivity, InputMethodManager::class.java)
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(this@SearchMonitorByLabelActivity.getCurrentFocus()?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    // An empty keyword with the label id and name tells the next screen to search
                    // by label; finish removes this screen so Back does not return to it.
                    SearchMonitorActivity.actionActivity(this@SearchMonitorByLabelActivity, "", data.id, data.name)
                    finish()
                }
            }
        })
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The divider drawable is drawn between flexbox items, and FlexboxLayoutManager wraps the
        // labels across lines.
        val itemDecoration = FlexboxItemDecoration(recyclerView.context)
        itemDecoration.setDrawable(ContextCompat.getDrawable(recyclerView.context, R.drawable.aclink_bg_flexbox_item_divider))
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = FlexboxLayoutManager(recyclerView.context)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set first because the setup methods below look up views in it.
        setContentView(R.layout.aclink_admin_monitor_activity_search_bg_label)
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .keyboardEnable(true, 20)
                .autoStatusBarDarkModeEnable(true)
                .init()

        setupSearchBar()
        setupAdapter()
        setupRecyclerView()

        viewModel.setPageAnchor(null)
        viewModel.labels.observe(this, object : Observer<List<AclinkCameraLabelDTO?>?> {
            override fun onChanged(labels: List<AclinkCameraLabelDTO?>?) {
                // A null or empty list leaves the adapter's current items untouched and only hides
                // the tips view; a non-empty list replaces all items and shows tips. For example,
                // emitting an empty list after three labels keeps the three labels but hides tips.
                if (!labels.isNullOrEmpty()) {
                    adapter.setNewInstance(labels as MutableList<AclinkCameraLabelDTO>?)
                    findViewById<TextView>(R.id.tips).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tips).visibility = View.GONE
                }
            }
        })
    }

    private fun setupSearchBar() {
        searchView = NavigatorSearchView(this)
        searchView.setColorFilter(-0x373834, PorterDuff.Mode.MULTIPLY)
        searchView.queryHint = getString(R.string.aclink_monitor_search_key_hint)
        searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means input of only spaces becomes empty and is treated as no
                    // input.
                    val input = searchView.inputText.toString()
                            .trim()
                    if (Utils.isNullString(input)) {
                        ToastManager.showToastShort(searchView.context, R.string.aclink_monitor_search_key_hint)
                        // Returning false leaves the action unhandled and keeps the screen open
                        // after the hint toast.
                        return false
                    }
                    val imm = ContextCompat.getSystemService(this@SearchMonitorByLabelActivity, InputMethodManager::class.java)
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(this@SearchMonitorByLabelActivity.getCurrentFocus()?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    // A null label id and empty name mark this as a text search.
                    SearchMonitorActivity.actionActivity(this@SearchMonitorByLabelActivity, input, null, "")
                    finish()
                    // True reports the search action as consumed.
                    return true
                }
                return false
            }
        })
        // The search view's button closes the screen without searching.
        searchView.setButtonOnClickListener(object : MildClickListener() {
            override fun onMildClick(view: View) {
                finish()
            }
        })

        // The search view is shown only when the base action bar exists; otherwise it is never
        // attached and no search input appears.
        if (getBaseActionBar() != null) {
            val baseActionBar = getBaseActionBar()
            baseActionBar.setCustomView(searchView)
            getBaseActionBar().setShowDivide(true)
        }
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context) {
            // The intent carries no extras, so this screen needs no input from its caller.
            val intent = Intent(context, SearchMonitorByLabelActivity::class.java)
            context.startActivity(intent)
        }
    }
}
