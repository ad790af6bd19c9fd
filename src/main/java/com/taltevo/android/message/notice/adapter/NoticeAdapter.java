/*
 * Turns pages of MessagePackage objects into the rows of the notice list and binds them.
 * setMessagePackageList reverses the incoming array, finds the last message seen on an earlier
 * visit through a stored id, inserts a history divider before it, and inserts a time-hint row
 * wherever the formatted time changes; a footer row always follows. Four view types are used: 0
 * for notices, 1 for the footer, 2 for the history divider and 3 for time hints. The Console
 * passed through setConsole is read when a notice holder is built and when a notice is deleted by
 * long press. NoticeListActivity writes the stored id under the same key when it is destroyed.
 */
package com.taltevo.android.message.notice.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.MessagePackage;
import com.taltevo.android.message.conversation.holder.DividerMsg;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.message.core.MessageUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.message.rest.messaging.MetaObjectType;
import com.taltevo.message.rest.messaging.RouterMetaObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * 消息列表的Adapter
 */
public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Display list, with time hints and the history divider mixed in among the notices; list
     * indexes equal adapter positions because the footer comes after all of them.
     */
    private ArrayList<MessagePackage> messagePackages = new ArrayList<>();
    private Activity activity;
    private Console console;

    /**
     * When true the footer hides its loading view.
     */
    private boolean stopLoadingMore;

    /**
     * First package of the last non-empty page after reversal; an empty page leaves the earlier
     * value in place.
     */
    private MessagePackage latestMessagePackage;
    /**
     * When null, the history key gets no session suffix.
     */
    private Long categoryId;

    public NoticeAdapter(Activity activity, Long categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
        LayoutInflater.from(activity);
    }

    /**
     * Returns null for any position outside the list, such as the footer's.
     */
    private MessagePackage getItem(int position) {
        return messagePackages == null ? null : (position < 0 || position >= messagePackages.size() ? null : messagePackages.get(position));
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still reports a count of 1.
        return messagePackages == null ? 0 : (messagePackages.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 list rows the count is 4 and position 3
        // maps to type 1. A null package or any other holder type maps to the notice row.
        if (position + 1 == getItemCount()) {
            return 1; // footer
        } else {
            MessagePackage messagePackage = getItem(position);
            if(messagePackage != null && messagePackage.getType() == MessageHolderType.DIVIDER){
                return 2; // divider
            }else if(messagePackage != null && messagePackage.getType() == MessageHolderType.TIME_HINT){
                return 3; // time hint
            }
            return 0; // item content
        }
    }

    public MessagePackage getLatestMessagePackage(){
        return this.latestMessagePackage;
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder kind binds differently; the footer only shows or hides its loader.
        if (holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }else if (holder instanceof DividerViewHolder) {
            ((DividerViewHolder) holder).bindData(getItem(position));
        }else if (holder instanceof TimeViewHolder) {
            ((TimeViewHolder) holder).bindData(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                return new FooterViewHolder(footerView);
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_message_notice, parent, false);
                return new NoticeViewHolder(itemView);
            case 2:
                View dividerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_notice_divider, parent, false);
                return new DividerViewHolder(dividerView);
            case 3:
                View timeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_notice_time, parent, false);
                return new TimeViewHolder(timeView);
        }
        // Reached only for a type outside 0 to 3, which getItemViewType never returns.
        return null;
    }

    public void setConsole(Console console) {
        this.console = console;
    }

    public void setMessagePackageList(MessagePackage[] messagePackages, String sessionIdentifier) {
        // Built the same way NoticeListActivity.onDestroy builds the key it saves under.
        String key = ("key_history_id" + (categoryId == null ? "" : sessionIdentifier));
        this.messagePackages.clear();
        ArrayList<MessagePackage> packages = new ArrayList<>();
        if (null != messagePackages) {
            packages.addAll(Arrays.asList(messagePackages));
            // After reversal, the package at index 0 is kept as latestMessagePackage.
            Collections.reverse(packages);
        }
        if(packages.size() > 0){
            latestMessagePackage = packages.get(0);
        }
        // A missing preference gives 0.
        int hisId = BasePreferences.getInt(activity, key, 0);
        int dividerIndex = 0;
        int id;
        // Counts the packages before the first one whose conversation message id equals the stored
        // id; null packages and packages with null data count too. DividerMsg packages are retyped
        // to SELF_TEXT here, so they later bind as notice rows instead of divider rows.
        for(MessagePackage mp : packages){
            if(null != mp && null != mp.getData()){
                if(mp.getData() instanceof GeneralMsg){
                    GeneralMsg msg = (GeneralMsg)mp.getData();
                    id = msg.conversationMessageId;
                    if(id == hisId ){
                        break;
                    }
                }else if(mp.getData() instanceof DividerMsg){
                    DividerMsg msg = (DividerMsg)mp.getData();
                    mp.setType(MessageHolderType.SELF_TEXT);
                    id = msg.getConversationMessageId();
                    if(id == hisId ){
                        break;
                    }
                }
            }
            dividerIndex++;
        }
        // A divider is inserted only when the match lies past the first package: a match at index
        // 0 means nothing is new, and no match leaves dividerIndex equal to the size. For example,
        // with 5 packages and the stored id at index 2, the divider goes in at index 2, below the
        // two newer notices.
        if(dividerIndex > 0 && dividerIndex < packages.size()){
            MessagePackage dividerPackage = new MessagePackage();
            dividerPackage.setType(MessageHolderType.DIVIDER);
            dividerPackage.setData(new DividerMsg(ModuleApplication.getContext().getString(R.string.message_history_hint)));
            packages.add(dividerIndex, dividerPackage);
        }
        // Rebuilds the display list, putting a TIME_HINT row before each package whose formatted
        // create time differs from the previous one. Times formatted as A, A, B give hint A,
        // notice, notice, hint B, notice. Packages without a create time get no hint and leave
        // lastTime unchanged.
        String lastTime = "";
        for(MessagePackage mp : packages){
            if(null != mp && null != mp.getData()){
                if(mp.getData() instanceof GeneralMsg){
                    GeneralMsg msg = (GeneralMsg)mp.getData();
                    if(null != msg && null != msg.messageDTO){
                        if(null != msg.messageDTO && null != msg.messageDTO.getCreateTime()){
                            String time = MessageUtils.getTime(activity, msg.messageDTO.getCreateTime(), true);
                            if(!time.equals(lastTime)){
                                lastTime = time;
                                MessagePackage dateMsg = new MessagePackage();
                                dateMsg.setType(MessageHolderType.TIME_HINT);
                                DividerMsg dateDivider = new DividerMsg(time);
                                dateMsg.setData(dateDivider);
                                this.messagePackages.add(dateMsg);
                            }
                        }
                    }
                }else if(mp.getData() instanceof DividerMsg){
                    DividerMsg msg = (DividerMsg)mp.getData();
                    if(null != msg && null != msg.getCreateTime()){
                        String time = MessageUtils.getTime(activity, msg.getCreateTime(), true);
                        if(!time.equals(lastTime)){
                            lastTime = time;
                            MessagePackage dateMsg = new MessagePackage();
                            dateMsg.setType(MessageHolderType.TIME_HINT);
                            DividerMsg dateDivider = new DividerMsg(time);
                            dateMsg.setData(dateDivider);
                            this.messagePackages.add(dateMsg);
                        }
                    }
                }
                // Only packages with non-null data reach the display list; all others are dropped
                // here.
                this.messagePackages.add(mp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes the rows so the footer picks up the new loader visibility.
     */
    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        notifyDataSetChanged();
    }

    /**
     * Holds one notice row; its fields are reset on every bind because holders are recycled across
     * rows.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private GeneralMsg message;
        private TextView titleView;
        private NetworkImageView imageView;
        private TextView contentView;
        private LinearLayout detailLayout;

        /**
         * Position captured at bind time and used as the list index when the notice is deleted.
         */
        private int position;
        private String title;
        private String targetUrl;
        private String router;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (NetworkImageView) itemView.findViewById(R.id.iv_image);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_goto_detail);
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(this);

            // Reads the Console, so setConsole must have run before the first notice row is
            // created; the title becomes the title of the long-press dialog.
            title = console.getConfig().title;
            if (Utils.isNullString(title)) {
                title = console.getConversation().getTitle();
            }
        }

        /**
         * A router value is preferred over a URL; with neither set, a click does nothing.
         */
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(!Utils.isNullString(router)){
                    ModuleDispatchingController.forward(activity, null, router, false);
                }else if(!Utils.isNullString(targetUrl)){
                    Router.open(activity, targetUrl);
                }
            }
        };

        // 处理消息
        public void bindData(int position, MessagePackage messagePackage) {
            // Every field and view is cleared first, so a recycled holder shows nothing from its
            // previous row.
            this.position = position;
            message = null;
            targetUrl = "";
            router = "";
            titleView.setText("");
            imageView.setVisibility(View.GONE);
            contentView.setText("");
            detailLayout.setVisibility(View.GONE);

            if (null != messagePackage && null != messagePackage.getData()) {
                if(messagePackage.getData() instanceof GeneralMsg){
                    message = (GeneralMsg) messagePackage.getData();
                    MessageDTO messageDTO = message.messageDTO;
                    // The body is shown either way, but the title and the detail link are filled
                    // only when the message has meta entries.
                    contentView.setText(messageDTO == null ? "" : messageDTO.getBody());

                    Map<String, String> meta = messageDTO == null ? null : messageDTO.getMeta();
                    if (meta != null) {
                        String subject = meta.get("message-subject");
                        // An empty or missing subject falls back to the system-message string.
                        subject = Utils.isNullString(subject) ? contentView.getContext().getString(R.string.message_of_system) : subject;
                        titleView.setText(subject);

                        String type = meta.get("meta-object-type");
                        String object = meta.get("meta-object");
                        // When the meta marks a router object, its JSON is parsed into a
                        // RouterMetaObject that supplies the click target, and the detail link is
                        // shown only if that object carries a router or a URL.
                        if (type != null && type.equals(MetaObjectType.MESSAGE_ROUTER.getCode()) && object != null) {
                            //处理跳转
                            RouterMetaObject metaObject = GsonHelper.fromJson(object, RouterMetaObject.class);
                            targetUrl = metaObject.getUrl();
                            router = metaObject.getRouter();
                            detailLayout.setVisibility(!Utils.isNullString(router) || !Utils.isNullString(targetUrl) ? View.VISIBLE : View.GONE);
                        }
                    }
                }else if(messagePackage.getData() instanceof DividerMsg){
                    // This local is separate from the message field, which stays null for divider
                    // data, so the long-press delete acts only on GeneralMsg rows.
                    DividerMsg message = (DividerMsg) messagePackage.getData();
                    // A null text is shown as a single space.
                    contentView.setText(message.getText() == null ? " " : message.getText());
                    titleView.setText(R.string.message_of_system);
                }
            }
        }

        /**
         * Offers a single delete item. Choosing it deletes the message from the conversation by
         * its id, removes the row at the bound position and refreshes the whole list; nothing
         * happens when the Console or the message is missing.
         */
        @Override
        public boolean onLongClick(View v) {
            String[] items = {activity.getString(R.string.button_delete)};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(console != null && message != null){
                        console.getConversation().deleteMessage(message.conversationMessageId);
                        messagePackages.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            builder.create().show();
            return true;
        }
    }

    // 分割线
    private class DividerViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public DividerViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_divider_msg);
        }

        // 处理消息
        public void bindData(MessagePackage messagePackage) {
            // The package must carry DividerMsg data; setMessagePackageList builds the history
            // divider that way.
            DividerMsg message = (DividerMsg) messagePackage.getData();
            textView.setText(message.getText());
        }
    }

    // 时间提示
    private class TimeViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_time_msg);
        }

        // 处理消息
        public void bindData(MessagePackage messagePackage) {
            // Time-hint rows are built with DividerMsg data holding the formatted time as their
            // text.
            DividerMsg message = (DividerMsg) messagePackage.getData();
            textView.setText(message.getText());
        }
    }

    /**
     * The footer's loader visibility is set from stopLoadingMore on every bind.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

}
