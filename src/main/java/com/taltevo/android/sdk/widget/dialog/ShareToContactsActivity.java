/*
 * Lists the cached message snapshots that are message sessions with no hot line conversation id,
 * and sends the page carried in the launching intent as a link to whichever one the user taps.
 * actionActivityForResult packs the item's four fields into extras. onCreate queries the cache
 * provider and fills sessions and the adapter titles in step. share reads the extras back from
 * getIntent, sends the link, then finishes.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a page to one of the user's conversations: it lists them, and the one picked gets the page
 * as a link message. The result is OK once sent.
 */
public class ShareToContactsActivity extends BaseFragmentActivity {
    /**
     * These keys pair the puts in actionActivityForResult with the reads in share; a key changed
     * on one side only gives a null extra.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SUB_CONTENT = "key_subcontent";
    private static final String KEY_CONTENT_URL = "key_content_url";
    private static final String KEY_IMG_URL = "key_img_url";

    /**
     * Holds only MESSAGE_SESSION snapshots, appended together with their titles, so a list
     * position indexes this list directly.
     */
    private final List<MessageSnapshot> sessions = new ArrayList<>();

    static void actionActivityForResult(Activity activity, int requestCode, ShareActivity.Item item) {
        Intent intent = new Intent(activity, ShareToContactsActivity.class);
        intent.putExtra(KEY_TITLE, item.title);
        intent.putExtra(KEY_SUB_CONTENT, item.subContent);
        intent.putExtra(KEY_CONTENT_URL, item.contentUrl);
        intent.putExtra(KEY_IMG_URL, item.imgUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        // Rows that have a hot_line_conversation_id are left out. A null cursor leaves both lists
        // empty and shows an empty list.
        Cursor c = getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.PROJECTION,
                "hot_line_conversation_id IS NULL", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                MessageSnapshot snapshot = MessageSnapshotBuilder.build(c);
                // Snapshots of other types go into neither list, which keeps the two lists
                // aligned.
                if (snapshot.type == MessageSnapshotType.MESSAGE_SESSION) {
                    sessions.add(snapshot);
                    titles.add(snapshot.title);
                }
            }
            c.close();
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> share(sessions.get(position)));
        setContentView(listView);
    }

    private void share(MessageSnapshot session) {
        ConversationConfig config = new ConversationConfig();
        // The picked snapshot's key selects the message session that the conversation sends
        // through.
        config.messageSession = TaltevoApp.getUserMessageApp().getMessageSession(session.key);
        Intent data = getIntent();
        new Conversation(this, config).sendLink(data.getStringExtra(KEY_TITLE), data.getStringExtra(KEY_IMG_URL),
                data.getStringExtra(KEY_SUB_CONTENT), data.getStringExtra(KEY_CONTENT_URL));
        // Backing out without a tap keeps Android's default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
