package com.taltevo.android.vendor.modual.remind.table;

import com.taltevo.android.sdk.widget.smartTable.data.format.IFormat;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

/**
 * The name column's text: the colleague's name, "" for an empty row.
 */
public class NameFormat implements IFormat<ColleagueRemindDTO> {

    @Override
    public String format(ColleagueRemindDTO colleagueRemindDTO) {
        if (colleagueRemindDTO == null || colleagueRemindDTO.getSourceName() == null) {
            return "";
        }
        return colleagueRemindDTO.getSourceName();
    }
}
