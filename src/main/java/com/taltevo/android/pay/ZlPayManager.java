/*
 * Holds the payment module's process-wide settings in one lazily created instance and launches the
 * payment screens. init stores the realm, server base, style, record and application id in one
 * chainable call, and the getters return those values to other code; the debug flag is set
 * separately. Each pay overload serializes its order object to JSON with GsonHelper and starts one
 * activity with it. If the activity or the order is null, the call does nothing.
 */
package com.taltevo.android.pay;

import android.app.Activity;

import com.taltevo.android.pay.v1.ZLPayActivity;
import com.taltevo.android.pay.v2.ZlPayV2Activity;
import com.taltevo.android.pay.v3.ZlPayV3Activity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.promotion.order.PreOrderDTO;

/**
 * 支付集成使用插件
 */

public class ZlPayManager {

    private String payServerBase;
    private String realm;
    private boolean debuggable = false;
    private static ZlPayManager instance;
    private String zlPayStyle;//支付样式
    private String applicationId;
    private String zlPayRecord;//支付界面历史跳转

    private ZlPayManager() {
    }

    /**
     * synchronized so that concurrent first calls still create a single instance; later calls
     * return the same one.
     */
    public static synchronized ZlPayManager getInstance() {
        if (instance == null) {
            instance = new ZlPayManager();
        }
        return instance;

    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public String getPayServerBase() {
        return this.payServerBase;
    }

    public String getRealm() {
        return this.realm;
    }

    public String getZlPayRecord(){ return this.zlPayRecord; };

    public String getZlPayStyle(){ return this.zlPayStyle; }

    /**
     * Returns this so the call can be chained after getInstance(); it only stores values and
     * starts no screen.
     */
    public ZlPayManager init(String realm, String serverBase, String zlPayStyle,String zlPayRecord,String applicationId) {
        this.setRealm(realm);
        this.setPayServerBase(serverBase);
        this.setZlPayStyle(zlPayStyle);
        this.setZlPayRecord(zlPayRecord);
        this.setApplicationId(applicationId);
        return this;
    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    /**
     * Order info always goes to ZLPayActivity; the isLocatePay choice does not apply here.
     */
    public void pay(Activity activity, ZlPayOrderInfoDTO payInfo){
        if(activity != null && payInfo != null){
            ZLPayActivity.actionActivity(activity, GsonHelper.toJson(payInfo));
        }
    }


    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setPayServerBase(String payServerBase) {
        this.payServerBase = payServerBase;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }


    public void setZlPayRecord(String zlPayRecord) {
        this.zlPayRecord = zlPayRecord;
    }

    public void setZlPayStyle(String zlPayStyle) {
        this.zlPayStyle = zlPayStyle;
    }

    /**
     * isLocatePay selects ZlPayV3Activity, otherwise ZlPayV2Activity; the overload below repeats
     * the same split for the other PreOrderDTO type.
     */
    public void pay(Activity activity, PreOrderDTO preOrderDTO, boolean isLocatePay){
        if(activity != null && preOrderDTO != null){
            if(isLocatePay){
                ZlPayV3Activity.actionActivity(activity, GsonHelper.toJson(preOrderDTO));
            }else{
                ZlPayV2Activity.actionActivity(activity, GsonHelper.toJson(preOrderDTO));
            }
        }
    }

    /**
     * isLocatePay defaults to false, so with non-null arguments this overload opens
     * ZlPayV2Activity.
     */
    public void pay(Activity activity, com.taltevo.rest.order.PreOrderDTO o4preOrderDTO){
        pay(activity,o4preOrderDTO,false);
    }

    public void pay(Activity activity, com.taltevo.rest.order.PreOrderDTO o4preOrderDTO, boolean isLocatePay){
        if(activity != null && o4preOrderDTO != null){
            if(isLocatePay){
                ZlPayV3Activity.actionActivity(activity, GsonHelper.toJson(o4preOrderDTO));
            }else{
                ZlPayV2Activity.actionActivity(activity, GsonHelper.toJson(o4preOrderDTO));
            }
        }
    }
}
