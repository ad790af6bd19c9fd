/*
 * Shows a list of trustees in an XPopup part-shadow popup, and passes the chosen trustee and a
 * click listener to the adapter. Each setter stores its value and forwards it to the views only
 * once onCreate has built them. onCreate then applies the stored values, so the setters may be
 * called before or after the popup is created.
 */
package com.taltevo.android.vendor.modual.remind.view;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MaxHeightFrameLayout;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSelectedTrusteeAdapter;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class SelectTrusteePopupView extends PartShadowPopupView {

    private MaxHeightFrameLayout container;
    private RecyclerView recyclerView;
    private RemindSelectedTrusteeAdapter adapter;
    /**
     * Zero means onCreate pushes no limit to the container.
     */
    private int maxHeight;
    private RemindSelectedTrusteeAdapter.OnItemClickListener itemClickListener;
    private RemindTrusteesDTO trusteesDTO;
    private List<RemindTrusteesDTO> trusteesDTOList;

    public SelectTrusteePopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_select_trustee_popup_view;
    }

    /**
     * Looks up the container and list once the popup layout exists, then applies any values set
     * before creation; values that were never set reach the adapter as null.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        container = (MaxHeightFrameLayout) findViewById(R.id.layout_container);
        if (maxHeight != 0) {
            container.setMaxHeight(maxHeight);
        }
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // orientation 1 = vertical
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl_c107), false);
        recyclerView.addItemDecoration(decoration);
        adapter = new RemindSelectedTrusteeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setTrusteesDTO(trusteesDTO);
        adapter.setData(trusteesDTOList);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Applied at once when the container exists, otherwise kept for onCreate.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (container != null) {
            container.setMaxHeight(maxHeight);
        }
    }

    public void setOnItemClickListener(RemindSelectedTrusteeAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void setTrusteesDTO(RemindTrusteesDTO trusteesDTO) {
        this.trusteesDTO = trusteesDTO;
        if (adapter != null) {
            adapter.setTrusteesDTO(trusteesDTO);
        }
    }

    public void setTrusteesDTOList(List<RemindTrusteesDTO> trusteesDTOList) {
        this.trusteesDTOList = trusteesDTOList;
        if (adapter != null) {
            adapter.setData(trusteesDTOList);
        }
    }
}
