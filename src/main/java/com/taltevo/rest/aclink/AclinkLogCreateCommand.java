package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AclinkLogCreateCommand {
    private List<Object> items;

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
