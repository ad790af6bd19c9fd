/*
 * Pages through door-access QR keys. Writing an anchor into pageAnchor makes result fetch that
 * page from the repository, and nextPageAnchor reads the following anchor out of each result.
 * loadMore and pullUp are the only writers of the anchor.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewCommand
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeDataRepository

class QRCodeViewModel(application: Application) : AndroidViewModel(application) {

    private val pageAnchor = MutableLiveData<Long?>()

    /**
     * Each new anchor, including null, starts a fresh repository request, and switchMap drops the
     * previous request's LiveData.
     */
    val result = Transformations.switchMap(pageAnchor) {
        val cmd = ListDoorAccessQRKeyNewCommand()
        cmd.pageAnchor = it

        QRCodeDataRepository.INSTANCE.listDoorAccessQRKeyNew(application, cmd)
    }!!

    val nextPageAnchor = Transformations.switchMap(result) {
        val nextAnchor = MutableLiveData<Long?>(null)
        // A failed result yields null, so loadMore after a failure loads the first page again.
        if (it.isSuccess) {
            nextAnchor.value = it.getOrNull()?.response?.nextAnchor
        }
        nextAnchor
    }!!

    private val gallery = MutableLiveData<Boolean>()
    val isFirstPage: Boolean
        get() = pageAnchor.value == null
    val isGallery: LiveData<Boolean>
        get() = gallery

    fun loadMore() {
        // nextPageAnchor only has a value while something observes it, as with any switchMap
        // result.
        pageAnchor.value = nextPageAnchor.value
    }

    fun pullUp(anchor: Long? = null) {
        pageAnchor.value = anchor
    }

    fun setIsGallery(isGallery: Boolean) {
        gallery.value = isGallery
    }

}
