/*
 * Shows a searchable list of projects for the organization, module and app ids in the launching
 * bundle, and forwards the same extras to a management or monitoring screen when a project is
 * tapped. onCreate sets up the progress view, search box, adapter and list in that order, then
 * asks the view model for projects. allProjects keeps what was loaded, while displayedProjects is
 * the list the adapter draws and is rebuilt from allProjects by a case-insensitive name match. The
 * progress view's error and blocked-network callbacks repeat the same load.
 */
package com.taltevo.android.vendor.module.aclink.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.HttpException
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.modual.address.standard.CommunityHelper
import com.taltevo.android.modual.address.standard.CommunityModel
import com.taltevo.android.modual.workbench.WorkbenchHelper
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.ChooseSceneAdapter
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.MoredianViewModel
import com.taltevo.android.vendor.module.aclink.admin.monitor.ModuleType
import com.taltevo.android.vendor.module.aclink.admin.monitor.MonitorActivity
import com.taltevo.rest.acl.ProjectDTO
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.aclink_activity_choose_scene.*

import timber.log.Timber

class AclinkChooseSceneActivity : BaseFragmentActivity(), UiProgress.Callback {
    private val viewModel : MoredianViewModel by viewModels()
    private lateinit var uiProgress : UiProgress
    private lateinit var adapter : ChooseSceneAdapter
    /**
     * Overwritten by both the typing listener and the keyboard search action.
     */
    private var searchKeyword = ""
    /**
     * Each non-empty load appends here without clearing, and every filter reads from this list.
     */
    private val allProjects = ArrayList<ProjectDTO>()
    /**
     * The same instance is handed to ChooseSceneAdapter, so it is changed in place and then
     * followed by notifyDataSetChanged.
     */
    private val displayedProjects = ArrayList<ProjectDTO>()

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, AclinkChooseSceneActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Each call observes a new LiveData from selectProject, tied to this activity's lifecycle.
     */
    private fun loadProjects(orgId: Long, moduleId: Long, appId: Long){
        viewModel.selectProject(this, orgId, moduleId, appId).observe(this, Observer { result ->
            if (result.isSuccess) {
                val response = result.getOrNull()
                // A success whose response or inner response is null leaves the progress view in
                // its current state.
                if (response != null && response.response != null) {
                    val list = response.response.dtos
                    // A null or empty list shows the empty state with a tip and leaves the
                    // displayed list unchanged.
                    if (!list.isNullOrEmpty()) {
                        displayedProjects.clear()
                        displayedProjects.addAll(list)
                        allProjects.addAll(list)
                        adapter.notifyDataSetChanged()
                        uiProgress.loadingSuccess()
                    } else {
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_project_tips))
                    }
                }

            } else {
                val ex = result.exceptionOrNull()
                // Logs both the exception's message and its cause's message.
                Timber.i("%s, %s", ex?.message, ex?.cause?.message)

                // Only HttpException failures change the progress view, and the value from statusCode picks which
                // state is shown.
                if (ex is HttpException) {
                    when(ex.statusCode) {
                        -1 -> uiProgress.networkNo()
                        -3 -> uiProgress.networkblocked()
                        else -> uiProgress.error(getString(R.string.load_data_error_2))
                    }
                }
            }
        })
    }

    /**
     * The whole launch bundle is passed on, so the next screen receives the same ids and type. A
     * "type" matching neither the MANAGE nor the MONITOR code starts nothing.
     */
    private fun dispatchModuleIntent(){
        val extras = intent.extras
        if(extras!=null){
            uiProgress.loadingSuccess()
            if(extras.getInt("type") == ModuleType.MANAGE.code) {
                AclinkEnterpriseActivity.actionActivity(this,extras)
            }else if(extras.getInt("type") == ModuleType.MONITOR.code){
                MonitorActivity.actionActivity(this,extras)
            }
        }
    }

    private fun setupAdapter(){
        adapter = ChooseSceneAdapter(displayedProjects)
        // Items that are not ProjectDTO are ignored. For a project, its id and name are copied
        // into a CommunityModel and passed to CommunityHelper.setCurrent before the next screen
        // opens.
        adapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i)
            item?.let {
                if (it is ProjectDTO) {
                    val communityModel = CommunityModel()
                    communityModel.id = it.projectId
                    communityModel.name = it.projectName
                    CommunityHelper.setCurrent(communityModel, false)
                    dispatchModuleIntent()
                }
            }
        }
    }

    /**
     * Must run after setupAdapter, because it reads the lateinit adapter field.
     */
    private fun setupRecyclerView(){
        val divider = DividerItemDecoration(recycler_view.context, RecyclerView.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(recycler_view.context, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0)!!)
        recycler_view.addItemDecoration(divider)
        recycler_view.layoutManager = LinearLayoutManager(recycler_view.context)
        recycler_view.setHasFixedSize(true)
        recycler_view.adapter = this@AclinkChooseSceneActivity.adapter
    }

    /**
     * Typing filters on every edit. Empty text gives an empty keyword, which every name contains,
     * so the full list returns. A keyword of "park" matches "Green PARK" because the match ignores
     * case.
     */
    private fun setupSearch(){
        val manager = ContextCompat.getSystemService(this, InputMethodManager::class.java)
        txt_search.hint = getString(R.string.aclink_search)
        txt_search.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                searchKeyword = if(!TextUtils.isEmpty(editable)){editable.toString()}else{""}
                val filteredList = allProjects.filter { it.projectName.contains(searchKeyword, true) }
                Timber.d("$searchKeyword, ${filteredList.size}")
                displayedProjects.clear()
                displayedProjects.addAll(filteredList)
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        txt_search.setOnEditorActionListener(TextView.OnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // The window token is null when nothing has focus.
                manager?.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Unlike the typing path, this path trims the text before matching.
                searchKeyword = txt_search.text.toString().trim()
                // A blank keyword shows a toast and returns false, leaving the list as it was.
                if(Utils.isNullString(searchKeyword)){
                    ToastManager.showToastShort(this,R.string.aclink_search_hint)
                    return@OnEditorActionListener false
                }

                val filteredList = allProjects.filter { it.projectName.contains(searchKeyword, true) }
                displayedProjects.clear()
                displayedProjects.addAll(filteredList)
                adapter.notifyDataSetChanged()

                return@OnEditorActionListener true
            }
            // Other editor actions return false, so their default handling still runs.
            false
        })
    }

    /**
     * Attaches to the content root around recycler_view and starts in the loading state. This must
     * come before loadProjects, whose observer calls uiProgress.
     */
    private fun setupProgress(){
        uiProgress = UiProgress(this, this).attach(findViewById(android.R.id.content),recycler_view)
        uiProgress.loading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_choose_scene)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()

        // The title is replaced only when displayName is non-empty.
        if(!displayName.isNullOrEmpty()) {
            title = displayName
        }
        setupProgress()
        setupSearch()
        setupAdapter()
        setupRecyclerView()
        // Without extras no load starts and the view stays in loading. organizationId falls back
        // to WorkbenchHelper.getOrgId(), while moduleId and appId default to 0.
        intent.extras?.let {
            loadProjects(
                it.getLong(
                    "organizationId",
                    WorkbenchHelper.getOrgId()
                ), it.getLong("moduleId"), it.getLong("appId")
            )
        }
    }

    /**
     * Retries with the same ids. A success appends to allProjects again.
     */
    override fun todoAfterError() {
        intent.extras?.let {
            loadProjects(it.getLong("organizationId", WorkbenchHelper.getOrgId()), it.getLong("moduleId"), it.getLong("appId"))
        }
    }

    override fun todoAfterNetworkBlocked() {
        intent.extras?.let {
            loadProjects(it.getLong("organizationId", WorkbenchHelper.getOrgId()), it.getLong("moduleId"), it.getLong("appId"))
        }
    }

    /**
     * The empty state offers no follow-up action.
     */
    override fun todoAfterEmpty() {
    }
}
