/*
 * Shows park-bus access QR codes in a swipeable gallery, fetches the keys from the server, and
 * keeps the visible code current. The caller's QrKey list is shared by the gallery's page binder,
 * the refresh task, the network listener and the response parser, and it is refilled in place.
 * layout() must run before data is bound or refreshed, because it creates the gallery. onResume
 * and onPause start and stop a timer that redraws or refetches the selected code, and a network
 * reconnect can also trigger a refetch. Each parsed response updates the list, the shared refresh
 * interval, the intro link and the local cache.
 */
package com.taltevo.android.vendor.module.parkbus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorAccessDriverType;
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.aclink.rest.aclink.ListBusAccessQRKeyRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.common.util.QrCodeUtil;
import com.taltevo.android.vendor.module.aclink.main.old.view.Gallery;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own RestCallback for the key requests it sends, and forwards outcomes to an optional
 * OnParkBusRequestResult listener.
 */
public class ParkBusLayoutController implements RestCallback {
	private Context context;
	/**
	 * Never reassigned after construction: parseQrKeys clears and refills this same list, so every
	 * holder of the reference sees new keys.
	 */
	private ArrayList<QrKey> qrKeys;
	/**
	 * The no-argument Handler posts to the looper of the thread that builds the controller, so
	 * refreshTask runs on that thread.
	 */
	private Handler handler = new Handler();

	// 二维码更新默认间隔时间：1分钟
	private long refreshInterval = 1000 * 60;

	private Gallery gallery;
	private LinearLayout qrLayout;
	private LinearLayout explainLayout;

	/**
	 * Set only by onResume and onPause; refreshTask reschedules itself only while this is true.
	 */
	private boolean timerRunning;
	/**
	 * Set by setIntroUrl, then overwritten by each parsed response, including with null.
	 */
	private String introUrl;

	private OnParkBusRequestResult requestResultListener;

	/**
	 * Each run calls refreshCurrentQrImage(true, false): a ZUOLIN_V2 key is refetched when online,
	 * and any other key is redrawn from local data.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			//二维码数据重置的话就直接return掉避免空指针
			if(qrKeys == null || qrKeys.size() == 0){
				return;
			}
			refreshCurrentQrImage(true, false);
			if(timerRunning) {
				// Removing before posting keeps at most one pending copy of the task, even if the
				// network listener has already rescheduled it.
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, refreshInterval);
			}
		}
	};
	
	/**
	 * The network listener is registered here, so it can fire before layout() has created the
	 * gallery.
	 */
	public ParkBusLayoutController(Context context, ArrayList<QrKey> items) {
		this.context = context;
		this.qrKeys = items;

		registerNetListener();
	}

	/**
	 * 初始化视图
	 */
	public View layout() {
		// Inflated with a null parent; the gallery's layout params are set explicitly below.
		qrLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.aclink_layout_accesscontrol_qr, null);

		gallery = (Gallery) qrLayout.findViewById(R.id.gallery);
		explainLayout = (LinearLayout) qrLayout.findViewById(R.id.layout_explain);

		gallery.showChoosenFloor(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 30dp top margin, converted to pixels for the current screen density.
		params.setMargins(0, DensityUtils.dp2px(context, 30.0f), 0, 0);
		gallery.setLayoutParams(params);
		// Swiping only redraws from local data (fetch=false), so changing page never causes a
		// network request.
		gallery.setOnGalleryPageChangeListener((int position) -> refreshCurrentQrImage(false, false));

		explainLayout.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				if(introUrl != null) {
					UrlHandler.redirect(context, introUrl);
				}
			}
		});
		
		bindGalleryContent();
		return qrLayout;
	}

	/**
	 * 加载数据
	 */
	public void loadData(boolean isInitLoad) {
		// The isInitLoad flag travels with the request, and onRestComplete reads it back to decide
		// whether to notify the listener.
		ListBusAccessQRKeyRequest request = new ListBusAccessQRKeyRequest(context);
		request.setRestCallback(this);
		request.setInitLoad(isInitLoad);
		RestRequestManager.addRequest(request.call(), this);
	}

	/**
	 * 将数据set到界面中
	 */
	public void notifySetDataChanged() {
		// Needs layout() first, since gallery is null until then.
		gallery.setData(qrKeys);
	}
	
	public void onPause() {
		timerRunning = false;
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		if(null == request || null == response) {
			return false;
		}
		// Any other request type counts as a later reload, which keeps the listener from being
		// notified.
		boolean isInitLoad = false;
		if(request instanceof ListBusAccessQRKeyRequest) {
			isInitLoad = ((ListBusAccessQRKeyRequest)request).isInitLoad();
		}
		ArrayList<QrKey> items = null;
		ListDoorAccessQRKeyRestResponse res = (ListDoorAccessQRKeyRestResponse) response;
		if (res.getResponse() != null) {
			// Besides building the list, parseQrKeys updates the views, refreshInterval, introUrl
			// and the cache; items ends up as qrKeys or null.
			items = parseQrKeys(res.getResponse());
		}
        // The listener hears success only for initial loads, but it hears every error and state
        // change.
        if (requestResultListener != null && isInitLoad) {
            requestResultListener.onRestComplete(items);
        }
		return true;
	}
	
	
	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		if(requestResultListener != null) {
			requestResultListener.onRestError(errorCode, errorDescription);
		}
		return false;
	}
	
	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		if(requestResultListener != null) {
			requestResultListener.onRestStateChanged(request, state);
		}
	}

	public void onResume() {
		// The guard stops a second onResume from double-scheduling. The first refresh comes one
		// interval later, not immediately.
		if (!timerRunning) {
			timerRunning = true;
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, refreshInterval);
		}
	}
	
	public void setIntroUrl(String url) {
		this.introUrl = url;
	}

	public interface OnParkBusRequestResult{
		public void onRestComplete(ArrayList<QrKey> items);
		public void onRestError(int errorCode, String errorDescription);
		public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
	}

	public void setOnRequestResult(OnParkBusRequestResult listener){
		this.requestResultListener = listener;
	}

	/**
	 * 首次网络变化回调不处理，之后的回调才处理
	 */
	private boolean netListenerReady = false;
	// 网络监听器以弱引用注册，这里持有强引用，保证其与控制器同生命周期
	private NetHelper.NetStateListener netListener;
	/**
	 * The listener's first callback only arms netListenerReady. On a later connected callback, if
	 * the selected key is ZUOLIN_V2, the timer restarts and keys are reloaded. For example:
	 * registration, then the first callback (ignored), then a disconnect, then a reconnect with a
	 * V2 page showing, which leads to loadData(false).
	 */
	private void registerNetListener(){
		TaltevoApp.getNetHelper().addWeakListener(netListener = (isConnected)->{
			if(isConnected && netListenerReady) {
				//如果数据为空就不向下执行了，防止出现空指针异常
				if(qrKeys == null || qrKeys.size() == 0){
					return;
				}
				int curIndex = gallery.getCurSelectIndex();
				// 防止数组下标越界
				if(qrKeys.size() <= curIndex){
					Timber.i("listenNetChange...data size < gallery position");
					return;
				}
				String qrDriver = qrKeys.get(curIndex).getQrDriver();
				if(qrDriver == null){
					ToastManager.showToastShort(context, "qrDriver is null");
					return;
				}

				// Only ZUOLIN_V2 codes are refetched here; ZUOLIN codes are left as they are.
				if(qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
					handler.removeCallbacks(refreshTask);
					handler.postDelayed(refreshTask, refreshInterval);
					loadData(false);
				}
			}
			// Set after the check, so the first callback is skipped whether or not it reports a
			// connection.
			netListenerReady = true;
		});
	}

	private void bindGalleryContent() {
		// contents[0] is used as the QR image and contents[1] as the door-name label.
		gallery.setDisplayContentListener((int position, View[] contents) -> {
            //数据为空的话就直接return掉避免空指针
            if (qrKeys == null || qrKeys.size() == 0) {
                return;
            }
            // A page can exist for a position the refilled list no longer has.
            if (position >= qrKeys.size()) {
                return;
            }

            ImageView qrIV = (ImageView) contents[0];
            TextView doorNameTV = (TextView) contents[1];
            QrKey qrKey = qrKeys.get(position);

            if (qrKey != null) {
                String qrDriver = qrKey.getQrDriver();
                if (qrDriver == null) {
                    ToastManager.showToastShort(context, "qrDriver is null");
                    return;
                }

                // ZUOLIN 驱动门禁
                if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())) {
                    // ZUOLIN_V3 and ZLACLINK_UNION doors show the server key as is; other ZUOLIN
                    // doors have it wrapped by createZlQrCode.
                    if (null != qrKey && (qrKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                            || qrKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode())) {
                        QRCodeUtil.displayQRImage(qrIV, qrKey.getQrCodeKey());
                    } else {
                        QRCodeUtil.displayQRImage(qrIV, QrCodeUtil.createZlQrCode(qrKey.getQrCodeKey()));
                    }
                }

                // ZUOLIN_V2 驱动门禁
                else if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
                    // Time-based codes: V3 and union doors mix in the server time along with the
                    // interval, while older doors use only the key and the interval.
                    if (null != qrKey && (qrKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                            || qrKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode())) {
                        String qrBitmap = QrCodeUtil.createZlQrCodeForFlapDoorNew(qrKey.getQrCodeKey(), qrKey.getCurrentTime(), refreshInterval);
                        QRCodeUtil.displayQRImage(qrIV, qrBitmap);

                    } else {
                        String qrBitmap = QrCodeUtil.createZlQrCodeForFlapDoor(qrKey.getQrCodeKey(), refreshInterval);
                        QRCodeUtil.displayQRImage(qrIV, qrBitmap);
                    }

                } else {
                    ToastManager.showToastShort(context, R.string.aclink_unknow_qrcode_type);
                }

                // A null name falls back to the localized unknown label, so the label is never
                // left empty.
                String doorName = qrKeys.get(position).getDoorName();
                if (doorName == null) {
                    doorName = context.getString(R.string.aclink_unknown);
                }

                if (null != doorNameTV) {
                    doorNameTV.setText(doorName);
                }
            }
        });
	}

	/**
	 * fetch=true lets a ZUOLIN_V2 key be reloaded from the server instead of redrawn. resetTimer
	 * restarts the countdown, and every caller shown passes false.
	 */
	private void refreshCurrentQrImage(boolean fetch, boolean resetTimer) {
		if (qrKeys == null || qrKeys.size() == 0) {
			return;
		}

		int curIndex = gallery.getCurSelectIndex();
		// Null when the selected page has no view yet, such as before the gallery is populated.
		View view = gallery.getCurView(curIndex);
		if(view == null){
			Timber.i("refreshCurrentIndexQrImage...view...null");
			return;
		}

		ImageView qrIV = (ImageView) view.findViewById(R.id.qr_iv);

		// 防止数组下标越界
		if(qrKeys.size() <= curIndex){
		    Timber.i("mImageTimerTask...data size < gallery position");
		    return;
        }
		QrKey qrKey = qrKeys.get(curIndex);
		if(qrKey != null) {
			String qrDriver = qrKey.getQrDriver();
			if(qrDriver == null){
				ToastManager.showToastShort(context, "qrDriver is null");
				return;
			}

			// ZUOLIN 驱动门禁
			if(qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())) {
                if (null != qrKey && (qrKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                        || qrKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode())) {
                    QRCodeUtil.displayQRImage(qrIV, qrKey.getQrCodeKey());
                } else {
                    QRCodeUtil.displayQRImage(qrIV, QrCodeUtil.createZlQrCode(qrKey.getQrCodeKey()));
                }

			}

			// ZUOLIN_V2 驱动门禁
			else if(qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {

			    /*
			     * 联网且fetch==true时，重新向服务器请求二维码数据；
			     * 否则用本地的二维码key、时间和刷新间隔生成二维码。
			     */
				if(fetch && TaltevoApp.getNetHelper().isConnected()) {
					if(resetTimer) {
						handler.removeCallbacks(refreshTask);
						handler.postDelayed(refreshTask, refreshInterval);
					}
					loadData(false);
				} else {

                    if (null != qrKey && (qrKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                            || qrKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode())) {
                        String qrBitmap = QrCodeUtil.createZlQrCodeForFlapDoorNew(qrKey.getQrCodeKey(), qrKey.getCurrentTime(), refreshInterval);
                        QRCodeUtil.displayQRImage(qrIV, qrBitmap);

                    } else {
                        String qrBitmap = QrCodeUtil.createZlQrCodeForFlapDoor(qrKey.getQrCodeKey(), refreshInterval);
                        QRCodeUtil.displayQRImage(qrIV, qrBitmap);
                    }
				}

			} else {
				ToastManager.showToastShort(context, R.string.aclink_unknow_qrcode_type);
			}
		}
	}

    /**
     * Entries that are null or have a null driver are skipped, and drivers other than ZUOLIN and
     * ZUOLIN_V2 are dropped.
     */
    private ArrayList<QrKey> parseQrKeys(ListDoorAccessQRKeyResponse response) {
        // Process response
        if (response == null) {
            return null;
        }
        List<DoorAccessQRKeyDTO> items = response.getKeys();
        ArrayList<QrKey> tempItems = new ArrayList<>(items.size());
        for (DoorAccessQRKeyDTO dto: items) {
            if (dto == null || dto.getQrDriver() == null) {
                continue;
            }

            // ZUOLIN 驱动门禁
            if (dto.getQrDriver().equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())) {
                QrKey key = new QrKey();
                key.setId(dto.getId());
                key.setQrDriver(dto.getQrDriver());

                //有displayname时使用displayname
                String doorName = null != dto.getDoorDisplayName() ? dto.getDoorDisplayName() : dto.getDoorName();
                key.setDoorName(doorName);
                key.setQrCodeKey(dto.getQrCodeKey());
                // A missing door type becomes 0, which matches neither V3 nor union, so the
                // createZlQrCode branch is used.
                key.setDoorType(null != dto.getDoorType()? dto.getDoorType():(byte)0);
                tempItems.add(key);
            }

            // ZUOLIN_V2 驱动门禁
            else if (dto.getQrDriver().equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
                QrKey key = new QrKey();
                key.setId(dto.getId());
                key.setQrDriver(dto.getQrDriver());

                //有displayname时使用displayname
                String doorname = null != dto.getDoorDisplayName() ? dto.getDoorDisplayName() : dto.getDoorName();
                key.setDoorName(doorname);
                key.setQrCodeKey(dto.getQrCodeKey());
                // A missing server time becomes 0L.
                key.setCurrentTime(null != dto.getCurrentTime()? dto.getCurrentTime().longValue():0L);

                // 二维码刷新时间使用服务器传过来的时间,如果服务器传过来的是null，默认60*1000.
                refreshInterval = null != dto.getQrImageTimeout() ? dto.getQrImageTimeout().longValue() : 1 * 60 * 1000L;
                key.setQrImageTimeout(refreshInterval);
				key.setDoorType(dto.getDoorType());
                tempItems.add(key);
            }
        }

        // An empty result leaves the old keys on screen. The same count only redraws the current
        // page, while a different count rebinds the whole gallery through setData.
        if (tempItems.size() > 0) {
            if(tempItems.size() == qrKeys.size()) {
            	qrKeys.clear();
            	qrKeys.addAll(tempItems);
            	refreshCurrentQrImage(false, false);
            } else {
            	qrKeys.clear();
            	qrKeys.addAll(tempItems);
            	notifySetDataChanged();
            }
        }
        // The intro link and the cache are updated even when no usable key was parsed.
        introUrl = response.getQrIntro();
		// The cache receives tempItems, which may be empty even though qrKeys still holds the old
		// keys.
		CacheAccessControl.cacheParkbusQrkey(context, tempItems, introUrl);
        // Returns the shared list, not tempItems, so an empty parse still hands back the previous
        // keys.
        return qrKeys;
    }
}
