/*
 * Shows a paged list of exception warnings grouped by date, gated by a monitor-privilege check and
 * narrowed by three filters: exception type, camera and time period. Every request goes through a
 * MonitorHandler built in onActivityCreated, whose callbacks route by request id into
 * handleRequestState, handleRequestError and handleRequestResponse. The first request checks
 * privilege, and only a granted result loads the camera list and the first warning page. Each
 * filter change clears warningItems, resets pageAnchor to null and reloads from the first page,
 * while a touch scroll to the bottom asks for the next page with the stored anchor. The UiProgress
 * overlay created in onViewCreated reports the loading, empty, error and network states.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.taltevo.aclink.rest.aclink.AclinkCameraDTO
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse
import com.taltevo.aclink.rest.aclink.CommunityMonitorPrivilegeType
import com.taltevo.aclink.rest.aclink.ListExceptionWarningRestResponse
import com.taltevo.aclink.rest.aclink.ListLocalCamerasRestResponse
import com.taltevo.aclink.rest.aclink.monitor.ExceptionType
import com.taltevo.aclink.rest.aclink.monitor.PeriodType
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.contacts.widget.module.TimeSlotSectionList
import com.taltevo.android.contacts.widget.module.TypeSectionList
import com.taltevo.android.contacts.widget.view.SectionSelectView
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.sdk.widget.LoadingFooter
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.utils.TintUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.monitor.adapter.ExceptionWarningAdapter
import com.taltevo.android.vendor.module.aclink.admin.monitor.util.TimeSlotUtil
import com.taltevo.android.vendor.module.aclink.admin.monitor.util.TypeUtil
import com.taltevo.android.vendor.module.aclink.widget.filter.FilterPopupWindow
import com.taltevo.android.volley.framwork.Request
import com.taltevo.android.volley.vendor.RequestHandler
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase

import kotlinx.android.synthetic.main.aclink_admin_monitor_exception_reminder_fragment.*

import org.apache.commons.collections4.CollectionUtils

/**
 * 异常告警
 */
class ExceptionWarningFragment : BaseFragment(), UiProgress.Callback, AbsListView.OnScrollListener {
    /**
     * Becomes true only when the privilege response is true. onPrepareOptionsMenu reads it to show
     * the settings item, so the menu is invalidated right after it changes.
     */
    private var privilegeGranted = false
    /**
     * Both section views are replaced by a new instance on every toggle call. The refresh and
     * collapse paths read whichever instance was built last.
     */
    private lateinit var typeSectionSelectView: SectionSelectView<TypeSectionList>
    private lateinit var timeSlotSectionSelectView: SectionSelectView<TimeSlotSectionList>
    /**
     * The type and time-slot popups are rebuilt each time they open. The camera popup is built
     * once and reused. onDestroy dismisses all three and nulls them.
     */
    private var typePopupWindow: PopupWindow? = null
    private var cameraPopupWindow: FilterPopupWindow? = null
    private var timeSlotPopupWindow: PopupWindow? = null
    private lateinit var adapter: ExceptionWarningAdapter
    /**
     * Assigned in onActivityCreated. The filter listeners, onScroll and the retry callbacks all
     * use it, so none of them may run before that point.
     */
    private lateinit var handler: MonitorHandler
    /**
     * Only a touch scroll sets this flag and only the idle state clears it. onScroll ignores every
     * event while it is false, so a layout pass alone never loads a page.
     */
    private var isScrolling = false
    private lateinit var loadingFooter: LoadingFooter
    private var appId = 0L
    /**
     * A null anchor means the next list request fetches the first page. After each non-empty
     * response it holds nextPageAnchor, and it stays null once the server sends no further anchor.
     */
    private var pageAnchor: Long? = null
    private lateinit var uiProgress: UiProgress

    /**
     * The insertion order in onCreate sets the row order shown in each picker. The first entry is
     * the default selection.
     */
    private val typeDescriptions: MutableList<String> = ArrayList()
    /**
     * Holds the cameras from the last camera-list response. Confirmed positions in the camera
     * popup index into this list.
     */
    private val cameraDTOs: MutableList<AclinkCameraDTO> = ArrayList()
    private val timeSlotDescriptions: MutableList<String> = ArrayList()

    /**
     * Backs the adapter directly. Every change here must be followed by
     * adapter.notifyDataSetChanged for the list to update.
     */
    private val warningItems: MutableList<WarningItem> = ArrayList()

    /**
     * Starts empty and is refilled only when the camera popup is confirmed. Every warning request
     * is sent with it.
     */
    private val selectedCameraIds = ArrayList<Long?>()
    /**
     * Starts at ALL, and periodType starts at the 7-day period. Both are nullable because they
     * take the result of fromDescription in the refresh listeners.
     */
    private var exceptionType: Byte? = ExceptionType.ALL.code

    private var periodType: Byte? = PeriodType.RECENT_7_DAYS.code

    companion object {
        /**
         * The bundle is stored as the fragment arguments, and onCreate reads appId from them.
         */
        fun newInstance(bundle: Bundle?) = ExceptionWarningFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments appId stays 0. Bundle.getLong also gives 0 when the "appId" key is
        // missing.
        appId = arguments?.let {
            it.getLong("appId")
        } ?: 0

        // Each list holds exactly three descriptions in this order.
        typeDescriptions.add(ExceptionType.ALL.description)
        typeDescriptions.add(ExceptionType.STRANGER.description)
        typeDescriptions.add(ExceptionType.CROWD.description)
        timeSlotDescriptions.add(PeriodType.RECENT_7_DAYS.description)
        timeSlotDescriptions.add(PeriodType.RECENT_30_DAYS.description)
        timeSlotDescriptions.add(PeriodType.BEFORE_30_DAYS.description)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_setting, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.aclink_admin_monitor_exception_reminder_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay wraps the list and starts in loading before any request is sent. It is
        // assigned here because onViewCreated runs before onActivityCreated, where the first
        // request and its callbacks begin.
        with(UiProgress(context, this).attach(view.findViewById<ViewGroup>(R.id.root_container), list as ViewGroup)) {
            loading()
            uiProgress = this
        }
        list.setShadowVisible(false)
        loadingFooter = LoadingFooter(context)
        list.addFooterView(loadingFooter.view, null, false) // setAdapter 前调用
        list.setOnScrollListener(this)
        adapter = ExceptionWarningAdapter(warningItems)
        list.adapter = adapter
        // getItemAtPosition resolves through the list, so the header and footer offset is already
        // taken into account.
        list.setOnItemClickListener(object : OnMildItemClickListener() {
            override fun onMildItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val warningItem = parent.getItemAtPosition(position) as WarningItem
                // Type 1 marks an exception row and type 0 a date header. Only exception rows open
                // the detail screen, which receives the DTO serialized as JSON.
                if (warningItem.type == 1) {
                    val dto = warningItem.dto
                    ExceptionDetailActivity.actionActivity(requireContext(), GsonHelper.toJson(dto))
                }
            }
        })
        // All three containers share one listener that dispatches on the clicked view id.
        type_filter_container.setOnClickListener(filterClickListener)
        camera_filter_container.setOnClickListener(filterClickListener)
        time_slot_filter_container.setOnClickListener(filterClickListener)
    }

    private val filterClickListener = object : MildClickListener() {
        override fun onMildClick(v: View?) {
            when(v?.id) {
                R.id.type_filter_container -> {
                    toggleTypeFilter()
                }
                R.id.camera_filter_container -> {
                    showCameraFilter()
                }
                R.id.time_slot_filter_container -> {
                    toggleTimeSlotFilter()
                }
            }
        }
    }

    /**
     * Runs when a type is picked. It collapses the picker, shows the chosen text and, when the
     * description maps to a code, restarts paging from the first page.
     */
    private val typeRefreshListener = object : SectionSelectView.RefreshSectionListener<String> {
        override fun refresh(description: String, subDescription: String?) {
            collapseTypeFilter()
            tv_type.text = description
            // When fromDescription yields null, the label still changes but no request is sent.
            // exceptionType stays null and is passed as null by later requests.
            exceptionType = ExceptionType.fromDescription(description)
            if (exceptionType != null) {
                warningItems.clear()
                pageAnchor = null
                handler.listExceptionWarning(selectedCameraIds, exceptionType, periodType, pageAnchor)
            }
        }
    }

    /**
     * Mirrors typeRefreshListener for the period filter.
     */
    private val timeSlotRefreshListener = object : SectionSelectView.RefreshSectionListener<String> {
        override fun refresh(description: String, subDescription: String?) {
            collapseTimeSlotFilter()
            tv_time_slot.text = description
            periodType = PeriodType.fromDescription(description)
            if (periodType != null) {
                warningItems.clear()
                pageAnchor = null
                handler.listExceptionWarning(selectedCameraIds, exceptionType, periodType, pageAnchor)
            }
        }
    }

    override fun todoAfterEmpty() {

    }

    /**
     * Error retry and network-blocked retry both restart from the privilege check. That check
     * reloads the cameras and the first page only if access is granted.
     */
    override fun todoAfterError() {
        handler.checkMonitorPrivilege(appId, "exception")
    }

    override fun todoAfterNetworkBlocked() {
        handler.checkMonitorPrivilege(appId, "exception")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here instead of at construction because it takes the activity. Each callback
        // forwards to this fragment and assumes non-null request, response, state and error text.
        handler = object : MonitorHandler(activity) {
            override fun onComplete(request: RestRequestBase?, response: RestResponseBase?) {
                this@ExceptionWarningFragment.handleRequestResponse(request!!, response!!)
            }

            override fun call(request: Request<*>?) {
                this@ExceptionWarningFragment.executeRequest(request)
            }

            override fun onError(request: RestRequestBase?, errCode: Int, errDesc: String?): Boolean {
                return this@ExceptionWarningFragment.handleRequestError(request!!, errCode, errDesc!!)
            }

            // Cancel, result requests and progress show or hide are no-ops. Progress is shown only
            // through uiProgress in handleRequestState.
            override fun cancel(request: Request<*>?) {
            }

            override fun onStateChanged(request: RestRequestBase?, state: RestRequestBase.RestState?) {
                this@ExceptionWarningFragment.handleRequestState(request!!, state!!)
            }

            override fun requestForResult(onRequestForResultListener: RequestHandler.OnRequestForResultListener?,
                                       intent: Intent?, requestCode: Int) {
            }

            override fun progressShow() {
            }

            override fun progressHide() {
            }
        }
        // Starts the load chain. Only a true privilege response leads to the camera and warning
        // requests.
        handler.checkMonitorPrivilege(appId, CommunityMonitorPrivilegeType.EXCEPTION.code)
    }

    /**
     * The settings item opens SettingActivity. Any other item falls through to the base class.
     */
    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_settings -> {
                SettingActivity.actionActivity(requireContext())
                return true
            }
        }
        return super.onOptionsItemMildSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(R.id.menu_settings)
        // Reads privilegeGranted, which the privilege response updates before it calls
        // invalidateOptionsMenu.
        menuItem.isVisible = privilegeGranted
    }

    // Request ids: 1 = exception warning list, 3 = local cameras, 4 = monitor privilege check
    private fun handleRequestState(request: RestRequestBase, state: RestRequestBase.RestState) {
        // Only the list request (1) and the privilege request (4) drive the overlay. The camera
        // request (3) never changes it.
        when (state) {
            RestRequestBase.RestState.RUNNING -> {
                if (request.id == 1
                        || request.id == 4) {
                    uiProgress.loading()
                }
            }
            RestRequestBase.RestState.QUIT -> {
                if (request.id == 4) {
                    // A privilege request in QUIT hides the whole filter bar, because no list can
                    // load without privilege.
                    filter_container.visibility = View.GONE
                }
                if (request.id == 1
                        || request.id == 4) {
                    if (!TaltevoApp.getNetHelper().isConnected) {
                        uiProgress.networkNo()
                    } else {
                        uiProgress.networkblocked()
                    }
                }
            }
            else -> {}
        }
    }

    private fun handleRequestError(request: RestRequestBase, errCode: Int, errDesc: String): Boolean {
        // Returns true for ids 1, 3 and 4 and false for any other id. MonitorHandler.onError
        // passes this value on.
        return when (request.id) {
            3 -> {
                true
            }
            4 -> {
                filter_container.visibility = View.GONE
                // For error code 100055 the server's errDesc appears with the inside-only icon.
                // Any other code shows the generic API error page.
                if (errCode == 100055) {
                    uiProgress.error(R.drawable.uikit_blankpage_only_inside_icon, errDesc, "")
                } else {
                    uiProgress.apiError()
                }
                true
            }
            1 -> {
                uiProgress.apiError()
                true
            }
            else -> false
        }
    }

    private fun handleRequestResponse(request: RestRequestBase, response: RestResponseBase) {
        when (request.id) {
            3 -> {
                response as ListLocalCamerasRestResponse
                val cameras = response.response
                cameraDTOs.clear()
                // The camera list is cleared first, so a null or empty response leaves no cameras
                // to choose.
                if (cameras != null && CollectionUtils.isNotEmpty(cameras.aclinkCameras)) {
                    cameraDTOs.addAll(cameras.aclinkCameras)
                }
            }
            4 -> {
                response as CheckMonitorPrivilegeRestResponse
                val response1 = response.response
                // A granted check fires the camera and first-page requests back to back. A denied
                // check hides the filters and shows the missing-permission page.
                if(response1!!) {
                    privilegeGranted = true
                    requireActivity().invalidateOptionsMenu()
                    handler.listLocalCameras()
                    handler.listExceptionWarning(selectedCameraIds, exceptionType, periodType, pageAnchor)
                } else {
                    filter_container.visibility = View.GONE
                    uiProgress.error(R.drawable.uikit_blankpage_only_inside_icon, getString(R.string.aclink_lack_permissions), "")
                }
            }
            1 -> {
                // A first-page response replaces the whole list; later pages append to it. Each
                // date adds a header row followed by its exception rows. For example, two dates
                // with 2 and 1 exceptions give 5 items: header, 2 rows, header, 1 row.
                if (pageAnchor == null) {
                    warningItems.clear()
                }
                response as ListExceptionWarningRestResponse
                val aclinkExceptionGroupWarpDTO = response.response
                // Here a first-page response has already cleared the list. A later page with rows
                // appends them after the existing ones.
                if (aclinkExceptionGroupWarpDTO != null && CollectionUtils.isNotEmpty(aclinkExceptionGroupWarpDTO.dates)) {
                    val aclinkExceptionGroupByDateDTOS = aclinkExceptionGroupWarpDTO.dates
                    for (aclinkExceptionGroupByDateDTO in aclinkExceptionGroupByDateDTOS) {
                        val titleItem = WarningItem()
                        titleItem.type = 0
                        titleItem.text = aclinkExceptionGroupByDateDTO.date
                        warningItems.add(titleItem)
                        val aclinkExceptionDTOS = aclinkExceptionGroupByDateDTO.dtos
                        for (aclinkExceptionDTO in aclinkExceptionDTOS) {
                            val item = WarningItem()
                            item.type = 1
                            item.dto = aclinkExceptionDTO
                            warningItems.add(item)
                        }
                    }
                    // Footer state follows the anchor. TheEnd stops onScroll from requesting more,
                    // and Idle lets the next bottom-reach fetch the page at this anchor.
                    pageAnchor = aclinkExceptionGroupWarpDTO.nextPageAnchor
                    if (pageAnchor == null) {
                        loadingFooter.state = LoadingFooter.State.TheEnd
                    } else {
                        loadingFooter.state = LoadingFooter.State.Idle
                    }
                    adapter.notifyDataSetChanged()
                    // The count here includes the date header rows, so any date group makes the
                    // list count as non-empty.
                    if (adapter.count == 0) {
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_monitor_empty_exception))
                    } else {
                        uiProgress.loadingSuccess()
                    }
                } else {
                    // A response with no dates leaves pageAnchor and the footer state unchanged
                    // and always shows the empty page. After a filter change the list was already
                    // cleared, so it shows nothing.
                    adapter.notifyDataSetChanged()
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_monitor_empty_exception))
                }
                // The filter bar is shown after any list response, even an empty one. The
                // privilege paths hide it.
                filter_container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The popup height is the screen space below the divider. For example, a 1920 px display with
     * the divider top at 300 and 2 px height gives 1920 - 300 - 2 = 1618.
     */
    private fun expandCameraFilter() {
        val tmp = intArrayOf(0, 0)
        divider.getLocationOnScreen(tmp)
        val displayHeight = DensityUtils.displayHeight(context) - tmp[1] - divider.height
        cameraPopupWindow!!.height = displayHeight
        cameraPopupWindow!!.showAsDropDown(divider)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_unfold_grey)
        // mutate gives this drawable its own state, so the theme tint does not recolor other uses
        // of the same resource.
        drawable!!.mutate()
        val colorStateList = TintUtils.tintDrawable(drawable,
                ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
        tv_camera.setCompoundDrawablesWithIntrinsicBounds(null, null, colorStateList, null)
        tv_camera.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
    }

    /**
     * Runs from the camera popup's dismiss listener. It restores the grey fold icon and the label
     * color on the camera filter.
     */
    private fun loadDisplayName() {
        cameraPopupWindow?.dismiss()
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.aclink_ic_fold_grey)
        tv_camera.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tv_camera.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_008))
    }

    /**
     * The popup is created on first use around cameraDTOs, and its listeners are attached only
     * then.
     */
    private fun showCameraFilter() {
        if (cameraPopupWindow == null) {
            cameraPopupWindow = FilterPopupWindow(activity, cameraDTOs)
            cameraPopupWindow!!.setOnResetButtonClickListener { }
            cameraPopupWindow!!.setOnConfirmButtonClickListener(object : FilterPopupWindow.OnConfirmButtonClickListener {
                // Each position maps through cameraDTOs to an id. For cameras A, B and C,
                // positions [0, 2] give the ids of A and C, and an empty selection clears the
                // camera filter.
                override fun onConfirmButtonClick(selectedPositions: List<Int>) {
                    selectedCameraIds.clear()
                    for (i in selectedPositions) {
                        selectedCameraIds.add(cameraDTOs[i].id)
                    }
                    warningItems.clear()
                    pageAnchor = null
                    handler.listExceptionWarning(selectedCameraIds, exceptionType, periodType, pageAnchor)
                    cameraPopupWindow!!.dismiss()
                }
            })
            cameraPopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    loadDisplayName()
                }
            })
        }
        // A tap while the popup is showing leaves it as it is.
        if (!cameraPopupWindow!!.isShowing) {
            expandCameraFilter()
        }
    }

    /**
     * Each call builds a new section view and a new popup, both sized to the space below the
     * divider. It then opens them, or collapses them if the new view reports itself expanded.
     */
    private fun toggleTimeSlotFilter() {
        timeSlotSectionSelectView = SectionSelectView(activity)
        timeSlotSectionSelectView.setRefreshSectionListener(timeSlotRefreshListener)
        val contentView = FrameLayout(requireContext())
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(timeSlotSectionSelectView.recyclerView)
        val tmp = intArrayOf(0, 0)
        divider.getLocationOnScreen(tmp)
        val height = DensityUtils.displayHeight(context) - tmp[1] - divider.height
        timeSlotSectionSelectView.setHeight(height)
        timeSlotSectionSelectView.setIsWrapContent(true)
        // The last argument makes the popup focusable. Together with outside touches and the dim
        // background's click listener, every way of leaving it runs collapseTimeSlotFilter.
        timeSlotPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true)
        timeSlotPopupWindow!!.isTouchable = true
        timeSlotPopupWindow!!.isOutsideTouchable = true
        timeSlotPopupWindow!!.animationStyle = R.style.Animation_Dialog
        timeSlotPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        timeSlotPopupWindow!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.sdk_color_black_opaque_more)))
        timeSlotPopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                collapseTimeSlotFilter()
            }
        })
        contentView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_black_opaque_more))
        contentView.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                collapseTimeSlotFilter()
            }
        })
        if (timeSlotSectionSelectView.isExpand) {
            collapseTimeSlotFilter()
        } else {
            timeSlotSectionSelectView.clear()
            val timeSlotSectionListType1 = TimeSlotUtil.createSectionListRank(activity)
            timeSlotSectionListType1.dtoList = timeSlotDescriptions
            // The picker always opens with the first entry marked, whatever period is currently
            // selected.
            timeSlotSectionListType1.currentSelectedPosition = 0
            timeSlotSectionSelectView.addSectionList(timeSlotSectionListType1)
            expandTimeSlotFilter()
        }
    }

    /**
     * Expanding marks the label with the theme color and a tinted unfold icon.
     * collapseTimeSlotFilter reverses both.
     */
    private fun expandTimeSlotFilter() {
        timeSlotSectionSelectView.expand()
        timeSlotPopupWindow?.showAsDropDown(divider)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_unfold_grey)
        drawable!!.mutate()
        val colorStateList = TintUtils.tintDrawable(drawable,
                ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
        tv_time_slot.setCompoundDrawablesWithIntrinsicBounds(null, null, colorStateList, null)
        tv_time_slot.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
    }

    private fun collapseTimeSlotFilter() {
        timeSlotSectionSelectView.collapse()
        timeSlotPopupWindow?.dismiss()
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.aclink_ic_fold_grey)
        tv_time_slot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tv_time_slot.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_008))
    }

    /**
     * Mirrors toggleTimeSlotFilter, using TypeUtil, typeDescriptions and typeRefreshListener.
     */
    private fun toggleTypeFilter() {
        typeSectionSelectView = SectionSelectView(activity)
        typeSectionSelectView.setRefreshSectionListener(typeRefreshListener)
        val contentView = FrameLayout(requireContext())
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(typeSectionSelectView.recyclerView)
        val tmp = intArrayOf(0, 0)
        divider.getLocationOnScreen(tmp)
        val height = DensityUtils.displayHeight(context) - tmp[1] - divider.height
        typeSectionSelectView.setHeight(height)
        typeSectionSelectView.setIsWrapContent(true)
        typePopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true)
        typePopupWindow!!.isTouchable = true
        typePopupWindow!!.isOutsideTouchable = true
        typePopupWindow!!.animationStyle = R.style.Animation_Dialog
        typePopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        typePopupWindow!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.sdk_color_black_opaque_more)))
        typePopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                collapseTypeFilter()
            }
        })
        contentView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_black_opaque_more))
        contentView.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                collapseTypeFilter()
            }
        })
        if (typeSectionSelectView.isExpand) {
            collapseTypeFilter()
        } else {
            typeSectionSelectView.clear()
            val dataTypeSectionListType1 = TypeUtil.createSectionListRank(activity)
            dataTypeSectionListType1.dtoList = typeDescriptions
            // As with the period picker, the first type is always marked when the picker opens.
            dataTypeSectionListType1.currentSelectedPosition = 0
            typeSectionSelectView.addSectionList(dataTypeSectionListType1)
            expandTypeFilter()
        }
    }

    private fun expandTypeFilter() {
        typeSectionSelectView.expand()
        typePopupWindow?.showAsDropDown(divider)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_unfold_grey)
        drawable!!.mutate()
        val colorStateList = TintUtils.tintDrawable(drawable,
                ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
        tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, colorStateList, null)
        tv_type.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_theme))
    }

    private fun collapseTypeFilter() {
        typeSectionSelectView.collapse()
        typePopupWindow?.dismiss()
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.aclink_ic_fold_grey)
        tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tv_type.setTextColor(ContextCompat.getColor(requireContext(), R.color.sdk_color_008))
    }

    /**
     * A load needs an active touch scroll, a footer that is neither Loading nor TheEnd, and the
     * last row in view. For example, first 10 + visible 8 >= total 18 triggers a request with the
     * current pageAnchor.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (!isScrolling) return
        if (loadingFooter.state == LoadingFooter.State.Loading) {
        } else if (loadingFooter.state == LoadingFooter.State.TheEnd) {
        } else {
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // When the total is only the header and footer views, the list has no data rows
                // and nothing is requested.
                if (totalItemCount == list.headerViewsCount + list.footerViewsCount) {
                } else {
                    if (adapter.count > 0) {
                        handler.listExceptionWarning(selectedCameraIds, exceptionType, periodType, pageAnchor)
                    }
                }
            }
        }
    }

    /**
     * A fling changes neither branch, so isScrolling keeps its value from the touch scroll until
     * the list goes idle.
     */
    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
        when (scrollState) {
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                isScrolling = false
            }
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> isScrolling = true
        }
    }

    /**
     * Each dismiss listener is removed before dismiss, so tearing down does not run the collapse
     * or loadDisplayName methods. Those methods restyle the filter labels.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (typePopupWindow != null) {
            if (typePopupWindow!!.isShowing) {
                typePopupWindow!!.setOnDismissListener(null)
                typePopupWindow!!.dismiss()
            }
            typePopupWindow = null
        }
        if (cameraPopupWindow != null) {
            if (cameraPopupWindow!!.isShowing) {
                cameraPopupWindow!!.setOnDismissListener(null)
                cameraPopupWindow!!.dismiss()
            }
            cameraPopupWindow = null
        }
        if (timeSlotPopupWindow != null) {
            if (timeSlotPopupWindow!!.isShowing) {
                timeSlotPopupWindow!!.setOnDismissListener(null)
                timeSlotPopupWindow!!.dismiss()
            }
            timeSlotPopupWindow = null
        }
    }
}
