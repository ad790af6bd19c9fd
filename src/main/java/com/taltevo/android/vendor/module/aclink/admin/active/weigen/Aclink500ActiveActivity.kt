/*
 * Collects a door device's serial number, passage, name, location, description, enter/exit type
 * and either a company address or a project space, then activates it through Aclink500ViewModel. A
 * cached owner type picks which ViewStub is inflated, and SNTextCheckUtils watches the fields to
 * move the Next button between states 0 and 1. Pressing Next runs checkSn, then
 * viewModel.checkWeigen. The checkResult observer either submits at once or first asks the user to
 * confirm. submitActivation then calls activeWeigen, and the result observer opens the success
 * screen. Building, floor and chosen ids arrive through EventBus subscribers and wait in fields
 * until submitActivation reads them.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AclinkEnterStatus
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.core.app.ModuleApplication
import com.taltevo.android.modual.address.LocateAddressActivity
import com.taltevo.android.modual.address.model.Address
import com.taltevo.android.modual.address.standard.CommunityHelper
import com.taltevo.android.modual.workbench.WorkbenchHelper
import com.taltevo.android.sdk.widget.CleanableEditText
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.sdk.widget.TopTip
import com.taltevo.android.sdk.widget.expression.SmileyUtils
import com.taltevo.android.sdk.widget.picker.PickerView
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.ValidatorUtil
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkChooseActivity
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.SearchSpaceActivity
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseBuildingEvent
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseEvent
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.util.SNTextCheckUtils
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Pickers and the already-activated dialog are created on first use and reused. chooseId,
 * buildingId and floorNum keep the latest event values and have no other source.
 */
class Aclink500ActiveActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun actionActivity(context: Context) {
            val intent = Intent(context, Aclink500ActiveActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val viewModel by viewModels<Aclink500ViewModel>()
    /**
     * Set only by onChooseEvent and passed unchanged to activeWeigen; stays null if no ChooseEvent
     * arrives.
     */
    private var chooseId: Long? = null
    /**
     * Set together with floorNum by onChooseBuildingEvent; null until such an event arrives.
     */
    private var buildingId: Long? = null
    private var floorNum: Long? = null

    private var passagePicker: PickerView? = null
    private var enterStatusPicker: PickerView? = null
    private var activatedTipsFragment: ActivatedTipsBottomDialogFragment? = null
    private var activatedDialog: AlertDialog? = null

    /**
     * Only "1" and "2" are offered, because checkSn and submitActivation parse the passage text as
     * a Byte.
     */
    private val passageOptions = arrayListOf("1", "2")
    /**
     * The order is none, in, out. submitActivation maps the shown text back to AclinkEnterStatus
     * by comparing it with these same three strings, so the two places must keep the same
     * resources.
     */
    private val enterStatusOptions = arrayListOf(
        ModuleApplication.getContext().getString(R.string.aclink_null),
        ModuleApplication.getContext().getString(R.string.aclink_in),
        ModuleApplication.getContext().getString(R.string.aclink_out)
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressEvent(address: Address?) {
        if (address != null) {
            val tv_location = findViewById<TextView>(R.id.tv_location)
            tv_location.text = address.address
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseBuildingEvent(event: ChooseBuildingEvent?) {
        if (event != null) {
            val buildingName = event.buildingName
            buildingId = event.buildingId
            floorNum = event.floorNum
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseEvent(event: ChooseEvent?) {
        if (event != null) {
            chooseId = event.chooseModel.id
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_500_activity_active)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .init()

        // 直接从本地缓存中取数据
        AclinkValueOwnerType.fromCode(MMKV.mmkvWithID("aclink").decodeInt("ac_owner_type", AclinkValueOwnerType.ENTERPRISE.code.toInt()).toByte())?.let {
            // The owner type comes from the "aclink" MMKV store under "ac_owner_type" and defaults
            // to ENTERPRISE. If fromCode yields null or another type, no stub is inflated and no
            // SNTextCheckUtils is attached.
            when (it) {
                AclinkValueOwnerType.ENTERPRISE -> setupCompanyAddress()
                AclinkValueOwnerType.COMMUNITY -> setupProjectSpace()
                else -> {}
            }
        }

        // Hides a visible soft keyboard before the picker opens, since the picker view is added
        // inside the content layout.
        findViewById<LinearLayout>(R.id.passage_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                if (SmileyUtils.isKeyBoardShow(this@Aclink500ActiveActivity)) {
                    hideSoftInputFromWindow()
                }
                showPassagePicker()
            }
        })

        // Same keyboard handling as the passage row, but for the enter/exit type picker.
        findViewById<LinearLayout>(R.id.enter_status_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                if (SmileyUtils.isKeyBoardShow(this@Aclink500ActiveActivity)) {
                    hideSoftInputFromWindow()
                }
                showEnterStatusPicker()
            }
        })
        val et_sn = findViewById<CleanableEditText>(R.id.et_sn)
        // The first character of the serial decides the passage. "123456789" fixes the passage to
        // "1", removes the arrow and locks the row. "2345" unlocks the row and shows the invalid
        // tip because its length is 4.
        et_sn.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val newText = s.toString().trim()
                if (!Utils.isNullString(newText)) {
                    // A leading "1" forces passage 1 and disables the passage row so the picker
                    // cannot change it.
                    if (newText.startsWith("1")) {
                        findViewById<TextView>(R.id.tv_passage).text = "1"
                        findViewById<TextView>(R.id.tv_passage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        findViewById<LinearLayout>(R.id.passage_container).isEnabled = false
                        findViewById<LinearLayout>(R.id.passage_container).isClickable = false
                        // Fewer than 9 characters shows the invalid-serial tip and hides the
                        // activated link. Nine or more hides the whole tip area, while isSnValid
                        // separately demands exactly 9.
                        if (newText.length < 9) {
                            findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_tips).text = getString(R.string.aclink_500_active_sn_invalid_tips)
                            findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_activated_tips).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.GONE
                        }
                    } else if (newText.startsWith("2")) {
                        findViewById<TextView>(R.id.tv_passage).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(this@Aclink500ActiveActivity, com.taltevo.android.vendor.module.aclink.R.drawable.aclink_navigation_next),
                            null
                        )
                        findViewById<LinearLayout>(R.id.passage_container).isEnabled = true
                        findViewById<LinearLayout>(R.id.passage_container).isClickable = true
                        if (newText.length < 9) {
                            findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_tips).text = getString(R.string.aclink_500_active_sn_invalid_tips)
                            findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_activated_tips).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.GONE
                        }

                    } else {
                        // Any other leading character always shows the invalid tip and leaves the
                        // passage row as it was.
                        findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_tips).text = getString(R.string.aclink_500_active_sn_invalid_tips)
                        findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_activated_tips).visibility = View.GONE
                    }
                } else {
                    // A blank serial hides the tip area entirely.
                    findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.GONE
                }
            }
        })

        // 名称
        ValidatorUtil.lengthFilter(this, findViewById<CleanableEditText>(R.id.et_name), 16, getString(R.string.aclink_500_active_name_invalid_tips))
        // 位置
        findViewById<LinearLayout>(R.id.location_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Opens the address screen titled with the device-address label. tv_location is
                // filled only through onAddressEvent.
                LocateAddressActivity.actionActivity(this@Aclink500ActiveActivity, bundleOf(Pair("displayName", getString(R.string.aclink_device_address))), false)
            }
        })

        // 点击下一步
        findViewById<SubmitMaterialButton>(R.id.btn_next).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Sets state 2 before the check. The warning and cancel paths below put the button
                // back to state 1.
                findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(2)
                checkSn()
            }
        })

        // A non-null DTO means the serial is already activated. The screen then shows the tip with
        // a details link and asks for confirmation. A null DTO hides the tips and submits straight
        // away.
        viewModel.checkResult.observe(this@Aclink500ActiveActivity) { result: DoorAccessDTO? ->
            if (result != null) {
                // 已经激活过
                findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tips).text = getString(R.string.aclink_500_actived_tips)
                findViewById<TextView>(R.id.tv_activated_tips).visibility = View.VISIBLE
                // The listener is replaced on each check, so the details link always shows the
                // latest DTO.
                findViewById<TextView>(R.id.tv_activated_tips).setOnClickListener(object : MildClickListener() {
                    override fun onMildClick(v: View?) {
                        showActivatedTips(result)
                    }
                })
                // The dialog is built only once. Cancel returns Next to state 1, and OK calls
                // submitActivation before dismissing.
                if (activatedDialog == null) {
                    activatedDialog = AlertDialog.Builder(this@Aclink500ActiveActivity)
                        .setMessage(R.string.aclink_500_actived_dialog_tips)
                        .setNegativeButton(R.string.aclink_cancel) { dialog, _ ->
                            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                            dialog.dismiss()
                        }.setPositiveButton(R.string.aclink_ok) { dialog, _ ->
                            submitActivation()
                            dialog.dismiss()
                        }.create()
                }

                activatedDialog?.show()
            } else {
                findViewById<LinearLayout>(R.id.activated_tips_container).visibility = View.GONE
                submitActivation()
            }
        }

        // Only failures are handled here. An HttpException of any status code, -3, -1 or other,
        // shows its message and returns Next to state 1. Any other failure is only logged.
        viewModel.checkResponse.observe(this) {
            it.onFailure {
                Timber.i("%s, %s", it.message, it.cause?.message)
                if (it is HttpException) {
                    when (it.statusCode) {
                        -3,
                        -1 -> {
                            showWarningTopTip(it.message)
                            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                        }
                        else -> {
                            showWarningTopTip(it.message)
                            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                        }
                    }
                }
            }
        }

        // On true, the success screen opens with the SN, passage and name read from the form, and
        // this screen finishes. Any other value shows the relate-error tip.
        viewModel.result.observe(this@Aclink500ActiveActivity) {
            if (it == true) {
                val sn = findViewById<CleanableEditText>(R.id.et_sn).text.toString().trim()
                // The passage text and serial are parsed again, as a Byte and an Int, for the
                // success screen.
                val passage = findViewById<TextView>(R.id.tv_passage).text.toString().toByte()
                val name = findViewById<CleanableEditText>(R.id.et_name).text.toString().trim()
                Aclink500ActiveSuccessActivity.actionActivity(this@Aclink500ActiveActivity, sn.toInt(), passage, name)
                finish()
            } else {
                showWarningTopTip(R.string.aclink_active_error_relate)
            }
        }

        // A success here returns Next to state 1. HttpException failures are handled as in
        // checkResponse.
        viewModel.resp.observe(this@Aclink500ActiveActivity) {
            it.onFailure {
                Timber.i("%s, %s", it.message, it.cause?.message)
                if (it is HttpException) {
                    when (it.statusCode) {
                        -3,
                        -1 -> {
                            showWarningTopTip(it.message)
                            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                        }
                        else -> {
                            showWarningTopTip(it.message)
                            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                        }
                    }
                }
            }.onSuccess {
                findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
            }
        }
    }

    /**
     * The stub must be inflated before looking up tv_relative_project, project_space_container and
     * tv_project_space, since those views only exist after inflation.
     */
    private fun setupProjectSpace() {
        val stub_project = findViewById<ViewStub>(R.id.stub_project)
        stub_project.inflate()
        findViewById<TextView>(R.id.tv_relative_project).setText(CommunityHelper.getCommunityName())
        findViewById<LinearLayout>(R.id.project_space_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                val intent = Intent(this@Aclink500ActiveActivity, SearchSpaceActivity::class.java)
                intent.putExtra("communityId", CommunityHelper.getCommunityId())
                // Request code 22 routes the result to the building/floor branch of
                // onActivityResult.
                startActivityForResult(intent, 22)
                overridePendingTransition(R.anim.aclink_activity_bottom_enter, R.anim.aclink_activity_open_exit)
            }
        })

        // Watches the serial, name and project-space text. Next gets state 1 only when
        // SNTextCheckUtils reports complete and isSnValid passes, and state 0 otherwise.
        val checkUtils = SNTextCheckUtils(
            findViewById<CleanableEditText>(R.id.et_sn),
            findViewById<CleanableEditText>(R.id.et_name),
            findViewById<TextView>(R.id.tv_project_space)
        )
        checkUtils.setOnCompleteListener(object : SNTextCheckUtils.OnCompleteListener {
            override fun isComplete(isComplete: Boolean) {
                if (isComplete && isSnValid()) {
                    findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                } else {
                    findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(0)
                }
            }
        })
    }

    /**
     * The enterprise version of setupProjectSpace: it inflates stub_company first, then wires the
     * company-address picker and the same completion check.
     */
    private fun setupCompanyAddress() {
        val stub_company = findViewById<ViewStub>(R.id.stub_company)
        stub_company.inflate()
        findViewById<TextView>(R.id.tv_relative_company).setText(WorkbenchHelper.getCompanyName())
        findViewById<LinearLayout>(R.id.company_address_container).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Builds the chooser for the enterprise owner type with the workbench org id and
                // 1, then waits for request code 21.
                val intent = AclinkChooseActivity.actionActivityForRequest(
                    this@Aclink500ActiveActivity,
                    AclinkValueOwnerType.ENTERPRISE.code,
                    WorkbenchHelper.getOrgId(),
                    1
                )
                startActivityForResult(intent, 21)
            }
        })
        // Watches tv_company_address instead of the project-space text, so the address must be
        // chosen before Next reaches state 1.
        val checkUtils = SNTextCheckUtils(
            findViewById<CleanableEditText>(R.id.et_sn),
            findViewById<CleanableEditText>(R.id.et_name),
            findViewById<TextView>(R.id.tv_company_address)
        )

        checkUtils.setOnCompleteListener(object : SNTextCheckUtils.OnCompleteListener {
            override fun isComplete(isComplete: Boolean) {
                if (isComplete && isSnValid()) {
                    findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
                } else {
                    findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(0)
                }
            }
        })
    }

    /**
     * Acts only on RESULT_OK with data. Request 21 writes the returned name. Request 22 joins
     * building and floor with a space: "Tower A" and "5" give "Tower A 5", and a missing floor
     * gives "Tower A ".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                21 -> {
                    findViewById<TextView>(R.id.tv_company_address).text = data.getStringExtra("name") ?: ""
                }
                22 -> {
                    val buildingName = data.getStringExtra("buildingName") ?: ""
                    val floorName = data.getStringExtra("floorName") ?: ""
                    findViewById<TextView>(R.id.tv_project_space).text = buildingName.plus(" ").plus(floorName)
                }
            }
        }
    }

    /**
     * The serial must be exactly 9 characters after trimming and start with 1 or 2. "123456789"
     * passes, while "12345678" and "323456789" fail. Digits are not checked here; checkSn's
     * toIntOrNull catches non-numbers, and 9 digits always fit in an Int.
     */
    private fun isSnValid(): Boolean {
        val sn = findViewById<CleanableEditText>(R.id.et_sn).text.toString().trim()
        return sn.length == 9 && (sn.startsWith("1") || sn.startsWith("2"))
    }

    private fun showPassagePicker() {
        // The picker view is added to the content root only once. The data list and listener are
        // reset on every call, so the picker always shows passageOptions.
        if (passagePicker == null) {
            passagePicker = PickerView(this)
            val view = passagePicker?.view
            val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            content.addView(view)
            passagePicker?.setCancelButtonVisibility(true)
            passagePicker?.setPositiveTextColor(ContextCompat.getColor(this, R.color.sdk_color_099))
        }
        passagePicker?.setDataList(passageOptions)
        passagePicker?.setOnPositiveClickListener(object : PickerView.OnPositiveClickListener {
            override fun onClick(position: Int) {
                // Writes the picked item to tv_passage, using "" if getItem returns null.
                passagePicker?.getItem(position).run {
                    findViewById<TextView>(R.id.tv_passage).text = this ?: ""
                }
            }
        })

        passagePicker?.show()
    }

    private fun showEnterStatusPicker() {
        // Same lazy creation as the passage picker, but this one writes to tv_enter_status.
        if (enterStatusPicker == null) {
            enterStatusPicker = PickerView(this)
            val view = enterStatusPicker?.view
            val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            content.addView(view)
            enterStatusPicker?.setCancelButtonVisibility(true)
            enterStatusPicker?.setPositiveTextColor(ContextCompat.getColor(this, R.color.sdk_color_099))
        }
        enterStatusPicker?.setDataList(enterStatusOptions)
        enterStatusPicker?.setOnPositiveClickListener(object : PickerView.OnPositiveClickListener {
            override fun onClick(position: Int) {
                // The chosen display text is later matched against string resources in
                // submitActivation, not stored as a code.
                enterStatusPicker?.getItem(position).run {
                    findViewById<TextView>(R.id.tv_enter_status).text = this ?: ""
                }
            }
        })

        enterStatusPicker?.show()
    }

    /**
     * Parses the trimmed serial as an Int and the passage text as a Byte. Empty or non-numeric
     * text fails either step, shows the matching hint and restores Next to state 1, since the
     * click had set it to 2.
     */
    private fun checkSn() {
        val text = findViewById<CleanableEditText>(R.id.et_sn).text.toString().trim()
        val sn = text.toIntOrNull()
        if (sn == null) {
            showWarningTopTip(R.string.aclink_500_active_sn_hint)
            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
            return
        }

        val channel = findViewById<TextView>(R.id.tv_passage).text.toString().toByteOrNull()
        if (channel == null) {
            showWarningTopTip(R.string.aclink_500_active_channel_hint)
            findViewById<SubmitMaterialButton>(R.id.btn_next).updateState(1)
            return
        }
        // Only a serial and passage that parsed reach the view model. The outcome arrives through
        // checkResult or checkResponse.
        viewModel.checkWeigen(sn, channel)
    }

    /**
     * Reads the form again when it is submitted, not when it was checked. It runs from the
     * checkResult observer either directly or from the dialog's OK button.
     */
    private fun submitActivation() {
        val et_sn = findViewById<CleanableEditText>(R.id.et_sn)
        val sn = et_sn.text.toString().trim()

        val tv_passage = findViewById<TextView>(R.id.tv_passage)
        val passage = tv_passage.text.toString().toByte()

        val et_name = findViewById<CleanableEditText>(R.id.et_name)
        val name = et_name.text.toString().trim()

        var location: String = ""
        val tv_location = findViewById<TextView>(R.id.tv_location)
        // A blank location or description is sent as "" rather than skipped.
        if (!Utils.isNullString(tv_location.text.toString())) {
            location = tv_location.text.toString()
        }

        var desc = ""
        val et_desc = findViewById<CleanableEditText>(R.id.et_desc)
        if (!Utils.isNullString(et_desc.text.toString().trim())) {
            desc = et_desc.text.toString().trim()
        }

        // 进出类型
        var enterStatus: Byte? = null
        val tv_enter_status = findViewById<TextView>(R.id.tv_enter_status)
        val enterStatusStr = tv_enter_status.text.toString().trim()
        if (enterStatusStr != getString(R.string.aclink_null)) {
            if (enterStatusStr == getString(R.string.aclink_in)) {
                enterStatus = AclinkEnterStatus.IN.code
            } else if (enterStatusStr == getString(R.string.aclink_out)) {
                enterStatus = AclinkEnterStatus.OUT.code
            }
        }

        // The serial goes to activeWeigen as the trimmed string, not the parsed Int. buildingId
        // and chooseId may be null.
        viewModel.activeWeigen(
            sn,
            name,
            desc,
            location,
            buildingId,
            if (!Utils.isNullString(floorNum.toString())) floorNum.toString() else "",
            chooseId,
            passage,
            enterStatus
        )
    }

    private fun showActivatedTips(doorAccessDTO: DoorAccessDTO) {
        // The DTO is passed to the bottom sheet as Gson JSON. Each tap creates a new fragment
        // shown under the "activated_tips" tag.
        val json = GsonHelper.toJson(doorAccessDTO)
        activatedTipsFragment = ActivatedTipsBottomDialogFragment.newInstance(json)
        activatedTipsFragment?.show(supportFragmentManager, "activated_tips")
    }

    /**
     * Drops the fragment reference and dismisses any TopTip still showing, after the base class
     * has handled destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        activatedTipsFragment = null
        TopTip.dismiss()
    }
}
