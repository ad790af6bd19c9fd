package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenDeviceResponse;
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class Aclink500ConfigViewModelGroupsSwitchMap<I, O> implements Function {
	@Override
	public final LiveData apply(Object obj) {
		// The group list is never null. A null response or null group list becomes CollectionsKt.emptyList(), the same
		// value used as the initial one.
		ConfigWeigenDeviceResponse response = (ConfigWeigenDeviceResponse) obj;
		MutableLiveData<List<WeigenGroupQrDTO>> liveData = new MutableLiveData<>(CollectionsKt.emptyList());
		List<WeigenGroupQrDTO> groups = response != null ? response.getGroups() : null;
		liveData.setValue(groups == null ? CollectionsKt.emptyList() : groups);
		return liveData;
	}
}
