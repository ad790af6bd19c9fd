/*
 * Shows the A-Z section letter for a contacts list row, writing empty text when the item's letter
 * is null.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;

/**
 *  A-Z 导航
 */
public class OALetterStrHolder extends RecyclerView.ViewHolder {


    private final TextView letterText;

    public OALetterStrHolder(@NonNull View itemView) {
        super(itemView);

        letterText = itemView.findViewById(R.id.txt_section);
        // Made visible once here; bindData never hides it, so every row built by this holder shows
        // its letter.
        letterText.setVisibility(View.VISIBLE);

    }

    public void bindData(OAContactsMultipleItem multipleItem) {

        String letterStr = multipleItem.getLetterStr() == null ? "" : multipleItem.getLetterStr();
        letterText.setText(letterStr);

    }

}
