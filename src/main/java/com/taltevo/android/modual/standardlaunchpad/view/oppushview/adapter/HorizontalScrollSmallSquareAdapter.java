/*
 * Feeds a RecyclerView of push cards from a Cursor, one item per row, each shown as an image, a
 * subject and up to two info lines. The base cursor adapter hands each row to
 * onBindViewHolderCursor, which turns it into an OPPushCard through LaunchPadOPPushCache.build and
 * passes it to the holder's bindView. Each holder keeps the card it last bound, so a click opens
 * that card through OPPushUtils.itemRedirect.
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
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

public class HorizontalScrollSmallSquareAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    public HorizontalScrollSmallSquareAdapter(Context context, LayoutInflater inflater, Cursor cursor){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public int getItemCount() {
        // With no cursor yet the list shows zero items instead of failing on getCount.
        if(getCursor()==null){
            return 0;
        }else{
            return getCursor().getCount();
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = ((ViewHolder)holder);
        OPPushCard card = LaunchPadOPPushCache.build(cursor);
        viewHolder.bindView(card);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_oppush_gallery_feed_v2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the views of one inflated item and the card last bound to it. RecyclerView reuses
     * holders, so bindView must set or hide every view on each call.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView picture;
        private TextView subject;
        private TextView firstInfo;
        private TextView secondInfo;

        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // clickListener has a field initializer, which Java runs right after super(itemView)
            // returns, so it is already set when this line runs.
            itemView.setOnClickListener(clickListener);
            picture = (NetworkImageView) itemView.findViewById(R.id.picture);
            picture.setConfig(new NetworkImageView.Config(3));
            subject = (TextView) itemView.findViewById(R.id.subject);
            firstInfo = (TextView) itemView.findViewById(R.id.info1);
            secondInfo = (TextView) itemView.findViewById(R.id.info2);
        }

        /**
         * Properties are read by position: 0 is the image address, 1 the subject, and 2 and 3 the
         * info lines, each cast to String. For example, a list of size 3 sets the image, the
         * subject and the first info line, and hides the second.
         */
        public void bindView(OPPushCard card) {
            this.card = card;
            if(card!=null){
                List<Object> properties = card.getProperties();
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(picture, R.drawable.default_bg, (String) properties.get(0));
                    if(properties.size()>=2)subject.setText((String) properties.get(1));
                    else subject.setText("");
                    if(properties.size()>=3){
                        firstInfo.setText((String) properties.get(2));
                        firstInfo.setVisibility(View.VISIBLE);
                    }else{
                        firstInfo.setVisibility(View.GONE);
                    }
                    if(properties.size()>=4){
                        secondInfo.setText((String) properties.get(3));
                        secondInfo.setVisibility(View.VISIBLE);
                    }else{
                        secondInfo.setVisibility(View.GONE);
                    }
                    // Returning here skips the reset below, so the reset runs only for a null card
                    // or a null or empty property list.
                    return;
                }
            }
            // Clears every view so a recycled holder shows nothing from an earlier card. The image
            // gets an empty address with the default_bg resource.
            RequestManager.applyPortrait(picture, R.drawable.default_bg, "");
            subject.setText("");
            firstInfo.setVisibility(View.GONE);
            secondInfo.setVisibility(View.GONE);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // card is read when the click happens, so this follows whichever card was bound
                // last, which can be null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };
    }

}
