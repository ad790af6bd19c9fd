/*
 * Renders one entry of a level path: its name, followed by an arrow unless it is the last entry.
 * binData stores the entry and position for the row tap, which goes to this holder's own
 * OnItemClickListener. The last entry is drawn in the secondary color, and each earlier entry is
 * drawn in the theme color.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.bean.OAContactsLevelPath;
import com.taltevo.android.sdk.widget.MildClickListener;

public class OAContactsLevelHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final ImageView arrowView;
    /**
     * Both colors are resolved from resources once per holder, so each bind only assigns them.
     */
    private final int themeColor;
    private final int subColor;

    private OnItemClickListener itemClickListener;
    private OAContactsLevelPath levelPath;
    /**
     * Position from the last binData, passed back with row taps.
     */
    private int position;

    public OAContactsLevelHolder(@NonNull View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(levelPath, position);
                }
            }
        });


        themeColor = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_theme);
        subColor = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_008);
    }

    /**
     * Text color and arrow visibility are set on every call, so a recycled holder that was last
     * and is now an earlier entry gets the theme color and the arrow back.
     */
    public void binData(OAContactsLevelPath levelPath, int position, boolean isLast){
        this.levelPath = levelPath;
        this.position = position;

        String name = levelPath.getName();
        nameView.setText(name);

        int textColor = themeColor;
        if (isLast) {
            textColor = subColor;
        }
        nameView.setTextColor(textColor);
        arrowView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the bound path entry and the position from the last binData when the row is tapped.
     */
    public interface OnItemClickListener {
        void onClickItem(OAContactsLevelPath levelPath, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
