package com.taltevo.android.vendor.module.aclink.main.tikong.model;

import java.util.List;

/**
 * The default floors one user set for the lift groups, cached as JSON.
 */
public class DefaultModel {

    private long userId;

    private List<DefaultFloor> list;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<DefaultFloor> getList() {
        return list;
    }

    public void setList(List<DefaultFloor> list) {
        this.list = list;
    }
}
