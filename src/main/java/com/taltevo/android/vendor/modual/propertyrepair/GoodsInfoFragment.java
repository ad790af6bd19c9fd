/*
 * Shows the goods listed on a repair order as read-only, numbered rows. onViewCreated runs three
 * steps in order: it reads the request parameters from the arguments, then sets the title and puts
 * the progress view over the content, then sends an order-details request with this fragment as
 * the callback. When the response arrives, each product becomes one inflated form row appended to
 * goodsContainer, with prices shifted two decimal places left for display. A failed request
 * switches the progress view to its error state, and a network-blocked retry sends the same
 * request again.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.propertyrepair.rest.GetOrderDetailsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.GetOrderDetailsCommand;
import com.taltevo.rest.pmtask.GetOrderDetailsRestResponse;
import com.taltevo.rest.pmtask.PmTaskOrderDTO;
import com.taltevo.rest.pmtask.PmTaskOrderDetailDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * 物品明细
 */
public class GoodsInfoFragment extends BaseFragment implements UiProgress.Callback, RestCallback{

    /**
     * Parameters for the order-details request, copied from the arguments in parseArguments. They
     * stay null when there is no arguments bundle; a missing key gives 0, or null for ownerType.
     */
    private Long taskId;
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;

    /**
     * Gets one row per product in addGoodsItem. It is looked up in loadDisplayName, which has to
     * run before any response arrives.
     */
    private LinearLayout goodsContainer;
    private UiProgress progress;

    /**
     * Turns a row layout with editable fields and a delete control into a display-only row. It
     * disables the fields, clears their hints, hides the delete control and fills in the given
     * texts. The title uses itemNum through goods_num_format.
     */
    private void addGoodsItem(int itemNum, String itemName, String goodsPrice, String num, String totalPrice) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_propertyrepair_good_item, null);
        view.setPadding(0,0,0,0);
        View layout = view.findViewById(R.id.form_title_container);
        // The title strip is set to a fixed 45 dp height, converted to pixels, on every row.
        layout.getLayoutParams().height = DensityUtils.dp2px(ModuleApplication.getContext(), 45);
        layout.setBackgroundColor(ModuleApplication.getContext().getResources().getColor(R.color.bg_default));
        TextView titleTv = view.findViewById(R.id.form_title_tv);
        EditText itemNameEt = view.findViewById(R.id.item_name_et);
        EditText itemPriceEt = view.findViewById(R.id.item_price_et);
        EditText itemCountEt = view.findViewById(R.id.item_count_et);
        TextView totalPriceTv = view.findViewById(R.id.total_cost_tv);
        TextView deleteTv = view.findViewById(R.id.delete_form_tv);
        deleteTv.setVisibility(View.GONE);
        itemNameEt.setEnabled(false);
        itemPriceEt.setEnabled(false);
        itemCountEt.setEnabled(false);
        // Clears the hints so that an empty value shows as blank instead of a placeholder prompt.
        itemNameEt.setHint("");
        itemPriceEt.setHint("");
        itemCountEt.setHint("");
        titleTv.setText(getString(R.string.goods_num_format, itemNum));
        itemNameEt.setText(itemName);
        itemPriceEt.setText(goodsPrice);
        itemCountEt.setText(num);
        totalPriceTv.setText(totalPrice);
        goodsContainer.addView(view);
    }

    /**
     * The route's long, int and string parameter names are the same keys parseArguments reads.
     * context is cast to Activity, so this launcher must be called with an Activity; the result
     * request code is 1.
     */
    @Router(value = {"property-repair/goodsinfo"}, longParams = {"taskId", "ownerId"}, intParams = {"namespaceId"}, stringParams = {"ownerType"})
    public static void actionActivity(Context context, Bundle bundle) {
        FragmentLaunch.launchForResult((Activity) context, GoodsInfoFragment.class.getName(), bundle, 1);
    }

    /**
     * Despite its name, this sets the title, finds the goods container and puts the progress view
     * over the content in its loading state.
     */
    private void loadDisplayName() {
        setTitle(R.string.view_propertyrepair_info_text_0);
        goodsContainer = (LinearLayout) findViewByRes(R.id.goods_container);
        FrameLayout rootContainer = (FrameLayout) findViewByRes(R.id.root_container);
        View contentContainer = findViewByRes(R.id.content_container);
        progress = new UiProgress(getActivity(), this);
        progress.attach(rootContainer, contentContainer);
        progress.loading();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong and getInt return 0 for a missing key, so the request would carry 0
            // rather than null.
            taskId = bundle.getLong("taskId");
            namespaceId = bundle.getInt("namespaceId");
            ownerId = bundle.getLong("ownerId");
            ownerType = bundle.getString("ownerType");
        }
    }

    private void loadData() {
        GetOrderDetailsCommand cmd = new GetOrderDetailsCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setTaskId(taskId);
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);
        GetOrderDetailsRequest request = new GetOrderDetailsRequest(getContext(), cmd);
        request.setRestCallback(this);
        // The outcome comes back through onRestComplete or onRestError on this fragment.
        executeRequest(request.call());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_propertyrepair_goodsinfo, null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase response) {
        // Loading is marked successful before the products are checked, so an order with no
        // products shows an empty content area rather than an empty state.
        progress.loadingSuccess();
        if (response != null) {
            // The cast assumes the only request reporting to this callback is the order-details
            // request sent in loadData.
            GetOrderDetailsRestResponse orderDetailsRestResponse = (GetOrderDetailsRestResponse) response;
            PmTaskOrderDTO orderDTO = orderDetailsRestResponse.getResponse();
            if (orderDTO != null && orderDTO.getProducts() != null && orderDTO.getProducts().size() > 0) {
                List<PmTaskOrderDetailDTO> productList = orderDTO.getProducts();
                int itemNum = 0;
                for (PmTaskOrderDetailDTO product : productList) {

                    String itemName = "";
                    String goodsPrice = "";
                    String num = "";
                    String totalPrice = "";

                    if (product.getProductName() != null) {
                        itemName = product.getProductName();
                    }
                    if (product.getProductPrice() != null) {
                        // Prices are kept in hundredths. A price of 1250 becomes 12.50 here, and a
                        // missing price leaves the field blank.
                        goodsPrice = new BigDecimal(product.getProductPrice()).movePointLeft(2).toString();
                    }
                    if (product.getProductAmount() != null) {
                        num = product.getProductAmount().toString();
                    }
                    if (product.getProductPrice() != null && product.getProductAmount() != null) {
                        // The product of price and amount is taken before the shift. For example,
                        // 1250 × 3 = 3750 gives 37.50. If either value is missing, the total stays
                        // blank.
                        totalPrice = new BigDecimal(product.getProductPrice()*product.getProductAmount()).movePointLeft(2).toString();
                    }
                    // Rows are numbered from 1 in the order the products arrive.
                    itemNum = itemNum + 1;
                    addGoodsItem(itemNum, itemName, goodsPrice, num, totalPrice);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        progress.error();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before loadData builds its command, and the views must be set up
        // before the response can reach addGoodsItem.
        parseArguments();
        loadDisplayName();
        loadData();
    }
    
    @Override
    public void todoAfterNetworkBlocked() {
        // Sends the request again with the same arguments that were read at start-up.
        loadData();
    }
    
    @Override
    public void todoAfterEmpty() {

    }
    
    @Override
    public void todoAfterError() {

    }
}
