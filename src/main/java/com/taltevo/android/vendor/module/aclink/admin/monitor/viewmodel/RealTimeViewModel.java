/*
 * Serves a real-time monitor screen with two independent chains. setParameters fills one reused
 * ListCurrentVideoCommand and posts it; both the keyword map and the current-video request observe
 * that post, and the request's Result is unwrapped into a video list. setPrivilege likewise fills
 * one reused CheckAclinkPrivilegeCommand, and posting it triggers a privilege check that ends as a
 * (granted, message) pair. Both raw Results are exposed beside the mapped values.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse;
import com.taltevo.android.vendor.module.aclink.admin.monitor.repository.MonitorDataRepository;

import kotlin.Pair;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.List;

/**
 * monitor相关的接口请求
 * 这里的使用是继承于AndroidViewModel的
 */
public final class RealTimeViewModel extends AndroidViewModel {
    /**
     * The same command object is posted on every setParameters call, so a reference taken from an
     * earlier value sees later fields.
     */
    private final ListCurrentVideoCommand listCommand = new ListCurrentVideoCommand();
    private final MutableLiveData<ListCurrentVideoCommand> listCommandInput = new MutableLiveData<>();
    private final LiveData<String> keywordSource;
    private final LiveData<String> keyword;
    private final LiveData<Result<ListCurrentVideoRestResponse>> currentVideoResponse;
    private final LiveData<List<AclinkCameraVideoDTO>> videoListResponse;
    private final LiveData<List<AclinkCameraVideoDTO>> videos;

    private final MutableLiveData<CheckAclinkPrivilegeCommand> privilegeCommandInput;
    private final CheckAclinkPrivilegeCommand privilegeCommand;
    private final LiveData<Result<CheckMonitorPrivilegeRestResponse>> privilegeResponse;
    private final LiveData<Pair<Boolean, String>> monitorPrivilege;

    public RealTimeViewModel(Application application) {
        super(application);
        // Runs only while getKeyword is observed, separately from the video request fed by the
        // same input.
        keywordSource = Transformations.map(listCommandInput, new RealTimeViewModelKeywordMap<>());
        keyword = keywordSource;
        // Each posted command starts a new listCurrentVideo request with its four fields, and
        // switchMap stops following the previous one.
        currentVideoResponse = Transformations.switchMap(listCommandInput, command -> {
            Application app = getApplication();
            return MonitorDataRepository.INSTANCE.listCurrentVideo(
                    app,
                    command.getKeyWord(),
                    command.getCameraId(),
                    command.getStatus(),
                    command.getLabelId()
            );
        });
        videoListResponse = Transformations.switchMap(currentVideoResponse, new RealTimeViewModelVideoListSwitchMap<>());
        videos = videoListResponse;

        privilegeCommandInput = new MutableLiveData<>();
        privilegeCommand = new CheckAclinkPrivilegeCommand();
        privilegeResponse = Transformations.switchMap(privilegeCommandInput, result -> {
            Application app = getApplication();
            Long appId = result.getAppId();
            // Unboxes the appId; setPrivilege is the only writer of this input and passes a
            // primitive long.
            long longValue = appId;
            String privilegeType = result.getPrivilegeType();
            return MonitorDataRepository.INSTANCE.checkMonitorPrivilege(app, longValue, privilegeType);
        });
        // Maps the Result to a (granted, message) pair; the failure cases are set out in
        // RealTimeViewModelMonitorPrivilegeSwitchMap.
        monitorPrivilege = Transformations.switchMap(privilegeResponse, new RealTimeViewModelMonitorPrivilegeSwitchMap<>());
    }

    public final LiveData<String> getKeyword() {
        return keyword;
    }

    public final LiveData<Pair<Boolean, String>> getMonitorPrivilege() {
        return monitorPrivilege;
    }

    public final LiveData<Result<CheckMonitorPrivilegeRestResponse>> getPrivilegeResult() {
        return privilegeResponse;
    }

    /**
     * This is the same Result that feeds videos. Observing both sends no second request, because
     * the switchMap runs once per posted command for all observers.
     */
    public final LiveData<Result<ListCurrentVideoRestResponse>> getResult() {
        return currentVideoResponse;
    }

    public final LiveData<List<AclinkCameraVideoDTO>> getVideos() {
        return videos;
    }

    public final void setParameters(String keyword, Long cameraId, Byte status, Long labelId) {
        listCommand.setKeyWord(keyword);
        listCommand.setCameraId(cameraId);
        listCommand.setStatus(status);
        listCommand.setLabelId(labelId);
        // Posting re-runs both chains even when the values are unchanged, and it must happen on
        // the main thread.
        listCommandInput.setValue(listCommand);
    }

    public final void setPrivilege(long appId, String privilegeType) {
        privilegeCommand.setAppId(appId);
        privilegeCommand.setPrivilegeType(privilegeType);
        // Each call starts a new privilege check.
        privilegeCommandInput.setValue(privilegeCommand);
    }
}
