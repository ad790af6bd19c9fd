/*
 * Lets the user pick the people who will handle the next step of a workflow action, at two levels:
 * a top list of selection entries grouped by selection type, and the user list of one entry.
 * Startup reads the intent extras, including the users already selected as JSON, builds the views
 * and adapters, then requests the top entries (request id 0). Expanding an entry stores it in
 * parentNode, saves the scroll position and requests its users (id 1). parentNode decides which
 * level is shown, which request the retry callbacks repeat, and whether back or finish returns to
 * the top list instead of closing. selectedUsers is shared with the adapter, the bottom bar and
 * the panels; their changes come back through FlowUserChangeSelectedEvent, and confirming posts
 * FlowUserSelectionEvent and closes.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.rest.GetContactInfoByUserIdRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserLevelAdapter;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionAdapter;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemGroupNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserChangeSelectedEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserSelectionEvent;
import com.taltevo.android.vendor.modual.workflow.fragment.FlowUserSearchFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.FlowUserSelectedFragment;
import com.taltevo.android.vendor.modual.workflow.rest.ListButtonProcessorSelectionsRequest;
import com.taltevo.android.vendor.modual.workflow.rest.ListSelectUsersRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowUserSelectionDTO;
import com.taltevo.rest.flow.FlowUserSelectionType;
import com.taltevo.rest.flow.ListButtonProcessorSelectionsCommand;
import com.taltevo.rest.flow.ListButtonProcessorSelectionsRestResponse;
import com.taltevo.rest.flow.ListFlowUserSelectionResponse;
import com.taltevo.rest.flow.ListSelectUsersCommand;
import com.taltevo.rest.flow.ListSelectUsersResponse;
import com.taltevo.rest.flow.ListSelectUsersRestResponse;
import com.taltevo.rest.ui.user.GetContactInfoByUserIdCommand;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 操作处理人选择
 */
public class NextSectionHandllerActivity extends BaseFragmentActivity implements RestCallback {

    /* activity 页面入口 */
    public static void actionActivityForResult(Activity context, long buttonId, long flowCaseId, String flowUserType, int btnRequestCode, String jsonData) {
        // Starts the screen with startActivity. A negative btnRequestCode is stored as 0, so -1
        // becomes position 0. jsonData carries the users already selected as a JSON list.
        Intent intent = new Intent(context, NextSectionHandllerActivity.class);
        intent.putExtra("buttonId", buttonId);
        intent.putExtra("flow_case_id", flowCaseId);
        intent.putExtra("flowUserType", flowUserType);
        intent.putExtra("position", btnRequestCode < 0 ? 0 : btnRequestCode);
        intent.putExtra("data", jsonData);
        context.startActivity(intent);
    }

    /* basic data */
    private long buttonId;
    /**
     * Sent with every user list request of a sub-level.
     */
    private long flowCaseId;
    /**
     * Sent with the top-level request and stamped as the belong type on every top node, which
     * later passes it on to its user list request.
     */
    private String flowUserType;
    /**
     * Holds the latest selection JSON, first from the intent and then from each
     * FlowUserChangeSelectedEvent.
     */
    private String dataJson;
    /* view */
    private LinearLayout levelContainer;// 分级显示的容器
    /**
     * Horizontal breadcrumb list showing the titles list.
     */
    private RecyclerView levelRecycler;
    private FlowUserLevelAdapter levelAdapter;
    private OAContactsMultiSelectBottom multiSelectBottom;// 底部栏
    private UiProgress uiProgress;//列表布局ui状态
    private RecyclerView userRecycler;
    private LinearLayoutManager layoutManager;
    /* data */
    private List<BaseNode> topNodes = new ArrayList<>();// 数据源(第一次显示的数据)
    /**
     * Reused by every sub-level and cleared at the start of each user list response.
     */
    private List<BaseNode> userNodes = new ArrayList<>();// 底部分支节点详细人员名单
    /**
     * Two breadcrumb entries: the type name of the expanded entry, then its title.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Passed to the adapter, the bottom bar and both panels. This class only clears, refills or
     * removes from it in place and never reassigns it.
     */
    private List<FlowUserItemNode> selectedUsers = new ArrayList<>();// 选中的数据
    /* adapter */
    private FlowUserSelectionAdapter userAdapter;
    /* current click node */
    private FlowUserItemNode parentNode;
    /* scroll position */
    private int scrollPosition = 0;
    /**
     * Holds the top list position and pixel offset saved before entering a sub-level, and restored
     * when leaving it.
     */
    private int scrollOffset = 0;

    /* 子级回退 */
    private boolean exitSubLevel() {
        // if current level has parent level, close current level, then back to parent level .
        if (parentNode != null) {
            // Clearing parentNode first makes the retry callbacks and any late user list response
            // target the top level. Returning false tells finish and onBackPressed that the back
            // action was used up.
            parentNode = null;
            levelContainer.setVisibility(View.GONE);
            uiProgress.loadingSuccess();
            // The select-all row exists only at sub-level. setParent(null) comes before setList so
            // the adapter treats the restored nodes as top-level groups.
            userAdapter.removeSelectAllView();
            userAdapter.setParent(null);
            userAdapter.setList(topNodes);
            // Restores the top list to where it was when the entry was expanded.
            reScrollTop();
            return false;
        }
        return true;
    }

    /* 初始化数据 */
    private void initData() {
        // Clicks on the adapter's rows come back through these callbacks.
        userAdapter = new FlowUserSelectionAdapter(selectedUsers, new FlowUserSelectionCallback() {

            // 选中按钮点击事件
            @Override
            public void onChangeSelected() {
                // update bottom
                multiSelectBottom.setListFlowUserSelected(selectedUsers);
            }

            // 展开按钮点击事件
            @Override
            public void onNext(FlowUserItemNode node) {
                // parentNode must be set before loadSelectUsers, which returns early when it is
                // null. The response handler also reads it to link each user to its entry.
                parentNode = node;
                // Runs before the list is replaced, so it captures the position in the top list.
                saveScroll();
                loadSelectUsers();
                // update level
                titles.clear();
                titles.add(FlowUserItemGroupNode.getTypeName(FlowUserItemGroupNode.change2Type(node.getSelectionType())));
                titles.add(node.getTitle());
            }
        });

        userRecycler.setAdapter(userAdapter);
        levelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        levelAdapter = new FlowUserLevelAdapter(this);
        levelAdapter.setCallback(new FlowUserLevelAdapter.Callback() {// 标题，点击事件
            @Override
            public void onClick() {
                // Any breadcrumb click returns all the way to the top list.
                exitSubLevel();
            }
        });
        levelRecycler.setAdapter(levelAdapter);

        multiSelectBottom.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {

            @Override
            public void onDeleteClick(int pos) {
                // Removes by index from the shared list. The bar and the adapter are then
                // refreshed so the row check marks match.
                selectedUsers.remove(pos);
                multiSelectBottom.setListFlowUserSelected(selectedUsers);
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMoreClick() {
                // 弹出已选人员布局
                new PanelFullDialog.Builder(NextSectionHandllerActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(FlowUserSelectedFragment.newBuilder(selectedUsers))
                        .show();
            }

            @Override
            public void onSureClick() {
                // Sends the whole current selection as a JSON list.
                EventBus.getDefault().post(new FlowUserSelectionEvent(GsonHelper.toJson(selectedUsers)));
                // Closes the activity directly, from the top list or from a sub-level, after the
                // event has been posted.
                NextSectionHandllerActivity.super.finish();
            }
        });

        // Starts the top-level request last, because its response handler uses userAdapter and
        // multiSelectBottom, which are both set up above.
        fixLocaleOnNougat();
    }

    /* 定位历史位置 */
    private void reScrollTop() {
        // For example, saved values 5 and -20 show item 5 with 20 pixels already scrolled past the
        // top edge.
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
    }

    @Override
    public void finish() {
        // if current level has parent level, close current level, then back to parent level .
        boolean can = exitSubLevel();
        // Any finish call while a sub-level is shown only leaves the sub-level.
        if (!can) {
            return;
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_section_handler);
        // 初始化
        setupActionBar();

        // Runs after the views are bound, because the watermark is applied to userRecycler.
        redirectToMainIfNeeded();
    }

    @Override
    public void onBackPressed() {
        // if current level has parent level, close current level, then back to parent level .
        boolean can = exitSubLevel();
        if (!can) {
            return;
        }

        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowUserChangeSelectedEvent(FlowUserChangeSelectedEvent event) {
        if (event != null) {
            // Convert the jsonData to the list of FlowUserItemNode and save it to the selectedUsers list
            dataJson = event.getJsonData();
            // Replaces the selection with the parsed list. An empty result is treated as
            // everything deselected.
            List<FlowUserItemNode> data = (List<FlowUserItemNode>) GsonHelper.fromJson(dataJson, new TypeToken<List<FlowUserItemNode>>() {}.getType());
            if (CollectionUtils.isNotEmpty(data)) {
                selectedUsers.clear();
                selectedUsers.addAll(data);

            }else {
                // If the new selected node list is empty, which means the users were deselected, so we should clear the selectedUsers list.
                selectedUsers.clear();
            }

            // multiSelectBottom is used to display the total number of users selected
            if (multiSelectBottom != null) {
                // The null checks guard events that arrive before the views and adapter exist.
                multiSelectBottom.setListFlowUserSelected(selectedUsers);
            }

            // userAdapter is the data source for the user selection list
            if (userAdapter != null) {
                userAdapter.notifyDataSetChanged();
            }
        }
    }

    /* 设置水印，无水印文字时先获取联系人信息 */
    private void redirectToMainIfNeeded() {
        // Uses the cached watermark text when there is any. Otherwise it fetches the current
        // user's contact info and applies the text in the id 2 response.
        String jwt = ContactHelper.getWaterMarkText(this);
        if (!Utils.isNullString(jwt)) {
            ContactHelper.setWaterMarkText(jwt, userRecycler);
            return;
        }

        GetContactInfoByUserIdCommand cmd = new GetContactInfoByUserIdCommand();
        cmd.setUserId(UserInfoCache.getUid());
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        GetContactInfoByUserIdRequest request = new GetContactInfoByUserIdRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        // This id routes the reply to case 2 of onRestComplete.
        request.setId(2);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request ids are set where each request is built: 0 for top entries, 1 for an entry's
        // users, 2 for contact info.
        switch (request.getId()) {
            // 获取顶级分支节点
            case 0: {
                ListButtonProcessorSelectionsRestResponse restResponse = (ListButtonProcessorSelectionsRestResponse) response;
                ListFlowUserSelectionResponse resp = restResponse.getResponse();

                // Cleared before rebuilding, so a retry does not duplicate groups.
                topNodes.clear();
                if (resp != null) {
                    List<FlowUserSelectionDTO> list = resp.getSelections();
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (FlowUserSelectionDTO dto : list) {
                            if (dto == null)
                                continue;
                            // Unknown type codes fall back to VARIABLE, so every non-null DTO
                            // lands in some group.
                            FlowUserSelectionType selectionType = FlowUserSelectionType.fromCode(dto.getSelectType());
                            if (selectionType == null) {
                                selectionType = FlowUserSelectionType.VARIABLE;
                            }

                            FlowUserItemNode node = new FlowUserItemNode();
                            node.setTitle(dto.getSelectionName())
                                    .setId(dto.getId())
                                    .setSelectionType(selectionType)
                                    .setAvatarUrl(dto.getAvatarUrl())
                                    .setEntityType(FlowEntityType.FLOW_SELECTION)
                                    .setBelongType(flowUserType);

                            // category
                            if (CollectionUtils.isEmpty(topNodes)) {
                                // Groups by change2Type of the selection type. For example,
                                // entries of types A, B and A give two groups, with the first
                                // holding two children in server order.
                                FlowUserItemGroupNode root = new FlowUserItemGroupNode(selectionType);
                                root.addChild(node);
                                topNodes.add(root);
                            } else {
                                boolean find = false;
                                for (BaseNode blockNode : topNodes) {
                                    FlowUserItemGroupNode root = (FlowUserItemGroupNode) blockNode;
                                    if (root.getType() == FlowUserItemGroupNode.change2Type(selectionType)) {
                                        root.addChild(node);
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    FlowUserItemGroupNode root = new FlowUserItemGroupNode(selectionType);
                                    root.addChild(node);
                                    topNodes.add(root);
                                }
                            }
                        }

                        // Orders the groups by the ordinal of their type, and null types compare
                        // as equal. Collections.sort is stable, so tied groups keep their
                        // insertion order.
                        Collections.sort(topNodes, new Comparator<BaseNode>() {
                            @Override
                            public int compare(BaseNode node1, BaseNode node2) {
                                if (node1 instanceof FlowUserItemGroupNode && node2 instanceof FlowUserItemGroupNode) {
                                    FlowUserItemGroupNode root1 = (FlowUserItemGroupNode) node1;
                                    FlowUserItemGroupNode root2 = (FlowUserItemGroupNode) node2;
                                    if (root1.getType() == null || root2.getType() == null) {
                                        return 0;
                                    }
                                    return Integer.compare(root1.getType().ordinal(), root2.getType().ordinal());
                                }
                                return 0;
                            }
                        });

                        // Puts the adapter in top-level mode before giving it the groups.
                        userAdapter.setParent(null);
                        userAdapter.setList(topNodes);
                        uiProgress.loadingSuccess();

                        // Bottom multiSelect title
                        multiSelectBottom.setListFlowUserSelected(selectedUsers);

                    } else {
                        // No usable entries: shows the empty state, whose retry repeats the top
                        // request because parentNode is null.
                        uiProgress.loadingSuccessButEmpty();
                    }

                } else {
                    uiProgress.loadingSuccessButEmpty();
                }
            }
            break;

            // 分支节点详细人员名单
            case 1: {

                // A reply that arrives after the user has returned to the top list is dropped, so
                // it cannot replace the top list.
                if (parentNode == null) {
                    return true;
                }

                ListSelectUsersRestResponse restResponse = (ListSelectUsersRestResponse) response;
                ListSelectUsersResponse resp = restResponse.getResponse();
                userNodes.clear();
                if (resp != null) {
                    List<UserInfo> list = resp.getUsers();
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (UserInfo userInfo : list) {
                            FlowUserItemNode node = new FlowUserItemNode();
                            node.setId(userInfo.getId())
                                    .setTitle(userInfo.getNickName())
                                    .setAvatarUrl(userInfo.getAvatarUrl())
                                    .setEntityType(FlowEntityType.FLOW_USER)
                                    .setSelectionType(parentNode.getSelectionType())
                                    .setParent(parentNode);
                            userNodes.add(node);
                        }

                        userAdapter.setParent(parentNode);
                        userAdapter.setList(userNodes);
                        // A sub-list always starts at its first item; the top list position was
                        // saved before the request.
                        layoutManager.scrollToPositionWithOffset(0, 0);

                        // The select-all row is added only at sub-level and removed again by
                        // exitSubLevel.
                        userAdapter.addSelectAllView(this);

                        uiProgress.loadingSuccess();
                        // The breadcrumb appears only after users load.
                        levelAdapter.setList(titles);
                        levelContainer.setVisibility(View.VISIBLE);
                    } else {
                        // On an empty result parentNode stays set and the breadcrumb stays hidden.
                        // Retry reloads the same entry, and back returns to the top list.
                        uiProgress.loadingSuccessButEmpty();
                    }
                } else {
                    uiProgress.loadingSuccessButEmpty();
                }
                break;
            }
            case 2: {
                // Reads the watermark text again now that the contact info fetch has finished.
                String jwt = ContactHelper.getWaterMarkText(this);
                if (!Utils.isNullString(jwt)) {
                    ContactHelper.setWaterMarkText(jwt, userRecycler);
                }
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Failures of the contact info request (id 2) change nothing on screen.
        switch (request.getId()) {
            case 0:
                uiProgress.apiError();
                break;

            case 1:
                // A failure that arrives after returning to the top list is ignored.
                if (parentNode == null) {
                    return true;
                }
                uiProgress.apiError();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /* 获取顶级分支节点 */
    private void fixLocaleOnNougat() {
        ListButtonProcessorSelectionsCommand cmd = new ListButtonProcessorSelectionsCommand();
        // readIntent defaults buttonId to -1, so a missing or negative id is left out of the
        // command.
        if (buttonId >= 0) {
            cmd.setButtonId(buttonId);
        }
        uiProgress.loading();
        cmd.setFlowUserType(flowUserType);
        ListButtonProcessorSelectionsRequest request = new ListButtonProcessorSelectionsRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(0);
        executeRequest(request.call());
    }

    /* 进入分支节点之后，在获取中分支节点的人员名单 */
    private void loadSelectUsers() {
        // Does nothing unless an entry has been expanded.
        if (parentNode == null) {
            return;
        }
        uiProgress.loading();

        ListSelectUsersCommand cmd = new ListSelectUsersCommand();
        cmd.setFlowCaseId(flowCaseId);
        // Asks for the users behind one selection entry: its id and the belong type stamped on it
        // at top level.
        cmd.setFlowEntityType(FlowEntityType.FLOW_SELECTION.getCode());
        cmd.setFlowUserType(parentNode.getBelongType());
        cmd.setEntityId(parentNode.getId());
        ListSelectUsersRequest request = new ListSelectUsersRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    /* 初始化参数、控件和数据 */
    private void setupActionBar() {
        // readIntent runs first so flowUserType and selectedUsers are ready. The views are bound
        // next, and initData runs last because it binds adapters to those views and starts the
        // request.
        readIntent();
        isWindowTranslucent();
        // 初始化数据
        initData();
    }

    /* 接收上一界面传递的参数 */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Missing extras give buttonId -1 and flowCaseId 0.
        buttonId = intent.getLongExtra("buttonId", -1);
        flowCaseId = intent.getLongExtra("flow_case_id", 0);
        flowUserType = intent.getStringExtra("flowUserType");
        dataJson = intent.getStringExtra("data");
        // Only a non-empty parse result is added to the selection.
        List<FlowUserItemNode> datalist = (List<FlowUserItemNode>) GsonHelper.fromJson(dataJson, new TypeToken<List<FlowUserItemNode>>() {}.getType());
        if (CollectionUtils.isNotEmpty(datalist)) {
            selectedUsers.addAll(datalist);
        }
    }

    /* 初始化控件 */
    private void isWindowTranslucent() {
        userRecycler = (RecyclerView) findViewById(R.id.rv_user);
        layoutManager = new LinearLayoutManager(this);
        userRecycler.setLayoutManager(layoutManager);
        // All three retry paths repeat the request for whichever level parentNode says is shown.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                if (parentNode != null) {
                    loadSelectUsers();
                } else {
                    fixLocaleOnNougat();
                }
            }

            @Override
            public void todoAfterError() {
                if (parentNode != null) {
                    loadSelectUsers();
                } else {
                    fixLocaleOnNougat();
                }
            }

            @Override
            public void todoAfterNetworkBlocked() {
                if (parentNode != null) {
                    loadSelectUsers();
                } else {
                    fixLocaleOnNougat();
                }
            }
        });
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        uiProgress.attach((ViewGroup) findViewById(R.id.fl_container), llContainer);
        levelContainer = (LinearLayout) findViewById(R.id.ll_level);
        levelRecycler = (RecyclerView) findViewById(R.id.rv_level);

        // bottom multiselect bar
        multiSelectBottom = new OAContactsMultiSelectBottom(this, false);
        // The bottom selection bar is appended to ll_container.
        llContainer.addView(multiSelectBottom.getView(llContainer));

        findViewById(R.id.ll_search_bar).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // 弹出搜索布局
                new PanelFullDialog.Builder(NextSectionHandllerActivity.this)
                        .setDraggable(false)
                        .setDialogStyle(R.style.DialogFull_PanelHalf)
                        .setPanelFragmentBuilder(FlowUserSearchFragment.newBuilder(clearFixedOrientation(), selectedUsers, parentNode))
                        .show();
            }
        });
    }

    /* 当前列表中的全部人员节点 */
    private List<FlowUserItemNode> clearFixedOrientation() {
        // At top level this flattens the children of every group node. At sub-level it takes the
        // adapter's nodes as they are.
        List<FlowUserItemNode> list = new ArrayList<>();
        List<BaseNode> array = userAdapter.getData();
        if (parentNode == null) {
            for (BaseNode node : array) {
                if (node instanceof FlowUserItemGroupNode && CollectionUtils.isNotEmpty(node.getChildNode())) {
                    for (FlowUserItemNode userNode : (List<FlowUserItemNode>) (Object) node.getChildNode()) {
                        list.add(userNode);
                    }
                }
            }
        } else {
            // At sub-level the adapter holds userNodes, which the id 1 handler fills only with
            // FlowUserItemNode.
            for (FlowUserItemNode node : (List<FlowUserItemNode>) (Object) array) {
                list.add(node);
            }
        }

        return list;
    }

    private void saveScroll() {
        // Reads the first attached child. getTop is negative when that item is partly scrolled
        // off, which gives the offset for scrollToPositionWithOffset.
        View v = layoutManager.getChildAt(0);
        if (v != null) {
            scrollOffset = v.getTop();
            scrollPosition = layoutManager.getPosition(v);
        } else {
            // When no row is laid out, the top list restores to its start.
            scrollPosition = 0;
            scrollOffset = 0;
        }
    }

}
