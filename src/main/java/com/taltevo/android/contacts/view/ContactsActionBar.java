/*
 * Installs a custom action bar layout that holds a title row and a collapsed SearchView, and
 * switches between the two. The constructor first sets up the support ActionBar and looks up the
 * child views, then attaches the title click and text watchers. That order matters because the
 * listeners are attached to views found in the first step. openSearch and closeSearch swap which
 * container is visible and enable or disable the search field. The searchable flag controls both
 * opening search and passing keyword changes to the registered listener. The arrow methods only
 * change the drawable on the right of the title text.
 */
package com.taltevo.android.contacts.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;

public class ContactsActionBar {

    /**
     * Root of R.layout.view_contacts_actionbar as returned by the ActionBar; every child view
     * below is looked up inside it.
     */
    private View customView;

    private Activity activity;

    private ActionBar supportActionBar;

    private RelativeLayout searchContainer;

    private SearchView searchView;

    private EditText searchEditText;

    private RelativeLayout titleContainer;

    private TextView titleView;

    /**
     * When false, openSearch does nothing and typed text is not passed to keywordChangeListener;
     * setSearchable can change it at any time.
     */
    private boolean searchable;

    private OnTitleClickListener titleClickListener;

    private OnKeywordChangeListener keywordChangeListener;

    public interface OnTitleClickListener {
        /**
         * The return value decides the arrow: false removes the title's right-hand drawable after
         * the click, and true leaves it as it is.
         */
        public boolean onTitleClick();
    }

    public interface OnKeywordChangeListener {
        public void beforeKeywordChanged(CharSequence s, int start, int count, int after);
        public void onKeywordChanged(CharSequence s, int start, int before, int count);
        public void afterKeywordChanged(Editable s);
    }

    public ContactsActionBar(Activity activity, ActionBar supportActionBar) {
        this(activity, supportActionBar, false);
    }

    public ContactsActionBar(Activity activity, ActionBar supportActionBar, boolean searchable) {
        this.activity = activity;
        this.supportActionBar = supportActionBar;
        this.searchable = searchable;
        initViews();
        bindListeners();
        afterInit();
    }

    /**
     * Returns null when the ActionBar has no custom view, so every lookup in initViews depends on
     * the layout having been set first.
     */
    private View findCustomView(int id) {
        if (customView == null) {
            return null;
        }
        return customView.findViewById(id);
    }

    private void bindListeners() {
        // Click on the title row; with no listener set, the click has no effect at all.
        titleContainer.setOnClickListener(new MildClickListener(){
            @Override
            public void onMildClick(View view) {
                if (titleClickListener != null) {
                    boolean ret = titleClickListener.onTitleClick();
                    if (!ret) {
                        nonewardArrow();
                    }
                }
            }
        });

        // Each callback checks both the listener and searchable on every change, so text set
        // through setKeyword is passed on too whenever search is enabled.
        searchEditText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (keywordChangeListener != null && searchable) {
                    keywordChangeListener.beforeKeywordChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (keywordChangeListener != null && searchable) {
                    keywordChangeListener.onKeywordChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (keywordChangeListener != null && searchable) {
                    keywordChangeListener.afterKeywordChanged(editable);
                }
            }
        });

    }

    private void initViews() {
        supportActionBar.setDisplayHomeAsUpEnabled(true);//返回箭头
        supportActionBar.setDisplayShowTitleEnabled(false);//显示标题
        supportActionBar.setDisplayShowHomeEnabled(true);//true显示左侧logo
        supportActionBar.setDisplayShowCustomEnabled(true);//自定义视图
        // Must come before getCustomView is read, because every view lookup below goes through
        // that custom view.
        supportActionBar.setCustomView(R.layout.view_contacts_actionbar);

        customView = supportActionBar.getCustomView();

        searchView = (SearchView) findCustomView(R.id.sv_searchview);
        // Expanded and given its hint, then unfocused and collapsed, so the bar starts on the
        // title while the SearchView is already set up; the text field stays disabled until
        // openSearch.
        searchView.setIconified(false);
        searchView.setQueryHint(activity.getString(R.string.search));
        searchView.clearFocus();
        searchView.onActionViewCollapsed();

        // The SearchView's inner text field; keyword watching and setKeyword both work through it,
        // not through a query listener on the SearchView.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(16);
        searchEditText.setTextColor(activity.getResources().getColor(R.color.sdk_color_008));
        searchEditText.setEnabled(false);

        searchContainer = (RelativeLayout) findCustomView(R.id.relative_search_container);

        titleContainer = (RelativeLayout) findCustomView(R.id.relative_title_container);
        titleView = (TextView) findCustomView(R.id.tv_title);
    }

    /**
     * Empty hook that the constructor runs last, after the views and listeners exist.
     */
    private void afterInit() {

    }

    //显示标题
    public void setTitle(@NonNull String title) {
        titleView.setText(title);
    }

    //向上箭头
    public void upwardArrow() {
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // minimum size first; downwardArrow does the same with the other icon.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_unfold_grey);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));
    }

    //向下箭头
    public void downwardArrow() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_fold_grey);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));
    }

    //去除右边箭头
    public void nonewardArrow() {
        // Clears the right drawable and its padding; it also runs after a title click whose
        // listener returns false.
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setCompoundDrawablePadding(0);
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }

    /**
     * Hides the title row, shows the search row, and enables and expands the search field; it is
     * ignored when searchable is false.
     */
    public void openSearch() {
        if (!searchable) {
            return;
        }

        titleContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        searchEditText.setEnabled(true);
        searchView.onActionViewExpanded();

    }

    /**
     * Reverses openSearch and runs whatever searchable is; focus is cleared before the view
     * collapses.
     */
    public void closeSearch() {
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        searchEditText.setEnabled(false);
        searchContainer.setVisibility(View.GONE);
        titleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Works through the search field, so the text watcher fires and passes the change on when
     * searchable is true and a listener is set.
     */
    public void setKeyword(String keyword) {
        searchEditText.setText(keyword);
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setQueryHint(String text){
        searchView.setQueryHint(text);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setOnKeywordChangeLisetener(OnKeywordChangeListener listener) {
        this.keywordChangeListener = listener;
    }
}
