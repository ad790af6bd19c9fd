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

import f.d0.d.l;
import f.o;
import f.w;

/**
 * 修改门禁钥匙密码
 */
public final class UpdatePasswordViewModel extends AndroidViewModel {

    /**
     * The check and the update each run as a chain: a command set on a MutableLiveData is turned
     * by switchMap into a repository request, and that request's result is mapped again to the
     * bare response.
     */
    private final MutableLiveData<CheckCodeCommand> checkCodeCommandData;
    private final LiveData<o<CheckCodeRestResponse>> checkCodeRestResult;
    private final LiveData<CheckCodeResponse> checkCodeResult;
    private final MutableLiveData<YunDingUpdateCodeCommand> updateCodeCommandData;
    private final LiveData<o<YundingUpdateCodeRestResponse>> updateCodeRestResult;
    private final LiveData<YunDingUpdateCodeResponse> updateCodeResult;

    public UpdatePasswordViewModel(Application application) {
        super(application);
        checkCodeCommandData = new MutableLiveData<>();
        // switchMap follows only the latest command, so setting a new command drops the previous
        // request's LiveData as a source.
        LiveData checkCodeRestResultSource = Transformations.switchMap(checkCodeCommandData, (Function<CheckCodeCommand, LiveData<o<CheckCodeRestResponse>>>) input -> {
            PasswordDataRepository repository = PasswordDataRepository.INSTANCE;
            l.b(input, "it");
            return repository.checkCode(application, input);
        });
        l.a(checkCodeRestResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.checkCodeRestResult = checkCodeRestResultSource;
        LiveData checkCodeResultSource = Transformations.switchMap(checkCodeRestResult, (Function<o<CheckCodeRestResponse>, LiveData<CheckCodeResponse>>) input -> {
            // Starts as null and gets a value only when o.f(...) holds, so observers see null both
            // for that case and for an empty response.
            MutableLiveData resultData = new MutableLiveData((CheckCodeResponse) null);
            if (o.f(input.a())) {
                Object value = input.a();
                CheckCodeRestResponse it = (CheckCodeRestResponse) (o.e(value) ? null : value);
                if (it != null) {
                    // an empty "{}" response counts as no result
                    it = !l.a((Object)it.getResponse().toString(), (Object)"{}") ? it : null;
                }
                CheckCodeRestResponse restResponse = it;
                resultData.setValue(restResponse != null ? restResponse.getResponse() : null);
            }
            return resultData;
        });
        l.a(checkCodeResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.checkCodeResult = checkCodeResultSource;
        this.updateCodeCommandData = new MutableLiveData<>();
        LiveData updateCodeRestResultSource = Transformations.switchMap(updateCodeCommandData, (Function<YunDingUpdateCodeCommand, LiveData<o<YundingUpdateCodeRestResponse>>>) input -> {
            PasswordDataRepository repository = PasswordDataRepository.INSTANCE;
            l.b(input, "it");
            return repository.yunDingUpdateCode(application, input);
        });
        l.a(updateCodeRestResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.updateCodeRestResult = updateCodeRestResultSource;
        LiveData updateCodeResultSource = Transformations.switchMap(updateCodeRestResult, (Function<o<YundingUpdateCodeRestResponse>, LiveData<YunDingUpdateCodeResponse>>) input -> {
            MutableLiveData resultData = new MutableLiveData((YunDingUpdateCodeResponse) null);
            if (o.f(input.a())) {
                Object value = input.a();
                YundingUpdateCodeRestResponse it = (YundingUpdateCodeRestResponse) (o.e(value) ? null : value);
                if (it != null) {
                    // an empty "{}" response counts as no result
                    it = !l.a((Object)it.getResponse().toString(), (Object)"{}") ? it : null;
                }
                YundingUpdateCodeRestResponse restResponse = it;
                resultData.setValue(restResponse != null ? restResponse.getResponse() : null);
            }
            return resultData;
        });
        l.a(updateCodeResultSource, "Transformations.switchMap(this) { transform(it) }");
        this.updateCodeResult = updateCodeResultSource;
    }

    /**
     * Setting the command starts the check, but the request runs only while getResult() has an
     * active observer. setValue must be called on the main thread.
     */
    public final void checkCode(String checkCode, long authId) {
        l.c(checkCode, "checkCode");
        MutableLiveData<CheckCodeCommand> commandData = this.checkCodeCommandData;
        CheckCodeCommand it = new CheckCodeCommand();
        it.setCheckCode(checkCode);
        it.setAuthId(authId);
        w unit = w.a;
        commandData.setValue(it);
    }

    public final LiveData<CheckCodeResponse> getResult() {
        return checkCodeResult;
    }

    /**
     * Reads back the password of the last update command, so it reflects what was sent, not a
     * confirmed result. Returns "" before any updatePassword call.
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
     * Works like checkCode: the request runs only while getResp() is observed, and each call
     * replaces the previous one.
     */
    public final void updatePassword(long authId, String password) {
        l.c(password, "password");
        MutableLiveData<YunDingUpdateCodeCommand> commandData = this.updateCodeCommandData;
        YunDingUpdateCodeCommand it = new YunDingUpdateCodeCommand();
        it.setAuthId(authId);
        it.setPassword(password);
        w unit = w.a;
        commandData.setValue(it);
    }
}
