/*
 * Shows the attachment images from a parking card request for review and lets each one be opened
 * full-size. actionActivity passes the request as a JSON string extra. onCreate inflates the
 * layout, looks up the image views, attaches one shared click listener and then parses the JSON in
 * loadData. loadData routes each attachment by its information type into a fixed image slot,
 * loading the picture and storing its URL as that view's tag, which the click listener reads back
 * to open the preview. Sections with no matching attachment are hidden after the loop.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingAttachmentDTO;
import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.parking.rest.parking.ParkingRequestContentType;

import org.apache.commons.collections4.CollectionUtils;

public class VerifyInfoActivity extends BaseFragmentActivity {

    /**
     * One view per image slot. The ID, vehicle license and driving license types each have two
     * slots; the business license and car picture have one each.
     */
    private RoundedNetworkImageView bizFirstImage;
    private RoundedNetworkImageView idFirstImage;
    private RoundedNetworkImageView idSecondImage;
    private RoundedNetworkImageView vehicleLicenseFirstImage;
    private RoundedNetworkImageView vehicleLicenseSecondImage;
    private RoundedNetworkImageView drivingLicenseFirstImage;
    private RoundedNetworkImageView drivingLicenseSecondImage;
    private RoundedNetworkImageView carPicImage;
    /**
     * Container and heading for the car picture section. They are hidden together when no car
     * picture attachment is found.
     */
    private LinearLayout carPicContainer;
    private TextView carPicLicenseText;

    /**
     * Expects data to be the JSON form of a ParkingCardRequestDTO, stored under the "data" key
     * that loadData reads back.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, VerifyInfoActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every lookup here resolves against the inflated
     * activity_verify_info layout.
     */
    private void initViews() {
        bizFirstImage = (RoundedNetworkImageView) findViewById(R.id.img_biz_first);
        idFirstImage = (RoundedNetworkImageView) findViewById(R.id.img_id_first);
        idSecondImage = (RoundedNetworkImageView) findViewById(R.id.img_id_second);
        vehicleLicenseFirstImage = (RoundedNetworkImageView) findViewById(R.id.img_vl_first);
        vehicleLicenseSecondImage = (RoundedNetworkImageView) findViewById(R.id.img_vl_second);
        drivingLicenseFirstImage = (RoundedNetworkImageView) findViewById(R.id.img_dl_first);
        drivingLicenseSecondImage = (RoundedNetworkImageView) findViewById(R.id.img_dl_second);
        carPicImage= (RoundedNetworkImageView) findViewById(R.id.img_car_pic_first);
        carPicContainer = (LinearLayout) findViewById(R.id.ll_car_pic_container);
        carPicLicenseText = (TextView) findViewById(R.id.tv_car_pic_license);

    }

    /**
     * The button and all eight image views share clickListener, which tells them apart by view id.
     * The field initializer has already assigned it before onCreate calls this method.
     */
    private void initListener() {
        bizFirstImage.setOnClickListener(clickListener);
        idFirstImage.setOnClickListener(clickListener);
        idSecondImage.setOnClickListener(clickListener);
        vehicleLicenseFirstImage.setOnClickListener(clickListener);
        vehicleLicenseSecondImage.setOnClickListener(clickListener);
        drivingLicenseFirstImage.setOnClickListener(clickListener);
        drivingLicenseSecondImage.setOnClickListener(clickListener);
        carPicImage.setOnClickListener(clickListener);
        findViewById(R.id.btn_complete).setOnClickListener(clickListener);
    }

    /**
     * Leaves the screen as inflated in four cases: there are no extras, the string is empty per
     * Utils.isNullString, parsing yields null, or the attachment list is empty.
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String data = bundle.getString("data");
            if (Utils.isNullString(data)) {
                return;
            }
            ParkingCardRequestDTO requestDTO = GsonHelper.fromJson(data, ParkingCardRequestDTO.class);
            if (requestDTO == null || CollectionUtils.isEmpty(requestDTO.getAttachments())) {
                return;
            }

            // Per-type counters. Inside the loop they pick the first or second slot for each
            // attachment; after the loop they decide which sections stay visible.
            int bizLicenseCount = 0;
            int idCount = 0;
            int travelCount = 0;
            int drivingCount = 0;
            int carPicCount = 0;

            for (ParkingAttachmentDTO attachmentDTO : requestDTO.getAttachments()) {
                // Attachments without an information type are skipped and do not count toward any
                // section.
                if (null == attachmentDTO.getInformationType()) {
                    continue;
                }
                Byte informationType = attachmentDTO.getInformationType();
                String contentUrl = attachmentDTO.getContentUrl();
                ParkingRequestContentType parkingRequestContentType = ParkingRequestContentType.fromCode(informationType);
                switch (parkingRequestContentType) {
                    case ID_CARD: {
                        // The first ID_CARD attachment fills the first slot and every later one
                        // goes to the second slot. With three ID images, the third replaces the
                        // second, so the last one wins; the vehicle and driving license cases
                        // below follow the same pattern.
                        if (0 == idCount) {
                            RequestManager.applyPortrait(idFirstImage, R.color.sdk_color_003, contentUrl);
                            idFirstImage.setTag(contentUrl);
                        } else {
                            RequestManager.applyPortrait(idSecondImage, R.color.sdk_color_003, contentUrl);
                            idSecondImage.setTag(contentUrl);
                        }
                        idCount++;
                        break;
                    }
                    case BUSINESS_LICENSE:{
                        // Only the first business license is loaded; further ones just raise the
                        // count.
                        if (0 == bizLicenseCount) {
                            RequestManager.applyPortrait(bizFirstImage, R.color.sdk_color_003, contentUrl);
                            bizFirstImage.setTag(contentUrl);
                        }
                        bizLicenseCount++;
                        break;
                    }
                    case TRAVEL_LICENSE: {
                        if (0 == travelCount) {
                            RequestManager.applyPortrait(vehicleLicenseFirstImage, R.color.sdk_color_003, contentUrl);
                            vehicleLicenseFirstImage.setTag(contentUrl);
                        } else {
                            RequestManager.applyPortrait(vehicleLicenseSecondImage, R.color.sdk_color_003, contentUrl);
                            vehicleLicenseSecondImage.setTag(contentUrl);
                        }
                        travelCount++;
                        break;
                    }
                    case DRIVING_LICENSE: {
                        if (0 == drivingCount) {
                            RequestManager.applyPortrait(drivingLicenseFirstImage, R.color.sdk_color_003, contentUrl);
                            drivingLicenseFirstImage.setTag(contentUrl);
                        } else {
                            RequestManager.applyPortrait(drivingLicenseSecondImage, R.color.sdk_color_003, contentUrl);
                            drivingLicenseSecondImage.setTag(contentUrl);
                        }
                        drivingCount++;
                        break;
                    }
                    // Like the business license, only the first car picture is loaded and later
                    // ones only raise the count.
                    case CAR_PIC: {
                        if (0 == carPicCount) {
                            RequestManager.applyPortrait(carPicImage, R.color.sdk_color_003, contentUrl);
                            carPicImage.setTag(contentUrl);
                        }
                        carPicCount++;
                        break;
                    }
                }

            }

            // The business license heading and container are set visible when at least one such
            // attachment exists. The other sections work the other way round and are hidden when
            // their count is zero.
            if(0 != bizLicenseCount) {
                findViewById(R.id.tv_biz_license).setVisibility(View.VISIBLE);
                findViewById(R.id.biz_container).setVisibility(View.VISIBLE);
            }
            if (0 == idCount) {
                findViewById(R.id.tv_id_license).setVisibility(View.GONE);
                findViewById(R.id.id_container).setVisibility(View.GONE);
            }
            if (0 == travelCount) {
                findViewById(R.id.tv_vehicle_license).setVisibility(View.GONE);
                findViewById(R.id.vehicle_container).setVisibility(View.GONE);
            }
            if (0 == drivingCount) {
                findViewById(R.id.tv_driver_license).setVisibility(View.GONE);
                findViewById(R.id.driver_container).setVisibility(View.GONE);
            }

            if(0 == carPicCount) {
                carPicLicenseText.setVisibility(View.GONE);
                carPicContainer.setVisibility(View.GONE);
            }

        }
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The tag is the content URL set in loadData; a slot that received no attachment has
            // no tag.
            String url = (String) v.getTag();
            if (v.getId()==R.id.img_biz_first
                    ||v.getId()==R.id.img_id_first
                    ||v.getId()==R.id.img_id_second
                    ||v.getId()==R.id.img_vl_first
                    ||v.getId()==R.id.img_vl_second
                    ||v.getId()==R.id.img_dl_first
                    ||v.getId()==R.id.img_dl_second
                    || v.getId() == R.id.img_car_pic_first) {
                // Opens the full-size preview only when the tag URL passes the Utils.isNullString
                // check, so clicks on empty slots do nothing.
                if (!Utils.isNullString(url))
                    AlbumPreviewActivity.activeActivity(VerifyInfoActivity.this, url);
            } else if (v.getId() == R.id.btn_complete) {
                // The complete button only closes this screen.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initViews finds the views, and loadData
        // writes into the views that initViews and initListener have set up.
        setContentView(R.layout.activity_verify_info);
        initViews();
        initListener();
        loadData();
    }
}
