/*
 * Polls the server for the result of a smart card scan and acts on it, plus test calls that
 * simulate a payment scan and its finish. It works with either an activity or a fragment as host,
 * and routes requests, progress and liveness checks to whichever was given. Each request carries
 * an id (1 for scan polling, 2 for pay verify, 3 for pay finish), and onRestComplete branches on
 * it. Polling keeps a per-key request count in keyCounts. A WAITING reply re-sends at once with
 * the count raised, while a final status drops the key or clears the map, so later replies for
 * cleared keys are ignored.
 */
package com.taltevo.android.vendor.modual.card;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.card.request.GetScanSmartCardRequest;
import com.taltevo.android.vendor.modual.card.request.SmartCardPayFinishRequest;
import com.taltevo.android.vendor.modual.card.request.SmartCardPayVerifyRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.smartcard.GetScanResultRestResponse;
import com.taltevo.rest.smartcard.SmartCardGetScanResultCommand;
import com.taltevo.rest.smartcard.SmartCardGetScanResultResponse;
import com.taltevo.rest.smartcard.SmartCardScanResultStatus;
import com.taltevo.rest.user.SmartCardPayFinishCommand;
import com.taltevo.rest.user.SmartCardPayVerifyCommand;
import com.taltevo.rest.user.SmartCardPayVerifyResponse;
import com.taltevo.rest.user.SmartCardPayVerifyRestResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ScanSmartCardHelper implements RestCallback {
    private BaseFragmentActivity activity;
    private BaseFragment fragment;
    /**
     * Maps a scan key to the number of polls sent for it. The presence of a key also marks polling
     * for it as still active.
     */
    private HashMap<String, Integer> keyCounts = new HashMap<>();

    public ScanSmartCardHelper(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public ScanSmartCardHelper(BaseFragment fragment) {
        this.fragment = fragment;
    }

    private Context getContext() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getContext();
        }
        return null;
    }

    /**
     * Sends through the activity, the fragment, or both if both are set; neither constructor sets
     * both.
     */
    private void executeRequest(Request request) {
        if (this.activity != null) this.activity.executeRequest(request);
        if (this.fragment != null) this.fragment.executeRequest(request);
    }

    private void showProgressMessage(String message) {
        if (this.activity != null) this.activity.showProgress(message);
        if (this.fragment != null) this.fragment.showProgress(message);
    }

    private void hideProgress() {
        if (this.activity != null) this.activity.hideProgress();
        if (this.fragment != null) this.fragment.hideProgress();
    }

    /**
     * True if the activity is set and not finishing, or else the fragment is added and its
     * activity exists and is not finishing.
     */
    private boolean isHostAlive() {
        boolean alive = true;
        if (activity == null || activity.isFinishing()) {
            if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                alive = false;
            }
        }
        return alive;
    }

    /**
     * 查询扫码结果，状态为等待时继续查询
     *
     * @param key           唯一标识
     * @param scanTime      扫码时间，超过三分钟不再查询
     * @param smartCardType 智能卡类型
     */
    public void getScanSmartCardReq(String key, Long scanTime, Byte smartCardType) {
        if (!isHostAlive()) return;
        // The age is device time minus scanTime, so scanTime must be epoch milliseconds. A missing
        // key or time also ends polling.
        if (key == null || scanTime == null || System.currentTimeMillis() - scanTime > 1000 * 60 * 3)
            return;
        SmartCardGetScanResultCommand cmd = new SmartCardGetScanResultCommand();
        cmd.setKey(key);
        cmd.setScanTime(scanTime);
        cmd.setSmartCardType(smartCardType);
        // The count starts at 1 and rises by one per call for the same key, e.g. the third poll
        // for a key sends requestCount 3.
        int times = 1;
        if (keyCounts.containsKey(key)) {
            Integer integer = keyCounts.get(key);
            if (integer != null) {
                times = integer + 1;
            }
        }
        keyCounts.put(key, times);
        cmd.setRequestCount(times);
        RestRequestBase request = new GetScanSmartCardRequest(getContext(), cmd);
        // Id 1 routes the reply to the polling branch of onRestComplete.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Replies that arrive after the host has gone are not acted on.
        if (!isHostAlive()) return true;

        switch (request.getId()) {
            case 1:
                SmartCardGetScanResultResponse result = ((GetScanResultRestResponse) response).getResponse();
                SmartCardGetScanResultCommand cmd = ((GetScanSmartCardRequest) request).getCommand();
                // A key missing from keyCounts means polling for it has already ended, so its
                // reply is dropped.
                if (result != null && keyCounts.containsKey(cmd.getKey())) {
                    Byte status = result.getStatus();
                    // A missing status is handled as ERROR.
                    if (status == null) status = SmartCardScanResultStatus.ERROR.getCode();
                    if (status.equals(SmartCardScanResultStatus.EXPIRED.getCode())) {
                        keyCounts.remove(cmd.getKey());
                        return true;
                    }
                    if (status.equals(SmartCardScanResultStatus.WAITING.getCode())) {
                        showProgressMessage(result.getMessage());
                        // No delay is added here; the next poll is sent as soon as this reply is
                        // handled.
                        getScanSmartCardReq(cmd.getKey(),
                                cmd.getScanTime(), cmd.getSmartCardType());
                    } else if (status.equals(SmartCardScanResultStatus.ERROR.getCode())) {
                        ToastManager.show(getContext(), result.getMessage());
                        // Final states clear every key, which also ends any other scan being
                        // polled at the same time.
                        keyCounts.clear();
                    } else if (status.equals(SmartCardScanResultStatus.FINISH.getCode())) {
                        keyCounts.clear();
                        if (result.getRouterUrl() != null) {
                            Router.open(getContext(), result.getRouterUrl());
                        }
                    } else {
                        ToastManager.show(getContext(), result.getMessage());
                        keyCounts.clear();
                    }
                }
                break;
            case 2:
                ELog.d("ScanSmartCardHelper", GsonHelper.toJson(response));
                SmartCardPayVerifyResponse payVerifyResponse = ((SmartCardPayVerifyRestResponse) response).getResponse();
                if (payVerifyResponse != null) {
                    String key = payVerifyResponse.getKey();
                    // Only in debuggable builds, a background thread waits 15 seconds and then
                    // sends the simulated pay finish for the returned key.
                    if (StaticUtils.isDebuggable()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(15 * 1000);
                                    // This calls testPayFinish on that background thread, not on
                                    // the main thread.
                                    testPayFinish(key);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
                break;
            case 3:
                ELog.d("ScanSmartCardHelper", GsonHelper.toJson(response));
                break;
        }

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (!isHostAlive()) return;

        // Progress shown for polling or for the test verify is hidden when a request ends as DONE
        // or QUIT.
        switch (state) {
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * Simulates a payment finish for a key, sending the current uid and a fixed browser router URL
     * with request id 3.
     */
    public void testPayFinish(String key) {
        if (!isHostAlive()) return;
        if (TextUtils.isEmpty(key)) return;
        SmartCardPayFinishCommand cmd = new SmartCardPayFinishCommand();
        cmd.setKey(key);
        cmd.setUserId(UserInfoCache.getUid());
        try {
            cmd.setRouterUrl("zl://browser/i?url=" + URLEncoder.encode("http://www.baidu.com", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RestRequestBase request = new SmartCardPayFinishRequest(getContext(), cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 测试接口，模拟扫码校验
     *
     * @param qrcMessage 卡码
     */
    public void testPayVerify(String qrcMessage) {
        if (!isHostAlive()) return;
        showProgressMessage("模拟扫码动作");
        SmartCardPayVerifyCommand cmd = new SmartCardPayVerifyCommand();
        cmd.setCardCode(qrcMessage);
        RestRequestBase request = new SmartCardPayVerifyRequest(getContext(), cmd);
        // Id 2 makes onRestComplete schedule the simulated finish in debuggable builds.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
