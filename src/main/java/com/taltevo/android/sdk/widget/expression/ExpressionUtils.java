package com.taltevo.android.sdk.widget.expression;

import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the expression keyboard.
 */
public class ExpressionUtils {

    /**
     * The emojis that have a picture (drawable emoji_ + hex code point).
     */
    static final int[] CODE_POINTS = {
            0x1f604, 0x1f603, 0x1f600, 0x1f60a, 0x1f609, 0x1f60d, 0x1f618, 0x1f61a, 0x1f61c, 0x1f61d,
            0x1f633, 0x1f601, 0x1f614, 0x1f60c, 0x1f612, 0x1f61e, 0x1f623, 0x1f622, 0x1f602, 0x1f62d,
    };

    /**
     * Pages of pageSize cells: pageSize - 1 emojis, then the delete key, on every page.
     */
    public static Emojicon[] getExpressRcIds(int pageSize) {
        List<Emojicon> cells = new ArrayList<>();
        int perPage = Math.max(1, pageSize - 1);
        for (int i = 0; i < CODE_POINTS.length; i++) {
            cells.add(new Emojicon(CODE_POINTS[i]));
            if ((i + 1) % perPage == 0 || i == CODE_POINTS.length - 1) {
                cells.add(new Emojicon(Emojicon.CODE_POINT_DELETE));
            }
        }
        return cells.toArray(new Emojicon[0]);
    }
}
