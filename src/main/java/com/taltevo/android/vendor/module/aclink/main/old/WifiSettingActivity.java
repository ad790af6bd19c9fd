/*
 * Lets the user send the phone's current Wi-Fi network and a typed password to an access-control
 * device. On each resume the screen shows either a prompt to turn Wi-Fi on or the connected
 * network with a signal icon. At creation it fetches the organization's local servers, which the
 * user may pick in place of the default server. On confirm, a REST request carries door id, SSID,
 * password and server id, and the encrypted payload in its reply goes to the device through
 * AclinkController.setWifi. The device's answer then comes back through aclinkControl.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.AclinkMgmtCommand;
import com.taltevo.aclink.rest.aclink.AclinkServerDTO;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.ListLocalServerByOrgCommand;
import com.taltevo.aclink.rest.aclink.ListLocalServerByOrgRequest;
import com.taltevo.aclink.rest.aclink.ListLocalServerByOrgResponse;
import com.taltevo.aclink.rest.aclink.ListLocalServerByOrgRestResponse;
import com.taltevo.aclink.rest.aclink.WifiMgmtRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.AccessConstants;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WifiSettingActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback {

	private final String tag = WifiSettingActivity.class.getSimpleName();
	private TextView wifiNameText;
	private TextView tipsText;
	private ImageView wifiImage;
	private ImageView strengthImage;
	private Button settingWifiButton;

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;

	private BleDevice device;
	private long doorId;
	private byte ownerType;
	private long ownerId;
	private View unenableView, settingView;// 禁用wifi界面，wifi设置界面
	private PickerView serverPicker;
	private EditText passwordEdit;
	private TextView serverText;
	private ImageView serverArrow;
	private RelativeLayout serverLayout;
	/**
	 * Rows shown in the server picker: the default address at index 0 when it is known, then each
	 * listed server's IP in serverList order.
	 */
	private ArrayList<String> serverAddresses = new ArrayList<String>();
	private List<AclinkServerDTO> serverList;
	/**
	 * Stays 0 unless a listed server is picked; 0 is also what choosing the default row sets, and
	 * the value is sent unchanged in the Wi-Fi command.
	 */
	private long serverId;// 服务器 ID
	private String serverBase;// 默认服务器地址

	/**
	 * Starts the screen without owner extras. The context must be an Activity, because it is cast
	 * to one to set the transition animation.
	 */
	public static void actionActivity(Context context, BleDevice device,
									  long doorId) {
		Intent intent = new Intent(context, WifiSettingActivity.class);
		intent.putExtra("device", device);
		intent.putExtra("door_id", doorId);
		context.startActivity(intent);
		((Activity) context)
				.overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
	}


	/**
	 * 带所属组织信息启动
	 */
	public static void actionActivity(Context context, BleDevice device, long doorId, byte ownerType, long ownerId) {
		// The owner type and id added here are what loadServerList sends to find the
		// organization's local servers.
		Intent intent = new Intent(context, WifiSettingActivity.class);
		intent.putExtra("device", device);
		intent.putExtra("door_id", doorId);
		intent.putExtra("owner_type", ownerType);
		intent.putExtra("owner_id", ownerId);
		context.startActivity(intent);
		((Activity) context)
				.overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
	}

	private void parseArguments() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			device = (BleDevice) this.getIntent().getParcelableExtra("device");
			doorId = bundle.getLong("door_id");
			// When launched through the three-argument actionActivity these keys are absent, so
			// the Bundle getters return 0 for both owner fields.
			ownerType = bundle.getByte("owner_type");
			ownerId = bundle.getLong("owner_id");
		}
	};

	/**
	 * Holds the encrypted payload from the last server reply before it is handed to the
	 * controller.
	 */
	private String encryptedData;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aclink_activity_accesscontrol_wifisetting);

		ImmersionBar.with(this)
				.supportActionBar(true)
				.statusBarColor(R.color.sdk_color_status_bar)		//状态栏颜色，不写默认透明色
				.autoStatusBarDarkModeEnable(true)	//自动状态栏字体和导航栏图标变色，必须指定状态栏颜色和导航栏颜色才可以自动变色
				.init();

		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		parseArguments();
		initViews();
		// Must follow initViews, because the request callback uses serverArrow, serverLayout and
		// the serverBase value that initViews sets up.
		loadServerList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Needs both the Wi-Fi radio on and Wi-Fi as the active network. Because this runs on
		// every resume, coming back from the system Wi-Fi settings refreshes the view. It is also
		// the only place wifiInfo is set.
		if (wifiManager.isWifiEnabled() && isWifiConnected()) {
			unenableView.setVisibility(View.GONE);
			settingView.setVisibility(View.VISIBLE);
			wifiInfo = wifiManager.getConnectionInfo();
			String name = wifiInfo.getSSID();
			int strength = wifiInfo.getRssi();

			// getSSID can return the name wrapped in double quotes; they are removed for display
			// only.
			if (name != null) {
				if (name.contains("\""))
					name = name.replace("\"", "");
				wifiNameText.setText(name);
			}

			Timber.tag(tag).i("wifi强度...  " + strength);
			// RSSI is in dBm, so higher means stronger: -40 gives the largest icon, -65 the middle
			// one, and -90 the smallest.
			if (strength >= -50) {
				strengthImage.setBackgroundDrawable(ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.aclink_wifi_xxl_ico));
			} else if (strength < -50 && strength >= -80) {
				strengthImage.setBackgroundDrawable(ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.aclink_wifi_xl_ico));
			} else if (strength < -80) {
				strengthImage.setBackgroundDrawable(ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.aclink_wifi_l_ico));
			}
			// A single space stands in for a missing network or device name in the tips text.
			tipsText.setText(getString(R.string.aclink_bluetooth_wifi_tips, (name == null) ? " " : name, (device.getName() != null) ? device.getName() : " "));

		} else {
			unenableView.setVisibility(View.VISIBLE);
			settingView.setVisibility(View.GONE);
		}
	}

	private MildClickListener clickListener = new MildClickListener() {

		@Override
		public void onMildClick(View v) {
			//设置wifi
			if (v.getId() == R.id.btn_settingWifi) {
				// Turns the radio on and also opens the system Wi-Fi list so the user can join a
				// network; onResume picks up the result.
				wifiManager.setWifiEnabled(true);
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			} else if (v.getId() == R.id.btn_confirm) {
				//点击确定按钮
				String passwd = passwordEdit.getText().toString().trim();
				if (Utils.isNullString(passwd)) {
					ToastManager.showToastShort(WifiSettingActivity.this, "wifi密码不能为空");
					return;
				}

				// wifiInfo is null until some onResume has found Wi-Fi enabled and connected.
				if (wifiInfo == null) {
					ToastManager.showToastShort(WifiSettingActivity.this, "wifi获取错误");
					return;
				}
				startTime = System.currentTimeMillis();
				showProgress("正在进行设置...");
				//清除encryt及链接状态
				AccessConstants.aesRandomKey = null;
				AccessConstants.isConnectDevice = false;
				// The SSID is read again from wifiInfo rather than from the display text. The
				// device MAC and the launch door id go with it to the server.
				String name = wifiInfo.getSSID();
				sendWifiConfig(device.getMac(), name, passwd, doorId);
			}
		}
	};

	private void initViews() {
		unenableView = findViewById(R.id.view_unenable);
		settingView = findViewById(R.id.settingView);
		wifiImage = (ImageView) findViewById(R.id.img_wifi);
		settingWifiButton = (Button)findViewById(R.id.btn_settingWifi);
		wifiNameText = (TextView)findViewById(R.id.tv_wifiname);
		strengthImage = (ImageView) findViewById(R.id.img_wifistrength);
		tipsText = (TextView) findViewById(R.id.showTips);
		passwordEdit = (EditText) findViewById(R.id.et_passwd);
		serverText = (TextView) findViewById(R.id.tv_server);
		serverArrow = (ImageView) findViewById(R.id.img_server_arrow);
		serverLayout = (RelativeLayout) findViewById(R.id.layout_server);

		settingWifiButton.setOnClickListener(clickListener);//设置wifi
		findViewById(R.id.btn_confirm).setOnClickListener(clickListener);//确定
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// Scales the illustration to the screen width: on a 1080-pixel-wide screen it becomes 540
		// by 415 pixels (1080 × 0.77 / 2 = 415.8, truncated).
		RelativeLayout.LayoutParams wifiImageLayoutParams = new RelativeLayout.LayoutParams(width/2, (int) (width*0.77/2));
		wifiImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		wifiImage.setLayoutParams(wifiImageLayoutParams);
		// Width is two thirds of the screen (720 on a 1080-pixel screen). Height and margin are
		// fixed pixel values, and the button is placed below R.id.tv_msg.
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(width*2/3, 140);
		buttonLayoutParams.topMargin = 40;
		buttonLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_msg);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		settingWifiButton.setLayoutParams(buttonLayoutParams);

		serverLayout.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				showServerPicker();
			}
		});

		// 默认服务器地址去掉协议头后显示
		serverBase = StaticUtils.getServerBase();
		if (serverBase != null) {
			if (serverBase.contains("https"))
				serverBase = serverBase.replace("https://", "");
			else if (serverBase.contains("http"))
				serverBase = serverBase.replace("http://", "");
			serverText.setText(serverBase);
		}
	}

	private boolean isWifiConnected() {
		// Reports true only when the active network exists and its type is Wi-Fi; a missing
		// service or no active network yields false.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	private void loadServerList(){

		showProgress("加载中...");
		ListLocalServerByOrgCommand cmd = new ListLocalServerByOrgCommand();
		Timber.i(ownerType+"...."+ownerId);
		cmd.setOwnerId(ownerId);
		cmd.setOwnerType(ownerType);
		ListLocalServerByOrgRequest request = new ListLocalServerByOrgRequest(this, cmd);
		request.setRestCallback(new RestCallback() {
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
				hideProgress();
				if(request == null || response == null){
					hideProgress();
					return false;
				}

				// Assumes the request delivers a ListLocalServerByOrgRestResponse; a null inner
				// response leaves the picker data unchanged.
				ListLocalServerByOrgResponse nWResponse = ((ListLocalServerByOrgRestResponse)response).getResponse();
				if(nWResponse == null){
					return true;
				}
				serverList = nWResponse.getListServer();
				// With servers present, the row becomes clickable and the address list is rebuilt,
				// with the default address put first. For example, two servers give [default, ip0,
				// ip1].
				if(serverList != null && serverList.size() > 0){
					serverArrow.setVisibility(View.VISIBLE);
					serverLayout.setClickable(true);
					serverAddresses.clear();

					for(int i = 0; i<serverList.size(); i++){
						serverAddresses.add(serverList.get(i).getIpAddress());
					}
					if (serverBase != null)
						serverAddresses.add(0, serverBase);
				}else{
					// With no servers, only the default address is added, and the arrow is hidden.
					serverArrow.setVisibility(View.GONE);
					if(serverBase != null)
						serverAddresses.add(0, serverBase);
				}
				return true;
			}

			@Override
			public boolean onRestError(RestRequestBase request, int errorCode, String message) {
				hideProgress();
				return false;
			}

			@Override
			public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
				// No answer at all (no network, timeout) also takes the progress dialog down.
				if (state == RestRequestBase.RestState.QUIT) {
					hideProgress();
				}
			}
		});

		executeRequest(request.call());
	}

	private void showServerPicker(){

		// Shows nothing until at least one address is in the list.
		if(serverAddresses!=null && serverAddresses.size()>0) {

			// The picker is built once and attached to the window's content view; later calls
			// reuse it and only refresh its data and listener.
			if(serverPicker == null) {
				serverPicker = new PickerView(this);
				View view = serverPicker.getView();
				((ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(view);
				serverPicker.setCancelButtonVisibility(true);
				serverPicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
			}

			serverPicker.setDataList(serverAddresses);

			// Row 0 is the default server and resets serverId to 0. Row n maps to serverList
			// position n - 1; for example, row 2 selects serverList.get(1) and takes its id and
			// IP.
			serverPicker.setOnPositiveClickListener((index) -> {
				if (index == 0) {
					serverId = 0;
					serverText.setText(serverBase);
				} else {
					int pos = index - 1;
					if (pos >= 0) {
						serverId = serverList.get(pos).getId();
						serverText.setText(serverList.get(pos).getIpAddress());
					}

				}

			});

			serverPicker.show();
		}
	}

	/**
	 * The connection callbacks are left empty; this screen reacts only to the command result in
	 * aclinkControl.
	 */
	@Override
	public void onDisConnected(boolean isFromUser, BleDevice device, int connectionState) {

	}

	/* 连接开关成功 */
	@Override
	public void onConnectSuccess(BleDevice device, int connectionState) {

	}

	@Override
	public void onConnectFail() {

	}

	/* 访问结果 */
	@Override
	public void aclinkControl(BleDevice device, byte result, int reason, String datas) {
		// The progress dialog opened on confirm is closed by any reply from the device, including
		// replies the check below ignores.
		hideProgress();
		// result is the reply's command: the Wi-Fi answer is 12 (success 1) on the new protocol
		// and 11 (success 0) on the old one. Other replies, such as the key exchange, only end
		// the progress.
		if (result != (device.isNewProtocol() ? 12 : 11)) {
			return;
		}
		if (reason == (device.isNewProtocol() ? 1 : 0)) {
			ToastManager.showToastShort(WifiSettingActivity.this, "设置成功");
		} else {
			ToastManager.show(this, getString(R.string.aclink_setting_fail, reason));
		}

	}


	/**
	 * First step of setup: the server turns door id, SSID, password and server id into an
	 * encrypted message. A null MAC, SSID or password stops here, with only a log line, and the
	 * progress dialog stays shown.
	 */
	private void sendWifiConfig(String mac, String ssid, String password, final long doorId) {
		if (mac == null || ssid == null || password == null) {
			Timber.i("loadWifiData参数不能为null");
			return;
		}
		AclinkMgmtCommand cmd = new AclinkMgmtCommand();
		cmd.setDoorId(doorId);
		cmd.setWifiPwd(password);
		cmd.setWifiSsid(ssid);
		cmd.setServerId(serverId);

		WifiMgmtRequest request = new WifiMgmtRequest(this, cmd);
		request.setRestCallback(new RestCallback() {
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

				if(request == null || response == null) {
					hideProgress();
					return false;
				}
				// Progress stays visible past this point: it is closed on each early exit below,
				// or later by aclinkControl once the device answers.
				WifiSettingActivity.this.showProgress("服务器返回成功,开始设置...");
				ActivingRestResponse rsp = (ActivingRestResponse) response;
				DoorMessage dm = rsp.getResponse();
				if (dm == null) {
					hideProgress();
					return true;
				}

				AclinkMessage am = dm.getBody();
				if(am == null) {
					hideProgress();
					return true;
				}

				String encryptedData = am.getEncrypted();
				WifiSettingActivity.this.encryptedData = encryptedData;
				if(encryptedData != null) {
					// Sends the server's encrypted payload to the device over Bluetooth, with this
					// activity as the callback that receives the result.
					AclinkController.instance().setWifi(device, encryptedData, WifiSettingActivity.this);
				} else {
					hideProgress();
				}
				return true;
			}

			@Override
			public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
				hideProgress();
				return false;
			}

			@Override
			public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
				// No answer at all (no network, timeout) also takes the progress dialog down.
				if (restState == RestRequestBase.RestState.QUIT) {
					hideProgress();
				}
			}
		});
		executeRequest(request.call());
	}
}
