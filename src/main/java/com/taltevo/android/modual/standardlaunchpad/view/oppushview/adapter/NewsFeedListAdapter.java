/*
 * Feeds a RecyclerView of news-style push cards from a Cursor, each showing a cover, a subject, a
 * stick label, a time and a formatted count. onBindViewHolderCursor builds an OPPushCard from each
 * row with LaunchPadOPPushCache.build and hands it to the holder's bindView, which reads the
 * card's properties by position. The count is turned into display text by
 * NewsFeedUtils.getNewsViewNumStr. A click opens the holder's last bound card through
 * OPPushUtils.itemRedirect.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadOPPushCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.OPPushUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.main.adapter.CursorRecyclerAdapter;
import com.taltevo.android.vendor.modual.newsfeed.NewsFeedUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

public class NewsFeedListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    public NewsFeedListAdapter(Context context, LayoutInflater inflater, Cursor cursor){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public int getItemCount() {
        // With no cursor the list is empty.
        if(getCursor()==null){
            return 0;
        }else{
            return getCursor().getCount();
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder viewHolder = ((ViewHolder)holder);
        OPPushCard card = LaunchPadOPPushCache.build(cursor);
        viewHolder.bindView(card);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_oppush_newsfeed_style_v2, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView cover;
        private TextView subject;
        private TextView stick;
        private TextView time;
        private TextView likeCount;
        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // clickListener is set by its field initializer before this line runs, because Java
            // runs initializers right after super(itemView).
            itemView.setOnClickListener(clickListener);
            cover = (NetworkImageView) itemView.findViewById(R.id.iv_cover);
            cover.setConfig(new NetworkImageView.Config(3));
            subject = (TextView) itemView.findViewById(R.id.tv_subject);
            stick = (TextView) itemView.findViewById(R.id.tv_stick);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            likeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
        }

        /**
         * Properties are read by position: 0 is the cover address, 1 the subject, 2 the stick
         * flag, 3 the time text and 4 the count. Every view is set or reset on each call because
         * holders are reused.
         */
        public void bindView(OPPushCard card) {
            this.card = card;
            if(card!=null){
                List<Object> properties = card.getProperties();
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(cover, R.drawable.default_bg, (String) properties.get(0));
                    subject.setText(properties.size()>=2 ? (String) properties.get(1) : "");
                    if(properties.size()>=3) {
                        // Only the exact string "1" shows the stick label; null, "0" or any other
                        // value hides it.
                        String isStickstr = (String) properties.get(2);
                        stick.setVisibility(isStickstr!=null&&isStickstr.equals("1") ? View.VISIBLE : View.GONE);
                    }else{
                        stick.setVisibility(View.GONE);
                    }
                    // The time is shown as the given text, and is empty when missing.
                    time.setText(properties.size()>=4 ? (String) properties.get(3) : "");
                    if(properties.size()>=5){
                        String viewCount =  (String) properties.get(4);
                        // Long.parseLong rejects null and non-numeric text with a
                        // NumberFormatException, and the catch then leaves the raw string to be
                        // shown. For example, "1200" is formatted by
                        // NewsFeedUtils.getNewsViewNumStr, while "abc" is shown as it is.
                        try {
                            viewCount = NewsFeedUtils.getNewsViewNumStr(Long.parseLong(viewCount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        likeCount.setText(viewCount);
                    }else{
                        // When there is no count property the count shows "0".
                        likeCount.setText("0");
                    }
                    return;
                }
            }
            // Resets a recycled holder when the card is null or has no properties.
            RequestManager.applyPortrait(cover, R.drawable.default_bg, "");
            subject.setText("");
            stick.setVisibility( View.GONE );
            time.setText("");
            likeCount.setText("0");
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // card is read when the click happens, so this follows the last bind, which may be
                // null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };

    }

}
