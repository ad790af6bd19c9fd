/*
 * Shows share targets in a bottom sheet grid, hands the chosen one to ShareUtils, and reports the
 * outcome to the previous screen by local broadcast. The factory methods pack every input into the
 * fragment arguments. onCreate reads them back, cleans the description, tags the URL, and fills
 * items according to the flags. onViewCreated then binds items to the grid through the inner
 * adapter. A receiver registered in onCreate and removed in onDestroy turns WeChat callback codes
 * into STATUS_CODE_* broadcasts, and the cancel button sends the cancel status directly. The
 * channel field is shared by all of these: a click overwrites it, and every later status broadcast
 * carries its current value.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends BottomSheetDialogFragment {

    /**
     * postType codes stored in each Item and switched on both by the click handler here and by
     * ShareUtils.action; a value that matches no case there falls to its default branch, the
     * system text share.
     */
    public static final int POST_TRANSPOND = 0;//自己转发
    public static final int POST_SHARE_TO_MOMENTS = 1;//朋友圈
    public static final int POST_SHARE_TO_WECHAT = 2;//微信群
    public static final int POST_SHARE_TO_QQ = 3;//QQ群
    public static final int POST_SHARE_TO_COPY_LINK = 4;//复制链接
    public static final int POST_SHARE_TO_CONTACTS = 5;//通讯录朋友
    public static final int POST_OTHER = -1;//其它

    /**
     * Extra keys of the status broadcast built by sendShareStatus; the channel goes under the
     * literal "key_channel".
     */
    public static final String KEY_ID = "share_id_key";
    public static final String KEY_STATUS = "share_status_key";

    /**
     * Values sent under KEY_STATUS; the receiver below maps callback codes onto them.
     */
    public static final int STATUS_CODE_CANCEL = -3;//取消
    public static final int STATUS_CODE_ERROR = -1;//异常
    public static final int STATUS_CODE_SUCCESS = 0;//成功


    /**
     * Share targets in display order. The adapter and the click handler both use a grid position
     * directly as an index here, so the list is filled once in onCreate, before the view exists,
     * and is not changed afterwards.
     */
    private List<Item> items = new ArrayList<>();

    private MyImageTextGridAdapter adapter;
    private GridView shareGrid;
    private String title;
    private String subContent;
    private String imgUrl;
    private String contentUrl;
    private String qqShareUrl;
    /**
     * Starts as the caller's channel argument, is replaced by the chosen target's tag on each
     * click, and is reported in every status broadcast.
     */
    private String channel;
    private int shareId;


    /**
     * Shortest form: no QQ URL and no QQ entry, with the defaults of the next overload for moments
     * and copy link.
     */
    public static ShareBottomDialog newInstance(int id, String channel, String title, String subContent, String contentUrl, String imgUrl) {
        return newInstance(id, channel, title, subContent, contentUrl, imgUrl, "", false);
    }

    /**
     * Moments entry on and copy link entry off unless the full overload is used.
     */
    public static ShareBottomDialog newInstance(int id, String channel, String title, String subContent, String contentUrl, String imgUrl, String contentQQUrl, boolean openQQShare) {
        return newInstance(id, channel, title, subContent, contentUrl, imgUrl, contentQQUrl, openQQShare, true, false);
    }


    /**
     * Inputs travel in the arguments Bundle rather than fields so a fragment the system recreates
     * gets them back; onCreate must read exactly these keys.
     */
    public static ShareBottomDialog newInstance(int id, String channel, String title, String subContent, String contentUrl, String imgUrl, String contentQQUrl, boolean openQQShare, boolean openWechatCircle, boolean copyUrl) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("channel", channel);
        args.putString("title", title);
        args.putString("subContent", subContent);
        args.putString("contentUrl", contentUrl);
        args.putString("imgUrl", imgUrl);
        args.putBoolean("openQQShare", openQQShare);
        args.putString("contentQQUrl", contentQQUrl);
        args.putBoolean("openWechatCircle", openWechatCircle);
        args.putBoolean("copyUrl", copyUrl);
        ShareBottomDialog instance = new ShareBottomDialog();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ELog.d("share", "ShareHelper");
        // Registered before the view exists so a callback arriving at any time while the fragment
        // lives is caught; onDestroy removes the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(wxCallbackReceiver, new IntentFilter(EHAction.EH_LOCAL_ACTION_WX_CALLBACK));
        Bundle args  = getArguments();
        shareId = args.getInt("id");
        channel = args.getString("channel");
        title = args.getString("title");
        subContent = args.getString("subContent");
        // The description may arrive as HTML; tags are stripped, and if stripping leaves only
        // blank text the original string is kept so the share never gets an empty summary.
        if (!TextUtils.isEmpty(subContent)) {
            // 有时传递的分享描述是HTML文本
            String content = StringUtils.stripTags(subContent.trim()).trim();
            if (!TextUtils.isEmpty(content)) {
                subContent = content;
            }
        }
        // Every link shared from here except the QQ one, including the copied link, carries the
        // extra shareType=App parameter; qqShareUrl is used exactly as passed.
        contentUrl = WebUrlUtils.addParameter(args.getString("contentUrl"), "shareType", "App");
        imgUrl = args.getString("imgUrl");
        // Defaults to an empty string, so the QQ target gets "" rather than null when the key is
        // absent.
        qqShareUrl = args.getString("contentQQUrl", "");
        boolean openQQShare = args.getBoolean("openQQShare");
        boolean openWechatCircle = args.getBoolean("openWechatCircle");
        boolean copyUrl = args.getBoolean("copyUrl");
        // WeChat is always the first cell; the others follow in the fixed order moments, QQ, copy
        // link. Example: openWechatCircle true, openQQShare true, copyUrl false gives [WeChat,
        // moments, QQ].
        Item item = new Item(R.drawable.selector_logo_wechat, R.string.dialog_share_to_wechat, POST_SHARE_TO_WECHAT);
        items.add(item);
        if (openWechatCircle) {
            Item itemtoMoments = new Item(R.drawable.selector_logo_wechatmoments, R.string.dialog_share_to_moments, POST_SHARE_TO_MOMENTS);
            items.add(itemtoMoments);
        }
        if (openQQShare) {
            Item itemtoMoments = new Item(R.drawable.selector_logo_qq, R.string.dialog_share_to_qq, POST_SHARE_TO_QQ);
            items.add(itemtoMoments);
        }
        if (copyUrl) {
            Item copyItem = new Item(R.drawable.selector_action_copy, R.string.dialog_copy_link, POST_SHARE_TO_COPY_LINK);
            items.add(copyItem);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain share_grid and btn_share_cancel, which onViewCreated looks up
        // without null checks.
        return inflater.inflate(R.layout.dialog_post_share, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(wxCallbackReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shareGrid = view.findViewById(R.id.share_grid);
        adapter = new MyImageTextGridAdapter(getContext());
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter mirrors items one to one, so the clicked position is also the index
                // of the chosen Item.
                int selectCode = items.get(position).postType;
                String url = contentUrl;
                // Maps the target to a channel tag kept in the field, so a later cancel or WeChat
                // callback reports this choice; only QQ also swaps the link for qqShareUrl.
                switch (selectCode) {
                    case ShareBottomDialog.POST_SHARE_TO_WECHAT:
                        channel = "wechatMessage";
                        break;
                    case ShareBottomDialog.POST_SHARE_TO_MOMENTS:
                        channel = "wechatTimeline";
                        break;
                    case ShareBottomDialog.POST_SHARE_TO_QQ:
                        channel = "qq";
                        url = qqShareUrl;
                        break;
                    case POST_SHARE_TO_COPY_LINK:
                        channel = "copyLink";
                        break;
                    case POST_SHARE_TO_CONTACTS:
                        channel = "contacts";
                        break;
                }
                // The share is started before dismiss; the receiver stays registered until
                // onDestroy, so a callback still arriving after dismissal is only caught while the
                // fragment has not been destroyed.
                new ShareUtils().action(getActivity(), false, shareId, items.get(position).postType, channel, title, subContent, url, imgUrl);
                dismiss();
            }
        });
        Button cancelBtn = view.findViewById(R.id.btn_share_cancel);
        cancelBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Cancel is reported with whatever channel is current, the argument value if no
                // target was clicked.
                sendShareStatus(shareId , channel, STATUS_CODE_CANCEL);
                dismiss();
            }
        });

    }

    /**
     * 发送状态给前一个界面
     * @param id
     * @param channel
     * @param code
     */
    private void sendShareStatus(int id , String channel, int code) {
        // Sent on a different action from the one wxCallbackReceiver listens for, so this dialog
        // never receives its own status broadcast.
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WX_SHARE);
        intent.putExtra(KEY_ID, id);
        intent.putExtra("key_channel", channel);
        intent.putExtra(KEY_STATUS, code);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * One grid cell: drawable and string resource ids plus the postType code the click handler
     * reads.
     */
    private static class Item {
        int iconRes;
        int labelRes;
        int postType;

        private Item(int iconRes, int labelRes, int postType) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.postType = postType;
        }
    }

    /**
     * Non-static so it reads the dialog's items list; getCount, getItem and getView all index that
     * same list.
     */
    class MyImageTextGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyImageTextGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled cell already holds its ViewHolder in the tag, so inflation and view
            // lookups happen once per cell view; the icon and label are rebound on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.image_text_grid_item,
                        parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            Item item = items.get(position);

            holder.icon.setImageResource(item.iconRes);
            holder.text.setText(item.labelRes);

            return convertView;
        }
    }

    /**
     * view holder
     */
    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }

    private BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (intent.getAction().equals(EHAction.EH_LOCAL_ACTION_WX_CALLBACK)) {
                        // error code delivered by the WeChat callback
                        int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
                        // -4 reports an error and shows a toast, -2 a cancel, 0 a success; any
                        // other code sends no status broadcast.
                        switch (errCode) {
                            case -4:
                                sendShareStatus(shareId, channel, STATUS_CODE_ERROR);
                                ToastManager.show(getContext(), R.string.share_failed);
                                break;
                            case -2:
                                sendShareStatus(shareId,channel, STATUS_CODE_CANCEL);
                                break;
                            case 0:
                                sendShareStatus(shareId, channel, STATUS_CODE_SUCCESS);
                                break;
                        }
                        // Runs after the switch for every callback with this action, including
                        // codes the switch ignores.
                        getActivity().finish();
                    }
                }
            }
        }
    };
}
