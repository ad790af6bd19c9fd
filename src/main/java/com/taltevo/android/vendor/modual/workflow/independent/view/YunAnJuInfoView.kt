/*
 * Shows the detail of a flow case whose "data" entity holds a JSON record, by wrapping a
 * DefaultCaseInfoView and adding a resident panel and a visitor panel beneath it. getView inflates
 * this layout once, puts the wrapped view inside it and stores both panels. bindData calls getView
 * before anything else, so the panels exist before either show method reads them. bindData then
 * binds the wrapped view, hides its content section, parses the record into YunAnJu and shows
 * exactly one panel according to the person type. onDestroy is passed on to the wrapped view.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType
import com.taltevo.aclink.rest.aclink.anjufang.KuangShiPersonType
import com.taltevo.android.R
import com.taltevo.android.developer.ELog
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.TintUtils
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent
import com.taltevo.android.vendor.module.aclink.main.setting.OpenDoorRecordActivity
import com.taltevo.android.vendor.module.aclink.admin.alarm.CaptureRecordActivity as SnapshotActivity
import com.taltevo.android.vendor.modual.workflow.yunanju.YunAnJu
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.flow.FlowCaseBriefDTO
import com.taltevo.rest.flow.FlowCaseDetailDTOV2
import com.taltevo.rest.flow.FlowCaseEntity
import com.taltevo.rest.generalformv2.GeneralFormValueDTO
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 云案居对接案件详情
 */
class YunAnJuInfoView(context: Context, bundle: Bundle) : BaseCaseInfoView(context, bundle) {
    /**
     * Owned by this view: it is bound with the same data, its view is embedded in getView, and it
     * is destroyed with this one.
     */
    private val defaultCaseInfoView = DefaultCaseInfoView(context, bundle)
    /**
     * Both panels are assigned only when getView inflates the layout, so the show methods depend
     * on bindData having called getView first.
     */
    private lateinit var residentView: LinearLayout
    private lateinit var visitorView: LinearLayout

    override fun bindData(data: Any?, generalFormValueDTO: GeneralFormValueDTO?) {
        // Inflates before the null check, so the layout and panels exist even when data is null.
        if (mContainer == null) {
            getView()
        }
        if (data == null) {
            return
        }
        // Binds the wrapped view first so its shared parts are filled, then hides its content
        // section, which the panels replace.
        defaultCaseInfoView.bindData(data, generalFormValueDTO)
        //默认隐藏原先的内容
        val contentContainer = defaultCaseInfoView.getView().findViewById<LinearLayout>(R.id.content_container)
        contentContainer.visibility = View.GONE

        // Both DTO types yield their entities after posting a status event built from id and
        // status; the !! operator throws if either one is null. Any other data type gives an empty
        // list, which ends binding at the next check.
        val fv: List<FlowCaseEntity>? = when (data) {
            is FlowCaseBriefDTO -> {
                val briefDTO = data
                val refId: Long = briefDTO.referId
                val namespaceId: Int = briefDTO.namespaceId
                val moduleId: Long = briefDTO.ownerId
                val moduleType = briefDTO.ownerType
                val fields: List<FlowCaseEntity> = briefDTO.entities
                EventBus.getDefault().post(FlowCaseStatusUpdatedEvent(briefDTO.id!!, briefDTO.status!!))
                fields
            }
            is FlowCaseDetailDTOV2 -> {
                val briefDTO = data
                val refId: Long = briefDTO.referId
                val namespaceId: Int = briefDTO.namespaceId
                val moduleId: Long = briefDTO.ownerId
                val moduleType = briefDTO.ownerType
                val fields: List<FlowCaseEntity> = briefDTO.entities
                EventBus.getDefault().post(FlowCaseStatusUpdatedEvent(briefDTO.id!!, briefDTO.status!!))
                fields
            }
            else -> {
                emptyList()
            }
        }
        // With no entities, nothing more is shown: the default content stays hidden and the panels
        // keep whatever visibility they had before.
        if (fv.isNullOrEmpty()) {
            return
        }
        // Takes the first entity whose key is exactly "data"; a null key is compared as "", so it
        // never matches. If no entity matches, field and the JSON are null.
        val field = fv.firstOrNull {
            val fieldName: String = it.key ?: ""
            fieldName == "data"
        }
        val gson = field?.value
        val yunAnJu = GsonHelper.fromJson(gson, YunAnJu::class.java)
        // A panel is filled only when parsing returns an object, so with a missing or unparsable
        // record both panels keep their previous state.
        if (yunAnJu != null) {
            ELog.d("vvv", yunAnJu.toString())
            // A missing person type counts as CUSTOM and gets the resident panel; any other code
            // gets the visitor panel.
            val personType = yunAnJu.personType ?: KuangShiPersonType.CUSTOM.code
            if (personType == KuangShiPersonType.CUSTOM.code) {
                showResidentInfo(yunAnJu)
            } else {
                showVisitorInfo(yunAnJu)
            }
        }
    }

    //住客
    private fun showResidentInfo(data: YunAnJu) {
        // Each show method sets both panel visibilities, so binding again with another person type
        // switches panels cleanly.
        residentView.visibility = View.VISIBLE
        visitorView.visibility = View.GONE
        val nameTx = getView().findViewById<TextView>(R.id.tv_name)
        nameTx.text = data.name ?: ""
        val levelTx = getView().findViewById<TextView>(R.id.tv_level)
        // A missing level is treated as LOW. Any result that is neither MIDDLE nor HIGH, including
        // null, falls into the low-risk branch.
        val level = AlarmLevel.fromCode(data.level ?: AlarmLevel.LOW.code)
        when(level) {
            AlarmLevel.MIDDLE -> {
                levelTx.text = "中风险"
                // The medium colour comes from a hex literal, while the other two levels use
                // colour resources.
                levelTx.setTextColor(Color.parseColor("#F5A623"))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_medium_bg)
            }
            AlarmLevel.HIGH -> {
                levelTx.text = "高风险"
                levelTx.setTextColor(ContextCompat.getColor(mContext, R.color.sdk_color_red))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_high_bg)
            }
            else -> {
                levelTx.text = "低风险"
                levelTx.setTextColor(ContextCompat.getColor(mContext, R.color.sdk_color_106))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_low_bg)
            }
        }
        val alarmTimeTx = getView().findViewById<TextView>(R.id.tv_early_warning_time)
        alarmTimeTx.text = data.alarmTime ?: ""
        val recordTimeTx = getView().findViewById<TextView>(R.id.tv_recent_travel_time)
        recordTimeTx.text = data.recordTime ?: ""
        val ruleTx = getView().findViewById<TextView>(R.id.tv_level_rule)
        // levelRule is written in as a day count; for example 7 gives a sentence saying the
        // resident had no open-door or capture record in the 7 days before the warning. The line
        // is hidden when the value is null.
        if (data.levelRule != null) {
            ruleTx.text = "该住户在预警前${data.levelRule}天内均未产生开门记录或监控抓拍记录"
            ruleTx.visibility = View.VISIBLE
        } else {
            ruleTx.visibility = View.GONE
        }
        val typeTx = getView().findViewById<TextView>(R.id.tv_person_type)
        typeTx.text = "住户"
        //填写手机号
        val phoneLayout = getView().findViewById<LinearLayout>(R.id.phone_container)
        val phoneTx = getView().findViewById<TextView>(R.id.tv_phone)
        val phone = data.phone
        // Both null and empty phone values hide the whole phone row, not only its text.
        if (phone.isNullOrEmpty()) {
            phoneLayout.visibility = View.GONE
        } else {
            phoneTx.text = phone
            phoneLayout.visibility = View.VISIBLE
        }
        val deviceTx = getView().findViewById<TextView>(R.id.tv_device_name)
        deviceTx.text = data.deviceName ?: ""
        val idTypeTx = getView().findViewById<TextView>(R.id.tv_id_type)
        // A missing record type counts as QR, and every non-QR type is labelled as a camera
        // capture.
        val idType = AnjufangRecordType.fromCode(data.recordType ?: AnjufangRecordType.QR.code)
        if (idType == AnjufangRecordType.QR) {
            idTypeTx.text = "扫码开门"
        } else {
            idTypeTx.text = "摄像头抓拍"
        }
    }

    //访客
    private fun showVisitorInfo(data: YunAnJu) {
        residentView.visibility = View.GONE
        visitorView.visibility = View.VISIBLE
        // The visitor panel uses its own view ids but applies the same level-to-style mapping as
        // the resident panel.
        val levelTx = getView().findViewById<TextView>(R.id.tv_visitor_level)
        val level = AlarmLevel.fromCode(data.level ?: AlarmLevel.LOW.code)
        when (level) {
            AlarmLevel.MIDDLE -> {
                levelTx.text = "中风险"
                levelTx.setTextColor(Color.parseColor("#F5A623"))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_medium_bg)
            }
            AlarmLevel.HIGH -> {
                levelTx.text = "高风险"
                levelTx.setTextColor(ContextCompat.getColor(mContext, R.color.sdk_color_red))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_high_bg)
            }
            else -> {
                levelTx.text = "低风险"
                levelTx.setTextColor(ContextCompat.getColor(mContext, R.color.sdk_color_106))
                levelTx.background = ContextCompat.getDrawable(mContext, R.drawable.aclink_admin_warning_status_low_bg)
            }
        }

        val trName = getView().findViewById<TableRow>(R.id.tr_visitor_name)
        val nameTx = getView().findViewById<TextView>(R.id.tv_visitor_name)
        val trPhone = getView().findViewById<TableRow>(R.id.tr_visitor_phone)
        val phoneTx = getView().findViewById<TextView>(R.id.tv_visitor_phone)

        val trFaceId = getView().findViewById<TableRow>(R.id.tr_visitor_face_id)
        val faceIdTx = getView().findViewById<TextView>(R.id.tv_visitor_face_id)
        val typeTx = getView().findViewById<TextView>(R.id.tv_visitor_id_type)
        val previewImg = getView().findViewById<ImageView>(R.id.iv_visitor_photo)

        val recordTx = getView().findViewById<TextView>(R.id.tv_visitor_record)
        // The tinted next arrow is placed as the end drawable of the record link, and it is set
        // the same way for both record types.
        val arrowIcon = TintUtils.tintDrawableRes(recordTx.context,R.drawable.ic_navigation_next, R.color.sdk_color_134)
        recordTx.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null)

        val idType = AnjufangRecordType.fromCode(data.recordType ?: AnjufangRecordType.QR.code)
        // Each branch sets the visibility of every row and of the photo, because the same views
        // are reused when data is bound again.
        if (idType == AnjufangRecordType.QR) {
            typeTx.text = "扫码开门"
            //姓名
            nameTx.text = data.name ?: ""
            //手机号
            val phone = data.phone
            if (phone.isNullOrEmpty()) {
                trPhone.visibility = View.GONE
            } else {
                phoneTx.text = phone
                trPhone.visibility = View.VISIBLE
            }
            trFaceId.visibility = View.GONE
            trName.visibility = View.VISIBLE
            previewImg.visibility = View.GONE
            recordTx.text = "查看开门记录"
            // Opens the open-door record screen with only a context, so the screen is not tied to
            // this case's record.
            recordTx.setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    //查看开门记录
                    OpenDoorRecordActivity.actionActivity(mContext)
                }
            })
        } else {//开合抓拍
            // The photo id is turned into text and shown as empty when it is null.
            faceIdTx.text = data.photoId?.toString() ?: ""
            trFaceId.visibility = View.VISIBLE
            typeTx.text = "摄像头抓拍"
            trName.visibility = View.GONE
            trPhone.visibility = View.GONE
            previewImg.visibility = View.VISIBLE

            // default_bg shows while loading and on failure. RESOURCE caching stores the decoded,
            // transformed image, and RGB_565 uses 2 bytes per pixel instead of 4.
            Glide.with(previewImg)
                    .load(data.imgUrl ?: "")
                    .apply(RequestOptions()
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .format(DecodeFormat.PREFER_RGB_565)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(previewImg)
            previewImg.setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    // Opens a zoomable viewer that animates from the thumbnail and offers a save
                    // button; ImageLoader supplies both the displayed image and the file to save.
                    XPopup.Builder(mContext)
                            .asImageViewer(previewImg, data.imgUrl ?: "", ImageLoader())
                            .isShowSaveButton(true)
                            .show()
                }
            })
            recordTx.text = "点击查看抓拍记录"
            recordTx.setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    // The capture record screen is opened with this record's id.
                    SnapshotActivity.actionActivity(mContext, data.id)
                }
            })
        }
    }

    override fun getView(): View {
        if (mContainer == null) {
            // The layout is inflated without a parent; the caller attaches the returned view.
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.view_work_flow_yun_an_ju_info, null) as ViewGroup
            val contentContainer = mContainer.findViewById<ViewGroup>(R.id.default_case_view_container)
            // Runs only inside the null guard, so the wrapped view is added to a parent once.
            contentContainer.addView(defaultCaseInfoView.getView())
            val container = defaultCaseInfoView.mContainer.findViewById<View>(R.id.content_container)
            // Only the bottom padding of the wrapped content section is set to zero; the other
            // sides keep their values.
            container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, 0)

            // Both panels are found once here and kept for the show methods.
            residentView = mContainer.findViewById(R.id.stub_resident)
            visitorView = mContainer.findViewById(R.id.stub_visitor)
        }
        return mContainer
    }

    override fun onDestroy() {
        // Forwards destruction so the wrapped view's cleanup also runs.
        super.onDestroy()
        defaultCaseInfoView.onDestroy()
    }

    //------图片预览加载-----------
    class ImageLoader: XPopupImageLoader {
        override fun getImageFile(context: Context, uri: Any): File? {
            return try {
                // submit().get() blocks the calling thread until Glide has downloaded or cached
                // the file; any exception is printed and gives null.
                Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
            // SIZE_ORIGINAL loads the image at full resolution so the viewer can zoom without
            // upscaling a smaller bitmap; uikit_default_icon shows while it loads.
            Glide.with(imageView)
                    .load(uri)
                    .apply(RequestOptions().placeholder(R.drawable.uikit_default_icon).override(Target.SIZE_ORIGINAL))
                    .into(imageView)
        }
    }
}
