/*
 * Feeds a RecyclerView of push cards from a Cursor, each shown as a picture, a subject and up to
 * three info lines that are hidden when absent. The base cursor adapter passes each row to
 * onBindViewHolderCursor, which builds an OPPushCard with LaunchPadOPPushCache.build and hands it
 * to the holder's bindView. A click opens the holder's last bound card through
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
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

public class SmallImageListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    public SmallImageListAdapter(Context context, LayoutInflater inflater, Cursor cursor){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public int getItemCount() {
        // With no cursor yet the list shows zero items.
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
        View view = inflater.inflate(R.layout.recycler_item_oppush_small_pic_feed_v2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds one item's views and the card last bound to it. Holders are reused, so bindView sets
     * or hides every view each time.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView picture;
        private TextView subject;
        private TextView firstInfo;
        private TextView secondInfo;
        private TextView thirdInfo;

        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // The clickListener field initializer has already run after super(itemView), so the
            // listener is not null here.
            itemView.setOnClickListener(clickListener);
            picture = (NetworkImageView) itemView.findViewById(R.id.picture);
            picture.setConfig(new NetworkImageView.Config(3));
            subject = (TextView) itemView.findViewById(R.id.subject);
            firstInfo = (TextView) itemView.findViewById(R.id.info1);
            secondInfo = (TextView) itemView.findViewById(R.id.info2);
            thirdInfo = (TextView) itemView.findViewById(R.id.info3);
        }

        /**
         * Properties are read by position: 0 is the picture address, 1 the subject, and 2, 3 and 4
         * the three info lines, each cast to String. For example, a list of size 4 shows the first
         * two info lines and hides the third.
         */
        public void bindView(OPPushCard card) {
            this.card = card;
            if(card!=null){
                List<Object> properties = card.getProperties();
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(picture, R.drawable.default_bg, (String) properties.get(0));
                    subject.setText(properties.size()>=2 ? (String) properties.get(1) : "");
                    if(properties.size()>=3){
                        firstInfo.setText((String) properties.get(2));
                        firstInfo.setVisibility(View.VISIBLE);
                    }else firstInfo.setVisibility(View.GONE);
                    if(properties.size()>=4){
                        secondInfo.setText((String) properties.get(3));
                        secondInfo.setVisibility(View.VISIBLE);
                    }else secondInfo.setVisibility(View.GONE);
                    if(properties.size()>=5){
                        thirdInfo.setText((String) properties.get(4));
                        thirdInfo.setVisibility(View.VISIBLE);
                    }else thirdInfo.setVisibility(View.GONE);
                    // Returning here keeps the reset below for a null card or a null or empty
                    // property list.
                    return;
                }
            }
            // Clears the picture address and subject and hides all info lines so a recycled holder
            // shows nothing stale.
            RequestManager.applyPortrait(picture, R.drawable.default_bg, "");
            subject.setText("");
            firstInfo.setVisibility(View.GONE);
            secondInfo.setVisibility(View.GONE);
            thirdInfo.setVisibility(View.GONE);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // card is read when the click happens, so this uses the latest bound card, which
                // can be null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };

    }

}
