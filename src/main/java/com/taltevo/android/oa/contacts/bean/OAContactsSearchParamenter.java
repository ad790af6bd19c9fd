/*
 * A plain holder with one getter and one setter per field and no checks. Unset numbers stay 0 and
 * unset flags stay false. isAdmin alone starts at 0 rather than null, while organizationId, appId
 * and both lists stay null until set. Callers fill the object in before passing it to the search.
 */
package com.taltevo.android.oa.contacts.bean;

import java.util.List;

/**
 * What a caller hands the contacts search: whose organization, what it searches (searchType: 1
 * the contacts list, 2 departments, 3 members), what may be picked, who is picked already and who
 * may not be changed, how many at most, and the request code the result comes back with.
 */
public class OAContactsSearchParamenter {
    /**
     * Boxed, so an unset value is null, not 0.
     */
    private Long organizationId;
    private Long appId;
    private int selectType;
    private int searchType;
    /**
     * Stored as given; this class gives 0 no special meaning.
     */
    private int maxSelectNum;
    private boolean canChooseUnSignup;
    /**
     * A boxed Byte that defaults to 0, so getIsAdmin returns 0 when it was never set.
     * setIsAdmin(null) can still make it null.
     */
    private Byte isAdmin = 0;
    private boolean allowIsEmpty;
    private int requestCode;
    /**
     * Both lists are stored and returned by reference, not copied.
     */
    private List<OAContactsSearchItem> preprocessList;
    private List<OAContactsSearchItem> unEditList;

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

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public boolean isCanChooseUnSignup() {
        return canChooseUnSignup;
    }

    public void setCanChooseUnSignup(boolean canChooseUnSignup) {
        this.canChooseUnSignup = canChooseUnSignup;
    }

    public Byte getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Byte isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isAllowIsEmpty() {
        return allowIsEmpty;
    }

    public void setAllowIsEmpty(boolean allowIsEmpty) {
        this.allowIsEmpty = allowIsEmpty;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public List<OAContactsSearchItem> getPreprocessList() {
        return preprocessList;
    }

    public void setPreprocessList(List<OAContactsSearchItem> preprocessList) {
        this.preprocessList = preprocessList;
    }

    public List<OAContactsSearchItem> getUnEditList() {
        return unEditList;
    }

    public void setUnEditList(List<OAContactsSearchItem> unEditList) {
        this.unEditList = unEditList;
    }
}
