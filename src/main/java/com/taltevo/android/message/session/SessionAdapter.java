/*
 * Shows the session list from a copy of the snapshots given to setMessageSnapshots. getView builds
 * each row in code once, keeps its views in a holder on the row's tag, and on every bind fills
 * them from the snapshot at that position. A saved draft replaces the last-message line and can
 * make the shown time later. The unread badge is hidden at zero.
 */
package com.taltevo.android.message.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.SessionAvatarView;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.sdk.message.core.MessageUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The session list: one row per snapshot, with the conversation's avatar, title, last message
 * (or the unsent draft), time and unread count.
 */
public class SessionAdapter extends BaseAdapter {

    private final Context context;
    private final List<MessageSnapshot> messageSnapshots = new ArrayList<>();

    public SessionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null empties the list. The snapshots are copied, so the caller's list can change without
     * touching the rows until the next call.
     */
    public void setMessageSnapshots(List<MessageSnapshot> snapshots) {
        messageSnapshots.clear();
        if (snapshots != null) {
            messageSnapshots.addAll(snapshots);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageSnapshots.size();
    }

    @Override
    public MessageSnapshot getItem(int position) {
        return messageSnapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id points at a different session once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = DensityUtils.dp2px(context, 12);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            holder = new ViewHolder();
            holder.avatar = new SessionAvatarView(context, row);
            row.addView(holder.avatar.getView());

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            holder.title = newLine(texts);
            holder.content = newLine(texts);
            // Width 0 with weight 1 gives the text column all the space left after the avatar and
            // the time column, so long titles ellipsize instead of pushing the time out.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            holder.time = newLine(side);
            holder.unread = newLine(side);
            row.addView(side);

            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageSnapshot snapshot = getItem(position);
        holder.avatar.setAvatarUrl(snapshot);
        holder.title.setText(snapshot.title);
        // A non-empty draft wins over the last message and is shown through the msg_session_draft
        // format.
        if (!Utils.isNullString(snapshot.editCache)) {
            holder.content.setText(context.getString(R.string.msg_session_draft, snapshot.editCache));
        } else {
            holder.content.setText(snapshot.content);
        }
        // Whichever is later, the last message or the draft, sets the time. With time 1000 and
        // editCacheTime 2000 the row shows 2000; when both are 0 the time is blank.
        long time = Math.max(snapshot.time, snapshot.editCacheTime);
        holder.time.setText(time > 0 ? MessageUtils.getConversationTime(context, time) : "");
        if (snapshot.unreadCount > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 show as 99+, so 150 reads 99+ and 7 reads 7.
            holder.unread.setText(snapshot.unreadCount > 99 ? "99+" : String.valueOf(snapshot.unreadCount));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * One line of text with an ellipsis at the end, added straight to the given column.
     */
    private TextView newLine(LinearLayout parent) {
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(textView);
        return textView;
    }

    private static class ViewHolder {
        SessionAvatarView avatar;
        TextView title;
        TextView content;
        TextView time;
        TextView unread;
    }
}
