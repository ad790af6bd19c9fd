/*
 * Maps the byte code of a personal-center entry to the AccountBaseAction subclass that handles it.
 * fromCode scans the constants and falls back to UNSUPPROT, whose action asks the user to upgrade.
 */
package com.taltevo.android.user.account.config;

public enum AccountConfigType {
    UNSUPPROT((byte) -2, UnSupport.class),
    DEVELOP((byte) -1, AccountDevelopAction.class),

    /**
     * 0：会员等级
     */
    MEMBER_LEVEL((byte) 0, AccountMemberLevelAction.class),

    /**
     * 1：积分
     */
    POINT((byte) 1, AccountPointAction.class),

    /**
     * 2：我的钱包
     */
    WALLET((byte) 2, AccountWalletAction.class),

    /**
     * 3：我的订单
     */
    ORDER((byte) 3, AccountOrderAction.class),

    /**
     * 4：我的优惠券
     */
    COUPON((byte) 4, AccountCouponAction.class),

    /**
     * 5：我的发票
     */
    INVOICE((byte) 5, AccountInvoiceAction.class),

    MY_APPLY((byte) 6, AccountMyApplyAction.class),

    /**
     * 7：我的地址
     */
    MY_ADDRESS((byte) 7, AccountMyAddressAction.class),

    /**
     * 8：我的店铺
     */
    MY_SHOP((byte) 8, AccountMyShopAction.class),

    /**
     * 9：我的发布
     */
    MY_PUBLISH((byte) 9, AccountMyPublishAction.class),

    /**
     * 10：我的收藏
     */
    MY_COLLECT((byte) 10, AccountMyCollectAction.class),

    /**
     * 11：我的报名
     */
    MY_ENROLL((byte) 11, AccountMyEnrollAction.class),

    /**
     * 12：设置
     */
    SETTING((byte) 12, AccountSettingAction.class),

    /**
     * 13：建议与反馈
     */
    FEEDBACK((byte) 13, AccountFeedbackAction.class),;

    /**
     * Boxed, so fromCode compares it through intValue.
     */
    private Byte code;
    private Class<? extends AccountBaseAction> clazz;

    AccountConfigType(Byte code, Class<? extends AccountBaseAction> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * Compares by int value, so an Integer 7 matches MY_ADDRESS's byte 7; a null code, or one no
     * constant has such as 99, returns UNSUPPROT. Codes must stay unique, because the first match
     * wins.
     */
    public static AccountConfigType fromCode(Integer code) {
        if (null != code) {
            for (AccountConfigType entry : AccountConfigType.values()) {
                if (entry.code.intValue() == code.intValue()) {
                    return entry;
                }
            }
        }
        return UNSUPPROT;
    }

    /**
     * The class whose construction runs the action, since AccountBaseAction calls performAction
     * from its constructor.
     */
    public Class<? extends AccountBaseAction> getClazz() {
        return clazz;
    }

    public Byte getCode() {
        return code;
    }
}
