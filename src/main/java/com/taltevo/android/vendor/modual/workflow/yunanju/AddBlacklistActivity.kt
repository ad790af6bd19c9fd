/*
 * Lets a user add the person from a flow case record to a blacklist. It parses the case JSON
 * passed in the intent, prefills name and phone, and requires a reason and a picked image.
 * Confirming from the menu starts the image upload through ImageViewPicker. Once an attachment
 * with a content URI exists, redirectToMainIfNeeded builds an AddPersonToBlackListCommand and
 * sends it. The picker depends on this activity forwarding activity results and permission results
 * to it, and a success response finishes the activity with RESULT_OK.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import androidx.annotation.RequiresApi

import com.taltevo.aclink.rest.aclink.anjufang.AddPersonToBlackListCommand
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangPersonAddBlackListRestResponse
import com.taltevo.android.R
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.sdk.widget.ImageViewPicker
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.modual.workflow.yunanju.rest.AddBlackListRequest
import com.taltevo.android.volley.vendor.RestCallback
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.impl.RestRequestManager
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase
import com.taltevo.rest.flow.FlowCaseDetailDTOV2
import com.taltevo.rest.flow.FlowCaseEntity
import com.taltevo.rest.forum.AttachmentDTO
import com.gyf.immersionbar.ImmersionBar

class AddBlacklistActivity : BaseFragmentActivity() {

    /**
     * Parsed once in onCreate from the "data" extra; supplies namespaceId and ownerId for the
     * command.
     */
    private lateinit var dto: FlowCaseDetailDTOV2;

    /**
     * Assigned in onCreate from the JSON value of a case entity; later read for ownerType, the
     * alarm id and the prefilled name and phone.
     */
    private lateinit var yunAnJu: YunAnJu

    companion object {
        @JvmStatic
        fun actionActivityForResult(context: Activity, data: String) {
            val intent = Intent(context, AddBlacklistActivity::class.java)
            intent.putExtra("data", data)
            context.startActivityForResult(intent, 100)
        }
    }

    /**
     * Hands every result to the picker, which recognises the request codes it issued through its
     * callback below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
        imageViewPicker.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_blacklist)

        //初始化沉浸式
        ImmersionBar.with(this).supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true)
            .init()

        // A missing extra becomes an empty string before being handed to GsonHelper.
        val data = intent.getStringExtra("data") ?: ""
        dto = GsonHelper.fromJson(data, FlowCaseDetailDTOV2::class.java)

        dto.entities.find { entity: FlowCaseEntity? ->
            entity?.key ?: "" == "data"
        }?.value?.let {
            // Runs only when an entity is found and its value is non-null.
            yunAnJu = GsonHelper.fromJson(it, YunAnJu::class.java)
        }

        findViewById<EditText>(R.id.edit_name).setText(yunAnJu.name)
        findViewById<EditText>(R.id.edit_phone).setText(yunAnJu.phone)



        val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
        // Bridges the picker to the activity, routing permission and picker requests through it so
        // their answers come back via onRequestPermissionsResult and onActivityResult.
        imageViewPicker.callback = object : ImageViewPicker.Callback {
            @RequiresApi(23)
            override fun requestPermissions(requestCode: Int, permissions: Array<out String>) {
                this@AddBlacklistActivity.requestPermissions(permissions, requestCode)
            }

            override fun startActivityForResult(intent: Intent?, requestCode: Int) {
                // The non-null assertion throws if the picker passes a null intent.
                this@AddBlacklistActivity.startActivityForResult(intent!!, requestCode)
            }

            override fun showProgress(content: String?) {
                this@AddBlacklistActivity.showProgress()
            }

            override fun hideProgress() {
                this@AddBlacklistActivity.hideProgress()
            }

            override fun onUploading() {
                // Calls this callback's own showProgress, which ignores the text and shows the
                // activity's default progress.
                showProgress(getString(R.string.uploading))
            }

            override fun onUploadCompleted(attachments: ArrayList<AttachmentDTO>) {
                hideProgress()
                // The upload has finished, so the attachment now carries the content URI the
                // submit step needs.
                redirectToMainIfNeeded()
            }

            override fun onUploadFailed() {
                hideProgress()
                showWarningTopTip(R.string.upload_failed)
            }
        }

    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }


    /**
     * Checks the reason first so no upload starts without it. uploadImage returns false when no
     * upload began, and then submission is tried right away; otherwise onUploadCompleted triggers
     * it.
     */
    override fun onOptionsItemMildSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == R.id.menu_confirm) {
            val remark = findViewById<EditText>(R.id.edit_remark).text.toString().trim()
            if (remark.isEmpty()){
                showTopTip("请输入原因")
                // Returning false leaves the item unhandled while the tip asks for the reason.
                return false
            }

            val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
            val uploading = imageViewPicker.uploadImage()
            if (!uploading) {
                redirectToMainIfNeeded()
            }

            true
        } else super.onOptionsItemMildSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
        imageViewPicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Does nothing until the first attachment exists and has a content URI, so it can be called
     * both directly and from onUploadCompleted.
     */
    private fun redirectToMainIfNeeded() {

        val imageViewPicker = findViewById<ImageViewPicker>(R.id.image_view_picker)
        val attachment = imageViewPicker.attachments.firstOrNull() ?: return

        val contentUri = attachment.contentUri ?: return

        val editRemark = findViewById<EditText>(R.id.edit_remark)
        val remark = editRemark.text.toString().trim()
        // Checked again here because this path is also reached from the upload callback, after the
        // text may have changed.
        if (remark.isEmpty()){
            showTopTip("请输入原因")
            return
        }
        val editName = findViewById<EditText>(R.id.edit_name)
        val name = editName.text.toString().trim()
        val editPhone = findViewById<EditText>(R.id.edit_phone)
        val phone = editPhone.text.toString().trim()


        val addAddLackListCommand  = AddPersonToBlackListCommand()
        addAddLackListCommand.namespaceId = dto.namespaceId
        addAddLackListCommand.ownerType = yunAnJu.ownerType
        addAddLackListCommand.ownerId = dto.ownerId
        // An empty name or phone leaves the command's own default rather than sending an empty
        // string.
        if (name.isNotEmpty()){
            addAddLackListCommand.name = name
        }
        if (phone.isNotEmpty()){
            addAddLackListCommand.phone = phone
        }
        addAddLackListCommand.remark = remark
        // Only the first attachment's URI is sent, even if several were picked.
        addAddLackListCommand.uri = contentUri
        // Ties the blacklist entry to the alarm record id parsed from the case.
        addAddLackListCommand.alarmId = yunAnJu.id
        addAddLackListCommand.confirmFlag = 1
        addAddLackListCommand.handleFlowFlag = 1


        val addBlackListRequest = AddBlackListRequest(this, addAddLackListCommand)
        addBlackListRequest.setRestCallback(object : RestCallback{
            override fun onRestComplete(request: RestRequestBase?,restResponse: RestResponseBase?
            ): Boolean {
                hideProgress()
                // Other response types return false so the request framework handles them.
                if (restResponse is AnjufangPersonAddBlackListRestResponse) {
                    // A code of 0 counts as success: it shows the message, sets RESULT_OK and
                    // closes. Any other code, such as 1, keeps the form open and shows the message
                    // as a warning.
                    if (restResponse.response.code?.toInt() == 0){
                        ToastManager.show(this@AddBlacklistActivity, restResponse.response.msg)
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        showWarningTopTip(restResponse.response.msg);
                    }
                    return true
                }
                return false
            }

            override fun onRestError(request: RestRequestBase,errorCode: Int, errDesc: String): Boolean {
                hideProgress()
                showWarningTopTip(errDesc)
                return true
            }

            override fun onRestStateChanged(request: RestRequestBase,state: RestRequestBase.RestState) {
                when (state){
                    // QUIT is reported as a lost or timed-out request; which tip appears depends
                    // on whether the device currently reports a connection.
                    RestRequestBase.RestState.QUIT -> {
                        hideProgress()
                        if (!TaltevoApp.getNetHelper().isConnected) {
                            showWarningTopTip(R.string.load_no_network)
                        }else{
                            showWarningTopTip(R.string.load_overtime_network)
                        }
                    }
                    else -> {
                    }
                }
            }

        })
        // Queues the call; its replies arrive in the callback above.
        RestRequestManager.addRequest(addBlackListRequest.call(), this);

    }

}
