/*
 * Holds a fixed list of five recognition alarms built in the constructor and exposes it through
 * getResult. No repository or network call is made. The list is set once and nothing here sets it
 * again, so observers receive it as soon as they subscribe.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.anjufang.AclinkPersonDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionRecordDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class VisitorViewModel extends AndroidViewModel {

	/**
	 * Filled once at construction; no other method writes it.
	 */
	private final MutableLiveData<List<AclinkRecognitionAlarmDTO>> alarms;

	public VisitorViewModel(@NonNull Application application) {
		super(application);
		alarms = new MutableLiveData<>();

		// Every alarm gets a person with a name and phone, a record carrying only a device name, a
		// record type code, a level code, a status code and an update time.
		List<AclinkRecognitionAlarmDTO> list = new ArrayList<>();

		AclinkRecognitionAlarmDTO firstAlarm = new AclinkRecognitionAlarmDTO();
		AclinkPersonDTO firstPerson = new AclinkPersonDTO();
		firstPerson.setName("张三");
		firstPerson.setPhone("13000000000");
		firstAlarm.setPerson(firstPerson);
		AclinkRecognitionRecordDTO firstRecord = new AclinkRecognitionRecordDTO();
		firstRecord.setDeviceName("超级天眼摄像头");
		firstAlarm.setRecord(firstRecord);
		firstAlarm.setAlarmRecordType(AnjufangRecordType.QR.getCode());
		firstAlarm.setLevel(AlarmLevel.LOW.getCode());
		// Update times all come from System.currentTimeMillis during construction, so the five
		// differ only by the milliseconds the constructor takes to run.
		firstAlarm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		// UNHANDLE alarms, the first and fourth here, carry no flow case id.
		firstAlarm.setStatus(AnjufangAlarmStatus.UNHANDLE.getCode());
		list.add(firstAlarm);

		AclinkRecognitionAlarmDTO secondAlarm = new AclinkRecognitionAlarmDTO();
		AclinkPersonDTO secondPerson = new AclinkPersonDTO();
		secondPerson.setName("李四");
		secondPerson.setPhone("13000000000");
		secondAlarm.setPerson(secondPerson);
		AclinkRecognitionRecordDTO secondRecord = new AclinkRecognitionRecordDTO();
		secondRecord.setDeviceName("摄像头1");
		secondAlarm.setRecord(secondRecord);
		secondAlarm.setAlarmRecordType(AnjufangRecordType.QR.getCode());
		secondAlarm.setLevel(AlarmLevel.LOW.getCode());
		secondAlarm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		// Alarms in the DEALING status, the second, third and fifth here, each also get the same
		// flow case id.
		secondAlarm.setStatus(AnjufangAlarmStatus.DEALING.getCode());
		secondAlarm.setFlowCaseId(217683L);
		list.add(secondAlarm);

		AclinkRecognitionAlarmDTO thirdAlarm = new AclinkRecognitionAlarmDTO();
		AclinkPersonDTO thirdPerson = new AclinkPersonDTO();
		thirdPerson.setName("王五");
		thirdPerson.setPhone("13000000000");
		thirdAlarm.setPerson(thirdPerson);
		AclinkRecognitionRecordDTO thirdRecord = new AclinkRecognitionRecordDTO();
		thirdRecord.setDeviceName("摄像头2");
		thirdAlarm.setRecord(thirdRecord);
		thirdAlarm.setAlarmRecordType(AnjufangRecordType.QR.getCode());
		// The only MIDDLE-level alarm. The others are LOW, except the fourth.
		thirdAlarm.setLevel(AlarmLevel.MIDDLE.getCode());
		thirdAlarm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		thirdAlarm.setStatus(AnjufangAlarmStatus.DEALING.getCode());
		thirdAlarm.setFlowCaseId(217683L);
		list.add(thirdAlarm);

		AclinkRecognitionAlarmDTO fourthAlarm = new AclinkRecognitionAlarmDTO();
		AclinkPersonDTO fourthPerson = new AclinkPersonDTO();
		fourthPerson.setName("赵六");
		// The fourth alarm alone has a photo id and an image URL, and it is the only one of FACE
		// type and HIGH level; the rest are QR.
		fourthPerson.setPhotoId(123456L);
		fourthPerson.setPhone("13000000000");
		fourthPerson.setImgUrl("https://uploadbeta.com/api/pictures/random/");
		fourthAlarm.setPerson(fourthPerson);
		AclinkRecognitionRecordDTO fourthRecord = new AclinkRecognitionRecordDTO();
		fourthRecord.setDeviceName("摄像头3");
		fourthAlarm.setRecord(fourthRecord);
		fourthAlarm.setAlarmRecordType(AnjufangRecordType.FACE.getCode());
		fourthAlarm.setLevel(AlarmLevel.HIGH.getCode());
		fourthAlarm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		fourthAlarm.setStatus(AnjufangAlarmStatus.UNHANDLE.getCode());
		list.add(fourthAlarm);

		AclinkRecognitionAlarmDTO fifthAlarm = new AclinkRecognitionAlarmDTO();
		AclinkPersonDTO fifthPerson = new AclinkPersonDTO();
		fifthPerson.setName("孙七");
		fifthPerson.setPhone("13000000000");
		fifthAlarm.setPerson(fifthPerson);
		AclinkRecognitionRecordDTO fifthRecord = new AclinkRecognitionRecordDTO();
		fifthRecord.setDeviceName("摄像头4");
		fifthAlarm.setRecord(fifthRecord);
		fifthAlarm.setAlarmRecordType(AnjufangRecordType.QR.getCode());
		fifthAlarm.setLevel(AlarmLevel.LOW.getCode());
		fifthAlarm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		fifthAlarm.setStatus(AnjufangAlarmStatus.DEALING.getCode());
		fifthAlarm.setFlowCaseId(217683L);
		list.add(fifthAlarm);

		// setValue needs the main thread, so this ViewModel has to be constructed there.
		alarms.setValue(list);
	}

	/**
	 * Exposed as LiveData, so callers get no setter through this type.
	 */
	public LiveData<List<AclinkRecognitionAlarmDTO>> getResult() {
		return alarms;
	}
}
