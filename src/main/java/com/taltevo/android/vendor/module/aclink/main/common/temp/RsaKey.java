package com.taltevo.android.vendor.module.aclink.main.common.temp;

/**
 * The RSA key the door configuration caches (AclinkConfigCache stores it as JSON).
 */
public class RsaKey {
}
