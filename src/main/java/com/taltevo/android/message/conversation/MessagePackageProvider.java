/*
 * Builds the list of display packages for one page of a conversation on a background thread and
 * hands it to a listener. A content observer on conversation messages and the public calls
 * loadBestPage and setActivePage all mark the loader dirty and wake it; the latter two also start
 * the thread the first time. The thread first loads the saved history message id, then repeatedly
 * reads the active page and the conversation's image messages, adds time hints and a history
 * divider, and delivers the result unless it was marked dirty again meanwhile. destroy stores the
 * latest message id as the new history id and stops the loader.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Process;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.message.conversation.holder.DividerMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessagePackageProvider {

    private Context context;
    private Conversation conversation;
    private ConversationConfig config;
    /**
     * Page requested by the caller; -1 until setActivePage or a best-page load sets it.
     */
    private int activePage = -1;
    private OnDataLoadedListener listener;
    private ContentObserver observer;
    private LoadThread loadThread;

    private int historyId;
    /**
     * Created once and reused on every load, so every delivered array holds the same divider
     * instance.
     */
    private MessagePackage historyDivider;

    public MessagePackageProvider(Context context, ConversationConfig config, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        this.config = config;
        // new Handler() binds to the constructing thread's Looper, so onChange runs there and only
        // flags the loader; no loading happens on that thread.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                if (loadThread != null) {
                    loadThread.notifyDirty();
                }
            }
        };
        context.getContentResolver().registerContentObserver(CacheProvider.CacheUri.CONVERSATION_MESSAGE, true, observer);
        loadThread = new LoadThread();
    }

    private class LoadThread extends Thread {
        /**
         * Starts dirty so the first pass after start loads without waiting for a notification.
         */
        private boolean dirty = true, running = true, loadBestPending;

        public synchronized void finish() {
            running = false;
            notifyAll();
        }

        /**
         * Sets both flags so the next pass looks up the page holding the history message before
         * loading.
         */
        public synchronized void loadBestPage() {
            loadBestPending = true;
            dirty = true;
            notifyAll();
        }

        public synchronized void notifyDirty() {
            dirty = true;
            notifyAll();
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            loadHistoryId();
            // On each pass, sleeps while nothing changed, loads, then rechecks dirty at two points
            // so a result made stale by a newer change is dropped instead of delivered.
            while (running) {
                if (!dirty) {
                    synchronized (this) {
                        try {
                            // Rechecked under the lock because a notify between the outer check
                            // and wait() would otherwise be missed and the thread would sleep on a
                            // change.
                            if (!dirty && running) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt ends the thread for good; a started Thread cannot be
                            // started again.
                            return;
                        }
                    }
                    continue;
                }
                // Cleared before reading so a change arriving during the read sets it again and
                // forces another pass.
                dirty = false;
                final int totalPage = conversation.getTotalPage();
                int page = activePage;
                if (loadBestPending) {
                    int bestPage = conversation.findPage(historyId);
                    // A page number of 0 or less from findPage falls back to page 1.
                    page = (bestPage > 0) ? bestPage : 1;
                    activePage = page;
                    loadBestPending = false;
                }
                final List<PathObject> messages = conversation.getMessagesFromDB(activePage);
                final List<PathObject> images = conversation.getAllImageMessage();
                if (dirty) {
                    continue;
                }
                final List<MessagePackage> packages = new ArrayList<>();
                final List<ConversationMessage> conversationMessages = new ArrayList<>();
                collectMessages(conversationMessages, images);
                int historyIndex = appendPackages(packages, messages);
                final OnDataLoadedListener currentListener = listener;
                // Skips delivery if new data arrived or no listener is set; onDataLoad is then
                // called on this background thread, not the UI thread.
                if (dirty || currentListener == null) {
                    continue;
                }
                final MessagePackage[] result = new MessagePackage[packages.size()];
                packages.toArray(result);
                final int _page = page;
                final int _historyIndex = historyIndex;
                currentListener.onDataLoad(totalPage, _page, result, _historyIndex, conversationMessages);
            }
        }
    }

    public void destroy() {
        saveHistoryId();
        listener = null;
        context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
        context = null;
        // finish wakes the loop so it sees running false and exits.
        loadThread.finish();
        loadThread = null;
    }

    public OnDataLoadedListener getOnDataLoadedListener() {
        return listener;
    }

    public int getUnreadCount() {
        return conversation != null ? conversation.getUnreadCount() : 0;
    }

    public void loadBestPage() {
        if (loadThread != null) {
            // A Thread may be started only once, so it is started lazily on the first page
            // request.
            if (!loadThread.isAlive()) {
                loadThread.start();
            }
            loadThread.loadBestPage();
        }
    }

    public void saveHistoryId() {
        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null) {
            return;
        }
        int messageId = conversation.getLastConversationMessageId();
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = config.messageSession.getSessionIdentifier();
        // The key is per user, so each account keeps its own history position in the same session.
        info.tagKey = "history/id" + user.getId();
        info.tagValue = String.valueOf(messageId);
        conversation.getAssistInfoProvider().saveInfo(info);
    }

    public void setActivePage(int page) {
        // Repeating the current page does not trigger a reload.
        if (page == activePage) {
            return;
        }
        if (loadThread != null) {
            activePage = page;
            if (!loadThread.isAlive()) {
                loadThread.start();
            }
            loadThread.notifyDirty();
        }
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the index of the history divider in packages, or -1 when none was added, the page is
     * empty, or the provider was destroyed.
     */
    private int appendPackages(List<MessagePackage> packages, List<PathObject> messages) {
        int historyIndex = -1;
        if (messages.size() == 0) {
            return historyIndex;
        }
        final Context context = this.context;
        if (context == null) {
            return historyIndex;
        }
        long lastHintTime = 0;
        for (int i = 0, n = messages.size(); i < n; i ++) {
            PathObject pathObject = messages.get(i);
            MessagePackage messagePackage = pathObject.getMessagePackage();
            ConversationMessage message = pathObject.getConversationMessage();
            if (config.showExtraInfo) {
                // A time hint goes before a message created more than 300000 after the previous
                // hint; lastHintTime starts at 0, so the first message always gets one when
                // createTime exceeds 300000. Example in milliseconds: messages at T, T+120000 and
                // T+400000 get hints at T and T+400000 only.
                if (message.createTime - lastHintTime > 5 * 60 * 1000) {
                    packages.add(new MessagePackage(MessageHolderType.TIME_HINT, message.createTime));
                    lastHintTime = message.createTime;
                }
            }
            if (messagePackage == null) {
                // Packages are built once per message and cached on the PathObject for later
                // loads.
                messagePackage = ConversationUtils.getMessagePackage(context, message);
                pathObject.setMessagePackage(messagePackage);
            }
            packages.add(messagePackage);
            if (config.showExtraInfo) {
                if (pathObject.getConversationMessage()._id == historyId) {
                    // No divider after the last message of the page. Example: ids 5, 6, 7 with
                    // historyId 6 and no time hints give [m5, m6], so the divider goes at index 2,
                    // before m7.
                    if (i != n - 1) {
                        if (historyDivider == null) {
                            historyDivider = new MessagePackage(MessageHolderType.HISTORY_DIVIDER, new DividerMsg(
                                    context.getString(R.string.conversation_msg_package_history_divider)));
                        }
                        historyIndex = packages.size();
                        packages.add(historyDivider);
                    }
                }
            }
        }
        return historyIndex;
    }

    private void loadHistoryId() {
        UserInfo user = UserInfoCache.getUserInfo();
        if (user == null) {
            return;
        }
        // Looks up the per-user key first, then a key without user id, and uses -1 when neither
        // exists.
        String value = conversation.getAssistInfoProvider().getInfoValue(config.messageSession.getSessionIdentifier(), "history/id" + user.getId());
        if (value != null) {
            historyId = Integer.valueOf(value);
            return;
        }

        // default history
        value = conversation.getAssistInfoProvider().getInfoValue(config.messageSession.getSessionIdentifier(), "history/id");
        if (value != null) {
            historyId = Integer.valueOf(value);
        } else {
            historyId = -1;
        }
    }

    private void collectMessages(List<ConversationMessage> result, List<PathObject> messages) {
        // The image list may be null, in which case the listener receives an empty list.
        if (messages == null) {
            return;
        }
        for (PathObject message : messages) {
            result.add(message.getConversationMessage());
        }
    }

    public interface OnDataLoadedListener {
        void onAssistInfoChanged();
        void onDataLoad(int totalPage, int activePage, MessagePackage[] messages, int historyPosition, List<ConversationMessage> images);
    }
}
