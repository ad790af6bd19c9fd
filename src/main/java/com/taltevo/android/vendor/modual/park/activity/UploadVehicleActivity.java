/*
 * Lets the user attach photos of the front and back of a vehicle licence and submits a car
 * verification request. Tapping a side records it in currentSide, opens an album/camera choice,
 * reserves a new temp file path and launches the picker, asking for a runtime permission first
 * when needed. The picker's result shows the photo or restores the previous path on cancel. Submit
 * uploads both files at once and counts completions in imgCount. When both uploads are in, it
 * sends the verification with the two attachments and the fields from the DTO passed in as JSON.
 * On success it opens the apply-complete screen, broadcasts an auditing status event and closes.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.event.AttestationStatusEvent;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.AttachmentDescriptor;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.parking.rest.parking.ParkingCarVerificationType;
import com.taltevo.parking.rest.parking.ParkingContentType;
import com.taltevo.parking.rest.parking.ParkingRequestContentType;
import com.taltevo.parking.rest.parking.parking.ParkingRequestCarVerificationRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>上传行驶证正反面照片，提交车辆认证</p>
 */
public class UploadVehicleActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener,
        UploadRestCallback {

    /**
     * Log tag used for the upload countdown trace.
     */
    private static final String TAG10 = UploadVehicleActivity.class.getSimpleName();

    private LinearLayout frontContainer;
    private LinearLayout backContainer;
    private TextView frontTipView;
    private TextView backTipView;
    private ImageView frontImageView;
    private ImageView backImageView;
    private SubmitMaterialButton submitButton;
    private BottomDialog frontDialog;
    private BottomDialog backDialog;

    /**
     * Path of the temp file that the picker writes for each side. It is set before the picker
     * starts, so it can point to a file that does not exist yet.
     */
    private String frontPath;
    private String backPath;
    /**
     * Holds the path of whichever side was last tapped, captured just before it is overwritten, so
     * onActivityResult can put it back when the picker is cancelled.
     */
    private String prevPath;

    /**
     * Number of uploads still outstanding in the current submit. It counts down from 2 in
     * onUploadComplete.
     */
    private int imgCount = 2;

    private ParkingCarVerificationDTO carVerification;
    private ArrayList<AttachmentDescriptor> attachments = new ArrayList<AttachmentDescriptor>();

    /**
     * 0 for front, 1 for back. It is also passed as the picker's request code, so onActivityResult
     * can tell which side a result belongs to.
     */
    private int currentSide;

    /**
     * The caller passes the verification DTO as JSON, and onCreate parses it back. Its fields fill
     * the final verification request.
     */
    public static void actionActivity(Context context, String carVerificationDTOJsonBuffer) {
        Intent intent = new Intent(context, UploadVehicleActivity.class);
        intent.putExtra("json", carVerificationDTOJsonBuffer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_vehicle);

        String json = getIntent().getStringExtra("json");
        carVerification = GsonHelper.fromJson(json, ParkingCarVerificationDTO.class);
        AppManager.addActivity(this);
        // Views must be bound before initListener attaches click listeners to them.
        redirectToMainIfNeeded();
        initListener();

    }

    private void initListener() {
        frontContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Set before the dialog opens so the shared AvatarListener and the permission
                // callbacks know which side the choice is for.
                currentSide = 0;
                if (frontDialog == null) {
                    ArrayList<BottomDialogItem> itemList = new ArrayList<>();
                    // Item id 1 means album and 0 means camera. AvatarListener switches on these
                    // ids.
                    itemList.add(new BottomDialogItem(1, R.string.picture_album));
                    itemList.add(new BottomDialogItem(0, R.string.picture_camera));
                    // Built once on first tap and reused afterwards. Each side has its own dialog.
                    frontDialog = new BottomDialog(UploadVehicleActivity.this, itemList, new UploadVehicleActivity.AvatarListener());
                }
                frontDialog.show();
            }
        });

        backContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                currentSide = 1;
                if (backDialog == null) {
                    ArrayList<BottomDialogItem> itemList = new ArrayList<>();
                    itemList.add(new BottomDialogItem(1, R.string.picture_album));
                    itemList.add(new BottomDialogItem(0, R.string.picture_camera));
                    backDialog = new BottomDialog(UploadVehicleActivity.this, itemList, new UploadVehicleActivity.AvatarListener());
                }
                backDialog.show();
            }
        });

        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Both sides need a non-empty path before anything is uploaded. The check only
                // looks at the path, not whether the file exists.
                if (Utils.isNullString(frontPath)) {
                    ToastManager.show(UploadVehicleActivity.this,R.string.park_upload_driving_tip_1);
                    return;
                }
                if (Utils.isNullString(backPath)) {
                    ToastManager.show(UploadVehicleActivity.this,R.string.park_upload_driving_tip_2);
                    return;
                }
                // Resetting the counter and the attachment list means a retried submit does not
                // mix in results from an earlier attempt.
                imgCount = 2;
                attachments.clear();
                showProgress(getString(R.string.uploading));
                // The two uploads run concurrently. Each reports back through onUploadComplete or
                // onUploadFailed on this activity.
                UploadRequest frontRequest = new UploadRequest(UploadVehicleActivity.this, frontPath, UploadVehicleActivity.this);
                frontRequest.setNeedCompress(false);
                frontRequest.call();
                UploadRequest backRequest = new UploadRequest(UploadVehicleActivity.this, backPath, UploadVehicleActivity.this);
                backRequest.setNeedCompress(false);
                backRequest.call();
            }
        });
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        ParkingRequestCarVerificationRestResponse restResponse = (ParkingRequestCarVerificationRestResponse) response;
        ParkingCarVerificationDTO dto = restResponse.getResponse();
        // Only a response with a flow case id counts as submitted. Any other response leaves the
        // user on this screen.
        if (dto != null && dto.getFlowCaseId() != null) {
            ApplyCompleteActivity.actionActivity(this, dto.getFlowCaseId());
            // Other screens listening on the default EventBus learn that verification is now in
            // the auditing state.
            AttestationStatusEvent attestationStatusEvent = new AttestationStatusEvent(ParkingCarVerificationStatus.AUDITING.getCode());
            EventBus.getDefault().post(attestationStatusEvent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure, the side's path goes back to prevPath. For example, with frontPath
        // A, a camera tap sets prevPath to A and frontPath to a new temp file, and a cancel then
        // restores A.
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                frontPath = prevPath;
            } else if (requestCode == 1) {
                backPath = prevPath;
            }
            return;
        }
        switch (requestCode) {
            case 0:
                // front
                if (frontPath != null) {
                    File front = new File(frontPath);
                    if (front != null && front.exists()) {
                        // Decodes the picked file scaled against the display size to limit memory,
                        // then shows it in place of the hint text.
                        Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(),
                                StaticUtils.getDisplayHeight(), new File(frontPath));
                        frontImageView.setImageBitmap(bitmap);
                        frontImageView.setVisibility(View.VISIBLE);
                        frontTipView.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                // back
                if (backPath != null) {
                    File back = new File(backPath);
                    if (back != null && back.exists()) {
                        Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(),
                                StaticUtils.getDisplayHeight(), new File(backPath));
                        backImageView.setImageBitmap(bitmap);
                        backImageView.setVisibility(View.VISIBLE);
                        backTipView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                // Request codes other than the two sides go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // PermissionUtils returns true when it handled the result. It then calls
        // onPermissionGranted or onPermissionDenied on this listener.
        if (PermissionUtils.onRequestPermissionResult(requestCode,
                permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionDenied(int permissionCode) {
        // On denial, a dialog explains the missing permission, keyed by the same permission code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, permissionCode);
    }

    @Override
    public void onPermissionGranted(int permissionCode) {
        // Codes 4 and 2 are the request codes AvatarListener used for camera and storage. The
        // picker starts for the side still in currentSide, with the path already reserved.
        switch (permissionCode) {
            case 4:
                // 拍照
                PicturePicker.action(UploadVehicleActivity.this, currentSide, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, currentSide == 0 ? frontPath : backPath);
                break;
            case 2:
                // 相册
                PicturePicker.action(UploadVehicleActivity.this, currentSide, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, currentSide == 0 ? frontPath : backPath);
                break;
        }
    }

    /**
     * Handles the album/camera choice for both dialogs and relies on currentSide, which the
     * container click set.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 leaves paths and pickers untouched.
            if (item.id == 65536) {
                return;
            }
            // A timestamped name gives each pick its own temp file, so a new photo never
            // overwrites the file shown for the other side.
            File file = FileManager.getTempFile(ModuleApplication.getContext(), "parking_tmp_" + System.currentTimeMillis() + ".jpg");
            // The old path is saved before being replaced, so a cancelled pick can restore it.
            prevPath = currentSide == 0 ? frontPath : backPath;
            switch (currentSide) {
                case 0:
                    frontPath = file.toString();
                    break;
                case 1:
                    backPath = file.toString();
                    break;
            }
            switch (item.id) {
                case 0:
                    // Without the permission, the picker launch is deferred to
                    // onPermissionGranted, which reuses request code 4 for camera or 2 for
                    // storage.
                    if (!PermissionUtils.hasPermissionForCamera(UploadVehicleActivity.this)) {
                        PermissionUtils.requestPermissions(UploadVehicleActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                    } else {
                        PicturePicker.action(UploadVehicleActivity.this, currentSide, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, currentSide == 0 ? frontPath : backPath);
                    }
                    break;
                case 1:
                    if (!PermissionUtils.hasPermissionForStorage(UploadVehicleActivity.this)) {
                        PermissionUtils.requestPermissions(UploadVehicleActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                    } else {
                        PicturePicker.action(UploadVehicleActivity.this, currentSide, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, currentSide == 0 ? frontPath : backPath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response stops the progress but does not decrement imgCount, so the verification
        // request is not sent for this submit.
        if (response == null) {
            hideProgress();
            return;
        }
        String url = response.getResponse().getUrl();
        String uri = response.getResponse().getUri();

        AttachmentDescriptor descriptor = new AttachmentDescriptor();
        // Each photo becomes a travel-licence image attachment with the uploaded file's uri and
        // url.
        descriptor.setInformationType(ParkingRequestContentType.TRAVEL_LICENSE.getCode());
        descriptor.setContentType(ParkingContentType.IMAGE.getCode());
        descriptor.setContentUri(uri);
        descriptor.setContentUrl(url);
        // Attachments are appended in upload-completion order, which may not be front then back.
        attachments.add(descriptor);
        imgCount--;
        ELog.d(TAG10, "imgCount:" + imgCount);
        // For example, imgCount starts at 2, the first finished upload makes it 1 and the second
        // makes it 0, which sends the verification.
        if (imgCount == 0) {
            parkHandler.requestCarVerification(carVerification.getParkingLotId(), carVerification.getPlateNumber(),
                    carVerification.getPlateOwnerName(), attachments, ParkingCarVerificationType.AUTHORIZED.getCode()
                    , carVerification.getCarBrand(), carVerification.getCarSerieName(), carVerification.getCarSerieId()
                    , carVerification.getOwnerId());
        }

    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // Only this one upload's failure is reported. The other upload may still complete and
        // decrement imgCount, but the count cannot reach zero for this submit.
        hideProgress();
        ToastManager.show(this, R.string.upload_failed);
    }

    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestId) {

        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        // DONE or QUIT re-enables the button, hides progress and resets the counter. RUNNING puts
        // the button into its busy state 2.
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
            switch (restState) {
                case DONE:
                case QUIT:
                    submitButton.updateState(1);
                    hideProgress();
                    imgCount = 2;
                    break;
                case RUNNING:
                    submitButton.updateState(2);
                    break;
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // Errors restore the button and hide progress so the user can submit again.
            submitButton.updateState(1);
            hideProgress();
            return false;
        }
    };

    /**
     * Despite its name, this only looks up the views the listeners and onActivityResult use.
     */
    private void redirectToMainIfNeeded() {
        frontContainer = (LinearLayout) findViewById(R.id.front_container);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        frontTipView = (TextView)findViewById(R.id.tv_front);
        backTipView = (TextView)findViewById(R.id.tv_back);
        frontImageView = (ImageView) findViewById(R.id.img_front);
        backImageView = (ImageView) findViewById(R.id.img_back);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_next_step);
    }
}
