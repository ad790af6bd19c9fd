/*
 * Turns one face-photo list request into display-ready LiveData for a face recognition screen.
 * Calling refresh sets refreshTrigger, whose switchMap asks FaceDataRepository for the user's
 * photos. A successful result becomes photoResponse, and most public fields are maps or switchMaps
 * derived from it, so nothing updates until refresh is called and an observer is attached. Two
 * flags in the MMKV "aclink" store steer the sync status, and the upload intro is written back to
 * that store. A separate trigger chain, started by getPrivatePolicy, loads the privacy policy
 * text.
 */
package com.taltevo.android.vendor.module.aclink.main.face.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO
import com.taltevo.aclink.rest.aclink.FaceSyncStatus
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserResponse
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRestResponse
import com.taltevo.aclink.rest.aclink.PhotoErrorType
import com.taltevo.aclink.rest.aclink.PhotoSyncOperateCode
import com.taltevo.android.utils.DateUtils
import com.taltevo.android.utils.Utils
import com.taltevo.android.vendor.module.aclink.main.face.repository.FaceDataRepository
import com.taltevo.rest.StringRestResponse
import com.taltevo.rest.common.TrueOrFalseFlag
import com.tencent.mmkv.MMKV
import timber.log.Timber

class FaceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This store is read here for the is_face_timeout and is_i_know flags and is written with the
     * uploadIntro text.
     */
    private val aclinkStore = MMKV.mmkvWithID("aclink")

    /**
     * Each assignment starts a new repository request, whatever Boolean it carries, because
     * switchMap does not pass the value on.
     */
    private val refreshTrigger = MutableLiveData<Boolean>()
    val result: LiveData<Result<ListFacialRecognitionPhotoByUserRestResponse>> = refreshTrigger.switchMap {
        FaceDataRepository.INSTANCE.listFacialRecognitionPhotoByUser(application)
    }
    /**
     * A failed Result yields a fresh LiveData holding null, so every derived field falls back to
     * its empty or default value instead of keeping stale data.
     */
    private val photoResponse = result.switchMap {
        MutableLiveData<ListFacialRecognitionPhotoByUserResponse?>(null).apply {
            if (it.isSuccess) {
                value = it.getOrNull()?.response
            }
        }
    }

    /**
     * A null or empty errorMsg gives an empty string; otherwise the message gets a prefix chosen
     * by errorType, and any unmatched type uses the last label.
     */
    val error = photoResponse.map {
        if (it?.errorMsg.isNullOrEmpty()) {
            ""
        } else if (it?.errorType == PhotoErrorType.SUCCESS.code) {
            "成功: ${it?.errorMsg ?: ""}"
        } else if (it?.errorType == PhotoErrorType.PHOTO.code) {
            "图片原因: ${it?.errorMsg ?: ""}"
        } else if (it?.errorType == PhotoErrorType.DOOR.code) {
            "设备原因: ${it?.errorMsg ?: ""}"
        } else {
            "其他原因: ${it?.errorMsg ?: ""}"
        }
    }
    private val photoList = photoResponse.map { it?.listPhoto ?: emptyList() }
    /**
     * Emits the first photo when there is one; an empty list or a null first element gives null.
     */
    private val latestPhoto = photoList.switchMap {
        MutableLiveData<FaceRecognitionPhotoDTO?>(null).apply {
            if (!it.isNullOrEmpty() && it[0] != null) {
                value = it[0]
            }
        }
    }
    /**
     * Only a latest photo with status AUDITFAILED exposes its photoUri, which may be null; every
     * other case, including no photo, gives an empty string.
     */
    val errorAvatar = latestPhoto.map { t ->
        when (t?.status) {
            AclinkPhotoStatus.AUDITFAILED.code -> {
                t?.photoUri
            }
            else -> {
                ""
            }
        }
    }
    //列表照片：
    //1、最新照片审核失败且上一张审核成功，取审核成功的照片
    //2、其他情况，取列表中第一张
    val photo = photoList.switchMap { it ->
        MutableLiveData<FaceRecognitionPhotoDTO?>(null).apply {
            if (!it.isNullOrEmpty()) {
                // Example: a list of [AUDITFAILED, AUDITSUCCEESSED] shows the second, previously
                // approved photo. A lone [AUDITFAILED], or any list of three or more, shows the
                // first.
                if (it.size == 2 && it[0] != null
                    && it[0].status != null
                    && it[0].status == AclinkPhotoStatus.AUDITFAILED.code
                    && it[1] != null
                    && it[1].status != null
                    && it[1].status == AclinkPhotoStatus.AUDITSUCCEESSED.code
                ) {
                    value = it[1]
                } else {
                    Timber.i("it0: ${it[0]}")
                    value = it[0]
                }
            }
        }
    }

    val avatar = photo.map { it?.photoUri }

    /**
     * Starts as an empty string and is replaced by the formatted createTime only when a photo with
     * a creation time exists.
     */
    val uploadTime = photo.switchMap {
        MutableLiveData("").apply {
            if (it != null && it.createTime != null) {
                value = DateUtils.changeDate2String3(it.createTime)
            }
        }
    }

    /**
     * Starts at NOT_UPLOADED and keeps it when there is no response, no photo, or the newest photo
     * has no status.
     */
    val syncStatus = photoResponse.switchMap {
        MutableLiveData<Byte>(FaceSyncStatus.NOT_UPLOADED.code).apply {
            val photo = it?.listPhoto
            if (it != null
                && !photo.isNullOrEmpty()
                && photo[0].status != null
            ) {
                //判断已经拒绝权限
                val hasFaceAuth = it.hasFaceAuth
                // A missing or non-TRUE hasFaceAuth takes precedence over any photo status.
                if (hasFaceAuth == null || hasFaceAuth != TrueOrFalseFlag.TRUE.code) {
                    value = FaceSyncStatus.NOT_AUTH.code
                } else {
                    //待审核
                    if (photo[0].status == AclinkPhotoStatus.AUDITING.code) {
                        //已标记超时则展示超时状态
                        value = if (aclinkStore.decodeBool("is_face_timeout")) {
                            FaceSyncStatus.TIMEOUT.code
                        } else {
                            FaceSyncStatus.AUDITING.code
                        }
                    }
                    //审核失败
                    else if (photo[0].status == AclinkPhotoStatus.AUDITFAILED.code) {
                        // With a failed newest photo, one photo asks for a retake. Two photos
                        // whose older one is AUDITSUCCEESSED depend on is_i_know, which defaults
                        // to false. Other combinations, such as an older failed photo or more than
                        // two photos, leave NOT_UPLOADED.
                        if (photo.size == 1){
                            //审核失败，重新拍照
                            value = FaceSyncStatus.AUDIT_FAILURE_RETAKE.code
                        }else if (photo.size == 2 && photo[1]?.status != null){
                            when(photo[1]?.status){
                                //有之前审核成功的照片，现在重新拍照
                                AclinkPhotoStatus.AUDITSUCCEESSED.code -> {
                                    //已标记 is_i_know 时展示上传成功，否则展示审核失败
                                    value = if (aclinkStore.decodeBool("is_i_know", false)) {
                                        FaceSyncStatus.UPLOAD_SUCCEED.code
                                    } else {
                                        FaceSyncStatus.AUDIT_FAILURE.code
                                    }
                                }
                            }
                        }
                    }
                    //其他情况直接使用照片状态
                    else {
                        // Remaining photo statuses are emitted unchanged, so observers receive a
                        // photo status byte in place of a FaceSyncStatus code.
                        value = photo[0].status
                    }
                }
            }
        }
    }

    val uploadIntro = photoResponse.switchMap {
        MutableLiveData("").apply {
            // A non-blank intro is persisted under "uploadIntro" before it is emitted; a blank one
            // leaves the empty default and does not touch the stored value.
            if (it != null && !Utils.isNullString(it.uploadIntro)) {
                aclinkStore.encode("uploadIntro", it.uploadIntro)
                value = it.uploadIntro
            }
        }
    }

    /**
     * A null or empty communityPhotoList keeps the initial empty ArrayList, so observers never
     * receive null.
     */
    val communityPhotoList = photoResponse.switchMap {
        MutableLiveData<List<FacialRecognitionPhotoByUserDTO>>(ArrayList()).apply {
            if (it != null && !it.communityPhotoList.isNullOrEmpty()) {
                value = it.communityPhotoList
            }
        }
    }

    val syncFail = photoResponse.switchMap {
        MutableLiveData(false).apply {
            // True only for a code that fromCode recognizes and that is not SUCCESS; a null or
            // unrecognized systemSyncResult stays false.
            if (it?.systemSyncResult != null
                && PhotoSyncOperateCode.fromCode(it.systemSyncResult) != null
                && PhotoSyncOperateCode.fromCode(it.systemSyncResult) != PhotoSyncOperateCode.SUCCESS
            ) {
                value = true
            }
        }
    }

    private val privacyPolicyTrigger = MutableLiveData<Boolean>()
    private val privacyPolicyResult: LiveData<Result<StringRestResponse>> =
        privacyPolicyTrigger.switchMap { FaceDataRepository.INSTANCE.getPrivatePolicy(application) }
    /**
     * Renames the JVM getter, which would otherwise be getPrivatePolicy() and clash with the
     * function of that name below.
     */
    @get:JvmName("getPrivatePolicy_2")
    val privatePolicy: LiveData<String> = privacyPolicyResult.switchMap {
        MutableLiveData("").apply {
            // A failure leaves the empty string, and a success with a null response also maps to
            // empty.
            if (it.isSuccess) {
                value = it.getOrNull()?.response ?: ""
            }
        }
    }


    /**
     * Setting value directly means this must be called on the main thread; loadMore only reaches
     * the trigger.
     */
    fun refresh(loadMore: Boolean = false) {
        refreshTrigger.value = loadMore
    }

    /**
     * Like refresh, each call requests the policy again, even if it was loaded before.
     */
    fun getPrivatePolicy() {
        privacyPolicyTrigger.value = true
    }
}
