/*
 * Carries the data for one QR door key as a plain bean with getters and setters. Its only logic
 * links authStorey, storeyInfos and authStoreyInfo. Both setAuthStorey and setStoreyInfos search
 * storeyInfos for the entry whose storey equals authStorey and store it as authStoreyInfo, so the
 * two setters can run in either order. setAuthStoreyInfo sets the entry directly without any
 * matching.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

import com.taltevo.aclink.rest.aclink.DoorLinglingAuthStoreyInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class QrKey {

    protected long id;

    protected String doorName;

    private long currentTime;

    private List<String> keys;

    protected String qrDriver;

    protected String qrCodeKey;

    private int authLevel;

    private long authStorey;

    private List<DoorLinglingAuthStoreyInfo> storeyInfos;

    private List<Integer> storeyAuthList;

    private long qrImageTimeout;

    private long qrTimeout;

    //门锁类型
    private byte doorType;

    private long expireTimeMs;

    /**
     * Stays null until a match is found or it is set directly. A later search that finds no match
     * leaves the previous value in place.
     */
    private DoorLinglingAuthStoreyInfo authStoreyInfo;

    private String linglingId;
    private String explainUrl;

    public int getAuthLevel() {
        return authLevel;
    }

    public long getAuthStorey() {
        return authStorey;
    }

    public DoorLinglingAuthStoreyInfo getAuthStoreyInfo(){
        return authStoreyInfo;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getDoorName() {
        return doorName;
    }

    public byte getDoorType() {
        return doorType;
    }

    public long getExpireTimeMs() {
        return expireTimeMs;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * object.
     */
    public List<String> getKeys() {
        return keys;
    }

    public String getLinglingId() {
        return linglingId;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public String getQrDriver() {
        return qrDriver;
    }

    public long getQrImageTimeout() {
        return qrImageTimeout;
    }

    public long getQrTimeout() {
        return qrTimeout;
    }

    public List<Integer> getStoreyAuthList() {
        return storeyAuthList;
    }

    public List<DoorLinglingAuthStoreyInfo> getStoreyInfos() {
        return storeyInfos;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public void setAuthStorey(long authStorey) {
        this.authStorey = authStorey;
        // A null or empty storeyInfos leaves authStoreyInfo as it was.
        if(CollectionUtils.isEmpty(storeyInfos)){
            return;
        }
        // The loop has no break, so with duplicate storeys the last match wins. For example,
        // storeys [3, 5, 3] with authStorey 3 select index 2.
        for(int i = 0; i < storeyInfos.size(); i++){
            if(storeyInfos.get(i)!=null){
                // A null storey counts as 0, so such an entry matches when authStorey is 0.
                long st = storeyInfos.get(i).getStorey()==null?0:storeyInfos.get(i).getStorey();
                if(st == authStorey){
                    this.authStoreyInfo = storeyInfos.get(i);
                }
            }
        }
    }

    public void setAuthStoreyInfo(DoorLinglingAuthStoreyInfo info){
        this.authStoreyInfo = info;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public void setDoorType(byte doorType) {
        this.doorType = doorType;
    }

    public void setExpireTimeMs(long expireTimeMs) {
        this.expireTimeMs = expireTimeMs;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public void setLinglingId(String linglingId) {
        this.linglingId = linglingId;
    }

    public void setQrCodeKey(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
    }

    public void setQrDriver(String qrDriver) {
        this.qrDriver = qrDriver;
    }

    public void setQrImageTimeout(long qrImageTimeout) {
        this.qrImageTimeout = qrImageTimeout;
    }

    public void setQrTimeout(long qrTimeout) {
        this.qrTimeout = qrTimeout;
    }

    public void setStoreyAuthList(List<Integer> storeyAuthList) {
        this.storeyAuthList = storeyAuthList;
    }

    //设置完成后，设置authStoreyInfo
    public void setStoreyInfos(List<DoorLinglingAuthStoreyInfo> storeyInfos){
        // Uses the same search as setAuthStorey against the current authStorey. If setAuthStorey
        // has not run yet, authStorey is still 0, so only entries with storey 0 or null can match
        // now; the real match then comes from the later setAuthStorey call.
        this.storeyInfos = storeyInfos;
        if(CollectionUtils.isEmpty(storeyInfos)){
            return;
        }
        for(int i = 0; i < storeyInfos.size(); i++){
            if(storeyInfos.get(i)!=null){
                long st = storeyInfos.get(i).getStorey()==null?0:storeyInfos.get(i).getStorey();
                if(st == authStorey){
                    this.authStoreyInfo = storeyInfos.get(i);
                }
            }
        }
    }
}
