/*
 * Shows a bottom sheet with one user's name, phone, unit or company and current face photo, and
 * lets the admin go on to the face capture screen for that user. newInstance stores the user as a
 * JSON string in the arguments, onCreate parses it into the user field, and onViewCreated fills
 * the layout and wires the buttons from that field, so parsing has to happen before any view work.
 * The continue button turns the user back into JSON and passes it to FaceEntryShotActivity once
 * the sheet has been dismissed. The image URL and photo status codes decide whether the photo rows
 * appear and whether continuing is offered at all.
 */
package com.taltevo.android.vendor.module.aclink.admin.face

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus
import com.taltevo.aclink.rest.aclink.FindUserByPhoneResponse
import com.taltevo.android.browser.utils.WebUrlUtils
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.community.CommunityType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import timber.log.Timber

class FaceEntryUserInfoBottomFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(data: String) = FaceEntryUserInfoBottomFragment().apply {
            arguments = bundleOf("data" to data)
        }
    }

    /**
     * Set in onCreate and read later by onViewCreated and the continue click, so any code that
     * touches it before onCreate would throw.
     */
    private lateinit var user: FindUserByPhoneResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, so fromJson always gets a non-null input.
        val data = arguments?.getString("data", "") ?: ""
        user = GsonHelper.fromJson(data, FindUserByPhoneResponse::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            dismissWithAnimation = true
            // Expands the sheet fully as soon as it is shown, through the fragment's own dialog,
            // so it does not open half-collapsed.
            setOnShowListener {
                (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aclink_admin_face_entry_user_info_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_cancel).run {
            setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    dismiss()
                }
            })
        }

        requireView().findViewById<TextView>(R.id.tv_user_name).run {
            text = user.name ?: ""
        }

        requireView().findViewById<TextView>(R.id.tv_phone).run {
            text = user.phone ?: ""
        }

        // 社区类型
        user.communityType?.let { communityType ->
            CommunityType.fromCode(communityType)?.let { type ->
                when (type) {
                    // Only residential and commercial communities change the apartment row. Other
                    // types, unknown codes or a null code keep the layout's default title and
                    // value.
                    CommunityType.RESIDENTIAL -> {
                        requireView().findViewById<TextView>(R.id.tv_apartment_title).run {
                            text = "所属楼栋门牌"
                        }

                        requireView().findViewById<TextView>(R.id.tv_apartment).run {
                            text = user.familyName ?: ""
                        }
                    }
                    CommunityType.COMMERCIAL -> {
                        requireView().findViewById<TextView>(R.id.tv_apartment_title).run {
                            text = "所属企业"
                        }

                        requireView().findViewById<TextView>(R.id.tv_apartment).run {
                            text = user.orgName ?: ""
                        }
                    }
                    else -> {}

                }
            }
        }

        requireView().findViewById<SubmitMaterialButton>(R.id.btn_cancel).run {
            setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    dismiss()
                }
            })
        }

        requireView().findViewById<SubmitMaterialButton>(R.id.btn_continue).run {
            setOnClickListener(object : MildClickListener() {
                override fun onMildClick(v: View) {
                    // The context is captured before dismiss(), because the fragment may have no
                    // context once it is dismissed and detached.
                    val ctx = this@FaceEntryUserInfoBottomFragment.context
                    dismiss()
                    // The Handler is created on the click's thread and runs the launch 200 ms
                    // after dismiss() has started the animated close.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            FaceEntryShotActivity.actionActivity(ctx, GsonHelper.toJson(user))
                        }
                    }, 200)
                }
            })
        }

        // A missing or blank image URL hides the avatar, the status text and the dash divider.
        // Each branch sets visibility explicitly, so neither depends on the layout's defaults.
        if (user.imgUrl.isNullOrBlank()) {

            // 头像
            requireView().findViewById<ImageView>(R.id.iv_avatar).run {
                visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.tv_photo_status).run {
                visibility = View.GONE
            }

            requireView().findViewById<View>(R.id.dash_divider).run {
                visibility = View.GONE
            }

        } else {
            // 使用Glide加载图片
            val imgSize = resources.getDimensionPixelSize(R.dimen.aclink_avatar_size_192)
            // Appends w and h query parameters equal to the avatar size in pixels. For example, if
            // the dimension resolves to 384 px, both parameters are 384.
            val url = user.imgUrl.orEmpty().run {
                WebUrlUtils.addParameter(
                        WebUrlUtils.addParameter(this, "w", imgSize.toString()),
                        "h",
                        imgSize.toString()
                )
            }
            Timber.i("${url}, $imgSize")
            // Requests a square image of imgSize, crops it to a circle and decodes it as RGB_565,
            // which uses 2 bytes per pixel instead of 4. RESOURCE disk caching stores the
            // transformed result, and the placeholder is shown while loading and on error.
            Glide.with(this)
                    .load(url)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                    .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(imgSize)
                                    .circleCrop()
                                    .format(DecodeFormat.PREFER_RGB_565)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(requireView().findViewById<ImageView>(R.id.iv_avatar))

            // 头像
            requireView().findViewById<ImageView>(R.id.iv_avatar).run {
                visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.tv_photo_status).run {
                visibility = View.VISIBLE
            }

            requireView().findViewById<View>(R.id.dash_divider).run {
                visibility = View.VISIBLE
            }

            // A null photoStatus leaves the status text as it is in the layout. AUDITSUCCEESSED
            // and the failed or invalid branch evaluate to Unit, so they skip the fallback below.
            // Any other status yields null, as does a code that fromCode cannot map, and both fall
            // into the fallback.
            user.photoStatus?.let { photoStatus ->
                AclinkPhotoStatus.fromCode(photoStatus)?.let { status ->
                    when (status) {
                        AclinkPhotoStatus.AUDITSUCCEESSED -> { // 审核成功
                            requireView().findViewById<TextView>(R.id.tv_photo_status).run {
                                text = "已上传照片"
                            }
                        }
                        AclinkPhotoStatus.AUDITFAILED, AclinkPhotoStatus.INVALID -> { // 审核失败、无效
                            requireView().findViewById<TextView>(R.id.tv_photo_status).run {
                                visibility = View.GONE
                            }
                        }
                        else -> null // 其他状态：照片正在处理中，不允许重新拍摄
                    }
                } ?: run {
                    // Reached for in-progress or unmapped statuses. It turns the sheet into a
                    // notice: the cancel button becomes the only action, and the continue button
                    // and its divider are hidden.
                    requireView().findViewById<TextView>(R.id.tv_photo_status).run {
                        text = "已有正在处理的照片，暂无法重新拍摄"
                    }

                    requireView().findViewById<SubmitMaterialButton>(R.id.btn_cancel).run {
                        text = "我知道了"
                    }

                    requireView().findViewById<SubmitMaterialButton>(R.id.btn_continue).run {
                        visibility = View.GONE
                    }

                    requireView().findViewById<View>(R.id.divider).run {
                        visibility = View.GONE
                    }
                }
            } // photoStatus

        } // imgUrl

    }

    /**
     * Only calls the superclass. The fragment holds no view references, because every view is
     * looked up afresh with findViewById.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
