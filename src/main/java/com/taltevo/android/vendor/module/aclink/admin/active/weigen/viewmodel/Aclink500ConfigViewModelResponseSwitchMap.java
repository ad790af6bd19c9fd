package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenDeviceResponse;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class Aclink500ConfigViewModelResponseSwitchMap<I, O> implements Function {
	@Override
	public final LiveData apply(Object obj) {
		// When KotlinResult.isSuccess(KotlinResult.unbox(result)) is false the returned LiveData keeps its initial null. Downstream
		// observers then see null, as they do for a null response.
		Result result = (Result) obj;
		MutableLiveData<ConfigWeigenDeviceResponse> liveData = new MutableLiveData<>(null);
		if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
			Object value = KotlinResult.unbox(result);
			ConfigWeigenRestResponse response = (ConfigWeigenRestResponse) (KotlinResult.isFailure(value) ? null : value);

			liveData.setValue(response != null ? response.getResponse() : null);
		}
		return liveData;
	}
}
