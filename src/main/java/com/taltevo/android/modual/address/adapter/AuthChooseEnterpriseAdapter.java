/*
 * Shows a list of enterprises as name rows, each handing its EnterpriseDTO to the click callback,
 * and after them a single ProgressBar footer row for as long as more pages may load. The caller
 * swaps in a new list with setDataList and turns the footer off with setStopLoadingMore; both
 * redraw the whole list.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.enterprise.EnterpriseDTO;

import java.util.List;

/**
 * The enterprises the user may ask to join, by name, with a loading row at the end while more
 * pages can come.
 */
public class AuthChooseEnterpriseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the data rows come first, then at most one footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public interface OnClickCallback {
        void onClick(EnterpriseDTO item);
    }

    private final Context context;
    private List<EnterpriseDTO> enterprises;
    /**
     * False by default, so a new adapter shows the footer even before any data arrives; with an
     * empty or null list that footer is the only row.
     */
    private boolean stopLoadingMore;
    private OnClickCallback onClickCallback;

    public AuthChooseEnterpriseAdapter(Context context, List<EnterpriseDTO> enterprises) {
        this.context = context;
        this.enterprises = enterprises;
    }

    /**
     * Keeps the given list itself, so changes made to that list later reach the screen only with
     * the next notify.
     */
    public void setDataList(List<EnterpriseDTO> enterprises) {
        this.enterprises = enterprises;
        notifyDataSetChanged();
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        notifyDataSetChanged();
    }

    private int dataCount() {
        return enterprises == null ? 0 : enterprises.size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer unless loading has stopped: 3 enterprises give 4 rows, with
        // the footer at position 3.
        return dataCount() + (stopLoadingMore ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == TYPE_ITEM ? LayoutInflater.from(context).inflate(R.layout.list_item_auth_enterprise, parent, false)
                : new ProgressBar(context);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the name view
        // is looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind, and its position has no item in the list.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        final EnterpriseDTO item = enterprises.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_enterprise_name)).setText(item.getName());
        holder.itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClick(item);
                }
            }
        });
    }
}
