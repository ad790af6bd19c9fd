/*
 * Turns an alarm record into a flow-creation request and exposes the server's reply as a Result
 * holding a String. createAlarmFlow maps the alarm DTO into an AlarmFlowDTO and pushes it into
 * pendingFlow. A switchMap hands each new value to the repository, and a second switchMap reduces
 * the repository's Result of StringRestResponse to either the response text or a failure. Nothing
 * is requested until getResponse has an active observer, because both transformations only follow
 * their sources while observed.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmFlowDTO;
import com.taltevo.android.vendor.module.aclink.admin.alarm.repository.AlarmRepo;
import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

public final class AlarmCreateFlowViewModel extends AndroidViewModel {

	/**
	 * Each value set here starts one repository call. setValue must run on the main thread, so
	 * createAlarmFlow has to be called from it.
	 */
	private final MutableLiveData<AlarmFlowDTO> pendingFlow = new MutableLiveData<>();

	private final LiveData<Result<StringRestResponse>> flowResult;
	private final LiveData<Result<String>> flowResponse;

	public AlarmCreateFlowViewModel(@NonNull Application application) {
		super(application);
		flowResult = Transformations.switchMap(pendingFlow, it -> {
			return AlarmRepo.INSTANCE.createAlarmFlow(application, it);
		});
		flowResponse = Transformations.switchMap(flowResult, it -> {
			KotlinResult.constructor("");
			// Seeded with an empty success, but both branches below overwrite it before it is
			// returned, so observers only ever see the mapped value.
			MutableLiveData<Result<String>> immediate = new MutableLiveData<>(KotlinResult.box(""));

			String response;
			// On success the body's response string is taken; a missing body or a null response
			// becomes an empty string, never a null value.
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

	/**
	 * Requires a non-null dto. Null person fields become empty strings, so a dto with no person
	 * yields an empty phone, name and uri. Times become epoch milliseconds, or null when absent.
	 */
	public void createAlarmFlow(AclinkRecognitionAlarmDTO dto) {
		AlarmFlowDTO flowDTO = new AlarmFlowDTO();
		flowDTO.setId(dto.getId());
		flowDTO.setNamespaceId(dto.getNamespaceId());
		flowDTO.setOwnerType(dto.getOwnerType());
		flowDTO.setOwnerId(dto.getOwnerId());
		flowDTO.setPhone(dto.getPerson() != null && dto.getPerson().getPhone() != null ? dto.getPerson().getPhone() : "");
		flowDTO.setName(dto.getPerson() != null && dto.getPerson().getName() != null ? dto.getPerson().getName() : "");
		flowDTO.setPersonType(dto.getPersonType());
		flowDTO.setCreateTime(dto.getCreateTime() != null ? dto.getCreateTime().getTime() : null);
		// Without a record, the device name and latest record time stay unset on the new DTO
		// rather than being blanked.
		if (dto.getRecord() != null) {
			flowDTO.setDeviceName(dto.getRecord().getDeviceName() == null ? "" : dto.getRecord().getDeviceName());
			flowDTO.setLastestRecordTime(dto.getRecord().getCreateTime() != null ? dto.getRecord().getCreateTime().getTime() : null);
		}
		// A null alarm record type leaves the flow DTO's own default in place.
		if (dto.getAlarmRecordType() != null) {
			flowDTO.setRecordType(dto.getAlarmRecordType());
		}
		flowDTO.setUri(dto.getPerson() != null && dto.getPerson().getImgUrl() != null ? dto.getPerson().getImgUrl() : "");
		pendingFlow.setValue(flowDTO);
	}

	public LiveData<Result<String>> getResponse() {
		return flowResponse;
	}
}
