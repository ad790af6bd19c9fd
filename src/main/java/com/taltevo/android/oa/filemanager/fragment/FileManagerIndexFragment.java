/*
 * Lists the file catalogs of the current organization and keeps copies of them in a cache and in a
 * preference string. load sends a list-catalogs request whose owner is WorkbenchHelper.getOrgId()
 * with owner type EhOrganizations. A successful response goes to showCatalogs, which fills the
 * adapter, replaces the cached catalogs on the thread pool, reports a status and saves the
 * response as JSON under list_file_catalog_response, the same key FileManagerIndexSearchFragment
 * reads from its bundle. After an error or a QUIT state, loadCachedCatalogs queries the cache on
 * the thread pool and shows the stored catalogs through the same path, or reports 0 when there are
 * none.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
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
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.filemanager.adapter.FileManagerIndexAdapter;
import com.taltevo.android.oa.filemanager.rest.ListAvailableFileContentsRequest;
import com.taltevo.android.oa.filemanager.utils.FileManagerCacheUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogResponse;
import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogsCommand;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementListFileCatalogsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class FileManagerIndexFragment extends BaseFragment implements IFileManagerListFragment, RestCallback, FileManagerIndexAdapter.OnFileManagerIndexItemClickListener {

    private RecyclerView recyclerView;
    private FileManagerIndexAdapter adapter;
    private OnItemClickListener<FileCatalogDTO> itemClickListener;
    private OnRequestCompeleteListener requestCompleteListener;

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
        // The adapter must exist from initRecyclerView or showCatalogs before this is called.
        adapter.setDataList(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void load() {
        requestCatalogs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parseArgument();
        return inflater.inflate(R.layout.fragment_filemanager_idnex, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestCompleteListener = null;
        itemClickListener = null;
    }

    @Override
    public void onFileManagerIndexItemClick(FileCatalogDTO catalogDTO) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(catalogDTO);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // The cast expects the response to the ListAvailableFileContentsRequest sent by
        // requestCatalogs.
        FileManagementListFileCatalogsRestResponse response = (FileManagementListFileCatalogsRestResponse)restResponseBase;
        showCatalogs(response.getResponse());
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorMessage) {
        // Errors fall back to the cached catalogs, just as a QUIT state does below.
        loadCachedCatalogs();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                loadCachedCatalogs();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initRecyclerView must run first, because bindItemClickListener needs the adapter it
        // creates.
        initRecyclerView();
        bindItemClickListener();
        loadDisplayName();
    }

    @Override
    public void reload() {
        adapter.notifyDataSetChanged();
    }

    private void parseArgument() {

    }

    private void loadDisplayName() {

    }

    @Override
    public void setParameters(Bundle bundle) {

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_filemanager_catalogs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An existing adapter, possibly made by an early showCatalogs, is kept so that its
        // catalogs survive view recreation.
        if (adapter == null) {
            adapter = new FileManagerIndexAdapter();
        }
        recyclerView.setAdapter(adapter);
    }

    private void bindItemClickListener() {
        adapter.setOnFileManagerIndexItemClickListener(this);
    }

    private void requestCatalogs() {
        ListFileCatalogsCommand command = new ListFileCatalogsCommand();
        command.setOwnerId(WorkbenchHelper.getOrgId());
        command.setOwnerType("EhOrganizations");
        ListAvailableFileContentsRequest request = new ListAvailableFileContentsRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadCachedCatalogs() {
        // The cache query runs as a job on the thread pool, and the second lambda receives its
        // list through future.get().
        TaltevoApp.getThreadPool().submit(jobContext -> FileManagerCacheUtil.queryCatalog(), future -> {
            List<FileCatalogDTO> catalogDTOs = future.get();
            // A non-empty cache reports 1, and showCatalogs then reports 1 again and rewrites the
            // cache and the preference with the same catalogs.
            if (catalogDTOs != null && catalogDTOs.size() > 0) {
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestCompelete(1);
                }

                ListFileCatalogResponse response = new ListFileCatalogResponse();
                response.setCatalogs(catalogDTOs);
                showCatalogs(response);
            } else {
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestCompelete(0);
                }
            }
        }, true);
    }

    /**
     * Reports 1 only when the response holds at least one catalog and 2 otherwise, including when
     * the response is null.
     */
    private void showCatalogs(ListFileCatalogResponse response) {
        if (response != null) {
            final List<FileCatalogDTO> catalogs = response.getCatalogs();
            if (adapter == null) {
                adapter = new FileManagerIndexAdapter();
            }
            adapter.setDataList(catalogs);
            adapter.notifyDataSetChanged();

            // The old catalogs are deleted before the new list is inserted, so the cache mirrors
            // only the latest response.
            TaltevoApp.getThreadPool().submit(command -> {
                FileManagerCacheUtil.deleteCatalog();
                FileManagerCacheUtil.insertCatalogList(catalogs);
                return null;
            });
        }
        if (requestCompleteListener != null) {
            if (response != null && response.getCatalogs() != null && response.getCatalogs().size() > 0) {
                requestCompleteListener.onRequestCompelete(1);
            } else {
                requestCompleteListener.onRequestCompelete(2);
            }
        }

        // A null response stores an empty string, which overwrites any JSON saved earlier.
        BasePreferences.saveString(ModuleApplication.getContext(), "list_file_catalog_response",
                response == null ? "" : GsonHelper.toJson(response));
    }
}
