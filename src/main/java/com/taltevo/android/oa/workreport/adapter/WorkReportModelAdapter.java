/*
 * Holds the template list by reference and picks one of two row types from each template's changed
 * flag. getItemViewType chooses the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the template and the shared click listener to that holder. The holder
 * decides which listener method a tap calls.
 */
package com.taltevo.android.oa.workreport.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.adapter.holder.ModelNormalHolder;
import com.taltevo.android.oa.workreport.adapter.holder.ModelUpdateHolder;
import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;

import java.util.List;

/**
 * The user's report models: a changed model (changed = 1) shows as an update row, any other as a
 * normal row that can be chosen or edited.
 */
public class WorkReportModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_UPDATE = 1;

    public interface OnItemClickListener {
        void onSelectModel(UserReportTemplateSimpleDTO model);

        void onEditModel(UserReportTemplateSimpleDTO model);

        void onUpdateModel(UserReportTemplateSimpleDTO model);
    }

    /**
     * Stays null until setList is called; getItemCount reports 0 then, so the methods that look up
     * a position are not reached.
     */
    private List<UserReportTemplateSimpleDTO> models;
    private OnItemClickListener itemClickListener;

    public void setList(List<UserReportTemplateSimpleDTO> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        Integer changed = models.get(position).getChanged();
        // A null flag, or any value other than 1 such as 0 or 2, gives the normal row.
        return changed != null && changed == 1 ? TYPE_UPDATE : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_UPDATE) {
            return new ModelUpdateHolder(inflater.inflate(R.layout.item_workreport_model_update, parent, false));
        }
        return new ModelNormalHolder(inflater.inflate(R.layout.item_workreport_model_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserReportTemplateSimpleDTO model = models.get(position);
        // The branch follows the holder's class, which always matches the view type because
        // onCreateViewHolder built the holder from that type. The listener is set again on every
        // bind, so a recycled holder gets the current one.
        if (holder instanceof ModelUpdateHolder) {
            ((ModelUpdateHolder) holder).bindData(model);
            ((ModelUpdateHolder) holder).setOnItemListener(itemClickListener);
        } else {
            ((ModelNormalHolder) holder).bindData(model);
            ((ModelNormalHolder) holder).setOnItemListener(itemClickListener);
        }
    }
}
