/*
 * Sends an admin handling request for one alarm and exposes the reply as a Result holding a
 * String. handleByAdmin wraps the alarm id in an AlarmRecordListCommand and pushes it into
 * pendingCommand. One switchMap forwards each command to the repository, and a second reduces its
 * Result of StringRestResponse to the response text or to a failure. No request is made until
 * getResponse has an active observer.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmRecordListCommand;
import com.taltevo.android.vendor.module.aclink.admin.alarm.repository.AlarmRepo;
import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

public final class AlarmHandleViewModel extends AndroidViewModel {

	private final MutableLiveData<AlarmRecordListCommand> pendingCommand = new MutableLiveData<>();

	private final LiveData<Result<StringRestResponse>> handleResult;
	private final LiveData<Result<String>> handleResponse;

	public AlarmHandleViewModel(@NonNull Application application) {
		super(application);
		handleResult = Transformations.switchMap(pendingCommand, it -> {
			return AlarmRepo.INSTANCE.handleByAdmin(application, it);
		});
		handleResponse = Transformations.switchMap(handleResult, it -> {
			KotlinResult.constructor("");
			// The empty seed is replaced before return, so only the mapped success or failure
			// reaches observers.
			MutableLiveData<Result<String>> immediate = new MutableLiveData<>(KotlinResult.box(""));

			String response;
			// A success whose body or response is null is passed on as an empty string, not as a
			// failure.
			if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
				StringRestResponse restResponse = (StringRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : KotlinResult.unbox(it));
				response = restResponse != null ? restResponse.getResponse() : null;
				KotlinResult.constructor(response == null ? "" : response);
				immediate.setValue(KotlinResult.box(response == null ? "" : response));
			} else {
				Throwable e = KotlinResult.exceptionOrNull(KotlinResult.unbox(it));
				// a failure without a cause is reported as a generic HTTP error
				Object failure = ResultKt.createFailure(e == null ? new HttpException(-1) : e);
				KotlinResult.constructor(failure);
				immediate.setValue(KotlinResult.box(failure));
			}

			return immediate;
		});
	}

	public LiveData<Result<String>> getResponse() {
		return handleResponse;
	}

	/**
	 * Only the id is set on the command. Each call triggers a new request, even for an id that was
	 * already handled. Call this on the main thread, since setValue is used.
	 */
	public void handleByAdmin(long alarmId) {
		AlarmRecordListCommand command = new AlarmRecordListCommand();
		command.setId(alarmId);
		pendingCommand.setValue(command);
	}
}
