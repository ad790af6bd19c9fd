/*
 * Shows a dialog's list of icon-and-label items in a RecyclerView and turns a tap on a row into a
 * callback with that item's id. onCreateViewHolder inflates each row and registers the adapter
 * itself as the row's click listener. onBindViewHolder fills the icon and text, stores the item id
 * as the row's tag and sets margins by position. onClick reads the tag back, hands it to the
 * BottomGridItemClickListener and dismisses the owning dialog.
 */
package com.taltevo.android.sdk.widget.dialog.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ImgtxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private BottomGridDialog dialog;
    private List<Item> items = new ArrayList<>();
    private BottomGridDialog.BottomGridItemClickListener itemClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so the adapter sees later changes the
     * caller makes to it.
     */
    public ImgtxtAdapter(BottomGridDialog dialog, List<Item> items, BottomGridDialog.BottomGridItemClickListener itemClickListener) {
        this.dialog = dialog;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);

        if (item != null) {

            // A textId of 0 means there is no string resource, so the raw text is used instead; a
            // null or empty text becomes a single space.
            if (item.getTextId() == 0) {
                ((ViewHolder) holder).text.setText(TextUtils.isEmpty(item.getText()) ? " " : item.getText());
            } else {
                ((ViewHolder) holder).text.setText(item.getTextId());
            }

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.icon.setImageResource(item.getIconId());
            // The tag carries the item id for onClick, which casts it back to Integer.
            viewHolder.itemView.setTag(item.getId());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.container.getLayoutParams();
            int medium = viewHolder.container.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
            int xl = viewHolder.container.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);
            int xxl = viewHolder.container.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xxl);
            // Margins are reset on each bind because holders are reused across positions. The
            // first row gets xl on the left and xxl on the right, the last row gets xxl on the
            // right, and any other row gets xl on the right. With a single item, the first-row
            // case applies.
            params.leftMargin = 0;
            if (position == 0) {
                params.leftMargin = xl;
                params.rightMargin = xxl;
            } else if (position == getItemCount() - 1) {
                params.rightMargin = xxl;
            } else {
                params.rightMargin = xl;
            }
            params.topMargin = medium;
            params.bottomMargin = medium;
            viewHolder.container.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The id comes from the tag set in onBindViewHolder, and the dialog closes only when a
            // listener is set.
            itemClickListener.onClick((Integer) v.getTag());
            dialog.dismiss();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imgtxt, parent, false);
        // One adapter instance is the click listener for every row.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
