/*
 * Drives a reminder screen that pairs a week or month calendar with either a reminder list or an
 * hour-by-hour time line, for one target user in one organisation. Paging the calendar recomputes
 * a visible date range, which feeds a red-dot request. Selecting a day feeds a by-date list
 * request. Both requests also read the cache under the same request key, so stored results can
 * appear while the network call runs. Answers whose request object is no longer the stored one are
 * dropped. A full refresh (onVisible, an organisation change, a target change) reloads dots and,
 * when filtering is on, fetches the filter from the server before requesting the list.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.cache.RemindFilterCache;
import com.taltevo.android.cache.RemindRedBadgesCache;
import com.taltevo.android.cache.RemindTrusteesMeCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LunarCalendar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.weekview.DateTimeInterpreter;
import com.taltevo.android.sdk.widget.weekview.DayLoader;
import com.taltevo.android.sdk.widget.weekview.WeekView;
import com.taltevo.android.sdk.widget.weekview.WeekViewEvent;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.remind.RemindFilterSettingBean;
import com.taltevo.android.vendor.modual.remind.RemindUtils;
import com.taltevo.android.vendor.modual.remind.adapter.RemindAdapter;
import com.taltevo.android.vendor.modual.remind.request.GetRemindFilterSettingRequest;
import com.taltevo.android.vendor.modual.remind.request.GetSelfRemindsByDateRequest;
import com.taltevo.android.vendor.modual.remind.request.ListRemindRedBadgesRequest;
import com.taltevo.android.vendor.modual.remind.view.RemindSettingDrawerPopupView;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.remind.GetRemindFilterSettingRestResponse;
import com.taltevo.rest.remind.GetSelfRemindsByDateRestResponse;
import com.taltevo.rest.remind.ListRemindRedBadgesRestResponse;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.command.GetRemindFilterSettingCommand;
import com.taltevo.rest.remind.command.GetSelfRemindsByDateCommand;
import com.taltevo.rest.remind.command.ListRemindRedBadgesCommand;
import com.taltevo.rest.remind.dto.RemindRedBadgeDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.taltevo.rest.remind.response.GetSelfRemindsByDateResponse;
import com.taltevo.rest.remind.response.RemindFilterSettingResponse;
import com.google.android.material.button.MaterialButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>提醒列表fragment基础类</p>
 *
 */
public abstract class BaseRemindListFragment extends LazyloadFragment implements RestCallback, WorkbenchHelper.OnOrganizationChangedListener, ChangeNotifier.ContentListener {
    /**
     * 列表样式
     */
    public static final int LIST_STYLE = 0;
    /**
     * 时间线样式
     */
    public static final int TIME_LINE_STYLE = 1;

    /**
     * Request ids set on each outgoing request, so onRestComplete, onRestError and
     * onRestStateChanged can tell list, filter and red-dot answers apart.
     */
    public static final int REST_LIST = 1;
    public static final int REST_GET_FILTER = 2;
    public static final int REST_GET_BADGES = 3;

    /**
     * Values of calendarMode. refreshDateRange builds a seven-day range for WEEK_MODE and a 42-day
     * grid for MONTH_MODE.
     */
    public static final int WEEK_MODE = 0;
    public static final int MONTH_MODE = 1;

    /**
     * monthFormat fills the year-month title in refreshDateRange. dayFormat produces the
     * yyyy-MM-dd day string sent in the list request command.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyyMM_cn), Locale.CHINA);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private ViewGroup layoutContainer; //根布局
    protected MaterialCalendarView calendarView; //日历控件
    private TextView lunarText; //农历文本(3月17日 农历二月初十)
    private TextView dateText; //年月(2019年03月)
    private ImageView todayButton; //今日按钮
    private ImageView modeButton; //月视图按钮(点击收起or展开)
    protected  NestedScrollView scrollCalendar;

    protected UiProgress uiProgress;
    protected RecyclerView recyclerView;
    private RemindAdapter remindAdapter;
    private ViewGroup listContainer;
    protected FrameLayout listLayout;
    private WeekView weekView;
    private MaterialButton inviteButton;

    //日历当前显示的日期范围
    private Calendar rangeStart;
    /**
     * rangeStart and rangeEnd are written only by refreshDateRange and read when red-dot requests
     * are built. Every path that builds such a request runs refreshDateRange first.
     */
    private  Calendar rangeEnd;
    //记录当前选中的时间
    protected Date selectedDate;
    //今天的时间
    private Date todayDate;

    //当前样式,初始为-1
    private int currentStyle = -1;
    //日历模式
    protected int calendarMode = WEEK_MODE;//默认为周视图

    /**
     * Shared by the adapter, the week view's DayLoader and the REST callbacks. It is replaced
     * wholesale by cache or network results and can be null after an all-empty filter or
     * onDestroyView, so readers check it first.
     */
    protected List<RemindDTO> remindList;
    /**
     * Whose reminders are shown: set from arguments in initData, from changeTargetUser, or from
     * the target info in a list answer. targetUserId goes into every list, filter and red-dot
     * command.
     */
    protected Long targetUserId;
    protected String targetUserName;
    protected Long targetUserDetailId;

    /**
     * Registered in initViews for four cache URIs and unregistered in onDestroyView. It calls
     * onContentDirty, which reloads only the cache that changed.
     */
    private ChangeNotifier changeNotifier;
    /**
     * Latest red-dot request. onRestComplete compares incoming red-dot answers with it by
     * identity, and loadRedBadges reads the cache under its api key.
     */
    private ListRemindRedBadgesRequest redBadgesRequest; //日历红点列表请求
    /**
     * Latest list request, or null when an all-empty filter skipped the call. List callbacks
     * ignore any request that is not this exact object, and loadRemindListFromCache uses its api
     * key.
     */
    private GetSelfRemindsByDateRequest remindRequest;
    /**
     * Loaded from RemindFilterCache under the filter request's api key. When it is non-null and
     * filtering is enabled, its selected tags, source types and creator types shape the list
     * command.
     */
    private RemindFilterSettingBean filterSetting; //提醒过滤器
    private List<RemindTrusteesDTO> trusteesList; //关注的人的列表,条件时用
    private List<RemindRedBadgeDTO> redBadges;
    /**
     * Rebuilt by buildRedBadgeDays from redBadges. The two dot decorators test membership with
     * contains, so CalendarDay equality decides which tiles get a dot.
     */
    private List<CalendarDay> redBadgeDays; //需要显示红点的日期
    private RemindSettingDrawerPopupView settingPopup; //侧滑弹窗
    private ActivityCallback activityCallback;
    protected boolean isEditable = true; //可编辑,同事便签只读
    

    /**
     * Created on the constructing thread's looper. It runs three debounced runnables (range
     * loading, decorator refresh, organisation change), and onDestroyView removes all three.
     */
    private Handler handler = new Handler();
    //组织ID
    protected Long orgId = WorkbenchHelper.getOrgId();
    
    /**
     * Host hook set through setActivityCallback. Every call site checks it for null, so the host
     * may leave it unset. The scroll pair is fired both by the reminder list and by the week view.
     */
    public interface ActivityCallback{

        void onDateSelected();
        void onStartVerticalScroll();
        void onEndVerticalScroll();
    }

    /**
     * One listener for the today button, the mode button, the date title and the lazily inflated
     * invite button. It branches on the clicked view's id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_calendar_today) {
                //去今天
                Calendar c = Calendar.getInstance(Locale.CHINA);
                // Both fields move to now before the calendar changes, because refreshDateRange
                // and updateDateLabel below read them.
                todayDate = selectedDate = c.getTime();
                calendarView.setCurrentDate(todayDate);
                calendarView.setSelectedDate(todayDate);
                //隐藏返回当日时间的快捷按钮
                todayButton.setVisibility(View.GONE);
                //日历切换为周模式
                if (calendarMode == MONTH_MODE) {
                    // Collapsing first switches calendarMode to WEEK_MODE, so the following
                    // refreshDateRange computes a seven-day range instead of the month grid.
                    collapseCalendar();
                }
                //刷新日期范围(需要实时获取最新的范围)
                refreshDateRange();
                //装饰今天日期与选择日期
                scheduleDecoratorRefresh(false);
                //获取新数据
                getSelfRemindsByDateRequest(true);
                //刷新日期
                updateDateLabel();
            } else if (id == R.id.btn_calendar_mode || id == R.id.tv_date) {
                //控制月视图的收起与展开
                if (calendarMode == WEEK_MODE) {
                    expandCalendar();
                } else {
                    collapseCalendar();
                }
            } else if (id == R.id.btn_invite) {

                // Opens the invite panel for the current organisation, target user and selected
                // day. When the panel is dismissed, onVisible reloads the range, dots, filter and
                // list, unless another dialog fragment is still on top.
                PanelFullDialog.Builder remindSettingBuilder = new PanelFullDialog.Builder(getActivity())
                        .setDraggable(false);
                remindSettingBuilder.setPanelFragmentBuilder(CreateRemindFragment.invite(orgId, targetUserId, targetUserDetailId, targetUserName, getCurrentSelectedDate()));
                remindSettingBuilder.setOnDialogStatusListener(new OnDialogStatusListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        //刷新数据
                        onVisible();
                    }
                });
                remindSettingBuilder.show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The organisation listener lives from onCreate to onDestroy, longer than the views.
        // onOrganizationChanged therefore checks isFragmentReady before scheduling work.
        WorkbenchHelper.addOrganizationListener(this);
    }

    @Override
    public void onDestroy() {
        WorkbenchHelper.removeOrganizationListener(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_remind_layout;
    }

    /**
     * Builds the calendar, list, progress overlay and settings drawer, then puts the screen into
     * week mode. Listeners are attached last, so the start-up setSelectedDate and collapseCalendar
     * calls do not reach the date or month listeners.
     */
    @Override
    protected void initViews() {
        //设置内容更新监听
        changeNotifier = new ChangeNotifier(getContext(),
                new Uri[]{CacheProvider.CacheUri.REMIND_CACHE, CacheProvider.CacheUri.REMIND_RED_BADGES, CacheProvider.CacheUri.REMIND_TRUSTEES_ME, CacheProvider.CacheUri.REMIND_FILTER_SETTINGS},
                this).register();

        layoutContainer = (ViewGroup) findViewById(R.id.layout_container);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        //隐藏星期
        calendarView.state()
                .edit()
                .setShowWeekDays(false)
                .commit();

        //单选
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        //不显示默认的选中样式
        calendarView.setSelectionColor(Color.TRANSPARENT);
        //设置日历默认日期为今天
        todayDate = selectedDate = Calendar.getInstance(Locale.CHINA).getTime();
        // selectedDate and todayDate start as the same instant, so the label and the today button
        // begin in the "today" state.
        calendarView.setSelectedDate(todayDate);

        calendarView.setTopbarVisible(false);
        // Days outside the shown month are clickable and drawn, which matches the 42-day month
        // grid that refreshDateRange requests red dots for.
        calendarView.setAllowClickDaysOutsideCurrentMonth(true); //点击周非本月的日期
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);

        //日历上的图形
        calendarView.addDecorators(new TodayDayViewDecorator(),
                new SelectedDayViewDecorator(),
                new RedBadgesViewDecorator(),
                new RedBadgesSelectedViewDecorator());

        // Subclass sizing hook, called once here after the decorators are attached.
        updateCalendarSize();

        lunarText = (TextView) findViewById(R.id.tv_lunar);
        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setTextAppearance(getContext(), R.style.tab_workbench_remind_calendar_date_title_collapsed);
        todayButton = (ImageView) findViewById(R.id.btn_calendar_today);
        //设置按钮可以显示不同的色值
        Drawable todayDrawable = TintUtils.tintDrawableStateList(
                Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.workplatform_calendar_today_btn_selector)),
                ContextCompat.getColorStateList(getContext(), R.color.selector_sdk_theme_color));
        // Bounds come from the drawable's minimum size. The button starts hidden, and
        // refreshDateRange shows it once the selection or the visible page leaves today.
        todayDrawable.setBounds(0, 0, todayDrawable.getMinimumWidth(), todayDrawable.getMinimumHeight());
        todayButton.setImageDrawable(todayDrawable);
        todayButton.setVisibility(View.GONE);

        modeButton = (ImageView) findViewById(R.id.btn_calendar_mode);

        scrollCalendar = (NestedScrollView) findViewById(R.id.scroll_calendar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a 7dp gap above every item, including the first one.
                outRect.set(0, DensityUtils.dp2px(getContext(), 7), 0, 0);
            }
        });
        // The adapter receives this list instance. Later results replace remindList and are handed
        // over again through remindAdapter.refresh in refreshRemindList.
        remindList = new ArrayList<>();
        remindAdapter = new RemindAdapter(remindList);
        remindAdapter.setOpenAnimationEnable(false);
        recyclerView.setAdapter(remindAdapter);

        listContainer = (ViewGroup) findViewById(R.id.layout_remind_list_container);
        listLayout = (FrameLayout) findViewById(R.id.layout_remind_list);

        // The empty, error and network-blocked retry actions all re-run the list request with the
        // loading state shown.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                getSelfRemindsByDateRequest(true);
            }

            @Override
            public void todoAfterError() {
                getSelfRemindsByDateRequest(true);
            }

            @Override
            public void todoAfterNetworkBlocked() {
                getSelfRemindsByDateRequest(true);
            }
        });
        uiProgress.attach(listLayout, recyclerView);

        //默认显示周视图
        collapseCalendar();

        // Must follow the selectedDate and todayDate assignments, since it formats selectedDate
        // and compares its year with todayDate.
        updateDateLabel();

        initSettingPopup();

        setListeners();
    }

    /**
     * targetUserId falls back to the logged-in user when there are no arguments or no
     * "targetUserId" key. A missing "targetUserDetailId" becomes 0 because Bundle.getLong defaults
     * to 0, and targetUserName may be null. orgId keeps the field's workbench value unless
     * "organizationId" is given.
     */
    @Override
    protected void initData() {
        //提醒查询未指定userId时默认是本身
        targetUserId = UserInfoCache.getUid();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        //提醒查询指定的userId
        targetUserId = bundle.getLong("targetUserId", targetUserId);
        targetUserDetailId = bundle.getLong("targetUserDetailId");
        targetUserName = bundle.getString("targetUserName");

        orgId = bundle.getLong("organizationId", orgId);
    }

    /**
     * Subclasses size the calendar view here. It is called once from initViews.
     */
    protected abstract void updateCalendarSize();


    /**
     * 展开月视图
     */
    protected void expandCalendar() {
        // The transition starts before the icon, mode and visibility changes, so ChangeBounds
        // animates from the old layout to the new one.
        beginAnimation();
        //更新月视图按钮
        modeButton.setImageResource(R.drawable.workplatform_calendar_up_btn_selector);
        calendarMode = MONTH_MODE;
        calendarView.state()
                .edit()
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        // Month mode hides the list container and leaves the area to the calendar.
        // collapseCalendar makes it visible again.
        listContainer.setVisibility(View.GONE);
        //更新日期显示
        dateText.setTextAppearance(getContext(), R.style.tab_workbench_remind_calendar_date_title_expanded);
    }

    /**
     * 收起月视图
     */
    protected void collapseCalendar() {
        beginAnimation();
        modeButton.setImageResource(R.drawable.workplatform_calendar_down_btn_selector);
        calendarMode = WEEK_MODE;
        calendarView.state()
                .edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        //更新日期显示
        listContainer.setVisibility(View.VISIBLE);
        dateText.setTextAppearance(getContext(), R.style.tab_workbench_remind_calendar_date_title_collapsed);
    }

    /**
     * Counts a DialogFragment in the last slot of the activity's fragment list as an open dialog.
     * onVisible uses this to wait until the invite panel or another dialog closes. getActivity is
     * dereferenced here, so the fragment must be attached.
     */
    protected boolean isDialogShowing() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (CollectionUtils.isNotEmpty(fragments)) {
            Fragment fragment = fragments.get(fragments.size() -1);
            if (fragment instanceof DialogFragment) {
                return true;
            }
        }
        return false;
    }

    private void setListeners() {
        //日历视图
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                //刷新日期范围
                refreshDateRange();
                //延时刷新日历点
                handler.removeCallbacks(loadRangeRunnable);
                // Debounces red-dot loading. Each page change cancels the pending run and
                // reschedules it 500 ms later, so fast swiping sends one request for the page
                // finally shown. refreshDateRange has already updated the range that the runnable
                // reads.
                handler.postDelayed(loadRangeRunnable, 500);
            }
        });
        // For a newly selected day: collapse month view first so the range is a week, recompute
        // the range, refresh the decorators, then request the list. The spinner is forced only
        // when the day differs from the previous selectedDate. That comparison runs before
        // getSelfRemindsByDateRequest overwrites selectedDate, and updateDateLabel runs afterwards
        // so it shows the new day.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Deselection callbacks are ignored. Single-selection mode reports the new day
                // with selected set to true.
                if (!selected) {
                    return;
                }
                //关闭月视图
                if (calendarMode == MONTH_MODE) {
                    //收起月视图
                    collapseCalendar();
                }

                //刷新日期范围
                refreshDateRange();
                //刷新日历点
                scheduleDecoratorRefresh(false);
                //获取数据
                getSelfRemindsByDateRequest(!DateUtils.isSameDay(selectedDate, date.getDate()));
                //刷新日期
                updateDateLabel();
                //日历上报
                if (null != activityCallback){
                    activityCallback.onDateSelected();
                }
                //刷新时间线视图
                if (weekView != null && currentStyle == TIME_LINE_STYLE) {
                    // DayLoader builds events only for selectedDate, so the time line is redrawn
                    // after a new selection while it is the active style.
                    weekView.invalidate();
                }
            }
        });
        //今日按钮
        todayButton.setOnClickListener(clickListener);
        //月视图按钮
        modeButton.setOnClickListener(clickListener);
        //日期文本
        dateText.setOnClickListener(clickListener);

        //列表
        remindAdapter.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                RemindDTO item = null;
                try {
                    // An out-of-range position, or a null list, is caught and leaves item null.
                    // The click is then ignored.
                    item = remindList.get(position);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == item) {
                    return;
                }
                // Opens the reminder's router target with the LOGON access code. Enabled time-line
                // events do the same.
                ModuleDispatchingController.forward(getContext(), AccessControlType.LOGON.getCode(), item.getRemindRouter());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keeps the last reported scroll state, so onScrolled reports a vertical scroll start
            // only while a scroll is under way. Calls that arrive in the idle state report
            // nothing.
            private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // Idle marks the end of a drag or fling and becomes onEndVerticalScroll.
                // onStartVerticalScroll can fire many times per scroll, because onScrolled runs
                // for every step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (null != activityCallback){
                        activityCallback.onEndVerticalScroll();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != activityCallback && (RecyclerView.SCROLL_STATE_IDLE != scrollState)){
                    activityCallback.onStartVerticalScroll();
                }
            }
        });
    }

    /**
     * 刷新日期范围(提醒结束时间)
     */
    private void refreshDateRange() {
        //刷新今天时间
        Calendar temp = Calendar.getInstance(Locale.CHINA);
        // todayDate is renewed on every call, so a screen left open past midnight compares against
        // the new day.
        todayDate = temp.getTime();
        //刷新日历选中范围
        rangeStart = CalendarDay.from(calendarView.getCurrentDate().getDate()).getCalendar();
        // rangeStart is the first day of the calendar's current page. rangeEnd starts on the same
        // year, month and day and is then extended according to the mode.
        rangeEnd = Calendar.getInstance(Locale.CHINA);
        rangeEnd.set(Calendar.YEAR, rangeStart.get(Calendar.YEAR));
        rangeEnd.set(Calendar.MONTH, rangeStart.get(Calendar.MONTH));
        rangeEnd.set(Calendar.DATE, rangeStart.get(Calendar.DATE));
        //根据当前选中的模式决定是否补充选中范围
        CalendarDay startTemp;
        CalendarDay endTemp;
        // Week mode adds six days to rangeEnd, giving seven days with both ends included.
        if (calendarMode == WEEK_MODE) {
            //提醒只需要一周(需要多加6天)
            rangeEnd.add(Calendar.DATE, 6);
            startTemp = CalendarDay.from(rangeStart);
            endTemp = CalendarDay.from(rangeEnd);
        } else {
            //提醒至少要42天(6排x7天),需要补齐空缺的(天数差)
            final int total = 6 * 7;
            //本月天数
            final int maxDays = rangeEnd.getActualMaximum(Calendar.DATE);
            //设置结束时间为月底
            rangeEnd.set(Calendar.DATE, maxDays);
            //需要补足多少天
            int space = 0;
            //表示第一天不是周日,则需要对第一天开始补充几天
            final int start = rangeStart.get(Calendar.DAY_OF_WEEK);
            // Calendar.SUNDAY is 1. A month that starts on a Wednesday (DAY_OF_WEEK 4) gives space
            // = 3, and rangeStart moves back to the previous Sunday.
            if (start != Calendar.SUNDAY) {
                //一周中的天数
                space = start - Calendar.SUNDAY;
                rangeStart.add(Calendar.DATE, -space);
            }
            //最后一天补足天数
            int day = space + maxDays;
            // Continuing the example with a 30-day month: day = 33, so rangeEnd (the month end)
            // gains 9 days, and 3 + 30 + 9 = 42 days fill six rows of seven. A 28-day month
            // starting on a Sunday gets 14 extra days.
            if (day < total) {
                //最后一天加上缺少的天数
                rangeEnd.add(Calendar.DATE, total - day);
            }
            startTemp = CalendarDay.from(rangeStart);
            endTemp = CalendarDay.from(rangeEnd);
        }

        //刷新选中日期的显示
        Calendar selectedCalendar = CalendarDay.from(calendarView.getSelectedDate().getDate()).getCalendar();
        // The today button shows whenever the selected day is not today. When it is today, the
        // button shows only if that day lies outside the range on screen, for example after paging
        // to another week.
        if (!DateUtils.isSameDay(temp, selectedCalendar)) {
            //选中日期不是今天，可以快速返回今天
            todayButton.setVisibility(View.VISIBLE);
        } else {
            //选中日期与今天相同,根据当前日历显示状态来判断是否需要隐藏View
            todayButton.setVisibility(calendarView.getSelectedDate().isInRange(startTemp, endTemp) ? View.GONE : View.VISIBLE);
        }
        //转换日期
        if (calendarView.getSelectedDate().isInRange(startTemp, endTemp)
                && calendarMode == WEEK_MODE) {
            // The title follows the selected day's month only in week mode and only while that day
            // is on the page. Otherwise it follows the current page's month, which decides the
            // title for weeks that span two months.
            dateText.setText(monthFormat.format(calendarView.getSelectedDate().getDate()));
        } else {
            dateText.setText(monthFormat.format(calendarView.getCurrentDate().getDate()));
        }
    }


    /**
     * 更新日期标签(yyyy-MM-dd 农历：xxx)
     */
    private void updateDateLabel() {
        //更新农历
        LunarCalendar calendar = LunarCalendar.solar2Lunar(selectedDate);
        StringBuilder sb = new StringBuilder();
        // The selected date is formatted with changeDate2StringCN2 when it falls in today's year
        // and with changeDate2StringCN3 otherwise. A space and the lunar text from LunarCalendar
        // follow.
        if (DateUtils.isSameYear(todayDate, selectedDate)) {
            sb.append(DateUtils.changeDate2StringCN2(selectedDate));
        }  else {
            sb.append(DateUtils.changeDate2StringCN3(selectedDate));
        }
        sb.append(" ")
                .append(calendar.getLunar(true));
        lunarText.setText(sb);
    }

    /**
     * 从缓存加载日历红点
     */
    private void loadRedBadges() {
        // There is nothing to read before the first red-dot request is built, because the cache
        // key comes from that request.
        if (redBadgesRequest == null) {
            return;
        }
        // The key is captured here, so a newer redBadgesRequest issued while the job runs does not
        // change what this job reads.
        final String apiKey = redBadgesRequest.getApiKey();
        ThreadPool.Job<List<RemindRedBadgeDTO>> job = new ThreadPool.Job<List<RemindRedBadgeDTO>>() {
            @Override
            public List<RemindRedBadgeDTO> run(ThreadPool.JobContext jc) {
                return RemindRedBadgesCache.getRemindRedBadges(getContext(), apiKey);
            }
        };
        TaltevoApp.getThreadPool().submit(job, new FutureListener<List<RemindRedBadgeDTO>>() {
            @Override
            public void onFutureDone(Future<List<RemindRedBadgeDTO>> future) {
                // Cached dots replace redBadges and rebuild redBadgeDays. The decorator refresh
                // waits 500 ms and merges with any refresh already pending.
                redBadges = future.get();
                buildRedBadgeDays();
                //更新日期
                refreshDateRange();
                //刷新日历点
                scheduleDecoratorRefresh(true);
            }
        }, true);
    }

    /**
     * 加载目标信人列表
     */
    private void loadTrustees() {
        // Trustees are loaded only when the shown target is the logged-in user. For another user's
        // calendar, trusteesList keeps what it last held.
        if (targetUserId != UserInfoCache.getUid()) {
            return;
        }
        // The trustees cache is keyed by the filter-setting request's api key, whose command
        // carries the current orgId and targetUserId. A null key skips loading.
        final String apiKey = buildFilterSettingRequest().getApiKey();
        if (null == apiKey) {
            return;
        }
        ThreadPool.Job<List<RemindTrusteesDTO>> job = new ThreadPool.Job<List<RemindTrusteesDTO>>() {
            @Override
            public List<RemindTrusteesDTO> run(ThreadPool.JobContext jc) {
                return RemindTrusteesMeCache.getRemindTrusteesDTOS(getContext(), apiKey);
            }
        };
        TaltevoApp.getThreadPool().submit(job, new FutureListener<List<RemindTrusteesDTO>>() {
            @Override
            public void onFutureDone(Future<List<RemindTrusteesDTO>> future) {
                // The result is kept in trusteesList and also pushed into the drawer when one
                // exists. The drawer is absent when filtering is disabled.
                trusteesList = future.get();
                if (null != settingPopup) {
                    settingPopup.setTrusteesList(trusteesList);
                }
            }
        }, true);
    }

    //返回滚动到当前时间线
    private boolean pendingWeekScroll = true;

    /**
     * Scrolls the time line to the current hour once per fragment instance: the flag is cleared on
     * the first real run and nothing resets it. Calls made before the week view exists, or outside
     * time-line style, return without clearing the flag, so the scroll waits for inflateWeekView
     * or a style change.
     */
    private void scrollWeekViewToNow() {
        if (!pendingWeekScroll || null == weekView || currentStyle != TIME_LINE_STYLE) {
            return;
        }
        pendingWeekScroll = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //滚动到当前小时
        weekView.goToHour(hour);
    }

    //列表滚动到第一个有效数据
    private boolean pendingListScroll = true;

    /**
     * Runs at most once per fragment instance, and only with data in list style; earlier calls
     * leave the flag set. Every non-null item updates position, and the loop stops at the first
     * item whose invalid flag is not TRUE. Example: [invalid, invalid, valid, invalid] stops at 2.
     * If every item is invalid, the position ends on the last non-null item.
     */
    private void scrollToFirstValidItem() {
        if (!pendingListScroll || null == recyclerView || CollectionUtils.isEmpty(remindList) || currentStyle != LIST_STYLE) {
            return;
        }
        pendingListScroll = false;
        int position = 0;
        for (int i = 0; i < remindList.size(); i++) {
            RemindDTO remindDTO = remindList.get(i);
            if (null != remindDTO) {
                position = i;
                if (TrueOrFalseFlag.fromCode(remindDTO.getInvalidFlag()) != TrueOrFalseFlag.TRUE) {
                    break;
                }
            }
        }
        // The cast holds because initViews installs a LinearLayoutManager. An offset of 0 puts the
        // item at the top of the list.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * 用来显示日历上的数据
     */
    private Runnable loadRangeRunnable = new Runnable() {
        // Reads rangeStart and rangeEnd when it runs, not when it is posted, and sends them as
        // strings from DateUtils.changeDate2String1.
        @Override
        public void run() {
            requestRedBadges(DateUtils.changeDate2String1(rangeStart.getTime()),
                    DateUtils.changeDate2String1(rangeEnd.getTime()));
        }
    };

    /**
     * 刷新图形
     */
    private Runnable invalidateDecoratorsRunnable = new Runnable() {
        // Re-runs each decorator's shouldDecorate, so dots, the today ring and the selection
        // circle follow redBadgeDays and the current selection. It is posted only through
        // scheduleDecoratorRefresh.
        @Override
        public void run() {
            calendarView.invalidateDecorators();
        }
    };

    /**
     * Builds the right-side drawer only when isFilterEnabled returns true; otherwise settingPopup
     * stays null. The callback routes the drawer's requests, progress display, filter reloads and
     * list reloads back into this fragment.
     */
    private void initSettingPopup() {
        if (isFilterEnabled()) {
            settingPopup = (RemindSettingDrawerPopupView) new XPopup.Builder(getContext())
                    .popupPosition(PopupPosition.Right)//右边
                    .hasStatusBarShadow(true) //启用状态栏阴影
                    .asCustom(new RemindSettingDrawerPopupView(this, getContext()));
            settingPopup.setCallback(new RemindSettingDrawerPopupView.Callback() {
                @Override
                public void executeRequest(Request request) {
                    BaseRemindListFragment.this.executeRequest(request);
                }

                // Called after drawer conditions change. Passing false does not force the spinner,
                // but getSelfRemindsByDateRequest still shows it when the drawer reports a filter
                // change or the list is empty.
                @Override
                public void getSelfRemindsByDateRequest() {
                    //条件变化后需要重新获取,选中日期实时获取,避免使用过期数据
                    BaseRemindListFragment.this.getSelfRemindsByDateRequest(false);
                }

                @Override
                public void getRemindFilterRequest() {
                    //重新获取过滤器配置
                    BaseRemindListFragment.this.requestFilterSetting();
                }

                @Override
                public void showProgress(String text) {
                    BaseRemindListFragment.this.showProgress(text);
                }

                @Override
                public void hideProgress() {
                   BaseRemindListFragment.this.hideProgress();
                }

                @Override
                public void onChangeListStyle(int style) {
                    // Style changes from the drawer are ignored until the fragment is ready and
                    // isFirst() is false, and also when a subclass forbids them. After a switch,
                    // each of the two pending scrolls may run for the first time.
                    if (!isFragmentReady() || isFirst()) {
                        return;
                    }
                    if (!isStyleChangeAllowed()) {
                        return;
                    }
                    setCurrentStyle(style);
                    //刷新时间线当前时间
                    scrollWeekViewToNow();
                    scrollToFirstValidItem();
                }
            });
            // Seeds the drawer with the current target, trustees, filter and style. Trustees and
            // filter may still be null here; they are pushed again when they load.
            settingPopup.setData(orgId, targetUserId, targetUserDetailId, targetUserName);
            settingPopup.setTrusteesList(trusteesList);
            settingPopup.setRemindFilterSettingBean(filterSetting);
            settingPopup.setCurStyle(currentStyle);
        }
    }

    /**
     * 展开收起动画
     */
    private void beginAnimation() {
        // On KITKAT and later, a 200 ms ChangeBounds animates the bounds changes made inside
        // layoutContainer after this call. Callers must therefore invoke it before changing the
        // views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Transition transition = new ChangeBounds();
            transition.setDuration(200);
            TransitionManager.beginDelayedTransition(layoutContainer, transition);
        }
    }

    /**
     * 打开或关闭侧滑设置弹窗
     */
    public void actionSettingView() {
        // Opens or closes the drawer, and does nothing while the fragment is not attached.
        if (!isFragmentReady()) {
            return;
        }
        settingPopup.toggle();
    }

    /**
     * 获取选中的日期
     * @return
     */
    public Long getCurrentSelectedDate() {
        // Returns selectedDate in epoch milliseconds, or null before it is set. The value is
        // passed to the invite panel.
        return selectedDate == null ? null : selectedDate.getTime();
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public Long getTargetUserDetailId() {
        return targetUserDetailId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * 设置切换样式
     * 支持两样样式:列表样式和时间线样式
     * @param style 样式 {@link BaseRemindListFragment#LIST_STYLE}
     *               {@link BaseRemindListFragment#TIME_LINE_STYLE}
     */
    public void setCurrentStyle(int style) {
        // currentStyle starts at -1, so the first call always applies. Time-line style inflates
        // the week view on demand and swaps the views only if inflation succeeded; otherwise the
        // list stays visible. Any other value only updates the field and the drawer.
        if (currentStyle == style) {
            return;
        }
        currentStyle = style;
        //侧滑弹窗更新当前WeekView显示状态
        if (null != settingPopup) {
            settingPopup.setCurStyle(currentStyle);
        }
        switch (currentStyle) {
            case LIST_STYLE:
                listLayout.setVisibility(View.VISIBLE);
                if (null != weekView) {
                    weekView.setVisibility(View.GONE);
                }
                break;
            case TIME_LINE_STYLE:
                //懒加载WeekView布局
                inflateWeekView();
                if (null != weekView) {
                    listLayout.setVisibility(View.GONE);
                    weekView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 切换样式的时候是否允许
     * @return 允许 true;不允许 false
     */
    protected boolean isStyleChangeAllowed() {
        return  true;
    }

    /**
     * 是否允许过滤功能
     * @return 允许 true; 不允许 false
     */
    protected  boolean isFilterEnabled() {
        return true;
    }

    /**
     * 异常状态下页面按钮是否允许隐藏
     */
    protected boolean isErrorWithoutBtnEnabled() {
        return false;
    }

    /**
     * Switches the shown user to a trustee. Old dots are cleared and the decorators refreshed
     * right away, so the previous user's dots disappear; then dots are requested for the current
     * range. With filtering on, the new user's cached filter is applied and the server filter
     * fetched, and that answer requests the list. Without filtering, the list is requested
     * directly with the spinner.
     */
    public void changeTargetUser(RemindTrusteesDTO remindTrusteesDTO) {
        if (remindTrusteesDTO == null) {
            return;
        }
        targetUserName = remindTrusteesDTO.getTargetContactName();
        targetUserId = remindTrusteesDTO.getTargetUid();
        targetUserDetailId = remindTrusteesDTO.getTargetDetailId();

        if (redBadges != null) {
            redBadges.clear();
        }

        if (redBadgeDays != null) {
            redBadgeDays.clear();
        }

        refreshDateRange();

        scheduleDecoratorRefresh(false);

        requestRedBadges(DateUtils.changeDate2String1(rangeStart.getTime()),
                DateUtils.changeDate2String1(rangeEnd.getTime()));
        if (isFilterEnabled()) {
            filterSetting = RemindFilterCache.getByApiKey(getContext(), buildFilterSettingRequest().getApiKey());
            //变更侧滑选项为空,需要重置为加载状态
            if (null != settingPopup) {
                settingPopup.setData(orgId, targetUserId, targetUserDetailId, targetUserName);
                settingPopup.setRemindFilterSettingBean(filterSetting);
            }
            //更新列表
            requestFilterSetting();
        } else {
            //获取数据
            getSelfRemindsByDateRequest(true);
        }
    }

    /**
     * 懒加载WeekView,只有选择到TIME_LINE样式后才加载
     */
    public void inflateWeekView() {
        // Returns at once once the week view has been inflated.
        if (null != weekView) {
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_week_view);
        View view = null;
        // ViewStub.inflate throws once the stub has been replaced or when the stub is missing. The
        // exception is printed and weekView stays null.
        try {
            view = viewStub.inflate();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (null == view) {
            return;
        }
        weekView = view.findViewById(R.id.week_view);
        weekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {

            }

            @Override
            public void onStartVerticalScroll() {
                if (null != activityCallback){
                    activityCallback.onStartVerticalScroll();
                }
            }

            @Override
            public void onEndVerticalScroll() {
                if (null != activityCallback){
                    activityCallback.onEndVerticalScroll();
                }
            }
        });
        // Column headers are the upper-cased short weekday name followed by " M/d" in the default
        // locale. Hour labels are zero-padded, so hour 9 becomes "09:00".
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
               return new DecimalFormat("00").format(hour) + ":00";
            }
        });
        // DayLoader asks for one day's events, passing that day's time in milliseconds as newYear.
        // Only the selected day gets events; any other day, or an empty list, returns an empty
        // list.
        weekView.setWeekViewLoader(new DayLoader(new DayLoader.DayChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onDayChange(long newYear) {
                List<WeekViewEvent> events = new ArrayList<>();
                final boolean sameDay = DateUtils.isSameDay(selectedDate, new Date(newYear));
                if (!sameDay || CollectionUtils.isEmpty(remindList)) {
                    //不是同一天或者无数据,不显示
                    return events;
                }
                for (RemindDTO remindDTO : remindList) {
                    WeekViewEvent event = new WeekViewEvent();
                    // A null id becomes 0. A colour string that parseColor rejects, including
                    // null, falls back to RemindUtils.getDefaultEventColor. The body colour is the
                    // header colour at 20% alpha.
                    event.setId(remindDTO.getId() == null ? 0 : remindDTO.getId());
                    try {
                        event.setHeaderColor(Color.parseColor(remindDTO.getDisplayColour()));
                    }catch (Exception e) {
                        //解析失败,使用默认
                        event.setHeaderColor(RemindUtils.getDefaultEventColor());
                    }
                    //Body 背景色为20%的透明度
                    event.setFooterColor(RemindUtils.calculateAlphaColor(event.getHeaderColor(), 0.2F));
                    //提醒开始时间
                    long planDate = remindDTO.getPlanDate() == null ? 0 : remindDTO.getPlanDate();
                    long planTime = remindDTO.getPlanTime() == null ? 0 : remindDTO.getPlanTime();
                    // Start is planDate plus planTime, each taken as 0 when null. End is
                    // planEndDate, or 0 when that is null.
                    long start = planDate + planTime;
                    //提醒结束时间
                    long end = remindDTO.getPlanEndDate() == null ? 0 : remindDTO.getPlanEndDate();
                    event.setRouter(remindDTO.getRemindRouter()); //设置跳转内容
                    StringBuilder timeStr = new StringBuilder();
                    //是否在同一个时间点开始与结束的
                    boolean isSameDayStart = DateUtils.isSameDay(start, newYear);
                    boolean isSameDayEnd = DateUtils.isSameDay(end, newYear);
                    // Time text: when both ends fall on this day it reads "start~end"; when only
                    // the start does, the start plus the range-start hint; when only the end does,
                    // the end plus the range-end hint; otherwise the all-day string, as for a
                    // reminder spanning the whole day.
                    if (isSameDayStart && isSameDayEnd) {
                        //同一天的时间
                        timeStr.append(DateUtils.getHourAndMinTime(start));
                        timeStr.append("~");
                        timeStr.append(DateUtils.getHourAndMinTime(end));
                    } else if (isSameDayStart) {
                        //从同一天开始
                        timeStr.append(DateUtils.getHourAndMinTime(start));
                        timeStr.append(" ");
                        timeStr.append(getString(R.string.form_datetime_range_hint_start));
                    } else if (isSameDayEnd) {
                        //同一天结束
                        timeStr.append(DateUtils.getHourAndMinTime(end));
                        timeStr.append(" ");
                        timeStr.append(getString(R.string.form_datetime_range_hint_end));
                    } else {
                        //全天
                        timeStr.append(getString(R.string.remind_all_day));
                    }
                    //事件的来源名称,本人创建显示分类名称
                    StringBuilder sourceName = new StringBuilder();
                    // The user's own and trustee reminds are clickable. They are prefixed with
                    // [source name] when a source type exists, else with [category name]; a blank
                    // name gives no prefix. The description and a full-width comma follow.
                    if(RemindUtils.isOwnSelfRemind(remindDTO) || RemindUtils.isTrusteeRemind(remindDTO)) {
                        event.setEnabled(true);
                        //事件的来源名称,本人创建显示分类名称或者来源名称
                        if (TextUtils.isEmpty(remindDTO.getSourceType())) {
                            //回退到分类名称
                            if (remindDTO.getDisplayCategoryName() != null && !TextUtils.isEmpty(remindDTO.getDisplayCategoryName().trim())) {
                                sourceName.append("[");
                                sourceName.append(remindDTO.getDisplayCategoryName());
                                sourceName.append("]");
                            }
                        } else {
                            //有创建来源,使用来源渠道名称(例如:渠道,政务)
                            if (remindDTO.getSourceName() != null && !TextUtils.isEmpty(remindDTO.getSourceName().trim())) {
                                sourceName.append("[");
                                sourceName.append(remindDTO.getSourceName());
                                sourceName.append("]");
                            }
                        }
                        sourceName.append(remindDTO.getPlanDescription());//描述文本
                        sourceName.append("，");
                    } else if (RemindUtils.isRelationWorkmateRemind(remindDTO)) {
                        // Workmate reminds stay clickable. Without a source type they get the
                        // disabled colours and no prefix; with one they get a [source name]
                        // prefix.
                        event.setEnabled(true);
                        if (TextUtils.isEmpty(remindDTO.getSourceType())) {
                            //设置不可点击效果
                            event.setFooterColor(RemindUtils.getDisEnabledEventFooterColor());
                            event.setHeaderColor(RemindUtils.getDisEnabledEventHeaderColor());
                        } else {
                            //其他人创建,显示来源名称
                            if (remindDTO.getSourceName() != null && !TextUtils.isEmpty(remindDTO.getSourceName().trim())) {
                                sourceName.append("[");
                                sourceName.append(remindDTO.getSourceName());
                                sourceName.append("]");
                            }
                        }
                        sourceName.append(remindDTO.getPlanDescription());//描述文本
                        sourceName.append("，");
                    } else {
                        // Any other remind is not clickable and is greyed out. It shows only the
                        // busy text, or the remind_busy string when that text is null or blank,
                        // and never its description.
                        event.setEnabled(false);
                        //设置不可点击效果
                        event.setFooterColor(RemindUtils.getDisEnabledEventFooterColor());
                        event.setHeaderColor(RemindUtils.getDisEnabledEventHeaderColor());
                        //与自己没有关联,显示为忙
                        if (remindDTO.getBusyStatusInfo() != null
                                && remindDTO.getBusyStatusInfo().getText() != null
                                && !TextUtils.isEmpty(remindDTO.getBusyStatusInfo().getText().trim())) {
                            sourceName.append(remindDTO.getBusyStatusInfo().getText());
                        } else {
                            sourceName.append(getString(R.string.remind_busy));
                        }
                        sourceName.append("，");
                    }
                    StringBuilder eventName = new StringBuilder();
                    // The final name is the prefix and description (or the busy text), the comma,
                    // then the time text.
                    eventName.append(sourceName);
                    eventName.append(timeStr);
                    event.setName(eventName.toString());

                    //刷新时间的偏差如果少于半小时的,显示成半小时
                    if (sameDay && DateUtils.isSameDay(newYear, start)) {
                        //开始日期如果少于半小时,需要加上半小时空白区域
                        long next = DateUtils.getDayStartTime(DateUtils.getNextDay(newYear, 1)) - start;
                        // An event starting in the last half hour of the day is pulled back to 30
                        // minutes before the next day starts, since start + next − 30 min equals
                        // that point. Example: a start at 23:50 gives next = 10 min, and start
                        // becomes 23:30.
                        if (next < 30 * 60 * 1000) {
                            //需要扩大半小时
                            start = start + next - 30 * 60 * 1000;
                        }
                    }
                    if (sameDay && DateUtils.isSameDay(newYear, end)) {
                        //结束日期如果离结束时间少于半小时就按照半小时处理
                        long next = end - DateUtils.getDayStartTime(newYear);
                        // An event ending in the first half hour of the day is pushed to 30
                        // minutes after the day starts. Example: an end at 00:10 gives next = 10
                        // min, and end becomes 00:30.
                        if (next < 30 * 60 * 1000) {
                            //需要扩大半小时
                            end = end - next + 30 * 60 * 1000;
                        }
                    }
                    //开始到结束时间不足半小时,按照半小时处理
                    if (end - start < 30 * 60 * 1000) {
                        // Every block is at least 30 minutes long. A 09:00 start with a 09:10 end,
                        // or with a missing end of 0, becomes 09:00 to 09:30.
                        end = start + 30 * 60 * 1000;
                    }
                    //提醒开始时间
                    Calendar startTime = Calendar.getInstance();
                    startTime.setTimeInMillis(start);
                    //提醒结束时间
                    Calendar endTime = Calendar.getInstance();
                    endTime.setTimeInMillis(end);
                    event.setStartTime(startTime);
                    event.setEndTime(endTime);
                    events.add(event);
                }
                return events;
            }
        }));
        //设置视图点击
        weekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                // Null or disabled events (reminds shown as busy) do nothing. Other events forward
                // to their router like list items do.
                if (event == null || !event.isEnabled()) {
                    return;
                }
                ModuleDispatchingController.forward(getContext(), AccessControlType.LOGON.getCode(), event.getRouter());
            }
        });
        //滚动到当前小时
        scrollWeekViewToNow();
    }

    /**
     * Inflates the invite button stub once. The button shares clickListener, whose invite branch
     * opens the panel. A failed inflation leaves inviteButton null, so a later call tries again.
     */
    public void inflateButtonInvite() {
        if (null != inviteButton){
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_button_container);
        View view = null;
        try {
            view = viewStub.inflate();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (null == view) {
            return;
        }
        inviteButton = view.findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(clickListener);
    }

    /**
     * 构造过滤器API请求
     */
    private GetRemindFilterSettingRequest buildFilterSettingRequest() {
        // Built anew on each use, so the command carries the current orgId and targetUserId. Its
        // api key also serves as the cache key for filter settings and trustees.
        GetRemindFilterSettingCommand cmd = new GetRemindFilterSettingCommand();
        cmd.setOwnerId(orgId);
        cmd.setTargetId(targetUserId);
        return new GetRemindFilterSettingRequest(getContext(), cmd);
    }

    /**
     * 请求过滤器api获取过滤数据
     */
    private void requestFilterSetting() {
        // The answer arrives in onRestComplete under REST_GET_FILTER. That case updates trustees
        // and the filter cache and then requests the list.
        GetRemindFilterSettingRequest request = buildFilterSettingRequest();
        request.setId(REST_GET_FILTER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 加载列表
     */
    private void loadRemindListFromCache() {
        // Reads the cached list under the latest list request's key. The key is captured, so a
        // newer request issued meanwhile does not change this job's read.
        if (remindRequest == null) {
            return;
        }
        final String apiKey = remindRequest.getApiKey();
        ThreadPool.Job<List<RemindDTO>> remindDTOCacheJob = new ThreadPool.Job<List<RemindDTO>>() {
            @Override
            public List<RemindDTO> run(ThreadPool.JobContext jc) {
                return RemindCache.getRemindList(ModuleApplication.getContext(), apiKey);
            }
        };

        FutureListener<List<RemindDTO>> remindDTOListener = new FutureListener<List<RemindDTO>>() {
            @Override
            public void onFutureDone(Future<List<RemindDTO>> future) {
                // The result is dropped once the fragment is no longer attached.
                // refreshRemindList(true) shows cached rows but neither shows the empty page nor
                // scrolls; both are left to the network answer.
                if (!isFragmentReady()) {
                    return;
                }
                remindList = future.get();
                refreshRemindList(true);
            }
        };
        TaltevoApp.getThreadPool().submit(remindDTOCacheJob, remindDTOListener, true);
    }

    public void getSelfRemindsByDateRequest(boolean showProgress) {
        // The spinner shows when asked for, when nothing is on screen, or when the drawer flags a
        // filter change. The flag is then reset so the next call starts clean.
        if (showProgress || CollectionUtils.isEmpty(remindList)) {
            uiProgress.loading();
        } else {
            if (null != settingPopup && settingPopup.isChangeFilter()) {
                //切换过滤条件的时候显示加载状态
                uiProgress.loading();
            }
        }

        if (null != settingPopup) {
            settingPopup.setChangeFilter(false);
        }

        //更新选中日期，用来显示
        selectedDate = calendarView.getSelectedDate().getDate();
        // selectedDate is read back from the calendar here, so the request always uses the day
        // currently selected.
        GetSelfRemindsByDateCommand cmd = new GetSelfRemindsByDateCommand();
        //组织id
        cmd.setOwnerId(orgId);
        //提醒目标查询的id
        cmd.setTargetId(targetUserId);
        // Tags are sent as RemindTagsDTO objects that carry only the id. Source and creator types
        // are copied straight from the filter.
        if (isFilterEnabled() && null != filterSetting) {
            //标签id
            if (filterSetting.getSelectedTagsList() != null) {
                List<RemindTagsDTO> selectedRemindTagsDTOList = new ArrayList<>();
                for (Long id : filterSetting.getSelectedTagsList()) {
                    RemindTagsDTO remindTagsDTO = new RemindTagsDTO();
                    remindTagsDTO.setId(id);
                    selectedRemindTagsDTOList.add(remindTagsDTO);
                }
                cmd.setIncludedRemindTagsList(selectedRemindTagsDTOList);
            }
            //创建来源
            cmd.setIncludedSourceTypesList(filterSetting.getSelectedSourceTypeList());
            //创建人类型
            cmd.setIncludedCreatorTypesList(filterSetting.getSelectedCreatorTypeList());

            // When the filter leaves no tag, source or creator type selected, no request is made:
            // the list is cleared and the empty page shown. remindRequest becomes null, so any
            // list answer still in flight fails the identity check and is ignored.
            if (CollectionUtils.isEmpty(cmd.getIncludedRemindTagsList())
                    && CollectionUtils.isEmpty(cmd.getIncludedSourceTypesList())
                    && CollectionUtils.isEmpty(cmd.getIncludedCreatorTypesList())) {
                remindList = null;
                remindRequest = null;
                refreshRemindList(false);
                return;
            }

        }
        // The network call is issued before the cache read, and the cache read then uses this new
        // request's key.
        cmd.setDateTime(dayFormat.format(selectedDate));
        remindRequest = new GetSelfRemindsByDateRequest(getContext(), cmd);
        remindRequest.setId(REST_LIST);
        remindRequest.setRestCallback(this);
        this.executeRequest(remindRequest.call());
        //加载缓存请求
        loadRemindListFromCache();
    }

    /**
     * 构造日历红点Api请求
     * @param start 开始时间
     * @param end 结束时间
     */
    private void requestRedBadges(String start, String end) {
        // Requests dots from start to end for orgId and targetUserId. Storing the request makes
        // earlier red-dot answers stale, and loadRedBadges then reads cached dots under the same
        // key.
        ListRemindRedBadgesCommand cmd = new ListRemindRedBadgesCommand();
        cmd.setOwnerId(orgId);
        cmd.setTargetId(targetUserId);
        cmd.setDateStartTime(start);
        cmd.setDateEndTime(end);
        redBadgesRequest = new ListRemindRedBadgesRequest(getContext(), cmd);
        redBadgesRequest.setId(REST_GET_BADGES);
        redBadgesRequest.setRestCallback(this);
        executeRequest(redBadgesRequest.call());
        //加加载缓存请求
        loadRedBadges();
    }

    /**
     * 刷新列表
     */
    private void refreshRemindList(boolean isCache) {
        // The adapter receives selectedDate together with the list. A null list is passed as a new
        // empty list.
        remindAdapter.setCurrentDate(selectedDate);
        remindAdapter.refresh(remindList == null ? new ArrayList<>() : remindList);
        // A non-empty list reports its count and ends the loading state. For an empty list, only a
        // network result shows the empty page, while a cache miss keeps the current state;
        // onListCountChanged receives 0.
        if (CollectionUtils.isNotEmpty(remindList)) {
            //列表数量
            onListCountChanged(remindList == null ? 0 : remindList.size());
            //列表显示
            uiProgress.loadingSuccess();
        }else {
            //无数据
            if (!isCache) {
                uiProgress.loadingSuccessButEmpty(getString(R.string.workbench_remind_empty));
            }
            //空数据
            onListCountChanged(0);
        }
        //更新日历的时间
        if (weekView != null) {
            // Once inflated, the week view jumps to the selected day, so DayLoader is asked for
            // that day's events.
            Calendar now = Calendar.getInstance();
            now.setTime(selectedDate);
            weekView.goToDate(now);
        }
        if (!isCache) {
            //列表滚动到第一个有效数据
            scrollToFirstValidItem();
        }
    }

    /**
     * 列表数量有变化
     */
    protected void onListCountChanged(int count) {

    }

    /**
     * 创建日历红点列表
     */
    private void buildRedBadgeDays() {
        // The list object is reused and cleared each time, so a null or empty redBadges leaves no
        // dots.
        if (redBadgeDays == null) {
            redBadgeDays = new ArrayList<>();
        }
        //刷新标记需要清空
        redBadgeDays.clear();
        if (CollectionUtils.isEmpty(redBadges)) {
            return;
        }
        for (RemindRedBadgeDTO badgeDTO : redBadges) {
            if (badgeDTO == null) {
                continue;
            }

            //只添加显示标记的
            if (TrueOrFalseFlag.TRUE != TrueOrFalseFlag.fromCode(badgeDTO.getBadgeFlag())) {
                continue;
            }
            //转换
            CalendarDay calendarDay = CalendarDay.from(DateUtils.changeStringToDate(badgeDTO.getRemindDate()));
            // remindDate is parsed by DateUtils.changeStringToDate and wrapped in a CalendarDay,
            // which the decorators' contains check compares against.
            redBadgeDays.add(calendarDay);
        }
    }

    /**
     * 日历点装饰更新
     */
    private void scheduleDecoratorRefresh(boolean delay) {
        // Cancelling first merges bursts, so several calls within the delay lead to one
        // invalidateDecorators. A delay of true waits 500 ms; false posts with no delay.
        handler.removeCallbacks(invalidateDecoratorsRunnable);
        handler.postDelayed(invalidateDecoratorsRunnable, (delay ? 500 : 0));
    }

    protected void onLazyLoad() {

    }

    @Override
    public void onVisible() {
        // Skips work while the fragment is not attached. It also skips while a dialog fragment is
        // on top; the invite panel's dismiss listener calls onVisible again afterwards.
        if (!isFragmentReady()) {
            return;
        }
        //不可见的Dialog显示,需要等待Dialog结束后更新
        if (isDialogShowing()) {
            return;
        }

        //实时更新日历范围
        refreshDateRange();
        //加载完解析界面,更新日历数据
        requestRedBadges(DateUtils.changeDate2String1(rangeStart.getTime()),
                DateUtils.changeDate2String1(rangeEnd.getTime()));

        // With filtering on, the cached filter is applied at once and the server filter fetched,
        // and the REST_GET_FILTER answer requests the list. Without filtering, the list is
        // requested directly, with the spinner only when nothing is shown.
        if (isFilterEnabled()) {
            //更新过滤器数据
            filterSetting = RemindFilterCache.getByApiKey(getContext(), buildFilterSettingRequest().getApiKey());
            if (null != settingPopup) {
                settingPopup.setRemindFilterSettingBean(filterSetting);
            }
            //重新拉取系统提醒设置
            requestFilterSetting();
        } else {
            //获取数据
            getSelfRemindsByDateRequest(false);
        }
    }

    protected void onLazyRelease() {

    }

    private boolean isFragmentReady() {
        // Combines the attached-activity, context, isAdded and base-class isDestroyed checks.
        // Callbacks that arrive after detach use it to stop early.
        return getActivity() != null && getContext() != null && isAdded() && !isDestroyed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when the drawer asks for them through
        // isListenerOnActivityResult.
        if (null != settingPopup && settingPopup.isListenerOnActivityResult()) {
            settingPopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops cache notifications, drops the list, recycles the drawer and cancels the three
        // pending runnables, so none of them touches released views.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        if (null != remindList) {
            remindList.clear();
            remindList =null;
        }
        if (null != settingPopup) {
            settingPopup.recycler();
        }
        //及时取消该组织监听
        handler.removeCallbacks(organizationChangeRunnable);
        //取消后台日历数据
        handler.removeCallbacks(loadRangeRunnable);
        //取消日历装饰器刷新
        handler.removeCallbacks(invalidateDecoratorsRunnable);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String restMessage) {

        // Only list errors change the UI, and only for the current request. Rows already shown
        // stay; otherwise the error page appears, with or without a retry button according to
        // isErrorWithoutBtnEnabled.
        switch (request.getId()) {
            case REST_LIST:
                if (remindRequest != request) {
                    //不是当前请求,视为历史请求不响应
                    return false;
                }
                if (CollectionUtils.isNotEmpty(remindList)){
                    uiProgress.loadingSuccess();
                }else if (isErrorWithoutBtnEnabled()) {
                    uiProgress.apiErrorWithoutBtn();
                }else {
                    uiProgress.apiError();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Answers that arrive while the fragment is detached, or while isFirst() is true, are
        // ignored and reported as handled.
        if (!isFragmentReady() || isFirst()) {
            //界面不存在 或者未展示，不响应。
            return true;
        }
        switch (request.getId()) {
            case REST_LIST:{
                //非当前请求,不响应
                if (remindRequest != request) {
                    return true;
                }
                final GetSelfRemindsByDateRestResponse mRestResponse = (GetSelfRemindsByDateRestResponse) response;
                GetSelfRemindsByDateResponse mResponse = mRestResponse.getResponse();
                // A null response keeps the current list. Otherwise, target info, when present,
                // overwrites the target fields and the drawer, and the dtos replace the list even
                // when null; refreshRemindList shows a null list as empty.
                if (null != mResponse) {
                    //更新目标用户信息
                    if (null != mResponse.getTargetUserInfo()) {
                        this.targetUserId = mResponse.getTargetUserInfo().getUserId();
                        this.targetUserDetailId = mResponse.getTargetUserInfo().getUserDetailId();
                        this.targetUserName = mResponse.getTargetUserInfo().getContactName();
                        if (settingPopup != null) {
                            settingPopup.setData(orgId, targetUserId, targetUserDetailId, targetUserName);
                        }
                    }
                    remindList = mResponse.getDtos();
                }
                refreshRemindList(false);
                break;
            }
            case REST_GET_FILTER:{

                // Trustees and the filter cache are updated only when the response is non-null,
                // but the list is requested either way. RemindUtils.handleFilter receives the
                // cache key, the current filterSetting and the response.
                final GetRemindFilterSettingRestResponse respons = (GetRemindFilterSettingRestResponse) response;
                final RemindFilterSettingResponse mResponse = respons.getResponse();

                if (null != mResponse) {
                    //更新关注人列表
                    trusteesList = mResponse.getTrusteesList();

                    //更新侧滑数据
                    if (null != settingPopup) {
                        settingPopup.setTrusteesList(trusteesList);
                    }
                    //更新缓存
                    RemindUtils.handleFilter(getContext(), buildFilterSettingRequest().getApiKey(), filterSetting, mResponse);
                }
                //更新列表
                getSelfRemindsByDateRequest(false);
                break;
            }
            case REST_GET_BADGES:{
                //非当前请求,不响应
                if (redBadgesRequest != request) {
                    return true;
                }
                ListRemindRedBadgesRestResponse remindBadgeRestResponse = (ListRemindRedBadgesRestResponse) response;
                redBadges = remindBadgeRestResponse.getResponse();
                //构造需要显示的日期
                buildRedBadgeDays();
                //更新日期
                refreshDateRange();
                //装饰
                scheduleDecoratorRefresh(true);
                break;
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REST_LIST:
                if (remindRequest != request) {
                    //不是当前请求,视为历史请求不响应
                    return;
                }
                // On QUIT with no rows shown, the page depends on connectivity: networkNo when
                // offline, networkblocked otherwise, each with a button-less variant when
                // isErrorWithoutBtnEnabled returns true. With rows shown, the loading state simply
                // ends.
                if (state == RestRequestBase.RestState.QUIT) {
                    if (CollectionUtils.isNotEmpty(remindList)) {
                        uiProgress.loadingSuccess();
                    } else if (!TaltevoApp.getNetHelper().isConnected()){
                        // 无网络
                        if (isErrorWithoutBtnEnabled()) {
                            uiProgress.networkNoWithoutBtn();
                        } else {
                            uiProgress.networkNo();
                        }
                    } else {
                        if (isErrorWithoutBtnEnabled()) {
                            uiProgress.networkblockedWithoutBtn();
                        } else {
                            uiProgress.networkblocked();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 组织变更监听
     */
    @Override
    public void onOrganizationChanged() {
        // Change events are ignored while the fragment is not ready, then debounced by 20 ms, so a
        // burst runs organizationChangeRunnable once.
        if (!isFragmentReady() || isFirst()) {
            return;
        }
        handler.removeCallbacks(organizationChangeRunnable);
        handler.postDelayed(organizationChangeRunnable, 20);
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (!isFragmentReady() || isFirst()) {
            return;
        }
        // The URIs are compared by reference with the CacheProvider constants used at
        // registration. Each dirty cache reloads only its own data: list, dots, trustees or
        // filter.
        if (uri == CacheProvider.CacheUri.REMIND_CACHE) {
            //提醒列表更新
            loadRemindListFromCache();
        }

        if (uri == CacheProvider.CacheUri.REMIND_RED_BADGES) {
            //红点更新
            loadRedBadges();
        }

        if (uri == CacheProvider.CacheUri.REMIND_TRUSTEES_ME) {
            //关注的人
            loadTrustees();
        }
        // A filter cache change only updates filterSetting and the drawer; no list request is made
        // from here.
        if (uri == CacheProvider.CacheUri.REMIND_FILTER_SETTINGS) {
            //侧滑过滤条件
            filterSetting = RemindFilterCache.getByApiKey(getContext(), buildFilterSettingRequest().getApiKey());
            if (null != settingPopup) {
                settingPopup.setRemindFilterSettingBean(filterSetting);
            }
        }
    }

    private Runnable organizationChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the new organisation and clears the detail id and name while keeping
            // targetUserId. It then reloads dots, filter and list as onVisible does, and the
            // drawer receives the reset target data.
            orgId = WorkbenchHelper.getOrgId();
            //变更当前查询的组织，如果处于子账号需要清空数据。
            targetUserDetailId = null;
            targetUserName =null;
            refreshDateRange();
            //更新红点
            requestRedBadges(DateUtils.changeDate2String1(rangeStart.getTime()),
                    DateUtils.changeDate2String1(rangeEnd.getTime()));

            if (isFilterEnabled()) {
                //更新过滤器的缓存
                filterSetting = RemindFilterCache.getByApiKey(getContext(), buildFilterSettingRequest().getApiKey());
                //更新侧滑的选项
                if (null != settingPopup) {
                    settingPopup.setData(orgId, targetUserId, targetUserDetailId, targetUserName);
                    settingPopup.setRemindFilterSettingBean(filterSetting);
                }
                requestFilterSetting();
            } else {
                //重新获取数据
                getSelfRemindsByDateRequest(false);
            }
        }
    };


    /**
     * 选中的日历背景
     */
    private class SelectedDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches the single selected day, which gets bold white text over a filled theme
            // circle.
            return day.equals(calendarView.getSelectedDate());
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) {
                return;
            }
            //字体颜色白体显示
            view.addSpan(new StyleSpan(Typeface.BOLD));
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bg_white)));
            // Tile size can still be 0 before layout. In that case only the text spans apply and
            // no circle is drawn.
            int width = calendarView.getTileWidth();
            int height = calendarView.getTileHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.theme));
            paint.setStyle(Paint.Style.FILL);

            float xCircleCenter = width / 2F;
            float yCircleCenter = height / 2F;

            int circle = DensityUtils.dp2px(getContext(), 37);
            // The radius is the smallest of half the tile width, half the tile height and half of
            // 37dp. Example: a 40×50 px tile at density 2 gives min(20, 25, 37) = 20 px.
            canvas.drawCircle(xCircleCenter, yCircleCenter, Math.min(Math.min(xCircleCenter, yCircleCenter), circle / 2F), paint);
            view.setSelectionDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * 今日蓝色圆圈
     */
    private class TodayDayViewDecorator implements DayViewDecorator {

        /**
         * Today gets bold theme-coloured text and a 1dp theme ring, sized by the same radius rule
         * as the selection circle.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            //过滤今天
            return day.equals(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) {
                return;
            }
            //字体颜色蓝体显示
            view.addSpan(new StyleSpan(Typeface.BOLD));
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.theme)));
            int width = calendarView.getTileWidth();
            int height = calendarView.getTileHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.theme));
            paint.setStyle(Paint.Style.STROKE);
            //画笔宽度
            int stroke = DensityUtils.dp2px(getContext(), 1);
            paint.setStrokeWidth(stroke);
            //圆心
            float xCircleCenter = width / 2F;
            float yCircleCenter = height / 2F;

            //圆圈的直径
            int circle = DensityUtils.dp2px(getContext(), 37);
            canvas.drawCircle(xCircleCenter, yCircleCenter, Math.min(Math.min(xCircleCenter, yCircleCenter), circle / 2F), paint);
            view.setSelectionDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * RedBadgesViewDecorator already matches every dot day, selected or not. This decorator adds a
     * white 2dp dot on the selected dot day, over its filled theme circle.
     */
    private class RedBadgesSelectedViewDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (redBadgeDays == null) {
                return false;
            }
            return redBadgeDays.contains(day) && day.equals(calendarView.getSelectedDate());
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) {
                return;
            }
            //需要显示日历数据的地方就添加红点
            view.addSpan(new DotSpan(DensityUtils.dp2px(getContext(), 2), ContextCompat.getColor(getContext(), R.color.bg_white)));
        }
    }

    /**
     * Adds a 2dp theme-coloured dot to each day in redBadgeDays. Nothing matches until
     * redBadgeDays is first built.
     */
    private class RedBadgesViewDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (redBadgeDays == null) {
                return false;
            }
            return redBadgeDays.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) {
                return;
            }
            //需要显示日历数据的地方就添加红点
            view.addSpan(new DotSpan(DensityUtils.dp2px(getContext(), 2), ContextCompat.getColor(getContext(), R.color.theme)));
        }
    }
}
