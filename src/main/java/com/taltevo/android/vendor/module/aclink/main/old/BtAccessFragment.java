/*
 * Shows the lock devices that BluetoothViewModel publishes and passes door opening to
 * OpenDoorViewModel. Both view models come from the host activity's ViewModelProvider, so they are
 * shared with the activity and its other fragments. onViewCreated binds a fragment-owned list to
 * KeyAdapter, observes the device list and the open-door status, then starts a first scan with
 * checkScan(true, false). openDoor records the device being opened, so that the next status event
 * can clear its opening flag and redraw its row.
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
import androidx.lifecycle.ViewModelProvider;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.OpenDoorResult;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.viewmodel.BluetoothViewModel;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.viewmodel.OpenDoorViewModel;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.KeyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth tab of the old door screen: the doors found nearby that the user has a key for,
 * each opened by sliding its row (KeyAdapter calls openDoor).
 */
public class BtAccessFragment extends BaseFragment {

    /**
     * Only stored and returned here; nothing in this fragment reads it.
     */
    private int sourceType;
    /**
     * This list instance is handed to KeyAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<LockDevice> devices = new ArrayList<>();
    private KeyAdapter adapter;
    private TextView emptyText;
    /**
     * The device whose open request is pending. It is set by openDoor and cleared by the next
     * status event.
     */
    private LockDevice openingDevice;
    private BluetoothViewModel bluetoothViewModel;
    private OpenDoorViewModel openDoorViewModel;

    public static BtAccessFragment newInstance() {
        return new BtAccessFragment();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_bt_access, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.listView);
        emptyText = view.findViewById(R.id.tv_empty);
        adapter = new KeyAdapter(getActivity(), devices);
        adapter.setListView(listView);
        listView.setAdapter(adapter);

        // Activity scope: the same instances are returned to any other fragment of this activity.
        bluetoothViewModel = new ViewModelProvider(requireActivity()).get(BluetoothViewModel.class);
        openDoorViewModel = new ViewModelProvider(requireActivity()).get(OpenDoorViewModel.class);
        // A null device list is treated as empty, and the empty text shows whenever no devices
        // remain.
        bluetoothViewModel.getLockDevice().observe(getViewLifecycleOwner(), lockDevices -> {
            devices.clear();
            if (lockDevices != null) {
                devices.addAll(lockDevices);
            }
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Any status event ends the opening of the tracked device, then one toast is chosen.
        // SUCCESS and SUCCESS2 show success, INACTIVATED shows the inactivated text, and null or
        // any other code shows failure.
        openDoorViewModel.getOpenDoorStatus().observe(getViewLifecycleOwner(), status -> {
            if (openingDevice != null) {
                openingDevice.setOpening(false);
                adapter.refreshItem(openingDevice);
                openingDevice = null;
            }
            if (status != null && (status == OpenDoorResult.SUCCESS.getCode() || status == OpenDoorResult.SUCCESS2.getCode())) {
                ToastManager.showToastShort(getContext(), R.string.aclink_open_door_success);
            } else if (status != null && status == OpenDoorResult.INACTIVATED.getCode()) {
                ToastManager.showToastShort(getContext(), R.string.aclink_open_door_inactivated);
            } else {
                ToastManager.showToastShort(getContext(), R.string.aclink_open_door_fail);
            }
        });
        checkScan(true, false);
    }

    /**
     * Looks for nearby doors again: first that Bluetooth is on, then a scan matched to the keys.
     *
     * @param checkBluetooth whether the Bluetooth state is checked first
     * @param force          whether the keys are loaded again from the server
     */
    public void checkScan(boolean checkBluetooth, boolean force) {
        // Before onViewCreated the view models are not yet set, so a call this early is ignored.
        if (bluetoothViewModel == null) {
            return;
        }
        // With checkBluetooth set, OpenDoorViewModel is refreshed first, then the Bluetooth device
        // list. Both refreshes receive the same force flag.
        if (checkBluetooth) {
            openDoorViewModel.refresh(force);
        }
        bluetoothViewModel.refresh(force);
    }

    public void openDoor(LockDevice device) {
        // Recorded before the request starts, so the status observer finds this device when the
        // result arrives.
        openingDevice = device;
        openDoorViewModel.openDoor(device);
    }
}
