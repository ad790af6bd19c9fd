/*
 * Draws a fixed-length PIN box in place of the usual EditText text. onDraw splits the view width
 * into passwordLength equal cells with division lines between them. It then marks the first N
 * cells, where N is the current text length, with a dot or with the typed character, depending on
 * plaintext. The constructor prepares the shared Paint before readAttributes runs, makes the field
 * a password input with no cursor, caps input with a LengthFilter and notifies the listener once
 * the text is full. Every draw step reuses the one Paint, so each step sets the color and other
 * settings it needs before drawing.
 */
package com.taltevo.android.pay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.taltevo.android.pay.OnPasswordCompleteListener;
import com.taltevo.android.sdk.pay.R;

public class PasswordEditText extends AppCompatEditText {

    /**
     * Recomputed in every onDraw from the current width and shared with the line and mark drawing,
     * so it only holds a valid value during a draw.
     */
    private int cellWidth; //矩形的宽度 所有矩形尺寸相同
    /**
     * Fixed at 6 here; it sets the LengthFilter cap, the number of cells and the length that
     * triggers the completion callback.
     */
    private int passwordLength = 6;
    private int bgSize = 1; //背景的线条粗细
    private int bgColor; //背景线条颜色
    private int bgCorner = 0; //背景矩形框的圆角大小
    private int divisionLineSize = 1; //分割线粗细
    private int divisionLineColor;
    private int plaintextColor;
    private int passwordColor;
    private boolean plaintext;
    private int passwordRadius = 4; //圆点半径
    private int plaintextSize = 40; //明文字体大小
    private Paint paint;
    private OnPasswordCompleteListener passwordCompleteListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        readAttributes(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //输入类型为密码
        setCursorVisible(false);
        //限制输入长度，满足密码长度时回调
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Because the filter keeps the text at or below
                // passwordLength, this fires when the last cell is filled, and again after any
                // later deletion and retype that fills it back up.
                if (s.toString().length() == passwordLength && passwordCompleteListener != null) {
                    passwordCompleteListener.onPasswordComplete(s.toString());
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        // getDimension returns pixels. The divisionLineSize and bgSize defaults are used as raw
        // pixels, while the passwordRadius default goes through dpToPx, so at density 3 the
        // default dot radius is 12 px but lines stay 1 px wide.
        divisionLineSize = (int) ta.getDimension(R.styleable.PasswordEditText_divisionLineSize, divisionLineSize);
        passwordRadius = (int) ta.getDimension(R.styleable.PasswordEditText_passwordRadius, dpToPx(passwordRadius));
        bgSize = (int) ta.getDimension(R.styleable.PasswordEditText_bgSize, bgSize);
        bgCorner = (int) ta.getDimension(R.styleable.PasswordEditText_bgCorner, 0);
        // The 40 default is in pixels and is not scaled by density.
        plaintextSize = (int) ta.getDimension(R.styleable.PasswordEditText_plaintextSize, 40);
        bgColor = ta.getColor(R.styleable.PasswordEditText_bgColor, ContextCompat.getColor(context, R.color.sdk_color_106));
        divisionLineColor = ta.getColor(R.styleable.PasswordEditText_divisionLineColor, ContextCompat.getColor(context, R.color.sdk_color_106));
        passwordColor = ta.getColor(R.styleable.PasswordEditText_passwordColor, ContextCompat.getColor(context, R.color.sdk_color_104));
        plaintextColor = ta.getColor(R.styleable.PasswordEditText_plaintextColor, ContextCompat.getColor(context, R.color.sdk_color_104));
        plaintext = ta.getBoolean(R.styleable.PasswordEditText_isPlaintext, false);
        ta.recycle();
    }

    /**
     * Draw the division lines,divide the view into {@link PasswordEditText#passwordLength} parts
     */
    private void drawDivisionLines(Canvas canvas) {
        // set the width( size ) of division lines
        paint.setStrokeWidth(divisionLineSize);
        // set the color of division lines
        paint.setColor(divisionLineColor);

        // draw division lines
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(
                    (cellWidth + divisionLineSize) * i + bgSize,
                    bgSize,
                    (cellWidth + divisionLineSize) * i + bgSize,
                    getHeight() - bgSize,
                    paint);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * super.onDraw is not called, so the EditText's own text and hint are never painted; cellWidth
     * must be set before the lines and marks use it, and the background goes first so everything
     * else draws over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division drops the remainder: (600 - 5) / 6 = 99, which leaves 1 px unused at
        // the right.
        cellWidth = (getWidth() - divisionLineSize * (passwordLength - 1)) / passwordLength;
        drawBackground(canvas);
        drawDivisionLines(canvas);
        drawPassword(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        // set the bound's width
        paint.setStrokeWidth(bgSize);
        RectF rectF = new RectF(bgSize, bgSize, (getWidth() - bgSize), (getHeight() - bgSize));
        // A zero bgCorner draws a plain rectangle; any other value is used for both corner radii.
        if (bgCorner == 0) {
            canvas.drawRect(rectF, paint);
        } else {
            canvas.drawRoundRect(rectF, bgCorner, bgCorner, paint);
        }
    }

    private void drawPassword(Canvas canvas) {
        // The number of marked cells equals the text length, which the filter keeps at most
        // passwordLength.
        int passWordLength = this.getText().length();
        if (plaintext) {
            //矩形背景
            RectF rectF = new RectF(bgSize, bgSize, (getWidth() - bgSize), (getHeight() - bgSize));
            paint.setColor(plaintextColor);
            paint.setTextSize(plaintextSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            /**
             * 文字高度，FontMetrics源码上的注释是这样的
             * The drawing coordinates for the top and bottom of the text bounding box.
             * 大概是说：文本边框的绘制坐标的顶部和底部
             */
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            //rectF.centerY() 获取RectF的中心点Y的坐标 ，top、bottom已经包含正负值
            int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);
            //循环绘制文字
            for (int i = 0; i < passWordLength; i++) {
                String plaintext = String.valueOf(this.getText().toString().charAt(i));
                // x is the centre of cell i, paired with CENTER alignment; with cellWidth 99,
                // divisionLineSize 1 and bgSize 1, cell 2 is centred at 200 + 49 + 1 = 250.
                canvas.drawText(plaintext, i * divisionLineSize + cellWidth * i + cellWidth / 2 + bgSize, baseLineY, paint);
            }
        } else {
            paint.setColor(passwordColor);
            paint.setStyle(Paint.Style.FILL);
            // draw the password's circle points
            for (int i = 0; i < passWordLength; i++) {
                // Dots use the same cell centres as plaintext, placed vertically at the integer
                // half of the view height.
                canvas.drawCircle(
                        i * divisionLineSize + cellWidth * i + cellWidth / 2 + bgSize,
                        getHeight() / 2,
                        passwordRadius, paint);
            }
        }
    }

    /**
     * The listener receives the full text each time it reaches passwordLength; passing null turns
     * the callback off.
     */
    public void setOnPasswordCompleteListener(OnPasswordCompleteListener listener) {
        this.passwordCompleteListener = listener;
    }

    /**
     * Only changes the flag that the next draw reads.
     */
    public void setPlaintext(boolean plaintext) {
        this.plaintext = plaintext;
    }
}
