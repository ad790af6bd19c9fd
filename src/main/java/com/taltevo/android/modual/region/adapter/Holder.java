/*
 * Keeps one row's section-header and label text views, found once; either is null if the row's
 * layout lacks that id.
 */
package com.taltevo.android.modual.region.adapter;

import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

class Holder {
    TextView sectionName;
    TextView label;

    public Holder(View view) {
        sectionName = (TextView) view.findViewById(R.id.tv_section_name);
        label = (TextView) view.findViewById(android.R.id.text1);
    }
}
