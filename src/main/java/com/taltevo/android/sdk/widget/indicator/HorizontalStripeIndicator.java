/*
 * Shows a row of rounded stripes, one per page, with the current one in a highlight colour; while
 * a pager scrolls, a fractional offset slides the highlight between positions. Sizes, radius,
 * spacing and colours come only from XML attributes. setCount resizes the view and hides it when
 * there is one page or fewer. setCurrentIndex snaps the highlight to a whole position, and
 * setIndicatorOffset moves it part of the way. Count and index are carried through state save and
 * restore by SavedState.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.utils.DensityUtils;

public class HorizontalStripeIndicator extends View {
    /**
     * Fallback height in dp, used by onMeasure when no positive indicatorHeight is given.
     */
    public static final int DEFAULT_SIZE = 2; // dp
    private int defaultColor;
    private int highlightColor;

    private final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    /**
     * The fraction of a stripe pitch past currentIndex; 0 means the highlight sits exactly on a
     * stripe.
     */
    private float indicatorOffset;

    private RectF stripeRect  = new RectF();

    private int currentIndex;
    private float indicatorWidth;
    private float indicatorHeight;
    private float spacing;
    private int count;


    public HorizontalStripeIndicator(Context context) {
        super(context);
        initAttributes(null);
    }

    public HorizontalStripeIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public HorizontalStripeIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // An instance built without attributes starts GONE and keeps zero sizes and radius, since
        // none of the fields below get set.
        if (null == attrs) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        Resources resources = getResources();
        // These colours are used only when the XML leaves out the matching attributes.
        defaultColor = resources.getColor(R.color.sdk_color_white);
        highlightColor = resources.getColor(R.color.sdk_color_gray_light);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalStripeIndicator);
        defaultPaint.setColor(a.getColor(R.styleable.HorizontalStripeIndicator_defaultColor, defaultColor));
        highlightPaint.setColor(a.getColor(R.styleable.HorizontalStripeIndicator_highlightColor, highlightColor));
        radius = a.getDimension(R.styleable.HorizontalStripeIndicator_indicatorRadius, 0);
        indicatorWidth = a.getDimension(R.styleable.HorizontalStripeIndicator_indicatorWidth, 0);
        indicatorHeight = a.getDimension(R.styleable.HorizontalStripeIndicator_indicatorHeight, 0);
        spacing = a.getDimension(R.styleable.HorizontalStripeIndicator_indicatorSpace, 0);
        // The TypedArray is recycled once all values are read, so it cannot be read after this
        // point.
        a.recycle();
    }

    public int getCount() {
        return count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (0 == count) {
            return;
        }

        // An out-of-range index is reset to the first stripe before drawing, and the reset value
        // is kept.
        if (currentIndex < 0 || currentIndex >= count) {
            currentIndex = 0;
        }

        for (int i = 0; i < count; i++) {
            // Stripe i starts at i times one pitch (width plus gap); with width 20 and gap 8,
            // stripe 2 starts at 56.
            stripeRect.left = i * (indicatorWidth + spacing);
            stripeRect.top = 0;
            stripeRect.right = stripeRect.left + indicatorWidth;
            stripeRect.bottom = indicatorHeight;
            if (0 == indicatorOffset) {
                canvas.drawRoundRect(stripeRect, radius, radius, currentIndex == i ? highlightPaint : defaultPaint);
            } else {
                // During a scroll, every stripe is drawn in the default colour and the highlight
                // is drawn at the fractional position; index 1 with offset 0.5 (width 20, gap 8)
                // gives left = 1.5·28 = 42. The highlight is redrawn after each stripe, so the
                // final pass leaves it on top.
                canvas.drawRoundRect(stripeRect, radius, radius, defaultPaint);
                stripeRect.left = (currentIndex + indicatorOffset)*(indicatorWidth + spacing);
                stripeRect.right = stripeRect.left + indicatorWidth;
                canvas.drawRoundRect(stripeRect, radius, radius, highlightPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always equals the stripes plus the gaps between them and ignores the width
        // spec; 3 stripes of 20 with gaps of 8 give 60 + 16 = 76.
        int measureWidth = (int) (count*indicatorWidth + (count - 1)*spacing);
        int height = (int) (indicatorHeight <= 0 ? DensityUtils.dp2px(getContext(), DEFAULT_SIZE) : indicatorHeight);
        setMeasuredDimension(
                measureWidth,
                measureSize(height, heightMeasureSpec));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at the parent's limit, and
     * UNSPECIFIED keeps the default.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        count = savedState.count;
        currentIndex = savedState.currentIndex;
        // The restored count changes the measured width, so a new layout pass is needed rather
        // than just a redraw.
        requestLayout();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.count = count;
        savedState.currentIndex = currentIndex;
        return savedState;
    }

    public void setCount(int count) {
        this.count = count;
        // A single page or none needs no indicator, so the view is hidden; otherwise it is made
        // visible.
        setVisibility(this.count <= 1 ? GONE : VISIBLE);
        requestLayout();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // Clearing the offset makes onDraw go back to colouring whole stripes by index.
        indicatorOffset = 0;
        invalidate();
    }

    public void setIndicatorOffset(float indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        invalidate();
    }

    static class SavedState extends BaseSavedState {
        int currentIndex;
        int count;

        /**
         * Fields are read in the same order that writeToParcel writes them: index first, then
         * count.
         */
        private SavedState(Parcel source) {
            super(source);
            currentIndex = source.readInt();
            count = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentIndex);
            dest.writeInt(count);
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Android's Parcelable mechanism looks up this static CREATOR field to rebuild the saved
         * state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }


}
