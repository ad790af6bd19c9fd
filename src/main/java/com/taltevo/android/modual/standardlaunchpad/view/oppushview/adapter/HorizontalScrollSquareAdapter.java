/*
 * Feeds a RecyclerView of push cards from a Cursor, each item an image with a title and a summary,
 * with the image width taken from the display size. The constructor fixes one item width, and each
 * new holder writes it onto its image. onBindViewHolderCursor builds an OPPushCard from the row
 * with LaunchPadOPPushCache.build and passes it to the holder's bindView. A click opens the
 * holder's last bound card through OPPushUtils.itemRedirect.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadOPPushCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.OPPushUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.main.adapter.CursorRecyclerAdapter;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

public class HorizontalScrollSquareAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Image width in pixels. It is set once in the constructor and read when each holder is
     * created.
     */
    private int itemWidth;
    private LayoutInflater inflater;

    public HorizontalScrollSquareAdapter(Context context, LayoutInflater inflater, Cursor cursor){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
        // A display wider than it is tall counts as landscape and fits six items across, otherwise
        // three. For example, 1080 by 1920 gives 1080/3 = 360, and 1920 by 1080 gives 1920/6 =
        // 320. Integer division drops any remainder.
        if(DensityUtils.displayWidth(this.context)>DensityUtils.displayHeight(this.context)){
            itemWidth = DensityUtils.displayWidth(context)/6;
        }else{
            itemWidth = DensityUtils.displayWidth(context)/3;
        }
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public int getItemCount() {
        // With no cursor yet the list is empty.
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
        View view = inflater.inflate(R.layout.recycler_item_oppush_square_imagetext, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView picture;
        private TextView title;
        private TextView summary;

        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // The clickListener field initializer has already run after super(itemView), so the
            // listener is not null here.
            itemView.setOnClickListener(clickListener);
            picture = (NetworkImageView) itemView.findViewById(R.id.iv_cover);
            picture.setConfig(new NetworkImageView.Config(3));
            title = (TextView) itemView.findViewById(R.id.tv_title);
            summary = (TextView) itemView.findViewById(R.id.tv_content);
            // The cast needs the image's parent in this layout to be a RelativeLayout. The width
            // is set once per holder rather than on each bind, because itemWidth does not change
            // after construction.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picture.getLayoutParams();
            layoutParams.width = itemWidth;
            picture.setLayoutParams(layoutParams);
        }

        /**
         * Properties are read by position: 0 is the image address, 1 the title and 2 the summary,
         * and missing ones become empty text. For example, a list of size 2 sets the image and
         * title and blanks the summary.
         */
        public void bindView(OPPushCard card) {
            this.card = card;
            if(card!=null){
                List<Object> properties = card.getProperties();
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(picture, R.drawable.default_bg, (String) properties.get(0));
                    title.setText(properties.size()>=2?(String) properties.get(1):"");
                    summary.setText(properties.size()>=3?(String) properties.get(2):"");
                    return;
                }
            }
            // Resets a recycled holder when the card is null or has no properties.
            RequestManager.applyPortrait(picture, R.drawable.default_bg, "");
            title.setText("");
            summary.setText("");
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // This reads card when the click happens, so it uses the latest bound card, which
                // may be null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };

    }

}
