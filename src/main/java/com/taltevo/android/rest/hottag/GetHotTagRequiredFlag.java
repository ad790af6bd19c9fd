package com.taltevo.android.rest.hottag;

import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.util.StringHelper;

public class GetHotTagRequiredFlag {
    private Integer id;
    private PostEditorActivity restCallback;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRestCallback(PostEditorActivity restCallback) {
        this.restCallback = restCallback;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
