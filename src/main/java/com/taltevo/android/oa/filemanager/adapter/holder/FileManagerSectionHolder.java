/*
 * Section header holder showing a fixed title. A null title hides the whole row, and setMargins
 * shifts the title view to space sections apart.
 */
package com.taltevo.android.oa.filemanager.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;

public class FileManagerSectionHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public FileManagerSectionHolder(Context context, String title) {
        super(inflateItemView(context));
        titleView = (TextView) itemView.findViewById(R.id.tv_filemanager_section);

        if (title == null) {
            // GONE collapses the row so a header with no title takes no space.
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    private static View inflateItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_filemanager_section, null);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // The title's parent must be a RelativeLayout for this cast; the margins are written into
        // the existing params object.
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
    }

}
