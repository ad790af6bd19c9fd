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

import f.o;
import f.p;
import f.y.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the capture records for one alarm; getResponse() always yields a list or a failure, never
 * a null list.
 */
public final class CaptureViewModel extends AndroidViewModel {

	private final MutableLiveData<AlarmRecordListCommand> pendingCommand = new MutableLiveData<>();

	private final LiveData<o<AnjufangAlarmVisitorRecordListRestResponse>> recordResult;
	private final LiveData<o<List<AclinkRecognitionRecordDTO>>> recordListResponse;

	public CaptureViewModel(@NonNull Application application) {
		super(application);

		recordResult = Transformations.switchMap(pendingCommand, it -> {
			return AlarmRepo.INSTANCE.visitorRecordList(application, it);
		});
		recordListResponse = Transformations.switchMap(recordResult, it -> {
			ArrayList<AclinkRecognitionRecordDTO> emptyList = new ArrayList<>();
			o.b(emptyList);
			// The initial empty list is replaced before this LiveData is returned, so observers
			// see only the outcome set below.
			MutableLiveData<o<List<AclinkRecognitionRecordDTO>>> immediate = new MutableLiveData<>(o.a(emptyList));

			if (o.f(it.a())) {
				AnjufangAlarmVisitorRecordListRestResponse response = (AnjufangAlarmVisitorRecordListRestResponse) (o.e(it.a()) ? null : it.a());
				AlarmRecordListResponse res = response != null ? response.getResponse() : null;
				// A null at any level (response, wrapper or records) ends up as an empty list.
				List<AclinkRecognitionRecordDTO> records = res != null ? res.getRecords() : null;
				// copy of the records, or an empty list when there are none
				List recordList = k.a(records == null ? (Collection) k.a() : (Collection) records);
				o.b(recordList);
				immediate.setValue(o.a(recordList));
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

	/**
	 * Must be called on the main thread; a newer call supersedes a pending one for a different or
	 * equal id.
	 */
	public void getRecordList(long alarmId) {
		AlarmRecordListCommand command = new AlarmRecordListCommand();
		command.setId(alarmId);
		pendingCommand.setValue(command);
	}

	public LiveData<o<List<AclinkRecognitionRecordDTO>>> getResponse() {
		return recordListResponse;
	}

}
