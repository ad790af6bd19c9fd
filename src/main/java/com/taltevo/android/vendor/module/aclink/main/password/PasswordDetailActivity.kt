/*
 * Shows the door access password for one authorization passed in as JSON, and lets the user reveal
 * it, refresh or update it, open its authorization details, or start granting temporary access.
 * onCreate parses the DoorAuthDTO, gives it and its id to PasswordDetailViewModel, then reacts to
 * that model's LiveData: key info copies fresh code fields into the DTO, isTempAuth picks the
 * temporary or permanent layout, and newCode redraws the digits. Revealing a permanent code or
 * updating it first needs a verification code checked through VerifyCodeInputNumberDialog and
 * VerifyCodeViewModel, with a 60-second resend countdown. The "verified" and "show_password" flags
 * in the "aclink" MMKV store decide whether digits or asterisks are drawn, and updatePending
 * decides whether a successful check reveals the code or opens UpdatePasswordActivity.
 */
package com.taltevo.android.vendor.module.aclink.main.password

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateViewModelFactory

import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.DoorAuthDTO
import com.taltevo.aclink.rest.aclink.DoorAuthType
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse
import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.oa.salary.utils.SpanUtils
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.TopTip
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeInfoActivity
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeTempActivity
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraCustomFieldModel
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnBackListener
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnConfirmListener
import com.taltevo.android.vendor.module.aclink.main.password.dialog.VerifyCodeInputNumberDialog
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.PasswordDetailViewModel
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.VerifyCodeViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.common.TrueOrFalseFlag
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.aclink_activity_password_detail.*

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class PasswordDetailActivity : BaseFragmentActivity(), UiProgress.Callback {

    /**
     * Created in initUiProgress before any early return in onCreate, so the empty-data paths can
     * already call it.
     */
    private lateinit var uiProgress: UiProgress
    private val verifyCodeViewModel: VerifyCodeViewModel by viewModels()
    /**
     * SavedStateViewModelFactory lets the model receive a SavedStateHandle; the activity itself is
     * passed as the saved-state owner.
     */
    private val viewModel: PasswordDetailViewModel by viewModels {
        SavedStateViewModelFactory(application, this)
    }
    /**
     * Assigned only in showVerifyCodeDialog, and each call replaces it; the countdown timer, the
     * check-result observer and redirectToMainIfNeeded all touch it, so they must only run after
     * that dialog has been shown once.
     */
    private lateinit var dialog: VerifyCodeInputNumberDialog
    /**
     * Formats the validity range; a start at 9:05 on 4 March is shown as "03-04 09:05", in the
     * device's time zone.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.US)
    /**
     * Persistent key-value store holding the "show_password" and "verified" flags; the
     * check-result observer opens the same id again and writes to the same store.
     */
    private val aclinkStore = MMKV.mmkvWithID("aclink")
    private lateinit var doorAuthDTO: DoorAuthDTO
    /**
     * Set by showSyncState; updateOriginalPasswordVisibility offers the old code only once this is
     * true.
     */
    private var isSync = false
    /**
     * True while the verification dialog was opened from the update button, so a successful check
     * opens the update screen instead of revealing the code.
     */
    private var updatePending = false

    /**
     * Indexed by the launch position modulo 4, paired entry by entry with gradientColors.
     */
    private val backgroundResIds = listOf(
        R.drawable.aclink_bg_bluetooth_item_blue_flat_with_shadow,
        R.drawable.aclink_bg_bluetooth_item_green_flat_with_shadow,
        R.drawable.aclink_bg_bluetooth_item_purple_flat_with_shadow,
        R.drawable.aclink_bg_bluetooth_item_orange_flat_with_shadow
    )

    private val gradientColors = listOf(
        R.color.aclink_bluetooth_gradient_blue_start_color,
        R.color.aclink_bluetooth_gradient_green_start_color,
        R.color.aclink_bluetooth_gradient_purple_start_color,
        R.color.aclink_bluetooth_gradient_orange_start_color
    )

    /**
     * Masked phone number from the last showVerifyCodeDialog call; stays empty if no usable phone
     * was found, and is reused by the unreceived-code dialog.
     */
    private var secretPhone: String = ""

    /**
     * Loaded from CacheAccessControl in onCreate; while false, the temp-auth button shows the
     * warning dialog first.
     */
    private var isTempAuthTipShow: Boolean = false
    /**
     * Becomes true once the user taps the reveal button while verified, which switches
     * shouldShowPassword to the verification check alone.
     */
    private var isShow: Boolean = false

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, position: Int, data: String) {
            val intent = Intent(context, PasswordDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    /**
     * Redraws the code as one TextView per character, either the real digit or an asterisk; a null
     * or blank code leaves the current digits in place.
     */
    private fun renderPassword(newCode: String?) {
        if (!newCode.isNullOrBlank()) {
            val container = findViewById<LinearLayout>(R.id.password_container)
            // Clearing first keeps repeated calls, from newCode updates and from verification,
            // from appending a second copy.
            container.removeAllViews()
            val inflater = LayoutInflater.from(this)
            // The visibility choice and container margins are re-applied for every character; for
            // a 6-digit code they run six times with the same result.
            for (char in newCode) {
                val textView =
                    inflater.inflate(R.layout.aclink_layout_password_text, null) as TextView
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(this, 56f)
                )
                layoutParams.gravity = Gravity.CENTER
                // Only logged here; the same temporary test is repeated inside shouldShowPassword.
                val isTemp =
                    doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code
                Timber.i(isTemp.toString())
                Timber.i(aclinkStore.decodeBool("show_password", false).toString())
                // Visible digits use 10.5dp side margins and a 75dp top margin, masked ones 12dp
                // and 60dp, so switching states also shifts the row.
                if (shouldShowPassword()) {
                    textView.text = char.toString()
                    btn_show_password.updateState(1)
                    btn_show_password.visibility = View.GONE
                    layoutParams.rightMargin = DensityUtils.dp2px(this, 10.5f)
                    layoutParams.leftMargin = DensityUtils.dp2px(this, 10.5f)
                    val params = password_container.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(
                        0,
                        DensityUtils.dp2px(this, 75f),
                        0,
                        DensityUtils.dp2px(this, 15.5f)
                    )
                    // Only permanent authorizations write the flag, so the choice to show is
                    // remembered for the next time a permanent code is drawn; temporary ones are
                    // always shown anyway.
                    if (doorAuthDTO.authType != null && doorAuthDTO.authType == DoorAuthType.FOREVER.code) {
                        aclinkStore.encode("show_password", true)
                    }
                } else {
                    // Masked digits use a translucent black so they look dimmer than revealed
                    // ones.
                    textView.text = "*"
                    textView.setTextColor(Color.parseColor("#6E000000"))
                    btn_show_password.updateState(1)
                    btn_show_password.visibility = View.VISIBLE
                    layoutParams.rightMargin = DensityUtils.dp2px(this, 12f)
                    layoutParams.leftMargin = DensityUtils.dp2px(this, 12f)
                    val params = password_container.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(
                        0,
                        DensityUtils.dp2px(this, 60f),
                        0,
                        DensityUtils.dp2px(this, 12f)
                    )
                    // Writing false here means a permanent code drawn masked stays masked on later
                    // draws until verification sets the flag again.
                    if (doorAuthDTO.authType != null && doorAuthDTO.authType == DoorAuthType.FOREVER.code) {
                        aclinkStore.encode("show_password", false)
                    }
                }

                container.addView(textView, layoutParams)
            }
        }
    }

    /**
     * Closes the verification dialog after a successful check; it only dismisses and does not
     * navigate.
     */
    private fun redirectToMainIfNeeded() {
        dialog.dismiss()
    }

    /**
     * Sets up the permanent-authorization layout: hides the validity, refresh and temp-auth label
     * views and shows the temp-auth and update-code buttons.
     */
    private fun clearFixedOrientation() {
        tv_temp_auth.visibility = View.GONE
        divider.visibility = View.GONE
        time_container.visibility = View.GONE
        refresh_container.visibility = View.GONE
        button_container.visibility = View.VISIBLE
        tv_temp_auth_to.visibility = View.VISIBLE
        // MildClickListener is used for every button here, routing taps to onMildClick.
        tv_temp_auth_to.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                navigateToTempAuth()
            }

        })


        tv_update_code.visibility = View.VISIBLE
    }

    /**
     * Sets up the temporary-authorization layout: shows the validity range and a refresh icon, and
     * hides the buttons used only for permanent keys.
     */
    private fun setupActionBar() {
        tv_temp_auth.visibility = View.VISIBLE
        divider.visibility = View.VISIBLE
        time_container.visibility = View.VISIBLE
        // The range is written only when both ends are known; otherwise tv_time keeps its previous
        // text.
        if (doorAuthDTO.validFromMs != null && doorAuthDTO.validEndMs != null) {
            tv_time.text = getString(
                R.string.aclink_expiry_date,
                dateFormat.format(doorAuthDTO.validFromMs),
                dateFormat.format(doorAuthDTO.validEndMs)
            )
        }
        tv_left_num.visibility = View.GONE



        button_container.visibility = View.GONE
        refresh_container.visibility = View.VISIBLE
        // The refresh call's result arrives through the model's LiveData, not here.
        refresh_container.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // rotationBy adds to the current angle, so each tap turns the icon two
                // full turns from where it stopped, over 800ms.
                iv_refresh.animate().rotationBy(720f).setDuration(800).setInterpolator(
                    LinearInterpolator()
                ).start()

                showTopTip(R.string.aclink_update_request_initiated)

                // Falls back to id 0 when no id has been set yet.
                viewModel.refresh(true, viewModel.authId.value ?: 0L)
            }

        })

        tv_temp_auth_to.visibility = View.GONE
        tv_update_code.visibility = View.GONE
    }

    // Temporary authorizations always show the code; permanent ones follow the stored choice
    private fun shouldShowPassword(): Boolean {
        // Both log lines only trace the two inputs to the decision below.
        Timber.i("eee ${doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code}")
        Timber.i("fff ${aclinkStore.decodeBool("show_password", false)}")
        // && binds tighter than ||, so the else branch reads (temporary authorization) or (stored
        // show flag); once isShow is set, a permanent code needs the "verified" flag instead.
        return if (isShow) isPasswordVerified()
        else doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code || aclinkStore.decodeBool(
            "show_password",
            false
        )
    }

    /**
     * Temporary authorizations count as verified without any check; for permanent ones the
     * "verified" flag is set when a verification code check succeeds.
     */
    private fun isPasswordVerified(): Boolean {
        return doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code || aclinkStore.decodeBool(
            "verified",
            false
        )
    }

    /**
     * Shows the warning dialog on first use; its confirm button sets the flag and calls back here,
     * so the second pass opens AuthorizeTempActivity.
     */
    private fun navigateToTempAuth() {
        if (!isTempAuthTipShow) {
            showAlertDialog(this)
        } else {
            // Does nothing until the model has key info, since the limits and custom fields come
            // from it.
            viewModel.getUserKeyInfoValue()?.let {
                Timber.i("navigationToTempAuth $it")
                val doorAccessModel = ExtraCustomFieldModel()
                doorAccessModel.setData(it.customFields ?: emptyList())
                val customFields = GsonHelper.toJson(doorAccessModel)
                Timber.i("${doorAuthDTO.hardwareId}, ${doorAuthDTO.doorId}")
                // A missing max count falls back to 0 and a missing max duration to 168; custom
                // fields travel as JSON of ExtraCustomFieldModel.
                AuthorizeTempActivity.actionActivity(
                    this,
                    2,
                    doorAuthDTO.hardwareId ?: "",
                    doorAuthDTO.doorId ?: 0L,
                    doorAuthDTO.doorName ?: "",
                    it.isAuthByCount == 1.toByte(),
                    it.maxCount ?: 0,
                    it.maxDuration ?: 168,
                    customFields
                )
            }
        }
    }

    /**
     * The action bar keeps only a back arrow and uses the same colour as the status bar set in
     * onCreate.
     */
    private fun setupActionBar2() {
        with(baseActionBar) {
            setBackArrow(R.drawable.uikit_navigator_back_white_btn_selector)
            setTitle("")
            setBackgroundColor(ContextCompat.getColor(this@PasswordDetailActivity, R.color.sdk_color_155))
        }
    }

    /**
     * A missing position extra means 0; position 5 picks index 1 from both lists, so the theme
     * cycles every four items.
     */
    private fun applyPositionTheme() {
        val position = intent.getIntExtra("position", 0)
        info_container.setBackgroundResource(backgroundResIds[position % 4])
        tv_temp_auth.setTextColor(ContextCompat.getColor(this, gradientColors[position % 4]))
    }

    /**
     * Puts the page into the loading state until the resource observer reports success or a
     * handled error.
     */
    private fun initUiProgress() {
        uiProgress =
            UiProgress(this, 1, this).attach(
                findViewById<ViewGroup>(android.R.id.content),
                content_container
            )
        uiProgress.loading()
    }

    /**
     * Shown when the audit pair's first value is true; it hides the sync-only views.
     */
    private fun showOpenPasswordTips() {
        tv_tips.text = getString(R.string.aclink_password_open_tips)
        tv_show_original_pwd.visibility = View.GONE
        btn_refresh.visibility = View.GONE
    }

    /**
     * Shown when the audit pair's second value is true and the first is false; it offers a reload
     * button and may offer the old code.
     */
    private fun showSyncState() {
        // Must be set before updateOriginalPasswordVisibility runs below, which requires it.
        isSync = true
        tv_tips.text = getString(R.string.aclink_password_sync_tips)
        tv_update_code.visibility = View.GONE


        button_container.visibility = View.VISIBLE
        btn_refresh.visibility = View.VISIBLE
        // The button goes to state 2 while loading; the resource observer sets it back to 1 when
        // the reload succeeds or fails with an HttpException.
        btn_refresh.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                btn_refresh.updateState(2)
                viewModel.setAuthId(viewModel.authId.value ?: 0L)
            }

        })
        updateOriginalPasswordVisibility()
    }

    /**
     * Held so onDestroy can release the last shown sheet.
     */
    private var originalPasswordFragment: ShowOriginalPasswordBottomDialogFragment? = null

    /**
     * Offers the previous code only when an old code exists, the page is in sync state, and both
     * stored flags are true; it runs from showSyncState and after a successful verification, since
     * either can complete these conditions.
     */
    private fun updateOriginalPasswordVisibility() {
        if (!doorAuthDTO.oldCode.isNullOrBlank() && isSync && aclinkStore.decodeBool(
                "verified",
                false
            ) && aclinkStore.decodeBool("show_password", false)
        ) {
            btn_show_password.visibility = View.GONE
            tv_tips.text = getString(R.string.aclink_password_open_error_tips)
            tv_refresh_tip.visibility = View.VISIBLE
            tv_show_original_pwd.visibility = View.VISIBLE
            // Builds a fresh bottom sheet on each tap, tagged "original_password".
            tv_show_original_pwd.setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    originalPasswordFragment =
                        ShowOriginalPasswordBottomDialogFragment.newInstance(doorAuthDTO.oldCode)
                    originalPasswordFragment?.let {
                        it.show(supportFragmentManager, "original_password")
                    }
                }

            })
        } else {
            tv_show_original_pwd.visibility = View.GONE
        }
    }


    /**
     * Lists five help lines, the first including the masked phone from the last verification
     * dialog.
     */
    private fun showUnreceivedCodeDialog() {
        val spanUtils = SpanUtils().apply {
            appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip1, secretPhone))
            appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip2))
            appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip3))
            appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip4))
            appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip5))
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.aclink_password_verification_code_unreceived_hint)
            .setMessage(spanUtils.create().toString())
            .setCancelable(true)
            .setNegativeButton(R.string.aclink_known, null)
            .create()
            .show()
    }

    /**
     * Builds a new verification dialog each time, with a tip naming the masked phone number when
     * one is available.
     */
    private fun showVerifyCodeDialog() {
        val userInfo = UserInfoCache.getUserInfo()
        var tip: String?
        with(userInfo.phones[0] ?: "") {
            // Masking needs at least 11 characters: "12345678901" keeps the first three and
            // everything from index 7, giving "123****8901".
            if (!isNullOrBlank() && length >= 11) {
                secretPhone =
                    String.format("%1\$s****%2\$s", substring(0, 3), substring(7))
                tip = getString(
                    R.string.aclink_password_sms_sent_to,
                    secretPhone
                )
            } else {
                // No tip is shown in this case, and secretPhone keeps whatever it held before.
                tip = ""
            }
        }

        dialog = VerifyCodeInputNumberDialog(this)
        dialog.setTitle(getString(R.string.aclink_password_verification_code_hint))
        dialog.showTip(true)
        dialog.setTip(tip)
        dialog.setRetryBtnText(R.string.aclink_password_get_verification_code)
        // The dialog starts in state 0, ready for input; states 0 and 2 are the ones this file
        // switches between.
        dialog.setPlaintext(true)
        dialog.updateState(0)
        dialog.setShowUnreceivedCode(true)
        dialog.setOnClickRetryListener(object : VerifyCodeInputNumberDialog.OnClickRetryListener {
            override fun onClickRetry() {
                resendVerifyCode()
            }

            override fun onUnreceivedCode() {
                showUnreceivedCodeDialog()
            }

        })
        dialog.setOnConfirmListener(object : OnConfirmListener {
            override fun onConfirm(verifyCode: String) {
                // Only the reveal flow moves the reveal button into state 2; the check-result
                // observer sets it back to 1 either way.
                if (!updatePending) {
                    btn_show_password.updateState(2)
                }
                // The dialog stays open in state 2 until the check result arrives; a failure
                // returns it to state 0 for another try.
                dialog.updateState(2)
                verifyCodeViewModel.checkVerifyCode(verifyCode)
            }

        })
        // Both back and close simply dismiss, leaving updatePending as it was.
        dialog.setOnBackListener(object : OnBackListener {
            override fun onBack() {
                dialog.dismiss()
            }

            override fun onClose() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Asks the model to send a code, then disables the resend button until the countdown finishes.
     */
    private fun resendVerifyCode() {
        verifyCodeViewModel.refresh(true)
        dialog.setRetryEnabled(false)
        startCountdown()
    }

    // Counts down the resend button for 60 seconds
    private val timer = object : CustomCountDownTimer(60000, 1000) {
        // Re-enables resend after the full 60 seconds.
        override fun onFinish() {
            dialog.setRetryBtnText(getString(R.string.verify_code_retry))
            dialog.setRetryEnabled(true)
        }

        // Integer division truncates, so 42500 ms left shows as "(42)s".
        override fun onTick(millisUntilFinished: Long) {
            dialog.setRetryBtnText(
                getString(
                    R.string.verify_code_retry
                ) + "(" + (millisUntilFinished / 1000) + ")s"
            )
            dialog.setRetryEnabled(false)
        }
    }

    /**
     * Skipped while the activity is finishing so no ticks update the dialog of a closing screen.
     */
    private fun startCountdown() {
        if (isFinishing) {
            return
        }
        timer.start()
    }


    /**
     * Cancel leaves the flag false, so the warning appears again on the next tap.
     */
    private fun showAlertDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.aclink_dialog_title_use_hint)
            .setMessage(R.string.aclink_password_temp_auth_warning)
            .setNegativeButton(R.string.button_cancel, null)
            .setPositiveButton(R.string.aclink_known) { _, _ ->
                isTempAuthTipShow = true
                // Persisting the flag means later visits skip the warning too.
                CacheAccessControl.cacheTempAuthTipHaveShow(true)
                // Re-entering with the flag now true proceeds straight to the temp-auth screen.
                navigateToTempAuth()
            }
            .create()
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_password_detail)
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_155)
            .init()

        // Must come before the empty-data checks below, which report through uiProgress.
        initUiProgress()
        setupActionBar2()
        applyPositionTheme()
        // Returning early leaves doorAuthDTO unassigned, and none of the listeners or observers
        // below are registered.
        val data = intent.getStringExtra("data") ?: ""
        if (data.isEmpty()) {
            uiProgress.loadingSuccessButEmpty()
            return
        }

        // An id is required because it keys every load, update and reload below.
        doorAuthDTO = GsonHelper.fromJson(data, DoorAuthDTO::class.java)
        if (doorAuthDTO.id == null) {
            uiProgress.loadingSuccessButEmpty()
            return
        }

        // The model gets the DTO before the id so its derived values have the authorization to
        // work from.
        viewModel.setDoorAuthDTO(doorAuthDTO)

        isTempAuthTipShow = CacheAccessControl.loadTempAuthTipHaveShow()

        // Any "update_password" event, whatever its payload, re-submits the id, the same way the
        // reload paths do.
        LiveEventBus
            .get<Any>("update_password")
            .observe(this) {
                viewModel.setAuthId(doorAuthDTO.id)
            }


        // A verified user, or any temporary authorization, sees the digits at once; otherwise the
        // verification dialog opens.
        btn_show_password.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                Timber.i("btn_show_password onMildClick ${aclinkStore.decodeBool("verified", false)}")
                if (isPasswordVerified()) {
                    isShow = true
                    renderPassword(doorAuthDTO.newCode)
                } else {
                    showVerifyCodeDialog()
                }
            }

        })
        // Submitting the id starts the load whose results arrive through the observers below.
        viewModel.setAuthId(doorAuthDTO.id)
        viewModel.userKeyInfo.observe(this) {
            if (it != null) {
                // Inside this let, it is the code info; after it, it is the whole response again,
                // which showAuthInfo receives.
                it.codeInfo?.let {
                    doorAuthDTO.validFromMs = it.validFromMs
                    doorAuthDTO.validEndMs = it.validEndMs
                    doorAuthDTO.status = it.status
                    doorAuthDTO.codeStatus = it.codeStatus
                    doorAuthDTO.newCode = it.newCode
                    doorAuthDTO.oldCode = it.oldCode
                    // Passing the updated DTO back lets the model publish the new code and state
                    // to the observers below.
                    viewModel.setDoorAuthDTO(doorAuthDTO)
                }
                tv_show_auth_info.visibility = View.VISIBLE
                tv_show_auth_info.setOnClickListener(object : MildClickListener() {
                    override fun onMildClick(v: View?) {
                        showAuthInfo(it)
                    }

                })
                // The remaining count is shown only for temporary authorizations limited by count;
                // a missing count shows 0.
                if (doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code) {
                    if (it.isAuthByCount == 1.toByte()) {
                        tv_left_num.visibility = View.VISIBLE
                        tv_left_num.text =
                            getString(R.string.aclink_remaining_count, it.openRemainCount ?: 0)
                    }
                }
            } else {
                tv_show_auth_info.visibility = View.GONE
                tv_update_code.visibility = View.GONE
            }

        }
        // Drives the loading overlay; failures that are not an HttpException leave the screen as
        // it is.
        viewModel.resource.observe(this) {
            if (it.isSuccess) {
                if (btn_refresh.visibility == View.VISIBLE) {
                    btn_refresh.updateState(1)
                }
                uiProgress.loadingSuccess()
            } else {
                val error = it.exceptionOrNull()
                Timber.i("%s, %s", error?.message, error?.cause?.message)
                // Status -1 and -3 keep the password visible and show a network tip; any other
                // status also hides the whole password section.
                if (error is HttpException) {
                    when (error.statusCode) {
                        -1 -> {
                            showWarningTopTip(R.string.load_no_network)
                            if (btn_refresh.visibility == View.VISIBLE) {
                                btn_refresh.updateState(1)
                            }
                            tv_show_auth_info.visibility = View.GONE
                            tv_update_code.visibility = View.GONE
                            uiProgress.loadingSuccess()
                        }
                        -3 -> {
                            showWarningTopTip(R.string.load_overtime_network)
                            uiProgress.networkblocked()
                            if (btn_refresh.visibility == View.VISIBLE) {
                                btn_refresh.updateState(1)
                            }
                            tv_show_auth_info.visibility = View.GONE
                            tv_update_code.visibility = View.GONE
                            uiProgress.loadingSuccess()
                        }
                        else -> {
                            showWarningTopTip(R.string.load_data_error_2)
                            password_info_container.visibility = View.GONE
                            tv_temp_auth_to.visibility = View.GONE

                            tv_update_code.visibility = View.GONE
                            tv_show_auth_info.visibility = View.GONE

                            uiProgress.loadingSuccess()
                            if (btn_refresh.visibility == View.VISIBLE) {
                                btn_refresh.updateState(1)
                            }
                        }
                    }
                }
            }
        }

        viewModel.doorName.observe(this) {
            tv_name.text = it
        }

        viewModel.ownerName.observe(this) {
            tv_owner_name.text = it
        }



        // True picks the temporary layout with validity and refresh; false picks the permanent
        // layout with temp-auth and update buttons.
        viewModel.isTempAuth.observe(this) {
            Timber.i("zzz, $it")
            if (it) {
                setupActionBar()
            } else {
                clearFixedOrientation()
            }
        }


        // Every new code redraws the row, using the current show/mask decision.
        viewModel.newCode.observe(this) {
            renderPassword(it)
        }

        // If both values are false, neither the open tips nor the sync state is shown.
        viewModel.isAuditSuccess.observe(this) {
            Timber.i("${it.first}, ${it.second}")
            if (it.first) {
                showOpenPasswordTips()
            } else if (it.second) {
                showSyncState()
            }
        }




        // Errors from the model's other request only raise a tip; the layout is not changed.
        viewModel.result.observe(this) {
            if (it.isFailure) {
                val error = it.exceptionOrNull()
                Timber.i("%s, %s", error?.message, error?.cause?.message)
                if (error is HttpException) {
                    when (error.statusCode) {
                        -1 -> {
                            showWarningTopTip(R.string.load_no_network)
                        }
                        -3 -> {
                            showWarningTopTip(R.string.load_overtime_network)
                        }
                        else -> {
                            showWarningTopTip(R.string.load_data_error_2)
                        }
                    }
                }
            }
        }

        // A FALSE status shows the server's message when there is one; TRUE reloads the
        // authorization; a missing status is ignored.
        viewModel.updateResult.observe(this) {
            if (it != null && it.status != null) {
                if (it.status == TrueOrFalseFlag.FALSE.code) {
                    if (it.errorMsg != null && it.errorMsg.isNotEmpty()) {
                        showWarningTopTip(it.errorMsg)
                    }
                } else if (it.status == TrueOrFalseFlag.TRUE.code) {
                    viewModel.setAuthId(doorAuthDTO.id ?: 0L)
                }
            }
        }

        // Result of sending a code; any code other than 1, including a missing one, shows the
        // message or a generic send-failure text.
        verifyCodeViewModel.result.observe(this) {
            if (it != null) {
                Timber.i(it.toString())
                if (it.code == null || it.code != 1.toByte()) {
                    showWarningTopTip(it.msg ?: getString(R.string.aclink_send_fail))
                }
            }
        }

        // Result of checking the entered code; code 1 means it passed.
        verifyCodeViewModel.checkResult.observe(this) {
            if (it != null) {
                Timber.i(it.toString())
                // Marks the user as verified before branching, so both the update screen and later
                // reveals skip the dialog.
                if (it.code == 1.toByte()) {
                    redirectToMainIfNeeded()
                    val mmkv = MMKV.mmkvWithID("aclink")
                    mmkv.encode("verified", true)
                    // Clearing the flag here makes the next successful check reveal the code
                    // again.
                    if (updatePending) {
                        UpdatePasswordActivity.actionActivity(this, doorAuthDTO.id)
                        updatePending = false
                    } else {
                        // Setting the show flag before rendering makes shouldShowPassword draw
                        // real digits for permanent codes too.
                        mmkv.encode("show_password", true)
                        renderPassword(doorAuthDTO.newCode)
                        Timber.i("ttt ${!doorAuthDTO.oldCode.isNullOrBlank() && isSync}")
                        updateOriginalPasswordVisibility()
                    }
                } else {
                    showWarningTopTip(it.msg ?: getString(R.string.aclink_check_fail))
                    // Returns the dialog to input state so the user can enter another code.
                    dialog.updateState(0)
                }
                btn_show_password.updateState(1)
            }
        }

        // Goes straight to the update screen when already verified; otherwise asks for a code
        // first and remembers why through updatePending.
        tv_update_code.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                if (aclinkStore.decodeBool("verified", false)) {
                    UpdatePasswordActivity.actionActivity(this@PasswordDetailActivity, doorAuthDTO.id)
                } else {
                    updatePending = true
                    showVerifyCodeDialog()
                }
            }

        })
    }

    /**
     * Hides any top tip and stops the countdown so no ticks reach a dialog after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        TopTip.dismiss()
        timer.stop()
        originalPasswordFragment = null
    }

    /**
     * Opens the authorization details: uses the server's list when present, else builds four rows
     * from the key's support flags.
     */
    private fun showAuthInfo(it: GetUserKeyInfoResponse) {
        val model = ExtraKeyAuthInfoModel()
        // Each supported open type appends its title and a slash; with QR and Bluetooth supported
        // the text is "<QR>/<Bluetooth>/" before the trailing slash is removed.
        if (it.authInfo.isNullOrEmpty()) {
            var openTypes = ""
            if (it.isSupportQR == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_qr)}/"
            }
            if (it.isSupportCard == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_iccard)}/"
            }
            if (it.isSupportCodeOpen == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_password)}/"
            }
            if (it.isSupportBt == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_bluetooth)}/"
            }
            if (it.isSupportRemote == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_remote)}/"
            }
            if (it.isSupportFaceOpen == 1.toByte()) {
                openTypes += "${getString(R.string.aclink_title_face)}/"
            }
            // dropLast on an empty string returns it unchanged, so no supported types give an
            // empty entry.
            openTypes = openTypes.dropLast(1)
            val list: MutableList<KeyAuthInfoDTO> = ArrayList()
            // The authorized row names the first door in the response, or is empty if it has no
            // display name.
            list.add(
                KeyAuthInfoDTO(
                    getString(
                        R.string.aclink_authorized
                    ), it.doors[0]?.displayName ?: ""
                )
            )
            list.add(
                KeyAuthInfoDTO(
                    getString(R.string.aclink_door_open_mode_allowed),
                    openTypes
                )
            )
            list.add(
                KeyAuthInfoDTO(
                    getString(R.string.aclink_temp_auth),
                    if (it.isSupportTempAuth == 1.toByte()) getString(R.string.aclink_allow) else getString(
                        R.string.aclink_now_allow
                    )
                )
            )
            list.add(
                KeyAuthInfoDTO(
                    getString(R.string.aclink_open_by_remote),
                    if (it.isSupportRemote == 1.toByte()) getString(R.string.aclink_allow) else getString(
                        R.string.aclink_now_allow
                    )
                )
            )
            model.setObject(list)
        } else {
            model.setObject(it.authInfo)
        }
        // The rows travel to AuthorizeInfoActivity as JSON of ExtraKeyAuthInfoModel.
        val extraKeyAuthInfoModel = GsonHelper.toJson(model)
        AuthorizeInfoActivity.actionActivity(this, extraKeyAuthInfoModel)
    }

    /**
     * The three UiProgress callbacks below take no action on this screen.
     */
    override fun todoAfterNetworkBlocked() {

    }

    override fun todoAfterEmpty() {

    }

    override fun todoAfterError() {

    }
}
