/*
 * Returns observable AclinkKey data for one community by passing the context and community id
 * straight to the DataRepository singleton, and keeps no state of its own.
 */
package com.taltevo.android.vendor.module.aclink.main.common.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevo.android.vendor.module.aclink.main.common.repository.DataRepository;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkKey;

public final class AclinkModelViewModel extends ViewModel {

    public final MutableLiveData<AclinkKey> getObservableModels(Context context, Long communityId) {
        return DataRepository.INSTANCE.getAclinkModels(context, communityId);
    }
}
