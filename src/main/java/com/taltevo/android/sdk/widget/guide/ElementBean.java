/*
 * Describes one view to highlight in a guide: the hole shape (circle, rectangle or oval), whether
 * its rectangle grows outward, and an optional arrow direction with a caption. getRectF and
 * getRadius read the view's live screen position and size on each call, so their numbers are only
 * meaningful once the view has been laid out.
 */
package com.taltevo.android.sdk.widget.guide;

import android.graphics.RectF;
import android.view.View;

public class ElementBean {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_RECTANGLE = 1;
    public static final int TYPE_OVAL = 2;

    public static final int POSITION_TYPE_DEFAULT = 0X0; // 默认
    public static final int POSITION_TYPE_BIG = 0X1; // 大一圈

    private int type = 0;   // 0:圆形 1:长方形 2:椭圆
    private int positionType ; // 高亮区域坐标位置类型
    private boolean needIndicate; // 是否需要指示图片
    private int indicate; // 指示图片所指的方向
    private String describe; // 描述
    private View view;

    public ElementBean(View view, int type, int positionType, boolean needIndicate, int indicate, String describe) {
        this.view = view;
        this.type = type;
        this.positionType = positionType;
        this.needIndicate = needIndicate;
        this.indicate = indicate;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getIndicate() {
        return indicate;
    }

    /**
     * Half the shorter side: an 80x40 view gives a radius of 20, and a null view gives 0.
     */
    public int getRadius() {
        if(view!=null) {
            int width = Math.min(view.getWidth(), view.getHeight());
            return width / 2;
        }
        return 0;
    }

    /**
     * Returns a new RectF in screen coordinates on each call, so callers such as GuideView.onDraw
     * can offset it in place without affecting later calls. A null view yields an empty rect at
     * 0,0.
     */
    public RectF getRectF() {
        RectF rectF = new RectF();
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (POSITION_TYPE_BIG == positionType) {
                // With POSITION_TYPE_BIG, a view at (100, 300) sized 80x40 gives 80, 280, 200, 360
                // instead of 100, 300, 180, 340.
                int offset = 20; // 向外偏移量，像素
                rectF.left = location[0] - offset;
                rectF.top = location[1] - offset;
                rectF.right = location[0] + view.getWidth() + offset;
                rectF.bottom = location[1] + view.getHeight() + offset;
            } else {
                rectF.left = location[0];
                rectF.top = location[1];
                rectF.right = location[0] + view.getWidth();
                rectF.bottom = location[1] + view.getHeight();
            }
        }
        return rectF;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedIndicate() {
        return needIndicate;
    }
}
