/*
 * Feeds a RecyclerView of push cards from a Cursor, each item an image with a title and content
 * text. The image width depends on orientation and on how many rows the cursor holds.
 * updateItemWidth recomputes the shared itemWidth whenever a cursor arrives, through the
 * constructor, changeCursor or swapCursor, and every bindView applies the current value to the
 * holder's image. onBindViewHolderCursor builds an OPPushCard from the row with
 * LaunchPadOPPushCache.build, and a click opens the holder's last bound card through
 * OPPushUtils.itemRedirect.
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

public class HorizontalScrollWideAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Current item width in pixels. All holders share it, and it is replaced on each new cursor.
     */
    private int itemWidth;
    /**
     * Its left and right padding are subtracted in the single-item case of updateItemWidth.
     */
    private RecyclerView recyclerView;
    /**
     * The display width is read once here, while the landscape test in updateItemWidth reads the
     * display again on each call.
     */
    private int screenWidth;

    public HorizontalScrollWideAdapter(Context context, LayoutInflater inflater, Cursor cursor, RecyclerView recyclerView){
        super(cursor);
        this.context = context;
        this.inflater = inflater;
        this.recyclerView = recyclerView;
        this.screenWidth = DensityUtils.displayWidth(this.context);
        // Sets the width before any holder can be bound.
        updateItemWidth(cursor);
    }

    public void setmModuleId(Long moduleId) {
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The width is recomputed before the base class takes the cursor, so it already matches
        // the new row count.
        updateItemWidth(cursor);
        super.changeCursor(cursor);
    }

    @Override
    public int getItemCount() {
        if(getCursor()==null){
            return 0;
        }else{
            return getCursor().getCount();
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        ViewHolder viewHolder = ((ViewHolder)holder);
        OPPushCard card = LaunchPadOPPushCache.build(cursor);
        viewHolder.bindView(card);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_oppush_large_imagetext, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // This is the same reason as in changeCursor. For a given cursor and display the result
        // does not change, so computing it twice gives the same width.
        updateItemWidth(newCursor);
        return super.swapCursor(newCursor);
    }

    /**
     * Landscape fits three items per screen width. Portrait with two or more rows gives 60% of the
     * screen. A null cursor or a single row fills the RecyclerView's inner width. For example,
     * 1080 wide in portrait with 5 rows gives (int)648.0 = 648; with 1 row and 24 px padding on
     * each side it gives 1032.
     */
    private void updateItemWidth(Cursor cursor) {
        if(DensityUtils.displayWidth(context)> DensityUtils.displayHeight(context)){
            itemWidth = screenWidth/3;
        } else if (cursor != null && cursor.getCount() > 1) {
            itemWidth = (int) (screenWidth * 0.6);
        } else {
            itemWidth = screenWidth-recyclerView.getPaddingLeft()-recyclerView.getPaddingRight();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView picture;
        private TextView title;
        private TextView content;
        private RelativeLayout.LayoutParams layoutParams;

        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            picture = (NetworkImageView) itemView.findViewById(R.id.iv_cover);
            picture.setConfig(new NetworkImageView.Config(3));
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            // The same params object is kept and changed in each bindView. The cast needs the
            // image's parent to be a RelativeLayout.
            layoutParams = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        }

        public void bindView(OPPushCard card) {
            this.card = card;
            // The width is set on every bind because itemWidth may have changed since this holder
            // was created, and the image's own margins are taken out. For example, itemWidth 648
            // with 12 px margins on each side gives 624.
            layoutParams.width = itemWidth-layoutParams.leftMargin-layoutParams.rightMargin;
            picture.setLayoutParams(layoutParams);
            if(card!=null){
                List<Object> properties = card.getProperties();
                // Properties are read by position: 0 is the image address, 1 the title and 2 the
                // content, each cast to String, and missing ones become empty text.
                if(properties!=null&&properties.size()>0){
                    RequestManager.applyPortrait(picture, R.drawable.default_bg, (String) properties.get(0));
                    title.setText(properties.size()>=2 ? (String) properties.get(1) : "");
                    if(properties.size()>=3){
                        content.setText((String) properties.get(2));
                    }else{
                        content.setText("");
                    }
                    return;
                }
            }
            // Resets a recycled holder when there is no card or no properties.
            RequestManager.applyPortrait(picture, R.drawable.default_bg, "");
            title.setText("");
            content.setText("");
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // card is read when the click happens, so this follows the last bind, which can be
                // null.
                OPPushUtils.itemRedirect(context,card);// 点击跳转
            }
        };

    }

}
