/*
 * Renders one cell of a one-time-code entry field inside a FrameLayout: a centered TextView and,
 * when enabled, a thin bar along the bottom. Every constructor reads the OtpTextView styleable
 * attributes once, building both child views and storing per-state colors and background
 * resources. After that, setViewState switches the bar color and frame background between the
 * inactive, active, success and error styles. setText either shows the character or, with hiding
 * on, blanks it and swaps a placeholder drawable. The id lookup cache is separate and is filled
 * lazily on first lookup.
 */
package com.taltevo.android.vendor.module.aclink.widget.otptextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.taltevo.android.vendor.module.aclink.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ItemView extends FrameLayout {

    /**
     * Values accepted by setViewState; any other value leaves the current appearance unchanged.
     */
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = -1;
    public static final Companion Companion = new Companion(null);
    private TextView textView;
    private View barView;

    /**
     * Bar colors per state, applied only when the bar view exists.
     */
    private int activeBarColor, inactiveBarColor, errorBarColor, successBarColor;

    /**
     * Drawable resource ids; a value of 0 clears the background once it is passed to
     * setBackgroundResource.
     */
    private int activeBackground,
            inactiveBackground,
            successBackground,
            errorBackground,
            hiddenDrawable,
            emptyBackground;

    private boolean hideOtp;

    /**
     * Maps view ids to found views; it stays null until the first cached lookup.
     */
    private HashMap _$_findViewCache;


    public ItemView(Context context) {
        super(context);
        initAttributes((AttributeSet) null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    // Caches views looked up by id.
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result from findViewById is cached too, but get returns null again on the next
        // call, so a missing id is searched every time.
        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @SuppressLint("CustomViewStyleable")
    private final void initAttributes(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every read below falls back to
        // its default. The array must be recycled only after applyAttributes has finished reading
        // it.
        TypedArray styles = this.getContext().obtainStyledAttributes(attrs, R.styleable.OtpTextView);
        this.applyAttributes(styles);
        styles.recycle();
    }

    private void applyAttributes(TypedArray styles) {
        Utils utils = Utils.INSTANCE;
        Context context = this.getContext();
        // Default bar height of 2 dp, in pixels; at density 3 this gives 6.
        float barHeightDefault = (float)utils.getPixels(context, 2.0F);
        utils = Utils.INSTANCE;
        context = this.getContext();
        float textSizeDefault = (float)utils.getPixels(context, 24.0F);
        int textColor = styles.getColor(R.styleable.OtpTextView_android_textColor, -16777216);
        float barHeight = styles.getDimension(R.styleable.OtpTextView_bar_height, barHeightDefault);
        int attrIndex = R.styleable.OtpTextView_bar_margin;
        utils = Utils.INSTANCE;
        context = this.getContext();
        float barMargin = styles.getDimension(attrIndex, (float)utils.getPixels(context, 0));
        // These side-margin defaults are 2 raw pixels, not dp, because getDimension returns a
        // default without converting it.
        float barMarginBottom = styles.getDimension(R.styleable.OtpTextView_bar_margin_bottom, 2 * 1.0F);
        float barMarginRight = styles.getDimension(R.styleable.OtpTextView_bar_margin_right, 2 * 1.0F);
        float barMarginLeft = styles.getDimension(R.styleable.OtpTextView_bar_margin_left, 2 * 1.0F);
        float barMarginTop = styles.getDimension(R.styleable.OtpTextView_bar_margin_top, 2 * 1.0F);
        this.hideOtp = styles.getBoolean(R.styleable.OtpTextView_hide_otp, false);
        this.hiddenDrawable = styles.getResourceId(R.styleable.OtpTextView_hide_otp_drawable, R.drawable.aclink_bg_pin);
        this.emptyBackground = 0;
        boolean barEnabled = styles.getBoolean(R.styleable.OtpTextView_bar_enabled, false);
        float textSize = styles.getDimension(R.styleable.OtpTextView_otp_text_size, textSizeDefault);
        String font = styles.getString(R.styleable.OtpTextView_text_typeface);
        // Each state background falls back to the shared box background, which is 0 when unset.
        int defaultBackground = styles.getResourceId(R.styleable.OtpTextView_otp_box_background, 0);
        this.activeBackground = styles.getResourceId(R.styleable.OtpTextView_otp_box_background_active, defaultBackground);
        this.inactiveBackground = styles.getResourceId(R.styleable.OtpTextView_otp_box_background_inactive, defaultBackground);
        this.successBackground = styles.getResourceId(R.styleable.OtpTextView_otp_box_background_success, defaultBackground);
        this.errorBackground = styles.getResourceId(R.styleable.OtpTextView_otp_box_background_error, defaultBackground);
        this.activeBarColor = styles.getColor(R.styleable.OtpTextView_bar_active_color, -16777216);
        attrIndex = R.styleable.OtpTextView_bar_inactive_color;
        context = this.getContext();
        this.inactiveBarColor = styles.getColor(attrIndex, ResourcesCompat.getColor(context.getResources(), R.color.grey, null));
        attrIndex = R.styleable.OtpTextView_bar_error_color;
        context = this.getContext();
        this.errorBarColor = styles.getColor(attrIndex, ResourcesCompat.getColor(context.getResources(), R.color.red, null));
        this.successBarColor = styles.getColor(R.styleable.OtpTextView_bar_success_color, -16777216);
        // Until setViewState is first called, the frame shows the shared default background.
        this.setBackgroundResource(defaultBackground);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.textView = new TextView(this.getContext());
        TextView text = this.textView;
        if (text != null) {
            text.setGravity(Gravity.CENTER);
        }

        // The typeface path is loaded from the app assets. If loading fails, the stack trace is
        // printed and the default typeface stays, not bold; only an absent attribute gives bold.
        if (font != null) {
            try {
                context = this.getContext();
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
                text = this.textView;
                if (text != null) {
                    text.setTypeface(typeface);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            text = this.textView;
            if (text != null) {
                text.setTypeface((Typeface)null, Typeface.BOLD);
            }
        }

        text = this.textView;
        if (text != null) {
            text.setTextColor(textColor);
        }

        text = this.textView;
        if (text != null) {
            // textSize is already in pixels from getDimension, so it must not be scaled again.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // The text is added before the bar, so FrameLayout draws the bar above the text where they
        // overlap.
        this.addView((View)this.textView, params);
        if (barEnabled) {
            // Height and margins are truncated to int; 2 dp at density 2.625 is 5.25 px and
            // becomes 5.
            LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)barHeight);
            barParams.gravity = Gravity.BOTTOM;
            // A nonzero bar_margin sets all four sides. Only when it is 0, its default, does each
            // side use its own attribute; a bar_margin of 4 px gives 4 on every side.
            barParams.leftMargin = barMargin != 0.0F ? (int)barMargin : (int)barMarginLeft;
            barParams.rightMargin = barMargin != 0.0F ? (int)barMargin : (int)barMarginRight;
            barParams.bottomMargin = barMargin != 0.0F ? (int)barMargin : (int)barMarginBottom;
            barParams.topMargin = barMargin != 0.0F ? (int)barMargin : (int)barMarginTop;
            // The bar exists only when bar_enabled is true, which is why setViewState checks it
            // for null.
            this.barView = new View(this.getContext());
            this.addView(this.barView, barParams);
        }

    }

    public final void setViewState(int viewState) {
        switch(viewState) {
            case ERROR:
                if (this.barView != null) {
                    this.barView.setBackgroundColor(this.errorBarColor);
                }

                this.setBackgroundResource(this.errorBackground);
                break;
            case INACTIVE:
                if (this.barView != null) {
                    this.barView.setBackgroundColor(this.inactiveBarColor);
                }

                this.setBackgroundResource(this.inactiveBackground);
                break;
            case ACTIVE:
                if (this.barView != null) {
                    this.barView.setBackgroundColor(this.activeBarColor);
                }

                this.setBackgroundResource(this.activeBackground);
                break;
            case SUCCESS:
                if (this.barView != null) {
                    this.barView.setBackgroundColor(this.successBarColor);
                }

                this.setBackgroundResource(this.successBackground);
        }

    }

    /**
     * With hiding on, the character never reaches the TextView. An empty string shows
     * emptyBackground, which is 0 and so no drawable. Any other value, including null because
     * areEqual(null, "") is false, shows the hidden drawable on the TextView rather than on the
     * frame.
     */
    public final void setText(String value) {
        if (!this.hideOtp) {
            TextView text = this.textView;
            if (text != null) {
                text.setText((CharSequence)value);
            }
        } else {
            TextView text = this.textView;
            if (text != null) {
                text.setText((CharSequence)"");
            }

            if (Intrinsics.areEqual(value, "")) {
                text = this.textView;
                if (text != null) {
                    text.setBackgroundResource(this.emptyBackground);
                }
            } else {
                text = this.textView;
                if (text != null) {
                    text.setBackgroundResource(this.hiddenDrawable);
                }
            }
        }

    }

    /**
     * Holds no state; the public constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
