/*
 * Builds one ViewPager page per CardModel. A model with no standalone handler gets the user's QR
 * code from a TOTP key, plus a barcode when pay is on. Any other model gets its standalone
 * handler's QR code and title. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged (fired by three of the setters) discards all pages and builds them again
 * with fresh codes. The listeners on each code read the callback fields only when pressed, so
 * callbacks set after a page is built still take effect.
 */
package com.taltevo.android.vendor.modual.card.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taltevo.android.R;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.vendor.modual.card.CardModel;
import com.taltevo.android.vendor.modual.card.CardPreferences;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.SmartCardBarCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardQrCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the smart card screen: the user's own card (QR code, and the barcode when pay is
 * on) and one page per standalone business code. The codes are rebuilt on every
 * notifyDataSetChanged (the screen calls it each period). Tapping a code shows it full screen;
 * in debuggable builds a long tap sends it to the test callbacks.
 */
public class SmartCardViewPagerAdapter extends PagerAdapter {

    public interface ActivityCallback {
        void onRefresh();
    }

    public interface TestCallback {
        void testBarCode(String barCode);

        void testQrCode(String qrCode);
    }

    public interface TestPayCallback {
        void testPayVerifyBarCode(String barCode);

        void testPayVerifyQrCode(String qrCode);
    }

    private final Activity activity;
    private final ScrollView scrollView;
    /**
     * Never null: setCardModels swaps null for an empty list, so getCount gives 0 instead of
     * failing.
     */
    private List<CardModel> cardModels = new ArrayList<>();
    private CardModel smartCardModel;
    /**
     * Zero, the default, or a negative value makes instantiateItem use its fallback sizes: 400 for
     * the QR code, and 600 by 150 for the barcode.
     */
    private int qrHeight;
    private int barHeight;
    private int cardHeight;
    private String cardTitle;
    private String screenshotTip;
    private String smartCardFuncTip;
    /**
     * Boxed so that null means not set, in which case instantiateItem falls back to
     * CardPreferences.
     */
    private Boolean supportAccess;
    private Boolean supportPay;
    private boolean showScreenshotTip;
    /**
     * One-shot flag: the first main-card page built after it is set plays the fade-in and clears
     * it, so later rebuilds don't animate.
     */
    private boolean needRefreshAnim;
    private ActivityCallback activityCallback;
    private TestCallback testCallback;
    private TestPayCallback testPayCallback;

    public SmartCardViewPagerAdapter(Activity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void setQrHeight(int qrHeight) {
        this.qrHeight = qrHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public SmartCardViewPagerAdapter setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
        return this;
    }

    public SmartCardViewPagerAdapter setScreenshotTip(String screenshotTip) {
        this.screenshotTip = screenshotTip;
        return this;
    }

    public SmartCardViewPagerAdapter setSupportAccess(Boolean supportAccess) {
        this.supportAccess = supportAccess;
        return this;
    }

    public SmartCardViewPagerAdapter setSupportPay(Boolean supportPay) {
        this.supportPay = supportPay;
        return this;
    }

    public void setSmartCardFuncTip(String smartCardFuncTip) {
        this.smartCardFuncTip = smartCardFuncTip;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setTestCallback(TestCallback testCallback) {
        this.testCallback = testCallback;
    }

    public void setTestPayCallback(TestPayCallback testPayCallback) {
        this.testPayCallback = testPayCallback;
    }

    public void setSmartCardModel(CardModel smartCardModel) {
        this.smartCardModel = smartCardModel;
    }

    public void setCardModels(List<CardModel> cardModels) {
        // The caller's list is kept as is, with no copy taken, so later changes to it show after
        // the next notifyDataSetChanged.
        this.cardModels = cardModels != null ? cardModels : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setShowScreenshotTip(boolean showScreenshotTip) {
        this.showScreenshotTip = showScreenshotTip;
        notifyDataSetChanged();
    }

    public void setNeedRefreshAnim(boolean needRefreshAnim) {
        this.needRefreshAnim = needRefreshAnim;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Because no page is ever reported as unchanged, the pager destroys and re-instantiates
        // every page on each notifyDataSetChanged. Without this the old bitmaps would stay on
        // screen.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CardModel model = cardModels.get(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.item_smart_card_page, container, false);
        TextView titleView = view.findViewById(R.id.tv_card_title);
        ImageView qrImage = view.findViewById(R.id.img_qr);
        ImageView barImage = view.findViewById(R.id.img_bar);
        TextView tipView = view.findViewById(R.id.tv_tip);
        TextView screenshotTipView = view.findViewById(R.id.tv_screenshot_tip);
        View refreshView = view.findViewById(R.id.btn_refresh);

        // No standalone handler marks the user's own card. Only that page gets the pay barcode,
        // the function tip and the refresh button.
        boolean mainCard = model.getStandaloneHandler() == null;
        // A value set through setSupportAccess or setSupportPay overrides the stored preference.
        // With pay false the main card gets no barcode.
        boolean access = supportAccess != null ? supportAccess : CardPreferences.isSupportAccess();
        boolean pay = supportPay != null ? supportPay : CardPreferences.isSupportPay();
        String qrCode;
        String barCode = null;
        if (mainCard) {
            titleView.setText(cardTitle);
            // The QR code and the barcode are both built from this single keyTOTP.
            String keyTOTP = SmartCardUtils.createKeyTOTP(model.getSmartCardKey());
            qrCode = SmartCardUtils.getQrCode(activity, keyTOTP, model.getSmartCardHandlers(), access, pay);
            if (pay) {
                barCode = SmartCardUtils.getBarCode(activity, keyTOTP);
            }
            tipView.setText(smartCardFuncTip);
            tipView.setVisibility(TextUtils.isEmpty(smartCardFuncTip) ? View.GONE : View.VISIBLE);
        } else {
            titleView.setText(model.getStandaloneHandler().getTitle());
            qrCode = SmartCardUtils.getExtendQrCode(model.getStandaloneHandler());
            tipView.setVisibility(View.GONE);
        }
        screenshotTipView.setText(screenshotTip);
        // The screenshot tip can appear on position 0 only.
        screenshotTipView.setVisibility(showScreenshotTip && position == 0 ? View.VISIBLE : View.GONE);

        // A null or empty code leaves the image with no bitmap. The listeners below are still set.
        if (!TextUtils.isEmpty(qrCode)) {
            Bitmap qrBitmap = Encoder.createQRCodeBitmap(qrCode, qrHeight > 0 ? qrHeight : 400, 0, false, null, 0, true);
            qrImage.setImageBitmap(qrBitmap);
        }
        final String finalQrCode = qrCode;
        // The model is serialized once per page and shared by the QR and barcode click handlers.
        final String modelJson = GsonHelper.toJson(model);
        qrImage.setOnClickListener(v -> SmartCardQrCodeLandscapeActivity.actionActivityForResult(activity, modelJson, finalQrCode, SmartCardActivity.REQUEST_CODE));
        qrImage.setOnLongClickListener(v -> {
            if (testCallback != null) {
                testCallback.testQrCode(finalQrCode);
            }
            if (testPayCallback != null) {
                testPayCallback.testPayVerifyQrCode(finalQrCode);
            }
            // With neither test callback set the long press is not consumed, so the ordinary click
            // can still follow and open the landscape screen.
            return testCallback != null || testPayCallback != null;
        });

        // barCode is non-null only on the main card with pay on.
        if (barCode != null) {
            barImage.setVisibility(View.VISIBLE);
            // The width is twice the QR size, so a qrHeight of 300 gives 600. With no sizes set
            // the barcode is 600 by 150.
            barImage.setImageBitmap(Encoder.createBarcode(barCode, qrHeight > 0 ? qrHeight * 2 : 600, barHeight > 0 ? barHeight : 150, true));
            final String finalBarCode = barCode;
            barImage.setOnClickListener(v -> SmartCardBarCodeLandscapeActivity.actionActivityForResult(activity, modelJson, finalBarCode, SmartCardActivity.REQUEST_CODE));
            barImage.setOnLongClickListener(v -> {
                if (testCallback != null) {
                    testCallback.testBarCode(finalBarCode);
                }
                if (testPayCallback != null) {
                    testPayCallback.testPayVerifyBarCode(finalBarCode);
                }
                return testCallback != null || testPayCallback != null;
            });
        } else {
            barImage.setVisibility(View.GONE);
        }

        refreshView.setVisibility(mainCard ? View.VISIBLE : View.GONE);
        refreshView.setOnClickListener(v -> {
            if (activityCallback != null) {
                activityCallback.onRefresh();
            }
        });
        // Clearing the flag here means only the first main page built after
        // setNeedRefreshAnim(true) fades in.
        if (needRefreshAnim && mainCard) {
            needRefreshAnim = false;
            qrImage.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.smart_card_fade_in));
        }
        // The page view itself is returned as the key object, which is what the identity check in
        // isViewFromObject and the cast in destroyItem depend on.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
