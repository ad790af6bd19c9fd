/*
 * Drives a screen for adding a pass to the Huawei wallet. On creation it asks the wallet SDK, off
 * the main thread, whether a pass can be added and logs the answer. Three buttons then send REST
 * requests that query the instance status, fetch a JWE, and confirm an added instance. The JWE
 * callback stores the returned instanceId in the activity, and the confirm button sends whatever
 * value is held, so the JWE request must succeed first. Results of the wallet save flow come back
 * through onActivityResult, which maps their codes to toasts.
 */
package com.taltevo.android.vendor.module.aclink.main.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiConfirmInstanceAddSuccessRestResponse
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiCreateJweRestResponse
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiGetInstanceStatusRestResponse
import com.taltevo.aclink.rest.aclink.wallet.huawei.ConfirmInstanceAddSuccessRequest
import com.taltevo.aclink.rest.aclink.wallet.huawei.CreateJWERequest
import com.taltevo.aclink.rest.aclink.wallet.huawei.GetInstanceStatusRequest
import com.taltevo.aclink.rest.aclink.wallet.huawei.JweCommand
import com.taltevo.aclink.rest.aclink.wallet.huawei.WalletInstanceCallbackCommand
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.RestCallback
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.rest.RestResponseBase
import com.huawei.wallet.hmspass.service.WalletPassApiResponse
import com.hw.passsdk.WalletPassApi
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class HuaweiWalletTestActivity : BaseFragmentActivity(){

    companion object{
        /**
         * Compared against requestCode in onActivityResult; only results carrying this request
         * code are handled there.
         */
        const val SAVE_TO_ANDROID = 888
        /**
         * Matched against resultCode in onActivityResult, not against any installed version.
         */
        const val HMS_VERSION_CODE = 907135001
        /**
         * Also a resultCode value matched in onActivityResult.
         */
        const val NO_OWNER = 20
        @JvmStatic
        fun actionActivity( context: Context) {
            val intent = Intent(context, HuaweiWalletTestActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The JWE callback writes this and the confirm button reads it. It stays 0 until a JWE
     * response arrives and is not saved across activity recreation.
     */
    private var instanceId = 0L

    private val walletViewModel : WalletViewModel by viewModels()

    /**
     * Created on first use, which happens inside canAddPass's coroutine on the Default dispatcher.
     */
    private val walletPassApi: WalletPassApi by lazy {
        WalletPassApi(this)
    }

    /**
     * Sends the given id to the server as a WalletInstanceCallbackCommand. The caller passes the
     * instanceId field, so 0 is sent if no JWE has been fetched yet.
     */
    private fun confirmInstanceAddSuccess(instanceId:Long){
        val request = ConfirmInstanceAddSuccessRequest(
            this@HuaweiWalletTestActivity,
            WalletInstanceCallbackCommand().apply {
                this.instanceId = instanceId
            }
        )
        request.restCallback = object : RestCallback {
            override fun onRestStateChanged(
                p0: RestRequestBase?,
                p1: RestRequestBase.RestState?
            ) {
            }

            override fun onRestComplete(
                p0: RestRequestBase?,
                p1: RestResponseBase?
            ): Boolean {
                // The is check also excludes null, so a response of any other type is ignored
                // rather than cast.
                if (p1 != null && p1 is WalletHuaweiConfirmInstanceAddSuccessRestResponse) {
                    p1.response
                }
                return true
            }

            override fun onRestError(p0: RestRequestBase?, p1: Int, p2: String?): Boolean {
                return false
            }

        }
        // request.call() builds the network call and executeRequest hands it to the base activity
        // to run; the callback above fires once the call completes or fails.
        executeRequest(request.call())
    }

    private fun canAddPass(){
        Timber.i("canAddPass()")
        // The SDK query runs on Dispatchers.Default, and only the logging hops back to the main
        // thread; lifecycleScope cancels the coroutine if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val checkAddPass: WalletPassApiResponse? = walletPassApi.canAddPass("101734617", "hwpass.zuolin.wallet.aclink")
            withContext(Dispatchers.Main){
                // A null response logs nothing. A returnCode equal to the string "0" is logged as
                // allowed, and any other value is logged as not allowed, together with returnRes.
                if(null!= checkAddPass){
                    with(checkAddPass.returnCode){
                        if ("0" == checkAddPass.returnCode) {
                            Timber.i("可以添加, returnCode = ${checkAddPass.returnCode}, returnRes = ${checkAddPass.returnRes}")
                        } else{
                            Timber.i("不可以添加, returnCode = ${checkAddPass.returnCode}, returnRes = ${checkAddPass.returnRes}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests a JWE for the current namespace and user id. On success it keeps the response's
     * instanceId for the confirm button and logs the JWE text.
     */
    private fun clearFixedOrientation() {
        val request = CreateJWERequest(
            this@HuaweiWalletTestActivity,
            JweCommand().apply {
                this.namespaceId = TaltevoApp.getBaseConfig().namespace
                this.userId = UserInfoCache.getUid()
            }
        )
        request.restCallback = object : RestCallback {
            override fun onRestStateChanged(
                p0: RestRequestBase?,
                p1: RestRequestBase.RestState?) {

            }
            override fun onRestComplete(
                p0: RestRequestBase?,
                p1: RestResponseBase?
            ): Boolean {
                if (p1 != null && p1 is WalletHuaweiCreateJweRestResponse) {
                    val jweResponse = p1.response
                    // This is the only write to the field, so the confirm button uses the id from
                    // the most recent JWE response.
                    instanceId = jweResponse.instanceId
                    Timber.i(jweResponse.jwe)
                }
                return true
            }

            override fun onRestError(p0: RestRequestBase?, p1: Int, p2: String?): Boolean {

                return false
            }

        }
        executeRequest(request.call())
    }

    /**
     * Queries the instance status with the same namespace and user id fields as the JWE request,
     * not with the stored instanceId.
     */
    private fun getInstanceStatus() {
        val request = GetInstanceStatusRequest(
            this@HuaweiWalletTestActivity,
            JweCommand().apply {
                this.namespaceId = TaltevoApp.getBaseConfig().namespace
                this.userId = UserInfoCache.getUid()
            }
        )
        request.restCallback = object : RestCallback {
            override fun onRestStateChanged(
                p0: RestRequestBase?,
                p1: RestRequestBase.RestState?
            ) {
            }
            override fun onRestComplete(
                p0: RestRequestBase?,
                p1: RestResponseBase?
            ): Boolean {
                if (p1 != null && p1 is WalletHuaweiGetInstanceStatusRestResponse) {
                    p1.response
                }

                return true
            }

            override fun onRestError(p0: RestRequestBase?, p1: Int, p2: String?): Boolean {
                return false
            }

        }
        executeRequest(request.call())
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("requestCode：$requestCode, resultCode: $resultCode")
        // Results with other request codes are only logged by the line above.
        if(requestCode == SAVE_TO_ANDROID){
            // For example, a resultCode of -1 (RESULT_OK) shows a success toast, while a value
            // that matches none of the named branches falls to else, which reads the error code
            // extra.
            when(resultCode){
                Activity.RESULT_OK -> { Toast.makeText(this@HuaweiWalletTestActivity,"save success",Toast.LENGTH_LONG).show()
                }
                Activity.RESULT_CANCELED -> Toast.makeText(this@HuaweiWalletTestActivity,"(Reason, 1：cancel by user 2：HMS not install or register or updated)",Toast.LENGTH_LONG).show()
                NO_OWNER -> Toast.makeText(this@HuaweiWalletTestActivity,"Non-owner user add card error",Toast.LENGTH_LONG).show()
                HMS_VERSION_CODE -> Toast.makeText(this@HuaweiWalletTestActivity,"Hms is error or updated",Toast.LENGTH_LONG).show()
                else -> {
                    if(null == data){
                        Toast.makeText(this@HuaweiWalletTestActivity,"fail ：data is null ",Toast.LENGTH_LONG).show()
                    }else{
                        // Defaults to -1 when the extra is missing; -1 has no case in
                        // getErrorMessage, so the toast reads "unknown Error".
                        val errorCode = data.getIntExtra("com.huawei.wallet.EXTRA_ERROR_CODE", -1)
                        Toast.makeText(this@HuaweiWalletTestActivity,"fail, [$errorCode]：${getErrorMessage(errorCode)}",Toast.LENGTH_LONG).show()
                        Timber.i("fail, [$errorCode]：${getErrorMessage(errorCode)}")
                    }
                }
            }
        }
    }


    /**
     * 根据错误码获取错误描述

     */
    private fun getErrorMessage(errorCode: Int): String {
        // For example, 101 maps to "JWE verify fail", while 0 or any unlisted code falls through
        // the empty else to the final return.
        when (errorCode) {
            3 -> return "internal error"
            1 -> return "invalid parameters or card is added"
            2 -> return "hms account error（invalidity or Authentication failed）"
            -10 -> return "server unavailable（net error）"
            -11 -> return "unSupport API"
            -100 -> return "unknown Error"
            101 -> return "JWE verify fail"
            else -> {}
        }
        return "unknown Error"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_huawei_wallet_test)
        // Runs before the buttons are wired; the check only logs its result and does not enable or
        // disable any button.
        canAddPass()

        Timber.i("${Unit}")

        val btn  = findViewById<Button>(R.id.btn1)
        // btn1 queries the status, btn2 fetches the JWE and instance id, and btn3 confirms using
        // that id, so btn2 must be pressed before btn3 for a real id to be sent.
        btn.setOnClickListener {
            getInstanceStatus()
        }
        val btnRefreshToken = findViewById<Button>(R.id.btn2)
        btnRefreshToken.setOnClickListener {
            clearFixedOrientation()
        }
        val btnConfirmInstance = findViewById<Button>(R.id.btn3)
        btnConfirmInstance.setOnClickListener {
            confirmInstanceAddSuccess(instanceId)
        }
    }
}
