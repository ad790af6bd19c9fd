/*
 * Loads the recognition records tied to one alarm and exposes them as a Result holding a list.
 * getRecordList builds a command from the alarm id and pushes it into pendingCommand. A switchMap
 * passes the command to the repository's visitor record call, and a second switchMap either digs
 * the record list out of the nested response or passes the failure on. Only the latest command's
 * result is followed, because switchMap drops the previous inner source when a new value arrives.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionRecordDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmRecordListCommand;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmRecordListResponse;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmVisitorRecordListRestResponse;
import com.taltevo.android.vendor.module.aclink.admin.alarm.repository.AlarmRepo;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CaptureViewModel extends AndroidViewModel {

	private final MutableLiveData<AlarmRecordListCommand> pendingCommand = new MutableLiveData<>();

	private final LiveData<Result<AnjufangAlarmVisitorRecordListRestResponse>> recordResult;
	private final LiveData<Result<List<AclinkRecognitionRecordDTO>>> recordListResponse;

	public CaptureViewModel(@NonNull Application application) {
		super(application);

		recordResult = Transformations.switchMap(pendingCommand, it -> {
			return AlarmRepo.INSTANCE.visitorRecordList(application, it);
		});
		recordListResponse = Transformations.switchMap(recordResult, it -> {
			ArrayList<AclinkRecognitionRecordDTO> emptyList = new ArrayList<>();
			KotlinResult.constructor(emptyList);
			// The empty-list seed is overwritten below before return, so it is never what
			// observers receive.
			MutableLiveData<Result<List<AclinkRecognitionRecordDTO>>> immediate = new MutableLiveData<>(KotlinResult.box(emptyList));

			if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
				// Each level of the nested response may be null, and any null along the chain ends
				// in an empty list rather than a failure. For example, a success whose
				// getResponse() is null yields a successful empty list.
				AnjufangAlarmVisitorRecordListRestResponse response = (AnjufangAlarmVisitorRecordListRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : KotlinResult.unbox(it));
				AlarmRecordListResponse res = response != null ? response.getResponse() : null;
				List<AclinkRecognitionRecordDTO> records = res != null ? res.getRecords() : null;
				// copy of the records, or an empty list when there are none
				List recordList = CollectionsKt.toMutableList(records == null ? (Collection) CollectionsKt.emptyList() : (Collection) records);
				KotlinResult.constructor(recordList);
				immediate.setValue(KotlinResult.box(recordList));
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

	/**
	 * Sets only the alarm id on the command. Must run on the main thread because setValue is used.
	 */
	public void getRecordList(long alarmId) {
		AlarmRecordListCommand command = new AlarmRecordListCommand();
		command.setId(alarmId);
		pendingCommand.setValue(command);
	}

	/**
	 * Observing this is what activates both transformations, and with them the repository call.
	 */
	public LiveData<Result<List<AclinkRecognitionRecordDTO>>> getResponse() {
		return recordListResponse;
	}

}
