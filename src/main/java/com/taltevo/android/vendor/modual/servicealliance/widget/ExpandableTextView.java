package com.taltevo.android.vendor.modual.servicealliance.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * A re-usable view for TextView that expands/collapses on click. The state of this view ie. expanded or collpased will
 * be maintained using a {@link SparseBooleanArray} indexed using the passed position of the views. This is to allow re-use
 * in a {@link RecyclerView.Adapter}. If you're not using a RecyclerView you can pass '0' for the position. please see
 * {@link #setText(CharSequence, SparseBooleanArray, int)}. Please note that expanding/collapsing works only if the TextView's
 * height doesn't have to be set. So using this in a ListView/RecyclerView is probably not something you should consider.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * Defaults used when the matching XML attributes are absent.
     */
    private static final int MAX_COLLAPSED_LINES =8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    private int maxCollapsedLines;
    private int animDuration;
    private float animAlphaStart;
    private boolean animating;

    private Drawable collapseDrawable;
    private Drawable expandDrawable;

    /**
     * When true, onMeasure clips the text to maxCollapsedLines, and a click animates to the full
     * text height. The listener receives !expanded, so its isExpanded is true when the full text
     * is shown.
     */
    private boolean expanded = true;
    /**
     * Set by setText so that onMeasure reworks the line clipping only once per text change.
     */
    private boolean needsMeasure;

    /**
     * collapsedHeight is the measured height of the whole view while the text is clipped.
     * fullTextHeight is the unclipped text height. extraHeight is the view height minus the text
     * height.
     */
    private int collapsedHeight;
    private int fullTextHeight;
    private int extraHeight;

    protected TextView contentText;
    protected ImageButton expandButton;

    private OnExpandStateChangeListener expandStateListener;
    private SparseBooleanArray expandStates;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableText);
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableText_maxCollapsedLines, MAX_COLLAPSED_LINES);
        animDuration = typedArray.getInt(R.styleable.ExpandableText_animDuration, DEFAULT_ANIM_DURATION);
        animAlphaStart = typedArray.getFloat(R.styleable.ExpandableText_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableText_expandDrawable);
        if (expandDrawable == null){
            expandDrawable = loadDrawable(getContext(), R.drawable.ic_expand_down);
        }
        if (collapseDrawable == null){
            collapseDrawable = loadDrawable(getContext(), R.drawable.ic_expand_up);
        }
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the expand/collapse animation runs, keep touch events away from the children.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If this TextView never needs to be measured, or if it's gone, simply run base implementation.
        if (! needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared first so the base onMeasure calls below do not repeat this work.
        needsMeasure = false;

        // Reset state.
        expandButton.setVisibility(GONE);
        // Lifting the line limit lets the base measure lay out every line, so getLineCount reports
        // the full count.
        contentText.setMaxLines(Integer.MAX_VALUE);

        // Run base implementation, which will stand the TextView out if its text is longer than it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the TextView's Layout isn't larger than the max collapsed text view, we can abort here.
        if (contentText.getLineCount() <= maxCollapsedLines) {
            // The text fits, so there is no button and the spacer view takes its place.
            findViewById(R.id.space).setVisibility(VISIBLE);
            return;
        }

        // Read from the layout before setMaxLines below shrinks the TextView.
        fullTextHeight = getTextHeight(contentText);

        // Reconfigure TextView, expandButton and run base implementation.
        if (expanded){
            contentText.setMaxLines(maxCollapsedLines);
        }
        expandButton.setVisibility(VISIBLE);
        findViewById(R.id.space).setVisibility(GONE);
        // Measuring again with the clip and the button in place gives the collapsed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded){
            // Posted so the heights come from the finished layout, not this measure pass. For
            // example, a 300px view holding a 240px text box gives extraHeight 60.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    extraHeight = getHeight() - contentText.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * Changes the expanded/collapsed state to either expanded if not yet or to collapsed if not yet.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Clicks are ignored when the text fits and no button is shown.
            if (expandButton.getVisibility() != VISIBLE){
                return;
            }
            expanded = ! expanded;
            expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
            if (expandStates != null){
                // Stored per position so a recycled view restores its state in setText.
                expandStates.put(position, expanded);
            }
            // Makes onInterceptTouchEvent block child touches until onAnimationEnd.
            animating = true;

            Animation animation;
            if (expanded){
                // Shrinks back to the clipped height measured in onMeasure.
                animation = new ExpandCollapseAnimation(ExpandableTextView.this, getHeight(), collapsedHeight);
            }else {
                // The target is the full text height plus the non-text part. For example, view
                // 300, text box 240 and full text 600 give 660.
                animation = new ExpandCollapseAnimation(ExpandableTextView.this, getHeight(), (getHeight() + fullTextHeight) - contentText.getHeight());
            }
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setAlphaCompat(contentText, animAlphaStart);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the fill-after animation. The final height stays in the layout
                    // params set by applyTransformation.
                    clearAnimation();
                    animating = false;
                    if (expandStateListener != null){
                        expandStateListener.onExpandStateChanged(contentText, ! expanded);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ExpandableTextView.this.clearAnimation();
            ExpandableTextView.this.startAnimation(animation);
        }
    };

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    /**
     * ExpandableTextView only works with Vertical orientation.
     * @param orientation Must be {@link LinearLayout#VERTICAL}
     */
    @Override
    public void setOrientation(int orientation) {
        // Only vertical stacking is accepted, because the height math treats the text and the
        // button as stacked.
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Returns the text displayed in the TextView. This can change over time so always call this method
     * instead of caching the returned value.
     * @return The text displayed in the TextView or empty string ("") if the TextView is not initialized
     */
    @Nullable
    public CharSequence getText() {
        if (contentText == null) {
            return "";
        }
        return contentText.getText();
    }

    /**
     * Sets the text to be displayed and prepares the text view for the different states. Should be called
     * instead of {@link TextView#setText(CharSequence)}
     * @param text The text to be displayed
     */
    public void setText(@Nullable CharSequence text) {
        // Flagged before the text changes so the next layout pass re-measures the lines. Null or
        // empty text hides the view, and onMeasure skips its work while the view is GONE.
        needsMeasure = true;
        contentText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Drops any fixed height an earlier animation left, so the view wraps its new text.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
    }

    /**
     * Sets the text while remembering the state by using the provided SparseBooleanArray. You will
     * need to maintain an array of boolean flags, indexed by position, to determine which text views
     * are expanded/collapsed.
     * @param text The text to be displayed
     * @param expandStates The SparseBooleanArray maintaining states of expanded/collapsed text views
     * @param position The position of the text in the array (passed mainly via adapter)
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;
        // Positions not yet stored default to true, which means clipped.
        boolean isExpanded = expandStates.get(position, true);
        // Stops any animation left from this view's previous binding.
        clearAnimation();
        expanded = isExpanded;
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // Drops the fixed height an earlier animation left, so the view wraps its new text. The
        // view must already have layout params.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    private static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setAlphaCompat(View view, float alpha) {
        if (isHoneycomb()){
            view.setAlpha(alpha);
        }else {
            // Before Honeycomb, a zero-length fill-after alpha animation stands in for setAlpha.
            Animation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        if (isAtLeastLollipop()){
            return resources.getDrawable(resId, context.getTheme());
        }else{
            return resources.getDrawable(resId);
        }
    }

    /**
     * It is necessary to measure text height like this since TextView does not retain it's correct height
     * if it was modified via {@link TextView#setMaxLines(int)}
     */
    private static int getTextHeight(@NonNull TextView textView) {
        // getLayout is available here only because callers run this after super.onMeasure with no
        // line limit.
        Layout layout = textView.getLayout();
        return layout.getLineTop(textView.getLineCount()) + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.expandable_text);
        expandButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        contentText.setOnClickListener(clickListener);
        expandButton.setOnClickListener(clickListener);
    }

    public interface OnExpandStateChangeListener {

        /**
         * Called when the expand/collapse animation has been finished
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    class ExpandCollapseAnimation extends Animation {

        private final View view;
        private final int startHeight;
        private final int endHeight;

        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the heights. For example, start 200, end 660 and time
            // 0.5 give 430.
            final int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            // The text's max height follows the view height minus extraHeight, so the text is
            // revealed or clipped as the view resizes.
            contentText.setMaxHeight(newHeight- extraHeight);
            // Alpha fades from animAlphaStart up to 1. The step is skipped when it already starts
            // at 1.
            if (Float.compare(animAlphaStart, 1.0f) != 0){
                setAlphaCompat(contentText, animAlphaStart + interpolatedTime * (1.0f - animAlphaStart));
            }
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's bounds.
            return true;
        }
    }
}
