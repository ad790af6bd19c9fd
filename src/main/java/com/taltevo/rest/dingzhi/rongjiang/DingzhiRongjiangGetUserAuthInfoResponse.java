/*
 * Returns a list of RongJiangUserInfoModel entries together with a Long community id.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoModel;
import com.taltevo.util.StringHelper;

import java.util.List;

public class DingzhiRongjiangGetUserAuthInfoResponse {
    /**
     * When renaming, keep the field and getter in step: the getter capitalizes the lone leading e,
     * as getERongJiangCommunityId.
     */
    private Long eRongJiangCommunityId;
    private List<RongJiangUserInfoModel> userInfos;

    public Long getERongJiangCommunityId() {
        return eRongJiangCommunityId;
    }

    public List<RongJiangUserInfoModel> getUserInfos() {
        return userInfos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
