/*
 * Builds a fixed-size header cell that holds one centred grey letter, which LetterSectionsListView
 * measures and draws as a section header.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A section header of a LetterSectionsListView: the section's letter in a narrow cell at the
 * left of its rows.
 */
public class LetterSectionCell extends FrameLayout {

    private final TextView textView;

    public LetterSectionCell(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The cell sets its own 45 by 48 dp params; LetterSectionsListView sees the positive sizes
        // and measures it exactly at them.
        setLayoutParams(new LayoutParams(Math.round(45 * density), Math.round(48 * density)));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLetter(String letter) {
        // A null letter leaves the cell empty.
        textView.setText(letter == null ? "" : letter.toUpperCase());
    }
}
