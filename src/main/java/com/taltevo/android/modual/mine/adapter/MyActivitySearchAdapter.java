/*
 * Shows a list of activities as cards with a cover image, an optional tag, the subject, the
 * address, a favourite icon and a progress-status label. The list can be replaced with setData or
 * extended with addData. Holders decide which click and long-click handlers to wire when they are
 * created, so the matching listeners must be registered before the RecyclerView builds its rows. A
 * card tap goes to the item listener, or opens the activity detail screen when no item listener is
 * set. A favourite-icon tap goes to the favourite or cancel-favourite listener, depending on the
 * activity's current flag.
 */
package com.taltevo.android.modual.mine.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.aspectratioview.NetworkAspectRatioImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.common.ActivityListStyleFlag;

import java.util.List;

public class MyActivitySearchAdapter extends RecyclerView.Adapter {

    private List<ActivityDTO> list;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnFavClickListener favClickListener;
    private OnCancelFavClickListener cancelFavClickListener;
    private ActivityListStyleFlag listStyle;

    public MyActivitySearchAdapter() {
        // Reads the default list-style code once. A style that does not resolve is treated as the
        // common style later, in bindData.
        listStyle = ActivityListStyleFlag.fromCode(StaticUtils.getActivityDefaultListStyle());
    }

    /**
     * With no list yet, the given list becomes the backing list. Otherwise its items are appended
     * to the held list object, so a list passed to setData is itself changed.
     */
    public void addData(List<ActivityDTO> list){
        if(this.list == null){
            setData(list);
            return;
        }

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the live backing list, not a copy, so changes to it show up in the adapter.
     */
    public List<ActivityDTO> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder)holder).bindData(list.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_activity, parent, false));
    }

    public void setData(List<ActivityDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnCancelFavClickListener(OnCancelFavClickListener cancelFavClickListener) {
        this.cancelFavClickListener = cancelFavClickListener;
    }

    public void setOnFavClickListener(OnFavClickListener favClickListener) {
        this.favClickListener = favClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private LinearLayout container;
        private TextView tagText;
        private TextView titleSeparator;
        private NetworkAspectRatioImageView coverImage;
        private TextView processStatusText;
        private TextView subjectText;
        private TextView addressText;
        public ImageView mIvFav;

        /**
         * The activity last bound to this holder, read later by the click and long-click handlers.
         */
        private ActivityDTO activity;

        public ViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.neighbour_container);
            // clickListener is a field initializer of this inner class, so it already holds a
            // value when the constructor body runs.
            container.setOnClickListener(clickListener);
            // The long-click handler is attached only if a listener existed when this holder was
            // created. Holders made earlier are not updated later.
            if(itemLongClickListener != null){
                container.setOnLongClickListener(this);
            }
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            titleSeparator = (TextView) itemView.findViewById(R.id.tv_title_separator);
            coverImage = (NetworkAspectRatioImageView) itemView.findViewById(R.id.iv_cover);
            processStatusText = (TextView) itemView.findViewById(R.id.tv_process_status);
            subjectText = (TextView) itemView.findViewById(R.id.tv_subject);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            mIvFav = itemView.findViewById(R.id.iv_fav);
            // Both favourite listeners route through the same clickListener. Either one being set
            // makes the icon clickable, and clickListener then picks the listener by the favourite
            // flag.
            if(favClickListener != null){
                mIvFav.setOnClickListener(clickListener);
            }
            if(cancelFavClickListener != null){
                mIvFav.setOnClickListener(clickListener);
            }

        }

        public void bindData(ActivityDTO a){
            this.activity = a;
            // A null activity leaves every view showing whatever the recycled holder displayed
            // before.
            if(a != null){
                coverImage.setConfig(new NetworkImageView.Config(3));
                RequestManager.applyPortrait(coverImage, TextUtils.isEmpty(a.getPosterUrl())? "" : a.getPosterUrl());

                if (TextUtils.isEmpty(a.getTag())) {
                    tagText.setVisibility(View.GONE);
                    titleSeparator.setVisibility(View.GONE);
                } else {
                    tagText.setVisibility(View.VISIBLE);
                    titleSeparator.setVisibility(View.VISIBLE);
                    tagText.setText(a.getTag());
                }
                subjectText.setText(TextUtils.isEmpty(a.getSubject()) ? "" : a.getSubject());

                addressText.setText(!TextUtils.isEmpty(a.getLocation()) ? a.getLocation() : "");

                // The icon changes only for the two known flag codes. A null or other flag keeps
                // the recycled icon.
                if (a.getFavoriteFlag() != null && FavoriteFlagType.FAVORITE.getCode() == a.getFavoriteFlag()){
                    mIvFav.setImageResource(R.drawable.ic_activity_like_checked);
                }else if(a.getFavoriteFlag() != null && FavoriteFlagType.CANCEL_FAVORITE.getCode() == a.getFavoriteFlag()){
                    mIvFav.setImageResource(R.drawable.ic_activity_like_normal);
                }
                // Stores the bound activity on the icon, so code holding only the view can get the
                // activity back.
                mIvFav.setTag(a);

                // Null and 0 hide the label. Status 1 shows the start time with "about to begin",
                // 2 shows "ongoing", and 3 shows the stop time with "over". The time strings are
                // parsed to dates, then formatted. Any other value leaves the label visible with
                // its previous text.
                if(a.getProcessStatus() == null){
                    processStatusText.setVisibility(View.GONE);
                }else{
                    processStatusText.setVisibility(View.VISIBLE);
                    switch (a.getProcessStatus()) {
                        case 0:
                            processStatusText.setVisibility(View.GONE);
                            break;
                        case 1:
                            processStatusText.setText(DateUtils.changeDate2StringCN(DateUtils.changeStringToDate(a.getStartTime())) + itemView.getContext().getString(R.string.about_to_begin));
                            break;
                        case 2:
                            processStatusText.setText(R.string.ongoing);
                            break;
                        case 3:
                            processStatusText.setText(DateUtils.changeDate2StringCN(DateUtils.changeStringToDate(a.getStopTime())) + itemView.getContext().getString(R.string.over));
                            break;

                    }
                }

                // Replaces a null style on the adapter field itself, so the fallback sticks for
                // all later binds.
                if (listStyle == null) {
                    listStyle = ActivityListStyleFlag.ZUOLIN_COMMON;
                }
                switch (listStyle) {
                    case OFFICEASY_CUSTOM:
                        addressText.setVisibility(View.GONE);
                        break;
                    case ZUOLIN_COMMON:
                    default:
                        addressText.setVisibility(View.VISIBLE);
                        break;
                }

            }
        }

        /**
         * Tells the two targets apart by view id. The container and the favourite icon share this
         * one instance.
         */
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(v.getId() == R.id.neighbour_container){
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition(), activity);
                    } else {
                        ActivityDetailActivity.actionActivity(itemView.getContext(), GsonHelper.toJson(activity));
                    }
                }else if(v.getId() == R.id.iv_fav){
                    // An activity flagged as not favourited asks to add a favourite, and one
                    // flagged as favourited asks to cancel it. A null flag does nothing.
                    if(activity.getFavoriteFlag() != null &&
                            FavoriteFlagType.CANCEL_FAVORITE.getCode() == activity.getFavoriteFlag()){
                        if(favClickListener != null){
                            favClickListener.onFavClickListener(getAdapterPosition(), activity);
                        }
                    }else if(activity.getFavoriteFlag() != null &&
                            FavoriteFlagType.FAVORITE.getCode() == activity.getFavoriteFlag()){
                        if(cancelFavClickListener != null){
                            cancelFavClickListener.onCancelFavClickListener(getAdapterPosition(), activity);
                        }
                    }
                }
            }
        };

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press only when a listener handled it.
            if(itemLongClickListener != null){
                itemLongClickListener.onItemLongClick(getAdapterPosition(), activity);
                return true;
            }
            return false;
        }
    }

    public interface OnFavClickListener {
        public void onFavClickListener(int position, ActivityDTO activityDTO);
    }

    public interface OnCancelFavClickListener {
        public void onCancelFavClickListener(int position, ActivityDTO activityDTO);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, ActivityDTO activityDTO);
    }

    public interface OnItemLongClickListener{
        public void onItemLongClick(int position, ActivityDTO activityDTO);
    }
}
