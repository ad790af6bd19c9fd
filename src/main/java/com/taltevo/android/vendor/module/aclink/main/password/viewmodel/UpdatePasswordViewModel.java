/*
 * Drives the two-step change of an access key password, first checking a code and then submitting
 * the new password, with each step built as a LiveData chain. Calling checkCode or updatePassword
 * puts a command into a MutableLiveData. A switchMap hands each command to PasswordDataRepository,
 * and a second switchMap unwraps that repository Result into the plain response exposed by
 * getResult or getResp. Because switchMap chains are lazy, the repository is only asked while the
 * matching output is observed, and each new command replaces the stream of the previous request.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.yunding.CheckCodeCommand;
import com.taltevo.aclink.rest.aclink.yunding.CheckCodeResponse;
import com.taltevo.aclink.rest.aclink.yunding.CheckCodeRestResponse;
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeCommand;
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeResponse;
import com.taltevo.aclink.rest.aclink.yunding.YundingUpdateCodeRestResponse;
import com.taltevo.android.vendor.module.aclink.main.password.repository.PasswordDataRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.Unit;

/**
 * 修改门禁钥匙密码
 */
public final class UpdatePasswordViewModel extends AndroidViewModel {

    /**
     * Input of the code-check chain; each command set here starts a new check request.
     */
    private final MutableLiveData<CheckCodeCommand> checkCodeCommandData;
    /**
     * Raw repository outcome for the latest check command, still wrapped in a Kotlin Result.
     */
    private final LiveData<Result<CheckCodeRestResponse>> checkCodeRestResult;
    private final LiveData<CheckCodeResponse> checkCodeResult;
    private final MutableLiveData<YunDingUpdateCodeCommand> updateCodeCommandData;
    private final LiveData<Result<YundingUpdateCodeRestResponse>> updateCodeRestResult;
    private final LiveData<YunDingUpdateCodeResponse> updateCodeResult;

    public UpdatePasswordViewModel(Application application) {
        super(application);
        checkCodeCommandData = new MutableLiveData<>();
        // switchMap drops the LiveData of any earlier command, so only the outcome of the most
        // recent check reaches checkCodeResult.
        LiveData checkCodeRestResultSource = Transformations.switchMap(checkCodeCommandData, (Function<CheckCodeCommand, LiveData<Result<CheckCodeRestResponse>>>) input -> {
            PasswordDataRepository repository = PasswordDataRepository.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(input, "it");
            return repository.checkCode(application, input);
        });
        Intrinsics.checkNotNullExpressionValue(checkCodeRestResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.checkCodeRestResult = checkCodeRestResultSource;
        LiveData checkCodeResultSource = Transformations.switchMap(checkCodeRestResult, (Function<Result<CheckCodeRestResponse>, LiveData<CheckCodeResponse>>) input -> {
            // Starts at null, so a failed Result, or a success without a usable body, reaches
            // observers as a null response instead of being skipped.
            MutableLiveData resultData = new MutableLiveData((CheckCodeResponse) null);
            if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                Object value = KotlinResult.unbox(input);
                // The unboxed value is cast only when it isn't a failure; otherwise the response
                // is treated as absent.
                CheckCodeRestResponse it = (CheckCodeRestResponse) (KotlinResult.isFailure(value) ? null : value);
                if (it != null) {
                    // an empty "{}" response counts as no result
                    it = !Intrinsics.areEqual((Object)it.getResponse().toString(), (Object)"{}") ? it : null;
                }
                CheckCodeRestResponse restResponse = it;
                // Example: a success whose body prints as "{}" ends up null here, the same value a
                // failed call leaves behind.
                resultData.setValue(restResponse != null ? restResponse.getResponse() : null);
            }
            return resultData;
        });
        Intrinsics.checkNotNullExpressionValue(checkCodeResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.checkCodeResult = checkCodeResultSource;
        this.updateCodeCommandData = new MutableLiveData<>();
        // Same switching as the check chain: a newer update command discards the stream of the
        // previous update request.
        LiveData updateCodeRestResultSource = Transformations.switchMap(updateCodeCommandData, (Function<YunDingUpdateCodeCommand, LiveData<Result<YundingUpdateCodeRestResponse>>>) input -> {
            PasswordDataRepository repository = PasswordDataRepository.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(input, "it");
            return repository.yunDingUpdateCode(application, input);
        });
        Intrinsics.checkNotNullExpressionValue(updateCodeRestResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.updateCodeRestResult = updateCodeRestResultSource;
        // Same unwrapping as the check chain, applied to the update outcome, so a failure or a
        // "{}" body surfaces as null.
        LiveData updateCodeResultSource = Transformations.switchMap(updateCodeRestResult, (Function<Result<YundingUpdateCodeRestResponse>, LiveData<YunDingUpdateCodeResponse>>) input -> {
            MutableLiveData resultData = new MutableLiveData((YunDingUpdateCodeResponse) null);
            if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                Object value = KotlinResult.unbox(input);
                YundingUpdateCodeRestResponse it = (YundingUpdateCodeRestResponse) (KotlinResult.isFailure(value) ? null : value);
                if (it != null) {
                    // an empty "{}" response counts as no result
                    it = !Intrinsics.areEqual((Object)it.getResponse().toString(), (Object)"{}") ? it : null;
                }
                YundingUpdateCodeRestResponse restResponse = it;
                resultData.setValue(restResponse != null ? restResponse.getResponse() : null);
            }
            return resultData;
        });
        Intrinsics.checkNotNullExpressionValue(updateCodeResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.updateCodeResult = updateCodeResultSource;
    }

    /**
     * Uses setValue, so it must run on the main thread; a null checkCode is rejected by the Kotlin
     * parameter check before any command is built.
     */
    public final void checkCode(String checkCode, long authId) {
        Intrinsics.checkParameterIsNotNull(checkCode, "checkCode");
        MutableLiveData<CheckCodeCommand> commandData = this.checkCodeCommandData;
        CheckCodeCommand it = new CheckCodeCommand();
        it.setCheckCode(checkCode);
        it.setAuthId(authId);
        Unit unit = Unit.INSTANCE;
        commandData.setValue(it);
    }

    /**
     * Emits null for a failed or empty check, so observers must handle null.
     */
    public final LiveData<CheckCodeResponse> getResult() {
        return checkCodeResult;
    }

    /**
     * Reads back the password of the last submitted update command; it returns an empty string
     * before updatePassword has been called or when that command holds no password.
     */
    public final String getPassword() {
        YunDingUpdateCodeCommand it;
        String password = null;
        it = this.updateCodeCommandData.getValue();
        password = it != null ? it.getPassword() : null;
        return password != null ? password : "";
    }

    public final LiveData<YunDingUpdateCodeResponse> getResp() {
        return this.updateCodeResult;
    }

    /**
     * Uses setValue like checkCode, so it must run on the main thread, and a null password is
     * rejected before the command is built.
     */
    public final void updatePassword(long authId, String password) {
        Intrinsics.checkParameterIsNotNull(password, "password");
        MutableLiveData<YunDingUpdateCodeCommand> commandData = this.updateCodeCommandData;
        YunDingUpdateCodeCommand it = new YunDingUpdateCodeCommand();
        it.setAuthId(authId);
        it.setPassword(password);
        Unit unit = Unit.INSTANCE;
        commandData.setValue(it);
    }
}
