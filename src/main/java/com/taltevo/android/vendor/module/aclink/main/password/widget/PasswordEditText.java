/*
 * Draws a fixed row of password cells over an EditText: a border, dividers between cells, and for
 * each typed character either a dot or the character itself. The constructor reads styling from
 * XML attributes, limits input to maxLength characters and reports each change that leaves the
 * text at full length to OnPasswordCompleteListener. onDraw recomputes the cell width from the
 * current view width on every pass. The draw helpers share that width and a single Paint, and each
 * sets the color and style it needs. In plaintext mode, setError marks an index range that is
 * drawn in red.
 */
package com.taltevo.android.vendor.module.aclink.main.password.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnPasswordCompleteListener;

import timber.log.Timber;

/**
 * 支持背景、分割线、密码圆点及明文颜色等属性的自定义密码输入框
 */
public class PasswordEditText extends AppCompatEditText {

    private Paint paint;
    private Paint errorPaint;
    private int itemWidth;

    private int bgColor;
    /**
     * Never reassigned, so 6 sets the cell count, the input length filter and the completion
     * length.
     */
    private int maxLength = 6;
    private int divisionLineColor;
    /**
     * Sizes left unset by attributes stay in raw pixels, except passwordRadius, whose default of 4
     * is converted from dp.
     */
    private int divisionLineSize = 1;
    private int bgStrokeWidth = 1;
    private int bgCorner = 0;
    private int passwordRadius = 4;
    private int passwordColor;
    private int plaintextColor;
    private int plaintextSize = 40;
    private boolean plaintext;
    private boolean hasError = false;
    /**
     * Inclusive bounds of the red range; used only when hasError is set and they differ.
     */
    private int errorStart;
    private int errorEnd;
    private OnPasswordCompleteListener passwordCompleteListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initErrorPaint();
        readAttributes(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // No caret is drawn; the only sign of progress is the number of filled cells.
        setCursorVisible(false);
        // maxLength has no attribute, so this filter caps input at 6 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that ends at full length, e.g. typing the sixth digit, or
                // replacing one character while six are present.
                if (s.toString().length() == maxLength && passwordCompleteListener != null) {
                    passwordCompleteListener.onPasswordComplete(s.toString());
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        divisionLineSize = (int) typedArray.getDimension(R.styleable.PasswordEditText_divisionLineSize, divisionLineSize);
        // A passwordRadius attribute is read as a dimension in pixels; without one, 4dp is
        // converted for the current density.
        passwordRadius = (int) typedArray.getDimension(R.styleable.PasswordEditText_passwordRadius, dpToPx(passwordRadius));
        bgStrokeWidth = (int) typedArray.getDimension(R.styleable.PasswordEditText_bgSize, bgStrokeWidth);
        bgCorner = (int) typedArray.getDimension(R.styleable.PasswordEditText_bgCorner, bgCorner);
        plaintextSize = (int) typedArray.getDimension(R.styleable.PasswordEditText_plaintextSize, plaintextSize);
        // Colors without an attribute fall back to module color resources.
        bgColor = typedArray.getColor(R.styleable.PasswordEditText_bgColor, ContextCompat.getColor(context, R.color.aclink_gray_light_bg));
        divisionLineColor = typedArray.getColor(R.styleable.PasswordEditText_divisionLineColor, ContextCompat.getColor(context, R.color.aclink_gray_light_divider));
        passwordColor = typedArray.getColor(R.styleable.PasswordEditText_passwordColor, ContextCompat.getColor(context, R.color.sdk_color_104));
        plaintextColor = typedArray.getColor(R.styleable.PasswordEditText_plaintextColor, ContextCompat.getColor(context, R.color.sdk_color_104));
        plaintext = typedArray.getBoolean(R.styleable.PasswordEditText_isPlaintext, false);
        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void initErrorPaint() {
        errorPaint = new Paint();
        errorPaint .setAntiAlias(true);
        errorPaint .setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 600, divisionLineSize 1 and maxLength 6 give (600 - 5) / 6 = 99 by
        // integer division, leaving 1 px unused.
        itemWidth = (getWidth() - divisionLineSize * (maxLength - 1)) / maxLength;
        // The base onDraw isn't called, so these cells replace the EditText's own text drawing;
        // content is drawn last so it sits over the border and dividers.
        drawBorder(canvas);
        drawDividers(canvas);
        drawPasswordContent(canvas);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void drawDividers(Canvas canvas) {
        paint.setStrokeWidth(divisionLineSize);
        paint.setColor(divisionLineColor);
        for (int idx = 0; idx < maxLength - 1; idx++) {
            // Divider idx sits just after cell idx: with itemWidth 99, line size 1 and stroke 1,
            // the first is at x = 99 + 0 + 1 + 1 = 101 and the second at 99 + 99 + 2 + 1 = 201.
            float start = itemWidth + idx * itemWidth + (idx + 1) * divisionLineSize + bgStrokeWidth;
            // Lines run inside the border, inset by its stroke width at top and bottom.
            canvas.drawLine(start, bgStrokeWidth, start, getHeight() - bgStrokeWidth, paint);
        }
    }

    private void drawPasswordContent(Canvas canvas) {
        int length = getText().length();
        if (plaintext) {
            RectF canvasRect = new RectF(bgStrokeWidth, bgStrokeWidth, getWidth() - bgStrokeWidth, getHeight() - bgStrokeWidth);
            paint.setColor(plaintextColor);
            paint.setTextSize(plaintextSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);

            errorPaint.setColor(Color.RED);
            errorPaint.setTextSize(plaintextSize);
            errorPaint.setStyle(Paint.Style.FILL);
            errorPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;//基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//基线到字体下边框的距离
            //基线中间点的y轴计算公式
            int baseLineY = (int) (canvasRect.centerY() - top / 2 - bottom /2);

            for (int i = 0; i < length; i++) {
                char password = getText().toString().charAt(i);
                String text = String.valueOf(password);
                // Cell i starts after i cells, i dividers and the border inset, and x is its
                // center; with the sizes above, i = 1 gives 1 + 99 + 1 = 101 and x = 150.
                int beginX = bgStrokeWidth + itemWidth * i + divisionLineSize * i;
                int x = beginX + itemWidth / 2;
                Timber.d(hasError + "," + errorStart + "," + errorEnd);
                canvas.drawText(text, x, baseLineY, paint);
                // Redraws the glyph in red on top of the normal one; the range is inclusive, so
                // setError(true, 1, 3) reddens cells 1 to 3, while equal start and end mark
                // nothing.
                if (hasError && (errorStart != errorEnd && (i >= errorStart && i <= errorEnd))) {
                    canvas.drawText(text, x, baseLineY, errorPaint);
                }
            }

        } else {
            paint.setColor(passwordColor);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < length; i++) {
                int beginX = bgStrokeWidth + itemWidth * i + divisionLineSize * i;
                int x = beginX + itemWidth / 2;
                // Dots are centered vertically at half the view height, and their count depends
                // only on the text length, not on the characters.
                canvas.drawCircle(x, getHeight() >> 1, passwordRadius, paint);
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        paint.setColor(bgColor);
        // The border is an outline; the content step switches this shared Paint back to FILL.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bgStrokeWidth);
        // The rectangle is inset by the stroke width on every side.
        RectF canvasRect = new RectF(bgStrokeWidth, bgStrokeWidth, getWidth() - bgStrokeWidth, getHeight() - bgStrokeWidth);
        // A zero corner gives square edges; any other value is used as both corner radii.
        if (bgCorner == 0) {
            canvas.drawRect(canvasRect, paint);
        } else {
            canvas.drawRoundRect(canvasRect, bgCorner, bgCorner, paint);
        }
    }

    /**
     * 设置错误下标范围
     */
    public void setError(boolean error, int errorStart, int errorEnd) {
        // Only stores the values; the change shows on the next draw, and only in plaintext mode.
        hasError = error;
        this.errorStart = errorStart;
        this.errorEnd = errorEnd;
    }

    public void setOnPasswordCompleteListener(OnPasswordCompleteListener passwordCompleteListener) {
        // The listener gets the full text each time it reaches maxLength characters.
        this.passwordCompleteListener = passwordCompleteListener;
    }

    /**
     * 是否为明文
     */
    public void setPlaintext(boolean plaintext) {
        // Takes effect on the next draw, since no redraw is requested here.
        this.plaintext = plaintext;
    }
}
