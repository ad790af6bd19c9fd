/*
 * Shows the contents of one file catalog or folder, given by the extras catalog_id and folder_id,
 * in a list fragment and lets the user search it from the toolbar. The first directory fragment
 * reports its result to directoryRequestListener, which drives UiProgress, the search hint and
 * pull-to-refresh. Tapping the hint pushes the visible fragment onto fragmentStack, hides it and
 * adds a new fragment wired to searchRequestListener; submitting a keyword loads it. Back pops the
 * stack, restores the saved progress state and reloads. Catalogs and folders open new instances of
 * this activity, and files open the viewer fragment.
 */
package com.taltevo.android.oa.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.filemanager.fragment.FileManagerDirectoryFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.filemanager.fragment.IFileManagerListFragment;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.sdk.widget.SearchView;
import com.taltevo.android.utils.Utils;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FileManagerListActivity extends BaseFragmentActivity implements UiProgress.Callback, IFileManagerListFragment.OnItemClickListener, View.OnFocusChangeListener, OnRefreshListener {
    private IFileManagerListFragment currentFragment;
    /**
     * Fragments hidden beneath the search fragment; the one on screen is held in currentFragment
     * and is popped back from here on back.
     */
    private List<IFileManagerListFragment> fragmentStack = new ArrayList<>();
    private UiProgress uiProgress;

    private Long catalogId;
    private Long folderId;
    private String fileName;

    private BaseToolbar toolbar;
    private NavigatorSearchView navigatorSearchView;
    private SearchView searchView;

    private LinearLayout toolbarContainer;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout searchHintContainer;
    private FrameLayout listContainer;
    private FrameLayout contentContainer;

    /**
     * UiProgress state captured when search opens; redirectToMainIfNeeded replays it on leaving
     * search.
     */
    private int savedProgress;

    /**
     * Each tapped catalog or folder starts a new instance, so deeper navigation stacks activities
     * and system back returns level by level.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FileManagerListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseArgument must run before initViews because clearFixedOrientation reads folderId and
        // fileName, and initListener needs the views initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager_list);
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        // A blank keyword is ignored; otherwise the keyword and current ids go to currentFragment,
        // which is the search fragment while search is open. Returning false leaves the editor
        // action to default handling.
        navigatorSearchView.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = navigatorSearchView.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                hideSoftInputFromWindow();
                uiProgress.loading();
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                bundle.putLong("catalog_id", catalogId);
                bundle.putLong("folder_id", folderId);
                currentFragment.setParameters(bundle);
                currentFragment.load();
            }
            return false;
        });
    }

    /**
     * Listeners are attached after the fragment is added and before load, so the first result
     * reaches directoryRequestListener.
     */
    private void initData() {
        currentFragment = new FileManagerDirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("catalog_id", catalogId);
        bundle.putLong("folder_id", folderId);
        currentFragment.setParameters(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_filemanager_list_container, (Fragment) currentFragment).show((Fragment) currentFragment).commitAllowingStateLoss();
        currentFragment.addOnItemClickListener(this);
        currentFragment.addOnRequestCompeleteListener(directoryRequestListener);
        currentFragment.load();
    }

    private void initViews() {
        toolbarContainer = findViewById(R.id.linear_filemanager_container);
        refreshLayout = findViewById(R.id.srl_filemanager_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(true);
        searchHintContainer = findViewById(R.id.linear_filemanager_search_hint_container);
        listContainer = findViewById(R.id.frame_filemanager_list_container);
        contentContainer = findViewById(R.id.frame_filemanager_content);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(contentContainer, listContainer);
        uiProgress.loading();
        clearFixedOrientation();
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong yields 0 for a missing key, so a catalog opened without folder_id gets
            // folderId 0.
            catalogId = bundle.getLong("catalog_id");
            folderId = bundle.getLong("folder_id");
            fileName = bundle.getString("file_name");
        }
    }

    /**
     * State codes: -1 network blocked, 0 error, 1 content loaded, any other value empty.
     * setupActionBar disables pull-to-refresh first, so only the content case enables it again and
     * shows the search hint.
     */
    private IFileManagerListFragment.OnRequestCompeleteListener directoryRequestListener = new IFileManagerListFragment.OnRequestCompeleteListener() {
        @Override
        public void onRequestCompelete(int state) {
            setupActionBar();
            switch (state) {
                case -1:
                    searchHintContainer.setVisibility(View.GONE);
                    uiProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                    break;
                case 0:
                    searchHintContainer.setVisibility(View.GONE);
                    uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                    break;
                case 1:
                    searchHintContainer.setVisibility(View.VISIBLE);
                    uiProgress.loadingSuccess();
                    refreshLayout.setEnabled(true);
                    break;
                default:
                    searchHintContainer.setVisibility(View.GONE);
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_file_no_document), null);
                    break;
            }
        }
    };
    /**
     * Unlike the directory listener, it leaves the hint and the refresh enabled state alone, only
     * stops the spinner, and uses the no-result empty page.
     */
    private IFileManagerListFragment.OnRequestCompeleteListener searchRequestListener = new IFileManagerListFragment.OnRequestCompeleteListener() {
        @Override
        public void onRequestCompelete(int state) {
            refreshLayout.finishRefresh();
            switch (state) {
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
                    uiProgress.loadingSuccessButEmpty(R.drawable.filemanagement_blankpage_no_result_icon, getString(R.string.oa_file_no_relevant_results), null);
                    break;
            }
        }
    };

    /**
     * Each UiProgress retry action reloads whichever fragment is current, the search fragment
     * included.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        currentFragment.load();
    }

    @Override
    public void todoAfterError() {
        currentFragment.load();
    }

    @Override
    public void todoAfterEmpty() {
        currentFragment.load();
    }

    @Override
    public void onBackPressed() {
        // Back is first used to leave search or pop a stacked fragment; only when nothing was
        // handled does the activity finish.
        if (!redirectToMainIfNeeded()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filemanager_main, menu);
        // The disabled menu_action_none item is shown but cannot be selected.
        menu.findItem(R.id.menu_action_none).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus reloads the current list.
        if (!hasFocus) {
            currentFragment.reload();
        }
    }

    @Override
    public void onItemClick(Object object) {
        Bundle bundle = new Bundle();
        // Only catalog_id is passed, so the new instance gets folderId 0 and the directory search
        // hint.
        if (object instanceof FileCatalogDTO) {
            // 点击目录
            FileCatalogDTO catalogDTO = ((FileCatalogDTO) object);
            bundle.putLong("catalog_id", catalogDTO.getId());
            bundle.putString("file_name", catalogDTO.getName());
            actionActivity(FileManagerListActivity.this, bundle);
        } else if (object instanceof FileContentDTO) {
            FileContentDTO contentDTO = (FileContentDTO) object;
            FileContentType contentType = FileContentType.fromCode(contentDTO.getContentType());
            // Only FOLDER and FILE are handled; other content types do nothing on click.
            switch (contentType) {
                case FOLDER:
                    // 点击文件夹
                    bundle.putLong("catalog_id", contentDTO.getCatalogId());
                    bundle.putLong("folder_id", contentDTO.getId());
                    bundle.putString("file_name", contentDTO.getName());
                    actionActivity(FileManagerListActivity.this, bundle);
                    break;
                case FILE:
                    // 点击文件
                    bundle = FileManagerUtil.getFileBundle(contentDTO);
                    // The viewer receives a download permission flag computed from the file's
                    // catalog.
                    bundle.putBoolean("download_permision", FileManagerUtil.havePermission(this, contentDTO.getCatalogId()));
                    FragmentLaunch.launch(this, FileManagerViewerFragment.class.getName(), bundle);
                    break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reruns the current fragment's load, whose listener stops the spinner.
        if (currentFragment != null) {
            currentFragment.load();
        }
    }

    private boolean redirectToMainIfNeeded() {
        // A visible hint means plain browsing; a hidden hint means search is open.
        boolean searchMode = searchHintContainer.getVisibility() == View.VISIBLE;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Search is open: the toolbar title and hint come back, and any stacked fragment replaces
        // the search fragment. With an empty stack false is returned and the activity finishes.
        if (!searchMode) {
            setSearchMode(true);
            searchHintContainer.setVisibility(View.VISIBLE);
            if (fragmentStack.size() > 0) {
                transaction.remove((Fragment) currentFragment);
                currentFragment = fragmentStack.remove(fragmentStack.size() - 1);
                transaction.show((Fragment) currentFragment).commitAllowingStateLoss();
                setupActionBar();
                // Restore the progress state saved when the search was opened
                switch (savedProgress) {
                    case 3:
                        uiProgress.loadingSuccessButEmpty();
                        break;
                    case 4:
                        uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    case 5:
                        uiProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error), getString(R.string.retry));
                        break;
                    default:
                        refreshLayout.setEnabled(true);
                        uiProgress.loadingSuccess();
                        break;
                }
                currentFragment.reload();
                return true;
            }
            return false;
        } else if (fragmentStack.size() > 0) {
            transaction.remove((Fragment) currentFragment);
            currentFragment = fragmentStack.remove(fragmentStack.size() - 1);
            transaction.show((Fragment) currentFragment).commitAllowingStateLoss();
            setupActionBar();
            currentFragment.load();
            return true;
        }
        return false;
    }

    /**
     * Builds the toolbar with a search view that starts hidden, wires the hint that opens search,
     * and shows fileName as the title when it is set.
     */
    private void clearFixedOrientation() {
        toolbar = new BaseToolbar(this);
        View titleView = toolbar.initToolbar(toolbarContainer);
        toolbarContainer.addView(titleView, 0);
        navigatorSearchView = new NavigatorSearchView(this);
        toolbar.setCustomView(navigatorSearchView);
        EditText editText = navigatorSearchView.getEditText();
        editText.setTextSize(16);
        editText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        editText.setEnabled(true);
        // A positive folderId picks the in-folder hint; 0, the value for a missing extra, picks
        // the in-directory hint.
        editText.setHint(getString(folderId > 0 ? R.string.oa_file_search_in_folders : R.string.oa_file_search_in_directory));
        navigatorSearchView.showButton(false);
        toolbar.setShowDivide(true);
        searchView = navigatorSearchView.getSearchView();
        // Starts in browsing mode: search view hidden and toolbar title shown.
        setSearchMode(true);
        searchHintContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                searchHintContainer.setVisibility(View.GONE);
                setSearchMode(false);
                fragmentStack.add(currentFragment);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide((Fragment) currentFragment);
                // The search fragment gets no parameters here; it first loads when an editor
                // action supplies keyword, catalog_id and folder_id.
                currentFragment = new FileManagerDirectoryFragment();
                currentFragment.addOnItemClickListener(FileManagerListActivity.this);
                currentFragment.addOnRequestCompeleteListener(searchRequestListener);
                transaction.add(R.id.frame_filemanager_list_container, (Fragment) currentFragment).show((Fragment) currentFragment).commitAllowingStateLoss();
                setupActionBar();
                // Saved before loadingSuccess clears the page, so back can restore the earlier
                // error or empty state.
                savedProgress = uiProgress.getProgress();
                uiProgress.loadingSuccess();
            }
        });
        toolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {
            @Override
            public void onBackClick() {
                // The toolbar back arrow follows the same path as system back, so it also leaves
                // search first.
                onBackPressed();
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
        if (!Utils.isNullString(fileName)) {
            toolbar.setTitle(fileName);
        }
    }

    /**
     * Disables pull-to-refresh and stops any spinner; the request listeners enable it again when
     * appropriate.
     */
    private void setupActionBar() {
        refreshLayout.setEnabled(false);
        refreshLayout.finishRefresh();
    }

    /**
     * true collapses and hides the search view and shows the title; false shows and expands the
     * search view and hides the title.
     */
    private void setSearchMode(boolean searchMode) {
        if (searchMode) {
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
