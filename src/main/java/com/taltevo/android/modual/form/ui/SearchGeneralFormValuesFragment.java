/*
 * Fetches up to 30 stored values of one fixed module and lists them, each with its own id and the
 * id of its form. onViewCreated sets up FormAdapter and sends the search request. onRestComplete
 * replaces the formValues list with the result and refreshes the adapter. The three buttons in
 * each row share one listener. The two detail buttons open FormViewerFragment in horizontal or
 * vertical mode. The edit button offers two choices: edit the value in FormEditActivity, or
 * replace its form by typing another form id.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.form.rest.SearchGeneralFormValuesRequest;
import com.taltevo.android.modual.form.rest.SearchGeneralFormValuesRestResponse;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.SearchGeneralFormValuesCommand;
import com.taltevo.rest.generalformv2.SearchGeneralFormValuesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchGeneralFormValuesFragment extends BaseFragment implements RestCallback {

    private RecyclerView recyclerView;
    private FormAdapter adapter;
    /**
     * Each entry is an untyped map read by key, using at least "id" and "formId". FormAdapter
     * reads the list by position.
     */
    private List<Map<String, Object>> formValues = new ArrayList<>();    // 记录本地数据

    // 加载表单值
    private void loadDisplayName() {
        // Sends one request with a fixed module and organization scope and a page size of 30. No
        // further pages are requested.
        SearchGeneralFormValuesCommand command = new SearchGeneralFormValuesCommand();
        command.setModuleId(279400L);
        command.setModuleType("test_module");
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setPageSize(30);
        command.setOrganizationId(WorkbenchHelper.getOrgId());
        SearchGeneralFormValuesRequest request = new SearchGeneralFormValuesRequest(getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_general_form_values, container, false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on SearchGeneralFormValuesRequest delivering a
        // SearchGeneralFormValuesRestResponse. A null body leaves the current list untouched.
        SearchGeneralFormValuesResponse searchGeneralFormValuesResponse= ((SearchGeneralFormValuesRestResponse)response).getResponse();
        if (searchGeneralFormValuesResponse != null) {
            // formValues is cleared before the add, so a reload replaces the page.
            formValues.clear();
            formValues.addAll(searchGeneralFormValuesResponse.getFormValues());
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findViewByRes(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is set before the request, so onRestComplete always has an adapter to
        // notify.
        adapter = new FormAdapter();
        recyclerView.setAdapter(adapter);
        loadDisplayName();
    }


    private class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // No null check is needed here, because formValues is created with the fragment and is
            // only cleared and refilled.
            return formValues.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).bindData(formValues.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_form_value, parent, false);
            return new ViewHolder(view);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView valueIdView;
            TextView formIdView;
            Button detailHorizontalButton;
            Button detailVerticalButton;
            Button editButton;

            /**
             * Kept per holder so the shared click listener uses the row that is currently bound.
             * As a primitive it starts at 0.
             */
            long formValueId;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                valueIdView = itemView.findViewById(R.id.tv_value_id);
                formIdView = itemView.findViewById(R.id.tv_form_id);
                detailHorizontalButton = itemView.findViewById(R.id.btn_detail_horizontal);
                detailVerticalButton = itemView.findViewById(R.id.btn_detail_vertical);
                editButton = itemView.findViewById(R.id.btn_edit);
                detailHorizontalButton.setOnClickListener(clickListener);
                detailVerticalButton.setOnClickListener(clickListener);
                editButton.setOnClickListener(clickListener);
            }

            public void bindData(Map<String, Object> map) {
                // Both ids are parsed inside one try block, so a bad "id" also skips the "formId"
                // parse.
                double formId;
                try {
                    // Map values are untyped (Gson gives numbers as Double, e.g. "12.0"), so they
                    // are turned into strings and parsed with parseDouble.
                    formValueId = (long) Double.parseDouble(map.get("id").toString());
                    formId = Double.parseDouble(map.get("formId").toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // If a key is missing, map.get gives null and toString throws. formId becomes
                    // 0, and formValueId keeps its earlier value: the last bound row's, or 0 for a
                    // new holder.
                    formId = 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A non-numeric value such as "abc" lands here. If only formId is bad,
                    // formValueId has already been set from "id".
                    formId = 0;
                }

                // Prints the raw map value after the label, so a Double 12.0 appears as "#12.0"
                // and a missing id as "#null".
                valueIdView.setText("编号：#" + String.valueOf(map.get("id")));
                formIdView.setText("formId: " + FormatUtils.getFormatNum1(formId));
            }

            /**
             * One listener serves all three buttons and tells them apart by view id.
             */
            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (v.getId() == R.id.btn_edit) {
                        // Action ids 0 and 1 are matched in onItemSelected below, so they must
                        // stay in step with those checks.
                        List<ActionPanelDialog.Item> list = new ArrayList<>();
                        list.add(ActionPanelDialog.createListTypeItem(0, "编辑", "编辑表单，当前表单的版本有更新则自动更新到最新", null, 0));
                        list.add(ActionPanelDialog.createListTypeItem(1, "替换", "替换表单，输入替换的表单id替换当前表单", null, 0));
                        new ActionPanelDialog.Builder(getActivity()).setListTypeItems(list)
                                .setItemClickListener(new OnActionPanelItemClickListener() {
                                    @Override
                                    protected void onItemSelected(ActionPanelDialog.Item mItem) {
                                        if (mItem.getId() == 0L) {
                                            Intent intent = new Intent();
                                            intent.setClass(getContext(), FormEditActivity.class);
                                            // Editing sends only formValueId, with no formId
                                            // extra.
                                            intent.putExtra("formValueId", formValueId);
                                            startActivity(intent);
                                        } else if (mItem.getId() == 1L) {
                                            new ZlInputDialog(getContext())
                                                    .setTitle("输入formId替换表单:")
                                                    .setNegativeButton(R.string.cancel, null)
                                                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                                        Intent intent = new Intent();
                                                        intent.setClass(getContext(), FormEditActivity.class);
                                                        // Input that does not parse as a long, such as an
                                                        // empty string or "12a", leaves formId at 0, and the
                                                        // screen is still opened with that value.
                                                        long formId = 0;
                                                        try {
                                                            formId = Long.parseLong(dialog.getContent());
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                        intent.putExtra("formId", formId);
                                                        // Both the typed form id and this row's value id are
                                                        // passed to FormEditActivity.
                                                        intent.putExtra("formValueId", formValueId);
                                                        startActivity(intent);
                                                    }).show();
                                        }
                                    }
                                }).setTitle("请选择").show();
                    } else {
                        // The horizontal button passes verticalMode false and the vertical one
                        // passes true. For example, tapping btn_detail_vertical opens the viewer
                        // with isVerticalViewer set.
                        FormViewerFragment.actionActivity(getContext(), formValueId, v.getId() == R.id.btn_detail_horizontal ? false : true);
                    }
                }
            };
        }
    }

}
