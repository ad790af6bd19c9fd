/*
 * Holds one material row and routes its two taps to an OnItemClickListener. bindData stores the
 * item and its adapter position, then switches the row between an arrow form and a check form. The
 * click handlers built in the constructor read those stored fields, so they report whichever item
 * was bound last. The listener is set separately from binding and may be null, in which case taps
 * do nothing.
 */
package com.taltevo.android.oa.material.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.android.sdk.widget.MildClickListener;

public class MaterialItemHolder extends RecyclerView.ViewHolder{

    private final TextView titleView;
    private final TextView descView;
    ImageView arrowView;
    private final TextView checkView;
    private MaterialDTO material;
    private int position;
    private OnItemClickListener listener;

    public MaterialItemHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        checkView = itemView.findViewById(R.id.tv_check);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Row taps are dropped while the check view is shown, so a check-type item reports
                // only through onCheckClick.
                if (listener != null && checkView.getVisibility() != View.VISIBLE){
                    listener.onItemClick(material,position);
                }
            }
        });

        checkView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (listener != null ){
                    listener.onCheckClick(material,position);
                }
            }
        });
    }

    public void bindData(MaterialDTO material, int position){
        this.material = material;
        this.position = position;
        int type = material.getType();
        // A null name or description becomes an empty string, and an empty description hides its
        // view, so a recycled row never keeps text from an earlier item.
        String title = material.getName() == null ? "" : material.getName();
        String desc = material.getDes() == null ? "" : material.getDes();

        titleView.setText(title);

        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        // type 2 marks an item that is shown with a check action instead of an arrow
        boolean check = type == 2;

        arrowView.setVisibility(check ? View.GONE : View.VISIBLE);
        checkView.setVisibility(check ? View.VISIBLE : View.GONE);
        // Check items are disabled as rows; their check view keeps its own listener and still
        // reports taps.
        itemView.setEnabled(!check);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(MaterialDTO material, int position);
        void onCheckClick(MaterialDTO material, int position);
    }
}
