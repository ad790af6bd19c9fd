/*
 * Runs a keyword file search across a set of catalogs and shows the matching catalogs, folders and
 * files in one list. setParameters takes the keyword and a JSON catalog list from the bundle and
 * keeps only the catalog ids. load then sends a search command with those ids, the organization id
 * as owner and owner type EhOrganizations. A successful response fills all three adapter lists and
 * reports 1 or 2 to the request-complete listener; an error reports 0 and a QUIT state reports -1,
 * with no cache fallback.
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
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.filemanager.adapter.FileManagerListAdapter;
import com.taltevo.android.oa.filemanager.rest.SearchFilesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogResponse;
import com.taltevo.officeauto.rest.filemanagement.SearchFileCommand;
import com.taltevo.officeauto.rest.filemanagement.SearchFileResponse;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementSearchFilesRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FileManagerIndexSearchFragment extends BaseFragment implements IFileManagerListFragment, RestCallback, FileManagerListAdapter.OnFileManagerListItemClickListener {

    private RecyclerView recyclerView;
    private FileManagerListAdapter adapter;
    private OnRequestCompeleteListener requestCompleteListener;
    private OnItemClickListener itemClickListener;
    private String keyword;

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
        // The adapter must already exist from onViewCreated, because this does not create one.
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
        return inflater.inflate(R.layout.fragment_filemanager_index_search, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        // The cast expects the response to the SearchFilesRequest sent by loadDisplayName.
        FileManagementSearchFilesRestResponse response = (FileManagementSearchFilesRestResponse)restResponseBase;
        SearchFileResponse searchFileResponse = response.getResponse();
        if (searchFileResponse != null) {
            List<FileCatalogDTO> catalogs = searchFileResponse.getCatalogs();
            List<FileContentDTO> folders = searchFileResponse.getFolders();
            List<FileContentDTO> files = searchFileResponse.getFiles();

            adapter.setFileCatalogList(catalogs);
            adapter.setFileDirectoryList(folders);
            adapter.setFileFileList(files);

            if (requestCompleteListener != null) {
                // Reports 1 if any of the three lists has an entry; for example, 0 catalogs, 0
                // folders and 2 files gives 1, and all three empty or null gives 2.
                if ((catalogs != null && catalogs.size() > 0) || (folders != null && folders.size() > 0) || (files != null && files.size() > 0)) {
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
        // Both branches redraw, so a null search result keeps whatever lists were set before.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorMessage) {
        // There is no cache for searches, so an error only reports 0 and nothing new is shown.
        if (requestCompleteListener != null) {
            requestCompleteListener.onRequestCompelete(0);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestCompelete(-1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the current lists each time the fragment resumes.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_filemanager_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Unlike the directory fragment, a new adapter is made for every view, so results from an
        // earlier view are not carried over.
        adapter = new FileManagerListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnFileManagerListItemClickListener(this);
    }

    @Override
    public void reload() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setParameters(Bundle bundle) {
        keyword = bundle.getString("keyword");
        // The catalog JSON is parsed to get the ids to search within; for example, catalogs with
        // ids 3 and 7 leave catalogIds as [3, 7].
        ListFileCatalogResponse listFileCatalogResponse = GsonHelper.fromJson(bundle.getString("list_file_catalog_response"), ListFileCatalogResponse.class);
        // The ids are rebuilt on every call; when parsing yields null or no catalog list, the list
        // stays empty.
        catalogIds.clear();
        if (listFileCatalogResponse != null) {
            List<FileCatalogDTO> catalogs = listFileCatalogResponse.getCatalogs();
            if (catalogs != null) {
                for (FileCatalogDTO fileCatalogDTO : catalogs) {
                    catalogIds.add(fileCatalogDTO.getId());
                }
            }
        }
    }

    /**
     * Field initializers run before any method, so setParameters can clear this list even though
     * it is declared below.
     */
    private List<Long> catalogIds = new ArrayList<>();
    private void loadDisplayName() {
        SearchFileCommand command = new SearchFileCommand();
        command.setKeywords(keyword);
        command.setCatalogIds(catalogIds);
        command.setOwnerType("EhOrganizations");
        command.setOwnerId(WorkbenchHelper.getOrgId());
        SearchFilesRequest request = new SearchFilesRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
