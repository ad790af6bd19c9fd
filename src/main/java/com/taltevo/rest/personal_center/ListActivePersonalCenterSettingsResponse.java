/*
 * Groups personal-center setting entries into three separate lists, basicDtos, blockDtos and
 * listDtos, all of PersonalCenterSettingDTO. Only listDtos can be replaced through a setter; the
 * other two are read-only here.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListActivePersonalCenterSettingsResponse {
    private List<PersonalCenterSettingDTO> basicDtos;
    private List<PersonalCenterSettingDTO> blockDtos;
    private List<PersonalCenterSettingDTO> listDtos;

    public List<PersonalCenterSettingDTO> getBasicDtos() {
        return basicDtos;
    }

    public List<PersonalCenterSettingDTO> getBlockDtos() {
        return blockDtos;
    }

    public List<PersonalCenterSettingDTO> getListDtos() {
        return listDtos;
    }

    /**
     * Keeps the passed list reference, so the caller's later edits to it are visible through
     * getListDtos.
     */
    public void setListDtos(List<PersonalCenterSettingDTO> listDtos) {
        this.listDtos = listDtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
