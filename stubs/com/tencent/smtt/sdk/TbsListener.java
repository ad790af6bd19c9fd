package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5 (com.tencent.tbs:tbssdk), whose served SDK downloads a native core from Tencent's servers: the core download's events. */
public interface TbsListener {

    void onDownloadFinish(int stateCode);

    void onInstallFinish(int stateCode);

    void onDownloadProgress(int progress);
}
