/*
 * Hosts a search screen: a top search bar over a fragment container where search pages stack up.
 * Launch helpers check access, then pack the options into Intent extras. onCreate reads those
 * extras into fields and opens the first page with them. Each page reports through the shared
 * callback when it shows; the activity then makes it the target for text edits and the keyboard
 * search action, and syncs the bar text to that page's keyword. Back steps through the page stack
 * and closes the screen at the first page.
 */
package com.taltevo.android.vendor.modual.search;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.gyf.immersionbar.ImmersionBar;

public class SearchV2Activity extends BaseFragmentActivity implements SearchConstant {

    private LinearLayout searchLayout;
    private EditText searchEdit;
    private View clearView, backView;

    /**
     * communityId starts from CommunityHelper and is used as the fallback when the Intent has no
     * communityId extra.
     */
    private Long layoutId, communityId = CommunityHelper.getCommunityId();
    private String keyword, typeName, contentType;

    private Byte pageType;

    /**
     * Set only by onCurrentFragmentShow; until the first page reports, text changes and search
     * actions go nowhere.
     */
    private BaseSearchV2Fragment currentFragment;

    /**
     * Router entry point: the Bundle keys match the ones clearFixedOrientation reads back. If the
     * access check fails, nothing is started.
     */
    @Router(value = {"search/main", "search/index"},
            stringParams = {"contentType", "typeName"}, longParams = "layoutId", byteParams = "pageType")
    public static void actionActivity(Context context, Bundle bundle) {
        if (!AccessController.verify(context, Access.AUTH)) {
            //鉴权失败
            return;
        }

        Intent intent = new Intent(context, SearchV2Activity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        // The custom slide-up animation is applied only when the caller is an Activity; other
        // contexts use the default transition.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
        }
    }

    private void initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.bg_white).statusBarDarkFont(true).init();

        searchLayout = findViewById(R.id.layout_search);
        searchEdit = findViewById(R.id.edit_search);
        // The 200 ms delay gives the new window time to attach before the keyboard is requested
        // for the field.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                SmileyUtils.showKeyBoard(SearchV2Activity.this, searchEdit);
            }
        }, 200);
        clearView = findViewById(R.id.iv_clear);
        backView = findViewById(R.id.iv_back);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any drag, such as scrolling the results, closes the keyboard and drops focus. The event
        // is still passed on, so scrolling works as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                hideSoftInputFromWindow();
                searchEdit.clearFocus();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Makes repeat calls harmless, e.g. a cancel tap followed by back. Without it, the
        // keyboard hiding and exit animation would run a second time.
        if (isFinishing())
            return;

        super.finish();

        hideSoftInputFromWindow();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    @Override
    public void onBackPressed() {
        hideSoftInputFromWindow();
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // The first page is itself on the back stack, so popping it would leave an empty
        // container. At exactly one entry the screen closes instead.
        if (backStackCount == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        // Must run before redirectToMainIfNeeded, because the first page is built from the fields
        // it fills.
        clearFixedOrientation();
        initViews();
        setupActionBar();
        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {
        BaseSearchV2Fragment searchFragment = SearchV2FirstFragment.newInstance(typeName, contentType, layoutId, pageType, communityId);
        searchFragment.setCallback(fragmentCallback);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment_content, searchFragment);
        // Adding to the back stack makes the count 1 after this commit. onBackPressed and the
        // back-arrow visibility both rely on that count.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void clearFixedOrientation() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        typeName = intent.getStringExtra("typeName");
        contentType = intent.getStringExtra("contentType");
        // Absent extras give layoutId 0 and pageType 1. communityId keeps its CommunityHelper
        // value, or 0 if that is null.
        layoutId = intent.getLongExtra("layoutId", 0);
        pageType = intent.getByteExtra("pageType", (byte) 1);
        communityId = intent.getLongExtra("communityId", communityId != null ? communityId : 0);
    }

    private void setupActionBar() {
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        clearView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search key with an empty or blank keyword is consumed without searching;
                // returning true stops the keyboard's default handling. Other actions return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
                        return true;
                    }
                    hideSoftInputFromWindow();
                    if (currentFragment != null) {
                        currentFragment.onSearchRequest();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the back arrow and animates the bar's bounds change over 200 ms, so the field slides
     * instead of jumping.
     */
    private void setBackButtonVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        Transition transition = new ChangeBounds();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(searchLayout, transition);
    }

    private BaseSearchV2Fragment.Callback fragmentCallback = new BaseSearchV2Fragment.Callback() {
        @Override
        public void hideKeyboard() {
            hideSoftInputFromWindow();
        }

        @Override
        public void onCurrentFragmentShow(BaseSearchV2Fragment fragment) {
            // The arrow appears only when a page sits above the first one; e.g. a count of 2 shows
            // it and a count of 1 hides it.
            setBackButtonVisible(getSupportFragmentManager().getBackStackEntryCount() > 1);

            currentFragment = fragment;

            // 对齐EditText的文本
            keyword = fragment.getKeyword();
            // The watcher is detached while the text is set. Otherwise the page's own keyword
            // would be echoed back to it through onEditTextChange. The cursor goes to the end, or
            // to 0 when the keyword is null.
            searchEdit.removeTextChangedListener(textWatcher);
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword != null ? keyword.length() : 0);
            searchEdit.addTextChangedListener(textWatcher);
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible only while there is text. The keyword field and the
            // current page are updated on every edit.
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            keyword = s.toString();

            if (currentFragment != null) {
                currentFragment.onEditTextChange(keyword);
            }
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                finish();
            } else if (id == R.id.iv_clear) {
                // Setting null text goes through the watcher, so keyword becomes an empty string,
                // the clear icon hides and the page is told.
                searchEdit.setText(null);
                SmileyUtils.showKeyBoard(SearchV2Activity.this, searchEdit);
            } else if (id == R.id.iv_back) {
                // The arrow shares the back key's path, including closing the screen when only the
                // first page remains.
                onBackPressed();
            }
        }
    };

    public static void actionActivity(Context context) {
        actionActivity(context, null);
    }


    public static void actionActivity(Context context, Long layoutId, Byte pageType, Long communityId) {
        actionActivity(context, null, null, layoutId, pageType, communityId);
    }

    public static void actionActivity(Context context, String typeName, String contentType) {
        actionActivity(context, typeName, contentType, null, null, null);
    }

    /**
     * typeName and contentType are always put, even when null. The boxed numbers are put only when
     * non-null, so the defaults in clearFixedOrientation apply to the others.
     */
    public static void actionActivity(Context context, String typeName, String contentType, Long layoutId, Byte pageType, Long communityId) {
        if (!AccessController.verify(context, Access.AUTH)) {
            //鉴权失败
            return;
        }

        Intent intent = new Intent(context, SearchV2Activity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("contentType", contentType);
        if (layoutId != null) {
            intent.putExtra("layoutId", layoutId);
        }
        if (pageType != null) {
            intent.putExtra("pageType", pageType);
        }
        if (communityId != null) {
            intent.putExtra("communityId", communityId);
        }
        context.startActivity(intent);
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
        }
    }

}
