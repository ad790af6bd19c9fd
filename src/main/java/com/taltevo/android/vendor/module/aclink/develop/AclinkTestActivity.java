package com.taltevo.android.vendor.module.aclink.develop;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.router.Router;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeresultActivity;
import com.taltevo.android.vendor.module.aclink.main.wallet.WalletFragment;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class AclinkTestActivity extends ListActivity {

    /**
     * Labels in display order, 15 entries. The entry at index n is handled by case n in
     * onListItemClick, covering cases 0 to 14.
     */
    static final String[] TEMPLATES = new String[]{
            "旧门禁入口",
            "新门禁入口",
            "我的钥匙",
            "企业门禁监控",
            "公共门禁监控",
            "e码通",
            "企业门禁管理",
            "公共门禁管理",
            "消息跳转",
            "钥匙分享",
            "上传人脸",
            "人脸状态",
            "人员通行管理（APP管理端）",
            "我的钥匙(示例单位)",
            "华为钱包"

    };
    /**
     * Id-to-view cache, created on first lookup. Only the two cache methods below read or write
     * it.
     */
    private HashMap _$_findViewCache;

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aclink_activity_access_control_test);
        // Sets the layout to fit system windows, colours the status bar, and lets ImmersionBar
        // choose dark or light status bar icons from that colour.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; an
        // ArrayAdapter backed by a fixed-size list would throw if items were added or removed.
        ArrayList<String> templates = new ArrayList(Arrays.asList(TEMPLATES));
        // Each row uses the platform simple_list_item_1 layout, and each label is written into its
        // text1 TextView.
        setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, templates));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int i, long id) {
        super.onListItemClick(listView, view, i, id);
        // The switch uses the position i, not the row id, so positions must match indices in
        // TEMPLATES.
        switch (i) {
            case 0:
                // Routes 0 and 1 use different paths (main/old and main). Route 1 also adds
                // isSupportCode and isSupportCard; the other flags are the same.
                Router.open(this, "zl://access-control/main/old?isSupportSmart=1&isSupportQR=1&isSupportKeyShowing=1&isHighlight=1&isSupportFace=1&isSupportLongRange=1&displayName=门禁");
                return;
            case 1:
                Router.open(this, "zl://access-control/main?isSupportSmart=1&isSupportQR=1&isSupportKeyShowing=1&isHighlight=1&isSupportFace=1&isSupportLongRange=1&isSupportCode=1&isSupportCard=1&displayName=门禁");
                return;
            case 2:
                Router.open(this, "zl://access-control/keys");
                return;
            case 3:
                // Cases 3 and 4 share a path and differ only in ownerType, 1 or 0. Cases 6 and 7
                // follow the same pattern on their own path.
                Router.open(this, "zl://access-control3/index?sceneType=1&ownerType=1&displayName=企业门禁监控");
                return;
            case 4:
                Router.open(this, "zl://access-control3/index?sceneType=1&ownerType=0&displayName=公共门禁监控");
                return;
            case 5:
                Router.open(this, "zl://smart-card/index");
                return;
            case 6:
                Router.open(this, "zl://access-manage/index?ownerType=1&displayName=企业门禁管理");
                return;
            case 7:
                Router.open(this, "zl://access-manage/index?ownerType=0&displayName=公共门禁管理");
                return;
            case 8:
                // Case 8 skips Router and starts an implicit intent by action constant, with the
                // int extras intentSource and curShowType both set to 1.
                Intent intent = new Intent();
                intent.setAction(EHAction.EH_LOCAL_ACLINK_MAIN);
                intent.putExtra("intentSource", 1);
                intent.putExtra("curShowType", 1);
                startActivity(intent);
                return;
            case 9:
                // The helper is called with fixed arguments, so this entry always opens the same
                // authorization result.
                AuthorizeresultActivity.Companion.actionActivity(this, 49L, "ac100", 0, 1);
                return;
            case 10:
                Router.open(this, "zl://face-recognition/home");
                return;
            case 11:
                Router.open(this, "zl://face-recognition/index");
                return;
            case 12:
                Router.open(this, "zl://yaj-access-control/index");
                return;
            case 13:
                Router.open(this, "zl://access-control/keys?displayName=我的开门权限");
                return;
            case 14:
                FragmentLaunch.launch(this, WalletFragment.class.getName());
                return;
            // Positions past 14 do nothing.
            default:
                return;
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up views in the activity and caches them by id
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            // No root check is needed here because the activity looks up views itself. A null
            // result is stored, but since get returns null the lookup is retried on the next call.
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
