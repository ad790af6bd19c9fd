package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoResponse;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse;

import f.o;
import f.y.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 将实时视频的请求结果转换为视频列表，请求失败时保持空列表
 */
public final class RealTimeViewModel$$special$$inlined$switchMap$2<I, O> implements Function {
    /**
     * Each call returns a fresh LiveData that already holds its value. When o.f rejects the value,
     * the initial empty list stays. A null response, data or video list becomes k.a().
     */
    @Override
    public final LiveData apply(Object respo) {
        o<? extends ListCurrentVideoRestResponse> it = (o<? extends ListCurrentVideoRestResponse>) respo;
        MutableLiveData<List<AclinkCameraVideoDTO>> liveData = new MutableLiveData<>(new ArrayList());
        if (o.f(it.a())) {
            ListCurrentVideoRestResponse response = o.e((Object) it.a()) ? null : (ListCurrentVideoRestResponse) it.a();
            ListCurrentVideoResponse data = response == null ? null : response.getResponse();
            List<AclinkCameraVideoDTO> videos = data == null ? null : data.getVideos();
            if (videos == null) {
                videos = k.a();
            }
            liveData.setValue(k.a((Collection<AclinkCameraVideoDTO>) videos));
        }
        return liveData;
    }
}
