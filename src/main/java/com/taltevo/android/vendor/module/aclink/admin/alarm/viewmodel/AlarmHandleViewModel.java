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

import f.o;
import f.p;

/**
 * Sends an admin handle request for one alarm id and exposes the reply text through getResponse().
 */
public final class AlarmHandleViewModel extends AndroidViewModel {

	private final MutableLiveData<AlarmRecordListCommand> pendingCommand = new MutableLiveData<>();

	private final LiveData<o<StringRestResponse>> handleResult;
	private final LiveData<o<String>> handleResponse;

	public AlarmHandleViewModel(@NonNull Application application) {
		super(application);
		// A newer command replaces the previous repository source, so an earlier request's result
		// is dropped once a new one starts.
		handleResult = Transformations.switchMap(pendingCommand, it -> {
			return AlarmRepo.INSTANCE.handleByAdmin(application, it);
		});
		handleResponse = Transformations.switchMap(handleResult, it -> {
			o.b("");
			MutableLiveData<o<String>> immediate = new MutableLiveData<>(o.a(""));

			String response;
			if (o.f(it.a())) {
				StringRestResponse restResponse = (StringRestResponse) (o.e(it.a()) ? null : it.a());
				response = restResponse != null ? restResponse.getResponse() : null;
				o.b(response == null ? "" : response);
				// A reply without response text is reported as an empty string.
				immediate.setValue(o.a(response == null ? "" : response));
			} else {
				Throwable e = o.c(it.a());
				// a failure without a cause is reported as a generic HTTP error
				Object failure = p.a(e == null ? new HttpException(-1) : e);
				o.b(failure);
				immediate.setValue(o.a(failure));
			}

			return immediate;
		});
	}

	public LiveData<o<String>> getResponse() {
		return handleResponse;
	}

	/**
	 * Must be called on the main thread; calling twice with the same id still sends two requests.
	 */
	public void handleByAdmin(long alarmId) {
		AlarmRecordListCommand command = new AlarmRecordListCommand();
		command.setId(alarmId);
		pendingCommand.setValue(command);
	}
}
