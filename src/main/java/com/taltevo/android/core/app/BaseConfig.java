/*
 * Holds the app's configuration as a single process-wide instance. The private constructor reads
 * every resource value once into final fields, so those values can't change for the life of the
 * process. The build values are plain mutable fields that begin empty or at defaults until the
 * setters run. The chained setters return the same instance, so the build values can be set in one
 * statement. The major, minor and revision getters derive their numbers from versionName each time
 * they are called.
 */
package com.taltevo.android.core.app;

import android.content.Context;
import android.content.res.Resources;

import com.taltevo.android.R;

/**
 * The build's configuration: TaltevoApplication sets the build values through the setters, and the
 * deployment values (namespace, realm, servers, combos, ...) come from res/values/base_config.xml.
 */
public class BaseConfig {

    /**
     * Created by the first getInstance call and never replaced.
     */
    private static BaseConfig instance;

    private String applicationId;
    private String buildType;
    private boolean debug;
    private int versionCode;
    /**
     * Because of this default, getMajor, getMinor and getRevision return 0 before setVersionName
     * is called. versionName must not be set to null, or split throws when those getters run.
     */
    private String versionName = "0.0.0";
    private String gitRevision;

    private final int namespace;
    private final String realm;
    private final String prefix;
    private final String scheme;
    private final String locale;
    private final String combos;
    private final String coreServer;
    private final String betaServer;
    private final String testServer;
    private final String zlPay;
    private final String zlPayBeta;
    private final String zlPayTest;
    private final String zlPayStyle;
    private final String zlPayRecord;
    private final boolean supportBeacon;
    private final boolean supportForeignPhone;
    private final boolean aclinkWanglong;
    private final boolean aclinkLingling;

    private BaseConfig(Context context) {
        // Values resolve through the first caller's Resources. The qualifiers in force at that
        // moment, such as locale, pick the values, and those values then stay fixed.
        Resources res = context.getResources();
        namespace = res.getInteger(R.integer.config_namespace);
        realm = res.getString(R.string.config_realm);
        prefix = res.getString(R.string.config_prefix);
        scheme = res.getString(R.string.config_scheme);
        locale = res.getString(R.string.config_locale);
        combos = res.getString(R.string.config_combos);
        coreServer = res.getString(R.string.config_core_server);
        betaServer = res.getString(R.string.config_beta_server);
        testServer = res.getString(R.string.config_test_server);
        zlPay = res.getString(R.string.config_zl_pay);
        zlPayBeta = res.getString(R.string.config_zl_pay_beta);
        zlPayTest = res.getString(R.string.config_zl_pay_test);
        zlPayStyle = res.getString(R.string.config_zl_pay_style);
        zlPayRecord = res.getString(R.string.config_zl_pay_record);
        supportBeacon = res.getBoolean(R.bool.config_support_beacon);
        supportForeignPhone = res.getBoolean(R.bool.config_support_foreign_phone);
        aclinkWanglong = res.getBoolean(R.bool.config_aclink_wanglong);
        aclinkLingling = res.getBoolean(R.bool.config_aclink_lingling);
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * object. synchronized keeps two threads from each building an instance.
     */
    public static synchronized BaseConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BaseConfig(context);
        }
        return instance;
    }

    /**
     * Each setter returns this so the calls can be chained on one line.
     */
    public BaseConfig setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public BaseConfig setBuildType(String buildType) {
        this.buildType = buildType;
        return this;
    }

    public BaseConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public BaseConfig setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public BaseConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public BaseConfig setGitRevision(String gitRevision) {
        this.gitRevision = gitRevision;
        return this;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBuildType() {
        return buildType;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getGitRevision() {
        return gitRevision;
    }

    /** The parts of versionName "major.minor.revision"; a missing part is 0. */
    private int versionPart(int index) {
        // split takes a regular expression, so the dot must be escaped. An unescaped "." would
        // match every character and leave no parts.
        String[] parts = versionName.split("\\.");
        // For "2.15", part 0 is 2, part 1 is 15 and part 2 is 0. A part that isn't plain digits,
        // such as "3-rc", makes parseInt throw NumberFormatException. Parts after the third are
        // never read.
        return index < parts.length ? Integer.parseInt(parts[index]) : 0;
    }

    /**
     * The version string is split and parsed again on each call. Nothing is cached.
     */
    public int getMajor() {
        return versionPart(0);
    }

    public int getMinor() {
        return versionPart(1);
    }

    public int getRevision() {
        return versionPart(2);
    }

    public int getNamespace() {
        return namespace;
    }

    public String getRealm() {
        return realm;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getScheme() {
        return scheme;
    }

    public String getLocale() {
        return locale;
    }

    public String getCombos() {
        return combos;
    }

    public String getCoreServer() {
        return coreServer;
    }

    public String getBetaServer() {
        return betaServer;
    }

    public String getTestServer() {
        return testServer;
    }

    public String getZlPay() {
        return zlPay;
    }

    public String getZlPayBeta() {
        return zlPayBeta;
    }

    public String getZlPayTest() {
        return zlPayTest;
    }

    public String getZlPayStyle() {
        return zlPayStyle;
    }

    public String getZlPayRecord() {
        return zlPayRecord;
    }

    public boolean isSupportBeacon() {
        return supportBeacon;
    }

    public boolean isSupportForeignPhone() {
        return supportForeignPhone;
    }

    public boolean isAclinkWanglong() {
        return aclinkWanglong;
    }

    public boolean isAclinkLingling() {
        return aclinkLingling;
    }
}
