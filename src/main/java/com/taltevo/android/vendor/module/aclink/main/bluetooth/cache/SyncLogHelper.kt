/*
 * Records phone Bluetooth door-open events and either uploads them at once or keeps them in a
 * local log cache until a later batch upload. Each live event gets its own request, registered in
 * a shared map from request to event; the REST callbacks take the event back out of that map to
 * decide whether to drop it after success or cache it after failure or abandonment. Cached logs
 * are sent together by syncLogFromDb, and that batch request, being absent from the map, makes its
 * successful completion wipe the cache.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth.cache

import android.content.Context

import com.taltevo.aclink.rest.aclink.AclinkLogEventType
import com.taltevo.aclink.rest.aclink.CreateAclinkLogRequest
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.cache.AclinkLogCache
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice
import com.taltevo.android.volley.vendor.RestCallback
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.impl.RestRequestManager
import com.taltevo.rest.RestResponseBase
import com.taltevo.rest.aclink.AclinkLogCreateCommand
import com.taltevo.rest.aclink.AclinkLogItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

import java.util.Collections
import java.util.IdentityHashMap

class SyncLogHelper(val context: Context) :RestCallback {
    /**
     * Keyed by request object identity, so lookups never depend on how a request defines equality.
     * Synchronized because entries are added by the senders and removed in the callbacks. Removal
     * hands back the event, so whichever callback arrives first for a request consumes it and
     * later callbacks find nothing to cache twice.
     */
    private val pendingEvents: MutableMap<Any, AclinkLogItem> = Collections.synchronizedMap(IdentityHashMap<Any, AclinkLogItem>())

    private fun sendOrSaveLog(event:AclinkLogItem){
        if (TaltevoApp.getNetHelper().isConnected) {
            val cmd = AclinkLogCreateCommand()
            cmd.items = listOf(event)
            CreateAclinkLogRequest(context, cmd).apply {
                restCallback = this@SyncLogHelper
                // Registered before the request is queued, so a callback cannot arrive for a
                // request that is not yet in the map.
                pendingEvents[this] = event
            }.let {
                RestRequestManager.addRequest(it.call(), this@SyncLogHelper)
            }
        } else {
            //全部缓存到DB
            saveLogToDb(event)
        }
    }

    /**
     * Insertion runs on the IO dispatcher and returns at once; callers do not wait for the write.
     */
    private fun saveLogToDb(log: AclinkLogItem) {
        GlobalScope.launch(Dispatchers.IO) {
            Timber.i("syncLog2Db: %s", Thread.currentThread().name)
            AclinkLogCache.insert(context,log)
        }
    }

    /**
     * A completed cached batch clears every cached log; a completed single live event leaves the
     * cache untouched.
     */
    override fun onRestComplete(restRequest: RestRequestBase?, response: RestResponseBase?): Boolean {
        restRequest ?: return false
        // A non-null removal marks a live event, so the cache wipe below is reached only for
        // requests never registered here.
        if (pendingEvents.remove(restRequest) != null) return true
        GlobalScope.launch(Dispatchers.IO) {
            AclinkLogCache.deleteAll(context)
        }
        return true
    }

    override fun onRestError(restRequest: RestRequestBase?, errorCode: Int, errorDescription: String?): Boolean {
        // A failed batch request is not in the map, so nothing is re-saved and its logs stay in
        // the cache for the next sync.
        restRequest?.let { pendingEvents.remove(it) }?.let { saveLogToDb(it) }
        return false
    }

    override fun onRestStateChanged(restRequest: RestRequestBase?, state: RestRequestBase.RestState?) {
        // A request that got no answer at all (timeout, network gone) reports only QUIT and never
        // reaches onRestError, so its live event is cached here.
        if (state == RestRequestBase.RestState.QUIT) {
            restRequest?.let { pendingEvents.remove(it) }?.let { saveLogToDb(it) }
        }
    }

    /**
     * Returns without recording anything if the device is null or no signed-in user id is
     * available.
     */
    fun syncLog(lockDevice: LockDevice?){
        lockDevice ?: return
        val userId = UserInfoCache.getUserInfo()?.id
        userId ?: return
        val event = AclinkLogItem().also {
            it.eventType = AclinkLogEventType.PHONE_BLE_OPEN.code.toLong()
            it.logTime = System.currentTimeMillis()
            it.doorId = lockDevice.doorId
            it.namespaceId = TaltevoApp.getBaseConfig().namespace
            it.remark = ""
            it.authId = lockDevice.authId
            it.userId = userId
            it.keyId = lockDevice.keyId
        }
        sendOrSaveLog(event)

    }

    /**
     * Does nothing while offline, and nothing when the query gives null or an empty list.
     */
    fun syncLogFromDb() {
        if (TaltevoApp.getNetHelper().isConnected) {
            Timber.i("syncLogFromDb: %s", Thread.currentThread().name)
            GlobalScope.launch(Dispatchers.IO) {
                Timber.i("syncLogFromDb: %s", Thread.currentThread().name)
                AclinkLogCache.query(context)?.let {
                    if(it.isNotEmpty()) {
                        Timber.i(it.toString())
                        val cmd = AclinkLogCreateCommand()
                        cmd.items = it
                        // No map entry is added here, which is how onRestComplete tells this batch
                        // apart from a live event.
                        CreateAclinkLogRequest(context, cmd).apply {
                            restCallback = this@SyncLogHelper
                        }.let {
                            // the request is tagged with the coroutine scope
                            RestRequestManager.addRequest(it.call(), this)
                        }
                    }
                }

            }
        }

    }

    /**
     * Same event as the LockDevice overload, but with no key id and with the authorization's own
     * id as authId.
     */
    fun syncLog(authBle: DoorAuthLiteDTO?) {
        authBle?: return
        val userId = UserInfoCache.getUserInfo()?.id?: return
        val event = AclinkLogItem().also {
            it.eventType = AclinkLogEventType.PHONE_BLE_OPEN.code.toLong()
            it.logTime = System.currentTimeMillis()
            it.doorId = authBle.doorId
            it.namespaceId = TaltevoApp.getBaseConfig().namespace
            it.remark = ""
            it.authId = authBle.id
            it.userId = userId
        }
        sendOrSaveLog(event)
    }

}
