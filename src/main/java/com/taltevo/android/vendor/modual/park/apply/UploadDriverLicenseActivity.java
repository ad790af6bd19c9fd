/*
 * Collects photos of both sides of a driving license, uploads them, and then submits a parking
 * card request with every attachment gathered so far. Tapping a side records it in currentSide and
 * opens a picker dialog; AvatarListener reserves a new temp file path, checks permission and
 * launches PicturePicker with the side as request code, and onActivityResult shows the preview or
 * restores the old path on cancel. Submitting starts two uploads; onUploadComplete appends each
 * result and counts down pendingUploadCount, and at zero sends the request through parkHandler. A
 * completed request opens the success screen, broadcasts the finish action and closes this
 * activity.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkConstants;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import com.taltevo.android.vendor.modual.park.widget.StepsLineView;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.AttachmentDescriptor;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingRequestContentType;
import com.taltevo.parking.rest.parking.parking.ParkingRequestParkingCardRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadDriverLicenseActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, UploadRestCallback {
    private static final String TAG11 = UploadDriverLicenseActivity.class.getSimpleName();

    private LinearLayout frontContainer;
    private TextView frontTipView;
    private ImageView frontImageView;
    private LinearLayout backContainer;
    private TextView backTipView;
    private ImageView backImageView;
    private SubmitMaterialButton submitButton;
    private BottomDialog frontDialog;
    private BottomDialog backDialog;

	/**
	 * Side being picked, 0 for front and 1 for back; it is also passed as the picker request code,
	 * so onActivityResult and onPermissionGranted branch on the same values.
	 */
	private int currentSide;
	private String frontImagePath;
	private String backImagePath;
	/**
	 * Path held before the latest pick started, restored by onActivityResult when the pick is
	 * cancelled.
	 */
	private String previousImagePath;
	/**
	 * Number of attachments handed in by the caller; entries at or after this index were added by
	 * this screen and are dropped before each new submit.
	 */
	private int givenAttachmentCount;
	private Intent intent;
    private ParkingLotDTO parkingLot;
    private ArrayList<UploadAttachment> attachments = new ArrayList<>();
    private List<AttachmentDescriptor> attachmentDescriptors = new ArrayList<>();

    private StepsLineView stepsLineView;
    /**
     * Starts at 3 and becomes 4 when the lot supports the business license step; stepTitles then
     * holds 5 titles instead of 4.
     */
    private int stepCount = 3;
    private List<String> stepTitles = new ArrayList<>();
    /**
     * 执行上传图片功能的次数
     */
    private int pendingUploadCount = 2;

    /**
     * The bundle must carry the "json" parking lot and the car, owner and address extras that
     * onUploadComplete later reads; attachments holds those uploaded on earlier steps.
     */
    public static void actionActivity(Context context, Bundle bundle, ArrayList<UploadAttachment> attachments) {
        Intent intent = new Intent(context, UploadDriverLicenseActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("attachments", attachments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_driver_license);
        // redirectToMainIfNeeded binds the view fields, so it must run before initListener, which
        // sets listeners on those views.
        redirectToMainIfNeeded();

        initListener();

        intent = getIntent();
        attachments = intent.getParcelableArrayListExtra("attachments");
        // Snapshot taken before this screen adds anything, used later to trim its own uploads off
        // the list.
        givenAttachmentCount = attachments.size();
        String json = intent.getStringExtra("json");
        parkingLot = GsonHelper.fromJson(json, ParkingLotDTO.class);
        // With the flag set, the business license title goes first, giving text_0, text_1, text_2,
        // text_3 and done with stepCount 4; without it the list starts at text_1 and stepCount
        // stays 3.
        if (parkingLot.getBusinessLicenseFlag() == ParkingConfigFlag.SUPPORT.getCode()) {
            stepCount++;
            stepTitles.add(getString(R.string.activity_verify_info_text_0));
        }
        stepTitles.add(getString(R.string.activity_verify_info_text_1));
        stepTitles.add(getString(R.string.activity_verify_info_text_2));
        stepTitles.add(getString(R.string.activity_verify_info_text_3));
        stepTitles.add(getString(R.string.button_done));
        stepsLineView.setup(stepTitles, stepCount);
    }

    private void initListener() {

        // 正页的选择图片
        frontContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

				// Side is recorded before the dialog shows so AvatarListener knows which path to
				// replace; the dialog is built once and reused on later taps.
				currentSide = 0;

				if (frontDialog == null) {
					ArrayList<BottomDialogItem> items = new ArrayList<BottomDialogItem>();

					// 1: album, 0: camera
					items.add(new BottomDialogItem(1, R.string.picture_album));
					items.add(new BottomDialogItem(0, R.string.picture_camera));
					frontDialog = new BottomDialog(UploadDriverLicenseActivity.this, items, new AvatarListener());

				}

				frontDialog.show();
            }
        });

        // 副页的选择图片
        backContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

				// Same as the front handler, but for the back side (1) with its own lazily built
				// dialog.
				currentSide = 1;

				if (backDialog == null) {
					ArrayList<BottomDialogItem> items = new ArrayList<BottomDialogItem>();

					items.add(new BottomDialogItem(1, R.string.picture_album));
					items.add(new BottomDialogItem(0, R.string.picture_camera));
					backDialog = new BottomDialog(UploadDriverLicenseActivity.this, items, new AvatarListener());

				}

				backDialog.show();
            }
        });

        // 下一步
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

				// 正页的图片没选择
				if (Utils.isNullString(frontImagePath)) {
					ToastManager.show(UploadDriverLicenseActivity.this, getString(R.string.park_upload_driving_license_home_tip));
					return;
				}
				// 副页的图片没选择
                else if (Utils.isNullString(backImagePath)) {
                    ToastManager.show(UploadDriverLicenseActivity.this, getString(R.string.park_upload_driving_license_vice_tip));
                    return;
                }

                // Resetting here lets a retry after a failed or partial attempt start clean: with
                // 2 given attachments and 1 left over from a half-finished attempt, the list has 3
                // entries and subList(2, 3).clear() brings it back to 2; descriptors are rebuilt
                // from the list later, so they are emptied too.
                pendingUploadCount = 2;
                attachments.subList(givenAttachmentCount, attachments.size()).clear();
                attachmentDescriptors.clear();
                showProgress(getString(R.string.uploading));
                // Both uploads start back to back with this activity as callback; both results get
                // the same type, so their order in attachments follows whichever finishes first.
                UploadRequest driverFrontRequest = new UploadRequest(UploadDriverLicenseActivity.this, frontImagePath, UploadDriverLicenseActivity.this);
                driverFrontRequest.setNeedCompress(false);
                driverFrontRequest.call();
                UploadRequest driverBackRequest = new UploadRequest(UploadDriverLicenseActivity.this, backImagePath, UploadDriverLicenseActivity.this);
                driverBackRequest.setNeedCompress(false);
                driverBackRequest.call();
            }
        });
    }

    /**
     * Sends requests through the activity's executeRequest, forwards success to onRequestComplete,
     * and on error resets the countdown and hides progress; the remaining callbacks do nothing.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            UploadDriverLicenseActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int code) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            pendingUploadCount = 2; //重置计数器
            hideProgress();
            return false;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }
    };
    /**
     * Only a request with id 2000 has its response cast to ParkingRequestParkingCardRestResponse
     * to pass the flow case id on; any other id passes null.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        hideProgress();
        //申请停车卡
        UploadSuccessActivity.actionActivity(UploadDriverLicenseActivity.this, intent.getExtras(),
                0, request.getId() == 2000 ?
                        ((ParkingRequestParkingCardRestResponse) response).getResponse().getFlowCaseId() : null);
        // A local broadcast with the upload-finish action goes out before this activity finishes.
        Intent doneIntent = new Intent(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER);
        LocalBroadcastManager.getInstance(UploadDriverLicenseActivity.this).sendBroadcast(doneIntent);
        finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AvatarListener already swapped the path for a fresh temp file before picking, so a
		// cancelled pick puts the earlier path back; otherwise submit would upload a file that may
		// never have been written.
		if (resultCode != RESULT_OK) {
			if (requestCode == 0) {
				frontImagePath = previousImagePath;
			} else if (requestCode == 1) {
				backImagePath = previousImagePath;
			}
			return;
		}

		// the request code is the side the picture was picked for
		switch (requestCode) {
			case 0: {
				// The picker writes into the reserved path; the image is decoded at most display
				// size, shown, and the tip text hidden.
				if (frontImagePath != null && new File(frontImagePath).exists()) {

					Bitmap bit = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(),
							new File(frontImagePath));
					frontImageView.setImageBitmap(bit);
					frontImageView.setVisibility(View.VISIBLE);
					frontTipView.setVisibility(View.GONE);
				}
				break;
			}

			case 1: {
				if (backImagePath != null && new File(backImagePath).exists()) {

					Bitmap bit = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(),
							new File(backImagePath));
					backImageView.setImageBitmap(bit);
					backImageView.setVisibility(View.VISIBLE);
					backTipView.setVisibility(View.GONE);
				}
				break;
			}
			// Request codes other than the two sides go to the base activity.
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		// Codes 4 and 2 match those AvatarListener passes to requestPermissions, so a grant
		// resumes the same camera or album pick with the same arguments and the path already
		// reserved for currentSide.
		switch (requestCode) {
			// camera permission
			case 4: {
                PicturePicker.action(UploadDriverLicenseActivity.this, currentSide, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, currentSide == 0 ? frontImagePath : backImagePath);
				break;
			}

			// storage permission
			case 2: {

                PicturePicker.action(UploadDriverLicenseActivity.this, currentSide, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, currentSide == 0 ? frontImagePath : backImagePath);
                break;
			}
			default:
				break;
		}
	}

	@Override
	public void onPermissionDenied(int requestCode) {
		// A denial for either code brings up the permission dialog instead of picking.
		PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// PermissionUtils handles the result first; only when it returns false does the base
		// activity see it.
		if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    /**
     * Shared by both side dialogs; which path it changes depends on currentSide at click time.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {

			//点击Dialog，不处理任何操作
			if(item.id == 65536) {
				return;
			}

			// Save the current path, then reserve a timestamped temp file so the picker has a
			// destination and onActivityResult can read it back.
			previousImagePath = currentSide == 0 ? frontImagePath : backImagePath;
			File file = FileManager.getTempFile(ModuleApplication.getContext(), "parking_tmp_" + System.currentTimeMillis() + ".jpg");
			switch (currentSide) {
				case 0: {
					frontImagePath = file.toString();
					break;
				}
				case 1: {
					backImagePath = file.toString();
					break;
				}
			}

			switch (item.id) {
				case 1: {
					// Without storage permission the pick stops here and continues in
					// onPermissionGranted with code 2.
					if (!PermissionUtils.hasPermissionForStorage(UploadDriverLicenseActivity.this)) {
						PermissionUtils.requestPermissions(UploadDriverLicenseActivity.this,
								PermissionUtils.PERMISSION_STORAGE, 2);
						break;
					}
                    PicturePicker.action(UploadDriverLicenseActivity.this, currentSide, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, currentSide == 0 ? frontImagePath : backImagePath);
                    break;
				}
				case 0: {
					// Without camera permission the pick stops here and continues in
					// onPermissionGranted with code 4.
					if (!PermissionUtils.hasPermissionForCamera(UploadDriverLicenseActivity.this)) {
						PermissionUtils.requestPermissions(UploadDriverLicenseActivity.this,
								PermissionUtils.PERMISSION_CAMERA, 4);
						break;
					}
                    PicturePicker.action(UploadDriverLicenseActivity.this, currentSide, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, currentSide == 0 ? frontImagePath : backImagePath);
					break;
                }
            }
        }
    }

    /**
     * Only looks up the layout views into fields; it does no navigation.
     */
    private void redirectToMainIfNeeded() {
        frontContainer = (LinearLayout) findViewById(R.id.front_container);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        frontTipView = (TextView) findViewById(R.id.tv_front);
        backTipView = (TextView) findViewById(R.id.tv_back);
        frontImageView = (ImageView) findViewById(R.id.img_front);
        backImageView = (ImageView) findViewById(R.id.img_back);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_next_step);
        stepsLineView = (StepsLineView) findViewById(R.id.stepsline_view);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String reason) {
        // The countdown is not reset here; if one upload fails and the other succeeds it stays at
        // 1, no request is sent, and the next submit resets it to 2.
        hideProgress();
        ToastManager.show(UploadDriverLicenseActivity.this, R.string.upload_failed);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response hides progress without counting down, so the parking card request is not
        // sent for this attempt.
        if (null == response) {
            hideProgress();
            return;
        }
        String contentUrl = response.getResponse().getUrl();
        String contentUri = response.getResponse().getUri();
        UploadAttachment uploadAttachment = new UploadAttachment();
        uploadAttachment.type = ParkingRequestContentType.DRIVING_LICENSE.getCode();
        uploadAttachment.url = contentUrl;
        uploadAttachment.uri = contentUri;
        attachments.add(uploadAttachment);
        // Starting from 2, the second successful upload brings this to 0 and triggers the request.
        pendingUploadCount--;
        ELog.d(TAG11, "imgCount:" + pendingUploadCount);
        // Descriptors cover every attachment, including those handed in: with 2 given and 2
        // license photos, 4 image descriptors are sent, each keeping its own information type.
        if (pendingUploadCount == 0) {
            int size = attachments.size();
            for (int i = 0; i < size; i++) {
                UploadAttachment attachment = attachments.get(i);
                AttachmentDescriptor descriptor = new AttachmentDescriptor();
                descriptor.setContentUri(attachment.uri);
                descriptor.setContentUrl(attachment.url);
                descriptor.setContentType(PostContentType.IMAGE.getCode());
                descriptor.setInformationType(attachment.type);
                attachmentDescriptors.add(descriptor);
            }
            // Missing long extras default to 0, while addressId and invoiceType are read as
            // serializable Long and stay null when absent.
            parkHandler.requestParkingCard(parkingLot.getId(),
                    intent.getStringExtra("plateNumber"),
                    intent.getStringExtra("name"),
                    intent.getLongExtra("carSeriesId", 0),
                    intent.getStringExtra("carSeriesName"),
                    intent.getStringExtra("carBrand"),
                    intent.getStringExtra("carColor"),
                    intent.getStringExtra("cardTypeId"),
                    intent.getLongExtra("organizationId", 0),
                    intent.getStringExtra("organizationName"),
                    (Long) intent.getSerializableExtra("addressId"),
                    intent.getStringExtra("addressName"),
                    (Long) intent.getSerializableExtra("invoiceType"),
                    attachmentDescriptors,
                    intent.getStringExtra("identityCard"),
                    parkingLot.getOwnerId(),
                    intent.getLongExtra("referId", 0),
                    intent.getStringExtra("phone")
            );
        }
    }
}
