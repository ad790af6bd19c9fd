/*
 * Feeds a RecyclerView of push cards from a Cursor, each shown as a picture with one subject line.
 * The base cursor adapter passes each row to onBindViewHolderCursor, which builds an OPPushCard
 * with LaunchPadOPPushCache.build and hands it to the holder's bindView. A click opens the
 * holder's last bound card through OPPushUtils.itemRedirect.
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

public class LargeImageListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    public LargeImageListAdapter(Context context, LayoutInflater inflater, Cursor cursor){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public int getItemCount() {
        // With a null cursor the list shows no items.
        if(getCursor()==null){
            return 0;
        }else{
            return getCursor().getCount();
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        ViewHolder viewHolder = ((ViewHolder)holder);
        OPPushCard card = LaunchPadOPPushCache.build(cursor);
        viewHolder.bindView(card);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_oppush_large_pic_feed, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView picture;
        private TextView subject;

        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // The clickListener field initializer runs right after super(itemView), so the
            // listener exists at this point.
            itemView.setOnClickListener(clickListener);
            picture = (NetworkImageView) itemView.findViewById(R.id.picture);
            picture.setConfig(new NetworkImageView.Config(3));
            subject = (TextView) itemView.findViewById(R.id.subject);
        }

        /**
         * Property 0 is the picture address and property 1 the subject, both cast to String. A
         * list of size 1 shows the picture with an empty subject.
         */
        public void bindView(OPPushCard card) {
            this.card = card;
            if(card!=null){
                List<Object> properties = card.getProperties();
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(picture, R.drawable.default_bg, (String) properties.get(0));
                    subject.setText(properties.size()>=2 ? (String) properties.get(1) : "");
                    return;
                }
            }
            // Clears a recycled holder when the card is null or its properties are null or empty.
            RequestManager.applyPortrait(picture, R.drawable.default_bg, "");
            subject.setText("");
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // This uses the card from the latest bindView, read when the click happens, so it
                // can be null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };

    }

}
