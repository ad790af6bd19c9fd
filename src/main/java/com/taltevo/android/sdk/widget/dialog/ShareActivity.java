/*
 * Runs a share request carried in intent extras and then closes itself. The two static action
 * methods start it either with a post serialized as JSON or with fields for web content. onResume
 * dispatches the share only once, even after recreation, guarded by the handled flag. It turns
 * either source into an Item and routes it by actionType: 1 and 2 go to WeChat, 5 goes to
 * ShareToContactsActivity, and any other value goes to a plain-text ACTION_SEND. WeChat results
 * arrive as a local broadcast, are turned into a status code and published again, and then close
 * the activity.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostEmbedViewType;
import com.taltevo.android.sdk.share.ShareContent;
import com.taltevo.android.sdk.share.tencent.TencentShareUtils;
import com.taltevo.android.sdk.widget.dialog.model.ShareEvent;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class ShareActivity extends BaseFragmentActivity {

    public static final String KEY_ID = "share_id_key";    //分享id
    public static final String KEY_STATUS = "share_status_key";
    /**
     * Status codes sent in result broadcasts. The receiver maps WeChat errCode 0 to SUCCESS, -2 to
     * CANCEL and -4 to ERROR.
     */
    public static final int STATUS_CODE_SUCCESS = 0;
    public static final int STATUS_CODE_CANCEL = -3;
    public static final int STATUS_CODE_ERROR = -1;
    public static final String KEY_CHANNEL = "key_channel";
    /**
     * Read from the extras only for web content, so shares of posts report 0 here and a null
     * channel.
     */
    private int shareId;

    private int actionType;
    private String postItem;

    /**
     * Set on the first onResume and saved with the instance state, so coming back from the share
     * target or recreating the activity does not start the share again.
     */
    private boolean handled = false;
    private boolean isWebContent = false;

    private Item webItem;
    private String channel;

    /**
     * @param postItem {@link Post} 的 JSON
     */
    public static void action(Context context, int actionType, String postItem) {

        Intent intent = new Intent(context, ShareActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("key_action_type", actionType);
        bundle.putString("key_post_item", postItem);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }


    /**
     * Shares web content. The channel is stored under the literal "key_channel", which equals
     * KEY_CHANNEL, the key parseArgument reads it back with.
     */
    public static void action(Context context,
                              boolean isWeb, int shareId, int actionType,String channel, String title, String subContent, String  contentUrl,
                              String  imgUrl) {

        Intent intent = new Intent(context, ShareActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_web", isWeb);
        bundle.putInt(KEY_ID,shareId);
        bundle.putInt("key_action_type", actionType);
        bundle.putString("key_channel",channel);
        bundle.putString("key_title", title);
        bundle.putString("key_subcontent", subContent);
        bundle.putString("key_content_url", contentUrl);
        bundle.putString("key_img_url", imgUrl);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    private void initViews() {
        View decorView = findViewById(android.R.id.content);
        if (null != decorView) {
            // Any touch on the content view finishes the activity; returning true consumes the
            // event.
            decorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ShareActivity.this.finish();
                    return true;
                }
            });
        }
    }

    private void parseArgument() {
        // Relies on the bundle that both action methods always attach.
        Bundle bundle = getIntent().getExtras();
        actionType = bundle.getInt("key_action_type", 0);
        postItem = bundle.getString("key_post_item");
        isWebContent = bundle.getBoolean("key_is_web", false);
        if(isWebContent){
            webItem = new Item();
            shareId=bundle.getInt(KEY_ID,0);
            webItem.title = bundle.getString("key_title");
            webItem.subContent = bundle.getString("key_subcontent");
            // For example, a 1500-character summary keeps only characters 0 to 1023.
            if(!TextUtils.isEmpty(webItem.subContent)&&webItem.subContent.length()>1024){//截断至1024
                webItem.subContent = webItem.subContent.substring(0, 1024);
            }
            webItem.contentUrl = bundle.getString("key_content_url");
            webItem.imgUrl = bundle.getString("key_img_url");
            channel=bundle.getString(KEY_CHANNEL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both for the contacts screen and for the ACTION_SEND intent. The
        // result code is ignored, so returning from either closes this activity.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate, ahead of any content being set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Stays registered until onDestroy, so a WeChat callback that arrives while this activity
        // is paused is still received.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(wxCallbackReceiver,
                        new IntentFilter(EHAction.EH_LOCAL_ACTION_WX_CALLBACK));


        parseArgument();
        initViews();
        // handled is restored here, before the onResume that follows onCreate, so a recreated
        // activity does not launch the share a second time.
        if (null != savedInstanceState) {
            handled = savedInstanceState.getBoolean("key_handled", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_handled", handled);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(wxCallbackReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handled) {
            return;
        }
        // Set before dispatching, so the resume after returning from WeChat or another target does
        // nothing more.
        handled = true;
        if (isWebContent) {
            if (null != webItem) {

                switch (actionType) {
                    case 1:
                    case 2:
                        // 分享到微信
                        shareItemToWeChat(webItem, actionType);
                        break;
                    case 5: {
                        // 分享给联系人
                        ShareToContactsActivity.actionActivityForResult(this, 1, webItem);
                        break;
                    }
                    default: {
                        String content = buildShareText(webItem.title, webItem.contentUrl);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        startActivityForResult(intent, 1);
                        break;
                    }
                }
                // Web shares end here; shares of posts continue to shareByActionType below.
                return;
            }
        }
        shareByActionType(actionType);
    }


    /**
     * Copies the Item fields into a ShareContent. The boolean passed is true only when actionType
     * is 1.
     */
    private void shareItemToWeChat(Item item,int actionType) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = item.title;
        shareContent.summary = item.subContent;
        shareContent.url = item.contentUrl;
        shareContent.imageUrl = item.imgUrl;
        TencentShareUtils.shareToWeChat(this, shareContent, actionType == 1);
    }

    private void shareByActionType(int actionType) {
        // Without post JSON there is nothing to share, so the activity closes at once.
        if(null==postItem){
            finish();
            return;
        }
        switch (actionType) {
            case 1:
            case 2:
                // 分享到微信
                shareItemToWeChat(buildItemFromPost(postItem),actionType);
                break;
            case 5: {
                // 分享给联系人
                ShareToContactsActivity.actionActivityForResult(this, 1, buildItemFromPost(postItem));
                break;
            }
            default: {
                Item item = buildItemFromPost(postItem);
                String content = buildShareText(item.title, item.contentUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Builds the Item from post JSON: subject, content, share URL and, if there is one, the poster
     * attachment's URL. If parsing yields null or a post without a PostDTO, every field stays
     * null. Empty summaries are then filled in by embed type, and the 1024-character cut runs
     * last, so filled-in summaries are truncated too.
     */
    private Item buildItemFromPost(String postItem) {
        Item item = new Item();
        Post post = GsonHelper.fromJson(postItem, Post.class);
        if (null != post && null != post.getPostDTO()) {
            item.title = post.getPostDTO().getSubject();
            item.subContent = post.getPostDTO().getContent();
            item.contentUrl = post.getPostDTO().getShareUrl();
            AttachmentDTO posterDTO = Post.getPoster(post.getPostDTO());
            if(null != posterDTO){
                item.imgUrl = posterDTO.getContentUrl();
            }

            switch (PostEmbedViewType.fromCode(post.getEmbedViewType())){
                case NONE:
                    if(TextUtils.isEmpty(item.subContent)){//动态内容为空, 显示格式:发布者发布的xx时间
                        // A plain post with no text gets a summary made of the creator's nickname
                        // and the creation time formatted by DateUtils.
                        item.subContent = getString(R.string.format_publisher_and_release_time, post.getPostDTO().getCreatorNickName(),DateUtils.formatTimeForComment(post.getPostDTO().getCreateTime().getTime(),this));
                    }
                    break;
                case POLL:
                    //投票
                    PollShowResultResponse entity = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
                    // The deadline summary is used only when the embedded poll parses and has at
                    // least one item.
                    if (null != entity && null != entity.getPoll() && CollectionUtils.isNotEmpty(entity.getItems())) {
                        if(TextUtils.isEmpty(item.subContent)){
                            String strTime = "";
                            Date dateTime = DateUtils.changeString2DateDetail(entity.getPoll().getStopTime());
                            if (dateTime != null) {
                                // The deadline is shown without a year when it falls in the
                                // current year, and with one otherwise. A stop time that cannot be
                                // parsed leaves the time part empty.
                                SimpleDateFormat df;
                                if (DateUtils.isSameYear(dateTime, Calendar.getInstance().getTime())) {
                                    df = new SimpleDateFormat("MM-dd HH:mm");
                                } else {
                                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                }
                                strTime = df.format(dateTime);
                            }
                            item.subContent = getString(R.string.abort_time, strTime); //投票内容为空, 显示截止时间
                        }
                    }
                    break;
                case LINK:
                    // 链接贴
                    if(TextUtils.isEmpty(item.subContent)){
                        item.subContent = getString(R.string.format_publisher_and_release_time, post.getPostDTO().getCreatorNickName(), DateUtils.formatTimeForComment(post.getPostDTO().getCreateTime().getTime(),this));
                    }
                    // The link's cover image is used only when the post has no poster image.
                    if(TextUtils.isEmpty(item.imgUrl)){
                        LinkDTO linkDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
                        if(null != linkDTO){
                            item.imgUrl = linkDTO.getCoverUri();
                        }
                    }
                    break;
                default:
                    break;
            }

            if(!TextUtils.isEmpty(item.subContent)&&item.subContent.length()>1024){//截断至1024
                item.subContent = item.subContent.substring(0, 1024);
            }

        }
        return item;
    }

    /**
     * Holds the four values a share needs; any of them may be null.
     */
    class Item {
        public String title;
        public String subContent;
        public String contentUrl;
        public String imgUrl;

        @Override
        public String toString() {
            return "Item{" +
                    "title='" + title + '\'' +
                    ", subContent='" + subContent + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }

    private BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WX_CALLBACK)) {

                // A missing errCode defaults to -2, so it counts as a cancel.
                int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
                switch (errCode) {
                    case 0://0为成功
                        broadcastShareResult(shareId,channel, STATUS_CODE_SUCCESS);
                        break;
                    case -2://取消
                        broadcastShareResult(shareId,channel, STATUS_CODE_CANCEL);
                        break;
                    case -4://分享失败
                        broadcastShareResult(shareId,channel, STATUS_CODE_ERROR);
                        ToastManager.show(ShareActivity.this, R.string.share_failed);
                        break;
                }
                // Finishes on every matching broadcast, including codes other than the three
                // mapped above, which send no result.
                ShareActivity.this.finish();
            }
        }
    };

    /**
     * Publishes the result in two ways: a ShareEvent on EventBus that carries only the status, and
     * a local broadcast with the share id, channel and status.
     */
    private void broadcastShareResult(int shareId,String channel, int status) {
        //发送eventbus事件
        EventBus.getDefault().post(new ShareEvent(status));
        Intent i = new Intent(EHAction.EH_LOCAL_ACTION_WX_SHARE);
        i.putExtra(KEY_ID,shareId);
        i.putExtra(KEY_CHANNEL,channel);
        i.putExtra(KEY_STATUS, status);
        LocalBroadcastManager.getInstance(ShareActivity.this).sendBroadcast(i);
    }

    /**
     * Fills the dialog_share_item_content format with the flavor_vi string, the title and the URL,
     * in that order.
     */
    private String buildShareText(String title, String url) {
        return getString(R.string.dialog_share_item_content, getString(R.string.flavor_vi), title, url);
    }
}
