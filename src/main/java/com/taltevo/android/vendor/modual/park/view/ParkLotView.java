/*
 * Fills the parking home header with the user's avatar, the current lot's name, a switch hint
 * shown only when there is more than one lot, and a digit-by-digit count of free spaces or cars in
 * the lot. getView must run first, since it finds every view and wires the avatar and lot-name
 * taps to one click listener. setData(list, lot) decides between one lot and several, fills the
 * name, then asks the handler for whichever count the lot's info type selects. The reply reaches
 * handleResponse through onComplete, which shows the digits. Taps are forwarded to an
 * OnItemClickListener set by the caller.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.GetParkingCarNumsResponse;
import com.taltevo.parking.rest.parking.ParkingCurrentInfoType;
import com.taltevo.parking.rest.parking.ParkingFreeSpaceNumDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetFreeSpaceNumRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCarNumsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkLotView extends BaseParkView {
    private RelativeLayout avatarLayout;
    private TextView parkingLotNameView;
    private TextView switchView;
    private CircleImageView avatarView;
    private LinearLayout parkingLotContainer;
    private LinearLayout residueStallLayout;
    private TextView tipView;
    private LinearLayout carportNumLayout;
    /**
     * Set only by the setData overload that takes a list, before it calls setData(lot), so a
     * direct setData(lot) call reuses the last value.
     */
    private boolean isSingleParkingLot;
    private OnItemClickListener itemClickListener;


    /**
     * Shared by the avatar and lot-name views and told apart by view id; taps made before a
     * listener is set are ignored.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (itemClickListener != null) {
                if (v.getId() == R.id.rl_user_avatar) {
                    itemClickListener.onUserCenterClick();
                } else if (v.getId() == R.id.ll_parking_lot) {
                    itemClickListener.onParkingLotClick();
                }
            }
        }
    };

    public ParkLotView(Activity activity) {
        super(activity);
    }


    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_park_lot, null);
        parkingLotContainer = (LinearLayout) rootView.findViewById(R.id.ll_parking_lot);
        switchView = (TextView) rootView.findViewById(R.id.tv_switch);
        residueStallLayout = (LinearLayout) rootView.findViewById(R.id.ll_residue_stall);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        carportNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_carport_num);
        avatarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_avatar);
        parkingLotNameView = (TextView) rootView.findViewById(R.id.tv_parking_lot);
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_avatar);

        avatarLayout.setOnClickListener(clickListener);
        parkingLotContainer.setOnClickListener(clickListener);

        // Relies on UserInfoCache returning a user; a null avatar URL is turned into an empty
        // string before it is passed to applyPortrait with the default avatar drawable.
        UserInfo userInfo = UserInfoCache.getUserInfo();
        String avatarUrl = userInfo.getAvatarUrl() == null ? "" : userInfo.getAvatarUrl();
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, avatarUrl);

        return rootView;
    }

    @Override
    public void setData(ParkingLotDTO parkingLotDTO) {
        String name = parkingLotDTO.getName();
        parkingLotNameView.setText(name);

        ViewGroup.LayoutParams layoutParams = parkingLotNameView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        parkingLotNameView.setLayoutParams(layoutParams);
        switchView.setVisibility(isSingleParkingLot ? View.GONE : View.VISIBLE);

        Byte infoType = parkingLotDTO.getCurrentInfoType();
        // The count stays hidden until a reply arrives, so a lot whose info type is neither free
        // places nor car count shows no count at all, and the previous lot's count does not
        // linger.
        residueStallLayout.setVisibility(View.GONE);
        if (ParkingCurrentInfoType.FREE_PLACE .equals(ParkingCurrentInfoType.fromCode(infoType))) {
            handler.getFreeSpaceNum(parkingLotDTO.getId(), parkingLotDTO.getOwnerId());
        } else if (ParkingCurrentInfoType.CAR_NUM.equals(ParkingCurrentInfoType.fromCode(infoType))) {
            handler.getParkingCarNums(parkingLotDTO.getId(), parkingLotDTO.getOwnerId());
        }


    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Same wiring as in MyChargeCardView: progress and errors are ignored, and requests run only
     * through a BaseFragmentActivity.
     */
    private ParkHandler handler = new ParkHandler(activity) {
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            return false;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, final Intent intent, final int requestId) {


        }

        @Override
        public void call(Request request) {
            Activity activity = ParkLotView.this.activity;
            if (activity != null && activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).executeRequest(request);
            }
        }

        @Override
        public void cancel(Request request) {
            Activity activity = ParkLotView.this.activity;
            if (activity != null && activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).executeCancel(request);
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            handleResponse(request, response);
        }
    };

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        // Replies are told apart by request id; the casts assume id 1010 carries a
        // ParkingGetFreeSpaceNumRestResponse and 1009 a ParkingGetParkingCarNumsRestResponse, and
        // any other id is ignored.
        int id = request.getId();
        switch (id) {
            // 剩余车位数
            case 1010:
                ParkingFreeSpaceNumDTO dto = ((ParkingGetFreeSpaceNumRestResponse) response).getResponse();
                // A missing body or count hides the block instead of showing zero.
                if (dto == null || dto.getFreeSpaceNum() == null) {
                    residueStallLayout.setVisibility(View.GONE);
                } else {
                    String desc = getString(R.string.current_residue_stall);
                    showCarportNum(dto.getFreeSpaceNum().intValue(), desc);
                    residueStallLayout.setVisibility(View.VISIBLE);
                }
                break;
            // 在场车辆数
            case 1009:
                GetParkingCarNumsResponse parkResponse = ((ParkingGetParkingCarNumsRestResponse) response).getResponse();
                if (parkResponse == null || parkResponse.getCarNum() == null) {
                    residueStallLayout.setVisibility(View.GONE);
                } else {
                    String desc = getString(R.string.current_be_on_stall);
                    showCarportNum(parkResponse.getCarNum().intValue(), desc);
                    residueStallLayout.setVisibility(View.VISIBLE);
                }
                break;

        }

    }


    public void setData(List<ParkingLotDTO> parkingLotList, ParkingLotDTO currentParkingLot) {
        // A null, empty or one-item list counts as a single lot and hides the switch hint; two or
        // more lots show it.
        isSingleParkingLot = CollectionUtils.isEmpty(parkingLotList) || parkingLotList.size() <= 1;
        setData(currentParkingLot);
        showView();
    }

    /**
     * Rebuilds the digits from scratch: 125 becomes three views "1", "2", "5", and 0 becomes a
     * single "0".
     */
    private void showCarportNum(int number, String desc) {
        carportNumLayout.removeAllViews();
        char[] numbers = String.valueOf(number).toCharArray();
        tipView.setText(desc);
        for (char c : numbers) {
            carportNumLayout.addView(createDigitView(c));
        }
    }

    private View createDigitView(char c) {
        // Inflated with attachToRoot false so the caller decides where to add it;
        // residueStallLayout only supplies the layout params type.
        TextView textView = (TextView) inflater.inflate(R.layout.layout_park_home_carport_num, residueStallLayout, false);
        textView.setText(String.valueOf(c));
        return textView;
    }


    /**
     * Callbacks for taps on the avatar area and on the lot-name area respectively.
     */
    public interface OnItemClickListener {
        void onUserCenterClick();

        void onParkingLotClick();
    }
}
