/*
 * Builds and shows a full-screen guide overlay over an Activity. The caller adds ElementBean
 * entries; show then hands them to a GuideView, adds arrow images and captions for entries that
 * ask for them, and attaches the GuideView to the window's decor view. When everywhereTouchable is
 * set, any touch removes the overlay. Removal recycles the GuideView bitmap, detaches the view and
 * drops the reference, so an instance shows at most once. The listener hears onShowed after
 * attaching and onRemoved after detaching.
 */
package com.taltevo.android.sdk.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideIndicate {
    public static final int INDICATE_DIRECTION_LEFT_TOP = 0X1;
    public static final int INDICATE_DIRECTION_RIGHT_TOP = 0X2;
    public static final int INDICATE_DIRECTION_LEFT_BOTTOM = 0X3;
    public static final int INDICATE_DIRECTION_RIGHT_BOTTOM = 0X4;
    public static final int INDICATE_DIRECTION_NONE = 0X0;
    public static final int CENTER = 0X0;

    private OnGuideChangedListener listener;

    private Activity activity;
    private Context context;
    private GuideView guideView;
    private FrameLayout decorView;
    private boolean everywhereTouchable = true; // 在任何位置触摸都隐藏高亮，默认有效
    /**
     * Shared by reference with GuideView through setDate, so drawing reads this same list.
     */
    private List<ElementBean> elements;

    public GuideIndicate(Context context) {
        init(context);
    }

    /**
     * The context must be an Activity whose decor view is a FrameLayout, or the casts throw
     * ClassCastException. The GuideView is built here once and used by show.
     */
    private GuideIndicate init(Context context) {
        this.context = context;
        activity = (Activity) context;
        decorView = (FrameLayout) ((Activity) this.context).getWindow().getDecorView();
        guideView = new GuideView(activity);
        elements = new ArrayList<>();
        return this;
    }

    /**
     * Only queues the element; its rectangle is read when show runs, so the view should be laid
     * out by then.
     */
    public GuideIndicate addHighLightView(ElementBean bean) {
        elements.add(bean);
        return this;
    }

    /**
     * Places a 40x86 dp arrow image beside the element's screen rect. For a non-empty description
     * it also adds a 200 dp wide, white, 16sp caption centred on the arrow's horizontal middle.
     * Top and bottom subtract the status bar height because show pads the GuideView's top by that
     * amount and RelativeLayout offsets children by its padding. This lands the margins at the
     * element's screen position.
     */
    public GuideIndicate addIndicateImg(ElementBean bean) {

        RectF rectF = bean.getRectF();
        int left = (int) rectF.left;
        int top = (int) rectF.top - DensityUtils.getStatusBarHeight(activity);
        int right = (int) rectF.right;
        int bottom = (int) rectF.bottom - DensityUtils.getStatusBarHeight(activity);
        int indicate = bean.getIndicate();
        String desc = bean.getDescribe();
        int width = DensityUtils.dp2px(context, 200.0F);
        int height = DensityUtils.dp2px(context, 25.0F);
        // imgWidthL is the arrow's width and imgWidthF its height, matching the LayoutParams
        // below.
        int imgWidthL = DensityUtils.dp2px(context, 40.0F);
        int imgWidthF = DensityUtils.dp2px(context, 86.0F);

        RelativeLayout.LayoutParams params;
        ImageView imageView = new ImageView(activity);
        // Top-left arrow: it starts 10 dp right of the element, with its top at the element's
        // bottom, and the caption goes 2 dp below the arrow. Taking dp2px as 1:1 and an element
        // right edge of 300, the arrow's left is 310 and the caption's left is 310 + 20 - 100 =
        // 230.
        if(indicate == INDICATE_DIRECTION_LEFT_TOP) {
            int imgMarginLeft = right + DensityUtils.dp2px(context, 10.0F);
            int imgMarginTop = bottom;
            int marginLeft = imgMarginLeft+imgWidthL/2-width/2;
            int marginTop = imgMarginTop+imgWidthF+DensityUtils.dp2px(context, 2.0F);
            imageView.setImageResource(R.drawable.uikit_guide_arrow_top_left_corner);
            params = new RelativeLayout.LayoutParams(imgWidthL, imgWidthF);
            params.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
            imageView.setLayoutParams(params);
            guideView.addView(imageView, params);
            if (!TextUtils.isEmpty(desc)) {
                TextView textView = new TextView(activity);
                params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, marginTop, 0, 0);
                textView.setLayoutParams(params);
                // Caption ids are the child count plus one; each caption follows its arrow, so
                // captions get distinct ids (2, 4, ...).
                int id = guideView.getChildCount()+1;
                textView.setId(id);
                textView.setText(desc);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                guideView.addView(textView, params);
            }
        } else if(indicate == INDICATE_DIRECTION_RIGHT_TOP) {
            int imgMarginLeft = left - imgWidthL - DensityUtils.dp2px(context, 10.0F);
            int imgMarginTop = bottom;
            int marginLeft = imgMarginLeft+imgWidthL/2-width/2;
            int marginTop = imgMarginTop+imgWidthF+DensityUtils.dp2px(context, 2.0F);
            imageView.setImageResource(R.drawable.uikit_guide_arrow_top_right_corner);
            params = new RelativeLayout.LayoutParams(imgWidthL, imgWidthF);
            params.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
            imageView.setLayoutParams(params);
            guideView.addView(imageView, params);
            if (!TextUtils.isEmpty(desc)) {
                TextView textView = new TextView(activity);
                params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, marginTop, 0, 0);
                textView.setLayoutParams(params);
                int id = guideView.getChildCount()+1;
                textView.setId(id);
                textView.setText(desc);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                guideView.addView(textView, params);
            }
        } else if(indicate == INDICATE_DIRECTION_LEFT_BOTTOM) {
            int imgMarginLeft = right + DensityUtils.dp2px(context, 10.0F);
            int imgMarginTop = top- imgWidthF;
            int marginLeft = imgMarginLeft+imgWidthL/2-width/2;
            int marginTop = imgMarginTop-height;
            imageView.setImageResource(R.drawable.uikit_guide_arrow_lower_left_corner);
            params = new RelativeLayout.LayoutParams(imgWidthL, imgWidthF);
            params.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
            imageView.setLayoutParams(params);
            guideView.addView(imageView, params);
            if (!TextUtils.isEmpty(desc)) {
                TextView textView = new TextView(activity);
                params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, marginTop, 0, 0);
                textView.setLayoutParams(params);
                int id = guideView.getChildCount()+1;
                textView.setId(id);
                textView.setText(desc);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                guideView.addView(textView, params);
            }
        } else {
            // Any other direction, including INDICATE_DIRECTION_NONE, takes this bottom-right
            // layout: the arrow goes left of and above the element, with a horizontally centred
            // caption.
            int imgMarginLeft = left - imgWidthL - DensityUtils.dp2px(context, 10.0F);
            int imgMarginTop = top-imgWidthF;
            int marginLeft = imgMarginLeft+imgWidthL/2-width/2;
            int marginTop = imgMarginTop-height;
            imageView.setImageResource(R.drawable.uikit_guide_arrow_lower_right_corner);
            params = new RelativeLayout.LayoutParams(imgWidthL, imgWidthF);
            params.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
            imageView.setLayoutParams(params);
            guideView.addView(imageView, params);
            if (!TextUtils.isEmpty(desc)) {
                TextView textView = new TextView(activity);
                params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, marginTop, 0, 0);
                textView.setLayoutParams(params);
                textView.setText(desc);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                int id = guideView.getChildCount()+1;
                textView.setId(id);
                guideView.addView(textView, params);
            }
        }
        return this;
    }

    /**
     * Does nothing unless the GuideView exists and is attached. The bitmap is recycled before
     * detaching, and guideView becomes null, so later remove and show calls do nothing.
     */
    public void remove() {
        if (guideView != null && guideView.getParent() != null) {
            guideView.recycler();
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
            if (listener != null) {
                listener.onRemoved();
            }
        }
    }

    public GuideIndicate setEveryWhereTouchable(boolean touchable) {
        this.everywhereTouchable = touchable;
        return this;
    }

    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.listener = listener;
    }

    /**
     * setDate runs before the indicators are added and before attaching. It sizes the overlay
     * bitmap from the elements' rects and throws UnsupportedOperationException when they cover no
     * area, which leaves the overlay unattached.
     */
    public void show() {
        if (guideView != null && guideView.getParent() == null) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(activity);
            // Child views are offset by this padding, which addIndicateImg subtracts back out.
            guideView.setPadding(0, statusBarHeight, 0, 0);
            guideView.setDate(elements);

            for (int i = 0; i < elements.size(); i++) {
                ElementBean elementBean = elements.get(i);
                if (elementBean.isNeedIndicate()) {
                    addIndicateImg(elementBean);
                }

            }
            decorView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            if (listener != null) {
                listener.onShowed();
            }
            if (everywhereTouchable) {
                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false lets GuideView.onTouchEvent still receive this event.
                        remove();
                        return false;
                    }
                });
            }
        }
    }

    public interface OnGuideChangedListener {

        void onShowed();

        void onRemoved();
    }
}
