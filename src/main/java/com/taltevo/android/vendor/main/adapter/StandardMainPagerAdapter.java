package com.taltevo.android.vendor.main.adapter;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.IndexDTO;
import com.taltevo.rest.user.SystemInfoResponse;

import java.util.List;

/**
 * The main screen's pages as the server's system info configures them.
 */
public class StandardMainPagerAdapter {

    /**
     * How many index tabs the system info configures: the standard app reads its index list, any
     * other app its custom index list, and only when the index flag is TRUE. None gives 0.
     */
    public static int getConfigIndexCount(SystemInfoResponse response) {
        if (response == null) {
            return 0;
        }
        List<IndexDTO> indexDTOList = null;
        if (ContextHelper.isStandardApp()) {
            indexDTOList = response.getIndexDtos();
        } else if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(response.getIndexFlag())) {
            indexDTOList = response.getCustomIndexDtos();
        }
        return indexDTOList == null ? 0 : indexDTOList.size();
    }
}
