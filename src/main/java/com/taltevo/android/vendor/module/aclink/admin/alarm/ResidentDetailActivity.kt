package com.taltevo.android.vendor.module.aclink.admin.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.tools.GsonHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 住户预警详情: one resident alarm record (AclinkRecognitionAlarmDTO as JSON under "data"): who,
 * when, its level and status.
 */
class ResidentDetailActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_warning_resident_detail_activity)
        val dto = GsonHelper.fromJson(intent.getStringExtra("data") ?: "", AclinkRecognitionAlarmDTO::class.java)
            ?: return
        findViewById<TextView>(R.id.tv_name).text = dto.person?.name ?: ""
        findViewById<TextView>(R.id.tv_phone).text = dto.person?.phone ?: ""
        findViewById<TextView>(R.id.tv_time).text =
            dto.createTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(it) } ?: ""
        // The same words as the list row (ResidentAdapter): a null or unknown level reads as low risk,
        // a null status as not yet checked.
        findViewById<TextView>(R.id.tv_level).text = when (dto.level) {
            AlarmLevel.MIDDLE.code -> "中风险"
            AlarmLevel.HIGH.code -> "高风险"
            else -> "低风险"
        }
        findViewById<TextView>(R.id.tv_status).text =
            if ((dto.status ?: AnjufangAlarmStatus.UNHANDLE.code) == AnjufangAlarmStatus.DEALING.code) "处理中" else "未核查"
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, json: String) {
            val intent = Intent(context, ResidentDetailActivity::class.java)
            intent.putExtra("data", json)
            context.startActivity(intent)
        }
    }
}
