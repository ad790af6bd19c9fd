/*
 * A RecyclerView adapter for picking an enterprise from a paged list, with one name row per
 * enterprise and a load-more footer at the end. A tap on a name sends that row's enterprise to
 * OnClickCallback. setDataList and setStopLoadingMore each replace state and refresh the whole
 * list. The footer's loading view is visible while stopLoadingMore is false, and false is its
 * starting value.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.rest.customer.EnterpriseCustomerDTO;

import java.util.List;

public class ServiceAllianceChooseEnterpriseAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    /**
     * The list is held by reference. A null list means no rows at all, not even the footer.
     */
    private List<EnterpriseCustomerDTO> enterprises;
    private OnClickCallback callback;
    private boolean stopLoadingMore;

    public ServiceAllianceChooseEnterpriseAdapter(List<EnterpriseCustomerDTO> enterprises) {
        this.enterprises = enterprises;
    }

    public void setDataList(List<EnterpriseCustomerDTO> enterprises) {
        this.enterprises = enterprises;
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This is the same footer rule as in getItemCount, so with an empty list that is not null,
        // position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Three enterprises give four rows, with position 3 as the footer. A null list gives zero
        // rows, so no view type is ever asked for.
        return enterprises != null ? enterprises.size() + 1 : 0;
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder stays null only for a view type that getItemViewType never returns.
        SimpleRcvViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_alliance_choose_organization, parent, false);
                viewHolder = new ViewHolder(view);
            }
            break;
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                viewHolder = new FooterViewHolder(view);
            }
            break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        // The type is worked out again from the position rather than from the holder's class. The
        // cast relies on the holder having been created for the type at that same position.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: {
                ((ViewHolder) holder).bindData(enterprises.get(position));
            } break;
            case 1: {
                ((FooterViewHolder) holder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
            } break;
            default: break;
        }
    }


    /**
     * Receives the enterprise whose name was tapped.
     */
    public interface OnClickCallback {
        void onClick(EnterpriseCustomerDTO dto);
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * The class is non-static so its handler reads the adapter's callback at tap time, which means
     * a callback set after the holders exist still takes effect.
     */
    class ViewHolder extends SimpleRcvViewHolder {

        private TextView nameView;
        private EnterpriseCustomerDTO enterprise;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) getView(R.id.tv_name);
            // Only the name text responds to taps, not the whole row.
            nameView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (callback != null) {
                        callback.onClick(enterprise);
                    }
                }
            });
        }

        public void bindData(EnterpriseCustomerDTO enterprise) {
            // A null entry leaves the holder untouched, so the name shown and the enterprise
            // reported on a tap stay as they were last bound.
            if (enterprise == null) {
                return;
            }
            this.enterprise = enterprise;
            nameView.setText(enterprise.getName());
        }
    }

    /**
     * The footer holder only shows or hides loading_view.
     */
    static class FooterViewHolder extends SimpleRcvViewHolder {
        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }
}
