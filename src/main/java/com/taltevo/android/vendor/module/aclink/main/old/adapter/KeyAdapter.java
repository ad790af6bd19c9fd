/*
 * Backs a ListView of lock devices, binding each row to a name, network and upgrade icons, a
 * visitor validity line and a slide-to-unlock control whose look depends on the device type.
 * Sliding a row marks the device as opening and hands it to the smart access fragment of the
 * hosting AccesscontrolActivity. refreshItem later replaces the matching device by address and
 * posts its position to a Handler. That Handler finds the visible row through the ListView given
 * to setListView and puts its UnlockView back in the locked state. Tapping the name, the activate
 * button or the wifi icon turns cached company addresses and communities into AccessCategory
 * entries and opens AccessGroupingActivity.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;
import com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AccessGroupingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.view.UnlockView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public class KeyAdapter extends BaseAdapter {
    /**
     * Must be an AccesscontrolActivity, because the unlock listener casts it to reach the smart
     * access fragment; it also supplies toasts, drawables, colours, the caches and the activity
     * launch.
     */
    private Context context;

    /**
     * The device list is stored by reference, so replacements made in refreshItem land in the
     * caller's list; a null list makes getCount report zero rows.
     */
    public KeyAdapter(Context context, List<LockDevice> devices) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;

    }
    private LayoutInflater inflater;
    /**
     * Runs setItemLocked for the position carried in msg.arg1 on the looper of the thread that
     * created the adapter; refreshItem is the only code here that sends to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setItemLocked(msg.arg1);
        }
    };


    private List<LockDevice> devices;

    /**
     * Minute precision with a fixed US locale, so the visitor validity text does not vary with the
     * device locale; one instance is shared by every row bind.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);


    public int getCount() {

        return devices == null ? 0 : devices.size();

    }

    public Object getItem(int position) {

        return devices == null ? null : devices.get(position);

    }

    public long getItemId(int position) {

        return position;

    }

    public int getItemViewType(int position) {
        LockDevice device = (LockDevice)getItem(position);
        if(device == null) {
            return 0;
        }

        // 管理员
        if(device.getRole() == 1) {
            // 有新版本
            if (device.getNewVersion() != null && ((device.getLockVersion() == null && device.getNewVersion().compareTo("1.1.0.0") >= 1)
                    || (device.getLockVersion() != null && device.getNewVersion().compareTo(device.getLockVersion()) >= 1))) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Must match the 0 to 2 range returned by getItemViewType, since ListView keeps one recycling
     * pool per type; all three types inflate the same layout.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * A recycled convertView keeps its Holder in the view tag, so rebinding it does no new
     * findViewById lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.aclink_item_list_app, parent, false);
        } else {
            view = convertView;
        }
        LockDevice lockDevice = (LockDevice)getItem(position);
        getHolder(view).bindView(lockDevice);
        return view;
    }

    /**
     * Acts only when the incoming device is found by address and reports isOpening: it then
     * replaces the list entry and queues a lock reset for that row, without calling
     * notifyDataSetChanged. Example: a match at index 4 with isOpening true replaces devices[4]
     * and sends a message with arg1 = 4.
     */
    public void refreshItem(LockDevice device) {
        if(device == null) {
            return;
        }

        int position = -1;
        for (int i = 0; i < devices.size(); i++) {
            // The incoming device's address is the match key, and the first equal address in list
            // order wins.
            if (device.getDeviceAddress().equals(devices.get(i).getDeviceAddress())) {
                position = i;
                break;
            }
        }
        if(position >= 0 && position < devices.size() && device.isOpening()) {
            Message msg = Message.obtain();
            msg.arg1 = position;
            devices.set(position, device);
            handler.sendMessage(msg);
        }
    }

    /**
     * Must be set before a lock reset arrives; otherwise setItemLocked only shows a toast asking
     * for it ("请设置ListView").
     */
    private ListView listView;
    public void setListView(ListView listView) {
        this.listView = listView;
    }
    /**
     * Maps an adapter position to a ListView child by subtracting the first visible position and
     * adding one. For example, position 5 with first visible 3 gives child index 3. A null child
     * (row off screen) or a view that is already locked is left alone.
     */
    private void setItemLocked(int position) {
        if(listView == null) {
            ToastManager.showToastShort(context, "请设置ListView");
            return;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int attachPosition = position - firstVisiblePosition + 1;
        View view = listView.getChildAt(attachPosition);
        if(view != null) {
            UnlockView unlockView = (UnlockView) view.findViewById(R.id.view_unlock);
            if(unlockView != null && !unlockView.isLocked()) {
                unlockView.setStateLock(true);
            }
        }
    }

    /**
     * Caches one row's views; getHolder creates it once per inflated view, and it is then rebound
     * for each device that view shows.
     */
    private class Holder {
        TextView nameText;
        UnlockView unlockView;
        TextView tipsText;
        TextView expiryText;
        TextView circleText;

        ImageView wifiIcon;
        ImageView upgradeIcon;

        // 激活相关
        RelativeLayout activeLayout;
        TextView activeButton;


        private Holder(View view) {
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            unlockView = (UnlockView) view.findViewById(R.id.view_unlock);
            circleText = (TextView) view.findViewById(R.id.tv_circle);
            tipsText = (TextView) view.findViewById(R.id.tv_tips);
            expiryText = (TextView) view.findViewById(R.id.tv_expirydate);

            wifiIcon=view.findViewById(R.id.img_wifi);
            upgradeIcon=view.findViewById(R.id.img_upgrade);
            activeLayout=view.findViewById(R.id.layout_active);
            activeButton=view.findViewById(R.id.btn_active);
        }

        /**
         * Listeners are set again on every bind because the holder is reused across devices. The
         * name click listener is set even for a null device, and in that case openGroupingForAll
         * returns at once.
         */
        private void bindView(final LockDevice device) {
            if (device != null) {
                // The row name falls back from display name to Bluetooth name to device address.
                String displayName = device.getDisplayName();
                if (displayName == null) {
                    displayName = device.getBtName();
                }
                nameText.setText(displayName == null ? device.getDeviceAddress() : displayName);
                if(device.isConnectNet())
                {
                    wifiIcon.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.aclink_wifi_yes));
                }else {
                    wifiIcon.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.aclink_wifi_no));
                }
                wifiIcon.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        openGroupingForDoor(device);
                    }
                });
                // Shows the upgrade icon only with upgrade permission 1 plus the same String-based
                // newer-version test as getItemViewType; INVISIBLE keeps the icon's space in the
                // row.
                if(device.getUpgradePermissions()==1 && (device.getNewVersion() != null && ((device.getLockVersion() == null && device.getNewVersion().compareTo("1.1.0.0") >= 1)|| (device.getLockVersion() != null && device.getNewVersion().compareTo(device.getLockVersion()) >= 1))))
                {
                    upgradeIcon.setVisibility(View.VISIBLE);
                }else {
                    upgradeIcon.setVisibility(View.INVISIBLE);
                }
                // Key type 3 shows the validity window built from the start and end milliseconds;
                // every other key type hides the line with GONE.
                if (device.getKeyType() == 3) {
                    expiryText.setVisibility(View.VISIBLE);
                    String text = expiryText.getContext().getString(R.string.aclink_visitor_validity,
                            dateFormat.format(device.getStartTimeMills()),
                            dateFormat.format(device.getEndTimeMills()));
                    expiryText.setText(text);
                } else {
                    expiryText.setVisibility(View.GONE);
                }

                // An opening device shows the slider unlocked and any other device shows it
                // locked, so a recycled view does not keep the previous device's slider state.
                if (device.isOpening()) {
                    unlockView.setStateUnlock(false);
                } else {
                    unlockView.setStateLock(true);
                }
                // onUnlock sets the opening flag on this list entry before asking the fragment to
                // open the door; onLock only clears the flag.
                unlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
                    @Override
                    public void onUnlock() {
                        device.setOpening(true);
                        ((AccesscontrolActivity) context).getSmartAccessFragment().openDoor(device);
                    }

                    @Override
                    public void onLock() {
                        device.setOpening(false);
                    }
                });
                // Re-enabled on each bind because types 6 to 8 disable the slider further down,
                // and the view may be reused for another device.
                unlockView.setEnabled(true);

                // Types 2 to 5 are openable: visible slider, dark name and the tip "滑动开门" (slide
                // to open the door). Types 6 to 8 keep the slider visible but disabled and grey.
                // Type 1 swaps the slider for the activation layout.
                if (device.getDeviceType() == 2 || device.getDeviceType() == 3 || device.getDeviceType() == 4 || device.getDeviceType() == 5) {
                    activeLayout.setVisibility(View.GONE);
                    unlockView.setVisibility(View.VISIBLE);

                    nameText.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
                    tipsText.setText("滑动开门");

                    circleText.setBackgroundResource(R.drawable.aclink_swipe_dot);
                    unlockView.setSlideBackgroundColor(ContextCompat.getColor(unlockView.getContext(), R.color.sdk_color_003));
                } else if(device.getDeviceType() == 6 || device.getDeviceType() == 7 || device.getDeviceType() == 8){
                    // 待授权/待激活
                    activeLayout.setVisibility(View.GONE);
                    unlockView.setVisibility(View.VISIBLE);
                    unlockView.setEnabled(false);
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_gray_light));
                    // Types 6 and 8 show "尚未激活" (not yet activated); type 7 shows "尚未授权" (not yet
                    // authorized).
                    if (device.getDeviceType() == 6 || device.getDeviceType() == 8) {
                        tipsText.setText("尚未激活");
                    } else {
                        tipsText.setText("尚未授权");
                    }

                    circleText.setBackgroundResource(R.drawable.aclink_swipe_dot_light);
                    unlockView.setSlideBackgroundColor(ContextCompat.getColor(unlockView.getContext(), R.color.sdk_color_002));
                } else if(device.getDeviceType() == 1){
                    // 未激活
                    activeLayout.setVisibility(View.VISIBLE);
                    unlockView.setVisibility(View.GONE);
                }

                activeButton.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        openGroupingForAll(device);
                    }
                });
            }

            nameText.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    openGroupingForAll(device);
                }
            });
        }
    }

    /**
     * Creates the Holder the first time an inflated view is bound and stores it in the view tag,
     * so later binds of that view reuse it.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder)view.getTag();
        if(holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Builds the categories from cached company addresses first, each named with a literal "[公司]"
     * (company) prefix and owner type 1. Cached communities follow in pinyin order with owner type
     * 0, and null entries are skipped. Nothing opens when both caches give no entries. Otherwise
     * AccessGroupingActivity starts with the device's BLE device and the int argument 0.
     */
    private void openGroupingForAll(LockDevice device) {
        if(device == null) {
            return;
        }

        ArrayList<AccessCategory> accessCategories = new ArrayList<>();
        List<AddressModel> addressModels = AddressCache.getAll(context);
        List<CommunityModel> communityModels = CommunityCache.getAllOrderByPinyin(context);
        if (CollectionUtils.isNotEmpty(addressModels)) {
            for (AddressModel addressModel : addressModels) {
                if (addressModel != null) {
                    AccessCategory category = new AccessCategory();
                    category.setName("[公司]" + addressModel.getDisplayName());
                    category.setId(addressModel.getId());
                    category.setOwnerType((byte) 1);
                    accessCategories.add(category);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(communityModels)) {
            for (CommunityModel communityModel : communityModels) {
                if (communityModel != null) {
                    AccessCategory category = new AccessCategory();
                    category.setName(communityModel.getName());
                    category.setId(communityModel.getId());
                    category.setOwnerType((byte) 0);
                    accessCategories.add(category);
                }
            }
        }

        if (accessCategories.size() > 0) {
            AccessGroupingActivity.actionActivity(context, device.getBleDevice(), 0, accessCategories);
        }
    }

    /**
     * Builds the same categories as openGroupingForAll, except that company names come from the
     * aclink_qrcode_company_tag string resource. It launches AccessGroupingActivity with the int
     * argument 2 plus the device's display name and door id.
     */
    private void openGroupingForDoor(LockDevice device) {
        if(device == null) {
            return;
        }

        ArrayList<AccessCategory> accessCategories = new ArrayList<>();
        List<AddressModel> addressModels = AddressCache.getAll(context);
        List<CommunityModel> communityModels = CommunityCache.getAllOrderByPinyin(context);
        if (CollectionUtils.isNotEmpty(addressModels)) {
            for (AddressModel addressModel : addressModels) {
                if (addressModel != null) {
                    AccessCategory category = new AccessCategory();
                    category.setName(context.getString(R.string.aclink_qrcode_company_tag, addressModel.getDisplayName()));
                    category.setId(addressModel.getId());
                    category.setOwnerType((byte) 1);
                    accessCategories.add(category);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(communityModels)) {
            for (CommunityModel communityModel : communityModels) {
                if (communityModel != null) {
                    AccessCategory category = new AccessCategory();
                    category.setName(communityModel.getName());
                    category.setId(communityModel.getId());
                    category.setOwnerType((byte) 0);
                    accessCategories.add(category);
                }
            }
        }

        if (accessCategories.size() > 0) {
            AccessGroupingActivity.actionActivity(context, device.getBleDevice(), 2, device.getDisplayName(), device.getDoorId(), accessCategories);
        }
    }
}
