/*
 * Bundles the choices for filtering reminders: trustees, tags, source types and creator type
 * codes, plus an untyped dtos list and a targetUserInfo held as a String. All six fields are
 * getter-only. creatorTypeList holds raw Byte values rather than RemindCreatorType constants, so a
 * reader has to map them itself.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.dto.RemindSourceDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindFilterSettingResponse {
    /**
     * The element type is Object, so a reader must cast each entry.
     */
    private List<Object> dtos;
    private String targetUserInfo;
    private List<RemindTrusteesDTO> trusteesList;

    public List<Object> getDtos() {
        return dtos;
    }

    public String getTargetUserInfo() {
        return targetUserInfo;
    }

    public List<RemindTrusteesDTO> getTrusteesList() {
        return trusteesList;
    }

    private List<RemindTagsDTO> tagsList;
    private List<RemindSourceDTO> sourceTypeList;
    private List<Byte> creatorTypeList;

    public List<RemindTagsDTO> getTagsList() {
        return tagsList;
    }

    public List<RemindSourceDTO> getSourceTypeList() {
        return sourceTypeList;
    }

    public List<Byte> getCreatorTypeList() {
        return creatorTypeList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
