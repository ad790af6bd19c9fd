/*
 * Sends three door-access REST requests and returns their outcomes as LiveData. Each method builds
 * a request from its command and attaches a callback that turns the outcome into a Result. It
 * queues the request through RestRequestManager and returns a new MutableLiveData right away. The
 * caller observes that LiveData, and the value arrives later from the callback. Calls share no
 * state other than the DataRepository object passed as the owner of every queued request.
 */
package com.taltevo.android.vendor.module.aclink.main.setting;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.AclinkDeleteByIdCommand;
import com.taltevo.aclink.rest.aclink.DeleteDoorAuthRequest;
import com.taltevo.aclink.rest.aclink.ListAuthHistoryRequest;
import com.taltevo.aclink.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.aclink.rest.aclink.QueryLogsByUserIdRequest;
import com.taltevo.aclink.rest.aclink.QueryLogsByUserIdRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.RestRequestBase.RestState;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

/**
 * Because this is a singleton object, passing it as `this` to addRequest gives every request from
 * all three methods the same owner.
 */
object DataRepository {
    /**
     * Each call returns a new LiveData that stays empty until one of the callbacks below sets a
     * value.
     */
    fun listAuthHistory(context: Context, cmd: ListDoorAuthCommand): MutableLiveData<Result<ListAuthHistoryRestResponse>> {
        val data = MutableLiveData<Result<ListAuthHistoryRestResponse>>()
        val request = ListAuthHistoryRequest(context, cmd)
        request.setRestCallback(object : RestCallback {
            override fun onRestStateChanged(request: RestRequestBase, state: RestState) {
                when (state) {
                    RestState.QUIT -> {
                        // On QUIT the failure depends on connectivity at that moment: offline
                        // gives load_no_network with code -1, and online gives
                        // load_overtime_network with code -3. Other states are ignored, so they
                        // set no value. Assigning value is LiveData.setValue, which must run on
                        // the main thread.
                        data.value = if (!TaltevoApp.getNetHelper().isConnected) {
                            Result.failure(HttpException(context.getString(R.string.load_no_network), -1))
                        } else {
                            Result.failure(HttpException(context.getString(R.string.load_overtime_network), -3))
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onRestError(request: RestRequestBase, errorCode: Int, errDesc: String): Boolean {
                // The error text and code from the request are wrapped in one HttpException, so
                // observers read both from the failure.
                data.value = Result.failure(HttpException(errDesc, errorCode))
                return true
            }

            override fun onRestComplete(request: RestRequestBase?, obj: RestResponseBase?): Boolean {
                // Success is posted only for a non-null ListAuthHistoryRestResponse. Any other
                // response leaves the LiveData unchanged and returns false.
                if (obj != null && obj is ListAuthHistoryRestResponse) {
                    data.value = Result.success(obj)
                    return true
                }
                return false
            }
        })
        // The callback is attached before the request is queued, so no state change can happen
        // before it is in place.
        RestRequestManager.addRequest(request.call(), this)
        return data
    }


    /**
     * Takes the same ListDoorAuthCommand type as listAuthHistory and reports errors the same way;
     * only the request and response types differ.
     */
    fun queryLogsByUserId(context: Context, cmd: ListDoorAuthCommand): MutableLiveData<Result<QueryLogsByUserIdRestResponse>> {
        val data = MutableLiveData<Result<QueryLogsByUserIdRestResponse>>()
        val request = QueryLogsByUserIdRequest(context, cmd)
        request.setRestCallback(object : RestCallback {
            override fun onRestStateChanged(request: RestRequestBase, state: RestState) {
                when (state) {
                    RestState.QUIT -> {
                        data.value = if (!TaltevoApp.getNetHelper().isConnected) {
                            Result.failure(HttpException(context.getString(R.string.load_no_network), -1))
                        } else {
                            Result.failure(HttpException(context.getString(R.string.load_overtime_network), -3))
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onRestError(request: RestRequestBase, errorCode: Int, errDesc: String): Boolean {
                data.value = Result.failure(HttpException(errDesc, errorCode))
                return true
            }

            override fun onRestComplete(request: RestRequestBase?, obj: RestResponseBase?): Boolean {
                // A response of another type is not posted, and the observer gets no value for it.
                if (obj != null && obj is QueryLogsByUserIdRestResponse) {
                    data.value = Result.success(obj)
                    return true
                }
                return false
            }
        })
        RestRequestManager.addRequest(request.call(), this)
        return data
    }

    /**
     * The success value is typed only as RestResponseBase, so observers learn just that the call
     * completed.
     */
    fun deleteDoorAuth(context: Context, cmd: AclinkDeleteByIdCommand): MutableLiveData<Result<RestResponseBase>> {
        val data = MutableLiveData<Result<RestResponseBase>>()
        val request = DeleteDoorAuthRequest(context, cmd)
        request.setRestCallback(object : RestCallback {
            override fun onRestStateChanged(request: RestRequestBase, state: RestState) {
                when (state) {
                    RestState.QUIT -> {
                        data.value = if (!TaltevoApp.getNetHelper().isConnected) {
                            Result.failure(HttpException(context.getString(R.string.load_no_network), -1))
                        } else {
                            Result.failure(HttpException(context.getString(R.string.load_overtime_network), -3))
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onRestError(request: RestRequestBase, errorCode: Int, errDesc: String): Boolean {
                data.value = Result.failure(HttpException(errDesc, errorCode))
                return true
            }

            override fun onRestComplete(request: RestRequestBase?, obj: RestResponseBase?): Boolean {
                // Unlike the other two methods, any non-null response counts as success here, with
                // no subtype check.
                if (obj != null) {
                    data.value = Result.success(obj)
                    return true
                }
                return false
            }
        })
        // Queued under the same owner as the other requests, after the callback is set.
        RestRequestManager.addRequest(request.call(), this)
        return data
    }
}
