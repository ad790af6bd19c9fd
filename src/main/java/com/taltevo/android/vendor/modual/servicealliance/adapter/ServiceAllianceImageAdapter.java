/*
 * A RecyclerView adapter that shows service entries as image tiles with a title and an optional
 * apply button, followed by a load-more footer at the last position. Each bind copies the entry
 * and the adapter's type into the holder. Tapping a tile opens the detail screen with the entry as
 * JSON. Tapping apply either opens the apply screen or shows a cannot-apply dialog, depending on
 * the entry's support type and jump type. The apply button appears only after
 * setIsShowButton(true) and only for entries whose jump type is not NONE.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceApplyActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceDetailFragment;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.yellowPage.JumpType;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.ArrayList;
import java.util.List;

public class ServiceAllianceImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is passed to each holder at bind time and from there to the detail and apply screens.
     * setType affects only rows bound after the call.
     */
    private long type;
    private List<ServiceAllianceDTO> items = new ArrayList<>();
    private boolean stopLoadingMore = true;
    /**
     * This starts false, so apply buttons stay hidden until setIsShowButton(true) is called. Since
     * that method does not refresh, it should be called before rows are bound.
     */
    private boolean showButton;

    public ServiceAllianceImageAdapter(Activity activity, List<ServiceAllianceDTO> items, long type) {
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public long getType() {
        return type;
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
        // With 4 items the count is 5, so position 4 is the footer (type 1) and positions 0 to 3
        // are tiles.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This dispatches on the holder's class, and each tile holder gets the adapter's current
        // type.
        if (viewHolder instanceof ViewHolder) {
            ServiceAllianceDTO dto = items.get(position);
            ViewHolder vh = (ViewHolder) viewHolder;
            vh.bindView(dto, type);
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_service_alliance_type, viewGroup, false);
                viewHolder = new ViewHolder(view);
            }
            break;
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_more, viewGroup, false);
                viewHolder = new FooterViewHolder(view);
            }
            break;
            default :
                break;
        }
        return viewHolder;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * The class is non-static so it can read the adapter's showButton flag when it updates the
     * button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView logoView;
        TextView titleView;
        TextView applyButton;
        /**
         * These are set in bindView, and the click handlers read them at tap time, so a recycled
         * holder acts on the entry it currently shows.
         */
        ServiceAllianceDTO dto;
        long type;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            logoView.setConfig(new NetworkImageView.Config(3));
            titleView = itemView.findViewById(R.id.title);
            applyButton = itemView.findViewById(R.id.apply);
            TextView discountDescView = itemView.findViewById(R.id.discount_desc);

            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The entry is serialized with GsonHelper and passed along with the holder's
                    // type.
                    ServiceAllianceDetailFragment.actionActivity(v.getContext(), GsonHelper.toJson(dto), type);
                }
            });
            applyButton.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The jump type is read again and the button's visibility refreshed before
                    // anything happens, so the button matches the entry's current jump type.
                    JumpType jumpType = getJumpType();
                    updateApplyButtonVisibility(jumpType);
                    // support type: 0 and 2 allow applying, 1 does not
                    switch (dto.getSupportType()) {
                        case 0:
                        case 2:
                            // For example, support type 2 with jump type TEMPLATE opens the apply
                            // screen, while support type 0 with any other jump type does nothing.
                            switch (jumpType) {
                                case TEMPLATE:
                                    String json = GsonHelper.toJson(dto);
                                    ServiceAllianceApplyActivity.actionActivity(applyButton.getContext(),
                                            json,
                                            type);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            // This shows a dialog with an empty title and a single dismiss button.
                            // Support types other than 0, 1 and 2 do nothing.
                            new AlertDialog.Builder(applyButton.getContext())
                                    .setTitle("")
                                    .setMessage(R.string.service_alliance_can_not_apply)
                                    .setNegativeButton(R.string.service_alliance_ok, null)
                                    .create().show();
                            break;
                    }
                }
            });
        }

        public void bindView(ServiceAllianceDTO dto, long type) {
            this.dto = dto;
            this.type = type;
            // The poster URL is loaded with default_bg passed as the drawable argument, on every
            // bind, so a recycled tile's image is always replaced.
            RequestManager.applyPortrait(logoView, R.drawable.default_bg, dto.getPosterUrl());

            if (!Utils.isNullString(dto.getName())) {
                titleView.setText(dto.getName());
            } else {
                titleView.setText("");
            }

            updateApplyButtonVisibility(getJumpType());
            // The button text is set even when the button is hidden.
            applyButton.setText(dto.getButtonTitle());
        }

        public JumpType getJumpType() {
            // A null code maps to NONE, which hides the button; any other code goes through
            // JumpType.fromCode.
            Long jumpType = dto.getJumpType();
            if (jumpType == null) {
                return JumpType.NONE;
            }
            return JumpType.fromCode(jumpType);
        }

        private void updateApplyButtonVisibility(JumpType jumpType) {
            // Either condition hides the button, so with showButton true but a jump type of NONE
            // it stays hidden.
            if (!showButton || jumpType == JumpType.NONE) {
                applyButton.setVisibility(View.GONE);
            } else {
                applyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The footer holder only shows or hides the loading_more progress bar.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_more);
        }

        public void setVisibility(int visibility) {
            progressBar.setVisibility(visibility);
        }
    }


    /**
     * This only stores the flag; rows pick it up the next time they are bound or their apply
     * button is tapped.
     */
    public void setIsShowButton(boolean isShow) {
        showButton = isShow;
    }
}
