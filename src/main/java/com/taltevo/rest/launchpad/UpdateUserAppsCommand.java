package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class UpdateUserAppsCommand {
    private AppContext context;
    private Long groupId;
    private ArrayList<Long> itemIds;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public ArrayList<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(ArrayList<Long> itemIds) {
        this.itemIds = itemIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
