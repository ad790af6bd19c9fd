/*
 * Lets the user pick one or more organization labels from label groups loaded from the server, and
 * hands the choice back to the caller through static lists in ListUtils. The launcher stores the
 * incoming labels in ListUtils.contactsLabelStaticList. onCreate then splits them into allLabels,
 * selectedLabels and preselectedLabels, builds the views, wires the listeners and starts two
 * requests: the label tree (id 1) and contact info for a watermark (id 2). When the tree arrives,
 * its groups fill the adapter and refreshSelectStatus copies select status from getStatusList onto
 * the label rows. Group rows expand and collapse by inserting or removing their labels right after
 * them. confirmSelection writes the result to ListUtils.selectedStaticList and finishes with
 * RESULT_OK.
 */
package com.taltevo.android.oa.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.OAContactsConstants;
import com.taltevo.android.oa.contacts.adapter.OAContactsLabelSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.rest.FetchOrganizationMemberTreeRequest;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeCommand;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeResponse;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeRestResponse;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.LabelGroupDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.neworganization.OrganizationMemberTreeDataType;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class OAContactsLabelSelectActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback {

    /**
     * Default organization; parseArgument replaces it only when the Intent carries
     * "organizationId".
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private BaseToolbar toolbar;

    private LinearLayout parentContainer;
    private FrameLayout contentFrame;
    private LinearLayout contentContainer;
    private RecyclerView recyclerView;
    private OAContactsMultiSelectBottom multiSelectBottom;

    private OAContactsLabelSelectAdapter adapter;

    private UiProgress uiProgress;

    /**
     * 1 is single select, where tapping a label's check confirms at once, and 2 is multi select
     * with a bottom bar; with any other value, check clicks change nothing.
     */
    private int selectType = 1;
    private long appId;

    private List<OAContactsSelectLabel> selectedLabels = new ArrayList<>();//本次批量选中的标签

    private List<OAContactsSelectLabel> allLabels = new ArrayList<>();//传进来的非批量选中标签
    /**
     * Items with status 3 end up both here and in allLabels, because parseLabelList adds them to
     * both lists.
     */
    private List<OAContactsSelectLabel> preselectedLabels = new ArrayList<>();//传进来的预选标签

    private boolean isMultiMode; //是否为多选模式

    //最大人数
    private int maxLimit = Integer.MAX_VALUE;

    /**
     * Writes the parameter fields under the keys parseArgument reads. The preselected list goes
     * through the static ListUtils.contactsLabelStaticList instead of the Intent, so it must be
     * set before the activity reaches onCreate.
     */
    public static void actionActivityForResult(Activity activity, OAContactsSelectParamenter parameter) {
        Intent intent = new Intent(activity, OAContactsLabelSelectActivity.class);
        Bundle args = new Bundle();
        args.putLong("organizationId", parameter.getOrganizationId());
        args.putLong("appId", parameter.getAppId());
        args.putInt("oa_contacts_select_type", parameter.getSelectType());
        args.putInt("max_limit_count", parameter.getMaxSelectNum());
        args.putInt("mode", parameter.getMode());
        ListUtils.contactsLabelStaticList = ListUtils.getOAContactsSelectLabelList(parameter.getPreprocessList());

        intent.putExtras(args);
        activity.startActivityForResult(intent, parameter.getRequestCode());
    }

    /**
     * Starts both network loads; it runs after the views and uiProgress exist, because
     * clearFixedOrientation calls uiProgress.loading() first.
     */
    private void initData() {
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new OAContactsLabelSelectAdapter.OnItemClickListener() {
            @Override
            public void onCheckClick(OAContactsSelectLabel item) {
                // The position is needed for notifyItemChanged; an item that is no longer in the
                // adapter list is ignored.
                int position = ListUtils.indexOf(item, adapter.getlist());
                if (position < 0) {
                    return;
                }

                // Treats the status as one bit: 1 turns into 0, and any other value, such as 0 or
                // 3, turns into 1. Example: 3 maps to 0, then XOR gives 1.
                int status = item.getSelectStatus() == 1 ? 1 : 0;
                status ^= 1;

                int type = item.getType();
                if (type == OAContactsSelectLabel.ITEM_TYPE_GRAOUP) {
                    return;
                } else if (type == OAContactsSelectLabel.ITEM_TYPE_LABEL) {

                    if (selectType == 1) {//单选

                        // Single select replaces any earlier pick and returns at once, so maxLimit
                        // is never checked on this path.
                        selectedLabels.clear();
                        selectedLabels.add(item);

                        confirmSelection();
                    } else if (selectType == 2) {//多选
                        // The status is set on the row before updateSelectedLabel, so the adapter
                        // redraw and the bottom bar both see the new state.
                        item.setSelectStatus(status);
                        updateSelectedLabel(status != 0, item);

                        adapter.notifyItemChanged(position);

                        if (multiSelectBottom != null) {
                            multiSelectBottom.setList(selectedLabels, preselectedLabels);
                            updateSubtitle();
                        }
                    }

                }
            }

            @Override
            public void onItemClick(OAContactsSelectLabel item) {
                int position = ListUtils.indexOf(item, adapter.getlist());
                if (position < 0) {
                    return;
                }

                int type = item.getType();
                if (type == OAContactsSelectLabel.ITEM_TYPE_GRAOUP) {
                    boolean isExpand = !item.isExpand();
                    item.setExpand(isExpand);


                    LabelGroupDTO groupDTO = item.getGroupDTO();

                    // Collapsing removes as many rows after the group as the group has labels, so
                    // those rows must be the ones that expanding inserted.
                    List<LabelDTO> childList = groupDTO.getLabels();
                    int size = childList == null ? 0 : childList.size();
                    adapter.notifyItemChanged(position);

                    if (isExpand) {
                        // New child rows take their status from the first getStatusList entry that
                        // ListUtils.indexOf matches; rows with no match keep the status the
                        // builder gave them.
                        List<OAContactsSelectLabel> labels = ListUtils.getOAContactsSelectLabel(groupDTO);
                        List<OAContactsSelectLabel> statuslist = getStatusList();
                        for (OAContactsSelectLabel label : labels) {
                            int index = ListUtils.indexOf(label, statuslist);
                            if (index > -1) {
                                label.setSelectStatus(statuslist.get(index).getSelectStatus());
                            }
                        }

                        if (!labels.isEmpty()) {
                            adapter.addData(labels, position + 1);
                        }
                    } else {
                        adapter.removeData(position + 1, size);
                    }
                } else if (type == OAContactsSelectLabel.ITEM_TYPE_LABEL) {
                    LabelDTO labelDTO = item.getLabelDTO();
                    // Tapping a label row, as opposed to its check, opens that label's members
                    // with calling turned off; a null label name gives an empty title.
                    String title = labelDTO.getName() == null ? "" : getString(R.string.oa_contacts_members_of_the_format, labelDTO.getName());
                    List<OrganizationMemberDetailDTO> memberDetailDTOList = labelDTO.getMembers();
                    OAContactsListActivity.actionActivity(OAContactsLabelSelectActivity.this, organizationId, title, memberDetailDTOList, false);
                }
            }
        });

        if (multiSelectBottom != null) {
            //更多点击
            multiSelectBottom.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    // Removes by index from selectedLabels; refreshSelectStatus then syncs the
                    // bar, the subtitle and the row checks.
                    selectedLabels.remove(position);

                    refreshSelectStatus();
                }

                @Override
                public void onMoreClick() {
                    // In multi mode the review screen gets the preselected labels followed by this
                    // session's picks; onActivityResult strips the preselected ones out again when
                    // the review screen returns.
                    List<OAContactsSelectLabel> samplelist = new ArrayList<>();
                    if (isMultiMode) {//之前有选中的，合并
                        samplelist.addAll(preselectedLabels);
                    }
                    samplelist.addAll(selectedLabels);

                    ListUtils.selectedStaticList = ListUtils.getSelectedListByLabel(samplelist);
                    OAContactsSelectedActivity.actionActivityForResult(OAContactsLabelSelectActivity.this, organizationId, 10001);
                }

                @Override
                public void onSureClick() {
                    // The limit is enforced only on confirm; picking past it is allowed, and
                    // updateSubtitle just recolors the subtitle.
                    if (selectedLabels.size() > maxLimit) {
                        ToastManager.show(OAContactsLabelSelectActivity.this, getString(R.string.oa_contacts_choose_up_num_people_format, maxLimit));
                    } else {
                        confirmSelection();
                    }
                }
            });
        }
    }

    private void parseArgument() {
        Bundle args = this.getIntent().getExtras();
        if (args != null) {
            this.organizationId = args.getLong("organizationId", this.organizationId);
            // Missing keys fall back to single select and no limit.
            this.selectType = args.getInt("oa_contacts_select_type", 1);
            this.maxLimit = args.getInt("max_limit_count", Integer.MAX_VALUE);
            this.appId = args.getLong("appId", this.appId);

            int mode = args.getInt("mode", 0);
            // parseLabelList runs after this line and may still force multi mode to true when any
            // incoming label has status 1.
            isMultiMode = 1 == mode;

            // Reads the static list set by actionActivityForResult; without Intent extras, all
            // three lists stay empty.
            parseLabelList(ListUtils.contactsLabelStaticList);
        }
    }

    //获取带选中状态的标签
    public List<OAContactsSelectLabel> getStatusList() {
        // allLabels come first and selectedLabels after. Lookups take the first match, so a label
        // present in both lists gets its status from allLabels.
        List<OAContactsSelectLabel> statuslist = new ArrayList<>();

        if (null != allLabels && !allLabels.isEmpty()) {//传进来的非批量选中标签
            statuslist.addAll(allLabels);
        }

        if (null != selectedLabels && !selectedLabels.isEmpty()) {//本次批量选中的标签
            statuslist.addAll(selectedLabels);
        }

        return statuslist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code onMoreClick uses for the review screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            List<OAContactsSelected> selectedList = ListUtils.selectedStaticList;
            if (null != selectedList) {
                // The returned list replaces selectedLabels. In multi mode, entries also found in
                // preselectedLabels are dropped, walking backward so each removal does not shift
                // indexes still to be visited.
                selectedLabels = ListUtils.getOAContactsSelectLabelList(selectedList, 1);
                if (isMultiMode) {
                    for (int i = selectedLabels.size() - 1; i >= 0; i--) {
                        if (ListUtils.indexOf(selectedLabels.get(i), preselectedLabels) > -1) {
                            selectedLabels.remove(i);
                        }
                    }
                }
            } else {
                // A null static list clears all of this session's picks.
                selectedLabels = new ArrayList<>();
            }

            refreshSelectStatus();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts_label_select);
        // Runs the setup in order: parse arguments, bind views, set listeners, then send requests.
        // Listeners need the adapter, and the requests need uiProgress.
        fixLocaleOnNougat();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Picks the branch by response type; only the tree response ends the loading state.
        if (response instanceof FetchOrganizationMemberTreeRestResponse) {
            FetchOrganizationMemberTreeCommand cmd = (FetchOrganizationMemberTreeCommand) request.getCommand();
            FetchOrganizationMemberTreeResponse tmpResponse = ((FetchOrganizationMemberTreeRestResponse) response).getResponse();
            handleLabelTree(tmpResponse, cmd);
            uiProgress.loadingSuccess();
        } else if (response instanceof UserGetRelevantContactInfoRestResponse) {
            SceneContactV2DTO dto = ((UserGetRelevantContactInfoRestResponse) response).getResponse();
            if (dto != null) {
                String watermark = ContactHelper.parseWaterMarkText(dto);
                // The watermark is drawn over the list from the contact info that request id 2
                // returns.
                ContactHelper.setWaterMarkText(watermark, recyclerView);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only the label tree request (id 1) drives the error and blocked pages; a failed
        // watermark request shows nothing.
        if (request.getId() == 1) {
            uiProgress.error();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                if (request.getId() == 1) {
                    uiProgress.networkblocked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retrying from the error page reruns the label tree fetch.
        clearFixedOrientation();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        clearFixedOrientation();
    }

    private void clearFixedOrientation() {
        uiProgress.loading();
        // Requests only label groups (LABEL_GROUP_ALL) for organizationId and appId; id 1 links
        // errors and QUIT back to uiProgress.
        FetchOrganizationMemberTreeCommand cmd = new FetchOrganizationMemberTreeCommand();
        cmd.setTopOrganizationId(organizationId);
        cmd.setAppId(appId);
        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(OrganizationMemberTreeDataType.LABEL_GROUP_ALL.getCode());
        cmd.setDataTypes(dataTypes);
        cmd.setFetchMemberFlag(OAContactsConstants.GET_ORAGANIZATION_MEMEBER_DTO);
        FetchOrganizationMemberTreeRequest request = new FetchOrganizationMemberTreeRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    private void setupActionBar() {
        toolbar = new BaseToolbar(this);
        toolbar.getView(parentContainer);

        toolbar.setTitle(getString(R.string.oa_contacts_select_the_label));
        // The toolbar must exist before updateSubtitle runs, because updateSubtitle writes to it
        // without a null check.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
    }

    @SuppressLint("RestrictedApi")
    private void isWindowTranslucent() {
        parentContainer = findViewById(R.id.ll_parent_container);
        contentFrame = findViewById(R.id.fl_container);
        contentContainer = findViewById(R.id.ll_container);
        recyclerView = findViewById(R.id.rv_list);

        setupActionBar();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The bottom bar exists only in multi select; otherwise multiSelectBottom stays null and
        // every null check skips the bar updates.
        adapter = new OAContactsLabelSelectAdapter(selectType);
        recyclerView.setAdapter(adapter);

        if (selectType == 2) {
            multiSelectBottom = new OAContactsMultiSelectBottom(this, isMultiMode);
            View bottom = multiSelectBottom.getView(contentContainer);
            contentContainer.addView(bottom);
        }

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(contentFrame, contentContainer);
    }

    private void fixLocaleOnNougat() {
        parseArgument();
        isWindowTranslucent();
        initListener();
        initData();
    }

    private void refreshSelectStatus() {
        if (multiSelectBottom != null) {
            multiSelectBottom.setList(selectedLabels, preselectedLabels);
            updateSubtitle();
        }

        // The bar is updated even when no rows exist yet. Each label row takes the status of the
        // first statuslist entry with the same label id, or else 0. Example: statuslist holds id 5
        // with status 3 and id 9 with status 1; row 9 gets 1, row 5 gets 3, and row 7 gets 0.
        List<OAContactsSelectLabel> localdata = adapter.getlist();
        if (localdata == null || localdata.isEmpty()) {
            return;
        }

        //判断选中的标签
        List<OAContactsSelectLabel> statuslist = getStatusList();

        Long labelId;
        for (OAContactsSelectLabel local : localdata) {
            if (local.getType() != OAContactsSelectLabel.ITEM_TYPE_LABEL) {
                continue;
            }

            labelId = local.getLabelDTO().getId();

            if (!statuslist.isEmpty()) {
                for (int i = 0; i < statuslist.size(); i++) {
                    OAContactsSelectLabel tmp = statuslist.get(i);

                    if (labelId.equals(tmp.getLabelDTO().getId())) {
                        local.setSelectStatus(tmp.getSelectStatus());
                        break;
                    } else {
                        // Reached only when the last entry also has a different id.
                        if (i == statuslist.size() - 1) {//说明循环整个集合，都没有这个标签
                            local.setSelectStatus(0);
                        }
                    }
                }
            } else {
                local.setSelectStatus(0);
            }
        }

        adapter.notifyDataSetChanged();
    }

    //返回结果
    private void confirmSelection() {
        // Converts this session's picks; in multi mode the preselected labels are inserted at
        // index 0, so they come first in the result.
        ListUtils.selectedStaticList = ListUtils.getSelectedListByLabel(selectedLabels);
        if (isMultiMode && CollectionUtils.isNotEmpty(preselectedLabels)) {
            List<OAContactsSelected> preselectedList = ListUtils.getSelectedListByLabel(preselectedLabels);
            ListUtils.selectedStaticList.addAll(0, preselectedList);
        }

        setResult(RESULT_OK);
        finish();
    }

    private void updateSubtitle() {
        int num = selectedLabels.size();
        // The subtitle appears only when a limit was passed, and counts only this session's picks.
        // Example: limit 3 with 4 picks uses the sdk_color_016 text color.
        if (maxLimit < Integer.MAX_VALUE) {
            toolbar.setSubtitle(getString(R.string.oa_contacts_select_label_format, maxLimit, num));

            if (num > maxLimit) {
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_016));
            } else {
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_008));
            }
        }
    }

    protected void redirectToMainIfNeeded() {
        // Fetches contact info only to draw the watermark; id 2 keeps its errors away from
        // uiProgress.
        GetRelevantContactInfoCommand cmd = new GetRelevantContactInfoCommand();
        cmd.setOrganizationId(organizationId);
        GetRelevantContactInfoRequest request = new GetRelevantContactInfoRequest(ModuleApplication.getContext(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void parseLabelList(List<OAContactsSelectLabel> list) {
        // A null or empty list leaves all three lists unchanged, which means empty on the first
        // run.
        if (list != null && !list.isEmpty()) {
            allLabels.clear();
            selectedLabels.clear();
            preselectedLabels.clear();

            for (OAContactsSelectLabel item : list) {
                if (item != null) {
                    int tag = item.getSelectStatus();

                    // Status 1 goes only to selectedLabels. Every other status goes to allLabels,
                    // and status 3 is also added to preselectedLabels.
                    if (tag == 1) {
                        selectedLabels.add(item);

                        isMultiMode = true;//有批量选中的，就必须为多选模式
                        continue;
                    }

                    if (tag == 3) {
                        preselectedLabels.add(item);
                    }

                    allLabels.add(item);
                }
            }
        }
    }

    //更新选中status
    private void updateSelectedLabel(boolean isSelected, OAContactsSelectLabel item) {
        if (item.getType() != OAContactsSelectLabel.ITEM_TYPE_LABEL) {
            return;
        }

        // Matches by label id instead of object identity, so a row and a stored pick with the same
        // id count as one entry.
        int index = -1;
        if (selectedLabels != null && !selectedLabels.isEmpty()) {
            for (int i = 0; i < selectedLabels.size(); i++) {
                OAContactsSelectLabel tmp = selectedLabels.get(i);
                if (tmp.getType() != OAContactsSelectLabel.ITEM_TYPE_LABEL) {
                    continue;
                }

                if (tmp.getLabelDTO().getId().equals(item.getLabelDTO().getId())) {
                    index = i;
                    break;
                }
            }
        }

        // Deselecting removes only a label that is present, and selecting adds only one that is
        // absent, so selectedLabels never holds duplicates.
        if (!isSelected && index > -1) {
            selectedLabels.remove(index);
        } else if (isSelected && index == -1) {
            selectedLabels.add(item);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleLabelTree(FetchOrganizationMemberTreeResponse response, FetchOrganizationMemberTreeCommand cmd) {
        if (response == null) {
            return;
        }

        // The background task only posts to contentFrame, so building the rows and updating the
        // adapter run on the UI thread. Null groups leave the list empty while loading is still
        // marked as successful.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            @Override
            protected Object doInBackground(Object object, Object... params) {
                List<LabelGroupDTO> groupDTOS = response.getLabelGroups();
                if (groupDTOS != null) {
                    contentFrame.post(() -> {
                        List<OAContactsSelectLabel> list = ListUtils.getOAContactsSelectLabel(groupDTOS);

                        adapter.setList(list);

                        refreshSelectStatus();
                    });
                }
                return null;
            }
        });
    }
}
