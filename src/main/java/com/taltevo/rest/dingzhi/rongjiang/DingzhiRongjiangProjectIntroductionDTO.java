/*
 * Holds a project introduction as a cover URL and a digest text, both Strings exposed through
 * getters only.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;

public class DingzhiRongjiangProjectIntroductionDTO {
    private String coverUrl;
    private String digest;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDigest() {
        return digest;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
