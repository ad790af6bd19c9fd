/*
 * Lists flow nodes as selectable rows and marks the one whose id equals the chosen node id with a
 * check image. Rows are inflated once and recycled. A Holder kept in the view tag stores the child
 * views, and the check drawable is tinted with the theme colour only when that Holder is built.
 * Callers set the chosen id through setChoosenNodeId, and the mark follows on each row's next
 * bind. The arrow and count views are hidden on every bind.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.flow.FlowNodeDTO;

import java.util.List;

public class ChooseNodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FlowNodeDTO> nodes;
    /**
     * Zero means no node is chosen: bindView never shows the check while this is 0, even for a
     * node whose id is 0.
     */
    private long choosenNodeId;
    private Context context;

    public ChooseNodeAdapter(Context context, List<FlowNodeDTO> nodes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public FlowNodeDTO getItem(int position) {
        return nodes == null ? null : nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        FlowNodeDTO entityCategory = getItem(position);
        return entityCategory == null ? 0 : entityCategory.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose, parent, false);
        }
        FlowNodeDTO node = getItem(position);
        getHolder(convertView).bindView(node);
        return convertView;
    }

    private class Holder {
        TextView categoryView;
        ImageView checkedView;
        ImageView arrowView;
        TextView numView;

        public Holder(View convertView) {
            this.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            this.checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
            this.arrowView = (ImageView) convertView.findViewById(R.id.img_arrow);
            this.numView = (TextView) convertView.findViewById(R.id.tv_num);
            // Tinting happens once per inflated row, in this constructor, so rebinding a recycled
            // row does not tint the drawable again.
            Drawable drawable = checkedView.getDrawable();
            if (drawable != null) {
                checkedView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme)));
            }
        }

        public void bindView(FlowNodeDTO entityCategoryDTO) {
            // Each bind first hides the arrow, check and count views, so a recycled row carries no
            // visible state from the node it showed before.
            arrowView.setVisibility(View.GONE);
            checkedView.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            // Example: with chosen id 7, only the row whose node id is 7 shows the check. With
            // chosen id 0, no row does.
            if (0 != choosenNodeId && choosenNodeId == entityCategoryDTO.getId()) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
            if(entityCategoryDTO == null)
                return;
            categoryView.setText(entityCategoryDTO.getNodeName() == null ? "  ":entityCategoryDTO.getNodeName());
        }
    }

    public Holder getHolder(View convertView) {
        Holder holder = (Holder)convertView.getTag();
        if(holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Only stores the id. Rows already on screen change after the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setChoosenNodeId(long choosenNodeId){
        this.choosenNodeId = choosenNodeId;
    }
}
