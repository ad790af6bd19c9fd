package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.ResidentDetailActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.VisitorFaceDetailActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.VisitorQRDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resident or visitor alarm's detail, opened with the alarm as JSON as its list opens it. */
@RunWith(RobolectricTestRunner.class)
public class AclinkAlarmDetailScreensTest {

    @Before
    public void setUp() {
        AppStart.ensureStarted();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job: a QR visitor alarm shows the visitor, the risk level and how the door was opened. */
    @Test
    public void qrVisitorDetailShowsVisitorRiskAndWay() {
        String alarm = "{\"level\":" + AlarmLevel.HIGH.getCode() + ",\"alarmRecordType\":" + AnjufangRecordType.QR.getCode()
                + ",\"person\":{\"name\":\"Ann\",\"phone\":\"13800000000\"}}";
        VisitorQRDetailActivity screen = Screens.openFrom(VisitorQRDetailActivity.class,
                c -> VisitorQRDetailActivity.actionActivity(c, alarm));

        assertEquals("Ann", text(screen, R.id.tv_name));
        assertEquals("高风险", text(screen, R.id.risk_status));
        assertEquals("扫码开门", text(screen, R.id.tv_id_type));
    }

    /** Job: a resident alarm's detail shows its level and status in the list row's words (no status: not yet checked). */
    @Test
    public void residentDetailShowsTheLevelAndStatusAsWords() {
        ResidentDetailActivity screen = Screens.openFrom(ResidentDetailActivity.class,
                c -> ResidentDetailActivity.actionActivity(c, "{\"level\":2,\"person\":{\"name\":\"Ann\"}}"));

        assertEquals("高风险", text(screen, R.id.tv_level));
        assertEquals("未核查", text(screen, R.id.tv_status));
    }

    /** Job: a face visitor alarm shows the face id; a level it does not know reads as low risk. */
    @Test
    public void faceVisitorDetailShowsFaceIdAndLowRiskForNoLevel() {
        VisitorFaceDetailActivity screen = Screens.openFrom(VisitorFaceDetailActivity.class,
                c -> VisitorFaceDetailActivity.actionActivity(c, "{\"person\":{\"name\":\"Bob\",\"photoId\":77}}"));

        assertEquals("人脸ID：77", text(screen, R.id.tv_face_id));
        assertEquals("低风险", text(screen, R.id.tv_risk_status));
    }
}
