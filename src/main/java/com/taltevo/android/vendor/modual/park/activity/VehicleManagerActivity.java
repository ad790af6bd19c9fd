/*
 * Lists the user's parking car verifications for one parking lot and lets the user add a car,
 * delete one, make one the default, change its brand or follow its verification. All network work
 * goes through the parkHandler field: its call hook runs the request, onStateChanged switches page
 * or dialog progress by request id, and onComplete forwards to onRequestComplete, which updates
 * the shared vehicles list and rebinds the banner. Actions on an existing car use the banner's
 * selected DTO, and updates end by reloading the list. onCreate must parse the intent before
 * initData, because loadVehicles reads parkingLotId and parkingLotOwnerId, and must build the
 * views first, because request states drive progress.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.BrandActivity;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.event.AttestationStatusEvent;
import com.taltevo.android.vendor.modual.park.rest.DeleteCarVerificationRequest;
import com.taltevo.android.vendor.modual.park.view.VehicleManagementBanner;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.officeauto.rest.archives.ListArchivesContactsResponse;
import com.taltevo.officeauto.rest.officeauto.archives.ArchivesListArchivesContactsRestResponse;
import com.taltevo.parking.rest.parking.ListParkingCarVerificationsResponse;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.parking.rest.parking.ParkingCarVerificationType;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarVerificationsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingRequestCarVerificationRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowUserType;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 管理车辆
 */
public class VehicleManagerActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private UiProgress progress;
    private FrameLayout containerLayout;
    private RelativeLayout contentContainer;
    private LinearLayout bannerContainer;
    private TextView addVehicleButton;
    private VehicleManagementBanner banner;
    private TextView addFullText;
    private String userName;
    private String carBrand;
    private String carSeriesName;
    private long carSeriesId;
    // Set while the brand picker runs for the shown car's car-type row; other screens' picks leave that car alone.
    private boolean pickingCarType;
    /**
     * Read from the intent in parseArgument; 0 when the caller passed none.
     */
    private Long parkingLotId;
    /**
     * Local copy of the listed cars: rebuilt on each list response and edited in place after add
     * and delete so the banner can be redrawn at once.
     */
    private List<ParkingCarVerificationDTO> vehicles = new ArrayList<>();
    /**
     * Used as the fallback in parseArgument when the intent carries no owner id.
     */
    private Long parkingLotOwnerId = CommunityHelper.getCommunityId();

    /**
     * Bridges ParkHandler to this activity: requests run through executeRequest and completed
     * responses go to onRequestComplete, where the request id picks the handling.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            VehicleManagerActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            VehicleManagerActivity.this.onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int error, String msg) {
            // Any request error shows the network-blocked state on the page-level UiProgress; this
            // activity's UiProgress.Callback methods reload the list.
            progress.networkblocked(error);
            return true;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // The list request drives the page-level UiProgress, with loading on RUNNING and
            // networkNo on QUIT, while add, delete and update show and hide a dialog progress;
            // other ids, such as the contacts request, change nothing here.
            switch (state) {
                case QUIT:
                    switch (request.getId()) {
                        case 2010: // 车辆列表
                            progress.networkNo();
                            break;
                        case 2011: // 添加车辆
                        case 2013: // 删除车辆
                        case 2037: // 更新车辆信息
                            VehicleManagerActivity.this.hideProgress();
                            break;
                    }
                    break;

                case DONE:
                    switch (request.getId()) {
                        case 2011:
                        case 2013:
                        case 2037:
                            VehicleManagerActivity.this.hideProgress();
                            break;
                    }
                    break;

                case RUNNING:

                    switch (request.getId()) {
                        case 2010:
                            progress.loading();
                            break;
                        case 2011:
                            VehicleManagerActivity.this.showProgress(getString(R.string.adding));
                            break;
                        case 2037:
                            VehicleManagerActivity.this.showProgress(getString(R.string.updating));
                            break;
                        case 2013:
                            VehicleManagerActivity.this.showProgress(getString(R.string.deleting));
                            break;
                    }
                    break;
            }
        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        }
    };

    /**
     * Null ids are left out of the intent, so parseArgument falls back to 0 for the lot and to the
     * community id for the owner.
     */
    public static void actionActivity(Context context, Long parkingLotId, Long parkingLotOwnerId) {
        Intent intent = new Intent(context, VehicleManagerActivity.class);
        if (parkingLotId != null) {
            intent.putExtra("parkingLotId", parkingLotId);
        }
        if (parkingLotOwnerId != null) {
            intent.putExtra("parking_lot_owner_id", parkingLotOwnerId);
        }
        context.startActivity(intent);
    }

    /**
     * Null brand, series and series id keep the selected car's values, so only the default flag
     * changes, to 1.
     */
    private void setDefaultVehicle() {
        updateCarInfo(null, null, null, (byte) 1);
    }


    private void updateAddButtons() {
        // At most one of the two shows: the add button for 1 to 4 cars, the full notice for 5 or
        // more, and neither for an empty list. For example, 3 cars show the add button and 5 show
        // the notice.
        addVehicleButton.setVisibility((!CollectionUtils.isEmpty(vehicles) && vehicles.size() < 5) ? View.VISIBLE : View.GONE);
        addFullText.setVisibility(CollectionUtils.isNotEmpty(vehicles) && vehicles.size() >= 5? View.VISIBLE : View.GONE);
    }

    private void refreshBanner() {
        // Rebinds the banner to the current list, then refreshes the button visibility that
        // depends on its size.
        banner.bindData(vehicles);
        updateAddButtons();
    }

    private void initData() {
        // The contacts request is sent only when RentalUtils.isAuth passes, and its reply may
        // replace userName; the vehicle list is loaded either way.
        if (RentalUtils.isAuth(this)) {
            parkHandler.listArchivesContact();
        }
        loadVehicles();
    }

    private void initListener() {
        banner.setOnItemClickListener(new VehicleManagementBanner.OnItemClickListener() {
            @Override
            public void onVehicleTypeClick(ParkingCarVerificationDTO dto) {
                // The clicked dto is not used; the later brand event updates whatever
                // banner.getSelectDto returns at that time.
                pickingCarType = true;
                BrandActivity.actionActivity(VehicleManagerActivity.this);
            }

            @Override
            public void onAttestationClick(ParkingCarVerificationDTO dto) {

                if (dto.getStatus() == null) {
                    return;
                }

                // Same status routing as the detail screen, except this screen stays open after
                // opening the flow case.
                ParkingCarVerificationStatus status = ParkingCarVerificationStatus.fromCode(dto.getStatus());
                switch (status) {
                    case AUDITING:
                    case SUCCEED:
                        Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(dto.getFlowCaseId() == null? 0L : dto.getFlowCaseId(), FlowUserType.APPLIER.getCode(), ParkingFlowConstant.PARKING_RECHARGE_MODULE, (byte) 0, (byte) 0, (byte) 0);
                        FlowCaseDetailActivity.actionActivityForResult(VehicleManagerActivity.this, bundle);
                        break;
                    case UN_AUTHORIZED:
                    case FAILED:
                        // 车牌未认证
                        String json = GsonHelper.toJson(dto);
                        UploadVehicleActivity.actionActivity(VehicleManagerActivity.this, json);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAddVehicleClick(ParkingCarVerificationDTO dto) {
                addVehicle();

            }

            @Override
            public void onMoreClick(ParkingCarVerificationDTO dto) {

                // A null flag counts as not default, which adds the set-as-default item to the
                // menu.
                boolean isDefault = dto.getDefaultCarFlag() != null && dto.getDefaultCarFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode();
                String plateNumber = dto.getPlateNumber();
                showVehicleMenu(isDefault, plateNumber);
            }
        });

        addVehicleButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                addVehicle();
            }
        });

    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 2010: // 车辆列表
                //清空车辆卡片数据
                ListParkingCarVerificationsResponse listParkingCarVerificationsResponse = ((ParkingListParkingCarVerificationsRestResponse) response).getResponse();
                vehicles.clear();
                // A null response or an empty request list leaves vehicles empty, so the banner
                // shows no cars and both add controls are hidden.
                if (listParkingCarVerificationsResponse != null && CollectionUtils.isNotEmpty(listParkingCarVerificationsResponse.getRequests())) {
                    List<ParkingCarVerificationDTO> requests = listParkingCarVerificationsResponse.getRequests();
                    vehicles.addAll(requests);
                }

                refreshBanner();
                progress.loadingSuccess();
                break;
            case 2011: // 添加车辆
                ParkingCarVerificationDTO dto = ((ParkingRequestCarVerificationRestResponse) response).getResponse();
                // The new car is shown first at once, then the full list is reloaded, and that
                // response replaces this local insert.
                this.vehicles.add(0, dto);
                refreshBanner();
                loadVehicles();
                break;
            case 2013: // 删除车辆
                ParkingCarVerificationDTO deletedVehicle = ((DeleteCarVerificationRequest) request).getParkingCarVerificationDTO();
                // List.remove(Object) matches by equals against the DTO the delete request
                // carried, which showDeleteDialog took from banner.getSelectDto.
                this.vehicles.remove(deletedVehicle);
                refreshBanner();
                break;
            case 2037: // 更新车辆信息
                // The update response is not applied locally; the list is fetched again to show
                // the new brand or default flag.
                loadVehicles();
                break;
            case 20036: // 联系人档案
                ListArchivesContactsResponse res = ((ArchivesListArchivesContactsRestResponse) response).getResponse();
                if (res != null && CollectionUtils.isNotEmpty(res.getContacts())) {
                    List<ArchivesContactDTO> archivesContacts = res.getContacts();
                    // Only the first contact is used, and only if its name is non-empty; otherwise
                    // userName keeps the nickname read in parseArgument.
                    if (!Utils.isNullString(archivesContacts.get(0).getContactName())) {
                        userName = archivesContacts.get(0).getContactName();
                    }
                }
                break;
        }

    }

    private void parseArgument() {
        Intent intent = getIntent();
        parkingLotId = intent.getLongExtra("parkingLotId", 0);
        parkingLotOwnerId = intent.getLongExtra("parking_lot_owner_id", parkingLotOwnerId);
        // userName starts as the cached nickname and is sent with verification requests from
        // onActivityResult unless the contacts reply replaced it.
        userName = UserInfoCache.getUserInfo().getNickName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled: the returned plate, brand and series
        // create a new verification of type UN_AUTHORIZED, and a missing series id becomes 0.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String carNumber = data.getStringExtra("plateNumber");
                String carBrand = data.getStringExtra("carBrand");
                String carSeriesName = data.getStringExtra("carSeriesName");
                long carSeriesId = data.getLongExtra("carSeriesId", 0);
                // An empty plate sends no request.
                if (!Utils.isNullString(carNumber)) {
                    parkHandler.requestCarVerification(parkingLotId, carNumber, userName, null, ParkingCarVerificationType.UN_AUTHORIZED.getCode(), carBrand, carSeriesName, carSeriesId,parkingLotOwnerId);

                }
            }
        }
        // super runs for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttestationStatus(AttestationStatusEvent event) {
        // 认证状态改变后刷新车辆列表
        loadVehicles();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_manager);
        parseArgument();
        initViews();
        initListener();
        initData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        // Brand picks from other flows are ignored, and the flag is cleared before use so one pick
        // updates the car only once.
        if (!pickingCarType) {
            return;
        }
        pickingCarType = false;
        this.carBrand = event.carBrand;
        this.carSeriesName = event.name;
        this.carSeriesId = event.id;

        // The series id is never null here, so it always replaces the car's id, while the null
        // flag keeps the car's default flag.
        updateCarInfo(carBrand, carSeriesName, carSeriesId, null);
    }


    @Override
    public void todoAfterError() {
        // Both failure callbacks retry by reloading the list.
        loadVehicles();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadVehicles();
    }


    private void addVehicle() {
        // 添加车辆
        pickingCarType = false;
        AddVehicleActivity.actionActivity(VehicleManagerActivity.this, GsonHelper.toJson(vehicles));
    }

    private void showDeleteDialog() {
        // 删除车辆
        new AlertDialog.Builder(VehicleManagerActivity.this)
                .setMessage(R.string.park_delete_vehicle_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(getString(R.string.is_delete_loading));
                        // Deletes the banner's selected car; when request 2013 completes,
                        // onRequestComplete removes it from vehicles and onStateChanged hides the
                        // progress.
                        parkHandler.deleteCarVerification(banner.getSelectDto());
                    }
                })
                .create()
                .show();
    }

    private void initStatusBar() {
        // The same colour fills the status bar and, when an action bar exists, that bar too, which
        // is also set to type 1.
        int colorPrimary = getResources().getColor(R.color.bg_park_vehicle_manage);
        ImmersionBar.with(this).statusBarColorInt(colorPrimary).init();
        BaseActionBar actionBar = getBaseActionBar();
        if (null != actionBar){
            actionBar.setType(1);
            actionBar.setBackgroundColor(colorPrimary);
        }
    }

    private void initViews() {
        initStatusBar();
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        contentContainer = (RelativeLayout) findViewById(R.id.rl_container);
        bannerContainer = (LinearLayout) findViewById(R.id.ll_banner_container);
        addVehicleButton = (TextView) findViewById(R.id.tv_add_vehicle);
        addFullText = (TextView) findViewById(R.id.tv_is_add_full);
        banner = new VehicleManagementBanner(this);
        // The banner is built into its container and bound to null so it renders before any data
        // arrives.
        banner.getView(bannerContainer);
        banner.bindData(null);

        // Created before initData runs, because the first list request's RUNNING state calls
        // progress.loading().
        progress = new UiProgress(this, this);

        progress.attach(containerLayout, contentContainer, View.GONE);
    }

    private void loadVehicles() {
        // Each call fetches the full list for the current lot and owner; onRequestComplete
        // replaces vehicles with the result.
        parkHandler.listParkingCarVerifications(parkingLotId, parkingLotOwnerId);
    }

    /**
     * Left empty; an empty list is handled in onRequestComplete by showing no cars.
     */
    @Override
    public void todoAfterEmpty() {

    }

    private void showVehicleMenu(boolean isDefault, String plateNumber) {
        ArrayList<BottomDialogItem> dialogItems = new ArrayList<>();
        // Item id 0, set as default, appears only for a non-default car, and id 1, delete, always
        // appears; the click handler switches on these ids, so a default car's menu offers only
        // delete.
        if (!isDefault) {
            dialogItems.add(new BottomDialogItem(0, R.string.setting_default_vehicle, 0));
        }
        dialogItems.add(new BottomDialogItem(1, R.string.delete_vehicle, 1));
        BottomDialog bottomDialog = new BottomDialog(this, dialogItems, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem dialogItem) {
                switch (dialogItem.getId()) {
                    case 0:
                        setDefaultVehicle();
                        break;
                    case 1:
                        showDeleteDialog();
                        break;
                }
            }
        });
        bottomDialog.setMessage(plateNumber);
        bottomDialog.show();
    }

    /**
     * Builds a full update for the selected car, replacing each null argument, or empty string,
     * with the car's current value. For example, updateCarInfo("A", "B", 7L, null) sends brand A,
     * series B, series id 7 and the car's existing default flag.
     */
    private void updateCarInfo(String carBrand, String carSeriesName, Long carSeriesId, Byte defaultCarFlag) {
        ParkingCarVerificationDTO selectDto = banner.getSelectDto();
        Long id = selectDto.getId();
        String brand = TextUtils.isEmpty(carBrand) ? selectDto.getCarBrand() : carBrand;
        String serieName = TextUtils.isEmpty(carSeriesName) ? selectDto.getCarSerieName() : carSeriesName;
        Long serieId = carSeriesId == null ? selectDto.getCarSerieId() : carSeriesId;
        Byte defaultFlag = defaultCarFlag == null ? selectDto.getDefaultCarFlag() : defaultCarFlag;
        parkHandler.updateCarInfo(id, defaultFlag, serieId, brand, serieName);
    }



}
