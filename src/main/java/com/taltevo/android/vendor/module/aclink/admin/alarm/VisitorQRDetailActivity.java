/*
 * Shows the detail of one recognition alarm. The caller passes the alarm as a JSON string in the
 * "data" extra, and onCreate parses it with GsonHelper and fills the name, phone, risk badge,
 * record type, last update time and check status views. Every view is reached through
 * _$_findCachedViewById, which keeps found views in viewCache so that repeated lookups of one id
 * reuse a single findViewById result. When the alarm status is DEALING, the status text becomes
 * clickable and routes to the workflow detail of the alarm's flow case; otherwise it shows the
 * unchecked label with no click handler.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.anjufang.AclinkPersonDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.workflow.independent.CaseInfoViewMapping;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.setting.OpenDoorRecordActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowUserType;
import com.gyf.immersionbar.ImmersionBar;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Expects the "data" extra to hold the alarm as JSON; starting it through actionActivity keeps the
 * extra key in line with what onCreate reads.
 */
public final class VisitorQRDetailActivity extends BaseFragmentActivity {
    /**
     * Holds the static starter; the static actionActivity below delegates to it.
     */
    public static final Companion Companion = new Companion();
    /**
     * One formatter shared by all instances, giving 24-hour year-month-day hour:minute text in the
     * China locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Maps a view id to its View; it is created lazily on the first lookup and is a raw map, so
     * every read is cast back to View.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any lookup, because _$_findCachedViewById stores
        // whatever findViewById returns for an id.
        setContentView(R.layout.aclink_admin_warning_visitor_detail_activity);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // A missing extra becomes an empty string before parsing, so GsonHelper never gets null;
        // the parsed DTO is null-checked for the name and level reads just below.
        String dataStr = getIntent().getStringExtra("data");
        AclinkRecognitionAlarmDTO aclinkRecognitionAlarmDTO = GsonHelper.fromJson(dataStr == null ? "" : dataStr, AclinkRecognitionAlarmDTO.class);
        TextView tv_name = (TextView) _$_findCachedViewById(R.id.tv_name);
        AclinkPersonDTO namePerson = aclinkRecognitionAlarmDTO != null ? aclinkRecognitionAlarmDTO.getPerson() : null;
        String name = namePerson != null ? namePerson.getName() : null;
        tv_name.setText(name == null ? "" : name);
        // The level is compared through Objects.equals with the MIDDLE and HIGH codes of
        // AlarmLevel; a null DTO, a null level or any other code falls to the last branch, which
        // gives the low-risk text, the sdk_color_106 color and the low background.
        if (Objects.equals(aclinkRecognitionAlarmDTO != null ? aclinkRecognitionAlarmDTO.getLevel() : null, AlarmLevel.MIDDLE.getCode())) {
            TextView risk_status = (TextView) _$_findCachedViewById(R.id.risk_status);
            risk_status.setText("中风险");
            ((TextView) _$_findCachedViewById(R.id.risk_status)).setTextColor(ContextCompat.getColor(this, R.color.aclink_orange));
            TextView badgeView = (TextView) _$_findCachedViewById(R.id.risk_status);
            badgeView.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_medium_bg));
        } else if (Objects.equals(aclinkRecognitionAlarmDTO != null ? aclinkRecognitionAlarmDTO.getLevel() : null, AlarmLevel.HIGH.getCode())) {
            TextView risk_status = (TextView) _$_findCachedViewById(R.id.risk_status);
            risk_status.setText("高风险");
            ((TextView) _$_findCachedViewById(R.id.risk_status)).setTextColor(ContextCompat.getColor(this, R.color.sdk_color_red));
            TextView badgeView = (TextView) _$_findCachedViewById(R.id.risk_status);
            badgeView.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_high_bg));
        } else {
            TextView risk_status = (TextView) _$_findCachedViewById(R.id.risk_status);
            risk_status.setText("低风险");
            ((TextView) _$_findCachedViewById(R.id.risk_status)).setTextColor(ContextCompat.getColor(this, R.color.sdk_color_106));
            TextView badgeView = (TextView) _$_findCachedViewById(R.id.risk_status);
            badgeView.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_low_bg));
        }
        // The phone falls back to an empty string when the person or its phone is null.
        TextView tv_phone = (TextView) _$_findCachedViewById(R.id.tv_phone);
        String phone;
        AclinkPersonDTO person = aclinkRecognitionAlarmDTO.getPerson();
        tv_phone.setText((person == null || (phone = person.getPhone()) == null) ? "" : phone);
        // The record type picks the identification text: the FACE code gets the camera-capture
        // label, the QR code gets the scan-to-open label, and any other value, null included,
        // clears the text.
        Byte alarmRecordType = aclinkRecognitionAlarmDTO.getAlarmRecordType();
        if (Objects.equals(alarmRecordType, AnjufangRecordType.FACE.getCode())) {
            TextView tv_id_type = (TextView) _$_findCachedViewById(R.id.tv_id_type);
            tv_id_type.setText("摄像头抓拍");
        } else if (Objects.equals(alarmRecordType, AnjufangRecordType.QR.getCode())) {
            TextView tv_id_type = (TextView) _$_findCachedViewById(R.id.tv_id_type);
            tv_id_type.setText("扫码开门");
        } else {
            TextView tv_id_type = (TextView) _$_findCachedViewById(R.id.tv_id_type);
            tv_id_type.setText("");
        }
        // The question icon is tinted with sdk_color_134 and set as the right-hand drawable of the
        // open-door-record entry, and tapping that entry opens OpenDoorRecordActivity.
        Drawable rightIc = TintUtils.tintDrawableRes(this, R.drawable.aclink_icon_question, R.color.sdk_color_134);
        ((TextView) _$_findCachedViewById(R.id.tv_open_door_record)).setCompoundDrawablesWithIntrinsicBounds(null, null, rightIc, null);
        ((TextView) _$_findCachedViewById(R.id.tv_open_door_record)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                OpenDoorRecordActivity.Companion.actionActivity(VisitorQRDetailActivity.this);
            }
        });
        TextView tv_recent_travel_time = (TextView) _$_findCachedViewById(R.id.tv_recent_travel_time);
        // With no update time the current clock time is shown instead, so the field is never
        // blank.
        Timestamp updateTime = aclinkRecognitionAlarmDTO.getUpdateTime();
        tv_recent_travel_time.setText(dateFormat.format(new Date(updateTime != null ? updateTime.getTime() : System.currentTimeMillis())));
        // A null status is treated as UNHANDLE before the comparison, so only an explicit DEALING
        // code takes the clickable branch.
        if (Objects.equals(aclinkRecognitionAlarmDTO.getStatus() == null ? AnjufangAlarmStatus.UNHANDLE.getCode() : aclinkRecognitionAlarmDTO.getStatus(), AnjufangAlarmStatus.DEALING.getCode())) {
            TextView tv_check_status = (TextView) _$_findCachedViewById(R.id.tv_check_status);
            tv_check_status.setText("处理中");
            ((TextView) _$_findCachedViewById(R.id.tv_check_status)).setTextColor(ContextCompat.getColor(this, R.color.sdk_color_134));
            ((TextView) _$_findCachedViewById(R.id.tv_check_status)).setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    // Without a flow case id there is no workflow to open, so the tap does
                    // nothing.
                    if (aclinkRecognitionAlarmDTO.getFlowCaseId() == null) {
                        return;
                    }
                    // Opens the workflow case of this alarm as its processor
                    Router.open(new Route.Builder(VisitorQRDetailActivity.this).path("zl://workflow/detail").withParam("flowCaseId", aclinkRecognitionAlarmDTO.getFlowCaseId()).withParam("flowUserType", FlowUserType.PROCESSOR.getCode()).withParam("moduleId", CaseInfoViewMapping.YUN_AN_JU.getCode()).build());
                }
            });
            // Returning here stops the unchecked text below from overwriting the in-progress
            // label.
            return;
        }
        TextView tv_check_status = (TextView) _$_findCachedViewById(R.id.tv_check_status);
        // Reached for every status except DEALING, null included.
        tv_check_status.setText("未核查");
    }

    /**
     * Static entry point that forwards to Companion.actionActivity; data should be the alarm
     * serialized as JSON.
     */
    public static final void actionActivity(Context context, String data) {
        Companion.actionActivity(context, data);
    }

    /**
     * Empties viewCache so that later lookups call findViewById again; does nothing if the cache
     * was never created.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Looks a view up once by id and keeps it for later calls
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result from findViewById is stored too, but because of the null check here such
        // an id is looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void actionActivity(Context context, String data) {
            // Builds an explicit intent for this activity and puts data under the same "data" key
            // that onCreate reads.
            Intent intent = new Intent(context, VisitorQRDetailActivity.class);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }
    }
}
