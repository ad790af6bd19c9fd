/*
 * Holds a list of FileCatalogDTO entries plus a response string, and toString hands the whole
 * object to StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFileCatalogResponse {
    private List<FileCatalogDTO> catalogs;
    /**
     * Has a getter but, unlike catalogs, no setter in this class.
     */
    private String response;

    public List<FileCatalogDTO> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<FileCatalogDTO> catalogs) {
        this.catalogs = catalogs;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
