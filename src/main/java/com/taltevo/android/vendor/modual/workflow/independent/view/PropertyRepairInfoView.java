/*
 * Shows a property-repair case by embedding a DefaultCaseInfoView and adding a button that opens a
 * goods-detail page. getView inflates this layout, places the default view's container inside it
 * and removes the bottom padding from its content container. bindData first passes the case to the
 * default view, then stores the case ids used by the button. The button and its divider are shown
 * only for a finished case that has an entity with the literal key checked below.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

import java.util.List;

/***
 *  物业报修表单
 * */
public class PropertyRepairInfoView extends BaseCaseInfoView {

    private View goodsDetailContainer;
    private View dividerView;

    /**
     * Owns the shared case body; onDestroy forwards to it.
     */
    private DefaultCaseInfoView defaultCaseInfoView;

    private long referId;
    private int namespaceId;
    private long ownerId;
    private String ownerType;

    public PropertyRepairInfoView(Context context, Bundle arguments) {
        super(context, arguments);

        // Created in the constructor because getView needs it before any bind.
        defaultCaseInfoView = new DefaultCaseInfoView(context, arguments);
    }

    @Override
    public void bindData(Object o, GeneralFormValueDTO formValueDTO) {
        if(mContainer == null){
            getView();
        }

        if(o == null){
            return;
        }
        // The default view is bound first; the DTO fields are then read again here for status and
        // routing data.
        defaultCaseInfoView.bindData(o, formValueDTO);

        byte status;
        List<FlowCaseEntity> entities;

        if(o instanceof FlowCaseBriefDTO){
            FlowCaseBriefDTO briefDTO = (FlowCaseBriefDTO) o;
            status = briefDTO.getStatus();
            referId = briefDTO.getReferId();
            namespaceId = briefDTO.getNamespaceId();
            ownerId = briefDTO.getOwnerId();
            ownerType = briefDTO.getOwnerType();
            entities = briefDTO.getEntities();
        }else {
            FlowCaseDetailDTOV2 detailDTO = (FlowCaseDetailDTOV2) o;
            status = detailDTO.getStatus();
            referId = detailDTO.getReferId();
            namespaceId = detailDTO.getNamespaceId();
            ownerId = detailDTO.getOwnerId();
            ownerType = detailDTO.getOwnerType();
            entities = detailDTO.getEntities();
        }

        // The key is compared exactly, so entity keys that differ only in spaces or wording do not
        // count.
        boolean hasGoodsFee = false;
        if(entities!=null && entities.size()>0){
            for(FlowCaseEntity entity : entities){
                if("物品费".equals(entity.getKey())){
                    hasGoodsFee = true;
                    break;
                }
            }
        }

        // Both views are set on every bind, so a case rebound with a different status or entities
        // hides them again.
        if(status == FlowCaseStatus.FINISHED.getCode() && hasGoodsFee){
            goodsDetailContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }else {
            goodsDetailContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        if(mContainer == null){
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_propertyrepair_info, null);

            ViewGroup defaultCaseViewContainer = mContainer.findViewById(R.id.default_case_view_container);
            // getView on the default view must run before its mContainer is read on the next
            // lines.
            defaultCaseViewContainer.addView(defaultCaseInfoView.getView());

            View contentContainerView = defaultCaseInfoView.mContainer.findViewById(R.id.content_container);
            // Only the bottom padding is zeroed, so the goods row sits directly under the default
            // content.
            contentContainerView.setPadding(contentContainerView.getPaddingLeft(), contentContainerView.getPaddingTop(),
                    contentContainerView.getPaddingRight(), 0);

            goodsDetailContainer = mContainer.findViewById(R.id.check_goods_detail_container);
            dividerView = mContainer.findViewById(R.id.divider);

            goodsDetailContainer.setOnClickListener(goodsClickListener);
        }

        return mContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(defaultCaseInfoView != null){
            defaultCaseInfoView.onDestroy();
        }
    }

    private MildClickListener goodsClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if(v.getId() == R.id.check_goods_detail_container){
                // The case referId is sent as taskId together with the owner and namespace values
                // stored at the last bind.
                Router.open(mContext, "zl://property-repair/goodsinfo?taskId="+referId+"&ownerId="+ownerId
                        +"&ownerType="+ownerType+"&namespaceId="+namespaceId);
            }
        }
    };
}
