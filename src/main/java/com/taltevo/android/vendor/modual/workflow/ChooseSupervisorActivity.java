/*
 * Shows the supervisors of one flow case in a four-column grid and lets a permitted user add or
 * remove them and save. Loading uses request id 1 and is shown through UiProgress. Saving uses
 * request id 2 and sends the deduplicated list with the supervisor version received on load.
 * Adding goes through the contacts picker with request code 1. The supervisors list, the editable
 * and dataChanged flags and supervisorDTO are shared by the adapter callbacks, the options menu
 * and the REST callbacks.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.ChooseSupervisorAdapter;
import com.taltevo.android.vendor.modual.workflow.model.Supervisor;
import com.taltevo.android.vendor.modual.workflow.rest.GetSupervisorInFlowCaseRequest;
import com.taltevo.android.vendor.modual.workflow.rest.UpdateSupervisorInFlowCaseRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseSupervisorDTO;
import com.taltevo.rest.flow.FlowCaseUserDTO;
import com.taltevo.rest.flow.GetSupervisorInFlowCaseCommand;
import com.taltevo.rest.flow.GetSupervisorInFlowCaseRestResponse;
import com.taltevo.rest.flow.UpdateSupervisorInFlowCaseCommand;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class ChooseSupervisorActivity extends BaseFragmentActivity implements RestCallback {

    private FrameLayout container;
    private RecyclerView recyclerView;
    private UiProgress progress;
    /**
     * Set from the server's modify flag on load. It controls whether the save item is visible and
     * is passed to the adapter.
     */
    private boolean editable;
    /**
     * Becomes true on the first add or delete and is never reset; the save item stays disabled
     * until then.
     */
    private boolean dataChanged;

    private List<Supervisor> supervisors = new ArrayList<>();
    private ChooseSupervisorAdapter adapter;

    private long organizationId;//企业id
    private long flowCaseId;//工作流id
    /**
     * The last loaded supervisor state. Its version is sent with the save, and saving does nothing
     * while it is null.
     */
    private FlowCaseSupervisorDTO supervisorDTO;

    /**
     * These extra keys must match the ones read back in clearFixedOrientation.
     */
    public static void actionActivity(Context context, long organizationId, long flowCaseId){
        Intent intent = new Intent(context, ChooseSupervisorActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("flowCaseId", flowCaseId);
        context.startActivity(intent);
    }

    private void initViews(){
        container = findViewById(R.id.layout_container);
        recyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                // Every cell gets space on its right and bottom. Cells in the first column also
                // get it on the left, and cells in the first row get it on top, so the grid has an
                // even border. For position 5, 5 % 4 is 1, so it gets (0, 0, space, space) and no
                // top. Position 4 is in the first column and also gets a left space. Position 2
                // gets a top space.
                int space = StaticUtils.dpToPixel(10);
                int spanCount = 4;

                int itemPosition = parent.getChildAdapterPosition(view);

                //如果itemPosition % spanCount ==0,则该列为第一列，设置左padding
                if(itemPosition % spanCount == 0){
                    outRect.set(space,0,space,space);
                }else{
                    outRect.set(0,0,space,space);
                }

                //第一行的count < spanCount,设置top padding
                if(itemPosition < spanCount){
                    outRect.top = space;
                }
            }
        });

        adapter = new ChooseSupervisorAdapter(this);
        adapter.setOnClickItemListener(new ChooseSupervisorAdapter.OnClickItemListener() {
            @Override
            public void onClickAdd() {

                // With organizationId 0 the picker is never opened; the dialog only explains why.
                if(organizationId==0){//兼容没加入公司但是有工作流
                    AlertDialog alertDialog = new AlertDialog.Builder(ChooseSupervisorActivity.this)
                            .setMessage(R.string.task_not_join_company_and_can_not_add_supervisor)
                            .setPositiveButton(R.string.confirm,null)
                            .show();
                    return;
                }

                // The current supervisors are passed to the picker as its starting selection.
                // Adding i to the timestamp gives each entry a distinct, increasing creation time
                // in list order.
                List<OAContactsSelected> preprocessList = new ArrayList<>();//老数据处理
                for(int i=0;i<supervisors.size();i++){
                    FlowCaseUserDTO dto = supervisors.get(i).getFlowCaseUserDTO();
                    OrganizationMemberDetailDTO memberDetailDTO = new OrganizationMemberDetailDTO();
                    memberDetailDTO.setTargetId(dto.getUserId());
                    memberDetailDTO.setDetailId(dto.getDetailId());
                    memberDetailDTO.setAvatar(dto.getAvatar());
                    memberDetailDTO.setContactName(dto.getUserName());
                    memberDetailDTO.setTopOrganizationId(dto.getOrganizationId());

                    OAContactsSelected selected = new OAContactsSelected(memberDetailDTO);
                    selected.setCreateTimes(System.currentTimeMillis()+i);
                    preprocessList.add(selected);
                }

                //初始化组件
                OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
                paramenter.setOrganizationId(organizationId);
                paramenter.setSelectType(2);
                paramenter.setPreprocessList(preprocessList);
                paramenter.setCanChooseUnSignup(false);
                // Request code 1 is the value onActivityResult checks to pick up the picker's
                // result.
                paramenter.setRequestCode(1);
                paramenter.setTitle(getString(R.string.task_add_supervisor));

                OAContactsSelectActivity.actionActivityForResult(ChooseSupervisorActivity.this, paramenter);
            }

            @Override
            public void onClickDelete(int i) {
                // Deletes the entry at index i, then re-sorts and redraws. The first change
                // enables the save item through invalidateOptionsMenu.
                supervisors.remove(i);

                Collections.sort(supervisors);
                adapter.setList(supervisors);
                adapter.notifyDataSetChanged();

                if(!dataChanged){
                    dataChanged = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onClickItem(int i) {

            }
        });
        recyclerView.setAdapter(adapter);

        progress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                redirectToMainIfNeeded();
            }

            @Override
            public void todoAfterError() {
                redirectToMainIfNeeded();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                redirectToMainIfNeeded();
            }
        });
        progress.attach(container, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                // The picker returns its choices through the static ListUtils.selectedStaticList,
                // not through the intent. Entries without member details are skipped. The rest are
                // appended as new Supervisor objects with true as the second argument, so a person
                // already in the list can appear twice until the save step filters out repeats.
                List<OAContactsSelected> list = ListUtils.selectedStaticList;
                if(list != null && !list.isEmpty()) {
                    for(OAContactsSelected selected : list) {
                        OrganizationMemberDetailDTO detailDTO = selected.getDetailDTO();
                        if (detailDTO == null) continue;

                        FlowCaseUserDTO user = new FlowCaseUserDTO();
                        user.setAvatar(selected.getDetailDTO().getAvatar());
                        user.setUserId(selected.getDetailDTO().getTargetId());
                        user.setDetailId(selected.getDetailDTO().getDetailId());
                        user.setUserName(selected.getDetailDTO().getContactName());
                        user.setOrganizationId(selected.getDetailDTO().getTopOrganizationId());

                        Supervisor supervisor = new Supervisor(user, true);
                        supervisors.add(supervisor);
                    }

                    Collections.sort(supervisors);
                    adapter.setList(supervisors);
                    adapter.notifyDataSetChanged();
                    if(!dataChanged){
                        dataChanged = true;
                        invalidateOptionsMenu();
                    }
                }
                // A successful picker result is consumed here even when the list is empty. Other
                // request codes and results go to the superclass.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_supervisor_layout);
        clearFixedOrientation();
        initViews();
        redirectToMainIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on each invalidateOptionsMenu call, so the save item reflects the current
        // editable and dataChanged values.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_save, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_action_save);
        menuItem.setEnabled(dataChanged);
        menuItem.setVisible(editable);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_action_save){
            // Keeps the first entry for each user id and collects later repeats in
            // hasAddSupervisors. For [A(id 1), B(id 2), A'(id 1)], userDTOS becomes [A, B] and
            // hasAddSupervisors becomes [A']. An entry with a null user id never matches, so it is
            // always kept.
            List<FlowCaseUserDTO> userDTOS = new ArrayList<>();
            List<FlowCaseUserDTO> hasAddSupervisors = new ArrayList<>();
            for(Supervisor supervisor : supervisors){
                boolean hasAdd = false;

                for(FlowCaseUserDTO userDTO : userDTOS){
                    if(supervisor!=null&&supervisor.getFlowCaseUserDTO()!=null
                            &&supervisor.getFlowCaseUserDTO().getUserId()!=null
                            &&userDTO!=null&&supervisor.getFlowCaseUserDTO().getUserId().equals(userDTO.getUserId())){
                        hasAdd = true;
                        break;
                    }
                }

                if(hasAdd){
                    hasAddSupervisors.add(supervisor.getFlowCaseUserDTO());
                    continue;
                }


                userDTOS.add(supervisor.getFlowCaseUserDTO());
            }

            if(CollectionUtils.isNotEmpty(hasAddSupervisors)){//有过滤的情况
                // Sorting the repeats decides whose name appears first in the warning.
                Collections.sort(hasAddSupervisors, new Comparator<FlowCaseUserDTO>() {

                    private boolean isLowerLetter(char a) {
                        return a >= 'a' && a <= 'z';
                    }

                    private boolean isUpperLetter(char a) {
                        return a >= 'A' && a <= 'Z';
                    }

                    private boolean isDigit(char a) {
                        return a >= '0' && a <= '9';
                    }

                    private boolean isLetter(char a) {
                        return isLowerLetter(a) || isUpperLetter(a);
                    }

                    // 可根据实际需求定制更完备的排序比较器
                    @Override
                    public int compare(FlowCaseUserDTO entry1,FlowCaseUserDTO entry2){
                        // Orders names by the class of their first character: ASCII digits first,
                        // then ASCII letters, then everything else. Within the same class, the
                        // Chinese-locale collator decides. So "7a" comes before "Bob", and "Bob"
                        // comes before a name starting with a Han character.
                        String s1 = entry1.getUserName();
                        String s2 = entry2.getUserName();
                        if (s1 == null) {
                            s1 = "";
                        }
                        if (s2 == null) {
                            s2 = "";
                        }

                        // 空名称按非数字非字母处理
                        char c1 = s1.isEmpty() ? ' ' : s1.charAt(0);
                        char c2 = s2.isEmpty() ? ' ' : s2.charAt(0);
                        if (!isDigit(c1) && isDigit(c2)) return 1;
                        if (isDigit(c1) && !isDigit(c2)) return -1;
                        if (!isLetter(c1) && isLetter(c2)) return 1;
                        if (isLetter(c1) && !isLetter(c2)) return -1;

                        // A new Collator instance is obtained on every comparison.
                        Collator collator = Collator.getInstance(Locale.CHINA);
                        CollationKey k1 = collator.getCollationKey(s1);
                        CollationKey k2 = collator.getCollationKey(s2);
                        return k1.compareTo(k2);
                    }

                });

                String msg;
                // With several repeats, the message names the first one and gives the count; with
                // one repeat, it names just that user. Only the confirm button submits the
                // deduplicated list.
                if(hasAddSupervisors.size()>1){
                    msg = getString(R.string.task_many_have_been_add_supervisor, hasAddSupervisors.get(0).getUserName(),hasAddSupervisors.size());
                }else{
                    msg = getString(R.string.task_one_have_been_add_supervisor, hasAddSupervisors.get(0).getUserName());
                }

                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitSupervisors(userDTOS);
                            }
                        })
                        .show();
            }else{
                submitSupervisors(userDTOS);
            }

            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // A failed load shows UiProgress's error state, and its retry callback reloads the data.
        if(request.getId() == 1){
            progress.apiError();
            return false;
        }else if(request.getId() == 2){
            // For error 100028 on save, a dialog that cannot be cancelled appears. Confirming
            // posts RefreshFlowCaseEvent for this flow case and closes the screen without
            // retrying. Any other save error returns false.
            if(errorCode == 100028){// 并发情况

                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.task_has_been_modify_save_supervisors_failure)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
                                finish();
                            }
                        }).setCancelable(false).show();

                return true;
            }
            return false;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // Only the save request drives the blocking progress indicator; the load request is shown
        // through UiProgress instead.
        if(request.getId() == 2) {
            switch (state) {
                case RUNNING: {
                    showProgress();
                    break;
                }

                case QUIT:
                case DONE: {
                    hideProgress();
                    break;
                }

                default:
                    break;
            }
        }

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        if(request.getId() == 1){
            progress.loadingSuccess();

            GetSupervisorInFlowCaseRestResponse response1 = (GetSupervisorInFlowCaseRestResponse)response;
            this.supervisorDTO = response1.getResponse();
            // The list is replaced, not merged, so any unsaved local edits are dropped on reload.
            supervisors.clear();
            if(supervisorDTO!=null){
                if(supervisorDTO.getSupervisor()!=null){
                    for(FlowCaseUserDTO dto : supervisorDTO.getSupervisor()){
                        // The second argument is whether this user id equals the cached uid of the
                        // signed-in user.
                        Supervisor supervisor = new Supervisor(dto, Long.valueOf(UserInfoCache.getUid()).equals(dto.getUserId()));
                        supervisors.add(supervisor);
                    }
                }

                // If the response body is null, editable keeps its old value and the menu is not
                // refreshed.
                editable = TrueOrFalseFlag.fromCode(supervisorDTO.getSupervisorModifyFlag())==TrueOrFalseFlag.TRUE;

                adapter.setEditable(editable);
                invalidateOptionsMenu();
            }


            Collections.sort(supervisors);
            adapter.setList(supervisors);
            adapter.notifyDataSetChanged();
            // An empty list shows the empty state only when the user cannot edit; editable users
            // keep the grid.
            if(supervisors.isEmpty()){
                if(!editable){
                    progress.loadingSuccessButEmpty(getString(R.string.task_currently_no_supervisor));
                }
            }


        }else if(request.getId() == 2){

            // A successful save posts UpdateSupervisorEvent and closes the screen.
            EventBus.getDefault().post(new UpdateSupervisorEvent(flowCaseId));
            finish();

        }
        // Both request ids return true once handled here.
        return true;

    }

    /**
     * Called on create and by each UiProgress retry callback. initViews must run first, because
     * progress is created there.
     */
    private void redirectToMainIfNeeded(){
        progress.loading();

        GetSupervisorInFlowCaseCommand command = new GetSupervisorInFlowCaseCommand();
        command.setFlowCaseId(flowCaseId);
        GetSupervisorInFlowCaseRequest request = new GetSupervisorInFlowCaseRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    private void clearFixedOrientation() {
        // Reads the launch extras. Without an organizationId extra, the id falls back to
        // WorkbenchHelper.getOrgId(), and flowCaseId defaults to 0. This must run before
        // redirectToMainIfNeeded, which sends flowCaseId.
        organizationId = getIntent().getLongExtra("organizationId",WorkbenchHelper.getOrgId());
        flowCaseId = getIntent().getLongExtra("flowCaseId", 0);
    }

    private void submitSupervisors(List<FlowCaseUserDTO> supervisors){
        // Skipped until a load has returned a body, because the supervisor version comes from it.
        if(supervisorDTO==null){
            return;
        }
        UpdateSupervisorInFlowCaseCommand command = new UpdateSupervisorInFlowCaseCommand();
        command.setFlowCaseId(flowCaseId);
        command.setSupervisor(supervisors);
        // Sends the version received on the last load together with the new list.
        command.setSupervisorVersion(supervisorDTO.getSupervisorVersion());
        UpdateSupervisorInFlowCaseRequest request = new UpdateSupervisorInFlowCaseRequest(this,command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


}
