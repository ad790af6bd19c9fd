/*
 * A SmartTable view for colleague remind rows that keeps the three standard view constructors and
 * changes only the table provider it creates.
 */
package com.taltevo.android.vendor.modual.remind.table;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.sdk.widget.smartTable.core.SmartTable;
import com.taltevo.android.sdk.widget.smartTable.listener.ITableProvider;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

public class RemindTable extends SmartTable<ColleagueRemindDTO> {

    public RemindTable(Context context) {
        super(context);
    }

    public RemindTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Supplies the provider SmartTable works with; each call returns a new RemindTableProvider
     * instance.
     */
    @Override
    protected ITableProvider<ColleagueRemindDTO> createTableProvider() {
        return new RemindTableProvider<>();
    }
}
