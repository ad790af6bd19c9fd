/*
 * Shows a paged emoji keyboard: a ViewPager whose pages are ExpressionChooser grids over one
 * Emojicon array, with a circle page indicator beneath it, and writes chosen emojis into an
 * attached EditText. Construction inflates the layout, picks the column and row counts, builds the
 * pager adapter and schedules a one-time height update before the first draw. Each page covers
 * columns*rows consecutive indexes. A tap on a page's last cell sends a delete key; any other tap
 * puts that emoji in place of the current selection, or appends it when there is no selection.
 */
package com.taltevo.android.sdk.widget.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;

public class ExpressionView extends RelativeLayout implements ExpressionChooser.OnChoosedListener {

    private ViewPager viewPager;
    private CyclicCirclePageIndicator indicator;
    //表情类型 0: 默认行列; 其他值: 另一套行列
    private int expressionType = 0;

    /**
     * Cached from getLayoutParams on the first pre-draw where it is not null; this is separate
     * from the local layoutParams in initPager.
     */
    private ViewGroup.LayoutParams layoutParams;

    private int columns, rows, pageSize;
    private int[] columnsRows;

    private EditText editText;
    private Emojicon[] emojicons;

    public ExpressionView(Context context) {
        this(context, null);
    }

    public ExpressionView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressionView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        initColumnsRows();
        initPager();
        updateLayoutHeight();
    }

    private void initColumnsRows() {
        if (expressionType == 0) { // 默认行列
            this.columnsRows = ExpressionConstant.EXPRESSION_COLUMNS_ROWS_DEFAULT;
        } else {
            this.columnsRows = ExpressionConstant.EXPRESSION_COLUMNS_ROWS_OTHERS;
        }
        // columnsRows holds columns, then rows. pageSize is the number of cells on one page, and
        // onChoosed treats the page's last cell as delete.
        pageSize = this.columnsRows[0] * this.columnsRows[1];
        columns = this.columnsRows[0];
        rows = this.columnsRows[1];
    }

    private void initPager() {
        emojicons = ExpressionUtils.getExpressRcIds(pageSize);

        // pageCount here is the number of cells per page.
        int pageCount = columns * rows;
        // The page count is the ceiling of the array length divided by cells per page; for
        // example, 50 emojis with 21 cells per page give 2 + 1 = 3 pages.
        final int size = emojicons.length / pageCount + (emojicons.length % pageCount == 0 ? 0 : 1);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page p covers indexes from p*columns*rows up to, but not including, the next
                // page's start; destroyItem removes each chooser this method adds.
                int start = position * columns * rows, end = start + columns * rows;
                ExpressionChooser chooser = new ExpressionChooser(getContext(), columns, rows, start, end,
                        emojicons);
                chooser.setOnChoosedListener(ExpressionView.this);
                container.addView(chooser, layoutParams);
                return chooser;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        indicator.setScrollStateChangedListener(null);
        // The indicator gets the same page count and starts at page 0.
        indicator.setCount(size);

        indicator.setViewPager(viewPager, 0);
    }


    @Override
    public void onChoosed(int index) {
        // Nothing happens until setHandleEditTextView has supplied a target.
        if (null == editText) {
            return;
        }
        // On the last cell of every page, where index + 1 is a multiple of pageSize (for example
        // index 20 with 21-cell pages), a single DEL key-down is sent instead of inserting text.
        if ((index + 1) % pageSize == 0) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,
                    0, 0, 0, 0, 6);
            editText.dispatchKeyEvent(event);
        } else {
            int selectStart = editText.getSelectionStart();
            int selectEnd = editText.getSelectionEnd();

            // A negative selection start means there is no selection, so the emoji is appended;
            // otherwise the ordered selection range is replaced by the emoji's full text.
            if (selectStart < 0) {
                editText.append(emojicons[index].getEmoji());
            } else {
                editText.getText().replace(Math.min(selectStart, selectEnd), Math.max(selectStart, selectEnd), emojicons[index].getEmoji(), 0, emojicons[index].getEmoji().length());
            }
        }
    }

    /**
     * 显示表情列表时，传入进行表情输入的EdittextView
     */
    public void setHandleEditTextView(EditText editText) {
        this.editText = editText;
    }

    public void show() {
        // initView has already filled emojicons, so after construction this only changes
        // visibility; the pager is rebuilt only if emojicons is still null.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (null == emojicons) {
                initPager();
            }
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    // 更新ExpressionView的高度值
    public void updateLayoutHeight() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            // Runs before a draw once layout params exist. It sets the height to the grid height
            // for the full display width plus the indicator's measured height, then unregisters
            // itself. With no params attached yet, it stays registered and tries again on the next
            // pre-draw.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (layoutParams == null) {
                        layoutParams = getLayoutParams();
                    }
                    if (layoutParams != null) {
                        // The pixel width is passed where a measure spec is expected;
                        // MeasureSpec.getSize returns it unchanged because its mode bits are zero.
                        int width = getContext().getResources().getDisplayMetrics().widthPixels;
                        indicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        layoutParams.height = ExpressionChooser.getLayoutHeight(getContext(), width, rows, columns) +
                                indicator.getMeasuredHeight();
                        setLayoutParams(layoutParams);
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

}
