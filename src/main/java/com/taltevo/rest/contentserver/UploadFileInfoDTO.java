package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UploadFileInfoDTO {
    private List<Object> infos;

    public List<Object> getInfos() {
        return infos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
