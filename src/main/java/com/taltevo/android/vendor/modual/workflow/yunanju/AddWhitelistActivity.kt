/*
 * Collects a person's name, phone, validity end time, reason, door and face photo, then submits
 * them as a whitelist entry tied to a flow case passed in as JSON. onCreate parses the flow case,
 * fills name and phone from its "data" entity and loads the selectable doors. The confirm menu
 * validates the fields, then asks the image picker to upload. If uploadImage() returns false,
 * submission runs at once; the picker's onUploadCompleted callback also runs it. Submission reads
 * the shared fields endTime, doorId and yunAnJu, sends AddWhiteListRequest, and on success sets
 * RESULT_OK and finishes.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupCommand
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupRestResponse
import com.taltevo.aclink.rest.aclink.ListDoorAccessResponse
import com.taltevo.aclink.rest.aclink.anjufang.AddPersonToWhiteListCommand
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangPersonAddWhiteListRestResponse
import com.taltevo.android.R
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.developer.ELog
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment
import com.taltevo.android.sdk.widget.ImageViewPicker
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.modual.workflow.yunanju.rest.AddWhiteListRequest
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupRequest
import com.taltevo.android.volley.vendor.RestCallback
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.impl.RestRequestManager
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase
import com.taltevo.rest.common.TrueOrFalseFlag
import com.taltevo.rest.flow.FlowCaseDetailDTOV2
import com.taltevo.rest.forum.AttachmentDTO
import com.gyf.immersionbar.ImmersionBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * <p>新建白名单</p>
 */
class AddWhitelistActivity : BaseFragmentActivity() {

    /**
     * Launches the screen for a result with request code 101. The caller must pass
     * FlowCaseDetailDTOV2 JSON under the "data" extra, and only a successful submission sets
     * RESULT_OK.
     */
    companion object {
        private const val DATA: String = "data"
        @JvmStatic
        fun actionActivityForResult(
            context: Activity, data: String
        ) {
            context.startActivityForResult(Intent(context, AddWhitelistActivity::class.java)
                .apply {
                    putExtra(DATA, data)
                }, 101)
        }
    }

    /**
     * Parsed in onCreate; submission takes namespaceId and ownerId from it.
     */
    private lateinit var flowCaseDetail: FlowCaseDetailDTOV2
    /**
     * Initialized only when the flow case has an entity keyed "data"; submission reads its
     * ownerType and id.
     */
    private lateinit var yunAnJu: YunAnJu

    /**
     * Picker timestamp in milliseconds; 0 means no end time chosen, and both validation passes
     * reject it.
     */
    private var endTime = 0L
    /**
     * 0 means no door chosen; set by matching the picked name in doorAccessList.
     */
    private var doorId = 0L
    /**
     * A new dialog is built on every tap of the end-time row.
     */
    private lateinit var endTimePickerDialog: TimePickerDialog
    /**
     * Locale.US keeps the shown digits ASCII whatever the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    /**
     * Sent back to the door panel so it can mark the current choice; reset to empty on clear.
     */
    private var selectedOption: String = ""
    /**
     * Filled together with doorNames in the same order, so index i of both refers to the same
     * door.
     */
    private val doorAccessList = ArrayList<DoorAccessDTO>()
    /**
     * A door with a null name is listed as an empty string.
     */
    private val doorNames = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_whitelist)
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()
        flowCaseDetail = GsonHelper.fromJson(intent.getStringExtra(DATA) ?: "", FlowCaseDetailDTOV2::class.java)
        // Takes the first entity keyed "data"; a null entity or key is compared as an empty
        // string, so it never matches.
        val data = flowCaseDetail.entities.firstOrNull { (it?.key ?: "") == "data" }?.value
        if (data != null) {
            yunAnJu = GsonHelper.fromJson(data, YunAnJu::class.java)
            findViewById<EditText>(R.id.edit_name).setText(yunAnJu.name.orEmpty())
            findViewById<EditText>(R.id.edit_phone).setText(yunAnJu.phone.orEmpty())
            // Loads asynchronously; until the doors arrive, tapping the door row does nothing.
            loadDoorAccessGroups(this, yunAnJu.ownerId, yunAnJu.ownerType)


        }
        // 点击结束时间，弹出时间选择
        findViewById<LinearLayout>(R.id.end_time_container).setOnClickListener(object : MildClickListener() {
            // clearFixedOrientation builds and shows the end-time picker.
            override fun onMildClick(v: View) {
                clearFixedOrientation()
            }
        })

        //点击头像
        findViewById<ImageViewPicker>(R.id.image_view_picker)
            .setCallback(object : ImageViewPicker.Callback {
                override fun onUploading() {
                    showProgress(getString(R.string.uploading))
                }

                // The attachments argument is not used; submission reads the photo back from the
                // picker itself.
                override fun onUploadCompleted(photoAttachments : ArrayList<AttachmentDTO?>) {
                    hideProgress()
                    redirectToMainIfNeeded()
                }

                override fun onUploadFailed() {
                    hideProgress()
                    showWarningTopTip(R.string.upload_failed)
                }

                // The message is dropped and the default progress indicator is shown.
                override fun showProgress(message: String?) {
                    showProgress()
                }

                override fun hideProgress() {
                    this@AddWhitelistActivity.hideProgress()
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    this@AddWhitelistActivity.startActivityForResult(intent, requestCode)
                }

                // The platform requestPermissions used below exists only from API 23.
                @RequiresApi(api = Build.VERSION_CODES.M)
                override fun requestPermissions(code: Int, permissions: Array<String>) {
                    this@AddWhitelistActivity.requestPermissions(permissions, code)
                }
            })

        findViewById<LinearLayout>(R.id.aclink_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Without loaded doors there is nothing to offer, so the panel is not opened.
                if (doorAccessList.isNullOrEmpty()) return
                val args = Bundle()
                args.putString("displayName", "授权门禁")
                // The panel gets the names as a JSON array plus the current selection.
                args.putString("options", GsonHelper.toJson(doorNames))
                args.putString("selectedOption", selectedOption)
                PanelHalfDialog.Builder(this@AddWhitelistActivity)
                    .setDraggable(false)
                    .setOutsideTouchable(true)
                    .setPanelFragmentBuilder(SingleSwitchPanelHalfFragment.newBuilder(args))
                    .setOnShowPanelFragmentListener { fragment ->
                        if (fragment is SingleSwitchPanelHalfFragment) {
                            fragment.setCallback(object : SingleSwitchPanelHalfFragment.Callback {
                                override fun onClick(value: String?) {
                                    val tvAccessControl = findViewById<TextView>(R.id.tv_access_control)
                                    tvAccessControl.text = value
                                    // Lookup is by display name, so with duplicate names the first
                                    // door wins, and an unmatched value leaves 0, which validation
                                    // rejects.
                                    doorId =
                                        doorAccessList.find { it.name == value }?.id
                                            ?: 0L
                                    selectedOption = value.orEmpty()
                                    ELog.i("doorId", "${doorId}")
                                }

                                // Clearing resets the label, selection and door id together so
                                // they stay consistent.
                                override fun onClear() {
                                    val tvAccessControl = findViewById<TextView>(R.id.tv_access_control)
                                    tvAccessControl.text = ""
                                    selectedOption = ""
                                    doorId = 0L
                                }
                            })
                        }
                    }.show()
            }

        })
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a tip. For example,
     * with a name typed but an empty phone, it shows "请输入手机号码" and sends nothing. Only after all
     * six checks pass does it build the command, mixing ownerId from the flow case with ownerType
     * and alarm id from yunAnJu, with both flags fixed at 1.
     */
    private fun redirectToMainIfNeeded() {
        val editTextPerson = findViewById<EditText>(R.id.edit_name)
        val person = editTextPerson.text.toString().trim()
        if (person.isEmpty()){
            showTopTip("请输入姓名")
            return
        }
        val editTextPhone = findViewById<EditText>(R.id.edit_phone)
        val phone = editTextPhone.text.toString().trim()
        if (phone.isEmpty()){
            showTopTip("请输入手机号码")
            return
        }
        if (endTime == 0L){
            showTopTip("请选择有效期结束时间")
            return
        }
        val editRemark = findViewById<EditText>(R.id.edit_remark)
        val remark = editRemark.text.toString().trim()
        if (remark.isEmpty()){
            showTopTip("请输入原因")
            return
        }
        if (doorId == 0L){
            showTopTip("请选择授权门禁")
            return
        }
        val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
        // Only the first attachment's contentUri is sent, and a picker with no attachments fails
        // the check below.
        val photoUrl = imageViewPicker.getAttachments().firstOrNull()?.contentUri
        if (photoUrl.isNullOrEmpty()){
            showTopTip("请上传人脸")
            return
        }
        val addWhiteListRequest = AddWhiteListRequest(
            this@AddWhitelistActivity,
            AddPersonToWhiteListCommand().apply {
                namespaceId = flowCaseDetail.namespaceId
                ownerType = yunAnJu.ownerType
                ownerId = flowCaseDetail.ownerId
                name = person
                this.phone = phone
                this.remark = remark
                uri = photoUrl
                this.endTime = this@AddWhitelistActivity.endTime
                alarmId = yunAnJu.id
                confirmFlag = 1
                handleFlowFlag = 1
                this.doorId = this@AddWhitelistActivity.doorId
            },
        )
        // Progress is hidden on completion, error and QUIT so the indicator never stays up.
        addWhiteListRequest.restCallback = object : RestCallback {
            override fun onRestComplete(
                request: RestRequestBase,
                response: RestResponseBase?
            ): Boolean {
                hideProgress()
                (response as? AnjufangPersonAddWhiteListRestResponse)?.let {
                    it.response.code.toString()
                    // A byte code of 0 means success: the server message is toasted, RESULT_OK is
                    // set and the screen closes. Any other code, including null, shows the message
                    // as a warning and keeps the form open.
                    if (it.response.code != null &&it.response.code == 0.toByte()){
                        ToastManager.show(this@AddWhitelistActivity,it.response.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }else{
                        showWarningTopTip(it.response.msg)
                    }

                }
                // Reports the response handled only when it has the expected type.
                return response is AnjufangPersonAddWhiteListRestResponse
            }

            override fun onRestError(
                request: RestRequestBase,
                errorCode: Int,
                errDesc: String?
            ): Boolean {
                hideProgress()
                showWarningTopTip(errDesc)
                return true
            }

            override fun onRestStateChanged(
                request: RestRequestBase,
                restState: RestRequestBase.RestState
            ) {
                // On QUIT, the warning depends on connectivity: no network versus a timeout.
                when (restState) {
                    RestRequestBase.RestState.QUIT -> {
                        hideProgress()
                        if (!TaltevoApp.getNetHelper().isConnected) {
                            showWarningTopTip(R.string.load_no_network)
                        } else {
                            showWarningTopTip(R.string.load_overtime_network)
                        }
                    }

                    else -> {}
                }
            }
        }
        RestRequestManager.addRequest(addWhiteListRequest.call(), this)

    }

    /**
     * Requests up to 100 doors for the owner with passManageFlag TRUE. Each successful reply is
     * appended to both lists without clearing them; onCreate calls it once.
     */
    private fun loadDoorAccessGroups(context: Context, ownerId: Long, ownerType: Byte) {
        val command = ListDoorAccessGroupCommand()
        command.ownerId = ownerId
        command.ownerType = ownerType
        command.pageSize = 100
        command.passManageFlag = TrueOrFalseFlag.TRUE.code
        val request = ListDoorAccessGroupRequest(context, command)
        request.restCallback = object : RestCallback {
            override fun onRestComplete(
                request: RestRequestBase?,
                response: RestResponseBase?
            ): Boolean {
                // Anything other than a ListDoorAccessResponse payload is ignored and leaves the
                // lists empty.
                if (response is ListDoorAccessGroupRestResponse && response.response != null && response.response is ListDoorAccessResponse){
                    val resp: ListDoorAccessResponse = response.response as ListDoorAccessResponse
                    if (resp.doors != null && resp.doors!!.isNotEmpty()){
                        doorAccessList.addAll(resp.doors!!)
                        resp.doors!!.forEach {
                            val name = it.name ?: ""
                            doorNames.add(name)
                        }

                    }

                }
                // Returns false whether or not doors were added.
                return false
            }

            override fun onRestError(
                request: RestRequestBase?,
                errorCode: Int,
                errDesc: String
            ): Boolean {
                val rep = RestResponseBase()
                rep.errorCode = errorCode
                rep.errorDescription = errDesc
                return false
            }

            override fun onRestStateChanged(
                request: RestRequestBase?,
                state: RestRequestBase.RestState
            ) {

            }

        }
        RestRequestManager.addRequest(request.call(), this)
    }

    /**
     * Starts the picker one day after now. Confirming stores the timestamp and shows it as
     * "yyyy-MM-dd HH:mm".
     */
    private fun clearFixedOrientation() {
        endTimePickerDialog =
            TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM)
        endTimePickerDialog
            .setTimePickerDialogCallback(object : TimePickerDialogCallback{
                override fun onConfirm(dateStr: String?, timestamp: Long) {
                    endTime = timestamp
                    val tvEndTime = findViewById<TextView>(R.id.tv_end_time)
                    tvEndTime.text = dateFormat.format(Date(timestamp))
                }

                // Clearing in the picker leaves any earlier endTime and label as they were.
                override fun onClear() {

                }

            })
        val calendar  = Calendar.getInstance()
        calendar .add(Calendar.DATE, 1)
        endTimePickerDialog.setInitialPickerTime(calendar.timeInMillis)
        endTimePickerDialog.show(this)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    /**
     * Repeats the field checks before uploading, so a missing field is reported before the photo
     * upload starts. The photo check runs later in redirectToMainIfNeeded. It returns false on a
     * failed check and true once the upload or submission is started.
     */
    override fun onOptionsItemMildSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_confirm) {
            if(findViewById<EditText>(R.id.edit_name).text.toString().trim().isEmpty()){
                showTopTip("请输入姓名")
                return false
            }
            if(findViewById<EditText>(R.id.edit_phone).text.toString().trim().isEmpty()){
                showTopTip("请输入手机号码")
                return false
            }
            if(endTime == 0L){
                showTopTip("请选择有效期结束时间")
                return false
            }
            if(findViewById<EditText>(R.id.edit_remark).text.toString().trim().isEmpty()){
                showTopTip("请输入原因")
                return false
            }
            if(doorId == 0L){
                showTopTip("请选择授权门禁")
                return false
            }
            val uploadImage = findViewById<ImageViewPicker>(R.id.image_view_picker).uploadImage()
            ELog.i("uploadImage","$uploadImage")
            if (!uploadImage){
                redirectToMainIfNeeded()
            }
            return true
        }
        return super.onOptionsItemMildSelected(item)
    }

    /**
     * Returns the chosen door's label, or an empty string when the view or its text is null.
     */
    fun getDisplayData() : String {
        if(findViewById<TextView>(R.id.tv_access_control) != null && findViewById<TextView>(R.id.tv_access_control).text != null){
            return findViewById<TextView>(R.id.tv_access_control).text.toString()
        }
        return ""
    }

    /**
     * Forwards results to the image picker, which started the camera or gallery through the
     * callback above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<ImageViewPicker>(R.id.image_view_picker).handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Forwards grants to the picker, which asked for them through the callback's
     * requestPermissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        findViewById<ImageViewPicker>(R.id.image_view_picker).onRequestPermissionsResult(
            requestCode, permissions, grantResults)
    }
}
