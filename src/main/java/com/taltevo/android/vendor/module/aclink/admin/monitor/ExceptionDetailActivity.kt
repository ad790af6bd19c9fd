/*
 * Shows one access-control exception record passed in as JSON and lets the user open its camera's
 * live video or save its photo. onCreate sets up the window and calls loadData, which parses the
 * record, fills the views, starts a Glide image load and asks monitorHandler for the camera's
 * current video. The handler forwards request results back here, where the first video URL is kept
 * in videoUrl for openVideo to use later. save downloads the full-size image and hands its bytes
 * to savaBitmap, which writes them to external storage.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.taltevo.aclink.rest.aclink.AclinkExceptionDTO
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse
import com.taltevo.aclink.rest.aclink.monitor.ExceptionType
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.browser.oauth.UrlHandler
import com.taltevo.android.sdk.widget.multiimagechooser.Util
import com.taltevo.android.utils.DensityUtils
import com.taltevo.android.utils.Utils
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.framwork.Request
import com.taltevo.android.volley.vendor.RequestHandler
import com.taltevo.android.volley.vendor.RestRequestBase
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import org.apache.commons.collections4.CollectionUtils

class ExceptionDetailActivity : BaseFragmentActivity() {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.CHINA)
    /**
     * Set once in loadData from the intent JSON; save reads it again, so it depends on loadData
     * having run in onCreate.
     */
    private lateinit var exceptionDto: AclinkExceptionDTO

    /**
     * Stays null until a video reply with a non-blank URL arrives, so openVideo before that, or
     * after an empty reply, passes null to UrlHandler.redirect.
     */
    private var videoUrl : String? = null

    /**
     * Bridges the REST layer to this activity: call, completion, error and state changes are
     * forwarded, while cancel, progress and requestForResult do nothing, so no progress indicator
     * is shown.
     */
    private val monitorHandler = object : MonitorHandler(this) {
        override fun call(request: Request<*>) {
            executeRequest(request)
        }

        override fun onComplete(request: RestRequestBase, response: RestResponseBase) {
            onRequestComplete(request, response)
        }

        override fun onError(request: RestRequestBase, errorCode: Int, errDesc: String): Boolean {
            return handleError(request, errorCode, errDesc)
        }

        override fun onStateChanged(request: RestRequestBase, state: RestRequestBase.RestState) {
            handleStateChanged(request, state)
        }

        override fun cancel(request: Request<*>) {}

        override fun progressShow() {}

        override fun progressHide() {}

        override fun requestForResult(listener: RequestHandler.OnRequestForResultListener, intent: Intent, requestCode: Int) {}
    }

    private fun handleStateChanged(request: RestRequestBase, state: RestRequestBase.RestState) {

    }

    /**
     * Only request id 0 is handled; the first entry of the video list is taken and any further
     * entries are ignored.
     */
    private fun onRequestComplete(request: RestRequestBase, response: RestResponseBase) {
        if (request.id == 0) {
            val videoResponse = (response as ListCurrentVideoRestResponse).response
            if (videoResponse != null && CollectionUtils.isNotEmpty(videoResponse.videos)) {
                val item = videoResponse.videos[0]
                if (item != null) {
                    if (!Utils.isNullString(item.url)) {
                        videoUrl = item.url
                    }
                }
            }
        }
    }

    private fun handleError(request: RestRequestBase, errorCode: Int, errDesc: String): Boolean {
        // Reports true for request id 0 and false for any other id; what the handler does with
        // that answer is decided inside the handler.
        return request.id == 0
    }

    private fun loadData() {
        // The key "json" matches the one written by actionActivity; a missing extra becomes an
        // empty string before parsing.
        val json = intent.getStringExtra("json")
        exceptionDto = GsonHelper.fromJson(json?:"", AclinkExceptionDTO::class.java)
        // The type label is shown only when the code is present, maps to a known ExceptionType and
        // that type has a non-blank description; each other case hides it.
        if (exceptionDto.exceptionType != null) {
            if (ExceptionType.fromCode(exceptionDto.exceptionType) != null) {
                val errorString = ExceptionType.fromCode(exceptionDto.exceptionType).description
                if (!Utils.isNullString(errorString)) {
                    findViewById<TextView>(R.id.tv_type).text = errorString
                    findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_type).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_type).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_type).visibility = View.GONE
        }
        // A missing createTime leaves the time text as it is, as the list row hides it. The
        // pattern puts two spaces between date and time.
        exceptionDto.createTime?.let {
            findViewById<TextView>(R.id.tv_create_time).text = dateFormat.format(it.time)
        }
        // The list image is cropped to fill the view and rounded with a 4dp radius converted to
        // pixels for this screen.
        Glide.with(this)
                .load(exceptionDto.imgUrl)
                .placeholder(R.drawable.default_bg)
                .transform(CenterCrop(),
                        RoundedCorners(DensityUtils.dp2px(this, 4f)))
                .into(findViewById<ImageView>(R.id.img))
        val cameraName = exceptionDto.cameraName
        val doorAccessName = exceptionDto.doorAccessName
        // With both names set, the label reads like "Gate A（North）" using full-width parentheses;
        // with only one, that name alone is shown; with neither, the text is left unchanged.
        if (!Utils.isNullString(cameraName)) {
            if (!Utils.isNullString(doorAccessName)) {
                findViewById<TextView>(R.id.tv_camera_info).text = "$cameraName（$doorAccessName）"
            } else {
                findViewById<TextView>(R.id.tv_camera_info).text = cameraName
            }
        } else {
            if (!Utils.isNullString(doorAccessName)) {
                findViewById<TextView>(R.id.tv_camera_info).text = "$doorAccessName"
            }
        }
        // A blank owner name leaves whatever the layout already shows.
        if (!Utils.isNullString(exceptionDto.ownerName)) {
            findViewById<TextView>(R.id.tv_owner_name).text = exceptionDto.ownerName
        }
        // Runs last so the views are already filled; the reply reaches onRequestComplete through
        // monitorHandler.
        monitorHandler.listCurrentVideo("", exceptionDto.cameraId, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_monitor_exception_detail_activity)
        // The status bar colour and dark icons are set before the action bar background is
        // changed.
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init()
        val ab = supportActionBar
        if (ab != null) {
            // -0x1 sets all 32 bits, which as an ARGB colour int is opaque white.
            ab.setBackgroundDrawable(ColorDrawable(-0x1))
        }
        loadData()
    }

    /**
     * Called from the layout, as the View parameter suggests; it uses whatever videoUrl holds at
     * the moment of the click.
     */
    fun openVideo(view: View) {
        UrlHandler.redirect(this, videoUrl)
    }

    /**
     * Writes the bytes to an Img folder under the external storage root, creating the folder when
     * it is absent; the name is used as given, with no extension added.
     */
    fun savaBitmap(imgName: String, bs: ByteArray?) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                val sdCard = Environment.getExternalStorageDirectory()
                val dir = sdCard.canonicalPath + "/Img"
                val file = File(dir)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val path = "$dir/$imgName"
                // use closes the stream even when write throws; the toast names the folder and
                // appears only after a successful write.
                FileOutputStream(path).use { stream ->
                    stream.write(bs)
                    ToastManager.showToastLong(this,getString(R.string.aclink_photo_path, dir))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // Without mounted storage nothing is written and the user is asked to check the card.
            ToastManager.showToastLong(this,R.string.aclink_check_sdcard_available)
        }
    }

    fun save(view: View) {
        // Loads the image again as a Bitmap at its original size rather than the cropped, rounded
        // copy shown on screen.
        Glide.with(this)
                .asBitmap()
                .load(exceptionDto.imgUrl)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(object : Target<Bitmap> {
                    override fun onLoadStarted(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {}
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The file name is "monitor" followed by the current time in milliseconds,
                        // so saves made at different moments get different names.
                        savaBitmap("monitor" + System.currentTimeMillis(), Util.bmpToByteArray(resource, true))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun getSize(cb: SizeReadyCallback) {}
                    override fun setRequest(request: com.bumptech.glide.request.Request?) {}
                    // Returns null because setRequest keeps nothing, so this target does not hold
                    // on to its Glide request.
                    override fun getRequest(): com.bumptech.glide.request.Request? {
                        return null
                    }

                    override fun onStart() {}
                    override fun onStop() {}
                    override fun onDestroy() {}
                    override fun removeCallback(cb: SizeReadyCallback) {}
                })
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, jsonObjectStr: String?) {
            val intent = Intent(context, ExceptionDetailActivity::class.java)
            intent.putExtra("json", jsonObjectStr)
            context.startActivity(intent)
        }
    }
}
