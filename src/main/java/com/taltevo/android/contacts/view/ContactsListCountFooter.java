/*
 * Inflates a footer view only when it is first needed, and fills its single text line with a
 * formatted contact total.
 */
package com.taltevo.android.contacts.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * 显示联系人总数
 */
public class ContactsListCountFooter {

    private View rootView;

    private TextView countTextView;

    private Context context;

    public ContactsListCountFooter(Context context) {
        this.context = context;
    }

    /**
     * Inflates on the first call and reuses that view afterwards; countTextView exists only after
     * this runs, so setCount and setCountText must come after getView.
     */
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.list_footer_contacts_count, null);

            countTextView = (TextView) rootView.findViewById(R.id.contacts_count);
        }

        return rootView;
    }

    public void setCount(long total) {
        // total is the format argument of R.string.total_count.
        String countText = context.getString(R.string.total_count, total);
        setCountText(countText);
    }


    public void setCountText(String text) {
        countTextView.setText(text);
    }

}
