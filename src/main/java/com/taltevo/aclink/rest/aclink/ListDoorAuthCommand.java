/*
 * Collects filter and paging parameters for a door auth listing: auth type, keyword, page anchor,
 * status, user id and a value string. Auth type, keyword and anchor can be read back, while
 * status, user id and value are set-only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAuthCommand {
    /**
     * Every field is a boxed or reference type, so any field left unset stays null rather than
     * taking a zero or empty default.
     */
    private Byte authType;
    private String keyWord;
    private Long pageAnchor;
    private Byte status;
    private Long userId;
    private String value;

    public Byte getAuthType() {
        return authType;
    }

    public void setAuthType(Byte authType) {
        this.authType = authType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
