/*
 * Registers with the singleton WanglongController when its view is created and unregisters when
 * the view is destroyed. The list shown is a copy of the controller's scanned devices, taken by
 * showDevices once at start and again on each onSuccess callback; loadData then starts the
 * controller's work. Row taps reach openDoor through the adapter, which passes its own listener to
 * the controller so that open results only show a toast.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.WanglongBtAdapter;
import com.taltevo.android.vendor.module.aclink.main.tikong.controller.WanglongController;
import com.taltevo.android.vendor.module.aclink.main.common.model.WanglongDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth tab for Wanglong doors: the door devices WanglongController finds, each opened
 * by a tap on its row.
 */
public class WanglongBtFragment extends BaseFragment implements WanglongController.WLListener, WanglongBtAdapter.OnHandleDeviceListener {

    /**
     * The adapter holds this same list, so showDevices refills it in place.
     */
    private final List<WanglongDevice> devices = new ArrayList<>();
    private WanglongBtAdapter adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_wanglong_bt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.listView);
        emptyText = view.findViewById(R.id.tv_empty);
        adapter = new WanglongBtAdapter(getContext(), devices, this);
        listView.setAdapter(adapter);
        // Registered before loadData, so callbacks caused by that load reach this fragment.
        WanglongController.instance().registerListtener(this);
        // Shows any devices the controller already holds before the new load starts.
        showDevices();
        WanglongController.instance().loadData(getContext());
    }

    @Override
    public void onDestroyView() {
        // The controller is a singleton that outlives this view, so the listener is removed before
        // the view goes away.
        WanglongController.instance().unRegisterListener(this);
        super.onDestroyView();
    }

    private void showDevices() {
        devices.clear();
        // A null scan result is treated as empty, which shows the empty text.
        List<WanglongDevice> scanned = WanglongController.instance().getScanAcDevices();
        if (scanned != null) {
            devices.addAll(scanned);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(int deviceType, WanglongDevice device, String msg) {
        // Callbacks that arrive after the fragment is detached are skipped. The arguments are
        // ignored, and the whole device list is read again.
        if (isAdded()) {
            showDevices();
        }
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void openDoor(String deviceId, String mobile, String uuid, String lastOpenTime, byte[] conKey) {
        // A separate listener handles this open, so its result shows a toast and does not trigger
        // showDevices.
        WanglongController.instance().openDoor(deviceId, mobile, uuid, lastOpenTime, conKey, new WanglongController.WLListener() {
            @Override
            public void onSuccess(int deviceType, WanglongDevice device, String msg) {
                ToastManager.showToastShort(getContext(), R.string.aclink_open_door_success);
            }

            @Override
            public void onFailed(String msg) {
                ToastManager.showToastShort(getContext(), R.string.aclink_open_door_fail);
            }
        });
    }
}
