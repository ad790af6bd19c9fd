/*
 * Lists the user's parking owner cards and routes each card's actions: recharge or renewal, plate
 * change and deletion. onCreate sets up the action bar, the list and its UiProgress overlay, and
 * the listeners, then requests the list through mParkHandler. Results come back by request id:
 * 2042 carries the card list and 2044 the delete, whose success posts a MyChargeCardEvent that
 * getMyChargeCardEvent answers by reloading. UiProgress covers the loading, error and
 * network-blocked states, and its retry callbacks call initData again.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.MyRechargeCardAdapter;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.bean.PlateChangeParameter;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardStatus;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingOwnerCardDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListOwnerCardsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyChargeCardActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private RecyclerView mRecyclerView;
    private MyRechargeCardAdapter mAdapter;
    private BottomDialog mBottomDialog;
    private LinearLayout mEmptyAddLayout;
    private ImageView mIvAddCard;
    private UiProgress mUiProgress;
    private FrameLayout mFlContainer;
    private LinearLayout mLlContainer;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MyChargeCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * The adapter is attached before any data arrives, so initData can use its item count to tell
     * a first load from a refresh.
     */
    private void initView() {
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mEmptyAddLayout = (LinearLayout) findViewById(R.id.ll_recharge_card_empty_add);
        mIvAddCard = (ImageView) findViewById(R.id.iv_add_card);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyRechargeCardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // UiProgress is bound to both containers here, before initData calls loading on it.
        mUiProgress = new UiProgress(this, this);
        mUiProgress.attach(mFlContainer, mLlContainer);
        mUiProgress.setThemeColor(R.color.sdk_color_001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_charge_card);
        init();
    }

    /**
     * The order matters: initView creates the adapter and UiProgress that initListener and
     * initData then use.
     */
    private void init() {
        initActionBar();
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The full-page loading state shows only when the list is empty, so a reload after a
        // delete keeps the current cards on screen until the new list arrives.
        if (mAdapter.getItemCount() <= 0) {
            mUiProgress.loading();
        }
        mParkHandler.listOwnerCardsRequest();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new MyRechargeCardAdapter.OnItemClickListener() {
            @Override
            public void onChargeClick(ParkingOwnerCardDTO card) {
                handleCharge(card);
            }

            @Override
            public void onMoreClick(ParkingOwnerCardDTO card) {
                showMoreDialog(card);
            }
        });

        mIvAddCard.setOnClickListener(mMildClickListener);
        mEmptyAddLayout.setOnClickListener(mMildClickListener);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // Both the add icon and the empty-state layout open the add-card screen;
            // showEmptyState keeps only one of them visible at a time.
            if (view.getId() == R.id.iv_add_card
                    || view.getId() == R.id.ll_recharge_card_empty_add) {
                AddChargeCardActivity.actionActivity(MyChargeCardActivity.this);
            }
        }
    };

    private ParkHandler mParkHandler = new ParkHandler(MyChargeCardActivity.this) {
        @Override
        public void call(Request request) {
            MyChargeCardActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            MyChargeCardActivity.this.executeCancel(request);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            int requestId = request.getId();
            switch (requestId) {
                case 2042:
                    mUiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, MyChargeCardActivity.this.getString(R.string.retry));
                    break;
                case 2044:
                    ToastManager.showToastShort(MyChargeCardActivity.this, errorDescription);
                    break;
            }
            return true;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            MyChargeCardActivity.this.handleRequestComplete(request, response);
        }

        // Only the delete request uses the dialog-style progress; for the list request a QUIT
        // switches the page to its network-blocked view, whose retry calls initData.
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    int id = request.getId();
                    if (id == 2044) {
                        MyChargeCardActivity.this.showProgress(MyChargeCardActivity.this.getString(R.string.is_delete_loading));
                    }
                    break;
                case QUIT:
                    if (request.getId() == 2042) {
                        mUiProgress.networkblocked();
                    } else if (request.getId() == 2044) {
                        MyChargeCardActivity.this.hideProgress();
                    }
                    break;
                case DONE:
                    if (request.getId() == 2044) {
                        MyChargeCardActivity.this.hideProgress();
                    }
                    break;
            }
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int i) {

        }
    };

    /**
     * Left empty because the empty list is shown through showEmptyState instead.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        initData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        initData();
    }

    private void initActionBar() {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setShowDivide(false);
            actionBar.setTitle("");
        }
    }

    /**
     * The checks run in a fixed order. Missing lot or card data does nothing, a disabled recharge
     * switch stops with a notice, and an unverified card leads either to an application or to an
     * offline notice. Only a verified card reaches the status switch.
     */
    private void handleCharge(ParkingOwnerCardDTO card) {
        // 认证
        boolean verified = TrueOrFalseFlag.TRUE.getCode().equals(card.getStatus());
        ParkingLotDTO lot = card.getParkingLotDTO();
        ParkingCardDTO cardDTO = card.getParkingCardDTO();

        if (lot == null || cardDTO == null) {
            return;
        }

        boolean supportMonthCard = lot.getMonthCardFlag() != null
                && ParkingConfigFlag.SUPPORT.getCode() == lot.getMonthCardFlag().byteValue();
        Byte recharge = lot.getMonthRechargeFlag();
        //根据开关判断该会员卡是否可用
        boolean rechargeFlag = recharge == null || ParkingConfigFlag.SUPPORT.getCode() == recharge.byteValue();
        // 卡状态
        Byte cardStatus = cardDTO.getCardStatus();

        if (!rechargeFlag) {
            showAlertDialog(getString(R.string.park_has_close_recharge_function), getString(R.string.if_double_contract_management), getString(R.string.know_the));
            return;
        }
        // 未认证
        if (!verified) {
            // With month-card support the user is offered the in-app application; without it they
            // are told to apply offline.
            if (supportMonthCard) {
                showOpenCardDialog(lot);
            } else {
                showAlertDialog(getString(R.string.dialog_title_hint), getString(R.string.car_is_not_card_please_apply_offline), getString(R.string.dialog_ok_button_text));
            }
            return;
        }
        ParkingCardStatus status = ParkingCardStatus.fromCode(cardStatus);
        // A status code that fromCode does not map leaves the tap without effect.
        if (status != null) switch (status) {
            case NORMAL:
                CardRechargeActivity.actionActivity(MyChargeCardActivity.this, cardDTO, lot.getInvoiceTypeFlag(), lot);
                break;
            case EXPIRED:
                showAlertDialog(getString(R.string.card_has_expried), getString(R.string.to_parking_lot_charge), getString(R.string.know_the));
                break;
            case SUPPORT_EXPIRED_RECHARGE:
                // 支持过期续费
                CardRenewalActivity.actionActivity(MyChargeCardActivity.this, cardDTO, lot.getInvoiceTypeFlag(), lot);
                break;
        }
    }

    private void showDeleteDialog(final ParkingOwnerCardDTO card) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        builder.setTitle(getString(R.string.delete_charge_card));
        builder.setMessage(getString(R.string.park_my_charge_card_delete_tip));
        builder.setNegativeButton(R.string.keep, null);
        // The delete request is sent with the owner card's id, and its completion posts the event
        // that reloads the list; "keep" just dismisses the dialog.
        builder.setPositiveButton(R.string.delete_charge_card, (dialog, which) -> {
            dialog.cancel();
            mParkHandler.deleteOwnerCardRequest(card.getId());
        });
        builder.show();
    }

    private void showMoreDialog(final ParkingOwnerCardDTO card) {
        ParkingLotDTO lot = card.getParkingLotDTO();
        ParkingCardDTO cardDTO = card.getParkingCardDTO();
        // Plate change is offered only when the lot's flag byte is exactly 1, and a null lot or
        // flag hides the option. Since the flag check needs a lot, lot is non-null whenever item 0
        // is picked.
        boolean supportChangePlate = lot != null && lot.getChangePlateFlag() != null && lot.getChangePlateFlag()
                .byteValue() == 1;

        // Item ids 0 and 1 are what the callback below dispatches on.
        List<BottomDialogItem> items = new ArrayList<>(4);
        if (supportChangePlate) {
            items.add(new BottomDialogItem(0, getString(R.string.change_plate_number), 0));
        }
        items.add(new BottomDialogItem(1, getString(R.string.delete_charge_card), 1));
        mBottomDialog = new BottomDialog(this, items, item -> {
            int id = item.id;
            if (id == 0) {
                // 车牌变更
                PlateChangeParameter plateChangeParameter = new PlateChangeParameter();
                plateChangeParameter.setPlateOwnerPhone(cardDTO.getPlateOwnerPhone());
                plateChangeParameter.setCardType(cardDTO.getCardType());
                plateChangeParameter.setPlateNumber(cardDTO.getPlateNumber());
                plateChangeParameter.setEndTime(cardDTO.getEndTime());
                plateChangeParameter.setParkingLotName(lot.getName());
                plateChangeParameter.setParkingLotId(lot.getId());
                plateChangeParameter.setOwnerId(lot.getOwnerId());

                PlateChangeActivity.actionActivity(MyChargeCardActivity.this, plateChangeParameter);
            } else if (id == 1) {
                // 删除卡
                showDeleteDialog(card);
            }
        });
        mBottomDialog.show();
    }

    /**
     * Confirming opens the card application flow for this lot; cancel does nothing.
     */
    private void showOpenCardDialog(final ParkingLotDTO parkingLot) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_open_card_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_open_card_confirm_tips, (dialog, which) -> {
                    ApplyCardChooseActivity.actionActivity(MyChargeCardActivity.this, parkingLot);
                })
                .create().show();
    }

    /**
     * The single button is added as the negative button and only dismisses the dialog.
     */
    private void showAlertDialog(String title, String msg, String yesText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(yesText, null)
                .create().show();
    }

    /**
     * A 2042 response is cast to the list response type. The adapter gets the list, the overlay is
     * cleared, then the empty or filled layout is chosen, with CollectionUtils.isEmpty treating a
     * null list as empty.
     */
    private void handleRequestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        if (id == 2042) {
            ParkingListOwnerCardsRestResponse restResponse = (ParkingListOwnerCardsRestResponse) response;
            List<ParkingOwnerCardDTO> list = restResponse.getResponse().getParkingOwnerCardDTOList();
            mAdapter.setData(list);
            mUiProgress.loadingSuccess();
            showEmptyState(CollectionUtils.isEmpty(list));
        } else if (id == 2044) {
            // After a delete the list is not changed locally; the event leads back to a fresh list
            // request.
            EventBus.getDefault().post(new MyChargeCardEvent());
        }
    }

    /**
     * The add icon and the list show together, and the empty-state add layout takes their place
     * when there are no cards.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            mIvAddCard.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyAddLayout.setVisibility(View.VISIBLE);
        } else {
            mIvAddCard.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyAddLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any MyChargeCardEvent delivered here triggers a full reload, including the one this screen
     * posts after a delete.
     */
    @Subscribe
    public void getMyChargeCardEvent(MyChargeCardEvent event) {
        initData();
    }
}
