/*
 * Shows one parked car's lock state from a ParkingCarLockInfoDTO passed as JSON in the launching
 * intent, and lets the user send a lock or unlock request for it. onCreate binds the views and
 * toolbar, wires the submit button, then runs loadData, which parses the JSON and fills the
 * screen, so the views must exist before loadData runs. The submit click goes through
 * mParkHandler, whose state callbacks drive the progress overlay and the button state. On
 * completion, onRequestComplete flips the shown status based on mLockStatus and opens a dialog
 * that closes the screen.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.parking.rest.parking.ParkingCarLockStatus;
import com.taltevo.rest.RestResponseBase;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 锁车界面
 */
public class LockActivity extends BaseFragmentActivity {

    /**
     * 24-hour pattern with minute precision, shared by the status-change time and the entry time;
     * in this class it is used only inside loadData.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private TextView mTvOwnerName;
    private TextView mTvPlateNumber;
    private TextView mTvVendorName;
    private TextView mTvLockStatus;
    private TextView mTvChangeStatusTime;
    private TextView mTvChangeStatusTimeHint;
    private TextView mTvApproachTime;
    private SubmitMaterialButton mBtnSubmit;
    private AlertDialog mDialog;
    private ParkingCarLockInfoDTO mCarLockInfo;
    private LinearLayout mContentContainer;
    private RelativeLayout mPlateNumberContainer;
    /**
     * Status as loaded. It stays LOCK when the DTO carries no lock status code, so a completed
     * request is then reported as an unlock; onRequestComplete reads it but never changes it.
     */
    private ParkingCarLockStatus mLockStatus = ParkingCarLockStatus.LOCK;

    /**
     * The whole DTO travels as a JSON string under the "json" extra, which loadData parses;
     * FLAG_ACTIVITY_SINGLE_TOP stops a second launch from stacking another copy on top of one
     * already at the top of the task.
     */
    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra("json", json);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Sends the lot id, the plate, the lock status code exactly as received and the owner
            // id; mCarLockInfo is set by loadData during onCreate, so it is filled before the
            // button can be tapped.
            mParkHandler.lockParkingCar(mCarLockInfo.getParkingLotId(), mCarLockInfo.getPlateNumber(), mCarLockInfo.getLockStatus(), mCarLockInfo.getOwnerId());
        }
    };

    /**
     * Bridges request execution and results to this activity; progressShow and progressHide stay
     * empty because onStateChanged shows and hides the progress itself.
     */
    private ParkHandler mParkHandler = new ParkHandler(this) {

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void call(Request request) {
            LockActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            LockActivity.this.executeCancel(request);
        }


        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // Puts the button back into state 1, the same state QUIT and DONE restore, so it can
            // be pressed again after a failure.
            mBtnSubmit.updateState(1);
            return false;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // State 2 is set while the request runs and state 1 when it ends either way, paired
            // with showProgress and hideProgress.
            switch (state) {
                case RUNNING:
                    LockActivity.this.showProgress(LockActivity.this.getString(R.string.park_operation_in_progress));
                    mBtnSubmit.updateState(2);
                    break;
                case QUIT:
                    LockActivity.this.hideProgress();
                    mBtnSubmit.updateState(1);
                    break;
                case DONE:
                    LockActivity.this.hideProgress();
                    mBtnSubmit.updateState(1);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // Runs only for a finished request; the status text and button text are updated there.
            LockActivity.this.onRequestComplete(request, response);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int i) {

        }
    };

    private void initListener() {
        mBtnSubmit.setOnClickListener(mMildClickListener);

        // The back arrow just closes the screen; title taps are ignored.
        mBaseToolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {
            @Override
            public void onTitleClick(String title) {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    private void loadData() {
        String json = getIntent().getStringExtra("json");
        // Parsing happens here, after initView, because every branch below writes into views that
        // initView bound.
        mCarLockInfo = GsonHelper.fromJson(json, ParkingCarLockInfoDTO.class);

        // Without a status code the views keep their layout defaults and mLockStatus keeps LOCK.
        // In the UNLOCK case the button offers locking and the time hint names an unlock time; in
        // the LOCK case it is the reverse.
        if (mCarLockInfo.getLockStatus() != null) {
            mLockStatus = ParkingCarLockStatus.fromCode(mCarLockInfo.getLockStatus());
            switch (mLockStatus) {
                case UNLOCK:
                    mTvLockStatus.setText(R.string.park_not_lock_car);//已解锁
                    mTvLockStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_fee_unlock, 0, 0, 0);
                    mBtnSubmit.setIdleText(getString(R.string.park_lock_car));// 锁车
                    mTvChangeStatusTimeHint.setText(R.string.park_unlock_time);
                    break;
                case LOCK:
                    mTvLockStatus.setText(R.string.park_have_lock_car);//"已锁车"
                    mTvLockStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_fee_lock, 0, 0, 0);
                    mBtnSubmit.setIdleText(getString(R.string.park_unlock));//解锁
                    mTvChangeStatusTimeHint.setText(R.string.park_lock_car_time);
                    break;
                default:
                    break;
            }
        }

        // A blank lot name hides only its own text view, while a blank plate hides the whole plate
        // row.
        if (!Utils.isNullString(mCarLockInfo.getParkingLotName())) {
            mTvVendorName.setText(mCarLockInfo.getParkingLotName());
        } else {
            mTvVendorName.setVisibility(View.GONE);
        }

        if (!Utils.isNullString(mCarLockInfo.getPlateNumber())) {
            mTvPlateNumber.setText(mCarLockInfo.getPlateNumber());
        } else {
            mPlateNumberContainer.setVisibility(View.GONE);
        }

        // Name priority is the DTO's plate owner name, then the organization contact name, then
        // the cached user's nickname, each trimmed. If all of them are blank, the owner view is
        // left as laid out.
        String lockName = "";
        if (mCarLockInfo.getPlateOwnerName() != null && !Utils.isNullString(mCarLockInfo.getPlateOwnerName().trim())) {
            lockName = mCarLockInfo.getPlateOwnerName().trim();
        } else if(!Utils.isNullString(OrganizationHelper.getContactName())) {
            lockName = OrganizationHelper.getContactName().trim();
        } else if (UserInfoCache.getUserInfo() != null && !Utils.isNullString(UserInfoCache.getUserInfo().getNickName())) {
            lockName = UserInfoCache.getUserInfo().getNickName().trim();
        }

        // The name is masked before display: a one-character name becomes a single "*", and longer
        // names go through ParkUtil.replace with length minus two, so a three-character name
        // passes 1.
        if (!Utils.isNullString(lockName)) {
            int length = lockName.trim().length();
            if (length == 1) {
                mTvOwnerName.setText("*");
            } else if (length > 1) {
                String result = ParkUtil.replace(lockName, lockName.length() - 2, '*');
                mTvOwnerName.setText(result);
            }
        }

        // Each time row is hidden as a whole container when its timestamp is absent.
        if (mCarLockInfo.getLockCarTime() != null) {
            mTvChangeStatusTime.setText(mDateFormat.format(mCarLockInfo.getLockCarTime()));
        } else {
            findViewById(R.id.change_status_time_container).setVisibility(View.GONE);
        }

        if (mCarLockInfo.getEntryTime() != null) {
            mTvApproachTime.setText(mDateFormat.format(mCarLockInfo.getEntryTime()));
        } else {
            findViewById(R.id.approach_time_container).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the message and the new status from mLockStatus, the state before the request: UNLOCK
     * means the car was just locked, and LOCK means it was just unlocked. The button text then
     * flips to offer the opposite action.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        if (mLockStatus != null) {
            switch (mLockStatus) {
                case UNLOCK:
                    showDialog(getString(R.string.park_locked_car_success));//锁车成功
                    mTvLockStatus.setText(R.string.park_have_lock_car);//"已锁车"
                    mTvLockStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_fee_lock, 0, 0, 0);
                    mBtnSubmit.setIdleText(getString(R.string.park_unlock));//解锁
                    break;
                case LOCK:
                    showDialog(getString(R.string.park_unlock_car_success));//解锁成功
                    mTvLockStatus.setText(R.string.park_not_lock_car);//"已解锁"
                    mTvLockStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_fee_unlock, 0, 0, 0);
                    mBtnSubmit.setIdleText(getString(R.string.park_lock_car));// 锁车
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is built once and reused, so its message is the one given at the first call;
     * pressing OK finishes the activity.
     */
    private void showDialog(String message) {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).create();
        }
        mDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        initView();
        initListener();
        // initView must come first: initListener uses mBaseToolbar and mBtnSubmit, and loadData
        // fills the bound views.
        loadData();
    }

    private void initView() {
        LinearLayout llt_toolbar = findViewById(R.id.llt_toolbar);
        mBaseToolbar =  new BaseToolbar(this);
        mBaseToolbar.getView(llt_toolbar);
        mBaseToolbar.setType(1);
        mBaseToolbar.setShowDivide(false);
        //设置标题
        mBaseToolbar.setTitle(getTitle().toString());


        mTvLockStatus = findViewById(R.id.tv_lock_status);
        mTvVendorName = findViewById(R.id.tv_vendor_name);
        mTvPlateNumber = findViewById(R.id.tv_plate_number);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mTvOwnerName = findViewById(R.id.tv_owner_name);
        mTvChangeStatusTime = findViewById(R.id.tv_change_status_time);
        mTvChangeStatusTimeHint = findViewById(R.id.tv_change_status_time_hint);
        mTvApproachTime = findViewById(R.id.tv_approach_time);
        mContentContainer = findViewById(R.id.content_container);
        mPlateNumberContainer = findViewById(R.id.plate_number_container);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The app bar height is the action bar plus the status bar plus 200dp.
        final int toolbarHeight = DensityUtils.getActionBarHeight(this) + DensityUtils.getStatusBarHeight(this) + StaticUtils.dpToPixel(200);
        appBarLayout.getLayoutParams().height = toolbarHeight;
        // Posted so it runs after the content view is laid out; the cast needs the container's
        // layout params to be margin params. The top margin is toolbarHeight minus 40dp minus the
        // status bar, which works out to the action bar height plus 160dp, and both sides get
        // 16dp.
        mContentContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams();
                layoutParams.setMargins(StaticUtils.dpToPixel(16), toolbarHeight - StaticUtils.dpToPixel(40) - DensityUtils.getStatusBarHeight(LockActivity.this), StaticUtils.dpToPixel(16), 0);
                mContentContainer.setLayoutParams(layoutParams);
            }
        });
    }
}
