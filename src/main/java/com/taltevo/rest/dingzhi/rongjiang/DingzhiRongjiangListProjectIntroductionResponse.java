/*
 * Wraps a list of DingzhiRongjiangProjectIntroductionDTO entries and is the payload of
 * RongjiangListProjectIntroductionRestResponse; getDtos returns the stored list itself.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DingzhiRongjiangListProjectIntroductionResponse {
    private List<DingzhiRongjiangProjectIntroductionDTO> dtos;

    public List<DingzhiRongjiangProjectIntroductionDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
