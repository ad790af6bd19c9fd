/*
 * Groups search results as catalogs, files and folders. All three lists have getters only, so
 * nothing in this class ever assigns them.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchFileResponse {
    private List<FileCatalogDTO> catalogs;
    private List<FileContentDTO> files;
    private List<FileContentDTO> folders;

    public List<FileCatalogDTO> getCatalogs() {
        return catalogs;
    }

    public List<FileContentDTO> getFiles() {
        return files;
    }

    public List<FileContentDTO> getFolders() {
        return folders;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
