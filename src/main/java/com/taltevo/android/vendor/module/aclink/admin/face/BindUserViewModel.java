/*
 * Turns an admin's choice of face photo and user into a facial recognition photo upload, and
 * exposes the outcome. bindUser builds a command and pushes it into the command LiveData. A
 * switchMap hands each command to FaceEntryDataRepository, and a second switchMap reduces the
 * returned Result to a single status byte. Observers read the raw Result from getResult and the
 * status from getResponse.
 */
package com.taltevo.android.vendor.module.aclink.admin.face;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.FindUserByPhoneResponse;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoCommand;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoResponse;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRestResponse;
import com.taltevo.aclink.rest.aclink.SetPhotoStatus;
import com.taltevo.aclink.rest.aclink.face.PhotoUploadMethodType;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.rest.common.TrueOrFalseFlag;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class BindUserViewModel extends AndroidViewModel {
    /**
     * Trigger for the upload chain: each setValue here starts a new repository request once result
     * is observed, and switchMap stops listening to the request started by the previous command.
     */
    private final MutableLiveData<SetFacialRecognitionPhotoCommand> command = new MutableLiveData<>();

    private final LiveData<Result<SetFacialRecognitionPhotoRestResponse>> result;
    private final LiveData<Byte> response;

    public BindUserViewModel(Application application) {
        super(application);
        // switchMap only runs while result, or response (which observes it), has an active
        // observer. A command set before anyone observes is sent once observation starts, and only
        // the latest pending command is sent.
        result = Transformations.switchMap(command, cmd ->
                FaceEntryDataRepository.INSTANCE.setFacialRecognitionPhoto(application, cmd));
        response = Transformations.switchMap(result, response -> {
            // Starts at the NOAUTH code, so a failed request, a null response body or a missing
            // status all surface as NOAUTH. Only a successful response that carries a status
            // replaces it; for example, a QUIT failure from the repository leaves this at NOAUTH.
            MutableLiveData<Byte> data = new MutableLiveData<>(SetPhotoStatus.NOAUTH.getCode());
            if (KotlinResult.isSuccess(KotlinResult.unbox(response))) {
                SetFacialRecognitionPhotoRestResponse restResponse = (SetFacialRecognitionPhotoRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(response)) ? null : KotlinResult.unbox(response));
                if (null != restResponse && null != restResponse.getResponse() && restResponse.getResponse() instanceof SetFacialRecognitionPhotoResponse) {
                    if (null != restResponse.getResponse().getStatus()) {
                        data.setValue(restResponse.getResponse().getStatus());
                    }
                }
            }
            return data;
        });
    }

    public void bindUser(String imgUri, String imgUrl, FindUserByPhoneResponse user) {
        SetFacialRecognitionPhotoCommand command = new SetFacialRecognitionPhotoCommand();

        // Empty strings leave the image fields unset rather than sending them empty. A null imgUri
        // or imgUrl throws here, so callers pass an empty string when one of the two is absent.
        if (imgUri.length() > 0) {
            command.setImgUri(imgUri);
        }

        if (imgUrl.length() > 0) {
            command.setImgUrl(imgUrl);
        }

        command.setUserId(user.getUserId());
        if (null != CommunityHelper.getCommunityId()) {
            command.setOwnerId(CommunityHelper.getCommunityId());
        }
        // Owner type comes from the current community's type when there is one. It falls back to
        // the COMMUNITY code when there is no current community or it has no type; the owner id
        // above is set independently and may stay unset.
        if (null != CommunityHelper.getCurrent()) {
            if (null != CommunityHelper.getCurrent().getType()) {
                command.setOwnerType(CommunityHelper.getCurrent().getType());
            } else {
                command.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
            }
        } else {
            command.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        }
        command.setNeedCheck(TrueOrFalseFlag.TRUE.getCode());
        command.setUploadMethod(PhotoUploadMethodType.ADMIN.getCode());
        String orgName = user.getOrgName();
        // Organisation name falls back to the user's family name, then to an empty string, so the
        // command never carries a null orgName.
        if (orgName == null) {
            orgName = user.getFamilyName();
            if (orgName == null) {
                orgName = "";
            }
        }
        command.setOrgName(orgName);
        // setValue is LiveData's main-thread setter, so bindUser must be called on the main
        // thread; calling it again replaces the request being listened to.
        this.command.setValue(command);
    }

    public LiveData<Result<SetFacialRecognitionPhotoRestResponse>> getResult() {
        return result;
    }

    public LiveData<Byte> getResponse() {
        return response;
    }
}
