/*
 * Fetches door access cards from ICCardDataRepository on each refresh call: refreshSignal drives
 * result through switchMap, and cards turns each result into a list.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.taltevo.aclink.rest.aclink.DoorAccessCardDTO
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardsRestResponse
import com.taltevo.android.vendor.module.aclink.main.iccard.ICCardDataRepository

class ICCardViewModel(application: Application) : AndroidViewModel(application) {
    private val refreshSignal = MutableLiveData<Boolean>()
    /**
     * Each assignment to refreshSignal, same value or not, swaps in a fresh repository query.
     */
    val result: LiveData<Result<ListDoorAccessCardsRestResponse>> = Transformations.switchMap(refreshSignal) {
        ICCardDataRepository.INSTANCE.listDoorAccessCards(application)
    }
    val cards: LiveData<List<DoorAccessCardDTO>> = Transformations.switchMap(result) {
        // Starts empty, so a failed result clears the list; on success a null response or card
        // list also yields an empty list.
        MutableLiveData<List<DoorAccessCardDTO>>(emptyList()).apply {
            if (it.isSuccess) {
                value = it.getOrNull()?.response?.doorAccessCards ?: emptyList()
            }
        }
    }

    fun refresh(it: Boolean = false) {
        refreshSignal.value = it
    }
}
