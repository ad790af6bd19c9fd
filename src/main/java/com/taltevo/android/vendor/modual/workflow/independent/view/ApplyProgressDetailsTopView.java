/*
 * Builds the header card for a parking-related flow case. getView inflates the layout once and
 * caches its child views, and bindData fills them from the case title and the case's JSON custom
 * object. The custom object is parsed as a car-verification record when the refer type matches the
 * car-verification entity code, ignoring case; otherwise it is parsed as a parking-card request.
 * Each optional row gets its text when the value is present and is hidden otherwise. Tapping the
 * info row opens VerifyInfoActivity with the raw custom-object string captured by the last
 * bindData.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.activity.VerifyInfoActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.parking.rest.parking.ParkingCardRequestStatus;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

import org.apache.commons.collections4.CollectionUtils;

public class ApplyProgressDetailsTopView extends BaseCaseInfoView {
    private TextView titleView;
    private LinearLayout infoLayout;
    private TextView stateText;//状态
    private TextView rankingText;//排队号码
    private TextView plateNumText;//车牌号
    private TextView cardTypeText;//卡类型
    private TextView userNameText;//用户姓名
    private TextView mobileText;//用户手机
    private TextView identityText;//证件号码
    private TextView companyText;//所属公司
    private TextView apartmentText;//期望楼座类型
    private TextView invoiceTypeText;//发票类型
    private TextView brandText;//车辆类型和品牌
    private TextView colorText;//颜色
    /**
     * Same object the base class stores as mContext; used here to inflate the layout, dial the
     * phone number and start VerifyInfoActivity.
     */
    private Context context;

    /**
     * Row holding the queue number; shown only for a queueing parking-card request that carries a
     * ranking.
     */
    private LinearLayout rankingLayout;

    /**
     * Parsed custom object from the last bindData; only one of these two is assigned per call,
     * chosen by referType.
     */
    private ParkingCardRequestDTO cardRequest;
    private ParkingCarVerificationDTO carVerification;
    /**
     * Raw JSON of the case's custom object, kept so the info-row click can pass it to
     * VerifyInfoActivity.
     */
    private String customObject;
    private TextView applyCardNumberText;
    /**
     * Refer type of the last bound case; decides whether customObject is parsed as a car
     * verification or a card request.
     */
    private String referType;

    public ApplyProgressDetailsTopView(Context context, Bundle bundle) {
        super(context, bundle);
        this.context = context;
    }

    @Override
    public void bindData(Object o, GeneralFormValueDTO formValue) {
        // Called first so every view field is bound even when o is null and the method returns
        // early.
        getView();
        if (o == null) {
            return;
        }

        // Any object that is not a FlowCaseBriefDTO is cast to FlowCaseDetailDTOV2, so another
        // type fails with ClassCastException here.
        if (o instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO flowCaseBrief = (FlowCaseBriefDTO) o;
            customObject = flowCaseBrief.getCustomObject();
            referType = flowCaseBrief.getReferType();
            if (!Utils.isNullString(flowCaseBrief.getTitle())) {
                titleView.setText(flowCaseBrief.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            FlowCaseDetailDTOV2 flowCaseDetail = (FlowCaseDetailDTOV2) o;
            customObject = flowCaseDetail.getCustomObject();
            referType = flowCaseDetail.getReferType();
            if (!Utils.isNullString(flowCaseDetail.getTitle())) {
                titleView.setText(flowCaseDetail.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // mTitle is read back from the view; when the case title is blank, setText was skipped, so
        // this is whatever text the view already held.
        mTitle = titleView.getText().toString();

        // Without a custom object no rows are filled or hidden, and the layout keeps its default
        // contents.
        if (Utils.isNullString(customObject)) {
            return;
        }

        // Car-verification cases: the state, ranking and card-type rows are always hidden, as are
        // the apartment, card-count, invoice, brand and color rows further down; the remaining
        // rows follow the fill-or-hide rule.
        if (!Utils.isNullString(referType) && EntityType.PARKING_CAR_VERIFICATION.getCode().equalsIgnoreCase(referType)) {

            carVerification = GsonHelper.fromJson(customObject, ParkingCarVerificationDTO.class);
            mContainer.findViewById(R.id.state_container).setVisibility(View.GONE);
            rankingLayout.setVisibility(View.GONE);
            mContainer.findViewById(R.id.layout_card_type).setVisibility(View.GONE);
            // Fill-or-hide pattern used for every optional row: set the text when the value is
            // non-empty, otherwise hide the row's container.
            if (!Utils.isNullString(carVerification.getPlateNumber())) {
                plateNumText.setText(carVerification.getPlateNumber());
            } else {
                mContainer.findViewById(R.id.plate_num_container).setVisibility(View.GONE);
            }
            if (!Utils.isNullString(carVerification.getPlateOwnerName())) {
                userNameText.setText(carVerification.getPlateOwnerName());
            } else {
                mContainer.findViewById(R.id.user_name_container).setVisibility(View.GONE);
            }

            // Captured as final for the click listener; the number is underlined and tapping it
            // dials it through DeviceUtils.call.
            final String phone = carVerification.getPlateOwnerPhone();
            if (!Utils.isNullString(phone)) {
                mobileText.setText(phone);
                // setFlags replaces the whole flag set with underline only, which is why
                // anti-aliasing is switched back on in the next line.
                mobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mobileText.getPaint().setAntiAlias(true);//抗锯齿
                mobileText.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (!Utils.isNullString(phone)) {
                            DeviceUtils.call(context, phone);
                        }

                    }
                });
            } else {
                mContainer.findViewById(R.id.mobile_container).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(carVerification.getRequestorEnterpriseName())) {
                companyText.setText(carVerification.getRequestorEnterpriseName());
            } else {
                mContainer.findViewById(R.id.company_container).setVisibility(View.GONE);
            }

            mContainer.findViewById(R.id.apartment_container).setVisibility(View.GONE);
            mContainer.findViewById(R.id.apply_card_number).setVisibility(View.GONE);
            mContainer.findViewById(R.id.invoice_type_container).setVisibility(View.GONE);
            mContainer.findViewById(R.id.brand_container).setVisibility(View.GONE);
            mContainer.findViewById(R.id.color_container).setVisibility(View.GONE);

            // CollectionUtils.isEmpty treats a null list as empty, so the info row appears only
            // when at least one attachment exists.
            if (CollectionUtils.isEmpty(carVerification.getAttachments())) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
            }

            if (!Utils.isNullString(carVerification.getIdentityCard())) {
                identityText.setText(carVerification.getIdentityCard());
            } else {
                mContainer.findViewById(R.id.id_container).setVisibility(View.GONE);
            }

        } else {
            cardRequest = GsonHelper.fromJson(customObject, ParkingCardRequestDTO.class);

            // A null status becomes 0; a status that matches none of the codes below leaves
            // stateText with its current text and the ranking row untouched.
            byte status = 0;
            status = cardRequest.getStatus() == null ? 0 : cardRequest.getStatus();


            // Of these states only QUEUEING makes the ranking row visible; every other matched
            // state hides it.
            if (status == ParkingCardRequestStatus.INACTIVE.getCode()) {//已取消
                stateText.setText(R.string.park_has_cancelled);
                rankingLayout.setVisibility(View.GONE);
            } else if (status == ParkingCardRequestStatus.AUDITING.getCode()) {//待审核
                stateText.setText(R.string.park_to_audit);
                rankingLayout.setVisibility(View.GONE);
            } else if (status == ParkingCardRequestStatus.QUEUEING.getCode()) {//排队中
                stateText.setText(R.string.queueing_status);
                rankingLayout.setVisibility(View.VISIBLE);
            } else if (status == ParkingCardRequestStatus.PROCESSING.getCode()) {//办理中
                stateText.setText(R.string.park_to_deal_with);
                rankingLayout.setVisibility(View.GONE);
            } else if (status == ParkingCardRequestStatus.SUCCEED.getCode()) {//待缴费
                stateText.setText(R.string.park_for_the_payment);
                rankingLayout.setVisibility(View.GONE);
            } else if (status == ParkingCardRequestStatus.OPENED.getCode()) {//开卡成功
                stateText.setText(R.string.park_has_been_opened);
                rankingLayout.setVisibility(View.GONE);
            }

            // Runs after the status chain, so a null ranking hides the row even for QUEUEING.
            // Example: QUEUEING with ranking 3 shows "3"; QUEUEING with no ranking shows no row.
            if (cardRequest.getRanking() == null) {
                rankingLayout.setVisibility(View.GONE);
            } else {
                rankingText.setText(String.valueOf(cardRequest.getRanking()));
            }

            // The company here is the plate owner's enterprise name, whereas the car-verification
            // branch shows the requestor's enterprise name.
            if (!Utils.isNullString(cardRequest.getPlateOwnerEntperiseName())) {
                companyText.setText(cardRequest.getPlateOwnerEntperiseName());
            } else {
                mContainer.findViewById(R.id.company_container).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getPlateNumber())) {
                plateNumText.setText(cardRequest.getPlateNumber());
            } else {
                mContainer.findViewById(R.id.plate_num_container).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getCardTypeName())) {
                cardTypeText.setText(cardRequest.getCardTypeName());
            } else {
                mContainer.findViewById(R.id.layout_card_type).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getPlateOwnerName())) {
                userNameText.setText(cardRequest.getPlateOwnerName());
            } else {
                mContainer.findViewById(R.id.user_name_container).setVisibility(View.GONE);
            }

            // Same underline-and-dial handling as in the car-verification branch.
            final String phone = cardRequest.getPlateOwnerPhone();
            if (!Utils.isNullString(phone)) {
                mobileText.setText(phone);
                mobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mobileText.getPaint().setAntiAlias(true);//抗锯齿
                mobileText.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (!Utils.isNullString(phone)) {
                            DeviceUtils.call(context, phone);
                        }

                    }
                });
            } else {
                mContainer.findViewById(R.id.mobile_container).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getApartmentName())) {
                apartmentText.setText(cardRequest.getApartmentName());
            } else {
                mContainer.findViewById(R.id.apartment_container).setVisibility(View.GONE);
            }

            // Only null hides this row; a count of 0 is shown as "0".
            if (cardRequest.getOpenedCardCount() != null) {
                applyCardNumberText.setText(String.valueOf(cardRequest.getOpenedCardCount()));
            } else {
                mContainer.findViewById(R.id.apply_card_number).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getInvoiceName())) {
                invoiceTypeText.setText(cardRequest.getInvoiceName());
            } else {
                mContainer.findViewById(R.id.invoice_type_container).setVisibility(View.GONE);
            }

            //车辆类型展示 车辆品牌 车辆系列名字
            if (!Utils.isNullString(cardRequest.getCarBrand()) || !Utils.isNullString(cardRequest.getCarSerieName())) {
                // Brand and series are joined with no separator, a missing part counting as empty.
                // Example: brand "X1" and series "Y2" give "X1Y2"; brand "X1" alone gives "X1".
                brandText.setText((Utils.isNullString(cardRequest.getCarBrand()) ? "" : cardRequest.getCarBrand())
                        + ((Utils.isNullString(cardRequest.getCarSerieName())) ? "" : cardRequest.getCarSerieName()));

            } else {
                mContainer.findViewById(R.id.brand_container).setVisibility(View.GONE);
            }

            if (!Utils.isNullString(cardRequest.getCarColor())) {
                colorText.setText(cardRequest.getCarColor());
            } else {
                mContainer.findViewById(R.id.color_container).setVisibility(View.GONE);
            }

            // Same attachment rule as the car-verification branch: the info row shows only for a
            // non-empty list.
            if (CollectionUtils.isEmpty(cardRequest.getAttachments())) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
            }

            if (!Utils.isNullString(cardRequest.getIdentityCard())) {
                identityText.setText(cardRequest.getIdentityCard());
            } else {
                mContainer.findViewById(R.id.id_container).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public View getView() {
        // Inflation and view lookups happen once; later calls return the cached container, so rows
        // hidden by an earlier bindData are not made visible again, apart from the ranking and
        // info rows.
        if (mContainer == null) {
            // Inflated with no parent, so the layout's root layout params are not applied until a
            // caller attaches the view.
            mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_apply_progress_details_top, null);
            titleView = (TextView) mContainer.findViewById(R.id.case_title);
            infoLayout = (LinearLayout) mContainer.findViewById(R.id.layout_info);
            stateText = (TextView) mContainer.findViewById(R.id.tv_state);
            rankingLayout = (LinearLayout) mContainer.findViewById(R.id.layout_ranking);
            rankingText = (TextView) mContainer.findViewById(R.id.tv_ranking_num);
            plateNumText = (TextView) mContainer.findViewById(R.id.tv_plate_num);
            cardTypeText = (TextView) mContainer.findViewById(R.id.tv_card_type);
            userNameText = (TextView) mContainer.findViewById(R.id.tv_user_name);
            mobileText = (TextView) mContainer.findViewById(R.id.tv_mobile);
            identityText = (TextView) mContainer.findViewById(R.id.tv_identity);
            companyText = (TextView) mContainer.findViewById(R.id.tv_company);
            apartmentText = (TextView) mContainer.findViewById(R.id.tv_apartment);
            applyCardNumberText = (TextView) mContainer.findViewById(R.id.tv_apply_card_number);
            invoiceTypeText = (TextView) mContainer.findViewById(R.id.tv_invoice_type);
            brandText = (TextView) mContainer.findViewById(R.id.tv_brand);
            colorText = (TextView) mContainer.findViewById(R.id.tv_color);

            // The info row starts hidden; bindData shows it only when the parsed record has
            // attachments.
            infoLayout.setVisibility(View.GONE);

            infoLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    // customObject is read at click time, so it reflects the most recent bindData;
                    // an empty value shows a toast instead of opening the screen.
                    if (TextUtils.isEmpty(customObject)) {
                        ToastManager.showToastShort(context, R.string.no_related_packets);
                        return;
                    }
                    VerifyInfoActivity.actionActivity(context, customObject);


                }
            });
        }

        return mContainer;

    }
}
