/*
 * Shows a text value as a full-screen QR code, optionally with a small image in its middle, and
 * closes when the content is tapped. actionActivity puts the code and the logo switch into the
 * launch Intent. onCreate sets the layout, raises the window brightness, reads those two extras
 * into fields, looks up the views, wires the close tap and then draws the code. The extras must be
 * read and the views found before drawing, because the drawing step uses the fields and views they
 * set. Both opening and closing use the same fade animation pair.
 */
package com.taltevo.android.modual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.user.UserInfo;

/**
 * Holds the code text and logo switch read from the Intent, plus the views that show them, all set
 * once in onCreate.
 */
public class QrCodeLandscapeActivity extends BaseFragmentActivity  {

    private String qrCode;

    private ImageView qrImageView;
    private ImageView logoImageView;

    private View logoContainer;

    private boolean showLogo;

    /**
     * Clicks go through MildClickListener's onMildClick rather than onClick, and the only action
     * is finish(), so the overridden fade exit applies.
     */
    private MildClickListener closeClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            finish();
        }
    };

    /**
     * The context is cast to Activity after starting, so callers must pass an Activity, not an
     * application context. The extra keys here must match the ones read in redirectToMainIfNeeded.
     */
    public static void actionActivity(Context context, String defaultCode, boolean isShowLogo) {
        Intent intent = new Intent(context, QrCodeLandscapeActivity.class);
        intent.putExtra("key_default_code", defaultCode);
        intent.putExtra("key_is_show_logo", isShowLogo);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        // The fade is set after super.finish() so it replaces the default exit animation for this
        // close.
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_smart_card_qr_code_landscape);

        // A screenBrightness of 1.0f asks for full brightness for this window only, which makes
        // the code easier for a scanner to read; it no longer applies once the window is gone.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.screenBrightness = 1.0f;
        this.getWindow().setAttributes(layoutParams);

        redirectToMainIfNeeded();
        qrImageView = (ImageView) findViewById(R.id.img_qr);
        logoImageView = (ImageView) findViewById(R.id.img_logo);

        logoContainer = findViewById(R.id.layout_logo);

        clearFixedOrientation();
        setupActionBar();
    }

    /**
     * Only fills qrCode and showLogo from the extras; an absent logo flag defaults to false, and
     * an absent code leaves qrCode null.
     */
    private void redirectToMainIfNeeded() {
        qrCode = getIntent().getStringExtra("key_default_code");
        showLogo = getIntent().getBooleanExtra("key_is_show_logo", false);
    }

    /**
     * Tapping anywhere on the content closes the page.
     */
    private void clearFixedOrientation() {
        findViewById(R.id.layout_content).setOnClickListener(closeClickListener);
    }

    private void setupActionBar() {

        // With a null or empty code nothing is drawn, and the logo container keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(qrCode)) {
            if(!isFinishing()){
                // The bitmap is built on the main thread from the code text by Encoder and set
                // straight into the image view.
                Bitmap bitmap = Encoder.createQRCodeBitmap(qrCode, 400, 0, false, null, 0, true);
                qrImageView.setImageBitmap(bitmap);
                if (showLogo) {
                    logoContainer.setVisibility(View.VISIBLE);
                    UserInfo userInfo = UserInfoCache.getUserInfo();
                    // With no cached user or no avatar URL, the launcher icon is used. Both
                    // branches crop to fill and round the corners by 4dp, converted to pixels for
                    // the current screen.
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                        Glide.with(this)
                                .load(R.mipmap.ic_launcher)
                                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4f))))
                                .into(logoImageView);
                    } else {
                        Glide.with(this)
                                .load(userInfo.getAvatarUrl())
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.ic_launcher)
                                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4f))))
                                .into(logoImageView);
                    }
                    //set logo size
                    qrImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the resize runs on one pass
                            // only and does not repeat on every frame.
                            qrImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                            // The logo is a square of 20% of the QR view's height, for example 100
                            // by 100 pixels for a 500 pixel tall view.
                            int logoSize = (int) (qrImageView.getHeight() * 0.2f);
                            ViewGroup.LayoutParams layoutParams = logoImageView.getLayoutParams();
                            layoutParams.width = logoSize;
                            layoutParams.height = logoSize;
                            logoImageView.setLayoutParams(layoutParams);
                            // Returning false cancels this drawing pass, so the next frame is
                            // drawn with the logo at its new size.
                            return false;
                        }
                    });
                } else {
                    logoContainer.setVisibility(View.GONE);
                }
            }
        }

    }

}
