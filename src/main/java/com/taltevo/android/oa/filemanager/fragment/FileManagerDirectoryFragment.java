/*
 * Shows the folders and files of one catalog folder, or of a keyword query, in a RecyclerView and
 * copies successful results into a local cache. A caller passes catalog_id, folder_id and keyword
 * through setParameters, then calls load, which sends a list-contents request with this fragment
 * as its callback. A successful response goes to showContents, which fills the adapter, rewrites
 * the cache for that catalog and folder on the thread pool and reports a status code to the
 * request-complete listener. After an error or a QUIT request state, a keyword-free query reads
 * the cached listing in the background and shows it 500 ms later through the handler, while a
 * keyword query only reports a status.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.filemanager.adapter.FileManagerListAdapter;
import com.taltevo.android.oa.filemanager.rest.ListFileContentsRequest;
import com.taltevo.android.oa.filemanager.utils.FileManagerCacheUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.ListFileContentCommand;
import com.taltevo.officeauto.rest.filemanagement.ListFileContentResponse;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementListFileContentsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class FileManagerDirectoryFragment extends BaseFragment implements IFileManagerListFragment, FileManagerListAdapter.OnFileManagerListItemClickListener, RestCallback {

    private RecyclerView recyclerView;
    private FileManagerListAdapter adapter;
    /**
     * Zero means no id: setParameters stores 0 when the bundle lacks the key, and loadDisplayName
     * sends null in its place.
     */
    private long catalogId;
    private long folderId;
    /**
     * When Utils.isNullString holds for it, the query is a plain folder listing, the only kind the
     * error and QUIT paths can fill from the cache.
     */
    private String keyword;
    private OnItemClickListener itemClickListener;
    private OnRequestCompeleteListener requestCompleteListener;
    /**
     * Made in onViewCreated, or lazily by the error and QUIT callbacks, so that their background
     * tasks can post results back to the handler's thread.
     */
    private Handler handler;

    @Override
    public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void addOnRequestCompeleteListener(OnRequestCompeleteListener onRequestCompeleteListener) {
        this.requestCompleteListener = onRequestCompeleteListener;
    }

    @Override
    public void clear() {
        // Nulling all three lists and notifying empties the view; the adapter must already exist
        // from onViewCreated or showContents.
        adapter.setFileCatalogList(null);
        adapter.setFileDirectoryList(null);
        adapter.setFileFileList(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void load() {
        loadDisplayName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container is not used to resolve the
        // root's layout parameters.
        return inflater.inflate(R.layout.fragment_filemanager_directory, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the listeners dropped along with the view, delayed runnables and late callbacks
        // find null and stop reporting to the host.
        itemClickListener = null;
        requestCompleteListener = null;
    }

    @Override
    public void onFileManagerListItemClick(View view, int position, Object object) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(object);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // The cast expects the response to the ListFileContentsRequest that loadDisplayName sends.
        FileManagementListFileContentsRestResponse response = (FileManagementListFileContentsRestResponse)restResponseBase;
        showContents(response.getResponse());
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorMessage) {
        if (handler == null) {
            handler = new Handler();
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.toString()) {
            @Override
            protected Object doInBackground(Object thisObj, Object... arg) {
                // Only a keyword-free listing has a cached copy, keyed by catalogId and folderId,
                // so a search skips the cache and just reports 0.
                if (Utils.isNullString(keyword)) {
                    final List<FileContentDTO> folders = FileManagerCacheUtil.queryFolderContentList(catalogId, folderId);
                    final List<FileContentDTO> files = FileManagerCacheUtil.queryFileContentList(catalogId, folderId);
                    // The cache is read on the background task, and the result is posted through
                    // handler so that the listener and adapter are touched on the handler's
                    // thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 is reported only when both cached lists are null or empty;
                            // for example, 0 folders and 3 files still reports 1 and shows the 3
                            // files.
                            if (folders == null || folders.size() <= 0) {
                                if (files == null || files.size() <= 0) {
                                    if (requestCompleteListener != null) {
                                        requestCompleteListener.onRequestCompelete(0);
                                    }
                                    return;
                                }
                            }
                            if (requestCompleteListener != null) {
                                requestCompleteListener.onRequestCompelete(1);
                            }
                            ListFileContentResponse response = new ListFileContentResponse();
                            response.setFolders(folders);
                            response.setFiles(files);
                            // showContents reports 1 a second time here, because one list is
                            // non-empty, and rewrites the cache with the same lists.
                            showContents(response);
                        }
                    }, 500);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (requestCompleteListener != null) {
                                requestCompleteListener.onRequestCompelete(0);
                            }
                        }
                    }, 500);
                }
                return null;
            }
        });
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
        // QUIT follows the same path as onRestError, but an empty cache reports -1 instead of 0,
        // so the listener can tell a quit from an error; other states are ignored.
        switch (state) {
            case QUIT:
                if (handler == null) {
                    handler = new Handler();
                }
                ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.toString()) {
                    @Override
                    protected Object doInBackground(Object thisObj, Object... arg) {
                        if (Utils.isNullString(keyword)) {
                            final List<FileContentDTO> folders = FileManagerCacheUtil.queryFolderContentList(catalogId, folderId);
                            final List<FileContentDTO> files = FileManagerCacheUtil.queryFileContentList(catalogId, folderId);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (folders == null || folders.size() <= 0) {
                                        if (files == null || files.size() <= 0) {
                                            if (requestCompleteListener != null) {
                                                requestCompleteListener.onRequestCompelete(-1);
                                            }
                                            return;
                                        }
                                    }
                                    if (requestCompleteListener != null) {
                                        requestCompleteListener.onRequestCompelete(1);
                                    }
                                    ListFileContentResponse response = new ListFileContentResponse();
                                    response.setFolders(folders);
                                    response.setFiles(files);
                                    showContents(response);
                                }
                            }, 500);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestCompleteListener != null) {
                                        requestCompleteListener.onRequestCompelete(-1);
                                    }
                                }
                            }, 500);
                        }
                        return null;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) findViewByRes(R.id.rv_filemanager_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An existing adapter is kept, so a recreated view reattaches the lists already loaded,
        // including any that showContents set before the view existed.
        if (adapter == null) {
            adapter = new FileManagerListAdapter();
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnFileManagerListItemClickListener(this);
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    public void reload() {
        // Only redraws the lists the adapter already holds; no request is sent.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setParameters(Bundle bundle) {
        // Missing keys give 0 for either id and null for the keyword.
        catalogId = bundle.getLong("catalog_id", 0);
        folderId = bundle.getLong("folder_id", 0);
        keyword = bundle.getString("keyword");
    }

    private void loadDisplayName() {
        ListFileContentCommand command = new ListFileContentCommand();
        // A zero id is sent as null; for example, catalog 5 with folder 0 asks for catalog 5 with
        // no content id.
        command.setCatalogId(catalogId == 0 ? null : catalogId);
        command.setContentId(folderId == 0 ? null : folderId);
        command.setKeywords(keyword);
        ListFileContentsRequest request = new ListFileContentsRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Reports 1 when either list has an entry and 2 when both are empty or the response is null;
     * the adapter is redrawn in both branches.
     */
    private void showContents(ListFileContentResponse response) {
        if (response != null) {
            final List<FileContentDTO> folders = response.getFolders();
            final List<FileContentDTO> files = response.getFiles();

            // The cache update runs on the thread pool, separately from the UI update: the old
            // rows for catalogId and folderId are deleted before both new lists are inserted, so
            // the cache holds only the latest listing.
            TaltevoApp.getThreadPool().submit(command -> {
                FileManagerCacheUtil.deleteContent(catalogId, folderId);
                FileManagerCacheUtil.insertContentList(folders);
                FileManagerCacheUtil.insertContentList(files);
                return null;
            });

            // This covers a response that arrives before onViewCreated; that adapter is then
            // reused when the view is built.
            if (adapter == null) {
                adapter = new FileManagerListAdapter();
            }
            adapter.setFileDirectoryList(folders);
            adapter.setFileFileList(files);

            if (requestCompleteListener != null) {
                if ((files != null && files.size() > 0) || (folders != null && folders.size() > 0)) {
                    requestCompleteListener.onRequestCompelete(1);
                } else {
                    requestCompleteListener.onRequestCompelete(2);
                }
            }
        } else {
            if (requestCompleteListener != null) {
                requestCompleteListener.onRequestCompelete(2);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
