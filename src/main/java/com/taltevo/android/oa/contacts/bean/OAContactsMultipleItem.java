/*
 * A mutable row model for a contacts list that mixes several row kinds. The type field says which
 * payload field matters: letter string, department title, label, organization or member detail.
 * The other payload fields stay null unless set. There is no constructor logic and no equals
 * override, so callers fill rows through setters and rows compare by identity. Every row also
 * carries a divider flag, a my-department flag, a selection status and a labelType for normal,
 * show-more or hidden display.
 */
package com.taltevo.android.oa.contacts.bean;

import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

public class OAContactsMultipleItem {

    // 内容类型
    public static final int ITEM_TYPE_DEPARTMENT = 1;
    public static final int ITEM_TYPE_CONTACT = 2;
    // 标题类型
    public static final int ITEM_TYPE_DEPARTMENT_TITLE = 3;
    public static final int ITEM_TYPE_TAG = 4;
    public static final int ITEM_TYPE_LETTER_STR = 5;
    // 标记
    public static final int ITEM_TYPE_ALL_SELECTE = 6;
    public static final int ITEM_TYPE_QUIT_SELECTE = 7;

    // 全部联系人展示，折叠
    public  static final int LABEL_TYPE_NORMAL = 0;
    public  static final int LABEL_TYPE_SHOW_MORE = 1;
    public static final int LABEL_TYPE_HIDE = 2;

    private String letterStr;
    private OADepartmentTitle departmentTitle;
    private LabelDTO labelDTO;
    private OrganizationDTO organizationDTO;
    private OrganizationMemberDetailDTO contactDTO;

    /**
     * Holds one of the ITEM_TYPE_* constants; it is 0 until setType is called, and 0 matches none
     * of them.
     */
    private int type;

    private boolean hideDivide;

    private boolean myDepartment;

    private int labelType = LABEL_TYPE_NORMAL;

    //选中的状态
    private int selectStatus;

    public OrganizationMemberDetailDTO getContactDTO() {
        return contactDTO;
    }

    public OADepartmentTitle getDepartmentTitle() {
        return departmentTitle;
    }

    public LabelDTO getLabelDTO() {
        return labelDTO;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getLetterStr() {
        return letterStr;
    }

    public OrganizationDTO getOrganizationDTO() {
        return organizationDTO;
    }

    public int getType() {
        return type;
    }

    public boolean isHideDivide() {
        return hideDivide;
    }

    public boolean isMyDepartment() {
        return myDepartment;
    }

    public void setContactDTO(OrganizationMemberDetailDTO contactDTO) {
        this.contactDTO = contactDTO;
    }

    public void setDepartmentTitle(OADepartmentTitle departmentTitle) {
        this.departmentTitle = departmentTitle;
    }

    public void setHideDivide(boolean hideDivide) {
        this.hideDivide = hideDivide;
    }

    public void setLabelDTO(LabelDTO labelDTO) {
        this.labelDTO = labelDTO;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setLetterStr(String letterStr) {
        this.letterStr = letterStr;
    }

    public void setMyDepartment(boolean myDepartment) {
        this.myDepartment = myDepartment;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }
}
