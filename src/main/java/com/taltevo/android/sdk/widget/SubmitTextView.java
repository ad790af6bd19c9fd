/*
 * A text view that acts as a three-state submit control: 0 is disabled with its disable text, 1 is
 * idle with its own text, and 2 is busy, hiding the text and drawing a centred ball-beat
 * indicator. Each constructor loads attributes when present, then init applies the texts and state
 * and builds the paint and the indicator. The indicator animation starts on the first layout, is
 * cancelled on detach, resumes on reattach while visible, and follows visibility changes. Texts
 * are held as CharSequence, and updateState alone sets the enabled flag and text for a state.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltevo.android.sdk.widget.indicator.BallBeatIndicator;
import com.taltevo.android.sdk.widget.indicator.BaseIndicatorController;
import com.taltevo.android.sdk.widget.statemachine.IStateMachine;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;

public class SubmitTextView extends AppCompatTextView implements IStateMachine {
    public static final int DEFAULT_WIDTH = 32;
    public static final int DEFAULT_HEIGHT = 22;
    private CharSequence idleText;
    private CharSequence disableText;
    private int state = 1; // 0：disable，1：idle，2：busy
    private BallBeatIndicator indicator;
    private Paint indicatorPaint;
    private int indicatorColor = Color.WHITE; // default 白色

    /**
     * 开始动画标记，当这个button首次显示在界面上的时候才开始动画
     * see {@link #onLayout(boolean, int, int, int, int)}
     */
    private boolean animationStarted;

    public SubmitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs, defStyleAttr);

        init();
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads its own SubmitTextView styleable rather than the one the button classes share.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SubmitTextView, defStyleAttr, 0);

        // Defaults to idle (1) when the attribute is absent.
        state = typedArray.getInt(R.styleable.SubmitTextView_state, 1);

        int resourceId = typedArray.getResourceId(R.styleable.SubmitTextView_disable_text, 0);
        if (resourceId > 0) {
            // Resource text is flattened with toString, so styling spans are dropped.
            disableText = getResources().getText(resourceId).toString();
        } else {
            disableText = typedArray.getString(R.styleable.SubmitTextView_disable_text);
        }

        indicatorColor = typedArray.getColor(R.styleable.SubmitTextView_indicator_color, Color.WHITE); // 默认 白色

        typedArray.recycle();
    }

    private void init() {
        // Flattened to a String, losing spans. It is stored first so that an empty disable text
        // can fall back to it.
        setIdleText(getText().toString());
        setDiasbleText(disableText);
        // Applies the text and enabled flag for the loaded state. The one-argument constructor
        // loads nothing, so it stays idle.
        updateState(state);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);

        initIndicator();
    }

    private void initIndicator() {
        indicator = new BallBeatIndicator();
        indicator.setTarget(this);
    }

    public SubmitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs, 0);

        init();
    }

    public SubmitTextView(Context context) {
        super(context);

        init();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the indicator animation when the view returns to the window.
        if (animationStarted && getVisibility() == VISIBLE) {
            indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);// 放在前面，保证indicator不被背景色覆盖

        if (state == 2) {
            // Example: a 200 px wide view with a 96 px indicator is shifted 52 px right; the
            // vertical shift works the same way with the heights.
            canvas.translate((getMeasuredWidth() - indicator.getWidth())/2f, (getMeasuredHeight() - indicator.getHeight())/2f);

            indicator.draw(canvas, indicatorPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Set before starting, so later layout passes skip the start.
        if (!animationStarted) {
            animationStarted =  true;// 仅标记一次
            startIndicatorAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        indicator.setWidth(DensityUtils.dp2px(getContext(), DEFAULT_WIDTH));
        // The indicator is never taller than the view. At density 3, 22 dp is 66 px, so a 60 px
        // view gets a 60 px indicator.
        indicator.setHeight(Math.min(getMeasuredHeight(), DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT)));
    }

    private void startIndicatorAnimation() {
        indicator.initAnimation();
    }

    public void setDiasbleText(CharSequence disableText) {
        this.disableText = disableText;

        // When Utils.isNullString reports the value, the idle text held at this moment is copied
        // in; later idle changes do not reach it.
        if (Utils.isNullString(this.disableText)){
            this.disableText = idleText;
        }

        // The display changes only while disabled; otherwise the value waits for updateState.
        if (state == 0){
            setText(this.disableText);
        }
    }

    public void setIdleText(CharSequence idleText) {
        this.idleText = idleText;

        if (state == 1){
            setText(this.idleText);
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Guards against calls made before init has built the paint.
        if (indicatorPaint != null) {
            indicatorPaint.setColor(this.indicatorColor);
        }
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Unchanged visibility returns early, so the animation status is not set again.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);

        if (visibility == GONE || visibility == INVISIBLE) {
            indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
        } else {
            indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
        }
    }

    @Override
    public void updateState(int state) {
        this.state = state;

        // Any value other than 0 or 2 falls to idle, while the field keeps the raw value.
        switch (state){
            case 2 : // busy
                setEnabled(false);
                setText("");
                // Schedules a redraw so onDraw shows the indicator for busy or drops it otherwise.
                postInvalidate();
                break;
            case 0 : // disable
                setEnabled(false);
                setText(disableText);
                postInvalidate();
                break;
            default: // idle
                setEnabled(true);
                setText(idleText);
                postInvalidate();
                break;
        }
    }

}
