/*
 * Supplies a list of flow buttons, showing each button's name in a single text row. getView
 * inflates a row only when no recycled view is passed in. getHolder then caches a Holder in the
 * view's tag, so later binds skip the findViewById lookup. A null button list is treated as empty.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.flow.FlowButtonDTO;

import java.util.List;

public class ChooseMoreAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<FlowButtonDTO> buttons;

    public ChooseMoreAdapter(Context context, List<FlowButtonDTO> buttons) {
        inflater = LayoutInflater.from(context);
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public FlowButtonDTO getItem(int position) {
        return buttons == null ? null : buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        FlowButtonDTO item = getItem(position);
        // A null item or a button without an id reports 0, so several rows can share that id.
        return item == null || item.getId() == null ? 0 : item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_workflow_detail_pop, parent, false);
        }
        FlowButtonDTO buttonDTO = getItem(position);
        getHolder(convertView).bindView(buttonDTO);
        return convertView;
    }

    private class Holder {
        TextView contentView;

        public Holder(View convertView) {
            this.contentView = (TextView) convertView.findViewById(R.id.tv_content);
        }

        public void bindView(FlowButtonDTO buttonDTO) {
            if(buttonDTO == null)
                return;
            // A null name shows as two spaces. A null DTO returns before any text is set, so a
            // recycled row keeps whatever text it last showed.
            contentView.setText(buttonDTO.getButtonName() == null ? "  ":buttonDTO.getButtonName());
        }
    }

    public Holder getHolder(View convertView) {
        // The tag holds the Holder built on the row's first use, and a recycled row reuses it
        // instead of searching its children again.
        Holder holder = (Holder)convertView.getTag();
        if(holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }
}
