package com.dalrevia.jiarbleaar.bean;

/**
 * 搜索配置
 *
 */
public class ScanConfig {
    public String name = "--";
    public String key = "--";
    /***
     * timeoutLevel==0, 4s, 否则 6s
     */
    private int timeoutLevel = 0;
    /***
     * 间隔毫秒
     */
    private int intervalMs = 0;
    /***
     * 摇一摇
     * shakeFlag==0, 关闭，shakeFlag == 1 摇一摇
     */
    private int shakeFlag = 0;
    /**
     * 0：从设备列表中随机选择设备
     */
    public int mode=0;

    /**
     * 间隔毫秒
     * intervalMs==0 间隔0.8s
     * 否则间隔 intervalMs 毫秒
     *
     * @return
     */
    public int getInterval() {
        if (intervalMs == 0) {
            return 800;
        } else {
            return intervalMs;
        }
    }

    /***
     * shakeFlag==0, 关闭，shakeFlag == 1 摇一摇
     *
     * @return boolean
     */
    public boolean isShakeEnabled() {
        return shakeFlag == 1;
    }

    /**
     * 4-6s
     * timeoutLevel==0, 4s, 否则 6s
     *
     * @return
     */
    public int getTimeout() {
        if (timeoutLevel == 0) {
            return 4 * 1000;
        } else {
            return 6 * 1000;
        }
    }
}
