/*
 * Sits between the current-video Result and the videos LiveData in RealTimeViewModel, unwrapping a
 * successful response into a list of camera videos.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoResponse;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 将实时视频的请求结果转换为视频列表，请求失败时保持空列表
 */
public final class RealTimeViewModelVideoListSwitchMap<I, O> implements Function {
    /**
     * Each call returns a fresh LiveData that already holds its value. When o.f rejects the value,
     * the initial empty list stays. A null response, data or video list becomes CollectionsKt.emptyList().
     */
    @Override
    public final LiveData apply(Object respo) {
        // The cast assumes the source LiveData carries Results of the video list response, as
        // currentVideoResponse does.
        Result<? extends ListCurrentVideoRestResponse> it = (Result<? extends ListCurrentVideoRestResponse>) respo;
        // A new ArrayList is made on each call, so two emissions never share one list.
        MutableLiveData<List<AclinkCameraVideoDTO>> liveData = new MutableLiveData<>(new ArrayList());
        if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
            ListCurrentVideoRestResponse response = KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : (ListCurrentVideoRestResponse) KotlinResult.unbox(it);
            ListCurrentVideoResponse data = response == null ? null : response.getResponse();
            List<AclinkCameraVideoDTO> videos = data == null ? null : data.getVideos();
            if (videos == null) {
                videos = CollectionsKt.emptyList();
            }
            // toMutableList copies the elements into a new list. For a response with three videos,
            // observers get their own three-element list, and edits to it do not reach the
            // response.
            liveData.setValue(CollectionsKt.toMutableList((Collection<AclinkCameraVideoDTO>) videos));
        }
        return liveData;
    }
}
