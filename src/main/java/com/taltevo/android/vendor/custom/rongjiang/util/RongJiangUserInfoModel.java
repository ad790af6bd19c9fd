package com.taltevo.android.vendor.custom.rongjiang.util;

/**
 * One project the user is authenticated in, from the user auth info answer.
 */
public class RongJiangUserInfoModel {
    private Long projectId;
    private String projectName;

    public Long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }
}
