/*
 * Returns listed contents split into two lists of the same FileContentDTO type, files and folders,
 * plus a response string.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFileContentResponse {
    private List<FileContentDTO> files;
    /**
     * Uses the same element type as files, so which list an entry goes into is decided by whoever
     * fills them, not by this class.
     */
    private List<FileContentDTO> folders;
    /**
     * Getter only; this class has no setter for it.
     */
    private String response;

    public List<FileContentDTO> getFiles() {
        return files;
    }

    public void setFiles(List<FileContentDTO> files) {
        this.files = files;
    }

    public List<FileContentDTO> getFolders() {
        return folders;
    }

    public void setFolders(List<FileContentDTO> folders) {
        this.folders = folders;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
