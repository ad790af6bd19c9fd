/*
 * Builds a tabbed door-opening screen. parseArguments turns the launch extras and the cached
 * AccessCapability into 0/1 flags, and b turns those flags into tab items. d binds the tabs and
 * swaps fragments when one is selected, e shows the first tab's fragment, and c sets up the
 * elevator panel and Bluetooth receiver when isAclinkWanglong is set. Fragments are created lazily
 * and kept in fields, and switchContent hides rather than removes them, so each one keeps its
 * state. The onCreate order matters: the flags must exist before b runs inside d, and d must find
 * the panel views before c uses them.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.AclinkQrDisplayType;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCapability;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.face.FaceFragment;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;
import com.taltevo.android.vendor.module.aclink.main.tikong.TikongActivity;
import com.taltevo.android.vendor.module.aclink.main.tikong.controller.WanglongController;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AccesscontrolActivity extends BaseFragmentActivity {

    /**
     * Keys shared by actionActivity, which writes them, and parseArguments, which reads them back.
     */
    public static final String EXTRA_CUR_SHOW_TYPE = "curShowType";
    public static final String EXTRA_SOURCE = "intentSource";
    private ZLTabLayout tabLayout;
    private List<TabItem> tabItems;
    //　显示类型

    public static final int TYPE_SMART = 1;
    public static final int TYPE_QR = 2;
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_ACTIVITY = 2;
    /**
     * The title goes under the "displayName" extra, next to the source and show-type keys defined
     * above.
     */
    public static void actionActivity(Context context, String title,int intentsource, int curShowType){
        final Intent intent = new Intent(context, AccesscontrolActivity.class);
        intent.putExtra("displayName", title);
        intent.putExtra(EXTRA_SOURCE, intentsource);
        intent.putExtra(EXTRA_CUR_SHOW_TYPE, curShowType);
        context.startActivity(intent);
    }

    /**
     * Each capability flag holds 1 or 0 and is copied from the cached AccessCapability. With no
     * cached capability every flag stays 0, so b yields no tabs unless isAclinkLingling is set. In
     * that case the tab bar stays visible (size 0 is not 1) and e shows nothing.
     */
    private int supportQR;
    /**
     * 支持蓝牙开门
     */
    private int supportSmart;

    /**
     * 是否显示mykey
     */
    private int showMyKey;

    /**
     * Passed to QrAccessFragment.newInstance along with the QR display type.
     */
    private int highlight;

    /**
     * 远程开门
     */
    private int supportLongRange;

    /**
     * 人脸开门
     */
    private int supportFace;

    /**
     * Read from EXTRA_SOURCE and handed to BtAccessFragment through setSourceType when that
     * fragment is created.
     */
    private int sourceType;

    /**
     * The fragment that switchContent hides on the next tab change. e sets it first, so the tab
     * listener always has a current fragment to swap from.
     */
    private Fragment currentFragment;
    private BtAccessFragment smartAccessFragment;
    private WanglongBtFragment wanglongFragment;
    private QrAccessFragment qrFragment;
    private LongRangeAccessFragment longRangeFragment;
    private FaceFragment faceFragment;
    /**
     * Looked up in d, then driven by c and by bluetoothReceiver.
     */
    private RelativeLayout tikongLayout;
    private ImageView tikongActionImage;

    /**
     * Registered only in c, under the same isAclinkWanglong check that guards its body here.
     * STATE_OFF stops the pulse, shows the off icon and dims the panel to 30%. STATE_ON restarts
     * auto matching and the pulse. Intermediate states, and the fallback value 0, match no case
     * and change nothing.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TaltevoApp.getBaseConfig().isAclinkWanglong()) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        tikongActionImage.clearAnimation();
                        tikongActionImage.setBackgroundResource(R.drawable.aclink_entrance_guard_elevator_bluetooth_off_icon);
                        tikongLayout.setAlpha(0.3f);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        WanglongController.instance().autoHuti(AccesscontrolActivity.this);

                        tikongActionImage.setBackgroundResource(R.drawable.aclink_entrance_guard_elevator_bluetooth_matching_icon);
                        // Fades from full to 10% opacity over 500 ms, then reverses, forever,
                        // giving one full pulse each second. c builds the same animation for the
                        // initial state.
                        Animation scanAnimaiton = new AlphaAnimation(1, 0.1f);
                        scanAnimaiton.setDuration(500);
                        scanAnimaiton.setInterpolator(new LinearInterpolator());
                        scanAnimaiton.setRepeatCount(Animation.INFINITE);
                        scanAnimaiton.setRepeatMode(Animation.REVERSE);
                        tikongActionImage.startAnimation(scanAnimaiton);
                        tikongLayout.setAlpha(1f);
                        break;
                }
            }
        }
    };

    /**
     * Extras are optional. Without them sourceType stays 0, and the capability flags depend only
     * on the cache.
     */
    private void parseArguments(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            sourceType = bundle.getInt(EXTRA_SOURCE);
            bundle.getInt(EXTRA_CUR_SHOW_TYPE);
        }
        AccessCapability capability  = CacheAccessControl.loadAccessCapability();
        if(capability != null){
            supportSmart = capability.isSupportSmart() ? 1 : 0;
            supportQR = capability.isSupportQR() ? 1 : 0;
            showMyKey = capability.isShowMyKey() ? 1 : 0;
            highlight = capability.isHighlight() ? 1 : 0;
            supportLongRange = capability.isSupportLongRange() ? 1 : 0;
            supportFace = capability.isSupportFace() ? 1 : 0;
        }
    }

    public BtAccessFragment getSmartAccessFragment(){
        return this.smartAccessFragment;
    }

    /**
     * Only a successful result for request code 1 triggers a rescan. It is skipped when
     * BtAccessFragment was never created, for example when isAclinkWanglong makes the Bluetooth
     * tab use WanglongBtFragment instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                if(smartAccessFragment != null){
                    smartAccessFragment.checkScan(false,true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_main);
        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init();
        if (!TextUtils.isEmpty(displayName)){
            setTitle(displayName);
        }
        // The flags must be parsed before d builds the tabs from them. e needs the tab list from
        // d, and c needs the panel views found in d.
        parseArguments();
        d();
        e();
        c();
    }

    /**
     * The menu depends on supportSmart and showMyKey. 0/1 inflates the key menu, 1/0 the settings
     * menu, and 1/1 the combined menu. 0/0 falls back to the default.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
//        通行证和扫码
        if(supportSmart == 0 && showMyKey == 1){
            getMenuInflater().inflate(R.menu.aclink_menu_main_mykey, menu);
//        开门设置
        }else if(supportSmart == 1 && showMyKey == 0){
            getMenuInflater().inflate(R.menu.aclink_menu_main_setting, menu);
//        开门设置和 钥匙
        }else if (supportSmart == 1 && showMyKey == 1){
            getMenuInflater().inflate(R.menu.aclink_menu_main, menu);
        }else {
            return super.onCreateOptionsMenu(menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {

        // Unregistering mirrors the registration in c. The flag is read again here, so it must
        // give the same answer as in c, because unregisterReceiver throws for a receiver that was
        // never registered.
        if (TaltevoApp.getBaseConfig().isAclinkWanglong()) {
            // 资源释放
            WanglongController.instance().destroy();
            // 关闭蓝牙广播
            unregisterReceiver(bluetoothReceiver);
        }
        super.onDestroy();

    }

    /**
     * Instead of updating in place, the screen closes and relaunches with the new intent, so
     * onCreate rebuilds the flags, tabs and fragments from the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        // Handles the key and settings items from the menus inflated in onCreateOptionsMenu.
        // Anything else goes to the base class.
        if(item.getItemId() == R.id.menu_action_mykey){
            MykeyActivity.actionActivity(this, 0);
            return true ;
        }else if(item.getItemId() == R.id.menu_action_setting){
            com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity.actionActivity(this);
            return true ;
        }else{
            return super.onOptionsItemMildSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto matching is turned off while the screen is hidden and back on in onResume, so it
        // only runs while the screen is visible.
        if (TaltevoApp.getBaseConfig().isAclinkWanglong()) {
            // 取消自动互提
            WanglongController.instance().setAutoHuti(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (TaltevoApp.getBaseConfig().isAclinkWanglong()) {
            // 恢复自动互提
            WanglongController.instance().setAutoHuti(true);

        }
    }

    /**
     * Requires the remote-open fragment to exist. It stays null until the tab with id 2 is first
     * shown or is the first tab.
     */
    public void remoteOpenDoor(int codeType, long codeId){
        longRangeFragment.remoteOpenDoor(codeType, codeId);
    }


    /**
     * A null menu is ignored. Otherwise the whole main_menu_group is shown or hidden at once.
     */
    public void showOrHiddenMenu(Menu menu, boolean isvisible){
        if(menu == null){
            return ;
        }
        menu.setGroupVisible(R.id.main_menu_group, isvisible);
    }

    /**
     * Does nothing if either fragment is null. The target is added to contentLayout on its first
     * display and only shown afterwards, while the source is hidden, not removed.
     * commitAllowingStateLoss lets a switch go through even after the state has been saved.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (to == null || from == null)
            return;
        if (!to.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(from).add(R.id.contentLayout, to).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(from).show(to).commitAllowingStateLoss();

        }
    }

    /**
     * The id picks the fragment and the position is the index in the list. For example,
     * supportQR=1, supportSmart=0, supportLongRange=1 and supportFace=1 give ids 0, 2 and 3 at
     * positions 0, 1 and 2. When isAclinkLingling is set, only the QR tab appears, whatever the
     * flags say.
     */
    private List<TabItem> b(){
        List<TabItem> tabItems = new ArrayList<>();
        if(TaltevoApp.getBaseConfig().isAclinkLingling()){
            tabItems.add(new TabItem().setId(0).setName("扫码开门").setPosition(tabItems.size()));
        }else{
            if (1 == supportQR) {
                tabItems.add(new TabItem().setId(0).setName("扫码开门").setPosition(tabItems.size()));
            }
            if (1 == supportSmart) {
                tabItems.add(new TabItem().setId(1).setName("蓝牙开门").setPosition(tabItems.size()));
            }
            if (1 == supportLongRange) {
                tabItems.add(new TabItem().setId(2).setName("远程开门").setPosition(tabItems.size()));
            }
            if (1 == supportFace) {
                tabItems.add(new TabItem().setId(3).setName("人脸开门").setPosition(tabItems.size()));
            }
        }
        return tabItems;
    }

    /**
     * Runs only under isAclinkWanglong. It registers for Bluetooth state changes, shows the
     * elevator panel and opens TikongActivity on click.
     */
    private void c(){
        if ( TaltevoApp.getBaseConfig().isAclinkWanglong()) {
            // 蓝牙状态广播
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

            tikongLayout.setVisibility(View.VISIBLE);
            tikongLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    TikongActivity.actionActivity(AccesscontrolActivity.this);
                }
            });

            // enable() asks the adapter to turn on. A true result starts the pulse and false shows
            // the off icon. Later changes arrive through bluetoothReceiver.
            if (BluetoothAdapter.getDefaultAdapter().enable()) {
                tikongActionImage.setBackgroundResource(R.drawable.aclink_entrance_guard_elevator_bluetooth_matching_icon);
                Animation scanAnimaiton = new AlphaAnimation(1, 0.1f);
                scanAnimaiton.setDuration(500);
                scanAnimaiton.setInterpolator(new LinearInterpolator());
                scanAnimaiton.setRepeatCount(Animation.INFINITE);
                scanAnimaiton.setRepeatMode(Animation.REVERSE);
                tikongActionImage.startAnimation(scanAnimaiton);
            } else {
                tikongActionImage.setBackgroundResource(R.drawable.aclink_entrance_guard_elevator_bluetooth_off_icon);
                tikongActionImage.clearAnimation();
            }

            WanglongController.instance().autoHuti(this);
        }
    }

    /**
     * Stores the list from b in tabItems so the listener can map a tab position back to its item.
     * The bar is hidden only when there is exactly one tab.
     */
    private void d(){
        tabLayout = (ZLTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabItems(tabItems = b());
        if(tabItems != null && tabItems.size() == 1){
            tabLayout.setVisibility(View.GONE);
        }else{
            tabLayout.setVisibility(View.VISIBLE);
        }

        tikongLayout = findViewById(R.id.layout_tikong);
        tikongActionImage = findViewById(R.id.img_tikong_action);

        tabLayout.setOnTabListener(new ZLTabLayout.OnTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions match list indexes because b assigns each item's position as the list
                // size at insertion.
                TabItem tabItem = tabItems.get(tab.getPosition());
                if(tabItem.getId() == 0){
                    // The fragment is created once and reused afterwards. The QR display type
                    // follows isAclinkLingling, as in e.
                    if(qrFragment == null){
                        if(TaltevoApp.getBaseConfig().isAclinkLingling()){
                            qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_LINGLING, highlight);
                        }else{
                            qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_ZUOLIN, highlight);
                        }
                    }
                    switchContent(currentFragment, qrFragment);
                    currentFragment = qrFragment;
                }else if(tabItem.getId() == 1){
                    // The Bluetooth tab shows WanglongBtFragment under isAclinkWanglong and
                    // BtAccessFragment otherwise, so only one of the two fields is ever filled.
                    if ( TaltevoApp.getBaseConfig().isAclinkWanglong()) {
                        if(wanglongFragment == null){
                            wanglongFragment = new WanglongBtFragment();
                        }
                        switchContent(currentFragment, wanglongFragment);
                        currentFragment = wanglongFragment;
                    } else {
                        if(smartAccessFragment == null){
                            smartAccessFragment = BtAccessFragment.newInstance();
                            smartAccessFragment.setSourceType(sourceType);
                        }
                        switchContent(currentFragment, smartAccessFragment);
                        currentFragment = smartAccessFragment;
                    }
                }else if(tabItem.getId()== 2){
                    if(longRangeFragment == null){
                        longRangeFragment = LongRangeAccessFragment.newInstance();
                    }
                    switchContent(currentFragment, longRangeFragment);
                    currentFragment = longRangeFragment;
                }else if(tabItem.getId()== 3){
                    if(faceFragment == null){
                        faceFragment = FaceFragment.newInstance();
                    }
                    switchContent(currentFragment, faceFragment);
                    currentFragment = faceFragment;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Creates only the first tab's fragment and makes it current. The other tabs are built lazily
     * by the listener in d. With no tabs, nothing is shown and currentFragment stays null.
     */
    private void e(){
        if(tabItems != null && tabItems.size() > 0){
            TabItem first = tabItems.get(0);
            if(first.getId() == 0){
                if(TaltevoApp.getBaseConfig().isAclinkLingling()){
                    qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_LINGLING, highlight);
                }else{
                    qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_ZUOLIN, highlight);
                }
                currentFragment = qrFragment;
            } else if (first.getId() == 1) {
                if (TaltevoApp.getBaseConfig().isAclinkWanglong()) {
                    wanglongFragment = new WanglongBtFragment();
                    currentFragment = wanglongFragment;
                } else {
                    smartAccessFragment = BtAccessFragment.newInstance();
                    smartAccessFragment.setSourceType(sourceType);
                    currentFragment = smartAccessFragment;
                }
            } else if (first.getId()== 2) {
                longRangeFragment = LongRangeAccessFragment.newInstance();
                currentFragment = longRangeFragment;
            }  else if (first.getId()== 3) {
                faceFragment = FaceFragment.newInstance();
                currentFragment = faceFragment;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace clears anything already in contentLayout. Later tabs are added next to this
            // fragment by switchContent.
            fragmentTransaction.replace(R.id.contentLayout, currentFragment).commitAllowingStateLoss();
        }
    }

}
