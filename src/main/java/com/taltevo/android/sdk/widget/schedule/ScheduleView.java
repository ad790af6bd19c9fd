/*
 * Draws a scrollable timetable grid: an optional group header strip at the far left, an index
 * column of row labels, a band of column labels, an optional context bar, and one cell per row and
 * column coloured by its event status. On every onDraw, loadData pulls fresh data from the
 * IScheduleLoader and measures labels to size the index and the columns. It then clamps
 * currentOrigin to the content and paints the layers in a fixed order, so each later layer covers
 * the earlier ones. Touch input goes through a GestureDetectorCompat that moves currentOrigin
 * along one locked axis, starts OverScroller flings that computeScroll reads back, and snaps
 * horizontal motion to whole columns. Taps are matched against the eventRects rebuilt during
 * drawing, and swipes or flings at the edges notify the scroll listeners.
 */
package com.taltevo.android.sdk.widget.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEventRect;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;

public class ScheduleView extends View {

	/**
	 * Axis locked for the current gesture. NONE means no axis has been chosen yet, so the next
	 * onScroll picks one by comparing the two distances.
	 */
	private enum Direction {
		NONE, HORIZONTAL, VERTICAL
	}

	/**
	 * Presets for how many columns fit across the view. setScheduleType maps ONE, TWO and THREE to
	 * 1, 2 and 3, WEEK to 7 and AUTO to 0; loadData later replaces 0 with a value based on the
	 * column count.
	 */
	public enum Type {
		AUTO,
		ONE,
		TWO,
		THREE,
		WEEK,
	}

	private Context context;

	/**
	 * Current scroll direction of the calendar.
	 */
	private Direction scrollDirection = Direction.NONE;


	/**
	 * Axis of the fling in progress, copied from scrollDirection in onFling. While it is not NONE,
	 * onTouchEvent leaves snapping to computeScroll, which snaps once the scroller finishes.
	 */
	private Direction flingDirection = Direction.NONE;

	/**
	 * Scroll offset of the grid content in pixels. After loadData clamps it, both coordinates lie
	 * between a negative lower bound and zero; a more negative x shows later columns and a more
	 * negative y shows later rows.
	 */
	private PointF currentOrigin = new PointF(0f, 0f);

	/**
	 * Drives both flings and the short snap animation; computeScroll copies its current position
	 * into currentOrigin on each frame.
	 */
	private OverScroller scroller;
	private GestureDetectorCompat gestureDetector;

	private Paint indexRightPaint;
	private Paint indexCenterPaint;
	private Paint indexLabelPaint;
	private Paint indexSubLabelPaint;

	private Paint columnHeaderTitlePaint;
	private Paint columnHeaderSubPaint;

	private Paint indexBgPaint;
	private Paint columnHeaderPaint;

	private Paint indexTextPaint;
	private Paint indexSmallTextPaint;

	private Paint columnHeaderFitPaint;
	private Paint columnHeaderBgPaint;

	private Paint sectionIdleTextPaint;
	private Paint sectionIdleBgPaint;
	private Paint sectionSubTextPaint;
	private Paint sectionHighlightTextPaint;
	private Paint sectionStrikeTextPaint;
	private Paint sectionActiveTextPaint;
	private Paint sectionActiveBgPaint;
	private Paint sectionDisabledTextPaint;
	private Paint sectionDisabledBgPaint;
	private Paint sectionConflictTextPaint;
	private Paint sectionConflictBgPaint;
	private Paint sectionConflictBorderPaint;

	private Paint dividerPaint;

	private Paint contextTextPaint;
	private Paint contextSecondTextPaint;

	/**
	 * Context bar text returned by the loader. An underscore anywhere gives the bar its own row of
	 * columnHeaderHeight and lets its right part start at x 0; "&" separates the left title from
	 * the right one.
	 */
	private String contextDisplay;

	private int indexTextColor = Color.rgb(109, 109, 114);
	private int indexBgColor = Color.WHITE;

	private int columnHeaderTextColor = Color.rgb(11, 135, 217);
	private int columnHeaderBgColor = Color.WHITE;

	private int columnSectionIdleTextColor = Color.rgb(109, 109, 114);
	private int columnSectionIdleBgColor = Color.WHITE;

	private int columnSectionActiveTextColor = Color.WHITE;
	private int columnSectionActiveBgColor = Color.rgb(11, 135, 217);

	private int columnSectionDisableTextColor = Color.rgb(109, 109, 114);
	private int columnSectionDisableBgColor = Color.rgb(210, 209, 209);

	private int columnSectionConflictTextColor = Color.rgb(109, 109, 114);
	private int columnSectionConflictBgColor = Color.rgb(210, 209, 209);
	private int columnSectionConflictBorderColor = Color.rgb(210, 209, 209);

	private int dividerColor = Color.rgb(239, 239, 244);

	private int contextTextColor = Color.rgb(11, 135, 217);
	private int contextTextSecondColor = Color.rgb(11, 135, 217);
	private int themeColor = Color.rgb(31, 162, 77);

	/**
	 * Sizes and paddings in pixels; layout attributes may override them in the constructor before
	 * the paints are built.
	 */
	private int indexTextSize = 24;
	private int columnHeaderTextSize = 24;
	private int columnSectionTextSize = 24;
	private int contextTextSize = 24;
	private int contextTextSecondSize = 24;


	private int indexTextPadding = 32;
	private int columnHeaderTextPadding = 32;

	/**
	 * Width of the group header strip at the far left, recomputed in loadData; it is zero when no
	 * header text has been measured.
	 */
	private float headerWidth = 0f;
	private float headerTextWidth = 0f;

	/**
	 * Height of one row in pixels. Every row position, cell position and scroll bound is a
	 * multiple of it.
	 */
	private float indexHeight = 100f;
	private float indexWidth = 0f;
	private float indexTextWidth = 0f;
	/**
	 * Replaced in initPaints by the measured height of a sample string, so the attribute value
	 * read for it does not survive construction.
	 */
	private float indexTextHeight = 88f;

	/**
	 * When positive, loadData derives columnHeaderTextPadding from it so the label text sits
	 * centred vertically; it also becomes the context bar height when the bar is shown.
	 */
	private int columnHeaderHeight = 0;
	/**
	 * Also replaced by a measurement in initPaints. The label band is this height plus twice
	 * columnHeaderTextPadding, and contextHeight plus that band gives the y where the grid body
	 * starts.
	 */
	private float columnHeaderTextHeight = 80f;
	private float columnHeaderShortTextHeight = 0;

	/**
	 * Width of one cell column, derived in loadData from the view width. The pitch used for
	 * scrolling and snapping is this value plus columnDividerWidth.
	 */
	private float columnWidth = 0f;

	private int rowDividerHeight = 1;
	private int columnDividerWidth = 1;
	/**
	 * Height reserved above the column labels for the context bar; loadData sets it only when
	 * contextDisplay contains an underscore and does not reset it here.
	 */
	private int contextHeight = 0;

	/**
	 * Number of columns shown across the view; 0 asks loadData to choose one from the column
	 * count.
	 */
	private int visibleColumns;

	private boolean topDividerEnable = true;
	private boolean bottomDividerEnable = true;

	/**
	 * Conflict rect
	 */
	private ArrayList<RectF> conflictRects = new ArrayList<>();

	private String emptyDisplay = "";

	/**
	 * Leftmost column index, recomputed from currentOrigin.x by drawColumns on every frame.
	 */
	private int firstVisibleColumn = 0;
	/**
	 * Counts frames in which the leftmost column changed since the last onDown. onFling reports
	 * edge swipes only while it is zero, so a gesture that has already moved across columns does
	 * not also trigger a page change.
	 */
	private int columnSwitchCount = 0;

	/**
	 * Data from the loader, replaced at the start of every draw. Events are looked up by the key
	 * ScheduleUtils.generateKey builds from a row and a column.
	 */
	private SparseArray<IndexHeader> indexHeaders = new SparseArray<>();
	private SparseArray<String> indexLabels = new SparseArray<>();
	private SparseArray<String> columnLabels = new SparseArray<>();
	private ArrayMap<String, ScheduleEvent> events = new ArrayMap<>();
	/**
	 * Tap targets rebuilt on every frame: drawColumns clears the list, drawEvents and
	 * drawContextHeader fill it, and onSingleTapConfirmed reads it.
	 */
	private ArrayList<ScheduleEventRect> eventRects = new ArrayList<>();

	/**
	 * Scratch rectangle reused by each getTextBounds call in initPaints.
	 */
	private final Rect textBounds = new Rect();

	private IScheduleLoader loader;


	/**
	 * Turns raw gestures into origin changes, flings, snapping and listener callbacks; it shares
	 * currentOrigin, scroller and both direction fields with the view.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch starts a fresh count of column changes and settles any fractional offset
			// left over from the previous gesture.
			columnSwitchCount = 0;
			snapToColumn();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Stops any fling or snap in progress so the new fling starts from the current origin.
			scroller.forceFinished(true);

			flingDirection = scrollDirection;
			switch (flingDirection) {
				case HORIZONTAL:
					// Flings at 75% of the finger velocity. x is unbounded here because loadData
					// clamps it on the next draw; y runs from minus the content overflow up to 0.
					// Example: indexHeight 100, 10 rows, contextHeight 0, label height 40, padding
					// 32, indexTextHeight 30 and a view 800 high give a minimum y of -(1000 + 40 +
					// 64 + 15 - 800) = -319.
					scroller.fling((int) currentOrigin.x, (int) currentOrigin.y,
							(int) (velocityX * 0.75f), 0, Integer.MIN_VALUE, Integer.MAX_VALUE,
							(int) -(indexHeight * indexLabels.size() + contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + indexTextHeight / 2 - getHeight()), 0);
					int columnCount = columnLabels.size();
					// A swipe left of more than 100 px while the last page of columns is already
					// showing, and no column changed during this gesture, is reported to the right
					// listener and the fling is cancelled. Example: with 10 columns and 3 visible,
					// firstVisibleColumn must be at least 7.
					if (null != horizontalRightScrollListener && e1.getX() - e2.getX() > 100 && firstVisibleColumn >= columnCount - visibleColumns && columnSwitchCount == 0) {
						horizontalRightScrollListener.onHorizontalRightScrollListener();
						scroller.abortAnimation();
						return true;
					}
					// Mirror of the check above: a swipe right of more than 100 px at column 0 is
					// reported to the left listener.
					if (null != horizontalLeftScrollListener && e2.getX() - e1.getX() > 100 && firstVisibleColumn <= 0 && columnSwitchCount == 0) {
						horizontalLeftScrollListener.onHorizontalLeftScrollListener();
						scroller.abortAnimation();
						return true;
					}
					break;
				case VERTICAL:
					scroller.fling((int) currentOrigin.x, (int) currentOrigin.y,
							0, (int) (velocityY * 0.75f), Integer.MIN_VALUE, Integer.MAX_VALUE,
							(int) -(indexHeight * indexLabels.size() + contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + indexTextHeight / 2 - getHeight()), 0);
					// OverScroller reports an overscroll only while it is springing back into the
					// y range just given, that is when the fling began outside it. A drag
					// downwards, with e2 below e1, goes to the up listener, and an upward drag
					// goes to the down listener.
					if (null != scrollUpListener && e2.getY() > e1.getY() && scroller.isOverScrolled()) {
						scrollUpListener.onScrollUpListener();
						scroller.abortAnimation();
						return true;
					}
					if (null != scrollDownListener && e2.getY() < e1.getY() && scroller.isOverScrolled()) {
						scrollDownListener.onScrollDownListener();
						scroller.abortAnimation();
						return true;
					}
					break;
			}

			// Schedules a frame so computeScroll starts stepping the fling.
			ViewCompat.postInvalidateOnAnimation(ScheduleView.this);

			return true;
		}

		// Locks the axis on the first movement for the whole gesture. Example: distanceX 12 and
		// distanceY 5 choose HORIZONTAL; equal distances choose VERTICAL.
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scrollDirection == Direction.NONE) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					scrollDirection = Direction.HORIZONTAL;
				} else {
					scrollDirection = Direction.VERTICAL;
				}
			}
			switch (scrollDirection) {
				case HORIZONTAL:
					// The distance is the previous position minus the current one, so it is
					// subtracted. It is scaled by 0.75 so the content moves more slowly than the
					// finger.
					currentOrigin.x -= distanceX * 0.75f;
					ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
					break;
				case VERTICAL:
					currentOrigin.y -= distanceY * 0.75f;
					// currentY follows the full, unscaled distance and is clamped on its own,
					// separately from currentOrigin.y; only getCurrentY exposes it.
					currentY -= distanceY;
					// Lower bound: the view height minus the rows, the label band and the context
					// bar. Example: a view 800 high with 10 rows of 100, a band of 40 + 64 and no
					// bar gives 800 - 1000 - 104 = -304.
					if (currentY < getHeight() - indexHeight * indexLabels.size() - columnHeaderTextHeight - columnHeaderTextPadding * 2f - contextHeight) {
						currentY =  getHeight() - indexHeight * indexLabels.size() - columnHeaderTextHeight - columnHeaderTextPadding * 2f - contextHeight;
					}
					if (currentY > 0) {
						currentY = 0;
					}
					ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
					break;
			}

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The first rect that contains the tap wins. The comparisons are strict, so a tap
			// exactly on an edge misses. The context title rect, which has key "_" and a null
			// event, is also in this list.
			if (eventClickListener != null && eventRects != null) {
				for (ScheduleEventRect eventRect: eventRects) {
					RectF rectF = eventRect.rectF;
					if (rectF == null) continue;
					if (e.getX() > rectF.left
							&& e.getX() < rectF.right
							&& e.getY() > rectF.top
							&& e.getY() < rectF.bottom) {
						eventClickListener.onEventClick(eventRect.key, eventRect.event);
						playSoundEffect(SoundEffectConstants.CLICK);
						return true;
					}
				}
			}
			return super.onSingleTapConfirmed(e);
		}
	};

	//<editor-fold desc="Listeners">

	private ScrollUpListener scrollUpListener;
	/**
	 * Optional callbacks; while one is null, the matching gesture raises no notification.
	 */
	private ScrollDownListener scrollDownListener;
	private HorizontalLeftScrollListener horizontalLeftScrollListener;
	private HorizontalRightScrollListener horizontalRightScrollListener;
	private FirstVisibleIndexChangedListener firstVisibleIndexChangedListener;
	private EventClickListener eventClickListener;

	public interface ScrollUpListener {
		void onScrollUpListener();
	}

	public interface ScrollDownListener {
		void onScrollDownListener();
	}

	public interface HorizontalLeftScrollListener {
		void onHorizontalLeftScrollListener();
	}

	public interface HorizontalRightScrollListener {
		void onHorizontalRightScrollListener();
	}

	public interface FirstVisibleIndexChangedListener {
		void onFirstVisibleIndexChangedListener(int index);
	}

	public interface SwitcherClickListener {
		void onSwitcherClick();
	}

	public interface EventClickListener {
		void onEventClick(String key, ScheduleEvent event);
	}

	//</editor-fold>


	public ScheduleView(Context context) {
		// Both shorter constructors end in the three-argument one, so attributes and paints are
		// always set up.
		this(context, null);
	}

	public ScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the layout attributes, each falling back to the current field value, and then builds
	 * the paints from the results.
	 */
	public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScheduleView, 0, 0);
		try {
			indexTextColor = typedArray.getColor(R.styleable.ScheduleView_indexTextColor, indexTextColor);
			indexBgColor = typedArray.getColor(R.styleable.ScheduleView_indexBgColor, indexBgColor);
			columnHeaderTextColor = typedArray.getColor(R.styleable.ScheduleView_columnHeaderTextColor, columnHeaderTextColor);
			columnHeaderBgColor = typedArray.getColor(R.styleable.ScheduleView_columnHeaderBgColor, columnHeaderBgColor);
			columnSectionIdleTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionIdleTextColor, columnSectionIdleTextColor);
			columnSectionIdleBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionIdleBgColor, columnSectionIdleBgColor);
			columnSectionActiveTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionActiveTextColor, columnSectionActiveTextColor);
			columnSectionActiveBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionActiveBgColor, columnSectionActiveBgColor);
			columnSectionDisableTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionDisableTextColor, columnSectionDisableTextColor);
			columnSectionDisableBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionDisableBgColor, columnSectionDisableBgColor);
			// The conflict colours fall back to the idle colours, not to their own initial values.
			columnSectionConflictTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionConflictTextColor, columnSectionIdleTextColor);
			columnSectionConflictBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionConflictBgColor, columnSectionIdleBgColor);
			columnSectionConflictBorderColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionConflictBorderColor, columnSectionIdleBgColor);
			dividerColor = typedArray.getColor(R.styleable.ScheduleView_dividerColor, dividerColor);
			contextTextColor = typedArray.getColor(R.styleable.ScheduleView_contextTextColor, contextTextColor);
			contextTextSecondColor = typedArray.getColor(R.styleable.ScheduleView_contextTextSecondColor, contextTextSecondColor);
			themeColor = typedArray.getColor(R.styleable.ScheduleView_themeColor, themeColor);

			columnHeaderHeight = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderHeight, columnHeaderHeight);
			indexTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_indexTextSize, indexTextSize);
			columnHeaderTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextSize, columnHeaderTextSize);
			columnSectionTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnSectionTextSize, columnSectionTextSize);
			contextTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_contextTextSize, contextTextSize);
			contextTextSecondSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_contextTextSecondSize, contextTextSecondSize);

			indexTextPadding = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_indexTextPadding, indexTextPadding);
			columnHeaderTextPadding = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextPadding, columnHeaderTextPadding);

			indexHeight = typedArray.getDimension(R.styleable.ScheduleView_indexHeight, indexHeight);
			// These values are read as plain floats in pixels, with no density conversion.
			// loadData recomputes indexWidth and columnWidth, and it uses indexTextWidth only as a
			// minimum for the measured label width.
			indexWidth = typedArray.getFloat(R.styleable.ScheduleView_indexWidth, indexWidth);

			indexTextWidth = typedArray.getFloat(R.styleable.ScheduleView_indexTextWidth, indexTextWidth);
			indexTextHeight = typedArray.getFloat(R.styleable.ScheduleView_indexTextHeight, indexTextHeight);
			columnHeaderTextHeight = typedArray.getFloat(R.styleable.ScheduleView_columnHeaderTextHeight, columnHeaderTextHeight);

			columnWidth = typedArray.getFloat(R.styleable.ScheduleView_columnSectionWidth, columnWidth);

			rowDividerHeight = typedArray.getInteger(R.styleable.ScheduleView_rowDividerHeight, rowDividerHeight);
			columnDividerWidth = typedArray.getInteger(R.styleable.ScheduleView_columnDividerWidth, columnDividerWidth);

			visibleColumns = typedArray.getInteger(R.styleable.ScheduleView_visibleColumns, visibleColumns);

			topDividerEnable = typedArray.getBoolean(R.styleable.ScheduleView_topDividerEnable, topDividerEnable);
			bottomDividerEnable = typedArray.getBoolean(R.styleable.ScheduleView_bottomDividerEnable, bottomDividerEnable);
		} finally {
			// Recycling in finally returns the TypedArray even if one of the reads throws.
			typedArray.recycle();
		}
		// Must run after the attributes are read, because every paint takes its size and colour
		// from those fields.
		initPaints();
	}


	/**
	 * Creates the gesture detector and the scroller, then one Paint per text or fill role. Three
	 * text heights are measured here from the first nine characters of a sample string:
	 * indexTextHeight, columnHeaderTextHeight and columnHeaderShortTextHeight.
	 */
	private void initPaints() {
		gestureDetector = new GestureDetectorCompat(context, gestureListener);
		scroller = new OverScroller(context);


		indexRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexRightPaint.setTextAlign(Paint.Align.RIGHT);
		indexRightPaint.setTextSize(indexTextSize);
		indexRightPaint.setColor(indexTextColor);
		indexRightPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		indexCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexCenterPaint.setTextAlign(Paint.Align.CENTER);
		indexCenterPaint.setTextSize(indexTextSize);
		indexCenterPaint.setColor(indexTextColor);
		indexCenterPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);
		// Row label placement in drawIndexColumn and drawEvents centres text with this measured
		// height.
		indexTextHeight = textBounds.height();

		DisplayMetrics metric = getResources().getDisplayMetrics();
		float val = metric.widthPixels;

		indexLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexLabelPaint.setTextAlign(Paint.Align.CENTER);
		// Several paints use fixed sp sizes converted with the display metrics, so the attributes
		// do not change their size.
		indexLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metric));
		indexLabelPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));
		indexLabelPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		indexSubLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexSubLabelPaint.setTextAlign(Paint.Align.CENTER);
		indexSubLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metric));
		indexSubLabelPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
		indexSubLabelPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		columnHeaderTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		columnHeaderTitlePaint.setTextAlign(Paint.Align.RIGHT);
		columnHeaderTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metric));
		columnHeaderTitlePaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
		columnHeaderTitlePaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		columnHeaderSubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		columnHeaderSubPaint.setTextAlign(Paint.Align.RIGHT);
		columnHeaderSubPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metric));
		columnHeaderSubPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));
		columnHeaderSubPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		indexBgPaint = new Paint();
		indexBgPaint.setColor(indexBgColor);

		columnHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		columnHeaderPaint.setTextAlign(Paint.Align.CENTER);
		columnHeaderPaint.setTextSize(columnHeaderTextSize);
		columnHeaderPaint.setColor(columnHeaderTextColor);
		columnHeaderPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);
		// The measured height becomes the label band text height, which replaces the attribute
		// value.
		columnHeaderTextHeight = textBounds.height();

		indexTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexTextPaint.setTextAlign(Paint.Align.CENTER);
		indexTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metric));
		indexTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
		indexTextPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		indexSmallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexSmallTextPaint.setTextAlign(Paint.Align.CENTER);
		indexSmallTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, metric));
		indexSmallTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));
		indexSmallTextPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);

		columnHeaderFitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		columnHeaderFitPaint.setTextAlign(Paint.Align.CENTER);
		// A paint 4 px smaller, used when a column label is wider than its column. Its measured
		// height lets drawColumnLabels re-centre the shortened text.
		columnHeaderFitPaint.setTextSize(columnHeaderTextSize - 4);
		columnHeaderFitPaint.setColor(columnHeaderTextColor);
		columnHeaderFitPaint.getTextBounds("00 AM 星期一", 0, 9, textBounds);
		columnHeaderShortTextHeight = textBounds.height();

		columnHeaderBgPaint = new Paint();
		columnHeaderBgPaint.setColor(columnHeaderBgColor);

		sectionIdleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionIdleTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionIdleTextPaint.setTextSize(columnSectionTextSize);
		sectionIdleTextPaint.setColor(columnSectionIdleTextColor);

		sectionIdleBgPaint = new Paint();
		sectionIdleBgPaint.setColor(columnSectionIdleBgColor);

		sectionSubTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionSubTextPaint.setTextAlign(Paint.Align.LEFT);
		sectionSubTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metric));
		sectionSubTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_gray_light));
		// Struck-through secondary text, drawn left-aligned just after the main text in IDLE cells
		// whose display contains an underscore.
		sectionSubTextPaint.setStrikeThruText(true);

		sectionHighlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionHighlightTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionHighlightTextPaint.setTextSize(columnSectionTextSize);
		sectionHighlightTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_orange));

		sectionActiveTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionActiveTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionActiveTextPaint.setTextSize(columnSectionTextSize);
		sectionActiveTextPaint.setColor(columnSectionActiveTextColor);

		sectionActiveBgPaint = new Paint();
		sectionActiveBgPaint.setColor(columnSectionActiveBgColor);

		sectionStrikeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionStrikeTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionStrikeTextPaint.setTextSize(columnSectionTextSize);
		sectionStrikeTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_color_062));
		sectionStrikeTextPaint.setStrikeThruText(true);

		sectionDisabledTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionDisabledTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionDisabledTextPaint.setTextSize(columnSectionTextSize);
		sectionDisabledTextPaint.setColor(columnSectionDisableTextColor);

		sectionDisabledBgPaint = new Paint();
		sectionDisabledBgPaint.setColor(columnSectionDisableBgColor);

		sectionConflictTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectionConflictTextPaint.setTextAlign(Paint.Align.CENTER);
		sectionConflictTextPaint.setTextSize(columnSectionTextSize);
		sectionConflictTextPaint.setColor(columnSectionConflictTextColor);

		sectionConflictBgPaint = new Paint();
		sectionConflictBgPaint.setColor(columnSectionConflictBgColor);

		sectionConflictBorderPaint = new Paint();
		sectionConflictBorderPaint.setStyle(Paint.Style.STROKE);
		sectionConflictBorderPaint.setStrokeWidth(rowDividerHeight);
		sectionConflictBorderPaint.setColor(columnSectionConflictBorderColor);

		contextTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contextTextPaint.setTextAlign(Paint.Align.CENTER);
		contextTextPaint.setTextSize(contextTextSize);
		contextTextPaint.setColor(contextTextColor);

		contextSecondTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contextSecondTextPaint.setTextAlign(Paint.Align.CENTER);
		contextSecondTextPaint.setTextSize(contextTextSecondSize);
		contextSecondTextPaint.setColor(contextTextSecondColor);

		// Shared by every grid, header and edge line, with a stroke width of columnDividerWidth.
		dividerPaint = new Paint();
		dividerPaint.setStyle(Paint.Style.STROKE);
		dividerPaint.setStrokeWidth(columnDividerWidth);
		dividerPaint.setColor(dividerColor);
	}

	/**
	 * Must be set before the view first draws, because loadData calls the loader on every onDraw
	 * without a null check.
	 */
	public void setScheduleLoader(IScheduleLoader loader) {
		this.loader = loader;
	}

	/**
	 * Invalidating is enough to pick up new data, because onDraw reloads everything from the
	 * loader.
	 */
	public void notifyDataChanged() {
		invalidate();
	}

	/**
	 * Sets the vertical offset directly; a negative value scrolls the rows up. loadData clamps it
	 * on the next draw.
	 */
	public void scrollTo(float y) {
		this.currentOrigin.y = y;
		ViewCompat.postInvalidateOnAnimation(this);
	}
	@Override
	public void scrollTo(int x, int y) {
		x = x > 0 ? x - 1 : x;
		y = y > 0 ? y - 1 : y;

		currentOrigin.x = -1 * y * (columnWidth + columnDividerWidth);
		currentOrigin.y = -1 * x * indexHeight;

		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Vertical offset tracked beside currentOrigin.y; onScroll clamps it, and flings and
	 * loadData's lower clamp overwrite it.
	 */
	private float currentY = 0;

	public float getCurrentY() {
		return currentY;
	}

	/**
	 * Runs on each animation frame. While the scroller runs, its position is copied into the
	 * origin and another frame is requested. Once it has finished after a fling, snapToColumn
	 * starts a short snap and clears flingDirection, so the snap happens once.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();

		if (scroller.isFinished()) {
			if (flingDirection != Direction.NONE) {
				snapToColumn();
			}
		} else {
			if (scroller.computeScrollOffset()) {
				currentOrigin.y = scroller.getCurrY();
				currentOrigin.x = scroller.getCurrX();
				currentY = scroller.getCurrY();
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
	}

	/**
	 * loadData recomputes indexWidth from the label widths on the next draw.
	 */
	public void setIndexWidth(float indexWidth) {
		this.indexWidth = indexWidth;
	}

	public void setColumnSectionTextPadding(float columnSectionTextPadding){
	}

	/**
	 * Returns the full left margin, the header strip plus the index column, which is where the
	 * first column starts when not scrolled.
	 */
	public float getIndexWidth() {
		return indexWidth + headerWidth;
	}

	public void setIndexTextPadding(int indexTextPadding) {
		this.indexTextPadding = indexTextPadding;
	}

	public void setIndexHeight(float indexHeight) {
		this.indexHeight = indexHeight;
		notifyDataChanged();
	}

	/**
	 * Returns the configured columnHeaderHeight attribute, not the measured band height.
	 */
	public float getColumnHeight(){
		return columnHeaderHeight;
	}

	/**
	 * Changing the column count also resets the scroll to the top-left and redraws; AUTO lets
	 * loadData choose the count.
	 */
	public void setScheduleType(Type type) {
		switch (type) {
			case AUTO:
				visibleColumns = 0;
				break;
			case ONE:
				visibleColumns = 1;
				break;
			case TWO:
				visibleColumns = 2;
				break;
			case THREE:
				visibleColumns = 3;
				break;
			case WEEK:
				visibleColumns = 7;
				break;
		}
		currentOrigin.x = 0;
		currentOrigin.y = 0;
		invalidate();
	}

	/**
	 * Text shown in cells that have no event, drawn with the disabled paints. When it is empty,
	 * such cells are left blank. Setting it does not redraw.
	 */
	public void setEmptyDisplay(String emptyDisplay) {
		this.emptyDisplay = emptyDisplay;
	}

	public void setTopDividerEnable(boolean topDividerEnable) {
		this.topDividerEnable = topDividerEnable;
		invalidate();
	}

	public void setBottomDividerEnable(boolean bottomDividerEnable) {
		this.bottomDividerEnable = bottomDividerEnable;
		invalidate();
	}

	/**
	 * Snaps the view to the nearest column
	 */
	private void snapToColumn() {
		// Rounds origin x to the nearest multiple of the column pitch and animates the difference
		// over 50 ms. Example: pitch 201 and x -250 give round(-1.24) = -1, target -201, offset
		// -49, so the scroll moves by 49. With x -310, round(-1.54) = -2, target -402, and the
		// scroll moves by -92.
		float xPos = (columnWidth + columnDividerWidth) * (Math.round(currentOrigin.x / (columnWidth + columnDividerWidth)));
		int offset = (int) (currentOrigin.x - xPos);
		if (offset != 0) {
			// Smooth scrolling to the nearest section.
            // Remove current scrolling
            scroller.forceFinished(true);
			scroller.startScroll((int) currentOrigin.x, (int) currentOrigin.y, -offset, 0, 50);
			ViewCompat.postInvalidateOnAnimation(this);
		}
		// Clearing both directions ends the axis lock, and computeScroll will not snap again after
		// this animation.
		scrollDirection = flingDirection = Direction.NONE;
	}

	/**
	 * The order matters: cells and then column labels, then the index column painted over the left
	 * edge, the context header over the top, and dividers and conflict borders last so they stay
	 * visible.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		loadData();
		drawColumns(canvas);
		drawIndexColumn(canvas);
		drawContextHeader(canvas);
		drawEdgeDividers(canvas);
		drawConflictBorders(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector handles the event first. On ACTION_UP with no fling in progress, a
		// horizontal drag is snapped here and the axis is released for the next gesture. After a
		// fling, computeScroll does both later.
		boolean val = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (flingDirection == Direction.NONE) {
				if (scrollDirection == Direction.HORIZONTAL) {
					snapToColumn();
				}
				scrollDirection = Direction.NONE;
			}
		}

		return val;
	}

	/**
	 * Returns early, leaving the layout untouched, when any of the three data sets is null or
	 * empty; the draw methods check the same condition. Past that point the loader must also
	 * return non-null indexHeaders and contextDisplay.
	 */
	private void loadData() {

		indexHeaders = loader.onIndexHeadLoader();
		indexLabels = loader.onIndexLoader();
		columnLabels = loader.onColumnLoader();
		events = loader.onOriginLoader();
		contextDisplay = loader.onContextDisplayLoader();
		if (indexLabels == null || indexLabels.size() == 0 || columnLabels == null || columnLabels.size() == 0 || events == null || events.size() == 0) {
			return;
		}

		// AUTO choice: 1 column gives 1, an even count gives 2, and any other count gives 3.
		// Example: 4 columns give 2, while 5 or 9 give 3. The chosen value stays until
		// setScheduleType runs again.
		if (visibleColumns == 0) {
			int size = columnLabels.size();
			if (size == 1) {
				visibleColumns = 1;
			} else if (size % 2 == 0) {
				visibleColumns = 2;
			} else if (size % 3 == 0) {
				visibleColumns = 3;
			} else {
				visibleColumns = 3;
			}
		}

		// A header with "\n" is measured as a title line and a subtitle line, each with its own
		// paint, and must have text after the break. headerTextWidth only grows, so it never
		// shrinks across frames.
		int size = indexHeaders.size();
		for (int i = 0; i < size; i++) {
			IndexHeader indexHeader = indexHeaders.get(i);
			String display = indexHeader.getHeader();
			if (display.contains("\n")) {
				String[] split = display.split("\n");
				headerTextWidth = Math.max(headerTextWidth, Math.max(columnHeaderTitlePaint.measureText(split[0]), columnHeaderSubPaint.measureText(split[1])));
			} else {
				headerTextWidth = Math.max(headerTextWidth, indexRightPaint.measureText(display));
			}
		}

		// Row labels follow the same rule; the widest one, or the attribute value if larger, sets
		// the index column width.
		size = indexLabels.size();
		for (int i = 0; i < size; i++) {
			String text = indexLabels.get(i);
			if (text.contains("\n")) {
				String[] split = text.split("\n");
				indexTextWidth = Math.max(indexTextWidth, Math.max(indexTextPaint.measureText(split[0]), indexSmallTextPaint.measureText(split[1])));
			} else {
				indexTextWidth = Math.max(indexTextWidth, indexCenterPaint.measureText(indexLabels.get(i)));
			}
		}

		// The strip disappears entirely when no header text was measured.
		headerWidth = headerTextWidth == 0 ? 0 : headerTextWidth + indexTextPadding * 2;

		indexWidth = indexTextWidth + indexTextPadding * 2;
		// The width left after the strip, the index column and one divider per visible column is
		// shared equally. Example: a width of 1080, no strip, an index of 120, dividers of 1 and 3
		// visible give (1080 - 120 - 3) / 3 = 319.
		columnWidth = getWidth() - headerWidth - indexWidth - columnDividerWidth * visibleColumns;
		columnWidth = columnWidth / visibleColumns;

		if (columnHeaderHeight > 0) {
			// Centres the label text in the configured header height. Example: a height of 120 and
			// a text height of 40 give a padding of 40.
			columnHeaderTextPadding = (int) ((columnHeaderHeight - columnHeaderTextHeight) / 2);
		}
		if (contextDisplay.contains("_")) {
			contextHeight = columnHeaderHeight;
		}

		// Keeps the last row from rising above the bottom of the view, and syncs currentY. The
		// upper clamp that follows wins, so content shorter than the view stays at y 0.
		if (currentOrigin.y < getHeight() - indexHeight * indexLabels.size() - columnHeaderTextHeight - columnHeaderTextPadding * 2 - contextHeight) {
			currentOrigin.y = getHeight() - indexHeight * indexLabels.size() - columnHeaderTextHeight - columnHeaderTextPadding * 2 - contextHeight;
			currentY = currentOrigin.y;
		}
		if (currentOrigin.y > 0) {
			currentOrigin.y = 0;
		}
		// Same idea horizontally. Example: 10 columns at a pitch of 320 with a width of 1080 and
		// an index of 120 give a minimum x of 1080 - 3200 - 120 = -2240.
		if (currentOrigin.x < getWidth() - columnWidth * columnLabels.size() - columnDividerWidth * columnLabels.size() - headerWidth - indexWidth) {
			currentOrigin.x = getWidth() - columnWidth * columnLabels.size() - columnDividerWidth * columnLabels.size() - headerWidth - indexWidth;
		}
		if (currentOrigin.x > 0) {
			currentOrigin.x = 0;
		}
	}

	/**
	 * Last row index sent to the first-visible listener. It starts at 0, so row 0 is not reported
	 * on the first pass.
	 */
	private int lastReportedIndex = 0;

	/**
	 * Draws the group header strip first, then the index column background from the grid top to
	 * the bottom of the view, which covers any cells scrolled under it. The labels and row
	 * dividers follow.
	 */
	private void drawIndexColumn(Canvas canvas) {
		if (indexLabels == null || indexLabels.size() == 0 || columnLabels == null || columnLabels.size() == 0 || events == null || events.size() == 0) {
			return;
		}
		drawColumnHeader(canvas);
		// Background of the index column.
		float x = headerWidth;
		canvas.drawRect(x, contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2, x + indexWidth, getHeight(), indexBgPaint);

		if (indexHeaders != null && indexHeaders.size() > 0) {
			// The separator between the strip and the index column is drawn only when group
			// headers exist.
			canvas.drawLine(x, contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2, x, getHeight(), dividerPaint);
		}

		// Draw the labels.
		int size = indexLabels.size();
		for (int i = 0; i < size; i++) {
			// Top of the label text: the row centre minus half the text height, shifted by the
			// vertical scroll.
			float yPos = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + currentOrigin.y + indexHeight * i + indexHeight / 2 - indexTextHeight / 2;

			// A row whose label top lies inside the column label band has just scrolled under it
			// and is reported once. Example: with no context bar and a band of 104, a label top at
			// y 50 reports its row.
			if (yPos > contextHeight
					&& yPos < (contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2)
					&& lastReportedIndex != i
					&& firstVisibleIndexChangedListener != null) {
				firstVisibleIndexChangedListener.onFirstVisibleIndexChangedListener(i);
				lastReportedIndex = i;
			}

			if (yPos < getHeight()) {
				if(indexLabels.get(i).contains("\n")){
					String[] split = indexLabels.get(i).split("\n");
					// A two-line label puts the first baseline at the row centre and the second 12
					// sp lower in the smaller paint; a single line sits centred on the row.
					canvas.drawText(split[0], x + indexTextWidth / 2 + indexTextPadding, yPos + indexTextHeight / 2, indexTextPaint);
					canvas.drawText(split[1], x + indexTextWidth / 2 + indexTextPadding, yPos + indexTextHeight / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), indexSmallTextPaint);
				}
				else {
					canvas.drawText(indexLabels.get(i), x + indexTextWidth / 2 + indexTextPadding, yPos + indexTextHeight, indexLabelPaint);
				}

			}
		}

		drawRowDividers(canvas);
	}

	private void drawRowDividers(Canvas canvas) {
		// Packs one horizontal line per row, at the row's top edge across the index column, as
		// four floats per line for a single drawLines call.
		float[] totalIndexLines = new float[indexLabels.size() * 4];
		int size = indexLabels.size();
		for (int i = 0; i < size; i++) {
			float y = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + +currentOrigin.y + indexHeight * i;
			totalIndexLines[i * 4] = headerWidth;
			totalIndexLines[i * 4 + 1] = y;
			totalIndexLines[i * 4 + 2] = headerWidth + indexWidth;
			totalIndexLines[i * 4 + 3] = y;
		}
		canvas.drawLines(totalIndexLines, dividerPaint);
	}

	/**
	 * Each group header spans getRowCount rows and is centred on its span; lastOffset adds up the
	 * heights of the groups above it. Null headers and headers with no rows are skipped and add no
	 * offset. Example: groups of 3 and 2 rows at a height of 100 are centred 150 and 400 below the
	 * grid top.
	 */
	private void drawColumnHeader(Canvas canvas) {
		float x = 0 + headerWidth ;
		canvas.drawRect(0, contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2, x, getHeight(), indexBgPaint);

		float lastOffset = 0f;
		int size = indexHeaders.size();
		for (int i = 0; i < size; i++) {
			IndexHeader indexHeader = indexHeaders.get(i);

			if (indexHeader == null || indexHeader.getRowCount() <= 0) {
				continue;
			}
			float yPos = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + +currentOrigin.y + lastOffset + indexHeight * indexHeader.getRowCount() / 2 - indexTextHeight / 2;
			if (yPos < getHeight()) {
				if (!TextUtils.isEmpty(indexHeader.getHeader())) {
					if (indexHeader.getHeader().contains("\n")) {
						String[] split = indexHeader.getHeader().split("\n");
						// Both lines are right-aligned to the same edge. A narrower title moves
						// left by half the width difference, which centres it over the subtitle.
						// Example: a title of 60 over a subtitle of 100 moves 20 px left.
						canvas.drawText(split[0], 0 + headerTextWidth + indexTextPadding - Math.abs(columnHeaderTitlePaint.measureText(split[0]) / 2 - columnHeaderSubPaint.measureText((split[1])) / 2), yPos + indexTextHeight / 2, columnHeaderTitlePaint);
						canvas.drawText(split[1], 0 + headerTextWidth + indexTextPadding, yPos + indexTextHeight / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), columnHeaderSubPaint);
					} else {
						canvas.drawText(indexHeader.getHeader(), 0 + headerTextWidth / 2 + indexTextPadding, yPos + indexTextHeight, indexCenterPaint);
					}
				}
			}
			// Only groups that were drawn advance the offset, so the next group starts right below
			// this one.
			lastOffset += (indexHeight * indexHeader.getRowCount());
		}

		drawColumnDividers(canvas);
	}
	/**
	 * Draws one horizontal line across the header strip at the bottom edge of each group, using
	 * the same running offset as drawColumnHeader.
	 */
	private void drawColumnDividers(Canvas canvas) {
		float[] totalIndexLines = new float[indexHeaders.size() * 4];
		float lastOffset = 0f;
		int size = indexHeaders.size();
		for (int i = 0; i < size; i++) {
			float y = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + +currentOrigin.y + lastOffset + indexHeaders.get(i).getRowCount() * indexHeight;
			totalIndexLines[i * 4] = 0;
			totalIndexLines[i * 4 + 1] = y;
			totalIndexLines[i * 4 + 2] = 0 + headerWidth;
			totalIndexLines[i * 4 + 3] = y;
			lastOffset += indexHeaders.get(i).getRowCount() * indexHeight;
		}
		canvas.drawLines(totalIndexLines, dividerPaint);
	}

	/**
	 * Outlines each conflict cell recorded by drawEvents, clipped to the grid body. Sides lying
	 * under the index column or the label band are left out, and the bottom side is always drawn.
	 * A fresh paint with columnDividerWidth as the stroke is built on each call.
	 */
	private void drawConflictBorders(Canvas canvas) {
		if (indexLabels == null || indexLabels.size() == 0 || columnLabels == null || columnLabels.size() == 0 || events == null || events.size() == 0) {
			return;
		}
		if (conflictRects == null || conflictRects.size() == 0) {
			return;
		}

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(columnDividerWidth);
		paint.setColor(columnSectionConflictBorderColor);

		for (RectF rectF: conflictRects) {
			if (rectF == null ) continue;
			
			// Cells wholly left of the grid or wholly above its top get no border.
			if (rectF.right <= headerWidth + indexWidth || (rectF.bottom < contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2)) {
				continue;
			};

			// Clamps the drawn corners to the grid edges so lines do not cross the index column or
			// the label band.
			float left = rectF.left < headerWidth + indexWidth ? headerWidth + indexWidth : rectF.left;
			float top = rectF.top < contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 ? contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 : rectF.top;
			float right = rectF.right;
			float bottom = rectF.bottom;

			//左边线
			if (Math.ceil(rectF.left) >= headerWidth + indexWidth) {
				// ceil lets a left edge less than one pixel short of the grid edge still count as
				// visible.
				canvas.drawLine(left, bottom, left, top, paint);
			}
			//上边线
			if (rectF.top >= contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2) {
				canvas.drawLine(left, top, right, top, paint);
			}
			//右边线
			if (Math.floor(rectF.right) > headerWidth + indexWidth) {
				canvas.drawLine(right, top, right, bottom, paint);
			}
			//下边线
			canvas.drawLine(right, bottom, left, bottom, paint);
		}

	}

	private void drawEdgeDividers(Canvas canvas) {
		if (indexLabels == null || indexLabels.size() == 0 || columnLabels == null || columnLabels.size() == 0 || events == null || events.size() == 0) {
			return;
		}
		// The top line sits at y 0, and the bottom line moves up by rowDividerHeight so its stroke
		// stays inside the view.
		if (topDividerEnable) {
			canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
		}
		if (bottomDividerEnable) {
			canvas.drawLine(0, getHeight() - rowDividerHeight, getWidth(), getHeight() - rowDividerHeight, dividerPaint);
		}
	}

	/**
	 * Draws visibleColumns + 1 labels, one extra for the partly visible column, each with a
	 * background, text and a divider at its left edge. The index wraps with i % columnCount.
	 * Example: 7 columns, first 5 and 3 visible give labels 5, 6, 0 and 1.
	 */
	private void drawColumnLabels(Canvas canvas, int firstVisibleColumn, float startFromPixel) {
		int columnCount = columnLabels.size();
		if (columnCount == 0) return;

		if ((firstVisibleColumn + visibleColumns) > 0) {
			int lineCount = 0;
			// Sized for exactly visibleColumns + 1 lines, one per loop pass.
			float[] columnHeaderLines = new float[(visibleColumns + 1) * 4];

			int headerY = contextHeight;
			int lastColumn = firstVisibleColumn + visibleColumns;
			for (int i = firstVisibleColumn; i <= lastColumn; i++) {
				canvas.drawRect(startFromPixel, headerY, startFromPixel + columnWidth, headerY + columnHeaderTextHeight + columnHeaderTextPadding * 2, columnHeaderBgPaint);
				String columnLabel = columnLabels.get(i % columnCount);
				float columnHeaderLength = columnHeaderPaint.measureText(columnLabel);
				// A label wider than its column is shortened by ScheduleUtils using the smaller
				// paint, and its baseline is raised by half the height difference.
				if (columnHeaderLength > columnWidth) {
					String fitColumnLabel = ScheduleUtils.dynamicTextByWidth(columnLabel, columnWidth, columnHeaderFitPaint);
					canvas.drawText(fitColumnLabel, (columnWidth / 2f) + startFromPixel, headerY + columnHeaderTextHeight + columnHeaderTextPadding - (columnHeaderTextHeight - columnHeaderShortTextHeight) / 2, columnHeaderFitPaint);
				} else {
					if(columnLabel.contains("\n")){
						String[] split = columnLabel.split("\n");
						// A two-line label puts its first baseline at the middle of the band and
						// its second 20 px below the normal baseline; COMPLEX_UNIT_PX keeps the 20
						// unconverted.
						canvas.drawText(split[0], (columnWidth / 2f) + startFromPixel, headerY + columnHeaderTextHeight / 2 + columnHeaderTextPadding, indexTextPaint);
						canvas.drawText(split[1], (columnWidth / 2f) + startFromPixel, headerY + columnHeaderTextHeight + columnHeaderTextPadding + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()), indexSmallTextPaint);
					}
					else {
						canvas.drawText(columnLabel, (columnWidth / 2f) + startFromPixel, headerY + columnHeaderTextHeight + columnHeaderTextPadding, columnHeaderPaint);
					}
				}

				fillHeaderLine(lineCount++, columnHeaderLines, startFromPixel, headerY);
				startFromPixel += columnWidth + columnDividerWidth;
			}
			canvas.drawLines(columnHeaderLines, dividerPaint);
			
			// The line under the label band runs from the right edge of the index column to the
			// right edge of the view.
			float right = 0 + headerWidth + indexWidth;
			canvas.drawLine(right, headerY + columnHeaderTextHeight + columnHeaderTextPadding * 2, getWidth(), headerY + columnHeaderTextHeight + columnHeaderTextPadding * 2, dividerPaint);
		}
	}

	/**
	 * For each of visibleColumns + 1 columns and each row whose top is above the bottom of the
	 * view, the event is looked up by key, its hit rect is recorded, and the cell is painted
	 * according to status. Rows above the grid top are still drawn, and the label band painted
	 * later covers them.
	 */
	private void drawEvents(Canvas canvas, int firstVisibleColumn, float startFromPixel) {
		// Rows that fit below the label band plus one. Example: a view 800 high, a band of 104, no
		// bar and rows of 100 give 6 + 1 = 7; with 3 visible columns that makes 28 line slots.
		int totalRowCount = ((int) ((getHeight() - columnHeaderTextHeight - columnHeaderTextPadding * 2 - contextHeight) / indexHeight)) + 1 ;
		int atomRowCount = totalRowCount * (visibleColumns + 1);
		float[] atomRows = new float[atomRowCount * 4];
		float[] atomColumns = new float[(atomRowCount + visibleColumns + 1) * 4];

		// Conflict borders are rebuilt from scratch on every frame.
		conflictRects.clear();
		for (int column = firstVisibleColumn; column <= firstVisibleColumn + visibleColumns; column++) {
			float xPos;
			// A column whose right edge is already left of the view is drawn from x 0 instead.
			if (startFromPixel < -columnWidth) {
				xPos = 0;
			} else {
				xPos = startFromPixel;
			}
			int size = indexLabels.size();
			for (int row = 0; row < size; row++) {
				float yPos = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + currentOrigin.y + indexHeight * row;
				if (yPos < getHeight()) {
					String key = ScheduleUtils.generateKey(row, column);
					ScheduleEvent event = events.get(key);
					if (event != null) {
						// The hit rect is recorded before painting, so taps work for every status.
						eventRects.add(new ScheduleEventRect(key, event, new RectF(xPos, yPos, xPos + columnWidth, yPos + indexHeight)));

						switch (event.status) {
							case IDLE:
								canvas.drawRect(xPos, yPos, xPos + columnWidth, yPos + indexHeight, sectionIdleBgPaint);
								// A display with "_" splits into main text and struck-through sub
								// text. The main text uses the idle paint when it equals one
								// specific literal and the highlight paint otherwise.
								if (!event.display.contains("_")) {
									canvas.drawText(event.display, xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionIdleTextPaint);
								} else {
									String[] s = event.display.split("_");
									float length = 0;
									if ("免费".equals(s[0])){
										canvas.drawText(s[0], xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionIdleTextPaint);
										length = sectionIdleTextPaint.measureText(s[0]);
									} else { //橙色提示语
										canvas.drawText(s[0], xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionHighlightTextPaint);
										length = sectionHighlightTextPaint.measureText(s[0]);
									}
									// The sub text baseline is one sub text size below the main
									// baseline, capped just above the cell bottom. Example: yPos
									// 200, height 100, indexTextHeight 30 and a sub size of 28
									// give 293, under the cap of 297.
									float offset = yPos + indexHeight / 2f + indexTextHeight / 2 + sectionSubTextPaint.getTextSize();
									float bottom = yPos + indexHeight - columnDividerWidth -2;
									// Left-aligned at the centre plus half the main width, so it
									// starts right where the centred main text ends.
									canvas.drawText(s[1], xPos + columnWidth / 2f + length / 2, offset > bottom ? bottom : offset, sectionSubTextPaint);
								}
								break;
							case CONFLICT:
								canvas.drawRect(xPos, yPos, xPos + columnWidth, yPos + indexHeight, sectionConflictBgPaint);
								canvas.drawText(event.display, xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionConflictTextPaint);

								// When the border colour matches the divider colour, no border is
								// recorded and the loop moves to the next row.
								if (dividerColor == columnSectionConflictBorderColor) {
									continue;
								}
								// The rect extends rowDividerHeight to the right to cover the
								// divider, and on the last row its bottom is pulled up by
								// rowDividerHeight so the stroke stays inside the grid.
								conflictRects.add(new RectF(xPos, contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + currentOrigin.y + indexHeight * row, xPos + columnWidth + rowDividerHeight, contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + currentOrigin.y + indexHeight * (row + 1) - (row == size - 1 ? rowDividerHeight : 0)));
								break;
							case ACTIVE:
								canvas.drawRect(xPos, yPos, xPos + columnWidth, yPos + indexHeight, sectionActiveBgPaint);
								// An ACTIVE cell shows only the part before the underscore.
								if (!event.display.contains("_")) {
									canvas.drawText(event.display, xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionActiveTextPaint);
								} else {
									String[] s = event.display.split("_");
                                    canvas.drawText(s[0], xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionActiveTextPaint);
								}
								break;
							case DISABLE:
								canvas.drawRect(xPos, yPos, xPos + columnWidth, yPos + indexHeight, sectionDisabledBgPaint);
								canvas.drawText(event.display, xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionDisabledTextPaint);
								break;
						}
					} else {
						if (!TextUtils.isEmpty(emptyDisplay)) {
							canvas.drawRect(xPos, yPos, xPos + columnWidth, yPos + indexHeight, sectionDisabledBgPaint);
							canvas.drawText(emptyDisplay, xPos + columnWidth / 2f, yPos + indexHeight / 2f + indexTextHeight / 2, sectionDisabledTextPaint);
						}
					}
				}
			}
			// Grid lines are added per column, right after that column's cells.
			drawGridLines(canvas, atomRows, atomColumns, startFromPixel);
			startFromPixel += columnWidth + columnDividerWidth;
		}
	}

	/**
	 * Adds a horizontal line at the top of each visible row except the first, starting no further
	 * left than the index column edge, and a vertical segment per row at the column's left edge.
	 * All lines are then drawn in two drawLines calls.
	 */
	private void drawGridLines(Canvas canvas, float[] atomRows, float[] atomColumns, float startFromPixel) {

		float rowStart = startFromPixel < 0 + headerWidth + indexWidth? 0 + headerWidth + indexWidth : startFromPixel;

		int rowSize = indexLabels.size();
		int rowCount = 0;
		int columnCount = 0;
		for (int i = 0; i < rowSize; i++) {
			float yPos = contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 + currentOrigin.y + indexHeight * i;
			// draw row line (replace .canvas.drawLine())
			if (i > 0
					&& yPos > (contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 - rowDividerHeight)
					&& yPos < getHeight()
					&& startFromPixel + columnWidth - rowStart > 0) {
				atomRows[rowCount * 4] = rowStart;
				atomRows[rowCount * 4 + 1] = yPos;
				atomRows[rowCount * 4 + 2] = columnWidth + startFromPixel;
				atomRows[rowCount * 4 + 3] = yPos;
				rowCount++;
			}

			// draw column line (replace .canvas.drawLine())
			float xPos = startFromPixel;
			// The test starts one row above the band, so a row only partly hidden still gets its
			// full vertical segment.
			if (yPos > (contextHeight + columnHeaderTextHeight + columnHeaderTextPadding * 2 - rowDividerHeight - indexHeight) && yPos < getHeight()) {
				atomColumns[columnCount * 4] = xPos;
				atomColumns[columnCount * 4 + 1] = yPos;
				atomColumns[columnCount * 4 + 2] = xPos;
				atomColumns[columnCount * 4 + 3] = yPos + indexHeight;
				columnCount++;
			}
		}

		// draw row line (physical line)
		canvas.drawLines(atomRows, dividerPaint);

		// draw column line (physical line)
		canvas.drawLines(atomColumns, dividerPaint);

	}

	/**
	 * Writes a vertical line through the whole label band at x into slot i.
	 */
	private void fillHeaderLine(int i, float[] columnHeaderLines, float x, float headerY) {
		columnHeaderLines[i * 4] = x;
		columnHeaderLines[i * 4 + 1] = headerY;
		columnHeaderLines[i * 4 + 2] = x;
		columnHeaderLines[i * 4 + 3] = headerY + columnHeaderTextHeight + columnHeaderTextPadding * 2;
	}

	/**
	 * Derives the first visible column from the horizontal offset. Example: a pitch of 320 and x
	 * -700 give -ceil(-2.19) = 2, and with an index of 120, column 2 starts at -700 + 640 + 120 =
	 * 60.
	 */
	private void drawColumns(Canvas canvas) {
		if (indexLabels == null || columnLabels == null || events == null || indexLabels.size() == 0 || columnLabels.size() == 0 || events.size() == 0) return;

		int currentFirstVisibleColumn = (int) -Math.ceil(currentOrigin.x / (columnWidth + columnDividerWidth));

		// Counts a column change so onFling can ignore edge swipes in a gesture that has already
		// crossed columns.
		if (firstVisibleColumn != currentFirstVisibleColumn) {
			columnSwitchCount++;
		}
		this.firstVisibleColumn = currentFirstVisibleColumn;

		float startFromPixel = currentOrigin.x + (columnWidth + columnDividerWidth) * currentFirstVisibleColumn + headerWidth + indexWidth;

		// Cleared before drawEvents and drawContextHeader add this frame's tap targets.
		if (eventRects != null) {
			eventRects.clear();
		}

		// Cells first, then labels, so the label band covers cells scrolled above it.
		drawEvents(canvas, currentFirstVisibleColumn, startFromPixel);
		drawColumnLabels(canvas, currentFirstVisibleColumn, startFromPixel);
	}

	/**
	 * Splits the context text on "&". The first title goes centred in a box above the strip and
	 * index column and is registered as a tap target with key "_" and a null event. The second
	 * goes across the right area, or across the full width when the text contained an underscore.
	 */
	private void drawContextHeader(Canvas canvas) {
		if (indexLabels == null || indexLabels.size() == 0 || columnLabels == null || columnLabels.size() == 0 || events == null || events.size() == 0) {
			return;
		}

		int x = (int) (0 + headerWidth + indexWidth);
		int y = 0 + contextHeight;

		int startFromPixel = (int) (0 + headerWidth + indexWidth);
		if (contextDisplay.contains("_")) {
			startFromPixel = 0;
		}

		if (!TextUtils.isEmpty(contextDisplay)) {
			// The stripped text is written back to contextDisplay; loadData reloads it before the
			// next frame, so its underscore check sees the loader's value.
			contextDisplay = contextDisplay.replace("_", "");
			String[] titles = contextDisplay.split("&");

			if (titles.length >= 1) {
				// The box spans the strip and the index column. When a context bar exists, y is
				// contextHeight, so the box sits in the label band row.
				RectF textView = new RectF(0, y, x, (int) (y + columnHeaderTextHeight + columnHeaderTextPadding * 2) );
				canvas.drawRect(textView, columnHeaderBgPaint);
				canvas.drawText(titles[0], x / 2, y + columnHeaderTextHeight + columnHeaderTextPadding, contextTextPaint);
				eventRects.add(new ScheduleEventRect("_", null, textView));
			}

			if (titles.length >= 2) {
				// The right area starts at y 0 and extends to the display width. A two-line title
				// uses an 11 sp left-aligned paint, with both lines starting where the first line
				// would be centred. These settings stay on the shared paint for later frames.
				canvas.drawRect(startFromPixel, y - y, getResources().getDisplayMetrics().widthPixels,  columnHeaderTextHeight + columnHeaderTextPadding * 2, columnHeaderBgPaint);
				if(titles[1].contains("\n")){
					String[] split = titles[1].split("\n");
					int px = DensityUtils.sp2px(getContext(), 11);
					contextSecondTextPaint.setTextSize(px);
					contextSecondTextPaint.setTextAlign(Paint.Align.LEFT);
					float length = contextSecondTextPaint.measureText(split[0]);
					canvas.drawText(split[0], startFromPixel + (getResources().getDisplayMetrics().widthPixels - startFromPixel - length) / 2, columnHeaderTextHeight / 2 + columnHeaderTextPadding, contextSecondTextPaint);
					canvas.drawText(split[1], startFromPixel + (getResources().getDisplayMetrics().widthPixels - startFromPixel - length) / 2, columnHeaderTextHeight / 2 + columnHeaderTextPadding + px, contextSecondTextPaint);
				} else {
					canvas.drawText(titles[1], (getResources().getDisplayMetrics().widthPixels - startFromPixel) / 2 + startFromPixel, columnHeaderTextHeight + columnHeaderTextPadding, contextSecondTextPaint);
				}
			}

			// Draws a line under the top band, a separator at the right of the index column from
			// the bar down, and, when the bar exists, a line under the title box.
			canvas.drawLine(0, columnHeaderTextHeight + columnHeaderTextPadding * 2, getResources().getDisplayMetrics().widthPixels, columnHeaderTextHeight + columnHeaderTextPadding * 2, dividerPaint);

			canvas.drawLine(x, contextHeight, x, getHeight(), dividerPaint);

			if (contextHeight != 0) {
				canvas.drawLine(0, y + columnHeaderTextHeight + columnHeaderTextPadding * 2,  x, y + columnHeaderTextHeight + columnHeaderTextPadding * 2, dividerPaint);
			}

		}
	}

	/**
	 * Listener setters; passing null turns off the matching callback.
	 */
	public void setOnFirstVisibleIndexChangedListener(FirstVisibleIndexChangedListener listener) {
		this.firstVisibleIndexChangedListener = listener;
	}

	public void setOnScrollUpListener(ScrollUpListener scrollUpListener) {
		this.scrollUpListener = scrollUpListener;
	}

	public void setOnScrollDownListener(ScrollDownListener scrollDownListener) {
		this.scrollDownListener = scrollDownListener;
	}

	public void setOnHorizontalLeftScrollListener(HorizontalLeftScrollListener horizontalLeftScrollListener) {
		this.horizontalLeftScrollListener = horizontalLeftScrollListener;
	}

	public void setOnHorizontalRightScrollListener(HorizontalRightScrollListener horizontalRightScrollListener) {
		this.horizontalRightScrollListener = horizontalRightScrollListener;
	}

	/**
	 * Stores the caller's PointF itself, so later changes to that object move the grid on the next
	 * draw, and scrolling writes back into it.
	 */
	public void setmCurrentOrigin(PointF currentOrigin) {
		this.currentOrigin = currentOrigin;
	}

	public void setEventClickListener(EventClickListener eventClickListener) {
		this.eventClickListener = eventClickListener;
	}
}
