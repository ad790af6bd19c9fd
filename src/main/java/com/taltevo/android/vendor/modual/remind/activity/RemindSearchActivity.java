/*
 * Provides a search screen over reminders, with one tab per trustee entry from a cache plus a
 * leading tab for the current user. onCreate first reads the intent and loads the trustee list,
 * then builds a ViewPager of RemindSearchFragment pages tied to a tab strip, then wires up the
 * search box. The typed keyword and the selected page index are fields shared by the tab, page and
 * editor listeners. Submitting a search runs it in the selected page and gives the keyword to
 * every page, and a page receives it again when it is selected.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.RemindTrusteesCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSearchFragmentAdapter;
import com.taltevo.android.vendor.modual.remind.fragment.RemindSearchFragment;
import com.taltevo.android.vendor.modual.remind.request.ListRemindTrusteesListRequest;
import com.taltevo.rest.remind.command.ListRemindTrusteesListCommand;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class RemindSearchActivity extends BaseFragmentActivity {

    private ZLTabLayout tabLayout;
    private ViewPager viewPager;
    private RemindSearchFragmentAdapter pagerAdapter;
    /**
     * Index of the selected page. setupActionBar sets it from targetUserId, the tab and page
     * listeners keep it in step, and it is read when a search is submitted.
     */
    private int currentTabPosition;
    /**
     * Raw text of the search box, updated on every edit and null until the first one. Listeners
     * trim it only to test for blank input and pass it on untrimmed.
     */
    private String keyword;

    private View clearButton;
    private EditText searchInput;
    private List<RemindSearchFragment> searchFragments;
    private List<RemindTrusteesDTO> trustees;
    private Long targetUserId;
    /**
     * Defaults to the workbench organization. An organizationId extra replaces it in
     * setupActionBar, and it then goes into the cache key and into every search page.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();

    /**
     * Starts the search screen with the user whose tab should open first and the organization to
     * search in. The bottom-in animation is paired with the bottom-out one in finish().
     */
    public static void actionActivity(Activity activity, Long targetUserId, Long organizationId) {
        Intent intent = new Intent(activity, RemindSearchActivity.class);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("organizationId", organizationId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any drag, such as a swipe between pages, hides the keyboard and takes focus off the
        // search box. The event is still passed on so scrolling works. searchInput is set in
        // initViews, so this needs onCreate to have run.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            hideSoftInputFromWindow();
            searchInput.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish() so it replaces the default transition,
        // mirroring the one in actionActivity.
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remind_layout);
        // Order matters: setupActionBar fills trustees and currentTabPosition, which initViews
        // needs to build the pages, and isWindowTranslucent attaches listeners to views that
        // initViews looks up.
        setupActionBar();
        initViews();
        isWindowTranslucent();
    }

    private String redirectToMainIfNeeded() {
        // Builds the command the trustee list request uses and returns that request's API key,
        // which setupActionBar uses as the key for the cached trustee list.
        ListRemindTrusteesListCommand command = new ListRemindTrusteesListCommand();
        command.setOwnerId(organizationId);
        return new ListRemindTrusteesListRequest(this, command).getApiKey();
    }

    private void clearFixedOrientation() {
        // Creates one page and one tab per non-null trustee, numbered by a counter that skips
        // nulls, so tab ids, tab positions and fragment indexes agree. For trustees [self, null,
        // A], tabs 0 and 1 are self and A.
        searchFragments = new ArrayList<>();
        List<TabItem> tabItems = new ArrayList<>();
        int position = 0;
        for (RemindTrusteesDTO trustee: trustees) {
            if (trustee == null) continue;
            RemindSearchFragment fragment = new RemindSearchFragment();
            fragment.setArguments(RemindSearchFragment.newInstance(organizationId, trustee.getTargetUid()));
            searchFragments.add(fragment);
            TabItem tabItem = new TabItem();
            tabItem.setId(position);
            tabItem.setPosition(position);
            tabItem.setName(getString(R.string.remind_who, trustee.getTargetContactName()));
            tabItems.add(tabItem);
            position++;
        }
        tabLayout = (ZLTabLayout) findViewById(R.id.search_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RemindSearchFragmentAdapter(getSupportFragmentManager(), searchFragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching among a few
        // trustees does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabItems(tabItems);
        tabLayout.setOnTabListener(new ZLTabLayout.OnTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks move the pager, and the page listener below then updates
                // currentTabPosition and hands over the keyword.
                currentTabPosition = tab.getPosition();
                viewPager.setCurrentItem(currentTabPosition);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                currentTabPosition = i;
                // Only a non-blank keyword is handed over. needSearch is set true only when the
                // page's stored keyword differs, so returning to a page that already holds this
                // keyword does not flag it again. The catch covers an index outside
                // searchFragments.
                if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
                    try {
                        RemindSearchFragment fragment = searchFragments.get(currentTabPosition);
                        fragment.setNeedSearch(!keyword.equals(fragment.getKeyword()));
                        fragment.setKeyword(keyword);
                        fragment.onVisible();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens the tab found in setupActionBar. When that index is 0 the pager is already there
        // and onPageSelected may not fire, which changes nothing here because keyword is still
        // null.
        viewPager.setCurrentItem(currentTabPosition);
    }

    private void setupActionBar() {
        final Intent intent = getIntent();
        // Defaults to the current user, so without a targetUserId extra the leading own tab is
        // selected.
        targetUserId = UserInfoCache.getUid();
        if (null != intent) {
            organizationId = intent.getLongExtra("organizationId", organizationId);
            targetUserId = intent.getLongExtra("targetUserId", targetUserId);
        }
        // A null result from the cache becomes an empty list, which leaves only the own tab.
        trustees = RemindTrusteesCache.getRemindTrusteesDTOS(this, redirectToMainIfNeeded());
        if (trustees == null) {
            trustees = new ArrayList<>();
        }
        // Prepends an entry for the current user labelled with the remind_mine string, so the own
        // tab is at index 0.
        RemindTrusteesDTO self = new RemindTrusteesDTO();
        self.setTargetContactName(getString(R.string.remind_mine));
        self.setTargetUid(UserInfoCache.getUid());
        trustees.add(0, self);
        currentTabPosition = 0;
        // Finds the tab index of targetUserId. Null entries are skipped without advancing the
        // counter, matching the tab positions. If nothing matches, the first tab is used.
        int index = 0;
        for (RemindTrusteesDTO trustee: trustees) {
            if (trustee == null) continue;
            if (targetUserId.equals(trustee.getTargetUid())) {
                currentTabPosition = index;
                break;
            }
            index++;
        }
    }

    private void initViews() {
        // White status bar with dark icons so the icons stay visible against it.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        searchInput = (EditText) findViewById(R.id.edit_search);
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                SmileyUtils.showKeyBoard(RemindSearchActivity.this, searchInput);
            }
        }, 200);
        clearButton = findViewById(R.id.iv_clear);
        // Needs the trustees loaded in setupActionBar. It builds the pages, the tabs and their
        // listeners.
        clearFixedOrientation();
    }

    private void isWindowTranslucent()
    {
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. keyword follows every change,
                // including clearing to an empty string.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                keyword = s.toString();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search key. A blank keyword is ignored, but the
                // action is still consumed by returning true. Other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {  // search keyword
                        RemindSearchFragment task = null;
                        try {
                            // Every page gets the keyword with needSearch set, but only the
                            // selected page runs the request now. If the index is outside the
                            // list, the catch leaves task null and no request is sent.
                            task = searchFragments.get(currentTabPosition);
                            for (RemindSearchFragment fragment: searchFragments) {
                                fragment.setNeedSearch(true);
                                fragment.setKeyword(keyword);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (task != null) {
                            task.restSearchRequest(keyword);
                        }
                        SmileyUtils.hideSoftInput(RemindSearchActivity.this, searchInput);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Cancel closes the screen with the slide-down exit. Clear empties the box, which
            // through the text watcher hides the clear button and sets keyword to an empty string,
            // and then reopens the keyboard.
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                finish();
            } else if (id == R.id.iv_clear) {
                searchInput.setText(null);
                SmileyUtils.showKeyBoard(RemindSearchActivity.this, searchInput);
            }
        }
    };

}
