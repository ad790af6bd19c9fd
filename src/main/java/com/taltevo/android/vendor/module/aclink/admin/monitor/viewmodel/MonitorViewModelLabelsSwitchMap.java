package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.AclinkCameraLabelDTO;
import com.taltevo.aclink.rest.aclink.ListCameraLabelResponse;
import com.taltevo.aclink.rest.aclink.monitor.MonitorListLabelsRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 将标签列表的请求结果转换为标签列表，请求失败时保持空列表
 */
public final class MonitorViewModelLabelsSwitchMap<I, O> implements Function {
    /**
     * Each call returns a new LiveData that already holds its value, so observers receive it at
     * once. If o.f rejects the value, the initial empty list stays. A null response, data or dto
     * list all collapse to CollectionsKt.emptyList().
     */
    @Override
    public final LiveData apply(Object respo) {
        Result<? extends MonitorListLabelsRestResponse> it = (Result<? extends MonitorListLabelsRestResponse>) respo;
        MutableLiveData<List<AclinkCameraLabelDTO>> liveData = new MutableLiveData<>(new ArrayList());
        if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
            MonitorListLabelsRestResponse response = KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : (MonitorListLabelsRestResponse) KotlinResult.unbox(it);
            ListCameraLabelResponse data = response == null ? null : response.getResponse();
            List<AclinkCameraLabelDTO> labels = data == null ? null : data.getDtos();
            if (labels == null) {
                labels = CollectionsKt.emptyList();
            }
            liveData.setValue(CollectionsKt.toMutableList((Collection<AclinkCameraLabelDTO>) labels));
        }
        return liveData;
    }
}
