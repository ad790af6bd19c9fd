/*
 * Runs a repeating BLE scan, filters advertisements by a marker in the record and by signal
 * strength, and reports matching known devices. startScan begins a cycle on the shared timer
 * handler: it scans for scanDurationMs, pauses for scanPauseMs and repeats until stopScan removes
 * both pending runnables. Each scan result is handed to a private HandlerThread, where
 * parseAdvertisement builds an identifier from fixed hex offsets and compares it with the names in
 * DeviceListHolder. A match is stored in DeviceCache and sent as JSON through the SessionHolder
 * callback on the callback handler.
 */
package com.dalrevia.jiarbleaar.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalrevia.jiarbleaar.BleCallback;
import com.dalrevia.jiarbleaar.ble.AppHandlers;
import com.dalrevia.jiarbleaar.ble.BleScanner;
import com.dalrevia.jiarbleaar.cache.DeviceCache;
import com.dalrevia.jiarbleaar.cache.DeviceListHolder;
import com.dalrevia.jiarbleaar.cache.SessionHolder;
import com.dalrevia.jiarbleaar.config.BleConfigLoader;
import com.dalrevia.jiarbleaar.bean.DeviceRecord;
import com.dalrevia.jiarbleaar.bean.ScannedDevice;
import com.dalrevia.jiarbleaar.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDeviceScanner {
	
	/**
	 * Owns the looper behind handler; it is started in the constructor so that parsing runs off
	 * the scanner's callback thread.
	 */
	private HandlerThread scanThread = new HandlerThread("ScanModel");
	private Context context;
	/**
	 * Guards startScan and stopScan; volatile so that a write from one thread is seen by the
	 * others.
	 */
	private volatile boolean scanning = false;
	/**
	 * Added to each known device's type value in the signal-strength test, and replaced on every
	 * startScan call even while a scan is already running.
	 */
	private int rssiThreshold = 0;
	private final BleScanner scanner;
	private Handler handler;
	
	public BleDeviceScanner(Context context) {
		this.context = context;
		scanner = BleScanner.getInstance(this.context);
		scanThread.start();
		handler = new Handler(scanThread.getLooper());
	}

	/**
	 * A non-positive timeMs falls back to the configured timeout for every scan window; a second
	 * call while scanning only updates the threshold.
	 */
	public void startScan(int timeMs, int rssiThreshold) {
		this.rssiThreshold = rssiThreshold;
		if (!scanning) {
			scanning = true;
			if (timeMs > 0) {
				scanDurationMs = timeMs;
			} else {
				scanDurationMs = BleConfigLoader.getConfig(this.context).getTimeout();
			}
			scanner.startScan2(scanCallback);
			AppHandlers.getInstance().timerHandler.postDelayed(stopScanRunnable, scanDurationMs);
		}
	}

	public void stopScan() {
		Logger.debug("stopScan:" + scanning);
		if (scanning) {
			scanning = false;
			AppHandlers.getInstance().timerHandler.removeCallbacks(startScanRunnable);
			AppHandlers.getInstance().timerHandler.removeCallbacks(stopScanRunnable);
			scanner.stopScan2();
		}
	}
	
	/**
	 * Holds the latest match, and notifyRunnable reads it only when it runs, so a newer match
	 * stored before then is what gets delivered.
	 */
	private JSONObject pendingResult = null;
	private Runnable notifyRunnable = new Runnable() {
		@Override
		public void run() {
			BleCallback options = SessionHolder.getInstance().getOptions();
			if (options != null && pendingResult != null) {
				options.onSuccess(pendingResult.toString());
			}
		}
	};
	
	private int scanDurationMs = 4000;
	private int scanPauseMs = 2000;
	private BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					parseAdvertisement(scanRecord, rssi, device);
				}
			});
		}
	};
	/**
	 * Keeps the last raw record for each MAC address whose record contains the marker, stored
	 * before the known-device check.
	 */
	public ConcurrentHashMap<String,byte[]> rawAdvertisements = new ConcurrentHashMap<String,byte[]>();
	/**
	 * Ends the current window and schedules the next, so together with startScanRunnable the scan
	 * alternates on and off until stopScan.
	 */
	private Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			scanner.stopScan2();
			AppHandlers.getInstance().timerHandler.postDelayed(startScanRunnable, scanPauseMs);
		}
	};
	private Runnable startScanRunnable = new Runnable() {
		@Override
		public void run() {
			scanner.startScan2(scanCallback);
			AppHandlers.getInstance().timerHandler.postDelayed(stopScanRunnable, scanDurationMs);
		}
	};

	private void parseAdvertisement(byte[] scanRecord, int rssi, BluetoothDevice device) {
		try {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < scanRecord.length; ++i) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = Byte.valueOf(scanRecord[i]);
				// Each byte becomes two uppercase hex characters and trim drops the space, so the
				// string has no separators and byte n sits at characters 2n and 2n+1.
				stringBuffer.append(String.format("%02X ", arrayOfObject).trim());
			}
			// The 46 hex characters starting at the "17FF" marker carry the device info
			if (stringBuffer.toString().toUpperCase().contains("17FF") && stringBuffer.toString().toUpperCase().length() > 46){
				String deviceInfo = stringBuffer.toString().toUpperCase().substring(stringBuffer.toString().toUpperCase().indexOf("17FF"),stringBuffer.toString().toUpperCase().indexOf("17FF")+46);
				Logger.verbose("deviceInfo："+deviceInfo);
				StringBuffer idName = new StringBuffer();
				// All offsets below are character positions within deviceInfo, at two characters
				// per byte.
				String projectId = deviceInfo.substring(8,10);
				String lockId = deviceInfo.substring(30,38);
				String devType = deviceInfo.substring(30,32);
				String devUid = deviceInfo.substring(12,20);
				idName.append(lockId).append(devUid);
				// Reads a single character: 1 gives goods type 2 and any other digit gives 1; a
				// hex letter makes Integer.valueOf throw, which the outer catch absorbs.
				String goodsType = Integer.valueOf(deviceInfo.substring(20,21))==1?2+"":1+"";
				String spareString = deviceInfo.substring(22,26).substring(0,4);
				// Four hex characters give 0..65535, left-padded below to four decimal digits; for
				// example 00FF becomes 255 and then 0255, while 65535 keeps five digits.
				int spareInt = Integer.parseInt(spareString,16);
				String keyCode = spareInt+"";
				StringBuffer keyCodeBuffer = new StringBuffer();
				if(keyCode.length() == 2){
					keyCodeBuffer.append("00");
					keyCodeBuffer.append(keyCode);
					keyCode = keyCodeBuffer.toString();
				}else if(keyCode.length() == 1){
					keyCodeBuffer.append("000");
					keyCodeBuffer.append(keyCode);
					keyCode = keyCodeBuffer.toString();
				}else if(keyCode.length() == 3){
					keyCodeBuffer.append("0");
					keyCodeBuffer.append(keyCode);
					keyCode = keyCodeBuffer.toString();
				}
				// For example, devUid 12345678, goodsType 1 and keyCode 0255 give 1234567810255,
				// the form compared with each known device name.
				String devUidString = devUid + goodsType + keyCode;
				rawAdvertisements.put(device.getAddress(), scanRecord);
				Logger.verbose("id:" + devUidString);
				List<ScannedDevice> deviceList = DeviceListHolder.getInstance().getDevices();
				if (deviceList == null || deviceList.size() == 0)  {
					Logger.verbose("deviceList size:"+(deviceList == null ? 0 : deviceList.size()));
					return;
				}else{
					for (ScannedDevice deviceBean : deviceList) {
						if (devUidString.equals(deviceBean.getName())) {
							// The stored type is read as a float allowance: with type 60 and
							// threshold 10, rssi -65 passes because 70 > 65, but -75 does not.
							boolean yes = (Math.round(Float.parseFloat(deviceBean.getType() + "") + rssiThreshold) > Math.abs(rssi));
							if (yes) {
								DeviceRecord record = new DeviceRecord();
								HashSet<String> address = new HashSet<String>();
								address.add(device.getAddress());
								record.setAddresses(address);
								// The record key is lockId followed by devUid, the same order as
								// idName.
								record.setKey(lockId + devUid);
								record.setName(devUidString);
								DeviceCache.addDevice(record);
								JSONObject result = new JSONObject();
								try {
									result.put("devUnique", devUidString);
									result.put("devType", goodsType);
									pendingResult = result;
									AppHandlers.getInstance().callbackHandler.post(notifyRunnable);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {
				Logger.verbose("不是我司设备。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
