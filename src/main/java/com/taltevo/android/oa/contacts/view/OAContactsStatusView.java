/*
 * Image view that shows one of five selection-state icons, chosen by an integer status.
 */
package com.taltevo.android.oa.contacts.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.taltevo.android.R;

public class OAContactsStatusView extends AppCompatImageView {
    /**
     * Indexed directly by status, from 0 to 4.
     */
    private int[] statusIcons = {
            R.drawable.organization_multiple_selection_blank_icon,
            R.drawable.organization_multiple_selection_selected_icon,
            R.drawable.organization_multiple_selection_disable_icon,
            R.drawable.organization_multiple_selection_selected_unchangeable_icon,
            R.drawable.organization_multiple_selection_half_selected_icon
    };
    public OAContactsStatusView(Context context) {
        super(context);
    }

    public void setStatus(int status){
        // Out-of-range values are ignored and the current image is kept.
        if(status < 0 || status >= statusIcons.length){
            return;
        }
        setImageResource(statusIcons[status]);
    }

    public OAContactsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
