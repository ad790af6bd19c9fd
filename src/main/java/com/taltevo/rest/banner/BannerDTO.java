package com.taltevo.rest.banner;

import com.taltevo.util.StringHelper;

public class BannerDTO {
    private String posterPath;

    public String getPosterPath() {
        return posterPath;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
