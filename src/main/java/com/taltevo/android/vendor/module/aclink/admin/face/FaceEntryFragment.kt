/*
 * Collects a phone number for face entry in the current community, looks the user up through the
 * view model and, once the number is valid, lets the operator open a bottom sheet with that user's
 * data. onViewCreated sets up the toolbar and the community label. onActivityCreated wires the
 * observers: the event-bus phone value, the clickable intro notice, two debounced text flows, the
 * lookup failure message and the user status. The active, normal and error helpers switch the
 * field, the error text and the upload button together between their three visual states.
 */
package com.taltevo.android.vendor.module.aclink.admin.face

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.taltevo.android.browser.oauth.UrlHandler
import com.taltevo.android.modual.address.standard.CommunityHelper
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.utils.TintUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.base.ImmersionFragment
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.ImmersionOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.aclink_face_entry_fragment.*
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.widget.textChanges
import timber.log.Timber

class FaceEntryFragment : ImmersionFragment(), ImmersionOwner {

    /**
     * Scoped to this fragment, so lookup state survives configuration changes but is dropped when
     * the fragment is destroyed.
     */
    private val viewModel: FaceEntryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_face_entry_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        this.supportActionBar.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar.setDisplayShowHomeEnabled(false)
        this.supportActionBar.setDisplayShowTitleEnabled(true)
        this.setTitle("用户人脸录入")

        this.setActionBarBackgroundColor(Color.WHITE)
        tv_current_project.text = "仅用于" + CommunityHelper.getCommunityName()

        val drawable = TintUtils.tintDrawableRes(
            requireContext(),
            R.drawable.ic_network_disable,
            R.color.sdk_color_134
        )
        tv_current_project.setCompoundDrawablesWithIntrinsicBounds(
            drawable, null, null, null
        )
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()
    }

    /**
     * Observers are attached here, after the view exists, so every synthetic view reference below
     * is non-null.
     */
    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A phone number posted under the "phone" key replaces the field text; the text-change
        // flows below then treat it like typed input, so an 11-character value also starts a
        // lookup.
        LiveEventBus.get("phone", String::class.java).observe(this@FaceEntryFragment,
            Observer<String> {
                et_phone.setText(it)
            })


        viewModel.refresh(true)
        viewModel.uploadIntro.observe(viewLifecycleOwner) {
            // A null or blank intro hides the notice entirely, leaving no link to open.
            if (it.isNullOrBlank()) {
                tv_face_notice.visibility = View.GONE
            } else {
                tv_face_notice.visibility = View.VISIBLE
                val spanStr = SpannableStringBuilder()
                // The span's end offset is exclusive, so offsets 10 to 14 turn four characters of
                // this fixed sentence into the link; editing the sentence means moving these
                // offsets too.
                spanStr.append("输入手机号码后，请按录入须知帮助用户拍摄人像")
                    .setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                Timber.i(it)
                                UrlHandler.redirect(context, it)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = ContextCompat.getColor(
                                    requireContext(),
                                    R.color.sdk_color_link
                                )
                                ds.isUnderlineText = false

                            }
                        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                tv_face_notice.text = SpannedString(spanStr)
                // Without LinkMovementMethod the ClickableSpan never receives taps, and the
                // transparent highlight stops a tinted box from appearing while the link is
                // pressed.
                tv_face_notice.movementMethod = LinkMovementMethod.getInstance()
                tv_face_notice.highlightColor = Color.TRANSPARENT
            }
        }


        et_phone.isActivated = true
        // Passing true emits the current text at once. Input is split by length: fewer than 11
        // characters resets the form, exactly 11 starts a lookup, and longer input triggers
        // neither. With a 300 ms debounce, typing the 11th digit calls watch only after typing
        // pauses.
        et_phone.textChanges(true)
            .filter { it.length < 11 }
            .debounce(300)
            .onEach {
                // Clears any earlier lookup outcome, so shortening a number that was found
                // disables upload again.
                btn_upload.updateState(0)
                tv_error.text = ""
                normal()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        et_phone.textChanges(true)
            .filter { it.length == 11 }
            .debounce(300)
            .onEach {
                // Reads the field again and trims it rather than using the emitted value.
                val phone = et_phone.text?.trim().toString()
                viewModel.watch(phone)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.findUserResult.observe(viewLifecycleOwner){
            // Only failures whose message is non-blank are shown; successful results are ignored
            // here and reach the screen through the user LiveData instead.
            if (it.isFailure){
                val ex = it.exceptionOrNull()
                if (ex?.message?.isBlank() == false){
                    showWarningTopTip(ex?.message)
                }
            }
        }

        viewModel.user.observe(viewLifecycleOwner) {
            // A null user or status leaves the current state unchanged. Status 1 enables upload;
            // 0, 2 and 3 each set their own error text and switch to the error state.
            if (it == null || it.status == null) {
                return@observe
            } else if (it.status == 0.toByte()) {
                tv_error.text = "手机号码未注册"
                error()
            } else if (it.status == 1.toByte()) {
                active()
                // The listener captures the user from this emission, and each new status-1 user
                // replaces it, so the bottom sheet always receives the most recently found user
                // serialized to JSON.
                btn_upload.setOnClickListener(object : MildClickListener() {
                    override fun onMildClick(view: View) {
                        val json = GsonHelper.toJson(it)
                        FaceEntryUserInfoBottomFragment.newInstance(
                            json
                        ).show(parentFragmentManager, "dialog")
                    }
                })
            } else if (it.status == 2.toByte()) {
                tv_error.text = "手机号码未认证到该项目"
                error()
            } else if (it.status == 3.toByte()) {
                tv_error.text = "手机号码格式错误"
                error()
            }
        }

    }

    /**
     * Clears the error display and enables the upload button.
     */
    fun active() {
        et_phone.isActivated = true
        tv_error.visibility = View.GONE
        btn_upload.updateState(1)
    }

    fun normal() {
        et_phone.isActivated = true
        tv_error.visibility = View.GONE
        btn_upload.updateState(0)
    }

    /**
     * The only state that deactivates the phone field and shows the error text, and it also
     * disables upload.
     */
    fun error() {
        et_phone.isActivated = false
        tv_error.visibility = View.VISIBLE
        btn_upload.updateState(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
