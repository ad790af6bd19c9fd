/*
 * Shows a file catalog index under a toolbar that can switch into a search field. Two list
 * fragments share one frame: the index fragment is shown by default, and the search fragment is
 * swapped in when the search hint is tapped. onCreate reads arguments first, then builds the
 * views, then the listeners, then the fragments, because each later step uses fields set by the
 * earlier ones. Both fragments report results as numeric flags, and these drive a single
 * UiProgress over contentFrame and refreshLayout. Back first leaves search mode and restores the
 * saved progress page; only after that does it close the screen.
 */
package com.taltevo.android.oa.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.filemanager.fragment.FileManagerIndexFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerIndexSearchFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.filemanager.fragment.IFileManagerListFragment;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.sdk.widget.SearchView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class FileManagerMainActivity extends BaseFragmentActivity implements UiProgress.Callback,
        View.OnFocusChangeListener, OnRefreshListener {

    private BaseToolbar toolbar;
    private LinearLayout container;
    private FrameLayout contentFrame;
    private LinearLayout searchHintContainer;
    private FileManagerIndexFragment indexFragment;
    private FileManagerIndexSearchFragment indexSearchFragment;
    private UiProgress uiProgress;

    private SmartRefreshLayout refreshLayout;
    private NavigatorSearchView navigatorSearchView;
    private SearchView searchView;

    /**
     * Read from the "displayName" extra in parseArgument, which must run before
     * clearFixedOrientation sets it as the toolbar title.
     */
    private String displayName7;

    /**
     * Holds the UiProgress state saved when search mode opens. redirectToMainIfNeeded maps it
     * back: 2 shows content, 4 shows the error page, 5 shows the network-blocked page, and any
     * other value, including the initial 1, shows the empty page.
     */
    private int progressState = 1;

    /**
     * Copies the given bundle into the intent extras, so callers pass "displayName" through it.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FileManagerMainActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Creates both fragments, wires their click and result listeners, adds them to the shared
     * frame, and starts the first index load.
     */
    private void initData() {
        indexSearchFragment = new FileManagerIndexSearchFragment();
        indexSearchFragment.addOnItemClickListener(new IFileManagerListFragment.OnItemClickListener() {

            @Override
            public void onItemClick(Object obj) {
                Bundle bundle = new Bundle();
                // A catalog hit opens the list screen at the catalog root, with only its id and
                // name.
                if (obj instanceof FileCatalogDTO) {
                    FileCatalogDTO catalogDTO = (FileCatalogDTO) obj;
                    bundle.putLong("catalog_id", catalogDTO.getId());
                    bundle.putString("file_name", catalogDTO.getName());
                    FileManagerListActivity.actionActivity(FileManagerMainActivity.this, bundle);
                } else if (obj instanceof FileContentDTO) {
                    FileContentDTO contentDTO = (FileContentDTO) obj;
                    // Only FOLDER and FILE are handled; any other content type matches no case, so
                    // the tap does nothing.
                    FileContentType contentType = FileContentType.fromCode(contentDTO.getContentType());
                    switch (contentType) {
                        case FOLDER:
                            // A folder needs both its catalog id and its own id so the list screen
                            // can open inside the catalog.
                            bundle.putLong("catalog_id", contentDTO.getCatalogId());
                            bundle.putLong("folder_id", contentDTO.getId());
                            bundle.putString("file_name", contentDTO.getName());
                            FileManagerListActivity.actionActivity(FileManagerMainActivity.this, bundle);
                            break;
                        case FILE:
                            // The bundle built above is replaced by the one from FileManagerUtil.
                            // The download flag is then added from a permission check on the
                            // file's catalog.
                            bundle = FileManagerUtil.getFileBundle(contentDTO);
                            bundle.putBoolean("download_permision", FileManagerUtil.havePermission(FileManagerMainActivity.this, contentDTO.getCatalogId()));
                            FragmentLaunch.launch(FileManagerMainActivity.this, FileManagerViewerFragment.class.getName(), bundle);
                            break;
                    }
                }
            }
        });

        indexSearchFragment.addOnRequestCompeleteListener(new IFileManagerListFragment.OnRequestCompeleteListener() {

            @Override
            public void onRequestCompelete(int flag) {
                // Every result disables pull-to-refresh and ends any refresh in progress; for
                // search results it stays disabled.
                setupActionBar();
                // Flag mapping: -1 gives the network-blocked page, 0 the error page, and 1 the
                // content. Any other value, for example 2, gives the "no relevant results" empty
                // page.
                switch (flag) {
                    case -1:
                        uiProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    case 0:
                        uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    case 1:
                        uiProgress.loadingSuccess();
                        break;
                    default:
                        uiProgress.loadingSuccessButEmpty(R.drawable.filemanagement_blankpage_no_result_icon,
                                getString(R.string.oa_file_no_relevant_results), null);
                        break;
                }
            }
        });

        indexFragment = new FileManagerIndexFragment();

        // Both fragments go into the same container, with search hidden and the index shown.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_filemanager_list_container, indexSearchFragment)
                .hide(indexSearchFragment)
                .add(R.id.frame_filemanager_list_container, indexFragment)
                .show(indexFragment)
                .commitAllowingStateLoss();

        indexFragment.addOnItemClickListener(new IFileManagerListFragment.OnItemClickListener<FileCatalogDTO>() {

            @Override
            public void onItemClick(final FileCatalogDTO catalog) {
                // The list screen is started from inside the async task's doInBackground rather
                // than directly in the click handler.
                ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(toString()) {
                    @Override
                    protected Object doInBackground(Object obj, Object... params) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("catalog_id", catalog.getId());
                        bundle.putString("file_name", catalog.getName());
                        FileManagerListActivity.actionActivity(FileManagerMainActivity.this, bundle);

                        return null;
                    }
                });
            }
        });


        indexFragment.addOnRequestCompeleteListener(new IFileManagerListFragment.OnRequestCompeleteListener() {

            @Override
            public void onRequestCompelete(int flag) {
                setupActionBar();
                switch (flag) {
                    case -1:
                        uiProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    case 0:
                        uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    // Only a successful index load turns pull-to-refresh back on. Error and empty
                    // results leave it off after setupActionBar, so retry then goes through the
                    // UiProgress callbacks.
                    case 1:
                        uiProgress.loadingSuccess();
                        refreshLayout.setEnabled(true);
                        break;
                    default:
                        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,
                                getString(R.string.oa_file_without_adding), null);
                        break;
                }
            }
        });
        // The loading page is already showing from initViews, so this first load ends in one of
        // the result flags above.
        indexFragment.load();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);

        //设置搜索栏监听事件
        navigatorSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword is trimmed; empty or all-space input starts no search and leaves the
                // current page as it is.
                String keyWords = navigatorSearchView.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(keyWords)) {
                    hideSoftInputFromWindow();
                    uiProgress.loading();//显示加载框

                    //将关键词和目录集合 传给子Fragment
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", keyWords);
                    // The catalog list cached in preferences under this key is passed along; an
                    // empty string is sent when nothing is cached.
                    bundle.putString("list_file_catalog_response", BasePreferences.getString(FileManagerMainActivity.this, "list_file_catalog_response", ""));

                    indexSearchFragment.setParameters(bundle);
                    indexSearchFragment.load();
                }

                // Returning false leaves the editor action unconsumed, so default handling still
                // runs after the search starts.
                return false;
            }
        });
    }

    /**
     * container and searchHintContainer must be found before clearFixedOrientation, which inserts
     * the toolbar into the first and sets a click listener on the second.
     */
    private void initViews() {
        container = (LinearLayout) findViewById(R.id.linear_filemanager_container);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_filemanager_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(true);
        searchHintContainer = (LinearLayout) findViewById(R.id.linear_filemanager_search_hint_container);
        contentFrame = (FrameLayout) findViewById(R.id.frame_filemanager_content);
        // Builds the toolbar and the search view, sets the title, and wires the hint and back
        // clicks.
        clearFixedOrientation();
        uiProgress = new UiProgress(this, this);  //初始化UiProgress的Activity, 及其回调事件
        // UiProgress is attached only after refreshLayout and contentFrame are looked up, because
        // it takes both views.
        uiProgress.attach(contentFrame, refreshLayout);   //设置 事件View
        uiProgress.loading();  //显示加载中 的页面
    }

    //获取参数
    private void parseArgument() {
        // With no extras, displayName7 stays null and the toolbar keeps its default title.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            displayName7 = bundle.getString("displayName");
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode the first back press only returns to the index; the activity closes only
        // when the index is already showing.
        if (!this.redirectToMainIfNeeded()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager_main);
        parseArgument(); //获取参数
        initViews();
        initListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_filemanager_main, menu);
        // The placeholder menu item is shown but cannot be tapped.
        menu.findItem(R.id.menu_action_none).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus reloads the search fragment, not the index.
        if (!hasFocus) {
            indexSearchFragment.reload();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // The null check covers a refresh that fires before initData has created the index
        // fragment. The load result later ends the refresh through setupActionBar.
        if (null != indexFragment) {
            indexFragment.load();
        }
    }


    @Override
    public void todoAfterEmpty() {
        uiProgress.loading();
        indexFragment.load();
    }

    @Override
    public void todoAfterError() {
        uiProgress.loading();
        // A visible hint means index mode, so the index is retried. Otherwise the search fragment
        // is retried with the parameters it was last given.
        if (searchHintContainer.getVisibility() == View.VISIBLE) {
            indexFragment.load();
        } else {
            indexSearchFragment.load();
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // A network-blocked retry follows the same path as an error retry.
        todoAfterError();
    }


    /**
     * Returns true when it consumed the back press by leaving search mode, and false when the
     * index is already showing.
     */
    private boolean redirectToMainIfNeeded() {
        boolean visibility = searchHintContainer.getVisibility() == View.VISIBLE;
        if (!visibility) {
            setSearchMode(true);
            searchHintContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .hide(indexSearchFragment)
                    .show(indexFragment)
                    .commitAllowingStateLoss();

            // Clears the old search results so they do not show on the next search.
            indexSearchFragment.clear();
            // restore the progress state saved when the search view was opened
            switch (progressState) {
                case 2:
                    uiProgress.loadingSuccess();
                    break;
                case 4:
                    uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                    break;
                case 5:
                    uiProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                    break;
                default:
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_file_without_adding), null);
                    break;
            }
            // The index is reloaded after the saved page is restored, so its result flag replaces
            // that page once it arrives.
            indexFragment.reload();
            return true;
        }
        return false;
    }

    private void clearFixedOrientation() {
        toolbar = new BaseToolbar(this);
        // The toolbar view is built against container and inserted at position 0, so it sits above
        // the other children.
        View toolbarView = toolbar.initToolbar(this.container);
        container.addView(toolbarView, 0);

        navigatorSearchView = new NavigatorSearchView(this);
        toolbar.setCustomView(navigatorSearchView);

        //hint
        EditText editText = navigatorSearchView.getEditText();
        editText.setTextSize(16);
        editText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        editText.setEnabled(true);
        editText.setHint(R.string.search);

        navigatorSearchView.showButton(false);

        //分割线
        toolbar.setShowDivide(true);
        searchView = navigatorSearchView.getSearchView();
        // The screen starts with the search field collapsed and hidden and the title showing.
        setSearchMode(true);
        searchHintContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Tapping the hint enters search mode: it hides the hint, expands the search field
                // and swaps the search fragment in.
                searchHintContainer.setVisibility(View.GONE);
                setSearchMode(false);
                getSupportFragmentManager().beginTransaction()
                        .hide(indexFragment)
                        .show(indexSearchFragment)
                        .commitAllowingStateLoss();

                // The index's current page is saved before being cleared, so an error or empty
                // page from the index does not cover the search fragment. redirectToMainIfNeeded
                // restores it on the way back.
                progressState = uiProgress.getProgress();
                uiProgress.loadingSuccess();
            }
        });

        toolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onTitleClick(String title) {
            }
        });

        // The title is set only when Utils.isNullString rejects the value, otherwise the toolbar
        // default stays.
        if (!Utils.isNullString(displayName7)) {
            toolbar.setTitle(displayName7);
        }
    }

    /**
     * Despite its name, this only stops pull-to-refresh: it disables it and finishes any refresh
     * in progress. The index success case turns it back on.
     */
    private void setupActionBar() {
        refreshLayout.setEnabled(false);
        refreshLayout.finishRefresh();
    }

    /**
     * true collapses and hides the search field and shows the title, which is the index-mode look.
     * false shows and expands the field and hides the title, which is search mode.
     */
    private void setSearchMode(boolean flag) {

        if (flag) {
            // Focus is cleared before collapsing so the field no longer holds focus once it is
            // hidden.
            navigatorSearchView.clearFocus();
            searchView.onActionViewCollapsed();
            navigatorSearchView.setVisibility(View.GONE);
            toolbar.setContainerTitleVisiable(true);
        } else {
            navigatorSearchView.setVisibility(View.VISIBLE);
            toolbar.setContainerTitleVisiable(false);
            searchView.onActionViewExpanded();
        }
    }
}
