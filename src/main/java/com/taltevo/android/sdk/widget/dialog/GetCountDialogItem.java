/*
 * A row with a title and a NumberEditView limited to 0 through maxCount, which defaults to 99,
 * starting at the given count. The row is also the editor's DisplayLoader and returns the current
 * count as text. getCount and setCount read and write the editor's value.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.NumberEditView;

public class GetCountDialogItem extends LinearLayout implements NumberEditView.DisplayLoader{
    private TextView countView;
    private NumberEditView numberEditor;
    private Context context;
    /**
     * setMax reads this in initViews, so the four-argument constructor assigns it before inflating
     * and building the row.
     */
    private int maxCount = 99;

    public GetCountDialogItem(Context context,String title, int count) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_get_count_item, this);
        initViews(title, count);
    }

    public GetCountDialogItem(Context context, String title, int count, int maxCount) {
        super(context);
        this.context = context;
        this.maxCount = maxCount;
        LayoutInflater.from(context).inflate(R.layout.dialog_get_count_item, this);
        initViews(title, count);
    }

    /**
     * The minimum and maximum are set on the editor before the starting number.
     */
    private void initViews(String title, int count) {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_get_count_item_content);

        // This view shows the title passed in, not the count.
        this.countView = (TextView) findViewById(R.id.tv_get_count_item_count);
        this.countView.setText(title);

        this.numberEditor = (NumberEditView) findViewById(R.id.number_editview);
        this.numberEditor.setDisplayLoader(this);
        this.numberEditor.setMin(0);
        this.numberEditor.setMax(maxCount);
        this.numberEditor.setNum(count);

    }

    public int getCount() {
        return (int) numberEditor.getNum();
    }

    public void setCount(int count) {
        this.numberEditor.setNum(count);
    }

    @Override
    public String onNumberDisplayLoad() {
        return String.valueOf(getCount());
    }
}
