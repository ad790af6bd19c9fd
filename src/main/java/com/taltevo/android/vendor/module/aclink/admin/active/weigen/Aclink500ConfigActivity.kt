/*
 * Collects a serial number and a channel ("1" or "2") from the user and passes them to
 * Aclink500ViewModel.checkWeigen. Typing in et_sn drives two things: the channel row, through the
 * TextWatcher, and the next button's state, through SNTextCheckUtils and setupActionBar. Pressing
 * next parses both inputs and starts the check. Two LiveData observers then react to its outcome:
 * checkResult either opens Aclink500ConfigNextActivity or shows a warning, and checkResponse sets
 * the button back. The channel picker is built on the first tap of the channel row and reused
 * after that.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.load.HttpException
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.TopTip
import com.taltevo.android.sdk.widget.expression.SmileyUtils
import com.taltevo.android.sdk.widget.picker.PickerView
import com.taltevo.android.utils.Utils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.util.SNTextCheckUtils
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.aclink_admin_500_activity_config.*
import timber.log.Timber

class Aclink500ConfigActivity : BaseFragmentActivity() {

    companion object {
        /**
         * Starts the screen without extras, so every field begins empty and is filled in by the
         * user.
         */
        @JvmStatic
        fun actionActivity(context: Context) {
            context.startActivity(Intent(context, Aclink500ConfigActivity::class.java))
        }
    }

    private val viewModel: Aclink500ViewModel by viewModels()

    /**
     * Stays null until the channel row is first tapped; isWindowTranslucent creates it and
     * attaches it once.
     */
    private var pickerView: PickerView? = null
    /**
     * These are the only values the picker offers, and both parse cleanly to the Byte that
     * redirectToMainIfNeeded needs.
     */
    private val passageOptions: ArrayList<String> = arrayListOf("1", "2")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_500_activity_config)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .keyboardEnable(true, 36)
            .init()

        val mSNTextCheckUtils = SNTextCheckUtils(et_sn)
        mSNTextCheckUtils.setOnCompleteListener(object : SNTextCheckUtils.OnCompleteListener {
            override fun isComplete(isComplete: Boolean) {
                // Both checks must pass before the button gets state 1. For example, "12345678"
                // fails setupActionBar because it has only 8 characters, so the button gets state
                // 0 even if the helper reports complete.
                if (isComplete && setupActionBar()) {
                    btn_next.updateState(1)
                }else{
                    btn_next.updateState(0)
                }
            }
        })


        passage_container.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Hides the keyboard before showing the picker, which is added over the content
                // view.
                if(SmileyUtils.isKeyBoardShow(this@Aclink500ConfigActivity)){
                    hideSoftInputFromWindow()
                }
                isWindowTranslucent()
            }
        })

        et_sn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                val sn = s.toString().trim()

                // An SN starting with "1" fixes the channel to "1"; one starting with "2" lets the user pick it
                if (Utils.isNullString(sn)){
                    activated_tips_container.visibility = View.GONE
                }else{
                    // For an SN of "123456789", the channel is forced to "1" and its row is
                    // locked. Because the length is 9, the tip is also hidden.
                    if (sn.startsWith("1")){
                        tv_passage.text = "1"
                        tv_passage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        passage_container.isEnabled = false
                        passage_container.isClickable = false

                        if (sn.length < 9){
                            activated_tips_container.visibility = View.VISIBLE
                            tv_tips.text = getString(R.string.aclink_500_active_sn_invalid_tips)
                            tv_tips.visibility = View.VISIBLE
                        }else{
                            activated_tips_container.visibility = View.GONE
                        }
                    }else if (sn.startsWith("2")){

                        // This branch leaves tv_passage's text unchanged, so whatever it already
                        // holds is sent: a picker choice or an earlier forced "1".
                        tv_passage.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@Aclink500ConfigActivity, R.drawable.aclink_navigation_next), null)
                        passage_container.isEnabled = true
                        passage_container.isClickable = true

                        if (sn.length < 9){
                            activated_tips_container.visibility = View.VISIBLE
                            tv_tips.text = getString(R.string.aclink_500_active_sn_invalid_tips)
                            tv_tips.visibility = View.VISIBLE
                        }else{
                            activated_tips_container.visibility = View.GONE
                        }
                    }else{
                        // Any other first character shows the invalid tip but leaves the channel
                        // row as the previous prefix set it.
                        activated_tips_container.visibility = View.VISIBLE
                        tv_tips.text = getString(R.string.aclink_500_active_sn_invalid_tips)
                        tv_tips.visibility = View.VISIBLE
                    }
                }
            }
        })

        viewModel.checkResult.observe(this, Observer {
            Timber.i(it.toString())
            if (it != null) {
                Timber.i("${viewModel.getSn()}, ${viewModel.getDoorNo().toInt()}")
                // The SN and channel are read back from the view model rather than from the views,
                // which may have changed since the request.
                Aclink500ConfigNextActivity.actionActivity(this@Aclink500ConfigActivity, viewModel.getSn(), viewModel.getDoorNo(), "")
            }else{
                showWarningTopTip(R.string.aclink_500_not_exist)
            }
        })

        viewModel.checkResponse.observe(this, Observer {
            Timber.i(it.toString())
            // On success, or on an HttpException with any status code, the button returns to state
            // 1 after the state 2 set by the click. Other throwable types leave the button state
            // unchanged.
            if (it.isSuccess) {
                btn_next.updateState(1)
            } else {
                val throwable = it.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)

                when(throwable){
                    is HttpException ->{
                        when(throwable.statusCode){
                            -3, -1 -> {
                                showWarningTopTip(throwable.message)
                                btn_next.updateState(1)
                            }
                            else -> {
                                showWarningTopTip(throwable.message)
                                btn_next.updateState(1)
                            }
                        }
                    }
                }

            }
        })

        btn_next.setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: View?) {
                // Sets the button to state 2 before validation. Each early return below sets it
                // back to 1.
                btn_next.updateState(2)
                redirectToMainIfNeeded()
            }
        })
    }

    private fun redirectToMainIfNeeded() {
        // toIntOrNull rejects non-digits. Any nine-digit SN, at most 999999999, fits in an Int.
        val sn = et_sn.text.toString().trim().toIntOrNull() ?: run {
            showWarningTopTip(R.string.aclink_500_active_sn_hint)
            btn_next.updateState(1)
            return
        }

        // Parses the channel as a Byte, so text that is empty or non-numeric shows the channel
        // warning instead of starting the check.
        val doorNo = tv_passage.text.toString().trim().toByteOrNull() ?: run {
            showWarningTopTip(R.string.aclink_500_active_channel_hint)
            btn_next.updateState(1)
            return
        }
        viewModel.checkWeigen(sn, doorNo)
    }

    /**
     * Accepts only exactly nine characters that begin with "1" or "2". The TextWatcher's
     * "sn.length < 9" tip is looser, so a 10-character SN hides the tip but still fails here.
     */
    private fun setupActionBar() : Boolean{
        val sn = et_sn.text.toString().trim()
        if (sn.length != 9 || !(sn.startsWith("1") || sn.startsWith("2"))){
            return false
        }

        return true
    }

    private fun isWindowTranslucent() {
        // The picker's view is added to android.R.id.content only on creation. Adding it again on
        // a later tap would put a second copy in the view tree.
        if (pickerView == null) {
            pickerView = PickerView(this)
            val pickerViewRoot = pickerView?.view
            val decorViewGroup = window.decorView.findViewById(android.R.id.content) as ViewGroup
            decorViewGroup.addView(pickerViewRoot)
            pickerView?.setCancelButtonVisibility(true)
            pickerView?.setPositiveTextColor(ContextCompat.getColor(this, R.color.sdk_color_099))
        }

        pickerView?.setDataList(passageOptions)
        // The listener is replaced on every tap and writes the chosen item, or an empty string if
        // none is found, into tv_passage.
        pickerView?.setOnPositiveClickListener(object : PickerView.OnPositiveClickListener {
            override fun onClick(index: Int) {
                val item: String = pickerView?.getItem(index) ?: ""
                tv_passage.text = item
            }
        })
        pickerView?.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any warning shown by showWarningTopTip so it does not outlive the screen.
        TopTip.dismiss()
    }
}
