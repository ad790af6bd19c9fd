package com.taltevo.android.pay;

/**
 * Constants of the pay screens.
 */
public class PayConstant {

    /**
     * Local broadcast that relays a WeChat pay result (the PayResp extras) to the pay screen.
     */
    public static final String EH_LOCAL_ACTION_WX_PAY = "com.taltevo.android.action.WX_PAY";

    /**
     * Order types of the first pay screen: the page's numeric order_type is sent as its code.
     */
    public static class OrderType {

        public static String getCode(int orderType) {
            return String.valueOf(orderType);
        }
    }

    /**
     * The online pay styles of the first pay screen, by the number the pay server lists them under
     * (1 Alipay, 2 WeChat, as PayOrderByPaymentTypeCommand describes them).
     */
    public enum OnLinePayStyleNo {
        ALIPAY("1"), WECHAT("2");

        private String typeNo;

        OnLinePayStyleNo(String typeNo) {
            this.typeNo = typeNo;
        }

        public String getTypeNo() {
            return typeNo;
        }
    }
}
