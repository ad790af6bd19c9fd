/*
 * Shows a relocation request inside a flow-case detail screen. getView inflates the layout once,
 * looks up the child views, sets up the horizontal goods list and the header background, wires
 * clicks and registers with EventBus. bindData, which may run many times, parses the case's custom
 * JSON into a RelocationRequestDTO and fills the fields. The QR block is shown only for
 * non-processor users while the status is active and a QR URL is present. A matching
 * status-updated event repaints the header and hides the QR block, and onDestroy unregisters from
 * EventBus.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.dialog.ShareBottomDialog;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.MyTaskUtil;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import com.taltevo.android.vendor.modual.workflow.fragment.RelocationGoodsListFragment;
import com.taltevo.android.vendor.modual.workflow.independent.view.adapter.RelocationAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;
import com.taltevo.rest.relocation.AttachmentDescriptor;
import com.taltevo.rest.relocation.RelocationRequestDTO;
import com.taltevo.rest.relocation.RelocationRequestItemDTO;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelocationInfoView extends BaseCaseInfoView {

    /**
     * Shared formatters: the creation time keeps minutes, while the relocation date shows only the
     * day.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private View qrContainer;
    private TextView shareQrView;
    private ImageView qrImage;
    /**
     * Holds the bitmap from the most recent bind that had a QR URL; it is replaced, not cleared,
     * on later binds.
     */
    private Bitmap qrBitmap;

    private TextView applyNameView;
    private TextView applyTimeView;
    private TextView moveTimeView;
    private TextView companyNameView;
    private TextView companyAddressView;

    private LinearLayout releaseGoodsLayout;
    private RecyclerView itemsRecyclerView;
    private RelocationAdapter adapter;

    private LinearLayout goodsSumLayout;
    private TextView goodsSumView;
    private TextView requestNoView;
    private TextView phoneView;
    private TextView remarksView;
    private View statusBackgroundView;
    private LinearLayout headContainer;
    private TextView companyAddressTitleView;

    private Context context;
    /**
     * Set by bindData and compared against incoming status events; while null, every event is
     * ignored.
     */
    private Long flowCaseId;
    private String flowUserType;
    /**
     * Read from the request in bindData, and only when the QR condition holds, then handed to the
     * share dialog on click.
     */
    private String shareUrl;

    /**
     * The last parsed request, read later by the click handlers, so it stays null until a bind
     * with non-empty custom data.
     */
    private RelocationRequestDTO request;

    public RelocationInfoView(Context context, Bundle bundle) {
        super(context, bundle);
        this.context = context;
        // Whether the viewer is a processor is fixed at construction; later binds do not re-read
        // it.
        this.flowUserType = mBundle.getString("flowUserType");
    }

    @Override
    public void bindData(Object object, GeneralFormValueDTO result) {
        // Views must exist before any field is written, so bindData inflates on demand even when
        // getView was never called.
        if (mContainer == null) {
            getView();
        }
        if (object == null) {
            return;
        }
        String customObject;
        if (object instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO dto = (FlowCaseBriefDTO) object;
            customObject = dto.getCustomObject();
            flowCaseId = dto.getId();
        } else {
            FlowCaseDetailDTOV2 dto = (FlowCaseDetailDTOV2) object;
            customObject = dto.getCustomObject();
            flowCaseId = dto.getId();
        }

        // Hidden first so a QR from an earlier bind never survives; it becomes visible again only
        // when every condition below passes.
        qrContainer.setVisibility(View.GONE);

        // With empty custom data nothing else is updated, so the text fields keep whatever an
        // earlier bind wrote.
        if (!Utils.isNullString(customObject)) {
            request = GsonHelper.fromJson(customObject, RelocationRequestDTO.class);

            if (!FlowUserType.PROCESSOR.getCode().equals(flowUserType) && isActiveStatus(mStatus)) {
                String qrCodeUrl = request.getQrCodeUrl();
                shareUrl = request.getShareUrl();

                if (!Utils.isNullString(qrCodeUrl)) {
                    // If encoding yields null, or the image view is missing, the container stays
                    // hidden.
                    qrBitmap = Encoder.createQRCodeBitmap(qrCodeUrl, context, false);
                    if (qrImage != null && qrBitmap != null) {
                        qrImage.setImageBitmap(qrBitmap);
                        qrContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Missing text fields fall back to the localized "none" string, except remarks, which
            // fall back to "--".
            String none = context.getString(R.string.none);
            String applyName = TextUtils.isEmpty(request.getRequestorName()) ? none : request.getRequestorName();

            Timestamp createTime = request.getCreateTime();
            Timestamp relocationDate = request.getRelocationDate();

            String companyName = TextUtils.isEmpty(request.getRequestorEnterpriseName()) ? none : request.getRequestorEnterpriseName();

            String companyAddress = TextUtils.isEmpty(request.getRequestorEnterpriseAddress()) ? none : request.getRequestorEnterpriseAddress();
            String requestNo = TextUtils.isEmpty(request.getRequestNo()) ? none : request.getRequestNo();
            String phone = TextUtils.isEmpty(request.getContactPhone()) ? none : request.getContactPhone();
            String remarks = TextUtils.isEmpty(request.getRemark()) ? "--" : request.getRemark();

            List<RelocationRequestItemDTO> itemDTOS = request.getItems();

            Long communityId = request.getRequestorEnterpriseId();

            String createTimeStr = none;
            String relocationDateStr = none;

            // Null quantities count as zero, e.g. items with quantities 2, null and 3 give a sum
            // of 5.
            int goodsSum = countGoodsQuantity(itemDTOS);

            if (createTime != null) {
                // Only the creation time goes through a format string resource; the relocation
                // date is shown as the bare day.
                createTimeStr = context.getString(R.string.view_relocation_info_text_6, DATE_TIME_FORMAT.format(createTime));
            }

            if (relocationDate != null) {
                relocationDateStr = DATE_FORMAT.format(relocationDate);
            }


            applyNameView.setText(applyName);
            applyTimeView.setText(createTimeStr);
            moveTimeView.setText(relocationDateStr);
            companyNameView.setText(companyName);
            companyAddressView.setText(companyAddress);

            adapter.setList(itemDTOS);

            goodsSumView.setText(context.getString(R.string.relocation_goods_sum_format, goodsSum));

            requestNoView.setText(context.getString(R.string.relocation_apply_oder_number, requestNo));

            phoneView.setText(phone);
            remarksView.setText(remarks);

            // A positive enterprise id labels the address field as a company address; a null or
            // zero id labels it as a building number.
            if (communityId != null && communityId > 0) {
                companyAddressTitleView.setText(R.string.relocation_company_address);
            } else {
                companyAddressTitleView.setText(R.string.relocation_building_number);
            }
        }
    }

    /**
     * Runs its setup only while mContainer is null, so repeated calls return the same inflated
     * tree.
     */
    @Override
    public View getView() {
        if (mContainer == null) {
            mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_relocation_info, null);

            qrContainer = mContainer.findViewById(R.id.rl_qr_container);
            qrImage = (ImageView) mContainer.findViewById(R.id.img_qr);

            // Initial QR visibility uses the status known at inflation time; bindData and status
            // events adjust it later.
            if (FlowUserType.PROCESSOR.getCode().equals(flowUserType) || !isActiveStatus(mStatus)) {
                qrContainer.setVisibility(View.GONE);
            }

            shareQrView =(TextView) mContainer.findViewById(R.id.tv_share_qr);

            applyNameView = (TextView) mContainer.findViewById(R.id.tv_apply_name);
            applyTimeView = (TextView) mContainer.findViewById(R.id.tv_apply_time);
            moveTimeView = (TextView) mContainer.findViewById(R.id.tv_move_time);
            companyNameView = (TextView) mContainer.findViewById(R.id.tv_company_name);
            companyAddressView = (TextView) mContainer.findViewById(R.id.tv_company_address);

            releaseGoodsLayout = (LinearLayout) mContainer.findViewById(R.id.ll_release_goods);

            itemsRecyclerView = mContainer.findViewById(R.id.rv_list);
            goodsSumLayout = (LinearLayout) mContainer.findViewById(R.id.ll_goods_sum);
            goodsSumView = (TextView) mContainer.findViewById(R.id.tv_goods_sum);
            requestNoView = (TextView) mContainer.findViewById(R.id.tv_request_no);
            phoneView = (TextView) mContainer.findViewById(R.id.tv_phone);
            remarksView = (TextView) mContainer.findViewById(R.id.tv_remarks);

            statusBackgroundView = mContainer.findViewById(R.id.status_background);
            headContainer = (LinearLayout) mContainer.findViewById(R.id.ll_head_container);

            companyAddressTitleView = (TextView) mContainer.findViewById(R.id.tv_company_address_title);

            adapter = new RelocationAdapter();
            // Goods are laid out in one horizontal row.
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            itemsRecyclerView.setAdapter(adapter);

            // status background spans half of the measured header height
            headContainer.measure(0, 0);
            ViewGroup.LayoutParams lp = statusBackgroundView.getLayoutParams();
            lp.height = headContainer.getMeasuredHeight() / 2;
            statusBackgroundView.setLayoutParams(lp);
            // The color comes from the current status and is repainted in
            // onFlowCaseStatusUpdatedEvent when the status changes.
            statusBackgroundView.setBackgroundColor(MyTaskUtil.getFlowCaseStatusColor(mStatus));

            Drawable shareDrawable = TintUtils.tintDrawableRes(context, R.drawable.moving_out_detail_share_icon,
                    R.color.sdk_color_theme);
            shareQrView.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null,null);

            setClickListeners();

            // The isRegistered check keeps the view from being registered twice, since EventBus
            // rejects a second registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        }
        return mContainer;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in getView so the bus stops delivering events to this view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCaseStatusUpdatedEvent(FlowCaseStatusUpdatedEvent event) {
        if (flowCaseId != null && flowCaseId == event.flowCaseId) {
            // Only a real change repaints; the QR block is hidden on any change, whatever the new
            // status is.
            if (mStatus != event.status) {
                mStatus = event.status;
                statusBackgroundView.setBackgroundColor(MyTaskUtil.getFlowCaseStatusColor(mStatus));

                qrContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * FINISHED and ABSORTED count as inactive; every other code, SUSPEND included, counts as
     * active.
     */
    private boolean isActiveStatus(byte status) {
        if (status == FlowCaseStatus.FINISHED.getCode()) {
            return false;
        }

        if (status == FlowCaseStatus.ABSORTED.getCode()) {
            return false;
        }

        if (status == FlowCaseStatus.SUSPEND.getCode()) {
            return true;
        }

        return true;
    }

    private OAMildClickListener clickListener = new OAMildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Both the goods layout and the goods-sum row open the full goods list for the current
            // request.
            if (v.getId() == R.id.ll_release_goods
                    || v.getId() == R.id.ll_goods_sum) {
                RelocationGoodsListFragment.actionActivity(context, request);
            } else if (v.getId() == R.id.tv_share_qr) {
                // A null request id is sent as 0, and a long id is narrowed to int. The share URL
                // is the one saved by the last qualifying bind.
                DialogFragment shareBottomDialog = ShareBottomDialog.newInstance((int) (request.getId() == null ? 0:request.getId()), null,
                        context.getString(R.string.relocation_share_title),
                        context.getString(R.string.relocation_share_content), shareUrl, "");
                // The dialog needs a support FragmentManager, so nothing is shown unless the
                // context is a FragmentActivity.
                FragmentManager fm = getActivityFragmentManager();
                if (fm != null) {
                    shareBottomDialog.show(fm, "share");
                }
            }
        }
    };

    /**
     * Must run after the views and the adapter exist; getView calls it at the end of its setup.
     */
    private void setClickListeners() {
        releaseGoodsLayout.setOnClickListener(clickListener);
        goodsSumLayout.setOnClickListener(clickListener);
        shareQrView.setOnClickListener(clickListener);

        // Builds the preview list from every item in the adapter, not just the clicked one, and
        // passes the callback's data value through.
        adapter.setOnItemClickListener((v, data) -> {
            List<RelocationRequestItemDTO> relocationRequestItemDTOS = adapter.getList();

            ArrayList<Image> imageUrls = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(relocationRequestItemDTOS)) {
                int index = 0;
                for (RelocationRequestItemDTO dto : relocationRequestItemDTOS) {
                    Image image = new Image();
                    image.fileName = dto.getItemName();
                    // Indices follow list order, so an item without an attachment still takes its
                    // slot with only a name, and later items keep their positions.
                    image.index = index++;

                    AttachmentDescriptor descriptor = dto.getAttachment();

                    if (descriptor != null && !TextUtils.isEmpty(descriptor.getContentUrl())) {
                        String imageUrl = descriptor.getContentUrl();
                        image.urlPath = imageUrl;
                    }

                    imageUrls.add(image);
                }
            }
            AlbumPreviewActivity.activeActivity(context, imageUrls, data);
        });
    }

    private FragmentManager getActivityFragmentManager() {
        // Only a FragmentActivity context can supply a FragmentManager; any other context returns
        // null.
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Returns 0 for a null or empty list; each item adds its quantity, with null treated as zero.
     */
    private int countGoodsQuantity(List<RelocationRequestItemDTO> relocationRequestItemDTOS) {
        int quantity = 0;

        if (CollectionUtils.isNotEmpty(relocationRequestItemDTOS)) {
            for (RelocationRequestItemDTO relocationRequestItemDTO : relocationRequestItemDTOS) {
                quantity += relocationRequestItemDTO.getItemQuantity() == null?0:relocationRequestItemDTO.getItemQuantity();
            }
        }

        return quantity;
    }
}
