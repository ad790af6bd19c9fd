/*
 * Holds constants shared by the material screens: activity request codes, the three selection step
 * indexes, request tags, server error codes, intent extra keys, paging size and a success code.
 */
package com.taltevo.android.oa.material;

import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;

public class MaterialConstants {

    /**
     * Has the same value as ERROR_CODE_WAREHOUSE_INEXISTENCE, so request codes and error codes
     * must not be compared with each other.
     */
    public static final int FIND_WAREHOUSE_AND_MATERIAL_REQUEST = 10001;
    public static final int MATERIAL_INVENTORY_REQUEST = 10002;

    //物品领用
    public static final int SELECT_WAREHOUSE = 0;
    /**
     * The step indexes 0 to 2 double as tab and fragment positions in MaterialCheckActivity and as
     * the type tag on selected items.
     */
    public static final int SELECT_CLASSIFY = 1;
    public static final int SELECT_GOODS = 2;

    public static final String SELECTE_TYPE = "SELECTE_TYPE";

    /* 请求接口标识 */
    public static final int REQUEST_LIST_WARE_HOUSES_BY_COMMUNITY = 1;
    public static final int REQUEST_LIST_CATEGORIES_BY_WAREHOUSE_ID = 2;
    public static final int REQUEST_SEARCH_MATERAILS_BY_CATEGORY_ID = 3;

    public static final int REQUEST_CODE_FOODS_SELECT = 1001;
    public static final int REQUEST_CODE_FOODS_SEARCH = 1002;

    //错误码
    public static final int ERROR_CODE_WAREHOUSE_INEXISTENCE = 10001;
    public static final int ERROR_CODE_GOODS_INEXISTENCE = 10003;
    public static final int ERROR_CODE_UNDERSTOCK = 10010;
    public static final int ERROR_CODE_WORKFLOW_NOT_OPEN = 10011;
    public static final int ERROR_CODE_WAREHOUSE_NONACTIVITED = 10025;
    public static final int ERROR_CODE_WAREHOUSE_NOT_PURCHASE = 10036;
    public static final int ERROR_CODE_GOODS_NOT_STOCK = 10038;

    /**
     * The search screen writes its intent extras under these keys and reads them back under the
     * same keys.
     */
    public static final String WAREHOUSE_ID = "warehouseId";
    public static final String CATEGORY_ID = "categoryId";
    public static final String MATERIALS_DTO = "materialsDTO";
    public static final String MATERIAL_EDIT_PARAMETER = "materialEditParameter";

    /**
     * Both ids are read once, when this class is first initialised. Since they are not final, they
     * keep that value unless code assigns them again.
     */
    public static Long organizationId = WorkbenchHelper.getOrgId();
    public static Long communityId = CommunityHelper.getCommunityId();

    //流程编号 流程节点
    public static String FLOW_CASE_ID = "flowCaseId";
    public static String FLOW_NODE_ID = "flowNodeId";
    /**
     * Number of rows requested per page by the material search.
     */
    public static final Integer PAGE_SIZE = 20;
    public static final int RESULT_SUCCESS = 200;
}
