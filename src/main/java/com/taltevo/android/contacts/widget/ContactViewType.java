/*
 * Each constant pairs a numeric code with the row view class that draws a contact and, for
 * selectable lists, the controller class that tracks choices. ContactWidget passes the code to its
 * adapter and builds the controller from its class through the no-argument constructor. A null
 * controller class means rows are only shown: clicks are passed on to the caller instead of
 * toggling a selection.
 */
package com.taltevo.android.contacts.widget;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.controller.MultiChooseController;
import com.taltevo.android.contacts.widget.controller.SingleChooseController;
import com.taltevo.android.contacts.widget.controller.SuperAdminAddController;
import com.taltevo.android.contacts.widget.controller.TransferSuperAdminController;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.contacts.widget.view.ContactCheckableView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactCheckableView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactWithCallView;
import com.taltevo.android.contacts.widget.view.NeighborCheckableView;
import com.taltevo.android.contacts.widget.view.NeighborView;
import com.taltevo.android.contacts.widget.view.SuperAdminAddView;
import com.taltevo.android.contacts.widget.view.TransferSuperAdminView;

public enum ContactViewType {

    /**
     * Codes run from 0 to 9 in declaration order and must stay unique, because fromCode returns
     * the first match. Several constants share a view or controller class: both enterprise choose
     * types use EnterpriseContactCheckableView and differ only in their controller.
     */
    ENTERPRISECONTACT(0, EnterpriseContactView.class, null),//通讯录企业联系人
    ENTERPRISECONTACT_WITH_CALL(1, EnterpriseContactWithCallView.class, null),//通讯录企业联系人，列表带通话
    ENTERPRISECONTACT_SINGLECHOOSE(2, EnterpriseContactCheckableView.class, SingleChooseController.class),//通讯录企业联系人单选
    ENTERPRISECONTACT_MULTICHOOSE(3, EnterpriseContactCheckableView.class, MultiChooseController.class),//通讯录企业联系人多选
    NEIGHBOR(4, NeighborView.class, null),//同邻居
    NEIGHBOR_SINGLECHOOSE(5, NeighborCheckableView.class, SingleChooseController.class),//同邻居单选
    NEIGHBOR_MULTICHOOSE(6, NeighborCheckableView.class, MultiChooseController.class),//同邻居多选
    CONTACTS_SINGLECHOOSE(7, ContactCheckableView.class, SingleChooseController.class),//手机联系人单选
    TRANSFER_SUPER_ADMIN(8, TransferSuperAdminView.class, TransferSuperAdminController.class),//转让超级管理员
    SUPER_ADMIN_ADD(9, SuperAdminAddView.class, SuperAdminAddController.class);//管理员添加

    /**
     * code
     */
    private int code;

    /**
     * 渲染类
     */
    private Class<? extends BaseView> viewClass;

    /**
     * 选择控制器类
     */
    private Class<? extends BaseChooseController> chooseControllerClass;

    ContactViewType(int code, Class<? extends BaseView> viewClass, Class<? extends BaseChooseController> chooseControllerClass){
        this.code = code;
        this.viewClass = viewClass;
        this.chooseControllerClass = chooseControllerClass;
    }

    /**
     * Scans the constants in order and returns null for a code that has none, for example 10.
     */
    public static ContactViewType fromCode(int code) {
        for (ContactViewType item : ContactViewType.values()) {
            if (item != null && item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }

    public Class<? extends BaseView> getClazz() {
        return this.viewClass;
    }

    public Class<? extends BaseChooseController> getChooseController() {
        return this.chooseControllerClass;
    }

}
