package com.taltevo.android.vendor.modual.communityenterprise.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;

/**
 * Wraps a support ActionBar with a custom layout holding a title row and a search row, and
 * switches between the two. The constructor inflates and looks up the views, then binds listeners,
 * and this order is required because binding uses those views. Search starts collapsed, without
 * focus and with its text field disabled. openSearch shows it only when searchable, and
 * closeSearch returns to the title. Text edits go to the keyword listener only while searchable,
 * the back icon finishes the activity, and the search close button calls the close listener.
 */
public class BuildingActionBar {  
    private Activity activity;  
    private ActionBar actionBar;  
    private ImageView backButton;
      
    private SearchView searchView;  
    private TextView titleView;  
    private EditText searchEdit;  
  
    private View customView;
    private RelativeLayout searchContainer;  
    private RelativeLayout titleContainer;  
  
    private OnCloseListener closeListener;  
    private OnKeywordChangeListener keywordListener;  
  
    /**
     * Gates both openSearch and the forwarding of text changes, and defaults to false through the
     * two-argument constructor.
     */
    private boolean searchable;  
  
    public BuildingActionBar(Activity activity, ActionBar actionBar) {  
        this(activity, actionBar, false);  
    }  
  
    public BuildingActionBar(Activity activity, ActionBar actionBar, boolean searchable) {  
        this.activity = activity;  
        this.actionBar = actionBar;  
        this.searchable = searchable;  
  
        // initViews must run first, since bindListeners dereferences backButton, searchEdit and
        // searchView.
        this.initViews();  
        this.bindListeners();  
        this.initExtras();  
    }  
  
    /** 
     * 初始化actionbar的视图 
     */  
    private void initViews() {
    	actionBar.setCustomView(R.layout.view_building_actionbar);
        customView = actionBar.getCustomView();
  
        searchView = (SearchView) findCustomViewById(R.id.sv_searchview);  
        // Un-iconifying and then collapsing without focus leaves the search view in a known closed
        // state before any openSearch call.
        searchView.setIconified(false);
        searchView.setQueryHint(activity.getString(R.string.search));
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
  
        // search_src_text is the appcompat SearchView's inner text field, so it is looked up
        // inside searchView rather than the custom view.
        searchEdit = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setTextSize(16);
        searchEdit.setTextColor(activity.getResources().getColor(R.color.sdk_color_008));
        // Disabled so the hidden field cannot take input while the title row is showing;
        // openSearch enables it again.
        searchEdit.setEnabled(false);
        titleContainer = (RelativeLayout) findCustomViewById(R.id.relative_title_container);  
        searchContainer = (RelativeLayout) findCustomViewById(R.id.relative_search_container);
  
        titleView = (TextView) findCustomViewById(R.id.tv_title);
        backButton = (ImageView) findCustomViewById(R.id.iv_back);
    }  
  
    /** 
     * 取得视图控件 
     */  
    private View findCustomViewById(int viewId) {  
        return (customView == null) ? null : customView.findViewById(viewId);  
    }  
  
    /** 
     * 绑定监听事件 
     */  
    private void bindListeners() {
        // 返回键事件
        backButton.setOnClickListener(new View.OnClickListener() {
 
            @Override  
            public void onClick(View v) {
            	activity.finish();
            }  
        });

        searchEdit.addTextChangedListener(new TextWatcher() {  
  
            // Each callback checks searchable when it fires, so setSearchable(false) mutes
            // forwarding without removing the watcher.
            @Override  
            public void afterTextChanged(Editable editable) {
                if (keywordListener != null && searchable) {
                    keywordListener.afterKeywordChanged(editable);  
                }  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (keywordListener != null && searchable) {
                    keywordListener.beforeKeywordChanged(s, start, count, after);  
                }  
            }  
  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (keywordListener != null && searchable) {
                    keywordListener.onKeywordChanged(s, start, before, count);  
                }  
            }  
        });
        
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new MildClickListener() {

			@Override
			public void onMildClick(View v) {
				// Called without a null check, so setOnCloseListener has to be called before the
				// close button can be tapped.
				closeListener.onClose();
			}
			
		});
    }  
  
    /** 
     * 初始化扩展内容 
     */  
    private void initExtras() {  
        
    }  
  
    /** 
     * 设置搜索框的提示文本 
     */  
    public void setQueryHint(String hint) {  
        this.searchView.setQueryHint(hint); 
    }  
      
    /** 
     * 设置搜索框的关键字 
     */  
    public void setKeyword(String key) {  
        // Setting text goes through the text watcher, so a keyword listener is notified when the
        // bar is searchable.
        this.searchEdit.setText(key);  
    }  
  
    /** 
     * 设置关闭事件监听 
     */  
    public void setOnCloseListener(OnCloseListener listener) {  
        this.closeListener = listener;  
    }  
  
    /** 
     * 设置关键字修改监听事件 
     */  
    public void setOnKeywordChangeLisetener(OnKeywordChangeListener listener) {  
        this.keywordListener = listener;  
    }  
  
    /** 
     * 标题点击事件监听，当前不做处理 
     */  
    public void setOnTitleClickListener(OnTitleClickListener listener) {  
     
    }  
  
    /** 
     * 设置标题 
     */  
    public void setTitle(@NonNull String title) {  
        this.titleView.setText(title);  
    }  
      
    /** 
     * 设置标题可搜索 
     */  
    public void setSearchable(boolean enabled) {  
        // Only changes the flag; a search row that is already open stays open.
        this.searchable = enabled;  
    }  
  
    /** 
     * 判断标题是否可搜索 
     */  
    public boolean isSearchable() {  
        return this.searchable;  
    }  
      
    /** 
     * 关闭搜索状态 
     */  
    public void closeSearch() {
    	// Reverses openSearch, but the typed text is left in the field.
    	searchView.clearFocus();
    	searchView.onActionViewCollapsed();
    	searchEdit.setEnabled(false);
    	searchContainer.setVisibility(View.GONE);
    	titleContainer.setVisibility(View.VISIBLE);
    }  
      
    /** 
     * 打开搜索状态 
     */  
    public void openSearch() {  
        // A bar that is not searchable ignores the request and keeps the title row.
        if (!this.searchable) return;  
        
        titleContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        searchEdit.setEnabled(true);
        searchView.onActionViewExpanded();
    }  
  
    public ActionBar getSupportActionBar() {  
        return this.actionBar;  
    }  
  
    /** 
     * 向上箭头 
     */  
    public void upwardArrow() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_unfold_grey);  
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // minimum size first; the gap of 5 dp is converted to pixels.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));
    }  
  
    /** 
     * 向下箭头 
     */  
    public void downwardArrow() {  
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_fold_grey);  
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));
    }  
  
    /** 
     * 无箭头 
     */  
    public void nonewardArrow() {  
        // Removes the arrow and resets the gap left by upwardArrow or downwardArrow.
        titleView.setCompoundDrawables(null, null, null, null);  
        titleView.setCompoundDrawablePadding(0);  
    }  
  
      
    /** 
     * 关闭监听 
     */  
    public interface OnCloseListener {  
        public void onClose();  
    }  
  
    /** 
     * 关键字改变监听 
     */  
    public interface OnKeywordChangeListener {  
        public void afterKeywordChanged(Editable editable);  
        public void beforeKeywordChanged(CharSequence s, int start, int count, int after);  
        public void onKeywordChanged(CharSequence s, int start, int before, int count);  
    }  
  
    /** 
     * 标题点击事件 
     */  
    public interface OnTitleClickListener {  
        public boolean onTitleClick();  
    }  
  
}
