/*
 * Fetches a paged list of admin AES user keys and triggers remote opens, each through a LiveData
 * chain. A pullUp call sets a command, the command's change starts a repository fetch, and the
 * response is merged into one list exposed as data while its next page anchor is kept for
 * loadMore. An id passed to remoteOpen likewise starts a repository call that remoteOpenMsg turns
 * into a message.
 */
package com.taltevo.android.vendor.module.aclink.main.remote

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyCommand
import com.taltevo.android.vendor.module.aclink.R

class RemoteViewModel(application: Application): AndroidViewModel(application) {

    private val keyCommand = MutableLiveData<ListAdminAesUserKeyCommand>()
    /**
     * switchMap drops the previous source on each new command, so only the latest request feeds
     * data.
     */
    private val keysResponse = keyCommand.switchMap {
        RemoteDataRepository.listAdminAesUserKey(getApplication(), it.pageAnchor, it.keyword?: "")
    }
    private val nextPageAnchorData = MutableLiveData<Long>()
    val data = keysResponse.switchMap {
        MutableLiveData<Result<List<AesUserKeyDTO>>>(Result.success(arrayListOf())).apply {
            if (it.isSuccess) {
                val response = it.getOrNull()
                val aesUserKeys = response?.response?.aesUserKeys?: emptyList()
                val topKeys = response?.response?.topKeys?: emptyList()
                // Top keys are listed after the user's own keys
                value = Result.success((aesUserKeys + topKeys).toMutableList())
                // A null anchor means no further page, which makes isLoadMore false.
                nextPageAnchorData.value = response?.response?.nextPageAnchor
            } else {
                // A failure carrying no exception is reported as HttpException(-1).
                value = Result.failure(it.exceptionOrNull()?: HttpException(-1))
            }
        }
    }
    val isFirstPage: Boolean
        get() {
            // Calling pullUp() without an anchor makes this true.
            return keyCommand.value?.pageAnchor == null
        }
    val nextPageAnchor: Long?
        get() {
            return nextPageAnchorData.value
        }
    val isLoadMore: Boolean
        get() {
            return nextPageAnchorData.value != null
        }

    private val remoteOpenId = MutableLiveData<Long>()
    val remoteOpenResult = remoteOpenId.switchMap {
        RemoteDataRepository.aclinkRemoteOpen(getApplication(), it)
    }
    val remoteOpenMsg = remoteOpenResult.switchMap {
        MutableLiveData<String>("").apply {
            value = if (it.isSuccess) {
                getApplication<Application>().getString(R.string.aclink_remote_open_success)
            } else {
                // A failure without a message yields an empty string.
                it.exceptionOrNull()?.message?: ""
            }
        }
    }

    fun pullUp(pageAnchor: Long? = null, keyword: String = "") {
        keyCommand.value = ListAdminAesUserKeyCommand().apply {
            this.pageAnchor = pageAnchor
            // An empty keyword leaves the field unset, and the fetch then falls back to "".
            if (keyword.isNotEmpty()) {
                this.keyword = keyword
            }
        }
    }

    fun loadMore(keyword: String = "") {
        // If no anchor has been stored, this requests the first page again.
        pullUp(pageAnchor = nextPageAnchor, keyword)
    }

    fun remoteOpen(id: Long) {
        remoteOpenId.value = id
    }

}
