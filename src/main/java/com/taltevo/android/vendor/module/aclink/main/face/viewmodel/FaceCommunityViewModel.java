/*
 * Turns one user's face-recognition record into display values for a face-photo screen.
 * setFacialRecognitionPhotoByUserDTO keeps the record in a field and pushes it into
 * facialPhotoSource. Every other LiveData is a map or switchMap chained from that source, directly
 * or through photoList and photo. A single call therefore refreshes the error text, chosen photo,
 * upload time, sync status, intro and sync-failure flag. The status and intro steps also read from
 * and write to the shared "aclink" MMKV store at the moment a record flows through them.
 */
package com.taltevo.android.vendor.module.aclink.main.face.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.aclink.rest.aclink.FaceSyncStatus;
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO;
import com.taltevo.aclink.rest.aclink.PhotoSyncOperateCode;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.tencent.mmkv.MMKV;

import kotlin.collections.CollectionsKt;

import java.util.List;

import timber.log.Timber;

public final class FaceCommunityViewModel extends AndroidViewModel {
    /**
     * Holds the "aclink" key-value store. syncStatus reads the is_face_timeout and is_i_know flags
     * from it, and uploadIntro writes the latest intro text into it.
     */
    private final MMKV mmkv;
    /**
     * The only input of every derived LiveData here, and only the setter writes to it.
     */
    private final MutableLiveData<FacialRecognitionPhotoByUserDTO> facialPhotoSource;
    /**
     * Plain copy of the last record passed to the setter, for callers that need the raw DTO rather
     * than the derived values.
     */
    private FacialRecognitionPhotoByUserDTO facialRecognitionPhotoByUserDTO;
    private final LiveData<String> uploadTime;
    private final LiveData<FaceRecognitionPhotoDTO> photo;
    private final LiveData<String> avatar;
    private final LiveData<String> error;
    private final LiveData<List<FaceRecognitionPhotoDTO>> photoList;
    private final LiveData<Byte> syncStatus;
    private final LiveData<String> uploadIntro;
    private final LiveData<Boolean> syncFail;

    public LiveData<String> getUploadTime() {
        return uploadTime;
    }

    public LiveData<FaceRecognitionPhotoDTO> getPhoto() {
        return photo;
    }

    public LiveData<String> getAvatar() {
        return avatar;
    }

    public LiveData<String> getError() {
        return error;
    }

    public LiveData<Byte> getSyncStatus() {
        return syncStatus;
    }

    public LiveData<String> getUploadIntro() {
        return uploadIntro;
    }

    public FacialRecognitionPhotoByUserDTO getFacialRecognitionPhotoByUserDTO() {
        return facialRecognitionPhotoByUserDTO;
    }

    public LiveData<Boolean> getSyncFail() {
        return syncFail;
    }

    /**
     * Must be called on the main thread because it uses setValue. Passing null still emits, and
     * each derived value falls back to its default: an empty error and intro, no photo, an empty
     * upload time, NOT_UPLOADED status and a false sync-failure flag.
     */
    public void setFacialRecognitionPhotoByUserDTO(FacialRecognitionPhotoByUserDTO facialRecognitionPhotoByUserDTO) {
        this.facialRecognitionPhotoByUserDTO = facialRecognitionPhotoByUserDTO;
        facialPhotoSource.setValue(facialRecognitionPhotoByUserDTO);
    }

    public FaceCommunityViewModel(@NonNull Application application) {
        super(application);
        mmkv = MMKV.mmkvWithID("aclink");
        facialPhotoSource = new MutableLiveData<>();

        LiveData<String> errorMessage = Transformations.map(facialPhotoSource, new Function<FacialRecognitionPhotoByUserDTO, String>() {
            @Override
            public String apply(FacialRecognitionPhotoByUserDTO input) {
                // Stays empty when the record or its error message is missing. Otherwise the
                // message gets a prefix chosen by errorType: 0, 1, 2 and 3 each have their own
                // label, and any other or null type uses the last one.
                String errorMessage = "";
                if (!TextUtils.isEmpty(input != null ? input.getErrorMsg() : null)) {
                    if (input.getErrorType() != null && input.getErrorType() == 0)
                        errorMessage = "照片原因: " + (!TextUtils.isEmpty(input.getErrorMsg()) ? input.getErrorMsg() : "");
                    else if (input.getErrorType() != null && input.getErrorType() == 1)
                        errorMessage = "门禁原因: " + (!TextUtils.isEmpty(input.getErrorMsg()) ? input.getErrorMsg() : "");
                    else if (input.getErrorType() != null && input.getErrorType() == 2)
                        errorMessage = "网络原因: " + (!TextUtils.isEmpty(input.getErrorMsg()) ? input.getErrorMsg() : "");
                    else if (input.getErrorType() != null && input.getErrorType() == 3)
                        errorMessage = "服务器原因: " + (!TextUtils.isEmpty(input.getErrorMsg()) ? input.getErrorMsg() : "");
                    else
                        errorMessage = "其他情况: " + (!TextUtils.isEmpty(input.getErrorMsg()) ? input.getErrorMsg() : "");
                }
                return errorMessage;
            }
        });

        error = errorMessage;

        LiveData<List<FaceRecognitionPhotoDTO>> listLiveData = Transformations.map(facialPhotoSource, new Function<FacialRecognitionPhotoByUserDTO, List<FaceRecognitionPhotoDTO>>() {
            @Override
            public List<FaceRecognitionPhotoDTO> apply(FacialRecognitionPhotoByUserDTO input) {
                // A record without a photo list becomes an empty list, so photo emits null instead
                // of the switchMap failing on a null list.
                List<FaceRecognitionPhotoDTO> listPhoto = input != null ? input.getListPhoto() : null;
                if (listPhoto == null) listPhoto = CollectionsKt.emptyList();
                return listPhoto;
            }
        });
        photoList = listLiveData;
        LiveData<FaceRecognitionPhotoDTO> photoLiveData = Transformations.switchMap(photoList, new Function<List<FaceRecognitionPhotoDTO>, LiveData<FaceRecognitionPhotoDTO>>() {
            @Override
            public LiveData<FaceRecognitionPhotoDTO> apply(List<FaceRecognitionPhotoDTO> it) {
                MutableLiveData<FaceRecognitionPhotoDTO> faceRecognitionPhotoDTOMutableLiveData = new MutableLiveData<>(null);
                // An empty list yields a LiveData holding null, so photo observers see that there
                // is no photo.
                if(!(it != null && !it.isEmpty())) return faceRecognitionPhotoDTOMutableLiveData;

                // With exactly two photos where the first failed review and the second passed, the
                // passed one is shown. For example, statuses [AUDITFAILED, AUDITSUCCEESSED] select
                // index 1, while [AUDITING, AUDITSUCCEESSED] or any three-photo list select index
                // 0.
                if(it.size() == 2 && it.get(0) != null && it.get(0).getStatus() != null
                        && AclinkPhotoStatus.AUDITFAILED.getCode().equals(it.get(0).getStatus())
                        && it.get(1) != null && it.get(1).getStatus() != null
                        && AclinkPhotoStatus.AUDITSUCCEESSED.getCode().equals(it.get(1).getStatus()))
                {
                    faceRecognitionPhotoDTOMutableLiveData.setValue(it.get(1));
                }else {
                    Timber.i("it0: "+it.get(0));
                    faceRecognitionPhotoDTOMutableLiveData.setValue(it.get(0));
                }
                return faceRecognitionPhotoDTOMutableLiveData;
            }
        });

        photo = photoLiveData;
        avatar = Transformations.map(photo, new Function<FaceRecognitionPhotoDTO, String>() {
            @Override
            public String apply(FaceRecognitionPhotoDTO input) {
                return null;
            }
        });

        LiveData<String> uploadTimeLiveData = Transformations.switchMap(photo, new Function<FaceRecognitionPhotoDTO, LiveData<String>>() {
            @Override
            public LiveData<String> apply(FaceRecognitionPhotoDTO it) {
                // Starts as an empty string, so a missing photo or create time clears the
                // displayed time instead of keeping the previous one.
                MutableLiveData<String> stringMutableLiveData = new MutableLiveData<>("");
                if(it != null && it.getCreateTime() != null){
                    stringMutableLiveData.setValue(DateUtils.changeDate2String3(it.getCreateTime()));
                }
                return stringMutableLiveData;
            }
        });
        uploadTime = uploadTimeLiveData;

        LiveData<Byte> syncStatusLiveData = Transformations.switchMap(facialPhotoSource, new Function<FacialRecognitionPhotoByUserDTO, LiveData<Byte>>() {
            @Override
            public LiveData<Byte> apply(FacialRecognitionPhotoByUserDTO it) {
                // NOT_UPLOADED is kept when the record has no photos or the first photo has no
                // status. The branches below test the first photo, and only the failure branch
                // also looks at the second.
                MutableLiveData<Byte> statusMutableLiveData = new MutableLiveData<>(FaceSyncStatus.NOT_UPLOADED.getCode());
                if (it != null && it.getListPhoto() != null && !it.getListPhoto().isEmpty() && it.getListPhoto().get(0) != null && it.getListPhoto().get(0).getStatus() != null) {
                    // Missing face authorization overrides every photo status. hasFaceAuth must
                    // equal TrueOrFalseFlag.TRUE's code, and null counts as not authorised.
                    if (it.getHasFaceAuth() == null || !TrueOrFalseFlag.TRUE.getCode().equals(it.getHasFaceAuth())) {
                        //无权限
                        statusMutableLiveData.setValue(FaceSyncStatus.NOT_AUTH.getCode());
                    } else if (AclinkPhotoStatus.AUDITING.getCode().equals(it.getListPhoto().get(0).getStatus())) {
                        //审核中
                        if (mmkv.decodeBool("is_face_timeout")) {
                            //超时
                            statusMutableLiveData.setValue(FaceSyncStatus.TIMEOUT.getCode());
                        }else {
                            // Reached only when is_face_timeout is false or absent. The flag is
                            // read once per pushed record, so changing it later has no effect
                            // until the setter is called again.
                            statusMutableLiveData.setValue(FaceSyncStatus.AUDITING.getCode());
                        }
                    } else if (AclinkPhotoStatus.AUDITFAILED.getCode().equals(it.getListPhoto().get(0).getStatus())) {
                        //审核失败
                        if (it.getListPhoto().size() == 1) {
                            //仅第一次上传失败
                            statusMutableLiveData.setValue(FaceSyncStatus.AUDIT_FAILURE_RETAKE.getCode());
                        } else if (it.getListPhoto().size() == 2 && it.getListPhoto().get(1) != null && it.getListPhoto().get(1).getStatus() != null && AclinkPhotoStatus.AUDITSUCCEESSED.getCode().equals(it.getListPhoto().get(1).getStatus())) {
                            //第一次上传失败，第二次上传成功
                            if (mmkv.decodeBool("is_i_know", false)) {
                                // A failed first photo followed by a passed second one reports
                                // UPLOAD_SUCCEED once is_i_know is true, and AUDIT_FAILURE
                                // otherwise. A failed first photo in any other list, such as two
                                // failures or three photos, matches neither branch and keeps
                                // NOT_UPLOADED.
                                statusMutableLiveData.setValue(FaceSyncStatus.UPLOAD_SUCCEED.getCode());
                            } else {
                                statusMutableLiveData.setValue(FaceSyncStatus.AUDIT_FAILURE.getCode());
                            }
                        }
                    } else {
                        // Any other photo status is emitted as-is: AclinkPhotoStatus codes are
                        // the FaceSyncStatus codes they stand for.
                        statusMutableLiveData.setValue(it.getListPhoto().get(0).getStatus());
                    }
                }
                return statusMutableLiveData;
            }
        });
        syncStatus = syncStatusLiveData;

        LiveData<String> uploadIntroLiveData = Transformations.switchMap(facialPhotoSource, new Function<FacialRecognitionPhotoByUserDTO, LiveData<String>>() {
            @Override
            public LiveData<String> apply(FacialRecognitionPhotoByUserDTO it) {
                MutableLiveData<String> stringMutableLiveData = new MutableLiveData<>("");
                if (it != null && !Utils.isNullString(it.getUploadIntro())) {
                    // Each non-empty intro is saved under uploadIntro inside the switchMap, so the
                    // write happens only while uploadIntro is observed. An empty or missing intro
                    // leaves the stored value untouched and emits an empty string.
                    mmkv.encode("uploadIntro", it.getUploadIntro());
                    stringMutableLiveData.setValue(it.getUploadIntro());
                }
                return stringMutableLiveData;
            }
        });
        uploadIntro = uploadIntroLiveData;

        LiveData<Boolean> syncFailLiveData = Transformations.switchMap(facialPhotoSource, new Function<FacialRecognitionPhotoByUserDTO, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> apply(FacialRecognitionPhotoByUserDTO it) {
                MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>(false);
                // True only when systemSyncResult maps through PhotoSyncOperateCode.fromCode to a
                // code other than SUCCESS. A null result, or one for which fromCode returns null,
                // gives false.
                if (it != null && it.getSystemSyncResult() != null &&
                        PhotoSyncOperateCode.fromCode(it.getSystemSyncResult()) != null &&
                        PhotoSyncOperateCode.fromCode(it.getSystemSyncResult()) != PhotoSyncOperateCode.SUCCESS) {
                    booleanMutableLiveData.setValue(true);
                }
                return booleanMutableLiveData;
            }
        });
        syncFail = syncFailLiveData;

    }
}
