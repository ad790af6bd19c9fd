/*
 * Inflates a layout once, then on each bind fills in the title and rebuilds one row view per case
 * entity, choosing the row class by entity type. Its status strip starts with the colour of the
 * inherited status. It changes when a status-updated event for the same case id arrives over the
 * event bus; getView registers for these events and onDestroy unregisters.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.workflow.MyTaskUtil;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;
import com.taltevo.android.vendor.modual.workflow.view.FlowCaseFileView;
import com.taltevo.android.vendor.modual.workflow.view.KeyValueView;
import com.taltevo.android.vendor.modual.workflow.view.MultiLineView;
import com.taltevo.android.vendor.modual.workflow.view.PictureView;
import com.taltevo.android.vendor.modual.workflow.view.TextContentView;
import com.taltevo.android.vendor.modual.workflow.view.UnsupportItemView;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowCaseEntityType;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The case info of modules without a view of their own: the case title, then one row per entity
 * of the case (key and value, multi-line text, text, pictures, files).
 */
public class DefaultCaseInfoView extends BaseCaseInfoView {

    private TextView titleView;
    private LinearLayout contentContainer;
    private View statusBackgroundView;
    /**
     * Id of the bound case; it stays null until bindData, so status events before a bind are
     * ignored.
     */
    private Long flowCaseId;

    public DefaultCaseInfoView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void bindData(Object o, GeneralFormValueDTO formValue) {
        // Inflates first, so titleView and contentContainer exist even when bindData comes before
        // getView.
        if (mContainer == null) {
            getView();
        }
        if (o == null) {
            return;
        }
        List<FlowCaseEntity> entities;
        // Anything that is not a brief DTO is cast to the detail DTO, so only these two types may
        // be passed.
        if (o instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO dto = (FlowCaseBriefDTO) o;
            mTitle = dto.getTitle();
            entities = dto.getEntities();
            flowCaseId = dto.getId();
        } else {
            FlowCaseDetailDTOV2 dto = (FlowCaseDetailDTOV2) o;
            mTitle = dto.getTitle();
            entities = dto.getEntities();
            flowCaseId = dto.getId();
        }
        titleView.setText(mTitle);

        // Cleared on every bind, so rebinding doesn't stack rows.
        contentContainer.removeAllViews();
        if (entities == null) {
            return;
        }
        PictureView pictureView = null;
        String pictureKey = null;
        for (FlowCaseEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            BaseItemView.KeyValue keyValue = new BaseItemView.KeyValue();
            keyValue.setKey(entity.getKey());
            keyValue.setValue(entity.getValue());

            FlowCaseEntityType entityType = FlowCaseEntityType.fromCode(entity.getEntityType());
            // Pictures in a row under one key share one grid.
            if (entityType == FlowCaseEntityType.IMAGE) {
                // A new grid starts when the key changes or a non-image entity came in between;
                // images under keys a, a, b give two grids, and a, text, a also give two grids for
                // a.
                if (pictureView == null || pictureKey == null || !pictureKey.equals(entity.getKey())) {
                    pictureView = new PictureView(mContext);
                    pictureKey = entity.getKey();
                    contentContainer.addView(pictureView.getView());
                }
                pictureView.bindData(keyValue);
                continue;
            }
            // Any non-image entity ends the current run of pictures.
            pictureView = null;

            BaseItemView itemView;
            // Unknown codes and types without a row class both get the unsupported row.
            if (entityType == null) {
                itemView = new UnsupportItemView(mContext);
            } else {
                switch (entityType) {
                    case LIST:
                        itemView = new KeyValueView(mContext);
                        break;
                    case MULTI_LINE:
                        itemView = new MultiLineView(mContext);
                        break;
                    case TEXT:
                        itemView = new TextContentView(mContext);
                        break;
                    case FILE:
                        itemView = new FlowCaseFileView(mContext);
                        break;
                    default:
                        itemView = new UnsupportItemView(mContext);
                        break;
                }
            }
            // Rows are added in entity order, and each row's data is bound after the row is added.
            contentContainer.addView(itemView.getView());
            itemView.bindData(keyValue);
        }
    }

    @Override
    public View getView() {
        if (mContainer == null) {
            // Built once; later calls return the same container.
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_default_case_info, null);
            titleView = mContainer.findViewById(R.id.tv_title);
            contentContainer = mContainer.findViewById(R.id.content_container);
            statusBackgroundView = mContainer.findViewById(R.id.status_background);
            // Coloured from the inherited status at inflation; later changes come only through the
            // event handler below.
            statusBackgroundView.setBackgroundColor(MyTaskUtil.getFlowCaseStatusColor(mStatus));
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return mContainer;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCaseStatusUpdatedEvent(FlowCaseStatusUpdatedEvent event) {
        // Acts only on the bound case and only when the status changed; flowCaseId is unboxed, so
        // ids are compared by value.
        if (flowCaseId != null && flowCaseId == event.flowCaseId && mStatus != event.status) {
            mStatus = event.status;
            statusBackgroundView.setBackgroundColor(MyTaskUtil.getFlowCaseStatusColor(mStatus));
        }
    }
}
