/*
 * Lists building DTOs, one row each, showing the building's name and a check mark on every row
 * whose name equals the name stored by setChecked. Rows reuse convertView and keep a holder in the
 * tag, and the check icon is tinted with the theme color once for each holder. setChecked only
 * stores the name, so the mark moves the next time the rows are rebuilt.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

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
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.community.BuildingDTO;

import java.util.ArrayList;
import java.util.List;

public class CommBuildingAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list object, which the adapter then reads
     * directly.
     */
    private List<BuildingDTO> buildings = new ArrayList<BuildingDTO>();

    /**
     * Rows are matched by name, not id, so every building sharing this name shows as checked, and
     * null checks none.
     */
    private String checkedName;

    public CommBuildingAdapter(Context context, List<BuildingDTO> buildings) {
        inflater = LayoutInflater.from(context);
        this.buildings = buildings;
    }
    @Override
    public int getCount() {
        return buildings.size();
    }

    @Override
    public BuildingDTO getItem(int position) {
        return buildings.get(position);
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        BuildingDTO dto = getItem(position);
        // A null DTO or a null id both map to id 0.
        return dto != null && dto.getId() != null ? dto.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_category, parent, false);
        }

        Holder holder = getHolder(convertView);
        BuildingDTO dto = buildings.get(position);
        // A null entry leaves the recycled row with whatever text and check state it last showed.
        if (dto != null) {
            holder.nameView.setText(dto.getBuildingName());

            if(dto.getBuildingName()!=null&&dto.getBuildingName().equals(checkedName)) {
                holder.checkView.setVisibility(View.VISIBLE);
            }else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class Holder {

        private TextView nameView;
        private ImageView checkView;

        public Holder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_display_name);
            checkView = (ImageView) view.findViewById(R.id.img_checkable);
            // Tinting happens only when a holder is created, and recycled rows keep the already
            // tinted drawable.
            Drawable drawable =  checkView.getDrawable();
            if (drawable != null) {
                checkView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(
                        ModuleApplication.getContext(), R.color.sdk_color_theme)));
            }
        }
    }

    /**
     * 设置选中项的楼栋名称
     */
    public void setChecked(String checkedName) {
        // Only stores the name, and the new check state appears when getView next runs for each
        // row.
        this.checkedName = checkedName;
    }
}
