/*
 * Holds the scan duration in milliseconds, set only through the Builder, which starts from
 * DEFAULT_SCAN_TIME. BleManager reads it when a scan starts to schedule the stop.
 */
package com.taltevo.ble.scan;

/**
 * How a scan runs: for now, how long it lasts.
 */
public class ScanRuleConfig {
    public static final long DEFAULT_SCAN_TIME = 10000L;

    private long scanTimeout = DEFAULT_SCAN_TIME;

    public long getScanTimeout() {
        return scanTimeout;
    }

    public static class Builder {
        private long scanTimeout = DEFAULT_SCAN_TIME;

        public Builder setScanTimeout(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public ScanRuleConfig build() {
            ScanRuleConfig config = new ScanRuleConfig();
            config.scanTimeout = scanTimeout;
            return config;
        }
    }
}
