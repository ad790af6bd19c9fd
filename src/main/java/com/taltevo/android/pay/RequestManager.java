/*
 * Builds and queues the pay screens' requests to the pay server. Five of them fill a LinkedHashMap
 * command, which keeps its keys in insertion order, and four of those pass it to send, which wraps
 * it in a RestRequestBase with the endpoint, the reply class, the id and the callback.
 * clientConfirmOrderRequest and payOrderByPaymentTypeRequest use typed commands and their own
 * request classes, while payOrderRequest can target an address the caller gives. The callback
 * tells replies apart by their id.
 */
package com.taltevo.android.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.pay.request.PayOrderByPaymentTypeRequest;
import com.taltevo.android.pay.request.VerifyCodeConfirmOrderRequest;
import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ConfirmPwdPaymentRestResponse;
import com.taltevo.rest.pay.controller.PayOrderRestResponse;
import com.taltevo.rest.pay.controller.QueryOrderPaymentStatusRestResponse;
import com.taltevo.rest.pay.controller.RequestPwdPaymentRestResponse;
import com.taltevo.rest.promotion.order.PayOrderByPaymentTypeCommand;
import com.taltevo.rest.promotion.order.PreOrderDTO;
import com.taltevo.rest.promotion.order.controller.PayOrderByEnterpriseRestResponse;
import com.taltevo.util.StringHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay screens' requests to the pay server, each under its id: 1000 enterprise order, 1001
 * client confirm, 1002 pay order, 1003 status query, 1004 password confirm, 1005 password payment,
 * 1006 pay by payment type. Each is queued under the context, which onDestory cancels.
 */
public class RequestManager {

    /**
     * These ids are set on the requests and reach the shared RestCallback, so one callback can
     * serve several requests; the values must stay distinct.
     */
    public static final int ID_PAY_ORDER_BY_ENTERPRISE = 1000;
    public static final int ID_CLIENT_CONFIRM_ORDER = 1001;
    public static final int ID_PAY_ORDER = 1002;
    public static final int ID_QUERY_ORDER_STATUS = 1003;
    public static final int ID_CONFIRM_PWD_PAYMENT = 1004;
    public static final int ID_REQUEST_PWD_PAYMENT = 1005;
    public static final int ID_PAY_ORDER_BY_PAYMENT_TYPE = 1006;

    /**
     * A null preOrder sends only the pay method fields and a null payMethod only the order fields,
     * so with both null the map is empty.
     */
    public static void payOrderByEnterpriseRequest(Context context, PreOrderDTO preOrder, PayMethod payMethod, RestCallback callback) {
        Map<String, Object> cmd = new LinkedHashMap<>();
        if (preOrder != null) {
            cmd.put("orderCommitToken", preOrder.getOrderCommitToken());
            cmd.put("orderCommitNonce", preOrder.getOrderCommitNonce());
            cmd.put("orderCommitTimestamp", preOrder.getOrderCommitTimestamp());
            cmd.put("businessOrderNumber", preOrder.getBusinessOrderNumber());
        }
        putPayMethod(cmd, payMethod);
        send(context, "/promotion/order/payOrderByEnterprise", cmd, PayOrderByEnterpriseRestResponse.class,
                ID_PAY_ORDER_BY_ENTERPRISE, callback);
    }

    public static void clientConfirmOrderRequest(Context context, PreOrderDTO preOrder, String verificationCode, RestCallback callback) {
        ClientConfirmOrderCommand cmd = new ClientConfirmOrderCommand();
        if (preOrder != null) {
            cmd.setOrderCommitToken(preOrder.getOrderCommitToken());
            cmd.setUserCommitToken(preOrder.getUserCommitToken());
        }
        cmd.setVerificationCode(verificationCode);
        HashMap<String, String> map = new HashMap<>();
        // The command's fields are flattened to strings after the verification code is set and
        // before commitSignature is, so the signature covers the tokens and the code. Any field
        // set after this line would be left out of the signature.
        StringHelper.toStringMap(null, cmd, map);
        cmd.setCommitSignature(SignatureHelper.computeSignature(map));
        RestRequestBase request = new VerifyCodeConfirmOrderRequest(context, "", cmd);
        request.setId(ID_CLIENT_CONFIRM_ORDER);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }

    /**
     * Commits the order at orderCommitUrl with the chosen method; param, when given, is the
     * wallet's user commit token.
     */
    public static void payOrderRequest(Context context, PayMethod payMethod, String orderCommitToken,
                                       String orderCommitNonce, Long orderCommitTimestamp, String orderCommitUrl,
                                       String param, RestCallback callback) {
        Map<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("orderCommitToken", orderCommitToken);
        cmd.put("orderCommitNonce", orderCommitNonce);
        cmd.put("orderCommitTimestamp", orderCommitTimestamp);
        putPayMethod(cmd, payMethod);
        // A map key holds one value, so a non-empty param overwrites any userCommitToken that
        // putPayMethod wrote. Example: wallet token A with param B sends B, while an empty param
        // keeps A.
        if (!TextUtils.isEmpty(param)) {
            cmd.put("userCommitToken", param);
        }
        RestRequestBase request = new RestRequestBase(context, cmd);
        // A null or empty address uses the fixed /pay/payOrder path through setApi; otherwise
        // setOriginApi takes the given address.
        if (TextUtils.isEmpty(orderCommitUrl)) {
            request.setApi("/pay/payOrder");
        } else {
            request.setOriginApi(orderCommitUrl);
        }
        request.setResponseClazz(PayOrderRestResponse.class);
        request.setId(ID_PAY_ORDER);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }

    public static void queryOrderStatus(Context context, String orderId, String orderCommitToken,
                                        String orderCommitNonce, Long orderCommitTimestamp, RestCallback callback) {
        Map<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("orderId", orderId);
        cmd.put("orderCommitToken", orderCommitToken);
        cmd.put("orderCommitNonce", orderCommitNonce);
        cmd.put("orderCommitTimestamp", orderCommitTimestamp);
        send(context, "/pay/queryOrderPaymentStatus", cmd, QueryOrderPaymentStatusRestResponse.class,
                ID_QUERY_ORDER_STATUS, callback);
    }

    /**
     * The first step of a password payment: asks the pay server for the payment the password will
     * confirm.
     */
    public static void requestPwdPayment(Context context, String orderCommitToken, String userCommitToken, RestCallback callback) {
        Map<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("orderCommitToken", orderCommitToken);
        cmd.put("userCommitToken", userCommitToken);
        send(context, "/pay/requestPwdPayment", cmd, RequestPwdPaymentRestResponse.class,
                ID_REQUEST_PWD_PAYMENT, callback);
    }

    /**
     * This is the step after requestPwdPayment: the password is sent with the order and user
     * commit tokens and a timestamp, which is put into the map as given.
     */
    public static void confirmPasswordPay(Context context, String orderCommitToken, Object timestamp,
                                          String userCommitToken, String password, RestCallback callback) {
        Map<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("orderCommitToken", orderCommitToken);
        cmd.put("timestamp", timestamp);
        cmd.put("userCommitToken", userCommitToken);
        cmd.put("paymentPassword", password);
        send(context, "/pay/confirmPwdPayment", cmd, ConfirmPwdPaymentRestResponse.class,
                ID_CONFIRM_PWD_PAYMENT, callback);
    }

    public static void payOrderByPaymentTypeRequest(Context context, String businessOrderNumber, PayMethod payMethod,
                                                    String orderCommitUrl, RestCallback callback) {
        PayOrderByPaymentTypeCommand cmd = new PayOrderByPaymentTypeCommand();
        cmd.setBusinessOrderNumber(businessOrderNumber);
        // paymentType is set only when every link in the chain is non-null; otherwise the command
        // keeps its default. intValue turns the wrapped number into the int the command takes.
        if (payMethod != null && payMethod.payMethodDTO != null && payMethod.payMethodDTO.getPaymentType() != null) {
            cmd.setPaymentType(payMethod.payMethodDTO.getPaymentType().intValue());
        }
        PayOrderByPaymentTypeRequest request = new PayOrderByPaymentTypeRequest(context, orderCommitUrl, cmd);
        // The pay method goes to the request object as well, besides the payment type held in the
        // command.
        request.setPayMethod(payMethod);
        request.setId(ID_PAY_ORDER_BY_PAYMENT_TYPE);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }

    public static void onDestory(Context context) {
        RestRequestManager.cancelAll(context);
    }

    /**
     * Writes paymentType from payMethodDTO and userCommitToken from walletDTO, each only when that
     * part is present, so a wallet payment carries both keys. A null payMethod adds nothing.
     */
    private static void putPayMethod(Map<String, Object> cmd, PayMethod payMethod) {
        if (payMethod == null) {
            return;
        }
        if (payMethod.payMethodDTO != null) {
            cmd.put("paymentType", payMethod.payMethodDTO.getPaymentType());
        }
        if (payMethod.walletDTO != null) {
            cmd.put("userCommitToken", payMethod.walletDTO.getUserCommitToken());
        }
    }

    /**
     * This is the shared path for the map requests with fixed endpoints: it takes the same steps
     * that payOrderRequest takes inline, except that the endpoint is always set through setApi.
     */
    private static void send(Context context, String api, Object cmd, Class<? extends RestResponseBase> responseClazz,
                             int id, RestCallback callback) {
        RestRequestBase request = new RestRequestBase(context, cmd);
        request.setApi(api);
        request.setResponseClazz(responseClazz);
        request.setId(id);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }
}
