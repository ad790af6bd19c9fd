/*
 * Color swatch for a reminder category, built from three images in an inflated layout. One image
 * shows a 50dp disc only when selected, one shows a 40dp disc at all times, and one shows a check
 * icon only when selected. setColor parses a color string and rebuilds all three backgrounds. An
 * empty or unparseable string falls back to a resource color and drops the check icon. setSelected
 * pushes the selected state into each image so their state lists switch.
 */
package com.taltevo.android.vendor.modual.remind.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;

/**
 * 备忘新建(修改)分类的颜色选择器
 */
public class RemindColorView extends FrameLayout {

    /**
     * Image whose background is the selection ring from createBackgroundDrawable.
     */
    private ImageView bgView;
    /**
     * Image whose background is the always-visible filled disc.
     */
    private ImageView fgView;
    /**
     * Image whose background is the check icon, or null when no valid color is set.
     */
    private ImageView crView;

    public RemindColorView(@NonNull Context context) {
        this(context, null);
    }

    public RemindColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemindColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a root and then added, so its root layout params come
        // from addView defaults rather than the XML.
        View view = inflater.inflate(R.layout.view_remind_color, null);
        addView(view);
        bgView = findViewById(R.id.iv_remind_color_bg);
        fgView = findViewById(R.id.iv_remind_color_fg);
        crView = findViewById(R.id.iv_remind_color_cr);
        // Starts every swatch in the fallback color with no check icon until a caller supplies a
        // color.
        setColor(null);
    }

    /**
     * Builds a state list that shows a 50dp filled circle when selected and stays transparent
     * otherwise. A null color falls back to the sdk_color_008 resource.
     */
    private Drawable createBackgroundDrawable(Integer color) {
        StateListDrawable selector = new StateListDrawable();
        if (color == null) {
            color = getResources().getColor(R.color.sdk_color_008);
        }
        int width = StaticUtils.dpToPixel(50);
        int height = StaticUtils.dpToPixel(50);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The circle is centered with the radius equal to half the width, so it fills the square.
        // For example, 50dp at density 2 gives 100px, with the center at (50,50) and radius 50.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        Drawable solidDrawable = new BitmapDrawable(bitmap);
        // StateListDrawable takes the first matching entry, and the empty state set matches
        // everything, so the selected entry must be added first.
        selector.addState(new int[]{android.R.attr.state_selected}, solidDrawable);
        selector.addState(new int[]{}, defaultDrawable);
        return selector;
    }

    /**
     * Shows the check icon resource when selected and nothing otherwise.
     */
    private Drawable createCheckDrawable(Integer color) {
        StateListDrawable selector = new StateListDrawable();

        Drawable solidDrawable = getResources().getDrawable(R.drawable.schedule_category_setting_selected_icon);
        Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        selector.addState(new int[]{android.R.attr.state_selected}, solidDrawable);
        selector.addState(new int[]{}, defaultDrawable);
        return selector;
    }

    /**
     * Plain 40dp circle bitmap with no state list, so it looks the same whether or not the view is
     * selected.
     */
    private Drawable createForegroundDrawable(Integer color) {
        if (color == null) {
            color = getResources().getColor(R.color.sdk_color_008);
        }
        int width = StaticUtils.dpToPixel(40);
        int height = StaticUtils.dpToPixel(40);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        return new BitmapDrawable(bitmap);
    }

    /**
     * Accepts formats understood by Color.parseColor, such as "#RRGGBB" or "#AARRGGBB". Null or
     * empty input takes the fallback branch.
     */
    public void setColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            bgView.setBackgroundDrawable(createBackgroundDrawable(null));
            fgView.setBackgroundDrawable(createForegroundDrawable(null));
            crView.setBackgroundDrawable(null);
        } else {
            try {
                Integer color = Color.parseColor(colorStr);
                if (color != null) {
                    bgView.setBackgroundDrawable(createBackgroundDrawable(color));
                    fgView.setBackgroundDrawable(createForegroundDrawable(color));
                    crView.setBackgroundDrawable(createCheckDrawable(color));
                } else {
                    bgView.setBackgroundDrawable(createBackgroundDrawable(null));
                    fgView.setBackgroundDrawable(createForegroundDrawable(null));
                    crView.setBackgroundDrawable(null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                bgView.setBackgroundDrawable(createBackgroundDrawable(null));
                fgView.setBackgroundDrawable(createForegroundDrawable(null));
                crView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Child images do not inherit the selected state automatically, so each one is set explicitly
     * before the frame itself.
     */
    @Override
    public void setSelected(boolean selected) {
        bgView.setSelected(selected);
        fgView.setSelected(selected);
        crView.setSelected(selected);
        super.setSelected(selected);
    }
}
