/*
 * Renders one news row: the title, a date formatted without hour and minutes, and a cover image
 * loaded from the item's cover URI. bindData stores the current item, so the click listener
 * installed once in the constructor reports whichever news object the holder was last bound to.
 * The row at position 0 gets extra top padding and a hidden divider line. Every other row shows
 * the line and has no top padding, and both are set again on each bind because holders are
 * recycled.
 */
package com.taltevo.android.vendor.modual.newsfeed.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.comment.adapter.ViewHolder;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.vendor.modual.newsfeed.adapter.MyNewsFeedAdapter;
import com.taltevo.rest.news.BriefNewsDTO;

import java.sql.Timestamp;

public class MyNewsFeedViewHolder extends ViewHolder {

    private final TextView titleView;
    private final ImageView lineView;

    private final TextView dateView;

    private BriefNewsDTO news;

    private MyNewsFeedAdapter.OnItemClickListener itemClickListener;
    private final RoundedNetworkImageView coverView;
    private final int paddingTop;

    public MyNewsFeedViewHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        lineView = itemView.findViewById(R.id.iv_line);
        dateView = itemView.findViewById(R.id.tv_date);
        coverView = itemView.findViewById(R.id.rniv_pic);
        // Registered once per holder but reads news and itemClickListener at click time, so
        // rebinding and a later setOnItemClickListener both take effect without registering again;
        // clicks before any listener is set are dropped.
        itemView.setOnClickListener(new OAMildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(news);
                }
            }
        });
        // Read once here so bindData can apply it without looking up resources on each bind.
        paddingTop = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
    }

    public void bindData(BriefNewsDTO news, long position){
        this.news = news;
        String title = news.getTitle();
        Timestamp createTime = news.getCreateTime();
        // A missing creation time becomes 0 milliseconds instead of throwing, and that 0 is passed
        // to the formatter as is.
        long date = createTime == null ? 0 : createTime.getTime();
        String coverUri = news.getCoverUri();
        titleView.setText(title);
        dateView.setText(TimeUtils.getDisplayWithOutHourMinutes(ModuleApplication.getContext(), date));
        // INVISIBLE rather than GONE hides the first row's divider while keeping its space in the
        // layout.
        lineView.setVisibility(position == 0 ? View.INVISIBLE: View.VISIBLE);
        RequestManager.applyPortrait(coverView, coverUri);
        // Both branches set the padding explicitly, so a recycled holder that once showed position
        // 0 loses the extra padding when it is reused further down.
        itemView.setPadding(0, position == 0 ? paddingTop : 0, 0, 0);
    }

    public void setOnItemClickListener(MyNewsFeedAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
