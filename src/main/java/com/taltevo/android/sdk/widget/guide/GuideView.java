/*
 * Draws a dimmed overlay with see-through holes over a set of screen rectangles and consumes every
 * touch. setDate unions the elements' screen rects into highlightRect, sizes an offscreen bitmap
 * to that union and fills it with the dim colour. It also computes a border width large enough to
 * reach each screen edge. onDraw clears each element's shape out of that bitmap, draws the bitmap
 * at the union's position, then strokes a wide border so the area outside the union is dimmed too.
 */
package com.taltevo.android.sdk.widget.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.taltevo.android.utils.DensityUtils;

import java.util.List;

public class GuideView extends RelativeLayout {

    private RectF highlightRect;
    private int backgroundColor = 0xb2000000;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private List<ElementBean> elements;
    private float borderWidth; // 边框宽度

    public GuideView(Context context) {
        super(context);
        init();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        // The inner blur softens the edges of the cut shapes.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        highlightRect = new RectF();
        setClickable(false);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (elements == null || elements.size() <= 0) {
            return;
        }

        // 画中间圈
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);
        for(ElementBean bean : elements) {
            RectF rectF = bean.getRectF();
            // Moves the element from screen coordinates into the bitmap, whose origin is the
            // union's top-left corner; an element at left 150 inside a union starting at 100 is
            // cut at 50.
            rectF.offset(-highlightRect.left, -highlightRect.top);
            int type = bean.getType();
            // Types other than the three constants cut no hole.
            switch (type) {
                case ElementBean.TYPE_CIRCLE:
                    this.canvas.drawCircle(rectF.centerX(), rectF.centerY(), bean.getRadius(), paint);
                    break;
                case ElementBean.TYPE_RECTANGLE:
                    this.canvas.drawRoundRect(rectF, 15, 15, paint);
                    break;
                case ElementBean.TYPE_OVAL:
                    this.canvas.drawOval(rectF, paint);
                    break;
            }
        }

        // 清除图形周边颜色
        canvas.drawBitmap(bitmap, highlightRect.left, highlightRect.top, null);

        // 画边框
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth + 0.1f);
        // The rect is pushed out by half the border width and stroked at that width, so the stroke
        // covers from the union's edge outward by borderWidth. The extra 0.1 px makes its inner
        // side overlap the bitmap edge by 0.05 px.
        RectF rect = expandRect(this.highlightRect);
        canvas.drawRect(rect, paint);
    }

    // 向四边扩张
    private RectF expandRect(RectF rect) {
        RectF rectF = new RectF();
        rectF.left = rect.left - borderWidth/2;
        rectF.top = rect.top - borderWidth/2;
        rectF.right = rect.right + borderWidth/2;
        rectF.bottom = rect.bottom + borderWidth/2;
        return rectF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setParentInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setParentInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    setParentInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //ignore move
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every touch is consumed, so views under the overlay get none; on down, the parent is
        // asked not to intercept until up or cancel.
        return true;
    }

    public void recycler() {
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setDate(List<ElementBean> elements) {
        this.elements = elements;
        if (this.elements != null && !this.elements.isEmpty()) {
            for(ElementBean bean : this.elements) {
                // RectF.union copies the first non-empty rect into the empty starting rect and
                // skips empty ones; the union keeps growing across calls because highlightRect is
                // never reset.
                highlightRect.union(bean.getRectF());
            }
        }

        // 计算边框宽度
        float width = Math.max(highlightRect.left , highlightRect.top);
        float rightGap = DensityUtils.displayWidth(getContext()) - highlightRect.right;
        width = Math.max(width, rightGap);
        float bottomGap = DensityUtils.displayHeight(getContext()) - highlightRect.bottom;
        width = Math.max(width, bottomGap);
        // Largest gap from the union to a screen edge: a union of 100, 200, 300, 400 with
        // displayWidth 1080 and displayHeight 1920 gives gaps 100, 200, 780 and 1520, so
        // borderWidth is 1520.
        borderWidth = width;

        if (highlightRect.width() > 0 && highlightRect.height() > 0) {
            bitmap = Bitmap.createBitmap((int) highlightRect.width(), (int) highlightRect.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
        } else {
            // With no area, for example when every view is still 0x0 and uses the default position
            // type, a small placeholder bitmap is made and the call throws.
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            throw new UnsupportedOperationException("\u9700\u8981\u9ad8\u4eae\u7684view\u5c1a\u672a\u52a0\u8f7d\u5b8c\uff0c\u8bf7\u8c03\u6574\u9002\u5f53\u7684\u65f6\u673a\u6216\u8005\u5ef6\u8fdf");
        }

    }
    public void setParentInterceptTouchEvent(boolean intercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(intercept);
        }
    }
}
