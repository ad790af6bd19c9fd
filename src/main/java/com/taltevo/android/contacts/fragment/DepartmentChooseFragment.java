/*
 * Lists the child departments of one organization node and lets the user pick one or go one level
 * deeper. onViewCreated reads the two ids from the arguments, attaches the adapter, then loads the
 * children from OrganizationCache and sets the host's title. Each row compares its department id
 * with the department path saved in BasePreferences to decide its check state. Tapping a row saves
 * that department's path and id to preferences and finishes the host with the id as the result.
 * Tapping a row's sub-department area asks the host DepartmentChooseActivity to add a fragment for
 * that child.
 */
package com.taltevo.android.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.OrganizationCache;
import com.taltevo.android.contacts.ContactConstants;
import com.taltevo.android.contacts.ContactsUtil;
import com.taltevo.android.contacts.activity.DepartmentChooseActivity;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

public class DepartmentChooseFragment extends BaseFragment {


    /**
     * Node whose children are listed; a value of 0 or less shows a prompt as the title instead of
     * a department name.
     */
    private long organizationId;
    /**
     * Passed to OrganizationCache.queryChildrens together with organizationId; it is taken from
     * the arguments or, when its key is missing, from WorkbenchHelper.getOrgId().
     */
    private long currentOrganizationId;

    private View departmentView;
    private RecyclerView recyclerView;
    /**
     * Stays null until loadDisplayName runs, and the adapter reports zero items while it is null.
     */
    private List<OrganizationDTO> organizations;

    /**
     * Each holder gets the host activity, and bindData gets this adapter, so a row click can
     * refresh every row before the activity closes.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {

            return organizations == null ? 0 : organizations.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.bindData(this, organizations.get(i));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_department_choose, null);
            return new MyViewHolder(view, getActivity());
        }
    };

    public DepartmentChooseFragment() {

    }

    /**
     * Replaces the whole list and then calls notifyDataSetChanged so the adapter rebinds all rows
     * against the new data. For example, newInstant(0, 5) lists the children queried with ids 0
     * and 5 under the prompt title.
     */
    private void loadDisplayName(){
         organizations = OrganizationCache.queryChildrens(getContext(), organizationId,currentOrganizationId);

         if (organizationId >0){
             OrganizationDTO organization = OrganizationCache.query(getContext(), organizationId);
             setTitle(organization.getName());
         }else{
             setTitle(R.string.please_select_the_department);
         }
         adapter.notifyDataSetChanged();

    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * With no bundle both ids keep their field default of 0, so the WorkbenchHelper fallback
     * applies only when a bundle exists but lacks the key.
     */
    private void parseArguments(){
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        organizationId = bundle.getLong(ContactConstants.KEY_ORGANIZATION_ID,0);
        currentOrganizationId = bundle.getLong("organizationId",WorkbenchHelper.getOrgId());
    }

    /**
     * Stores the node id under ContactConstants.KEY_ORGANIZATION_ID and the current organization
     * id under the literal "organizationId" key, which parseArguments reads back.
     */
    public static BaseFragment newInstant(long organizationId ,long currentOrganizationId){
        BaseFragment fragment = new DepartmentChooseFragment();
        Bundle args = new Bundle();
        args.putLong(ContactConstants.KEY_ORGANIZATION_ID, organizationId);
        args.putLong("organizationId",currentOrganizationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        departmentView = inflater.inflate(R.layout.fragment_department_choose, null);
        return departmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be parsed before loadDisplayName reads the ids, and the adapter must
        // be attached before its notifyDataSetChanged call.
        parseArguments();
        initRecyclerView();
        initListeners();
        loadDisplayName();


    }

    private void initListeners() {

    }


    /**
     * Forwards to the host activity through a cast, so this fragment works only inside
     * DepartmentChooseActivity.
     */
    @Override
    public void setTitle(String title){
        ((DepartmentChooseActivity)getActivity()).setTitle(title);
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder{
        private Activity activity;
        private CheckBox checkBox;
        private TextView departmentNameView;
        private TextView checkedDepartmentsView;
        private LinearLayout subDepartmentsLayout;

        public MyViewHolder(@NonNull View itemView,Activity activity) {
            super(itemView);
            this.activity = activity;
            checkBox = itemView.findViewById(R.id.cb_checkbox);
            departmentNameView = itemView.findViewById(R.id.tv_department_name);
            checkedDepartmentsView = itemView.findViewById(R.id.tv_is_checked_departments);
            subDepartmentsLayout = itemView.findViewById(R.id.linear_enter_sub_departments);
            TextView enterSubDepartmentsView = itemView.findViewById(R.id.tv_enter_sub_departments);
        }

        /**
         * Reads the saved path again on every bind, so a new selection shows on all rows after
         * notifyDataSetChanged. Each branch sets both the checkbox and the marker, because
         * recycled holders keep the state from their last bind.
         */
        public void bindData(final RecyclerView.Adapter adapter,final OrganizationDTO dto) {
             departmentNameView.setText(dto.getName());
             String path = BasePreferences.getString(activity,"department_organization_path","");
             Long departmentId = dto.getId();
            // The row is checked when its id ends the saved path. If the id appears earlier in the
            // path, the marker shows that the selection lies below this row.
            if (ContactsUtil.isEndDepartmentId(path,departmentId)) {
                checkBox.setChecked(true);
                checkedDepartmentsView.setVisibility(View.GONE);
            } else if (ContactsUtil.isContainsDepartmentId(path,departmentId)) {
                checkBox.setChecked(false);
                checkedDepartmentsView.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkedDepartmentsView.setVisibility(View.GONE);
            }
            // The way into sub-departments shows only when the DTO has at least one child.
            if(dto.getChildrens() != null && dto.getChildrens().size()>0){
                //设置进入下级部门
                subDepartmentsLayout.setVisibility(View.VISIBLE);
            }else {
                subDepartmentsLayout.setVisibility(View.GONE);
            }
            // Set again on every bind so the listener captures this row's departmentId rather than
            // the one from an earlier bind.
            subDepartmentsLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ((DepartmentChooseActivity)activity).addFragment(departmentId);
                }
            });
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    checkBox.setChecked(true);
                    // The path saved here is what later binds check against through ContactsUtil.
                    BasePreferences.saveString(activity,"department_organization_path",dto.getPath());
                    BasePreferences.saveLong(activity,"department_organization_id",departmentId);
                    adapter.notifyDataSetChanged();
                    Intent resultData = new Intent();
                    // The result extra is the id read back from preferences under the same key
                    // that was just saved.
                    resultData.putExtra(ContactConstants.KEY_ORGANIZATION_ID,BasePreferences.getLong(activity,"department_organization_id",0));
                    activity.setResult(Activity.RESULT_OK, resultData);
                    activity.finish();
                }
            });
        }


    }


}
