/*
 * A Material-styled three-state submit control: 0 is disabled, 1 is idle, and 2 is busy, showing a
 * centred ball-beat indicator instead of text. Texts are held as CharSequence, and the activated
 * flag follows the state along with enabled. Each constructor loads attributes when present and
 * then runs init. The indicator animation starts on the first layout, is cancelled on detach, and
 * follows visibility changes. A registered OnStateListener is told about each change of the state
 * value made through updateState.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taltevo.android.sdk.widget.indicator.BallBeatIndicator;
import com.taltevo.android.sdk.widget.indicator.BaseIndicatorController;
import com.taltevo.android.sdk.widget.statemachine.IStateMachine;
import com.taltevo.android.utils.DensityUtils;
import com.google.android.material.button.MaterialButton;

/**
 *
 * 主要区别，字符类型转为 CharSequence
 *
 * */
public class SubmitMaterialButton extends MaterialButton implements IStateMachine {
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

    public SubmitMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs, defStyleAttr);

        init();
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads the SubmitButton styleable, so both button classes accept the same XML attributes.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SubmitButton, defStyleAttr, 0);

        state = typedArray.getInt(R.styleable.SubmitButton_state, 1);

        int resourceId = typedArray.getResourceId(R.styleable.SubmitButton_disable_text, 0);
        if (resourceId > 0) {
            // Resource text is flattened with toString, which drops any styling spans.
            disableText = getResources().getText(resourceId).toString();
        } else {
            disableText = typedArray.getString(R.styleable.SubmitButton_disable_text);
        }

        indicatorColor = typedArray.getColor(R.styleable.SubmitButton_indicator_color, Color.WHITE); // 默认 白色

        typedArray.recycle();
    }

    private void init() {
        // The XML text is also flattened to a String, losing its spans. It is stored before the
        // disable text so that one can fall back to it.
        setIdleText(getText().toString());
        setDiasbleText(disableText);
        // Runs before any listener can be registered, so the initial state is never reported.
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

    public SubmitMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs, 0);

        init();
    }

    public SubmitMaterialButton(Context context) {
        super(context);

        init();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the indicator animation when the view returns to a window after a detach.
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
            // Float division centres to the sub-pixel: a 201 px button with a 96 px indicator is
            // shifted by 52.5 px.
            canvas.translate((getMeasuredWidth() - indicator.getWidth())/2f, (getMeasuredHeight() - indicator.getHeight())/2f);

            indicator.draw(canvas, indicatorPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first layout pass starts the animation; later passes see the flag already set.
        if (!animationStarted) {
            animationStarted =  true;// 仅标记一次
            startIndicatorAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        indicator.setWidth(DensityUtils.dp2px(getContext(), DEFAULT_WIDTH));
        // Height is the smaller of the button's measured height and 22 dp.
        indicator.setHeight(Math.min(getMeasuredHeight(), DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT)));
    }

    private void startIndicatorAnimation() {
        indicator.initAnimation();
    }

    public void setDiasbleText(CharSequence disableText) {
        this.disableText = disableText;

        // A null or empty value falls back to the idle text held at this moment.
        if (TextUtils.isEmpty(this.disableText)){
            this.disableText = idleText;
        }

        // Updates the display only while disabled; in other states the text is kept for a later
        // updateState.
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

    /**
     * 添加监听Button content状态
     */
    private OnStateListener stateListener;
    public void setOnStateListener(OnStateListener listener){
        this.stateListener=listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early on an unchanged value so the animation is not ended or restarted again.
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

    /**
     * 为状态机的主要执行逻辑。
     */
    @Override
    public void updateState(int state) {
        // The previous value is kept to decide whether the listener must be told.
        int lastState = this.state;
        this.state = state;
        switch (state){
            // 请求处理状态
            case 2 :
                setEnabled(false);
                // Busy marks the view activated, so activated-state drawables can style it.
                setActivated(true);
                setText("");
                postInvalidate();
                break;
            // 关闭状态
            case 0 :
                setEnabled(false);
                // On API 21 and below, the activated flag is left as it was.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    setActivated(false);
                }

                setText(disableText);
                postInvalidate();
                break;
            // 正常状态
            default:
                // The idle branch, taken for any value other than 0 or 2, leaves activated
                // untouched. After busy the view stays activated until a disable on API above 21
                // clears it.
                setText(idleText);
                setEnabled(true);
                postInvalidate();
                break;
        }
        // Fires only when the value differs, so repeating the current state redoes the text and
        // enabled updates without a callback.
        if(this.state!=lastState && stateListener!=null){
            stateListener.onStateChanged(this.state);
        }
    }

    /**
     * 监听接口
     */
    public interface OnStateListener {
        void onStateChanged(int state);
    }
}
