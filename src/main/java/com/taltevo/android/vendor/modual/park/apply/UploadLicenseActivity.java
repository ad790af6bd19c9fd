/*
 * Runs one step of a multi-step document upload flow for a parking card application. Each step is
 * a new instance of this activity: the launch extras carry the ordered license codes and a 1-based
 * index, which picks the document type this screen collects. The user picks a front image and, for
 * two-sided types, a back image from the album or the camera. Submit uploads them and appends each
 * result to the attachments passed on from earlier steps. When this step's last upload finishes,
 * the next step starts with the longer list. After the final step, all attachments go into a
 * parking card request, and its completion sends a local broadcast that closes the open step
 * screens.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.RegexMatchUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkConstants;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import com.taltevo.android.vendor.modual.park.widget.KeyboardEditText;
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
import com.taltevo.parking.rest.parking.parking.ParkingRequestParkingCardRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 上传驾驶、行驶证
 */
public class UploadLicenseActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, UploadRestCallback {

    /**
     * Log tag for the pending-upload count trace in onUploadComplete.
     */
    private static final String TAG = UploadLicenseActivity.class.getSimpleName();

    private LinearLayout container;
    private StepsLineView stepsLineView;
    private LinearLayout frontContainer;
    private LinearLayout backContainer;
    private TextView frontText;
    private TextView backText;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView tipText;
    private KeyboardEditText identityCardEdit;
    private SubmitMaterialButton submitButton;
    private LinearLayout tipContainer;
    private BottomDialog frontDialog;
    private BottomDialog backDialog;

    private String frontPath;   //图一，主页图
    private String backPath;    //图二，副页图
    /**
     * Path the current side had before a dialog choice replaced it with a temp file.
     * onActivityResult puts it back when the camera or album does not return OK.
     */
    private String previousPath;
    /**
     * 0 targets the front and 1 the back. The same value is the request code for camera capture
     * and for PicturePicker.
     */
    private int currentPhotoSide;   //当前选择图
    private UploadLicenseType licenseType;
    /**
     * Set only once an image result for that side arrives; setupActionBar reads this flag and
     * backSelected to decide whether submit is enabled.
     */
    private boolean frontSelected;
    private boolean backSelected;
    /**
     * True only when the parking lot JSON is present and its identity card flag equals the SUPPORT
     * code; stays false when no JSON was passed.
     */
    private boolean identityCardRequired;
    /**
     * Holds the typed ID number after trimming and removing spaces on submit; it is forwarded to
     * the next step as the "identityCard" extra.
     */
    private String identityNumber;
    private ParkingLotDTO parkingLot;
    /**
     * Ordered codes from the "licenses" extra; currentIndex - 1 indexes into this list, so each
     * code is one step.
     */
    private ArrayList<String> licenseCodes;
    /**
     * 1-based: index 1 maps to licenseCodes.get(0). Reaching licenseCodes.size() + 1 means every
     * step is done.
     */
    private int currentIndex;   //当前第几步
    private Intent launchIntent;
    /**
     * Starts with the uploads from earlier steps, and this step's uploads are appended after them;
     * the whole list is passed to the next step.
     */
    private ArrayList<UploadAttachment> attachments = new ArrayList<>();
    /**
     * Number of attachments received from earlier steps. Submit clears everything past this count,
     * so a retry does not duplicate entries. Example: 2 given plus 2 uploaded gives size 4, and a
     * resubmit clears indices 2 and 3 before uploading again.
     */
    private int givenAttachmentCount;
    /**
     * Uploads still outstanding in this step; when it reaches 0 the flow advances. It is 1 for
     * single-image types and 2 otherwise.
     */
    private int pendingUploadCount = 2;
    /**
     * Step labels for the step line view: one per recognised license code, plus a final done
     * label.
     */
    private List<String> stepNames = new ArrayList<>();

    /**
     * Closes this step screen when the upload-finish local broadcast arrives, so earlier step
     * instances close too.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Copies the given bundle into the intent and adds the attachment list under "attachments".
     * The bundle is how later steps receive "licenses", "index", "json" and the applicant extras.
     */
    public static void actionActivity(Context context, Bundle bundle, ArrayList<UploadAttachment> attachments) {
        final Intent intent = new Intent(context, UploadLicenseActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        intent.putExtra("attachments", attachments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_license);
        // Binds every view field, so it must run before initListener and before any code below
        // touches the views.
        clearFixedOrientation();
        initListener();
        // Registers finishReceiver for the upload-finish broadcast; onDestroy unregisters it.
        redirectToMainIfNeeded();

        launchIntent = getIntent();
        // Attachments uploaded by earlier steps; the list is empty on the first step.
        ArrayList<UploadAttachment> old = launchIntent.getParcelableArrayListExtra("attachments");
        if (CollectionUtils.isNotEmpty(old)) {
            attachments.addAll(old);
        }
        givenAttachmentCount = attachments.size();
        String json = launchIntent.getStringExtra("json");
        // Without the "json" extra, parkingLot stays null and identity card entry is not required.
        if (!Utils.isNullString(json)) {
            parkingLot = GsonHelper.fromJson(json, ParkingLotDTO.class);
            identityCardRequired = parkingLot.getIdentityCardFlag() != null
                    && parkingLot.getIdentityCardFlag() == ParkingConfigFlag.SUPPORT.getCode();
        }
        licenseCodes = launchIntent.getStringArrayListExtra("licenses");

        // The launch intent must carry "licenses". Codes that fromCode does not recognise get no
        // label but still take a slot in licenseCodes.
        for (String code: licenseCodes) {
            UploadLicenseType uploadLicenseType = UploadLicenseType.fromCode(code);
            if (uploadLicenseType != null) {
                stepNames.add(uploadLicenseType.getName());
            }
        }
        // The extra done label gives the step line one more entry than recognised codes; for
        // example, two codes give three labels.
        stepNames.add(getString(R.string.button_done));

        // Defaults to the first step when no index is passed.
        currentIndex = launchIntent.getIntExtra("index", 1);
        licenseType = UploadLicenseType.fromCode(licenseCodes.get(currentIndex - 1));
        stepsLineView.setup(stepNames, currentIndex);

        // A hidden progress line means a single standalone document, so the screen title shows the
        // type name and the button reads as a post.
        int visibility = launchIntent.getIntExtra("progress_visible", View.VISIBLE);
        stepsLineView.setVisibility(visibility);

        if (visibility == View.GONE) {
            setTitle(licenseType.getName());
            submitButton.setText(R.string.park_post);
        }

        // Stays disabled until setupActionBar reports that every required side has an image.
        submitButton.setEnabled(false);

        // The ID number field appears only for identity documents at lots that require it;
        // setShowUnderView anchors the custom keyboard to the container.
        if (licenseType == UploadLicenseType.IDENTITY && identityCardRequired) {
            identityCardEdit.setVisibility(View.VISIBLE);
            identityCardEdit.setShowUnderView(container);
        } else {
            identityCardEdit.setVisibility(View.GONE);
        }

        // Business licence and car photo need only one image. The back box is hidden, one upload
        // is expected, and the front's layout weight is set to 0.
        if (licenseType == UploadLicenseType.BUSINESS || licenseType == UploadLicenseType.CAR_PIC) {
            pendingUploadCount = 1;
            backContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frontContainer.getLayoutParams();
            lp.weight = 0;
        }

        if (licenseType == UploadLicenseType.IDENTITY) {
            frontText.setText(R.string.park_identity_card_home);
            backText.setText(R.string.park_identity_card_vice);
            tipText.setText(R.string.park_upload_identity_card_tip);
        } else if (licenseType == UploadLicenseType.DRIVER) {
            frontText.setText(R.string.park_home_page);
            backText.setText(R.string.park_vice_page);
            tipText.setText(R.string.park_upload_license_tip);
        } else if (licenseType == UploadLicenseType.BUSINESS) {
            frontText.setText(R.string.park_add_photos);
            tipText.setText(R.string.park_upload_business_tip);
        } else if (licenseType == UploadLicenseType.DRIVING) {
            frontText.setText(R.string.park_home_page);
            backText.setText(R.string.park_vice_page);
            tipText.setText(R.string.park_upload_driving_tip);
        } else if (licenseType == UploadLicenseType.CAR_PIC) {
            frontText.setText(R.string.park_add_photos);
            tipText.setText(R.string.park_upload_car_pic_tip);
        }
        // Only the car photo type inflates an extra tip layout; removeAllViews stops a second
        // inflate from stacking copies.
        if (licenseType == UploadLicenseType.CAR_PIC) {
            tipContainer.setVisibility(View.VISIBLE);
            tipContainer.removeAllViews();
            View tipView = LayoutInflater.from(this).inflate(R.layout.layout_park_upload_car_pic_tip, tipContainer, false);
            tipContainer.addView(tipView);
        } else {
            tipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Filled only on the final step, from every collected attachment, and sent with the parking
     * card request.
     */
    private List<AttachmentDescriptor> descriptors = new ArrayList<>();
    /**
     * Sends parking requests through this activity's executeRequest. On error it hides the
     * progress dialog and resets the pending count to 2; completion goes to onRequestComplete.
     */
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
        public void onStateChanged(RestRequestBase restRequest, RestRequestBase.RestState state) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int error, String message) {
            pendingUploadCount = 2;
            hideProgress();
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }
    };

    /**
     * Reached when a parking request completes. A request with id 2000 has its response read as a
     * parking card response to get the flow case id; other requests pass null. It then opens the
     * success screen with this step's launch extras, broadcasts, and finishes.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        hideProgress();

        Long flowCaseId = null;
        if (request.getId() == 2000) {
            flowCaseId = ((ParkingRequestParkingCardRestResponse) response).getResponse().getFlowCaseId();
        }
        UploadSuccessActivity.actionActivity(this, launchIntent.getExtras(), 0, flowCaseId);

        // Every step instance registered for this action receives it and finishes, so the earlier
        // upload screens close along with this one.
        Intent intent = new Intent(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Both image boxes open the same two-item dialog: id 1 is the album and id 0 the camera. Each
     * dialog is built on first tap and reused.
     */
    private void initListener() {
        frontContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Marks the front as the target before the dialog opens, because AvatarListener
                // and the result codes depend on currentPhotoSide.
                currentPhotoSide = 0;
                if (frontDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(1, R.string.picture_album));
                    items.add(new BottomDialogItem(0, R.string.picture_camera));

                    frontDialog = new BottomDialog(UploadLicenseActivity.this, items, new AvatarListener());
                }
                frontDialog.show();
            }
        });

        backContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Marks the back as the target; the back dialog is separate from the front one but
                // works the same way.
                currentPhotoSide = 1;
                if (backDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(1, R.string.picture_album));
                    items.add(new BottomDialogItem(0, R.string.picture_camera));

                    backDialog = new BottomDialog(UploadLicenseActivity.this, items, new AvatarListener());
                }
                backDialog.show();
            }
        });

        // Submit checks in order: front chosen, back chosen when the type has a second tip, then
        // the ID number when one is required. The first failure shows its tip and stops.
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (Utils.isNullString(frontPath)) {
                    ToastManager.show(UploadLicenseActivity.this, licenseType.getTip1());
                    return;
                }
                // A non-empty second tip marks a two-sided document, so a back image is required.
                if (!Utils.isNullString(licenseType.getTip2())) {
                    if (Utils.isNullString(backPath)) {
                        ToastManager.show(UploadLicenseActivity.this, licenseType.getTip2());
                        return;
                    }
                }

                if (licenseType == UploadLicenseType.IDENTITY && identityCardRequired) {
                    identityNumber = identityCardEdit.getText().toString();
                    if (Utils.isNullString(identityNumber)) {
                        ToastManager.show(UploadLicenseActivity.this, getString(R.string.park_input_id_number_tip));
                        return;
                    }

                    // Removes all spaces before the format check; for example, " 12 34 " becomes
                    // "1234".
                    identityNumber = identityNumber.trim().replace(" ", "");

                    if (!RegexMatchUtils.isIdentityCard(identityNumber)) {
                        ToastManager.show(UploadLicenseActivity.this, getString(R.string.park_incorrect_format_id_number));
                        return;
                    }
                }

                // Resets the expected upload count for this attempt from the document type, since
                // an earlier error may have left a different value.
                pendingUploadCount = Utils.isNullString(licenseType.getTip2()) ? 1 : 2;
                // Clears attachments left from a previous attempt on this screen but keeps those
                // from earlier steps.
                attachments.subList(givenAttachmentCount, attachments.size()).clear();
                descriptors.clear();
                showProgress(getString(R.string.uploading));
                // Both uploads are started without waiting for each other. Each result arrives in
                // onUploadComplete or onUploadFailed, because this activity is the callback, and
                // the images are sent without compression.
                UploadRequest uploadFront = new UploadRequest(UploadLicenseActivity.this, frontPath, UploadLicenseActivity.this);
                uploadFront.setNeedCompress(false);
                uploadFront.call();

                UploadRequest uploadBack = new UploadRequest(UploadLicenseActivity.this, backPath, UploadLicenseActivity.this);
                uploadBack.setNeedCompress(false);
                uploadBack.call();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK puts the side's previous path back, and its preview is left
        // as it was.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 0 || requestCode == 2) {
                frontPath = previousPath;
            } else if (requestCode == 1 || requestCode == 3) {
                backPath = previousPath;
            }
            return;
        }
        // Codes 0 and 1 are camera captures for front and back; the path was set to a temp file
        // before capture. Codes 2 and 3 are album picks; the path comes from the returned "files"
        // list.
        switch (requestCode) {
            case 0:
                // The camera writes to the temp file chosen in AvatarListener, so the file's
                // existence shows a photo was taken.
                if (frontPath != null && new File(frontPath).exists()) {
                    frontSelected = true;
                    // setupActionBar runs after the flag is set; it may show a toast asking for
                    // the other side and keep submit disabled.
                    submitButton.setEnabled(setupActionBar());
                    // Decodes the image to fit the display size before showing it in place of the
                    // prompt text.
                    Bitmap myBitmap = ImageUtils.decodeFile(
                            StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(frontPath));
                    frontImage.setImageBitmap(myBitmap);
                    frontImage.setVisibility(View.VISIBLE);
                    frontText.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (backPath != null && new File(backPath).exists()) {
                    backSelected = true;
                    submitButton.setEnabled(setupActionBar());
                    Bitmap myBitmap = ImageUtils.decodeFile(
                            StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(backPath));
                    backImage.setImageBitmap(myBitmap);
                    backImage.setVisibility(View.VISIBLE);
                    backText.setVisibility(View.GONE);
                }
                break;

            case 2:
                ArrayList<Image> files = data.getParcelableArrayListExtra("files");
                if (CollectionUtils.isNotEmpty(files)) {
                    frontSelected = true;
                    submitButton.setEnabled(setupActionBar());
                    // The first chosen image's path replaces the temp path that AvatarListener set
                    // for the front.
                    frontPath = files.get(0).urlPath;
                    Bitmap myBitmap = ImageUtils.decodeFile(
                            StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(frontPath));
                    frontImage.setImageBitmap(myBitmap);
                    frontImage.setVisibility(View.VISIBLE);
                    frontText.setVisibility(View.GONE);
                }
                break;

            case 3:
                ArrayList<Image> imgList = data.getParcelableArrayListExtra("files");
                if (CollectionUtils.isNotEmpty(imgList)) {
                    backSelected = true;
                    submitButton.setEnabled(setupActionBar());
                    // The first chosen image's path replaces the back's temp path, mirroring the
                    // front case.
                    backPath = imgList.get(0).urlPath;
                    Bitmap myBitmap = ImageUtils.decodeFile(
                            StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(backPath));
                    backImage.setImageBitmap(myBitmap);
                    backImage.setVisibility(View.VISIBLE);
                    backText.setVisibility(View.GONE);
                }
                break;
            default:
                // Request codes from other sources go to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Writes the current index back into the launch intent, then decrements the field.
        launchIntent.putExtra("index", currentIndex--);
    }

    /**
     * Returns true when the front is chosen and, for two-sided types, the back too. Otherwise it
     * shows the missing side's tip and returns false.
     */
    private Boolean setupActionBar() {
        if (!frontSelected) {
            ToastManager.show(this, licenseType.getTip1());
            return false;
        }

        if (!Utils.isNullString(licenseType.getTip2())) {
            if (!backSelected) {
                ToastManager.show(this, licenseType.getTip2());
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up and binds every view field this screen uses.
     */
    private void clearFixedOrientation(){
        container = (LinearLayout) findViewById(R.id.container);
        frontContainer = (LinearLayout) findViewById(R.id.front_container);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        tipContainer = (LinearLayout) findViewById(R.id.ll_tip_content);
        frontText = (TextView) findViewById(R.id.tv_front);
        backText = (TextView) findViewById(R.id.tv_back);
        frontImage = (ImageView) findViewById(R.id.img_front);
        backImage = (ImageView) findViewById(R.id.img_back);
        tipText = (TextView) findViewById(R.id.tip);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_next_step);
        identityCardEdit = (KeyboardEditText) findViewById(R.id.et_identity_card);
        stepsLineView = (StepsLineView) findViewById(R.id.stepsline_view);
    }

    /**
     * Handles the album or camera choice for whichever side currentPhotoSide names, and points
     * that side's path at a new temp file first.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 returns without changing any path.
            if (item.id == 65536) {
                return;
            }
            // Saves the side's current path before it is overwritten, so a cancelled capture or
            // pick can restore it.
            previousPath = currentPhotoSide == 0 ? frontPath : backPath;
            // The current time in milliseconds makes each temp file name distinct.
            File tempFile = FileManager.getTempFile(ModuleApplication.getContext(), "parking_tmp_"+ System.currentTimeMillis() + ".jpg");
            switch (currentPhotoSide) {
                case 0:
                    frontPath = tempFile.toString();
                    break;
                case 1:
                    backPath = tempFile.toString();
                    break;
                default:
                    break;
            }
            // Camera: without permission it asks with request code 4, and onPermissionGranted
            // continues with PicturePicker. With permission, the capture writes into the temp file
            // through a content URI and uses the side as its request code.
            if (item.id == 0) {
                if (!PermissionUtils.hasPermissionForCamera(UploadLicenseActivity.this)) {
                    PermissionUtils.requestPermissions(UploadLicenseActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    String path = currentPhotoSide == 0 ? frontPath : backPath;
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 开启照相
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.fromFile(UploadLicenseActivity.this, path));
                        startActivityForResult(intent, currentPhotoSide);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        ToastManager.show(UploadLicenseActivity.this, R.string.no_camera_apps);
                    }
                }
            } else if (item.id == 1) {
                // Album: without permission it asks with request code 2. Otherwise the chooser
                // allows one image with no size limit and returns with code 2 for the front or 3
                // for the back.
                if (!PermissionUtils.hasPermissionForStorage(UploadLicenseActivity.this)) {
                    PermissionUtils.requestPermissions(UploadLicenseActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                } else {
                    Intent intent = new Intent(UploadLicenseActivity.this, ImageChooserActivity.class);
                    intent.putExtra("img_request_num", 1);
                    intent.putExtra("img_size_limit", Integer.MAX_VALUE);
                    startActivityForResult(intent, (currentPhotoSide == 0 ? 2 : 3));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so a later broadcast does not reach a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private void redirectToMainIfNeeded() {
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER));
    }

    /**
     * Called by PermissionUtils after a grant. Code 2 continues the album path and 4 the camera
     * path; both open PicturePicker for the current side with that side's temp path and the side
     * as request code.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2:
                PicturePicker.action(this, currentPhotoSide,
                        PicturePicker.TYPE.TYPE_ALBUM,
                        600,
                        400,
                        3,
                        2,
                        (currentPhotoSide == 0 ? frontPath : backPath));
                break;

            case 4:
                PicturePicker.action(this, currentPhotoSide,
                        PicturePicker.TYPE.TYPE_CAMERA,
                        600,
                        400,
                        3,
                        2,
                        (currentPhotoSide == 0 ? frontPath : backPath));
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Shows the library's permission explanation dialog for the denied request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils reports back through onPermissionGranted or onPermissionDenied; requests
        // it does not handle go to the base activity.
        if(!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response hides the progress dialog without counting down, so the step does not
        // advance.
        if (response == null) {
            hideProgress();
            return;
        }

        String url = response.getResponse().getUrl();
        String uri = response.getResponse().getUri();

        UploadAttachment attachment = new UploadAttachment();
        // Every upload in this step is tagged with the current document type's content type code,
        // which the final request sends as the information type.
        attachment.type = licenseType.getContentType().getCode();
        attachment.url = url;
        attachment.uri = uri;

        attachments.add(attachment);

        // Counts down once per finished upload; for a two-sided type the count goes 2, 1, 0, and
        // the step completes at 0.
        pendingUploadCount--;
        ELog.d(TAG, "imgCount:"+pendingUploadCount);
        if (pendingUploadCount == 0) {
            currentIndex ++;
            // With three codes, finishing step 2 makes the index 3, and 3 < 4 opens step 3.
            // Finishing step 3 makes it 4, which sends the final request.
            if (currentIndex < licenseCodes.size() + 1) {
                // Reuses this screen's launch extras, adding the ID number when one was entered
                // and the next index, so later steps keep all earlier data.
                Intent intent = getIntent();
                if (licenseType == UploadLicenseType.IDENTITY && identityCardRequired) {
                    intent.putExtra("identityCard", identityNumber);
                }
                intent.putExtra("index", currentIndex);
                UploadLicenseActivity.actionActivity(UploadLicenseActivity.this, intent.getExtras(), attachments);
            } else {
                // Builds one image descriptor per attachment from all steps, keeping each
                // attachment's document type as its information type.
                int size = attachments.size();
                for (int i = 0; i < size; i ++) {
                    UploadAttachment uploadAttachment = attachments.get(i);
                    AttachmentDescriptor descriptor = new AttachmentDescriptor();
                    descriptor.setContentUri(uploadAttachment.uri);
                    descriptor.setContentUrl(uploadAttachment.url);
                    descriptor.setContentType(PostContentType.IMAGE.getCode());
                    descriptor.setInformationType(uploadAttachment.type);
                    descriptors.add(descriptor);
                }

                // Sends the application with the applicant data carried in the launch extras since
                // the first step. Long extras default to 0, and addressId and invoiceType are read
                // as nullable serializable Longs. The result reaches onRequestComplete through
                // parkHandler.
                parkHandler.requestParkingCard(parkingLot.getId(),
                        launchIntent.getStringExtra("plateNumber"),
                        launchIntent.getStringExtra("name"),
                        launchIntent.getLongExtra("carSeriesId", 0),
                        launchIntent.getStringExtra("carSeriesName"),
                        launchIntent.getStringExtra("carBrand"),
                        launchIntent.getStringExtra("carColor"),
                        launchIntent.getStringExtra("cardTypeId"),
                        launchIntent.getLongExtra("organizationId", 0),
                        launchIntent.getStringExtra("organizationName"),
                        (Long)launchIntent.getSerializableExtra("addressId"),
                        launchIntent.getStringExtra("addressName"),
                        (Long) launchIntent.getSerializableExtra("invoiceType"),
                        descriptors,
                        launchIntent.getStringExtra("identityCard"),
                        parkingLot.getOwnerId(),
                        launchIntent.getLongExtra("referId", 0),
                        launchIntent.getStringExtra("phone"));
            }

            // Restores this screen's own step index and pending count after the next step or the
            // final request has been started, so a later submit from this screen begins from this
            // step again.
            pendingUploadCount = 2;
            currentIndex--;
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorCode) {
        hideProgress();
        ToastManager.show(this, R.string.upload_failed);
    }
}
