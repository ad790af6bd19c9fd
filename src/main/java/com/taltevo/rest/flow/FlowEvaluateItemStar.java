/*
 * Write-only rating for one evaluate item, made of its id, a stat byte and free text; lists of
 * these go into FlowPostEvaluateCommand.setStars.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowEvaluateItemStar {
    private String content;
    private Long itemId;
    private Byte stat;

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setStat(Byte stat) {
        this.stat = stat;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
