/*
 * Shows a contract field as five labeled single-line rows: customer, contract number, assets,
 * start date and end date, with dividers between them. createView first builds the rows, keeping
 * title and value views in parallel lists. It then parses the field value JSON and fills the value
 * views by index; any exception is printed and leaves the rows unfilled. updateTitleViewWidth
 * aligns every title and also checks, on the next draw, whether the asset text wraps. If it does,
 * the asset row becomes a tap target that opens the full text. When no contract value was parsed,
 * shouldHideInViewMode hides the whole field.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.BuildingApartmentDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.yellowPage.formV2.ServiceAllianceContractFieldValueDTO;
import com.taltevo.rest.yellowPage.formV2.ServiceAllianceContractFieldsDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class HServiceAllianceContractViewerComponent extends BaseComponent {

    private ViewGroup rowContainer;

    //标题
    private TextView titleView;
    /**
     * One entry per row, in fieldLabels order. The titleView field ends up pointing at the last
     * row's title and serves only as a "rows exist" marker.
     */
    private List<TextView> titleViews;
    //资产
    private TextView assetValueView;
    /**
     * Hidden by default. It is shown only when updateTitleViewWidth finds that the asset text
     * wraps.
     */
    private ImageView assetArrowView;

    //字段对应的views
    private List<TextView> valueViews;

    //字段名, 用于显示
    private String[] fieldLabels = {
            ModuleApplication.getContext().getString(R.string.customer_name),
            ModuleApplication.getContext().getString(R.string.contract_number),
            ModuleApplication.getContext().getString(R.string.contract_assets),
            ModuleApplication.getContext().getString(R.string.contract_start_date),
            ModuleApplication.getContext().getString(R.string.contract_end_date),
    };

    /**
     * 后台传递过来的数据
     */
    private ServiceAllianceContractFieldValueDTO contractFieldValue;

    //资产跳转预览
    private MildClickListener assetPreviewListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Index 2 of fieldLabels is the asset label, so the viewer opens with that label as
            // its title and the full asset text.
            FormTextViewerActivity.actionActivity(context, fieldLabels[2], assetValueView.getText().toString());
        }
    };

    public HServiceAllianceContractViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        // addDivider casts the divider's layout params to LinearLayout.LayoutParams, so this root
        // must be a LinearLayout.
        rowContainer = (ViewGroup) layoutInflater.inflate(R.layout.form_component_service_alliance_contract, null, false);

        try {
            // The rows must exist before fillFields indexes valueViews 0 to 4. If parsing then
            // throws, contractFieldValue stays null and the field is hidden.
            addRows();
            ServiceAllianceContractFieldsDTO fieldsDTO = GsonHelper.fromJson(this.dto.getFieldValue(), ServiceAllianceContractFieldsDTO.class);
            contractFieldValue = fieldsDTO != null ? fieldsDTO.getServiceAllianceContractFields() : null;
            fillFields();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowContainer;
    }

    @Override
    public int getTitleViewWidth() {
        // After addRows, titleViews holds every row's title view. titleView is null before
        // createView, so the base width is used instead.
        if (titleView != null) {
            // Uses the widest of the five titles, so that every row lines up with the rest of the
            // form.
            int maxWidth = 0;
            for (TextView view : titleViews) {
                view.measure(0, 0);
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
            return maxWidth;
        }
        // titleView is set only by addRows. Before createView it is null, and the base width is
        // used.
        return super.getTitleViewWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        if (titleView != null) {
            for (TextView view : titleViews) {
                view.setWidth(width);
            }
        }

        if (assetValueView != null) {
            // The text is made multi-line for a moment so that, at pre-draw, getLineCount shows
            // whether it wraps. The listener then removes itself and restores single-line display.
            assetValueView.setSingleLine(false);
            assetValueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    assetValueView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = assetValueView.getLineCount();
                    assetValueView.setSingleLine(true);

                    // Wrapped text is made non-selectable and gets the arrow plus a preview click.
                    // Short text stays selectable, and the listeners are cleared.
                    if (lineCount > 1) {
                        assetValueView.setTextIsSelectable(false);
                        assetArrowView.setVisibility(View.VISIBLE);
                        assetArrowView.setOnClickListener(assetPreviewListener);
                        assetValueView.setOnClickListener(assetPreviewListener);
                    } else {
                        assetValueView.setTextIsSelectable(true);
                        assetArrowView.setVisibility(View.GONE);
                        assetArrowView.setOnClickListener(null);
                        assetValueView.setOnClickListener(null);
                    }
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }
    }

    /**
     * Builds one entry per building and joins the entries with a full-width semicolon. For
     * example, ("A", "101") and ("B", null) give "A-101；B".
     */
    private String formatBuildings(List<BuildingApartmentDTO> buildingApartmentDTOS) {
        StringBuilder stringBuilder = new StringBuilder();

        String buildingName;
        String apartmentName;
        String splitSymbol = "；";
        String withSymbol = "-";
        String nullString = "";

        if (CollectionUtils.isNotEmpty(buildingApartmentDTOS)) {
            for (int i = 0; i < buildingApartmentDTOS.size(); i++) {
                BuildingApartmentDTO dto = buildingApartmentDTOS.get(i);

                buildingName = dto.getBuildingName() == null ? nullString : dto.getBuildingName();
                apartmentName = dto.getApartmentName() == null ? nullString : dto.getApartmentName();

                // The apartment is appended with "-" only when both names are non-empty. An
                // apartment with no building name gives an empty entry, and the check below skips
                // it.
                String combined = buildingName + (!TextUtils.isEmpty(apartmentName) && !TextUtils.isEmpty(buildingName) ? withSymbol + apartmentName : nullString);

                if (!TextUtils.isEmpty(combined)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(splitSymbol);
                    }
                    stringBuilder.append(combined);
                }
            }
        }

        return stringBuilder.toString();
    }

    private void fillFields() {
        if (contractFieldValue != null) {
            // Empty text and null dates fall back to the empty placeholder. Dates are formatted by
            // DateUtils.changeDate2String1.
            String customerName = TextUtils.isEmpty(contractFieldValue.getCustomerName()) ? context.getString(R.string.form_empty) : contractFieldValue.getCustomerName();
            String contractNumber = TextUtils.isEmpty(contractFieldValue.getContractNumber()) ? context.getString(R.string.form_empty) : contractFieldValue.getContractNumber();
            String startDate = contractFieldValue.getContractStartDate() == null ? context.getString(R.string.form_empty) : DateUtils.changeDate2String1(contractFieldValue.getContractStartDate());
            String endDate = contractFieldValue.getContractEndDate() == null ? context.getString(R.string.form_empty) : DateUtils.changeDate2String1(contractFieldValue.getContractEndDate());

            String buildingApartmentString = formatBuildings(contractFieldValue.getBuildings());
            // When no entry produced text, the asset row shows the placeholder instead of a blank.
            String assets = TextUtils.isEmpty(buildingApartmentString) ? context.getString(R.string.form_empty) : buildingApartmentString;

            // These indexes follow the fieldLabels order: customer, number, assets, start, end.
            valueViews.get(0).setText(customerName);
            valueViews.get(1).setText(contractNumber);
            valueViews.get(2).setText(assets);
            valueViews.get(3).setText(startDate);
            valueViews.get(4).setText(endDate);
        }
    }

    private void addRows() {
        View rowView;

        valueViews = new ArrayList<>();
        titleViews = new ArrayList<>();

        for (int i = 0; i < fieldLabels.length; i++) {

            // Every row reuses the single-line title/value layout, including its arrow view.
            rowView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);

            titleView = (TextView) rowView.findViewById(R.id.tv_title);
            titleViews.add(titleView);
            TextView valueView = (TextView) rowView.findViewById(R.id.tv_value);
            //value的箭头
            ImageView arrowView = (ImageView) rowView.findViewById(R.id.iv_arrow);
            //默认情况下, arrow隐藏
            arrowView.setVisibility(View.GONE);

            titleView.setText(fieldLabels[i]);
            valueViews.add(valueView);

            rowContainer.addView(rowView);

            // Dividers go only between rows, so five rows get four dividers.
            if (i < fieldLabels.length - 1) {
                addDivider(rowContainer);
            }

            // Row 2 is the assets row. Its views are kept so that updateTitleViewWidth can react
            // when its text wraps.
            if (i == 2) {
                assetValueView = valueView;
                assetArrowView = arrowView;
            }

        }
    }

    private void addDivider(ViewGroup parent) {
        View splitView = layoutInflater.inflate(R.layout.divider, parent, false);
        parent.addView(splitView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitView.getLayoutParams();
        // The divider is inset by margin_xl on both the left and right sides.
        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_xl);
        lp.rightMargin = lp.leftMargin;
        splitView.setLayoutParams(lp);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden when no contract value was parsed. Otherwise the base class decides.
        return contractFieldValue == null ? true : super.shouldHideInViewMode();
    }

}
