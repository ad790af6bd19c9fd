/*
 * Shows the user's door access passwords and puts an SMS check in front of showing a permanent
 * code. Results from PasswordViewModel.keys set the layout: no items gives an empty page, exactly
 * one item switches to a single card with a show/hide toggle, and more items fill a paged list
 * inside the refresh layout. For a permanent code, tapping the toggle opens
 * VerifyCodeInputNumberDialog. Its retry button asks VerifyCodeViewModel to send a code and starts
 * a countdown, and confirming submits the code, whose checkResult reveals the password. The
 * "verified" and "show_password" flags in the "aclink" MMKV store link the observers and the
 * toggle, and "verified" is cleared in every onCreate.
 */
package com.taltevo.android.vendor.module.aclink.main.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.DoorAuthDTO
import com.taltevo.aclink.rest.aclink.DoorAuthType
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.base.BaseFragment
import com.taltevo.android.core.app.ModuleApplication
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.oa.salary.utils.SpanUtils
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.password.adapter.PasswordOpenDoorAdapter
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnBackListener
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnConfirmListener
import com.taltevo.android.vendor.module.aclink.main.password.dialog.VerifyCodeInputNumberDialog
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.PasswordViewModel
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.VerifyCodeViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.aclink_fragment_password.*

import timber.log.Timber

class PasswordFragment : BaseFragment(), UiProgress.Callback {

    /**
     * Both view models are scoped to this fragment, so their LiveData and the paging state in
     * passwordViewModel live as long as the fragment does.
     */
    private val passwordViewModel: PasswordViewModel by viewModels()
    private val verifyCodeViewModel: VerifyCodeViewModel by viewModels()

    private lateinit var uiProgress: UiProgress
    private lateinit var adapter: PasswordOpenDoorAdapter
    /**
     * One named MMKV store, which outlives the fragment. "show_password" survives into later
     * instances, while "verified" is reset in onCreate.
     */
    private val mmkv = MMKV.mmkvWithID("aclink")
    /**
     * Assigned anew on each showVerifyCodeDialog call. The countdown and the observers touch
     * whichever dialog was created last.
     */
    private lateinit var verifyCodeDialog: VerifyCodeInputNumberDialog
    /**
     * Tracks what the toggle shows. It starts false even when the code is shown on load from the
     * stored flag.
     */
    private var passwordVisible = false

    /**
     * Set only when keys delivers exactly one item. showPassword and the toggle read it, and both
     * are reachable only from that branch.
     */
    private lateinit var doorAuthDTO: DoorAuthDTO

    /**
     * Runs for 60 s and ticks once a second. It is started only from retryGetVerifyCode, so
     * verifyCodeDialog is already assigned when the callbacks run.
     */
    private val countDownTimer =
        object : CustomCountDownTimer(60000, 1000) {
            override fun onFinish() {
                verifyCodeDialog.setRetryBtnText(
                    ModuleApplication.getContext().getString(R.string.verify_code_retry)
                )
                verifyCodeDialog.setRetryEnabled(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds are shown by integer division. For example, 59400 ms left gives
                // 59, so the button reads the retry text followed by "(59)s".
                verifyCodeDialog.setRetryBtnText(
                    ModuleApplication.getContext().getString(R.string.verify_code_retry) + "(" + millisUntilFinished / 1000 + ")" + "s"
                )
                verifyCodeDialog.setRetryEnabled(false)
            }
        }

    private var secretPhone: String = ""

    companion object {
        @JvmStatic
        fun newInstance() = PasswordFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_fragment_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onViewCreated runs before this method, so uiProgress and adapter are initialized before
        // the first result arrives.
        passwordViewModel.keys.observe(this.viewLifecycleOwner, { result ->
            if (result.isSuccess) {
                Timber.i("vvv $result")
                val items = result.getOrNull()
                // Null and empty results both give the empty page without touching the list or the
                // single card.
                if (items == null || items.isEmpty()) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_password_empty_hint))
                } else if (items.size == 1) {
                    doorAuthDTO = items[0]
                    // Ends the refresh spinner even though the refresh layout is then hidden.
                    // onResume refreshes only while it is visible, so the single card is not
                    // reloaded on resume.
                    smart_refresh_layout.finishRefresh()
                    uiProgress.loadingSuccess()
                    smart_refresh_layout.visibility = View.GONE
                    single_container.visibility = View.VISIBLE
                    single_container.setOnClickListener(object : MildClickListener() {
                        override fun onMildClick(v: View?) {
                            // The single card always passes position 0, matching the index the
                            // list would give its first item.
                            PasswordDetailActivity.actionActivity(
                                requireContext(), 0, GsonHelper.toJson(doorAuthDTO)
                            )
                        }

                    })
                    tv_door_name.text = doorAuthDTO.doorName ?: ""
                    tv_owner_name.text = doorAuthDTO.ownerName ?: ""

                    // A stored true flag from an earlier showPassword call shows the code at once
                    // when this instance is verified. It skips the authType check, and the tag and
                    // toggle visibility are left as they are.
                    val show = mmkv.decodeBool("show_password", false)
                    if (show && mmkv.decodeBool("verified", false)) {
                        showPassword()
                    } else {
                        // A null authType counts as permanent. Any other non-FOREVER code is a
                        // temporary authorization, which gets the tag, no toggle, and the code
                        // shown at once.
                        if (doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code) {
                            tv_tag_temp_auth.visibility = View.VISIBLE
                            tv_toggle_pwd.visibility = View.GONE
                            showPassword()
                        } else {
                            tv_tag_temp_auth.visibility = View.GONE
                            tv_toggle_pwd.visibility = View.VISIBLE
                            hidePassword()
                        }
                    }
                    tv_toggle_pwd.setOnClickListener(object : MildClickListener() {
                        override fun onMildClick(v: View?) {
                            togglePasswordVisibility()
                        }
                    })
                } else {
                    single_container.visibility = View.GONE
                    smart_refresh_layout.visibility = View.VISIBLE
                    smart_refresh_layout.finishRefresh()
                    // A refresh replaces the adapter contents, and a load-more appends the page to
                    // them.
                    if (!passwordViewModel.isLoadMore()) {
                        adapter.setNewInstance(items)
                    } else {
                        adapter.addData(items)
                    }
                    // A null next anchor means the last page was reached, so the footer switches
                    // to its no-more-data state.
                    if (passwordViewModel.nextPageAnchor != null) {
                        smart_refresh_layout.finishLoadMore()
                    } else {
                        smart_refresh_layout.finishLoadMoreWithNoMoreData()
                    }
                    // This checks the adapter after the update, so an appended page on a non-empty
                    // list keeps the success state.
                    if (adapter.itemCount == 0) {
                        uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_password_empty_hint))
                    } else {
                        uiProgress.loadingSuccess()
                    }
                }
            } else {
                val throwable = result.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)
                if (throwable is HttpException) {
                    Timber.i("%s", throwable.statusCode)
                }
                // Only HttpException gets a UI reaction. Other throwables are only logged and
                // leave the current progress state as it is.
                when (throwable) {
                    is HttpException -> {
                        val code: Int = throwable.statusCode
                        when (code) {
                            -1 -> {
                                //无网络
                                uiProgress.networkNo()
                            }
                            -3 -> {
                                uiProgress.networkblocked()
                            }
                            else -> {
                                // With items already shown, a failed request only marks the
                                // load-more footer as failed instead of replacing the list with an
                                // error page.
                                if (adapter.itemCount == 0) {
                                    uiProgress.error(getString(R.string.load_data_error_2))
                                } else {
                                    smart_refresh_layout.finishLoadMore(false)
                                }
                            }
                        }
                    }
                }
            }
        })

        verifyCodeViewModel.result.observe(this.viewLifecycleOwner, { response ->
            response?.let {
                Timber.i(it.toString())
                if (response.code == 1.toByte()) {
                    //发送成功，什么都不用做
                } else {
                    // Any response code other than 1 counts as a failed send, and the server
                    // message is preferred over the local fallback text.
                    val message = response.msg ?: getString(R.string.aclink_send_fail)
                    showWarningTopTip(message)
                }
            }
        })

        verifyCodeViewModel.checkResult.observe(this.viewLifecycleOwner, { response ->
            response?.let {
                Timber.i(it.toString())
                if (response.code == 1.toByte()) {
                    // The order matters: the dialog closes, "verified" is stored so later toggles
                    // skip the dialog, and passwordVisible is set before the code is shown.
                    loadDisplayName()
                    mmkv.encode("verified", true)
                    passwordVisible = true
                    showPassword()
                } else {
                    val message = response.msg ?: getString(R.string.aclink_check_fail)
                    showWarningTopTip(message)
                    // A rejected code puts the dialog back into state 0, the same state it is
                    // given when first built, so the user can enter the code again.
                    verifyCodeDialog.updateState(0)
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new fragment instance starts unverified, so the SMS check is asked for again even
        // though "show_password" may still be true.
        mmkv.encode("verified", false)
    }

    override fun onResume() {
        super.onResume()
        // Only the multi-item list is refreshed when the user comes back. The single-card layout
        // keeps the data it already has.
        if (smart_refresh_layout.visibility == View.VISIBLE) {
            smart_refresh_layout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.aclink_title_password)
        // This must run before initRefreshLayout. autoRefresh and the keys observer both lead to
        // uiProgress calls.
        initUiProgress()
        initRefreshLayout()
        initAdapter()
        initRecyclerView()
    }

    private fun initUiProgress() {
        uiProgress = UiProgress(context, this).attach(top_layout, smart_refresh_layout)
        // Shows the loading state until the keys observer switches to success, empty or error.
        uiProgress.loading()
    }

    private fun initRefreshLayout() {
        // The listeners only set pageAnchor: refresh clears it and load-more copies nextPageAnchor
        // into it. The fragment sends no request itself and reacts only to keys.
        smart_refresh_layout.setOnRefreshListener { passwordViewModel.pageAnchor = null }
        smart_refresh_layout.setOnLoadMoreListener { passwordViewModel.pageAnchor = passwordViewModel.nextPageAnchor }
        smart_refresh_layout.autoRefresh()
    }

    private fun initAdapter() {
        adapter = PasswordOpenDoorAdapter(ArrayList())
        // Items that are not DoorAuthDTO are ignored. The detail screen gets the list position and
        // the item serialized by GsonHelper.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            (quickAdapter.getItem(position) as? DoorAuthDTO)?.let { data ->
                PasswordDetailActivity.actionActivity(
                    requireContext(), position, GsonHelper.toJson(data)
                )
            }
        }
    }

    private fun initRecyclerView() {
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                recycler_view.context, DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        recycler_view.context, R.drawable.aclink_divider_transparent_large
                    )!!
                )
            })
        recycler_view.layoutManager = LinearLayoutManager(recycler_view.context)
        // The list always fills the refresh layout, so item changes need no new measuring of the
        // RecyclerView.
        recycler_view.setHasFixedSize(true)
        recycler_view.adapter = adapter
    }

    override fun todoAfterEmpty() {

    }

    override fun todoAfterNetworkBlocked() {
        // Restarts from the first page, the same anchor reset a pull-to-refresh does.
        passwordViewModel.pageAnchor = null
    }

    override fun todoAfterError() {

    }

    private fun showPassword() {
        // newCode is shown as it is, with no masking, and the flag below makes a later single-item
        // load show it again if this instance is verified.
        tv_password.text = doorAuthDTO.newCode
        tv_toggle_pwd.setImageResource(R.drawable.aclink_entrance_guard_password_display_icon)
        tv_toggle_pwd.contentDescription = getString(R.string.see_password_hide)
        mmkv.encode("show_password", true)
    }

    private fun hidePassword() {
        // The mask is always six asterisks, whatever the length of newCode.
        tv_password.text = "******"
        tv_toggle_pwd.setImageResource(R.drawable.aclink_entrance_guard_password_hide_icon)
        tv_toggle_pwd.contentDescription = getString(R.string.see_password_show)
        mmkv.encode("show_password", false)
    }

    private fun loadDisplayName() {
        // Called only on a successful check, and it only closes the verification dialog.
        verifyCodeDialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its ticks no longer update a dialog whose fragment is gone.
        countDownTimer.stop()
    }

    private fun showVerifyCodeDialog() {

        //获取手机号
        val user = UserInfoCache.getUserInfo()
        // Only the first phone entry is used, and a null entry becomes an empty string, which
        // leads to an empty hint.
        val phone = user.phones[0] ?: ""
        var hint = ""
        // The length check keeps both substrings in range. For example, 13812345678 becomes
        // 138****5678. Shorter numbers leave the hint empty and secretPhone empty.
        if (!phone.isBlank() && phone.length >= 11) {
            secretPhone = java.lang.String.format(
                "%1\$s****%2\$s", phone.substring(0, 3), phone.substring(7)
            )
            hint = getString(R.string.aclink_password_sms_sent_to, secretPhone)
        }

        // A fresh dialog is built each time. Opening it sends no SMS, because a code is requested
        // only when the user presses the retry button, first labelled as get-code.
        verifyCodeDialog = VerifyCodeInputNumberDialog(requireActivity())
        verifyCodeDialog.setTitle(getString(R.string.aclink_password_verification_code_hint))
        verifyCodeDialog.showTip(true)
        verifyCodeDialog.setTip(hint)
        verifyCodeDialog.setRetryBtnText(R.string.aclink_password_get_verification_code)
        verifyCodeDialog.setPlaintext(true)
        verifyCodeDialog.updateState(0)
        verifyCodeDialog.setShowUnreceivedCode(true)
        verifyCodeDialog.setOnClickRetryListener(object :
            VerifyCodeInputNumberDialog.OnClickRetryListener {
            override fun onClickRetry() {
                retryGetVerifyCode()
            }

            override fun onUnreceivedCode() {
                showUnreceivedCodeHint()
            }
        })
        verifyCodeDialog.setOnConfirmListener(object : OnConfirmListener {
            override fun onConfirm(code: String?) {
                // The dialog is put into state 2 before the check is sent. The checkResult
                // observer dismisses it on success or resets it to state 0 on failure.
                verifyCodeDialog.updateState(2)
                verifyCodeViewModel.checkVerifyCode(code!!)
            }

        })
        verifyCodeDialog.setOnBackListener(object : OnBackListener {
            override fun onBack() {
                verifyCodeDialog.dismiss()
            }

            override fun onClose() {
                verifyCodeDialog.dismiss()
            }
        })
        verifyCodeDialog.show()
    }

    /**
     * Reads secretPhone, which stays empty unless the phone number has 11 or more characters.
     */
    private fun showUnreceivedCodeHint() {
        // The text is built with SpanUtils but turned into a plain String, so any styling is
        // dropped and only the five lines reach the AlertDialog.
        val spanUtils = SpanUtils()
        spanUtils.appendLine(
            getString(
                R.string.aclink_password_verification_code_unreceived_tip1,
                secretPhone,
            )
        )
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip2))
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip3))
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip4))
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip5))

        val hint = spanUtils.create().toString()
        val alertDialog: AlertDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.aclink_password_verification_code_unreceived_hint).setMessage(hint)
            .setCancelable(true)
            .setNegativeButton(R.string.aclink_known, null)
            .create()
        alertDialog.show()
    }

    private fun retryGetVerifyCode() {
        // Requests a new code, disables the button and starts the countdown. The button is enabled
        // again only by the timer's onFinish, even if the send fails.
        verifyCodeViewModel.refresh(true)
        verifyCodeDialog.setRetryEnabled(false)
        startCountDown()
    }

    private fun startCountDown() {
        // Skips the timer while the host is finishing, so no ticks touch the dialog during
        // teardown.
        if (isHostFinishing) {
            return
        }
        countDownTimer.start()
    }

    private fun togglePasswordVisibility() {
        if (!passwordVisible) {
            // Set before the checks and reset to false if the dialog is shown, so the flag stays
            // true only while the code is really visible.
            passwordVisible = true
            // Temporary authorizations show the code without SMS verification
            if (doorAuthDTO.authType != null && doorAuthDTO.authType != DoorAuthType.FOREVER.code) {
                showPassword()
                return
            }
            // "verified" is true only after a successful check in this fragment instance, because
            // onCreate clears it.
            val verified = mmkv.decodeBool("verified", false)
            if (verified) {
                showPassword()
            } else {
                passwordVisible = false
                showVerifyCodeDialog()
            }
        } else {
            // Hiding needs no verification and writes "show_password" false through hidePassword.
            passwordVisible = false
            hidePassword()
        }
    }
}
