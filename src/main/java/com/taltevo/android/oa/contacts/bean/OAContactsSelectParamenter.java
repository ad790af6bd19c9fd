package com.taltevo.android.oa.contacts.bean;

import com.taltevo.android.modual.workbench.WorkbenchHelper;

import java.util.List;

/**
 * What a caller hands the contacts picker: whose organization, what may be picked (selectType),
 * who is picked already (preprocessList), how many at most, the title, single or multiple choice
 * (mode) and the request code the result comes back with.
 */
public class OAContactsSelectParamenter {
    /** Unboxed by the starters; unset, it is the workbench organization OAContactsSelectActivity starts from. */
    private Long organizationId = WorkbenchHelper.getOrgId();
    /** Unboxed by the starters; no caller sets it, and 0 is the picker's own "none". */
    private Long appId = 0L;
    private int selectType;
    private boolean canChooseUnSignup;
    private List<OAContactsSelected> preprocessList;
    /** Integer.MAX_VALUE is the picker's "no limit" (parseArgument's default for max_limit_count). */
    private int maxSelectNum = Integer.MAX_VALUE;
    private String title;
    private int mode;
    private int requestCode;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public boolean isCanChooseUnSignup() {
        return canChooseUnSignup;
    }

    public void setCanChooseUnSignup(boolean canChooseUnSignup) {
        this.canChooseUnSignup = canChooseUnSignup;
    }

    public List<OAContactsSelected> getPreprocessList() {
        return preprocessList;
    }

    public void setPreprocessList(List<OAContactsSelected> preprocessList) {
        this.preprocessList = preprocessList;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
