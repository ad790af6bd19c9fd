/*
 * Screen where the user types a code on a custom keyboard and submits it as the new password for
 * the authId passed in the launching intent. Each text change feeds two flows: short input clears
 * the tip and error state, while longer input is debounced and sent to the view model for
 * checking. The view model's result LiveData then either highlights the rejected part of the code
 * or marks a six-character entry as valid. Submitting calls updatePassword, and the resp LiveData
 * either shows an error tip or opens the success screen and finishes.
 */
package com.taltevo.android.vendor.module.aclink.main.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.TopTip
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.UpdatePasswordViewModel
import com.taltevo.android.vendor.module.aclink.main.password.widget.KeyboardUtil
import com.taltevo.rest.common.TrueOrFalseFlag

import reactivecircus.flowbinding.android.widget.textChanges

import kotlinx.android.synthetic.main.aclink_activity_update_password.*
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import timber.log.Timber

class UpdatePasswordActivity : BaseFragmentActivity() {

    private val viewModel by viewModels<UpdatePasswordViewModel>()

    @OptIn(FlowPreview::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_update_password)
        baseActionBar.setShowDivide(false)
        otp_view.requestFocusOTP();
        // The keyboard is bound to layout_keyboard and attached to the OTP field right away at
        // startup, so it shows without a tap.
        val keyboardUtil = KeyboardUtil(this@UpdatePasswordActivity, layout_keyboard);
        otp_view.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Tapping the field reattaches the keyboard only when it is hidden, so repeated
                // taps do nothing while it is already showing.
                if (!keyboardUtil.isShowKeyboard) {
                    keyboardUtil.attachTo(otp_view.getEditText())
                }
            }
        })
        keyboardUtil.attachTo(otp_view.editText)
        layout_content.animation = AnimationUtils.loadAnimation(
            this@UpdatePasswordActivity,
            R.anim.paytype_dialog_scale_in
        );
        layout_content.visibility = View.VISIBLE
        btn_submit.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                btn_submit.updateState(2)
                // A missing authId extra falls back to 0, and a null otp is sent as an empty
                // string.
                viewModel.updatePassword(
                    intent.getLongExtra("authId", 0),
                    otp_view.otp?.trim()?.toString() ?: ""
                )
            }
        })
        // Short input: clear the tip and any error state
        otp_view.editText.textChanges(true)
            .filter { it.length <= 3 }
            .onEach {
                Timber.i("onEach1")
                tv_tips.visibility = View.GONE
                otp_view.resetState()
            }.launchIn(lifecycleScope)
        // Longer input: check the code once typing pauses
        otp_view.editText.textChanges(true)
            .filter { it.length > 3 }
            .debounce(500)
            .onEach {
                Timber.i("onEach2")
                // Example: typing "1234" and pausing for 500 ms triggers a single check. Any
                // keystroke inside that window restarts the wait.
                btn_submit.updateState(0)
                viewModel.checkCode(it.toString(), intent.getLongExtra("authId", 0))
        }.launchIn(lifecycleScope)

        viewModel.result.observe(this) {
            if (it != null) {
                // A code of 0 with a non-blank backCode means the check rejected part of the
                // entry.
                if (it.code != null && it.code == 0.toByte() && !it.backCode.isNullOrBlank()) {
                    tv_tips.visibility = View.VISIBLE

                    // Example: for otp "123456" and backCode "345", index is 2 and m is 5, so
                    // positions 2 to 4 are highlighted. If backCode is not found, the error state
                    // is cleared instead.
                    var index = (otp_view.otp ?: "").indexOf(it.backCode)
                    if (index != -1) {
                        val m = index + it.backCode.length
                        Timber.i("$index, $m")
                        otp_view.showError(index until m)
                        return@observe
                    }
                    otp_view.resetState()
                    return@observe
                }
                // A null otp formats as "null", which has four characters, so it falls into the
                // reset branch.
                var key = String.format("%s", otp_view.otp)
                // Only an entry of exactly six characters after trimming is shown as a success.
                if (key.trim().length == 6) {
                    btn_submit.updateState(1)
                    tv_tips.visibility = View.GONE
                    otp_view.showSuccess()
                } else {
                    tv_tips.visibility = View.GONE
                    otp_view.resetState()
                }
            }
        }

        viewModel.resp.observe(this) {
            // The submit button state is restored whatever the response, undoing the state set on
            // tap.
            btn_submit.updateState(1)
            if (it?.status != null) {
                // A FALSE status shows a tip only when the error message is non-empty. Statuses
                // other than TRUE or FALSE are ignored.
                if (it.status == TrueOrFalseFlag.FALSE.code) {
                    if (it.errorMsg != null && it.errorMsg.isNotEmpty()) {
                        Timber.i(it.errorMsg)
                        val param = TopTip.Param()
                        param.style = 1
                        param.message = it.errorMsg
                        TopTip.show(this@UpdatePasswordActivity, param)
                    }
                } else if (it.status == TrueOrFalseFlag.TRUE.code) {
                    UpdatePasswordSuccessActivity.actionActivity(
                        this@UpdatePasswordActivity,
                        viewModel.password
                    )
                    // finish removes this screen, so Back from the success screen does not return
                    // to the entry form.
                    finish()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, authId: Long) {
            // The "authId" extra set here is the one read in onCreate for both checkCode and
            // updatePassword.
            var intent = Intent(context, UpdatePasswordActivity::class.java)
            intent.putExtra("authId", authId)
            context.startActivity(intent)
        }
    }
}
