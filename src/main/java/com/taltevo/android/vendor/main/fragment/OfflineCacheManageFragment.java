/*
 * Lists the offline web caches found in the web file directory and lets the user delete them,
 * pairing each directory entry with version metadata kept in preferences under that entry's name.
 * onViewCreated runs initViews, bindListeners and loadCaches in that order, because the adapter,
 * progress view and widgets must exist before listeners attach and before the list is filled.
 * mCaches is the list given to the adapter and the one every deletion removes from. The Edit menu
 * item toggles a bottom bar with a select-all box and a delete button, and a long press deletes
 * one entry after confirmation.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.main.adapter.OfflineCacheAdapter;
import com.taltevo.android.vendor.main.model.OfflineCache;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.version.VersionDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.ArrayUtils;

public class OfflineCacheManageFragment extends BaseFragment implements UiProgress.Callback {

    private FrameLayout mRootLayout;
    private NestedRecyclerView mRecyclerView;
    private OfflineCacheAdapter mAdapter;
    private View mDivider;
    private View mBottomBarBg;
    private CheckBox mCheckAllBox;
    private TextView mDeleteButton;
    private UiProgress mUiProgress;
    /**
     * Entries shown by the adapter; cleared and refilled by loadCaches and shrunk by deleteCache.
     */
    private List<OfflineCache> mCaches = new ArrayList<>();

    /**
     * Whether the bottom bar is shown; flipped by the Edit menu item and forced back to false when
     * the list becomes empty.
     */
    private boolean mEditMode = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_cache_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        loadCaches();
    }

    /**
     * Rebuilds mCaches from the direct children of the web file directory. When listFiles returns
     * null or an empty array, ArrayUtils.isNotEmpty is false, so the list stays empty and the
     * empty state is shown. An entry whose metadata fails to parse is logged and skipped, so one
     * bad entry does not stop the rest from loading.
     */
    private void loadCaches() {
        String dirAbsolutePath = FileManager.getWebFileDir(getContext()).getAbsolutePath();
        dirAbsolutePath = dirAbsolutePath + File.separator;
        File[] files = new File(dirAbsolutePath).listFiles();
        mCaches.clear();
        if (ArrayUtils.isNotEmpty(files)) {
            for (File file : files) {
                try {
                    // The preference key is the file's name; deleteCache later removes the key
                    // held in the entry's cacheName.
                    VersionDTO versionDTO = GsonHelper.fromJson(BasePreferences.getString(getContext(), file.getName(), ""), VersionDTO.class);
                    OfflineCache offlineCache = new OfflineCache(file, versionDTO);
                    mCaches.add(offlineCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mCaches.size() == 0) {
            mUiProgress.loadingSuccessButEmpty();
        } else {
            mUiProgress.loadingSuccess();
        }
        // Rebuilds the menu so onPrepareOptionsMenu can show or hide Edit for the new list size.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    private void initViews() {
        setTitle(R.string.others_offline_cache_management);
        mRootLayout = (FrameLayout) findViewByRes(R.id.layout_root);
        mRecyclerView = (NestedRecyclerView) findViewByRes(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getActivity(), R.drawable.layer_list_divider_with_margin_xl), false));
        mAdapter = new OfflineCacheAdapter(getContext(), mCaches);
        mRecyclerView.setAdapter(mAdapter);
        // The progress view covers the recycler view and stays in the loading state until
        // loadCaches reports success or empty.
        mUiProgress = new UiProgress(getContext(), this);
        mUiProgress.attach(mRootLayout, mRecyclerView);
        mUiProgress.loading();

        mDivider = findViewByRes(R.id.divider);
        mBottomBarBg = findViewByRes(R.id.bottom_bar_bg);
        mCheckAllBox = (CheckBox) findViewByRes(R.id.cb_checkall);
        // The checkbox drawable is tinted per state; requireNonNull fails fast if the drawable
        // resource cannot be loaded.
        Drawable originDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.checkbox_multi_small);
        originDrawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(originDrawable), ContextCompat.getColorStateList(getActivity(), R.color.checkbox_multi));
        // setCompoundDrawables draws with the drawable's own bounds, so without this step the icon
        // would have zero size.
        originDrawable.setBounds(0, 0, originDrawable.getMinimumWidth(), originDrawable.getMinimumHeight());
        mCheckAllBox.setCompoundDrawables(originDrawable, null, null, null);
        mDeleteButton = (TextView) findViewByRes(R.id.tv_delete);
    }

    /**
     * Shared by the select-all box and the delete button, and told apart by view id.
     */
    private MildClickListener mListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_delete) {
                loadDisplayName();
            } else if (v.getId() == R.id.cb_checkall) {
                // On click the box has already toggled, so isChecked is the new state: checked
                // selects every entry and enables delete, unchecked clears the selection and
                // disables it.
                if (mCheckAllBox.isChecked()) {
                    mAdapter.checkAll();
                    setDeleteEnabled(true);
                } else {
                    mAdapter.uncheckAll();
                    setDeleteEnabled(false);
                }
            }
        }
    };

    /**
     * An enabled delete button is drawn bold, a disabled one in the default weight.
     */
    private void setDeleteEnabled(boolean enabled) {
        mDeleteButton.setEnabled(enabled);
        mDeleteButton.setTypeface(enabled ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Deletes each selected entry, then clears the selection, refreshes the menu, unchecks
     * select-all and disables delete.
     */
    private void loadDisplayName() {
        List<OfflineCache> selectedOfflineCaches = mAdapter.getSelectedOfflineCaches();
        for (OfflineCache offlineCache : selectedOfflineCaches) {
            deleteCache(offlineCache);
        }
        mAdapter.uncheckAll();
        getActivity().invalidateOptionsMenu();
        mCheckAllBox.setChecked(false);
        setDeleteEnabled(false);
    }

    private void bindListeners() {
        mAdapter.setOnCheckedChangeListener(new OfflineCacheAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(OfflineCache offlineCache, boolean checked) {
                // Select-all is checked only when the selection matches the whole list in size and
                // contents. With three caches and all three selected it is checked; deselecting
                // one gives 2 against 3 and unchecks it.
                List<OfflineCache> selectedOfflineCaches = mAdapter.getSelectedOfflineCaches();
                if (selectedOfflineCaches != null
                        && mCaches != null
                        && selectedOfflineCaches.size() == mCaches.size()
                        && selectedOfflineCaches.containsAll(mCaches)) {
                    mCheckAllBox.setChecked(true);
                } else {
                    mCheckAllBox.setChecked(false);
                }
                setDeleteEnabled(mAdapter.getSelectedOfflineCachesCount() > 0);
            }
        });
        mAdapter.setOnItemLongClickListener(new OfflineCacheAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, View v) {
                // An out-of-range position leaves the entry null and the long press is ignored.
                OfflineCache offlineCache = null;
                if (position >= 0 && position < mCaches.size()) {
                    offlineCache = mCaches.get(position);
                }
                if (offlineCache == null) {
                    return;
                }
                // offlineCache is reassigned above, so it is not effectively final; this copy is
                // what the dialog's click handler can capture.
                OfflineCache target = offlineCache;
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_hint)
                        .setMessage(getString(R.string.offline_cache_management_delete_dialog_message, offlineCache.toString()))
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCache(target);
                                // Refreshes the list and fires the data observer below, which
                                // handles the list becoming empty.
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel_button_text, null)
                        .create()
                        .show();
            }
        });
        // Runs on every notifyDataSetChanged, including the one in loadCaches. An empty list shows
        // the empty state and leaves edit mode, hiding the bottom bar.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mCaches.size() == 0) {
                    mUiProgress.loadingSuccessButEmpty();
                    mEditMode = false;
                    updateEditMode();
                } else {
                    mUiProgress.loadingSuccess();
                }
            }
        });
        mCheckAllBox.setOnClickListener(mListener);
        mDeleteButton.setOnClickListener(mListener);
    }

    /**
     * Shows or hides the bottom bar to match mEditMode. Leaving edit mode unchecks select-all, and
     * delete is re-enabled only if entries are still selected.
     */
    private void updateEditMode() {
        mDivider.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mBottomBarBg.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mCheckAllBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        mDeleteButton.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        if (!mEditMode)
            mCheckAllBox.setChecked(false);
        setDeleteEnabled(mAdapter.getSelectedOfflineCachesCount() > 0);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            // Edit mode is toggled here and in the adapter at the same time; while editing, the
            // item reads Cancel.
            mEditMode = !mEditMode;
            item.setTitle(mEditMode ? R.string.cancel : R.string.menu_edit);
            mAdapter.toogleEditMode();
            updateEditMode();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each invalidate, so Edit is present only while there
        // are caches and its title follows mEditMode.
        menu.clear();
        if (mCaches != null && mCaches.size() > 0) {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu.findItem(R.id.menu_edit).setTitle(mEditMode ? R.string.cancel : R.string.menu_edit);
        }
    }

    private void deleteCache(OfflineCache cache) {
        // Only an entry whose file still exists is deleted; otherwise it stays in mCaches and its
        // preference key is kept. Removal from mCaches matches through OfflineCache's equals.
        if (cache.cacheFile.exists()) {
            FileUtils.delFiles(cache.cacheFile);
            BasePreferences.remove(getActivity(), cache.cacheName);
            mCaches.remove(cache);
        }
    }
}
