/*
 * Sends the door-link REST requests for remote opening and for listing admin user keys, and turns
 * the callback-based request API into LiveData or a Flow of Result. Each public method builds a
 * command, wraps it in a request, installs a RestCallback and enqueues it with RestRequestManager.
 * A matching response becomes a success. An error or a QUIT state becomes an HttpException whose
 * code is -1 with the no-network string when the net helper reports no connection, and -3 with the
 * timeout string otherwise.
 */
package com.taltevo.android.vendor.module.aclink.main.remote

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenCommand
import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenRequest
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyCommand
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRequest
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRestResponse
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.core.app.ModuleApplication
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.RestCallback
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.RestRequestBase.RestState
import com.taltevo.android.volley.vendor.impl.RestRequestManager
import com.taltevo.rest.RestResponseBase
import com.taltevo.rest.StringRestResponse
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

object RemoteDataRepository {

    /**
     * Each collection of the returned flow installs the callback on base and enqueues base.call().
     * Errors and QUIT close the channel with the HttpException, so a collector receives them as a
     * thrown exception rather than as Result.failure.
     */
    @ExperimentalCoroutinesApi
    private fun flowFrom(base: RestRequestBase): Flow<Result<ListAdminAesUserKeyRestResponse>> = channelFlow {
        base.setRestCallback(object : RestCallback {
            override fun onRestComplete(request: RestRequestBase?, response: RestResponseBase?): Boolean {
                if (response is ListAdminAesUserKeyRestResponse) {
                    // offer does not suspend, which suits this non-coroutine callback. A success
                    // does not close the channel, so the flow ends only when collection stops or a
                    // later error or QUIT closes it.
                    offer(Result.success(response))
                    return true
                }
                // Responses of any other type are not sent, and false is returned to the request
                // layer.
                return false
            }

            override fun onRestError(request: RestRequestBase?, restErrorCode: Int, errorDescription: String?): Boolean {
                close(HttpException(errorDescription, restErrorCode))
                return true
            }

            override fun onRestStateChanged(request: RestRequestBase?, state: RestState?) {
                if (state == RestState.QUIT) {
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        close(HttpException(ModuleApplication.getContext().getString(R.string.load_no_network), -1))
                    } else {
                        close(HttpException(ModuleApplication.getContext().getString(R.string.load_overtime_network), -3))
                    }
                }
            }
        })
        // The repository object itself is passed as the tag for the request.
        RestRequestManager.addRequest(base.call(), this)

        // Suspends until the channel is closed or the collector cancels, then cancels the request.
        awaitClose { base.cancel() }
    }

    /**
     * Returns the LiveData at once, empty. The callback fills it later with one Result per
     * callback event, and each call sends a new request.
     */
    fun aclinkRemoteOpen(context: Context, authId: Long): MutableLiveData<Result<StringRestResponse>> {
        val data = MutableLiveData<Result<StringRestResponse>>()

        val cmd = AclinkRemoteOpenCommand()
        cmd.authId = authId

        val base: RestRequestBase = AclinkRemoteOpenRequest(context, cmd)
        base.setRestCallback(object : RestCallback {
            override fun onRestComplete(request: RestRequestBase?, response: RestResponseBase?): Boolean {
                if (response is StringRestResponse) {
                    data.value = Result.success(response)
                    return true
                }
                return false
            }

            override fun onRestError(request: RestRequestBase, restErrorCode: Int, errDesc: String): Boolean {
                data.value = Result.failure(HttpException(errDesc, restErrorCode))
                return true
            }

            override fun onRestStateChanged(request: RestRequestBase, state: RestState) {
                if (state == RestState.QUIT) {
                    // The strings come from the caller's context here, while flowFrom uses the
                    // module application context.
                    data.value = if (!TaltevoApp.getNetHelper().isConnected()) {
                        Result.failure(HttpException(context.getString(R.string.load_no_network), -1))
                    } else {
                        Result.failure(HttpException(context.getString(R.string.load_overtime_network), -3))
                    }
                }
            }
        })
        RestRequestManager.addRequest(base.call(), this)
        return data
    }

    /**
     * Every request asks for rightRemote = 1. An empty keyword leaves cmd.keyword untouched, so a
     * call with "" sends no keyword, while "ab" sets it to "ab".
     */
    fun listAdminAesUserKey(context: Context, pageAnchor: Long?, keyword: String): MutableLiveData<Result<ListAdminAesUserKeyRestResponse>> {
        val data = MutableLiveData<Result<ListAdminAesUserKeyRestResponse>>()

        val cmd = ListAdminAesUserKeyCommand()
        cmd.rightRemote = 1
        cmd.pageAnchor = pageAnchor
        if (keyword.isNotEmpty()) {
            cmd.keyword = keyword
        }

        val base: RestRequestBase = ListAdminAesUserKeyRequest(context, cmd)
        base.setRestCallback(object : RestCallback {
            override fun onRestComplete(request: RestRequestBase?, response: RestResponseBase?): Boolean {
                if (response is ListAdminAesUserKeyRestResponse) {
                    data.value = Result.success(response)
                    return true
                }
                return false
            }

            override fun onRestError(request: RestRequestBase, restErrorCode: Int, errDesc: String): Boolean {
                data.value = Result.failure(HttpException(errDesc, restErrorCode))
                return true
            }

            override fun onRestStateChanged(request: RestRequestBase, state: RestState) {
                if (state == RestState.QUIT) {
                    data.value = if (!TaltevoApp.getNetHelper().isConnected()) {
                        Result.failure(HttpException(context.getString(R.string.load_no_network), -1))
                    } else {
                        Result.failure(HttpException(context.getString(R.string.load_overtime_network), -3))
                    }
                }
            }
        })
        RestRequestManager.addRequest(base.call(), this)
        return data
    }

    @ExperimentalCoroutinesApi
    fun listAdminAesUserKey2(context: Context, pageAnchor: Long?): Flow<Result<ListAdminAesUserKeyRestResponse>> {
        val cmd = ListAdminAesUserKeyCommand()
        cmd.rightRemote = 1
        cmd.pageAnchor = pageAnchor

        val base: RestRequestBase = ListAdminAesUserKeyRequest(context, cmd)

        return flowFrom(base)
    }
}
