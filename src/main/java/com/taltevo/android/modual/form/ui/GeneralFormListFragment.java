/*
 * Lists the general forms of one fixed module and lets the user start a new entry for any of them.
 * onViewCreated sets up a vertical RecyclerView with FormAdapter and sends one list request, with
 * this fragment as its RestCallback. onRestComplete appends the returned forms to the forms list,
 * which the adapter reads, and then refreshes the adapter. Each row shows the form's position,
 * name and id. Its single visible button opens FormEditActivity for that form; the two detail
 * buttons of the shared row layout are hidden.
 */
package com.taltevo.android.modual.form.ui;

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
import com.taltevo.android.modual.form.rest.ListGeneralFormsRequest;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormDTO;
import com.taltevo.rest.generalformv2.ListGeneralFormsCommand;
import com.taltevo.rest.generalformv2.admin.GeneralFormV2ListGeneralFormsRestResponse;

import java.util.ArrayList;
import java.util.List;

public class GeneralFormListFragment extends BaseFragment implements RestCallback {

    private RecyclerView recyclerView;
    private FormAdapter adapter;
    /**
     * Shared with FormAdapter, which reads it by position. Items are only ever appended to it; it
     * is never cleared.
     */
    private List<GeneralFormDTO> forms = new ArrayList<>();    // 记录本地数据

    // 加载表单
    private void loadDisplayName() {
        // Module, namespace, organization and project values are either fixed here or taken from
        // app config and WorkbenchHelper. The request has no paging or filter.
        ListGeneralFormsCommand command = new ListGeneralFormsCommand();
        command.setModuleId(279400L);
        command.setModuleType("test_module");
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setOrganizationId(WorkbenchHelper.getOrgId());
        command.setProjectType("EhCommunities");
        command.setProjectId(-1L);
        ListGeneralFormsRequest request = new ListGeneralFormsRequest(getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_form_list, container, false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on ListGeneralFormsRequest delivering a
        // GeneralFormV2ListGeneralFormsRestResponse.
        List<GeneralFormDTO> generalFormDTOList = ((GeneralFormV2ListGeneralFormsRestResponse)response).getResponse();
        if (generalFormDTOList != null) {
            forms.addAll(generalFormDTOList);
            // notifyDataSetChanged redraws every row, since the range that was added is not
            // tracked.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Unlike onRestComplete this returns false, and it shows nothing on failure, so the list
        // stays as it was.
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
        // The adapter is attached before loadDisplayName, so onRestComplete always has an adapter
        // to notify.
        adapter = new FormAdapter();
        recyclerView.setAdapter(adapter);
        loadDisplayName();
    }


    private class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return forms == null ? 0 : forms.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).bindData(position, forms.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_form_value, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Holds the bound form and its id. The create button's listener is built once per holder,
         * so it acts on whichever row is currently bound.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView valueIdView;
            TextView formIdView;
            Button detailHorizontalButton;
            Button detailVerticalButton;
            Button editButton;

            long formValueId;
            GeneralFormDTO form;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                valueIdView = itemView.findViewById(R.id.tv_value_id);
                formIdView = itemView.findViewById(R.id.tv_form_id);
                // The value line is forced to a single line and indented on the left by
                // padding_medium.
                valueIdView.setSingleLine();
                valueIdView.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, 0, 0);
                detailHorizontalButton = itemView.findViewById(R.id.btn_detail_horizontal);
                detailHorizontalButton.setVisibility(View.GONE);
                detailVerticalButton = itemView.findViewById(R.id.btn_detail_vertical);
                detailVerticalButton.setVisibility(View.GONE);
                editButton = itemView.findViewById(R.id.btn_edit);
                // The edit button is relabelled with form_create, because this list starts new
                // values rather than editing existing ones.
                editButton.setText(getString(R.string.form_create));
                editButton.setOnClickListener(clickListener);
            }

            public void bindData(int position, GeneralFormDTO form) {
                this.form = form;
                try {
                    // If getId gives null, unboxing throws a NullPointerException, which is
                    // caught. formValueId then keeps the value from the holder's previous binding,
                    // or 0 for a new holder.
                    formValueId = form.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Position is zero-based, so the first row reads "1." followed by the form name.
                valueIdView.setText((position+1) +"." + form.getFormName());
                formIdView.setText("formId: " + FormatUtils.getFormatNum1(formValueId));
            }

            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Passes the form's own id as the formValueId argument, the form name (empty
                    // if no form was bound) and null as the last argument.
                    FormEditActivity.actionActivity(getActivity(), formValueId, form == null ? "" : form.getFormName(), null);
                }
            };
        }
    }
}
