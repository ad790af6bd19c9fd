package com.taltevo.rest.richtext;

import com.taltevo.util.StringHelper;

public class RichTextContentType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
