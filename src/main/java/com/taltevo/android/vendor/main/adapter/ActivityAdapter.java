/*
 * RecyclerView adapter over a cursor of activities. Each row is turned into an ActivityDTO by
 * ActivityCache.build and bound to a ViewHolder that shows the poster, tag, subject, location,
 * favourite heart and process status. A row click goes to onItemClickListener, or, when none is
 * set, opens ActivityDetailActivity with the activity as JSON. A heart click goes to the favourite
 * or the cancel-favourite listener, depending on the current flag. Listeners must be set before
 * view holders are created, because the ViewHolder constructor installs handlers only for
 * listeners present at that moment. changeFavStatus changes one row's flag and rebinds that row.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.ActivityConstants;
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

public class ActivityAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> implements ActivityConstants {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnFavClickListener onFavClickListener;
    private OnCancelFavClickListener onCancelFavClickListener;
    /**
     * Starts from the default style code in StaticUtils; setListStyle replaces it when given a
     * non-null code.
     */
    private ActivityListStyleFlag listStyle = ActivityListStyleFlag.fromCode(StaticUtils.getActivityDefaultListStyle());

    public ActivityAdapter(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    public void setListStyle(Byte listStyle) {
        if (listStyle != null) {
            // If fromCode yields null, bindData later falls back to ZUOLIN_COMMON.
            this.listStyle = ActivityListStyleFlag.fromCode(listStyle);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnFavClickListener(OnFavClickListener onFavClickListener) {
        this.onFavClickListener = onFavClickListener;
    }

    public void setOnCancelFavClickListener(OnCancelFavClickListener onCancelFavClickListener) {
        this.onCancelFavClickListener = onCancelFavClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, ActivityDTO activity);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ActivityDTO activity);
    }

    public interface OnFavClickListener {
        void onFavClickListener(int position,ActivityDTO activity);
    }

    public interface OnCancelFavClickListener {
        void onCancelFavClickListener(int position,ActivityDTO activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_activity, parent, false);
        return new ViewHolder(viewItem);
    }


    /**
     * Moves the shared cursor onto the row and sets the flag on what ActivityCache.build returns
     * for it. notifyItemChanged then rebinds the row, which rebuilds the DTO from the cursor. The
     * cursor is left at that position.
     */
    public void changeFavStatus(int posion ,byte favStatus){
        getCursor().moveToPosition(posion);
        ActivityCache.build(getCursor()).setFavoriteFlag(favStatus);
        notifyItemChanged(posion);
    }

    @Override
    public int getItemCount() {
        // Without a cursor the list has zero rows.
        if (getCursor() != null) {
            return getCursor().getCount();
        }
        return 0;
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Only this adapter's own ViewHolder type is bound; any other holder is left as is.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(ActivityCache.build(cursor));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private LinearLayout container;
        private TextView tagView;
        private TextView titleSeparatorView;
        private NetworkAspectRatioImageView coverView;
        private TextView processStatusView;
        private TextView subjectView;
        private TextView addressView;
        public ImageView mIvFav;

        private ActivityDTO activity;

        public ViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.neighbour_container);
            // clickListener is already set here, because field initializers run before the
            // constructor body even though the field is declared further down.
            container.setOnClickListener(clickListener);
            // Long clicks are connected only if a long-click listener existed when this holder was
            // created.
            if (null != onItemLongClickListener) {
                container.setOnLongClickListener(this);
            }
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            titleSeparatorView = (TextView) view.findViewById(R.id.tv_title_separator);
            coverView = (NetworkAspectRatioImageView) view.findViewById(R.id.iv_cover);
            processStatusView = (TextView) view.findViewById(R.id.tv_process_status);
            subjectView = (TextView) view.findViewById(R.id.tv_subject);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            mIvFav = (ImageView) view.findViewById(R.id.iv_fav);
            // Both checks install the same listener, so the heart is clickable if either favourite
            // listener was set. Which callback runs is decided at click time.
            if (null != onFavClickListener) {
                mIvFav.setOnClickListener(clickListener);
            }
            if (null != onCancelFavClickListener) {
                mIvFav.setOnClickListener(clickListener);
            }
        }

        public void bindData(ActivityDTO activity) {
            this.activity = activity;
            if (activity == null) {
                return;
            }

            coverView.setConfig(new NetworkImageView.Config(3));
            // An empty poster URL is passed as "" rather than null.
            RequestManager.applyPortrait(coverView, TextUtils.isEmpty(activity.getPosterUrl()) ? "" : activity.getPosterUrl());

            // The tag and its separator are hidden or shown together.
            if (TextUtils.isEmpty(activity.getTag())) {
                tagView.setVisibility(View.GONE);
                titleSeparatorView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                titleSeparatorView.setVisibility(View.VISIBLE);
                tagView.setText(activity.getTag());
            }

            subjectView.setText(TextUtils.isEmpty(activity.getSubject()) ? "" : activity.getSubject());
            addressView.setText(TextUtils.isEmpty(activity.getLocation()) ? "" : activity.getLocation());

            // The heart image changes only for FAVORITE or CANCEL_FAVORITE; a null or other flag
            // leaves the image as it was.
            if (activity.getFavoriteFlag() != null && FavoriteFlagType.FAVORITE.getCode() == activity.getFavoriteFlag()) {
                mIvFav.setImageResource(R.drawable.ic_activity_like_checked);
            } else if (activity.getFavoriteFlag() != null && FavoriteFlagType.CANCEL_FAVORITE.getCode() == activity.getFavoriteFlag()) {
                mIvFav.setImageResource(R.drawable.ic_activity_like_normal);
            }
            // The bound activity is stored as the heart view's tag.
            mIvFav.setTag(activity);

            if (activity.getProcessStatus() == null) {
                processStatusView.setVisibility(View.GONE);
            } else {
                processStatusView.setVisibility(View.VISIBLE);

                // 0: none, 1: about to begin, 2: ongoing, 3: over
                int processStatus = activity.getProcessStatus();
                // Status 0 hides the view. Status 1 shows the start date plus "about to begin",
                // status 2 shows "ongoing", and status 3 shows the stop date plus "over". Any
                // other value leaves the view visible with its previous text.
                switch (processStatus) {
                    case 0:
                        processStatusView.setVisibility(View.GONE);
                        break;
                    case 1:
                        processStatusView.setText(DateUtils.changeDate2StringCN(DateUtils.changeStringToDate(activity.getStartTime()))+ context.getString(R.string.about_to_begin));
                        break;
                    case 2:
                        processStatusView.setText(R.string.ongoing);
                        break;
                    case 3:
                        processStatusView.setText(DateUtils.changeDate2StringCN(DateUtils.changeStringToDate(activity.getStopTime())) + context.getString(R.string.over));
                        break;
                }
            }

            // The fallback is written back to the adapter field, so later binds do not repeat it.
            if (listStyle == null) {
                listStyle = ActivityListStyleFlag.ZUOLIN_COMMON;
            }
            // Only OFFICEASY_CUSTOM hides the address; every other style shows it.
            switch (listStyle) {
                case OFFICEASY_CUSTOM:
                    addressView.setVisibility(View.GONE);
                    break;
                default:
                    addressView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Dispatches by view id, using the activity this holder last bound.
         */
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (v.getId() == R.id.neighbour_container) {
                    if (null != onItemClickListener) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while the row is
                        // being removed or rebound.
                        onItemClickListener.onItemClick(getAdapterPosition(), activity);
                    } else {
                        ActivityDetailActivity.actionActivity(context, GsonHelper.toJson(activity));
                    }
                } else if (v.getId() == R.id.iv_fav) {
                    // Not yet a favourite goes to onFavClickListener, and already a favourite goes
                    // to onCancelFavClickListener. A null or other flag does nothing.
                    if (activity.getFavoriteFlag() != null && FavoriteFlagType.CANCEL_FAVORITE.getCode() == activity.getFavoriteFlag()) {
                        if (null != onFavClickListener) {
                            onFavClickListener.onFavClickListener(getAdapterPosition(),activity);
                        }
                    } else if (activity.getFavoriteFlag() != null && FavoriteFlagType.FAVORITE.getCode() == activity.getFavoriteFlag()) {
                        if (null != onCancelFavClickListener) {
                            onCancelFavClickListener.onCancelFavClickListener(getAdapterPosition(),activity);
                        }
                    }
                }

            }
        };

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a listener handled the long click.
            if (null != onItemLongClickListener) {
                onItemLongClickListener.onItemLongClick(getAdapterPosition(), activity);
                return true;
            } else {
                return false;
            }
        }
    }

}
