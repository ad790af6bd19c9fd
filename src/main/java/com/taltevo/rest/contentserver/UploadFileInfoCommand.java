/*
 * Settings for an upload: a content server, a file extension, a list of file infos, limits on file
 * count and per-file size, a Byte readOnly flag, a title, an upload id and a user token. Every
 * field is set through a setter and has no getter. toString hands the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UploadFileInfoCommand {
    private String contentServer;
    private String fileExtension;
    private List<UploadFileInfo> infos;
    /**
     * Both limits are boxed Integers, so null means no value was set, which differs from zero.
     */
    private Integer limitCount;
    private Integer limitPerSize;
    private Byte readOnly;
    private String title;
    private String uploadId;
    private String userToken;

    public void setContentServer(String contentServer) {
        this.contentServer = contentServer;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setInfos(List<UploadFileInfo> infos) {
        this.infos = infos;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public void setLimitPerSize(Integer limitPerSize) {
        this.limitPerSize = limitPerSize;
    }

    public void setReadOnly(Byte readOnly) {
        this.readOnly = readOnly;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
