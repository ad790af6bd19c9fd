/*
 * Wraps the list of UploadFileInfo entries. getInfos returns the stored list, which is null until
 * populated.
 */
package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UploadFileInfoDTO {
    private List<UploadFileInfo> infos;

    public List<UploadFileInfo> getInfos() {
        return infos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
