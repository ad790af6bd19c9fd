/*
 * Shows a screen where a week or month calendar sits above a scrollable table of colleagues' busy
 * times for the selected day. Choosing a date, or returning to today, sends a busy-time request
 * and also reads a cached copy of the same request's last reply. Whichever result arrives first is
 * drawn, and a cached reply is dropped once the network reply for the current request has been
 * applied. Table rows and columns are built on the thread pool and handed to the table in a future
 * listener. Setup runs in a fixed order: intent extras are parsed first, then the views. A
 * pre-draw pass sizes the calendar tiles. A second pre-draw pass counts the visible table rows and
 * then fills the table.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.RemindColleagueTableCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool.Job;
import com.taltevo.android.core.threadpool.ThreadPool.JobContext;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.LunarCalendar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.bg.BaseBackgroundFormat;
import com.taltevo.android.sdk.widget.smartTable.data.style.FontStyle;
import com.taltevo.android.sdk.widget.smartTable.data.style.LineStyle;
import com.taltevo.android.sdk.widget.smartTable.data.table.ArrayTableData;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.remind.Colleague;
import com.taltevo.android.vendor.modual.remind.RemindConstant;
import com.taltevo.android.vendor.modual.remind.request.GetColleagueGroupBusyTimeRequest;
import com.taltevo.android.vendor.modual.remind.table.BusyDrawFormat;
import com.taltevo.android.vendor.modual.remind.table.NameDrawFormat;
import com.taltevo.android.vendor.modual.remind.table.NameFormat;
import com.taltevo.android.vendor.modual.remind.table.RemindTable;
import com.taltevo.android.vendor.modual.remind.table.TableConstant;
import com.taltevo.android.vendor.modual.remind.table.TableDrawOver;
import com.taltevo.android.vendor.modual.remind.table.TableGridFormat;
import com.taltevo.android.vendor.modual.remind.table.TableUtils;
import com.taltevo.android.vendor.modual.remind.table.TimeDrawFormat;
import com.taltevo.android.vendor.modual.remind.table.button.ActivityCallback;
import com.taltevo.android.vendor.modual.remind.table.button.BaseButtonLayout;
import com.taltevo.android.vendor.modual.remind.table.button.ButtonLayoutMapping;
import com.taltevo.android.vendor.modual.remind.table.button.OnRequestForResultListener;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.GetColleagueGroupBusyTimeRestResponse;
import com.taltevo.rest.remind.command.GetColleagueGroupRemindsCommand;
import com.taltevo.rest.remind.response.BusyTimeDTO;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 时间表
 */
public class RemindTableActivity extends BaseFragmentActivity implements RestCallback, RemindConstant, TableConstant {

    // 日历定显示规则
    public static final int WEEK_MODE = 0;
    /**
     * The value stored in calendarMode while the calendar shows whole months; the table is hidden
     * in this mode.
     */
    public static final int MONTH_MODE = 1;

    /**
     * Starts the screen. Both lists travel as JSON strings, and parseIntentExtras reads them back
     * with the same extra keys. The Long values are read back with getLongExtra, so any of them
     * that is not supplied comes back as zero or, for the organization and target user, as their
     * defaults.
     */
    public static void actionActivity(Context context, String aliasName, Long sourceId, List<String> sourceTypeList,
                                      Long startSelectedTime, Long endSelectedTime, List<Colleague> colleagueList,
                                      Long organizationId, Long targetUserId) {
        Intent intent = new Intent(context, RemindTableActivity.class);
        intent.putExtra("displayName", aliasName);
        intent.putExtra("moduleId", sourceId);
        // Serialized with GsonHelper so that parseIntentExtras can rebuild a List<String> with a
        // TypeToken.
        intent.putExtra("sourceType", GsonHelper.toJson(sourceTypeList));
        intent.putExtra("startSelectedTime", startSelectedTime);
        intent.putExtra("endSelectedTime", endSelectedTime);
        intent.putExtra("colleagueUidList", GsonHelper.toJson(colleagueList));
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("targetUserId", targetUserId);
        context.startActivity(intent);
    }

    /**
     * Formats the calendar's current date for the month title, using a pattern taken from string
     * resources.
     */
    private final SimpleDateFormat monthDateFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyyMM_cn), Locale.CHINA);
    /**
     * Turns the selected day into the date string sent in the busy-time command.
     */
    private final SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * The selected time range in epoch milliseconds. It is set from the intent (zero when absent)
     * and replaced through the button layout's setSelectedTime callback. It counts as a real range
     * only when isSelectedTimeValid holds.
     */
    private Long startSelectedTime, endSelectedTime;

    private Long moduleId;
    /**
     * The value shown on screen starts as week mode. Only switchToWeekMode and switchToMonthMode
     * change it, and updateDateTitle reads it to work out the visible day range.
     */
    private int calendarMode = WEEK_MODE;
    // 按钮布局，扩展按钮列表
    private BaseButtonLayout actionButtonLayout;
    /**
     * Set by the button layout's requestForResult callback just before it starts an activity, so
     * that onActivityResult can send the result back to that layout.
     */
    private OnRequestForResultListener activityResultListener;
    private List<String> sourceTypeList = new ArrayList<>();
    private List<Colleague> colleagueList = new ArrayList<>();

    /**
     * The workbench organization id, used when the intent carries no organizationId extra.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long targetUserId;

    private ViewGroup layoutContainer;
    private MaterialCalendarView calendarView;

    private Calendar currentCalendar;
    private Calendar endCalendar;
    private TextView dateTitleText;
    private Date todayDate;
    private Date selectedDate;
    private ImageView todayButton;
    private ImageView modeButton;

    private ViewGroup tableContainer;
    private RemindTable remindTable;
    private TableGridFormat tableGridFormat;
    private TableDrawOver tableDrawOver;

    private FrameLayout buttonContainer;
    private TextView lunarText;

    // 第一次选中的时间
    private boolean firstSelectionPending = true;

    /**
     * The most recent busy-time request. Both the cache listener and onRestComplete compare
     * against this reference, so that a reply to an older date is not drawn over a newer one.
     */
    private GetColleagueGroupBusyTimeRequest busyTimeRequest;
    // Set once the network reply for the current busyTimeRequest has been applied.
    private boolean busyTimeResponded;
    /**
     * Shared by the fixed name column of every table rebuild and by updateSelectedTime, so that
     * the selected range reaches the name cells without rebuilding them.
     */
    private NameDrawFormat nameDrawFormat;

    /**
     * The number of rows that fit in the table's height, worked out in scheduleTableLayout. It
     * stays zero until that runs, and while it is zero no padding rows are added.
     */
    private int visibleRowCount;

    /**
     * Handles the today button, the date title and the mode button; the date title and the mode
     * button both toggle between week and month.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_calendar_today) {
                // Refreshes todayDate to the current time, so a screen left open past midnight
                // still jumps to the real today.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                todayDate = calendar.getTime();
                selectedDate = todayDate;

                calendarView.setCurrentDate(todayDate);
                calendarView.setSelectedDate(todayDate);
                todayButton.setVisibility(View.GONE);

                // The table is hidden in month mode, so going back to today always ends in week
                // mode, where the table is visible.
                if (calendarMode == MONTH_MODE) {
                    switchToWeekMode();
                }

                updateDateTitle();
                postInvalidateDecorators(false);
                updateLunarText();
                requestBusyTime();
                // Passing null rebuilds the rows from the colleague list with no busy data; the
                // cached or network reply fills them in afterwards.
                updateTableData(null);
            } else if (id == R.id.tv_date || id == R.id.btn_calendar_mode) {
                if (calendarMode == WEEK_MODE) {
                    switchToMonthMode();
                } else {
                    switchToWeekMode();
                }
            }
        }
    };

    /**
     * Posted through postInvalidateDecorators so that any invalidation still pending is replaced
     * rather than stacked.
     */
    private Runnable invalidateDecoratorsTask = new Runnable() {
        @Override
        public void run() {
            calendarView.invalidateDecorators();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The button layout gets the first chance at the result; if it returns false, or none was
        // registered, the base class handles it.
        if (activityResultListener == null
                || !activityResultListener.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_table_layout);

        // 标题
        if (Utils.isNullString(displayName)) {
            // With no display name, the default colleague-reminder title is used.
            setTitle(R.string.remind_list_workmate_title);
        } else {
            setTitle(displayName);
        }

        // Must run before initViews, which reads startSelectedTime to choose the first selected
        // date.
        parseIntentExtras();
        initViews();
        initButtonLayout();
        // Needs the calendar's selected date, which initViews sets up.
        requestBusyTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除保存的文件
        RemindColleagueTableCache.deleteAll(this);
        // Removes a decorator invalidation that may still be pending, so it cannot run on a
        // destroyed screen.
        calendarView.removeCallbacks(invalidateDecoratorsTask);

        if (actionButtonLayout != null) {
            actionButtonLayout.onDestroy();
            actionButtonLayout = null;
        }
    }

    // 读取缓存的忙碌时间
    private void loadCachedBusyTime() {
        // Nothing has been requested yet, for example when the colleague list was empty, so there
        // is no cache key to read.
        if (busyTimeRequest == null) {
            return;
        }

        // The request's API key is the cache key; onRestComplete stores replies under the same
        // key.
        final String tag = busyTimeRequest.getApiKey();
        // Captures which request this cache read belongs to, so the listener can tell whether a
        // newer request has replaced it.
        final GetColleagueGroupBusyTimeRequest request = busyTimeRequest;
        Job<List<ColleagueRemindDTO>> gettingCacheJob = new Job<List<ColleagueRemindDTO>>() {
            @Override
            public List<ColleagueRemindDTO> run(JobContext jc) {
                return RemindColleagueTableCache.getColleagueRemindDTOs(RemindTableActivity.this, tag);
            }
        };
        FutureListener<List<ColleagueRemindDTO>> gettingCacheFutureListener = new FutureListener<List<ColleagueRemindDTO>>() {
            @Override
            public void onFutureDone(Future<List<ColleagueRemindDTO>> future) {
                // The cached data is dropped if the date has changed since the read began, or if
                // the network reply has already been drawn; otherwise the older cached copy would
                // overwrite fresher data.
                if (request != busyTimeRequest || busyTimeResponded) {
                    return;
                }
                updateTableData(future.get());
            }
        };
        // The cache file is read on the thread pool, and the table update happens in the listener.
        TaltevoApp.getThreadPool().submit(gettingCacheJob, gettingCacheFutureListener, true);
    }

    private void requestBusyTime() {
        // Syncs the field with the widget's selection; every later step of the request and the
        // table rebuild uses this value.
        selectedDate = calendarView.getSelectedDate().getDate();

        // With no colleagues there is nothing to ask for. busyTimeRequest keeps its previous
        // value, and no cache read starts.
        if (CollectionUtils.isEmpty(colleagueList)) {
            return;
        }

        GetColleagueGroupRemindsCommand cmd = new GetColleagueGroupRemindsCommand();
        cmd.setDateTime(dayDateFormat.format(selectedDate));

        // Colleagues that are null, or have a null or zero source id, are left out.
        // updateTableData applies the same rule, so request ids and table rows stay matched.
        List<Long> ids = new ArrayList<>();
        for (Colleague colleague : colleagueList) {
            if (colleague != null && colleague.getSourceId() != null && colleague.getSourceId() != 0) {
                ids.add(colleague.getSourceId());
            }
        }

        cmd.setIds(ids);

        if (CollectionUtils.isNotEmpty(sourceTypeList)) {
            cmd.setSourceType(sourceTypeList);
        }

        cmd.setTargetId(targetUserId);
        cmd.setOwnerId(organizationId);
        busyTimeRequest = new GetColleagueGroupBusyTimeRequest(this, cmd);
        // Cleared for the new request, so that the cache read started below may still draw its
        // data until this request's reply arrives.
        busyTimeResponded = false;
        // onRestComplete treats only replies with this id as busy-time replies.
        busyTimeRequest.setId(1);
        busyTimeRequest.setRestCallback(this);
        executeRequest(busyTimeRequest.call());

        // Started after the network call is queued; the responded flag and the request reference
        // decide which of the two results is drawn.
        loadCachedBusyTime();
    }

    private void initButtonLayout() {
        // The layout is chosen by ButtonLayoutMapping from the module id and source types, and is
        // built only once.
        if (actionButtonLayout == null) {
            actionButtonLayout = ButtonLayoutMapping
                    .getMapping()
                    .getButtonLayout(this, moduleId, sourceTypeList, new ActivityCallback() {
                        @Override
                        public void call(Request request) {
                            RemindTableActivity.this.executeRequest(request);
                        }

                        @Override
                        public void cancel(Request request) {
                            RemindTableActivity.this.executeCancel(request);
                        }

                        @Override
                        public void progressShow(String text) {
                            RemindTableActivity.this.showProgress(text);
                        }

                        @Override
                        public void progressHide() {
                            RemindTableActivity.this.hideProgress();
                        }

                        @Override
                        public void requestForResult(OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {
                            // Stored before the activity starts, so onActivityResult can send the
                            // result back to this listener.
                            RemindTableActivity.this.activityResultListener = onRequestForResultListener;
                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void setSelectedTime(Long startTime, Long endTime) {
                            updateSelectedTime(startTime, endTime);
                        }
                    });
        }

        // The mapping may return no layout, or a layout with no view; in that case the button
        // container is left as it is.
        if (actionButtonLayout != null && actionButtonLayout.getView() != null) {
            buttonContainer.removeAllViews();
            buttonContainer.addView(actionButtonLayout.getView());
        }
    }

    private void initViews() {
        layoutContainer = (ViewGroup) findViewById(R.id.layout_container);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        // Starts in week mode with no weekday header row; switchToWeekMode and switchToMonthMode
        // later change only the display mode.
        calendarView.state().edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        calendarView.state().edit()
                .setShowWeekDays(false)
                .commit();
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // The built-in selection highlight is made invisible, because SelectedDayViewDecorator
        // draws its own filled circle.
        calendarView.setSelectionColor(Color.TRANSPARENT);

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        todayDate = calendar.getTime();
        // A non-zero start time from the intent opens the calendar on that day; otherwise it opens
        // on today.
        selectedDate = new Date(startSelectedTime != 0 ? startSelectedTime : calendar.getTimeInMillis());
        calendarView.setSelectedDate(selectedDate);

        calendarView.setTopbarVisible(false);
        // Days from neighbouring months are shown and can be clicked, so month mode fills its full
        // grid.
        calendarView.setAllowClickDaysOutsideCurrentMonth(true);
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                updateDateTitle();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Also called when a day is deselected; only a new selection should trigger a
                // reload.
                if (!selected) {
                    return;
                }

                // Picking a day in month mode folds the calendar back to week mode, so that the
                // table for that day is visible.
                if (calendarMode == MONTH_MODE) {
                    switchToWeekMode();
                }

                updateDateTitle();
                postInvalidateDecorators(false);
                requestBusyTime();
                updateLunarText();
                updateTableData(null);
            }
        });
        // Decorators
        calendarView.addDecorators(
                new TodayDayViewDecorator(),
                new SelectedDayViewDecorator()
        );

        // 由于宽度不能够明确滑动，因此需要在等待 onCreate 刷新后进行增加刷新
        scheduleCalendarLayout();

        // The date title starts in the collapsed style; the two mode switches swap between the
        // collapsed and expanded styles.
        dateTitleText = (TextView) findViewById(R.id.tv_date);
        dateTitleText.setTextAppearance(this, R.style.tab_workbench_remind_calendar_date_title_collapsed);
        dateTitleText.setOnClickListener(mildClickListener);

        todayButton = (ImageView) findViewById(R.id.btn_calendar_today);
        Drawable drawableTodayBtn = ContextCompat.getDrawable(this, R.drawable.workplatform_calendar_today_btn_selector);
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.selector_sdk_theme_color);
        // The selector drawable is tinted with the theme color state list, so its pressed and
        // normal states use the theme colors.
        drawableTodayBtn = TintUtils.tintDrawableStateList(Objects.requireNonNull(drawableTodayBtn), colorStateList);
        //noinspection ConstantConditions
        drawableTodayBtn.setBounds(0, 0, drawableTodayBtn.getMinimumWidth(), drawableTodayBtn.getMinimumHeight());
        todayButton.setImageDrawable(drawableTodayBtn);
        todayButton.setOnClickListener(mildClickListener);
        // Hidden at first; updateDateTitle shows it when the selected day is not today, or when
        // today is outside the visible range.
        todayButton.setVisibility(View.GONE);

        modeButton = (ImageView) findViewById(R.id.btn_calendar_mode);
        modeButton.setOnClickListener(mildClickListener);

        tableContainer = (ViewGroup) findViewById(R.id.layout_remind_table_container);
        remindTable = (RemindTable) findViewById(R.id.table);
        configTable();

        buttonContainer = (FrameLayout) findViewById(R.id.layout_button_container);
        lunarText = (TextView) findViewById(R.id.tv_lunar);

        // Sets the mode icon, the table visibility and the title style to their week-mode values;
        // calendarMode is already WEEK_MODE at this point.
        switchToWeekMode();
        updateLunarText();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Replies to requests made through the button layout carry other ids and are left to other
        // callbacks.
        if (request.getId() != 1) {
            return false;
        }

        // A reply to an older request is consumed but neither cached nor drawn, so only the
        // current date's data reaches the table.
        if (busyTimeRequest == request) {
            List<ColleagueRemindDTO> busyTimeList = ((GetColleagueGroupBusyTimeRestResponse) response).getResponse();
            RemindColleagueTableCache.updateAll(this, busyTimeRequest.getApiKey(), busyTimeList);
            busyTimeResponded = true;
            updateTableData(busyTimeList);
        }

        // Returns true for every id-1 reply, stale or current, so no other callback handles it.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors are not handled here; returning false leaves them to the default handling.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void configTable() {
        tableGridFormat = new TableGridFormat();
        tableDrawOver = new TableDrawOver();
        nameDrawFormat = new NameDrawFormat();

        // Sets one-pixel light-grey grid lines, white backgrounds, 12-point text and zero padding.
        // Titles are centred and content is right-aligned. The sequence rows and the table title
        // are hidden, so the time header and the name column are the only headers.
        remindTable.getConfig()
                .setContentGridStyle(
                        new LineStyle(1,
                                Color.parseColor("#E0E0E0")
                        ))
                .setColumnTitleGridStyle(
                        new LineStyle(1,
                                Color.parseColor("#E0E0E0")
                        ))
                .setTableGridFormat(tableGridFormat)
                .setContentBackground(
                        new BaseBackgroundFormat(
                                ContextCompat.getColor(this, R.color.bg_white)
                        ))
                .setColumnTitleBackground(
                        new BaseBackgroundFormat(
                                ContextCompat.getColor(this, R.color.bg_white)
                        ))
                .setColumnTitleStyle(
                        new FontStyle(this, 12, ContextCompat.getColor(this, R.color.sdk_color_008))
                                .setAlign(Paint.Align.CENTER))
                .setContentStyle(
                        new FontStyle(this, 12, ContextCompat.getColor(this, R.color.sdk_color_008))
                                .setAlign(Paint.Align.RIGHT))
                .setHorizontalPadding(0)
                .setVerticalPadding(0)
                .setColumnTitleHorizontalPadding(0)
                .setColumnTitleVerticalPadding(0)
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);

        // tableDrawOver paints over the finished table; it receives the selected range, the
        // selected date and the count of real rows.
        remindTable.getProvider().setDrawOver(tableDrawOver);
    }

    private boolean isSelectedTimeValid() {
        // A range is valid only when both ends are non-null and non-zero and the start is not
        // after the end. For example, a start of 0 from an intent with no selection fails here.
        return (startSelectedTime != null && startSelectedTime != 0)
                && (endSelectedTime != null && endSelectedTime != 0)
                && (startSelectedTime <= endSelectedTime);
    }

    private void scheduleTableLayout() {
        tableContainer.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once so that the row count and the initial scroll are
                        // computed only once.
                        tableContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                        int height = remindTable.getHeight();
                        int titleHeight = DensityUtils.dp2px(RemindTableActivity.this, 28);
                        int rowHeight = DensityUtils.dp2px(RemindTableActivity.this, 44);
                        // Example: at 2 px per dp, a 1000 px table gives a title height of 56 px
                        // and a row height of 88 px. Then (1000 − 56) / 88 ≈ 10.7, which rounds up
                        // to 11 rows.
                        visibleRowCount = (int) Math.ceil((height - titleHeight) * 1.0 / rowHeight);
                        updateTableData(null);
                        // The first call to updateSelectedTime runs here, after the table has a
                        // size, so the one-time horizontal scroll can use the table's zoom.
                        updateSelectedTime(startSelectedTime, endSelectedTime);
                        return true;
                    }
                });
    }

    private void parseIntentExtras() {
        // A missing moduleId becomes 0; it is only passed on to ButtonLayoutMapping.
        moduleId = getIntent().getLongExtra("moduleId", 0);
        String sourceTypeListString = getIntent().getStringExtra("sourceType");

        List<String> tempSourceTypeList = null;
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // A missing or malformed JSON string is caught, and the source type list stays empty.
            tempSourceTypeList = (List<String>) GsonHelper.fromJson(sourceTypeListString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tempSourceTypeList != null) {
            sourceTypeList.addAll(tempSourceTypeList);
        }

        // The default is 0 instead of null, because initViews unboxes startSelectedTime and
        // compares it with 0.
        startSelectedTime = getIntent().getLongExtra("startSelectedTime", 0);
        endSelectedTime = getIntent().getLongExtra("endSelectedTime", 0);

        String belongUids = getIntent().getStringExtra("colleagueUidList");
        List<Colleague> tmpBelongUids = null;
        try {
            Type type = new TypeToken<List<Colleague>>() {
            }.getType();
            tmpBelongUids = (List<Colleague>) GsonHelper.fromJson(belongUids, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmpBelongUids != null) {
            colleagueList.addAll(tmpBelongUids);
        }

        // If the extra is absent, the organization id from the field initializer is kept.
        organizationId = getIntent().getLongExtra("organizationId", organizationId);
        // The current user's uid is the default, used when the intent carries no targetUserId.
        targetUserId = UserInfoCache.getUid();
        targetUserId = getIntent().getLongExtra("targetUserId", targetUserId);
    }

    // 更新日历天数标签
    private void updateLunarText() {
        // The lunar date of the selected day is added after the formatted solar date.
        LunarCalendar lunarCalendar = LunarCalendar.solar2Lunar(selectedDate);
        StringBuilder builder = new StringBuilder();

        // Dates in the current year use one format and dates in other years use the other, based
        // on the refreshed todayDate.
        if (DateUtils.isSameYear(todayDate, selectedDate)) {
            builder.append(DateUtils.changeDate2StringCN2(selectedDate));
        } else {
            builder.append(DateUtils.changeDate2StringCN3(selectedDate));
        }
        builder.append(" ").append(lunarCalendar.getLunar(true));
        lunarText.setText(builder);
    }

    // 更新日历今天标签
    private void updateDateTitle() {
        // The title follows the calendar's current page, not the selected day, so paging months or
        // weeks updates it too.
        dateTitleText.setText(monthDateFormat.format(calendarView.getCurrentDate().getDate()));
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        todayDate = calendar.getTime();

        // Works out the first and last day the calendar shows, to decide whether the today button
        // is needed.
        CalendarDay startDay = CalendarDay.from(calendarView.getCurrentDate().getDate());
        currentCalendar = startDay.getCalendar();
        endCalendar = Calendar.getInstance(Locale.CHINA);
        endCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        endCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        endCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH));
        CalendarDay endDay;
        // In week mode the visible range is the current date plus six days.
        if (calendarMode == WEEK_MODE) {
            endCalendar.add(Calendar.DAY_OF_MONTH, 6);
            endDay = CalendarDay.from(endCalendar);
        } else {
            // In month mode, the range end starts at the last day of the month.
            int dayOfMonthNums = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonthNums);

            // DAY_OF_WEEK is 1 for Sunday. The start moves back to the Sunday before, so the grid
            // begins on a Sunday.
            int week = currentCalendar.get(Calendar.DAY_OF_WEEK);
            int backUp = 0;

            if (week != 1) {
                backUp = week - 1;
                currentCalendar.add(Calendar.DAY_OF_MONTH, -backUp);
            }

            // Extends the end so the range covers a 42-cell grid of six weeks. Example: a 30-day
            // month starting on a Wednesday (DAY_OF_WEEK 4) moves back 3 days, and 30 + 3 = 33, so
            // 9 days are added after the month's end.
            if (dayOfMonthNums + backUp < 42) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 42 - dayOfMonthNums - backUp);
            }
            startDay = CalendarDay.from(currentCalendar);
            endDay = CalendarDay.from(endCalendar);
        }

        // Compares today with the selected day only; the time of day is ignored.
        boolean isSameDay = DateUtils.isSameDay(calendar,
                CalendarDay.from(calendarView.getSelectedDate().getDate()).getCalendar());
        if (!isSameDay) {
            todayButton.setVisibility(View.VISIBLE);
        } else {
            // When today is selected, the button appears only if today has been paged out of the
            // visible range.
            todayButton.setVisibility(calendarView.getSelectedDate().isInRange(startDay, endDay) ? View.GONE : View.VISIBLE);
        }
    }

    protected void switchToWeekMode() {
        // The transition must begin before the mode and visibility change, so that the next layout
        // pass animates the new bounds.
        startBoundsTransition(true);

        modeButton.setImageResource(R.drawable.workplatform_calendar_down_btn_selector);
        calendarMode = WEEK_MODE;
        calendarView.state().edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        // The table is shown again after month mode hid it.
        tableContainer.setVisibility(View.VISIBLE);
        dateTitleText.setTextAppearance(this, R.style.tab_workbench_remind_calendar_date_title_collapsed);
    }

    // 布局完成后计算日历单元格尺寸
    protected void scheduleCalendarLayout() {
        if (this.isFinishing()) {
            return;
        }
        // The widget must already exist; the listener below is attached to its view tree observer.
        if (calendarView == null) {
            return;
        }

        calendarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Returning false cancels this draw pass; the listener stays registered in
                        // this branch.
                        if (isFinishing()) {
                            return false;
                        }

                        // Removed before any sizing, so the tiles are measured only on the first
                        // draw.
                        calendarView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // 计算放大得出日历的高度和日历单元格的高度
                        int screenHeight = DensityUtils.displayHeight(RemindTableActivity.this)
                                - DensityUtils.getStatusBarHeight(RemindTableActivity.this)
                                - DensityUtils.getStatusBarHeight(RemindTableActivity.this)
                                - DensityUtils.getNavigationBarHeight(RemindTableActivity.this)
                                - getResources().getDimensionPixelOffset(R.dimen.remind_main_tab_height);

                        // The usable height is reduced by the weekday and date bar heights and by
                        // 10% of the screen height before being shared among six rows.
                        int calendarHeight = screenHeight - getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_week_height)
                                - getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_date_height_height) - (int) (screenHeight * 0.1f);

                        // Each tile is calendarHeight / 6, kept between 53 dp and 85 dp. Example:
                        // at 2 px per dp, a calendarHeight of 600 px gives 100 px, which is raised
                        // to the 106 px minimum.
                        int itemHeight = Math.max(DensityUtils.dp2px(RemindTableActivity.this, 53), Math.min(DensityUtils.dp2px(RemindTableActivity.this, 85), calendarHeight / 6));

                        // Seven tiles fill the calendar's width.
                        int itemWidth = calendarView.getWidth() / 7;
                        calendarView.setTileHeight(itemHeight);
                        calendarView.setTileWidth(itemWidth);
                        calendarView.invalidateDecorators();

                        // The table's rows are counted only after the calendar tiles are sized,
                        // since the tile height changes how much height the table gets.
                        scheduleTableLayout();
                        return true;
                    }
                }
        );
    }

    private void postInvalidateDecorators(boolean animation) {
        // Cancels any pending run first, so repeated selections cause a single invalidation; the
        // delay is 500 ms when animation is true and 0 otherwise.
        calendarView.removeCallbacks(invalidateDecoratorsTask);
        calendarView.postDelayed(invalidateDecoratorsTask, animation ? 500 : 0);
    }

    protected void switchToMonthMode() {
        // Starts the bounds animation before the table is hidden, so the calendar's growth is
        // animated.
        startBoundsTransition(false);

        modeButton.setImageResource(R.drawable.workplatform_calendar_up_btn_selector);
        calendarMode = MONTH_MODE;
        calendarView.state().edit()
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        // The table is hidden in month mode and shown again by switchToWeekMode.
        tableContainer.setVisibility(View.GONE);
        dateTitleText.setTextAppearance(this, R.style.tab_workbench_remind_calendar_date_title_expanded);
    }

    // 开始转换动画
    private void startBoundsTransition(boolean fixedBound) {
        // Below KitKat the mode change happens without animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Transition transition;
        if (fixedBound) {
            transition = new ChangeBounds();
            transition.setDuration(200);
        } else {
            transition = new ChangeBounds();
            transition.setDuration(200);
        }
        // Animates the bounds changes under layoutContainer in the next layout pass for 200 ms.
        TransitionManager.beginDelayedTransition(layoutContainer, transition);
    }

    // 设置选中 到 table 内容
    private void updateSelectedTime(Long st, Long et) {
        // The fields are stored even when the table is missing, so a later table build still sees
        // the latest range.
        startSelectedTime = st;
        endSelectedTime = et;

        // Returns early if the table view has not been found yet.
        if (remindTable == null) {
            return;
        }

        // Each format is given the new range and day, so that the next redraw shows the selection
        // without rebuilding the table data.
        if (tableDrawOver != null) {
            tableDrawOver.setSelectedTime(startSelectedTime, endSelectedTime);
            tableDrawOver.setCurrentSelectedDate(selectedDate);
        }

        if (tableGridFormat != null) {
            tableGridFormat.setSelectedTime(startSelectedTime, endSelectedTime);
            tableGridFormat.setCurrentSelectedDate(selectedDate);
        }

        if (nameDrawFormat != null) {
            nameDrawFormat.setSelectedTime(startSelectedTime, endSelectedTime);
        }

        // The first call scrolls the table horizontally to the selected hour; later calls keep the
        // user's scroll position.
        if (firstSelectionPending) {
            firstSelectionPending = false;
            Calendar selected = Calendar.getInstance(Locale.CHINA);
            // Scales the 25 dp column width by the table's current zoom, so the scroll offset
            // matches the drawn width.
            int colWith = (int) (DensityUtils.dp2px(this, 25) * remindTable.getConfig().getZoom());
            // With a valid range the scroll goes to the range start; otherwise it goes to the
            // current time of day on the selected date.
            if (isSelectedTimeValid()) {
                selected.setTimeInMillis(startSelectedTime);
            } else {
                selected.setTimeInMillis(selectedDate.getTime());
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                selected.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                selected.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            }

            // Each hour spans two column widths, and an exact hour starts one hour earlier.
            // Example: 9:30 and 10:00 both give column 9, an offset of 18 widths.
            int col = selected.get(Calendar.HOUR_OF_DAY);
            if (selected.get(Calendar.MINUTE) == 0) {
                col--;
            }
            // Midnight on the exact hour gives -1, which is clamped to 0, so the table never
            // scrolls to a negative offset.
            col = col < 0 ? 0 : col;
            remindTable.scroll(col * 2 * colWith, 0);
        }

        // Requests a layout refresh, then a redraw after 100 ms, so the formats' new state gets
        // painted.
        remindTable.notifyDataChanged();
        remindTable.postInvalidateDelayed(100);
    }

    // 更新页面显示数据
    private void updateTableData(final List<ColleagueRemindDTO> busyTimeList) {
        // One-element array and list used as holders, so the background job can pass the real row
        // count and the merged busy list to the listener.
        final int[] validCount = new int[1];
        final List<List<BusyTimeDTO>> computedHolder = new ArrayList<>();
        Job<ArrayTableData<ColleagueRemindDTO>> job = new Job<ArrayTableData<ColleagueRemindDTO>>() {
            @Override
            public ArrayTableData<ColleagueRemindDTO> run(JobContext jc) {
                // Each row is a new DTO that keeps only the colleague's id and name; busy data is
                // then copied in from the reply.
                List<ColleagueRemindDTO> models = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(colleagueList)) {
                    for (Colleague colleague : colleagueList) {
                        if (colleague != null && colleague.getSourceId() != null && colleague.getSourceId() != 0) {
                            ColleagueRemindDTO model = new ColleagueRemindDTO();
                            model.setSourceId(colleague.getSourceId());
                            model.setSourceName(colleague.getSourceName());
                            models.add(model);
                        }
                    }
                }
                if (busyTimeList != null) {
                    // 这里为什么是两层循环取值, 是因为上面已经进行对象初始化了, 如果这里不是两层循环取值就会出现重复值了。
                    for (ColleagueRemindDTO dto : busyTimeList) { // 接口返回的数据
                        for (ColleagueRemindDTO model : models) { // 由同事列表初始化的数据
                            // Rows are matched by source id, and the loop stops at the first
                            // matching row. If a colleague appears twice, only the first of those
                            // rows gets the busy data.
                            if (model != null && (model.getSourceId() != null) && dto != null && (model.getSourceId().equals(dto.getSourceId()))) {
                                model.setSourceName(dto.getSourceName());
                                model.setBusyTimeList(dto.getBusyTimeList());
                                break;
                            }
                        }
                    }
                }

                // Counts only the real colleague rows, taken before the padding is added, so
                // tableDrawOver can tell real rows from empty ones.
                int claNum = models.size();
                validCount[0] = claNum;

                // 小于每屏显示的数据量，手动添加
                if (claNum < visibleRowCount) {
                    // Null rows are added until the screen is full. For example, 3 colleagues with
                    // 11 visible rows gives 8 empty rows.
                    int emptyNum = visibleRowCount - claNum;
                    for (int i = 0; i < emptyNum; i++) {
                        models.add(null);
                    }
                }

                // 需要多少个 column
                List<Column> listColumn = new ArrayList<>();
                // Creates one column for each entry of TIME_LINE_LIST, and every column shares the
                // same row list.
                for (int i = 0; i < TIME_LINE_LIST.length; ++i) {
                    Column<ColleagueRemindDTO> column;
                    // The first column is pinned, right-aligned and draws names with the shared
                    // nameDrawFormat; it stays in place while the time columns scroll.
                    if (i == 0) {
                        column = new Column<>(TIME_LINE_LIST[i], null, nameDrawFormat);
                        column.setFixed(true);
                        column.setFormat(new NameFormat());
                        column.setTextAlign(Paint.Align.RIGHT);
                    } else {
                        // Each time column gets a new busy format tied to the date selected at
                        // build time.
                        column = new Column<>(TIME_LINE_LIST[i], null, new BusyDrawFormat(selectedDate));
                    }
                    column.setDatas(models);
                    listColumn.add(column);
                }

                // 给 table 用来绘制使用
                List<BusyTimeDTO> listAllBusyTime = new ArrayList<>();
                // Padding rows are null and are skipped; every real row's busy slots are gathered
                // into one list.
                for (ColleagueRemindDTO model : models) {
                    if (model != null && model.getBusyTimeList() != null) {
                        listAllBusyTime.addAll(model.getBusyTimeList());
                    }
                }
                // TableUtils.computeList turns the combined slots into the list that
                // tableGridFormat draws over the whole grid.
                List<BusyTimeDTO> computeList = TableUtils.computeList(listAllBusyTime);
                computedHolder.add(computeList);

                // The table title string is empty and the time header row is drawn with
                // TimeDrawFormat.
                ArrayTableData<ColleagueRemindDTO> arrayTableData = new ArrayTableData<>("", models, listColumn);
                arrayTableData.setTitleDrawFormat(new TimeDrawFormat());
                return arrayTableData;
            }
        };

        FutureListener<ArrayTableData<ColleagueRemindDTO>> futureListener = new FutureListener<ArrayTableData<ColleagueRemindDTO>>() {
            @Override
            public void onFutureDone(Future<ArrayTableData<ColleagueRemindDTO>> future) {
                // The holder is filled only when the job reached its end, so the draw state is
                // updated only for a build that finished.
                if (!computedHolder.isEmpty()) {
                    tableDrawOver.setValidCount(validCount[0]);
                    tableDrawOver.setSelectedTime(startSelectedTime, endSelectedTime);
                    tableDrawOver.setCurrentSelectedDate(selectedDate);
                    nameDrawFormat.setSelectedTime(startSelectedTime, endSelectedTime);
                    tableGridFormat.setCurrentSelectedDate(selectedDate);
                    tableGridFormat.setSelectedTime(startSelectedTime, endSelectedTime);
                    tableGridFormat.setAllBusyTimeList(computedHolder.get(0));
                }
                // The new table data replaces the old as a whole, and is then laid out and redrawn
                // after 100 ms.
                remindTable.setTableData(future.get());
                remindTable.notifyDataChanged();
                remindTable.postInvalidateDelayed(100);
            }
        };

        // The rows are built on the thread pool; the listener hands the result to the table.
        TaltevoApp.getThreadPool().submit(job, futureListener, true);
    }

    /**
     * Marks the current day with bold, theme-colored text and a theme-colored circle outline
     * centered in its tile.
     */
    private class TodayDayViewDecorator implements DayViewDecorator {

        private Drawable todayDrawable;

        /**
         * CalendarDay.today() is read on each check, so a new day is picked up when the decorators
         * are invalidated.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // 今天
            return day.equals(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            // No drawing is done while the activity is finishing.
            if (isFinishing()) {
                return;
            }

            view.addSpan(new StyleSpan(Typeface.BOLD));
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(RemindTableActivity.this, R.color.theme)));

            // The tile size is zero until scheduleCalendarLayout sets it; until then only the text
            // styling is applied.
            int w = calendarView.getTileWidth();
            int h = calendarView.getTileHeight();

            if (w > 0 && h > 0) {
                // The bitmap is built once, at the tile size seen on the first decorate call, and
                // reused for every later call.
                if (todayDrawable == null) {
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);

                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setColor(ContextCompat.getColor(RemindTableActivity.this, R.color.theme));
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(DensityUtils.dp2px(RemindTableActivity.this, 1));

                    float cX = w / 2f;
                    float cY = h / 2f;
                    int d = DensityUtils.dp2px(RemindTableActivity.this, 37);
                    float r = Math.min(cX, cY);

                    // The circle is at most 37 dp across and shrinks to fit a smaller tile.
                    // Example: a 60 × 120 px tile at 2 px per dp gives min(30, 37) = a 30 px
                    // radius.
                    float cr = Math.min(r, d / 2.0f);
                    canvas.drawCircle(cX, cY, cr, p);
                    todayDrawable = new BitmapDrawable(bitmap);
                }

                view.setSelectionDrawable(todayDrawable);
            }
        }
    }

    /**
     * Marks the selected day with white bold text on a filled theme-colored circle. This replaces
     * the selection color that initViews made transparent.
     */
    private class SelectedDayViewDecorator implements DayViewDecorator {

        private Drawable selectedDrawable;

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Compares against the widget's live selection, so the decorator follows each new
            // selection after the decorators are invalidated.
            return day.equals(calendarView.getSelectedDate());
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (isFinishing()) {
                return;
            }
            view.addSpan(new StyleSpan(Typeface.BOLD));
            // White text stays readable on the filled theme-colored circle drawn below.
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(RemindTableActivity.this, R.color.bg_white)));

            int w = calendarView.getTileWidth();
            int h = calendarView.getTileHeight();

            // Like the today decorator, it draws only after the tiles have a size, and builds its
            // bitmap once.
            if (w > 0 && h > 0) {
                if (selectedDrawable == null) {
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);

                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setColor(ContextCompat.getColor(RemindTableActivity.this, R.color.theme));
                    p.setStyle(Paint.Style.FILL);

                    float cX = w / 2f;
                    float cY = h / 2f;
                    int d = DensityUtils.dp2px(RemindTableActivity.this, 37);
                    float r = Math.min(cX, cY);

                    // Uses the same radius rule as the today circle, so the filled selection
                    // circle and the today outline are the same size.
                    float cr = Math.min(r, d / 2.0f);
                    canvas.drawCircle(cX, cY, cr, p);
                    selectedDrawable = new BitmapDrawable(bitmap);
                }
                view.setSelectionDrawable(selectedDrawable);
            }
        }
    }
}
