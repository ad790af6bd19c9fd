package com.taltevo.android.message.conversation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.holder.ImageMsgHolder;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.holder.MessagePackageHolder;
import com.taltevo.android.utils.DensityUtils;

import java.util.List;

/**
 * List adapter over a MessagePackage array. One holder instance per MessageHolderType is shared by
 * all rows of that type. Upload progress triggers a redraw.
 */
public class ConversationAdapter extends BaseAdapter implements ConversationUploadHelper.OnProgressChangedListener {

    private Console console;
    private MessagePackage messagePackages[];
    private MessagePackageHolder holders[];
    private List<ConversationMessage> imageMessages;
    private Handler handler;

    public ConversationAdapter(Console console) {
        this.console = console;
        // One slot per holder type. getViewTypeCount returns this length, so every ordinal from
        // getItemViewType stays in range.
        holders = new MessagePackageHolder[MessageHolderType.values().length];
        // Bound to the main looper so notifyDataSetChanged runs on the UI thread, whichever thread
        // reports progress.
        handler = new Handler(Looper.getMainLooper());
        ConversationUploadHelper.addListener(this);
    }

    /**
     * Holders are created lazily and cached per type.
     */
    private MessagePackageHolder getHolder(MessageHolderType type) {
        MessagePackageHolder holder = holders[type.ordinal()];
        if (null == holder) {
            holder = ConversationUtils.getHolder(console.getConversation(), type);
            holders[type.ordinal()] = holder;
        }
        return holder;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Call when the screen ends. It drops pending refreshes and unregisters from upload progress.
     */
    public void destroy() {
        handler.removeCallbacks(refreshRunnable);
        ConversationUploadHelper.removeListener(this);
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return null == messagePackages ? 0 : messagePackages.length;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return messagePackages[position];
        }
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getCount, so a null array is never indexed.
        return messagePackages[position].getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return holders.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessagePackage messagePackage = messagePackages[position];
        MessagePackageHolder messagePackageHolder = getHolder(messagePackage.getType());

        // Shared holders keep state, so the margin is set on every call. It is 20dp on the first
        // row, 12dp where content and non-content rows meet, and cleared otherwise.
        if (position == 0) {
            messagePackageHolder.setMarginTop(DensityUtils.dp2px(parent.getContext(), 20));
        } else if (position - 1 < messagePackages.length && getHolder(messagePackages[position - 1].getType()).isContent() ^ messagePackageHolder.isContent()) {
            messagePackageHolder.setMarginTop(DensityUtils.dp2px(parent.getContext(), 12));
        } else {
            messagePackageHolder.setMarginTop(null);
        }

        View view = null;
        if (null != messagePackageHolder) {
            view = messagePackageHolder.render(messagePackage.getData(), convertView, parent);
            if (messagePackageHolder instanceof ImageMsgHolder) {
                ((ImageMsgHolder) messagePackageHolder).setImageMessages(imageMessages);
            }
        }
        return view;
    }

    @Override
    public void onProgressChanged() {
        handler.post(refreshRunnable);
    }

    public void setImageMessages(List<ConversationMessage> imageMessages) {
        this.imageMessages = imageMessages;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setMessagePackageList(MessagePackage[] messagePackages) {
        this.messagePackages = messagePackages;
        notifyDataSetChanged();
    }
}
