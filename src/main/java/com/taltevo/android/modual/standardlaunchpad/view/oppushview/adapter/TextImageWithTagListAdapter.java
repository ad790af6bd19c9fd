/*
 * Binds card rows from a cursor into vertical list items that show a cover image, title, tag and
 * time. Each bind turns the cursor into an OPPushCard through LaunchPadOPPushCache.build and hands
 * it to the holder. The holder reads the card's properties list by position: 0 is the cover URL, 1
 * the title, 2 the tag and 3 the time. The holder keeps the card it last bound, so a tap on the
 * item redirects for that card through OPPushUtils.itemRedirect with the adapter's context.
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
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.adapter.CursorRecyclerAdapter;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

public class TextImageWithTagListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    public TextImageWithTagListAdapter(Context context, LayoutInflater inflater, Cursor cursor) {
        super(cursor);
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list instead of throwing; the views that create this
        // adapter pass null at first.
        return getCursor() ==  null ? 0 : getCursor().getCount();
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // The cast holds because onCreateViewHolder is the only place in this adapter that creates
        // holders, and it always returns this ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bindView(LaunchPadOPPushCache.build(cursor));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so the parent supplies only layout params and RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.recycler_item_oppush_text_image_with_tag_v2, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setmModuleId(Long moduleId) {
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView coverView;
        private TextView titleView;
        private TextView tagView;
        private TextView timeView;
        private OPPushCard card;

        public ViewHolder(View itemView) {
            super(itemView);
            // clickListener is declared further down, but Java runs field initializers before the
            // constructor body, so it is already set here.
            itemView.setOnClickListener(clickListener);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            coverView = (NetworkImageView) itemView.findViewById(R.id.iv_cover);
            coverView.setConfig(new NetworkImageView.Config(3));
        }

        public void bindView(OPPushCard card) {
            // The card is stored even when it is null, so a later tap uses whatever was bound
            // last.
            this.card = card;
            if (card == null) {
                coverView.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                titleView.setText("");
                timeView.setText("");
            } else {
                List<Object> properties = card.getProperties();
                // Missing or empty properties reset the item the same way as a null card. The
                // early return skips every positional read, and each of those reads would
                // otherwise fail with an index error.
                if (properties == null || properties.size() <= 0) {
                    coverView.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    titleView.setText("");
                    timeView.setText("");
                    return;
                }

                // Entries are cast to String, so a non-string value at any index that is read
                // throws ClassCastException.
                String url = (String) properties.get(0);
                if (Utils.isNullString(url)) {
                    coverView.setVisibility(View.GONE);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    RequestManager.applyPortrait(coverView, R.drawable.default_bg, url);
                }
                // Example: properties [url, "News", "Hot"] has size 3. The title becomes News, the
                // tag shows Hot, and the time branch below clears and hides the time view.
                if (properties.size() >= 2) {
                    titleView.setText((String) properties.get(1));
                }
                if (properties.size() >= 3) {
                    tagView.setText((String) properties.get(2));
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setText("");
                    tagView.setVisibility(View.GONE);
                }
                if (properties.size() >= 4) {
                    timeView.setText((String) properties.get(3));
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setText("");
                    timeView.setVisibility(View.GONE);
                }
            }
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                OPPushUtils.itemRedirect(context, card);
            }
        };
    }
}
