/*
 * Collects the input that one workflow action needs, then submits it: a handler or transfer
 * contact, a branch, a reject target node, remarks and attachments. The caller puts a
 * FlowCaseFireBean in the launch extras. isWindowTranslucent copies its flags into fields, binds
 * the views, wires the listeners and sets which sections show. Pickers return through
 * onActivityResult or a FlowUserSelectionEvent, and each result calls invalidateOptionsMenu so
 * that redirectToMainIfNeeded can enable or disable the confirm item. On confirm, any attachments
 * are uploaded first and submitRequest sends the command once the last upload completes. REST
 * callbacks tell requests apart by id: 1 loads prior nodes, 2 fires the button and 3 looks up the
 * user's archives contact.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.GridImageContainer;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserSelectionEvent;
import com.taltevo.android.vendor.modual.workflow.fragment.ChooseAheadFlowNodeFragment;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFireBean;
import com.taltevo.android.vendor.modual.workflow.rest.FireButtonRequest;
import com.taltevo.android.vendor.modual.workflow.rest.ListAheadFlowNodesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FireButtonRestResponse;
import com.taltevo.rest.flow.FlowEntitySel;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowNodeDTO;
import com.taltevo.rest.flow.FlowNodeRejectType;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.flow.ListAheadFlowNodesCommand;
import com.taltevo.rest.flow.ListAheadFlowNodesRestResponse;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the REST and upload callback for its own requests, as the OnRequest host for the
 * attachment editor, and as the permission listener that forwards grants to that editor.
 */
public class FireButtonActivity extends BaseFragmentActivity implements RestCallback
, OnRequest, UploadRestCallback, PermissionUtils.PermissionListener {
    /**
     * Extra keys that the branch picker (request code 4) and the reject-node picker (request code
     * 5) use to return the chosen node; onActivityResult reads them back.
     */
    public static final String EXTRA_CHOOSE_NODE_ID = "choose_node_id";
    public static final String EXTRA_CHOOSE_NODE_NAME = "choose_node_name";
    public static final String EXTRA_CHOOSE_NODE_LEVEL = "choose_node_level";

    /**
     * The step type chooses the labels in initData, the submit rules in redirectToMainIfNeeded and
     * the entity fields set in submitRequest.
     */
    private FlowStepType stepType;
    private long flowCaseId;
    private long organizationId;
    private long buttonId;
    private byte needProcessor;
    private byte needSubject;
    private byte subjectRequiredFlag;
    private byte needSelectBranch;
    private long stepCount;
    private String flowUserType;
    /**
     * A boxed Long, where null means no branch or reject node has been chosen yet;
     * redirectToMainIfNeeded disables confirm while it is null and a choice is required.
     */
    private Long nextNodeId;
    private long conditionNodeId;

    private Activity activity;

    private String activityTitle;
    // 待处理
    private LinearLayout handlerContainer;
    private TextView handlerTitle;
    private TextView handlerName;
    /**
     * The raw JSON of the last handler selection, passed back to NextSectionHandllerActivity so
     * that picker can show the current choice.
     */
    private String selectionJson;

    /**
     * The single contact picked on the contacts screen (request code 6). It feeds the command's
     * entityId and pre-fills the next contacts selection.
     */
    private OrganizationMemberDetailDTO selectedMember;

    /**流程选择节点参数*/
    private ArrayList<FlowEntitySel> entitySelections;
    private LinearLayout skipContainer;
    private TextView skipName;
    private LinearLayout editContainer;
    private EditText editText;
    private TextView limitText;
    private FrameLayout attachmentContainer;

    private EditAttachments attachments;

    /**
     * Maps each upload request id to its attachment, so onUploadComplete ignores callbacks whose
     * id is not in the current batch.
     */
    private HashMap<Integer, AttachmentDTO> attachmentMap = new HashMap<>();

    /**
     * Server URIs of uploaded attachments, added in the order uploads complete and sent as the
     * command's images.
     */
    private List<String> uploadedUris = new ArrayList<>();

    /**
     * Counts the uploads still outstanding in the current batch; submitRequest runs when it drops
     * to zero.
     */
    private volatile int pendingUploads = 0;
    private View rejectContainer;
    private TextView rejectNode;
    private FlowCaseFireBean fireBean;

    /**
     * Defaults to true and is recomputed only for REJECT_STEP in initData, where true means the
     * user picks the reject target and false means the target is fixed by fireBean.
     */
    private boolean processorChoose = true;
    /**
     * Prior nodes loaded by request id 1, cached so that the reject picker gets the list instead
     * of the bean.
     */
    private List<FlowNodeDTO> aheadNodes;
    private String nextNodeName;
    private int nextNodeLevel;
    /**
     * A one-shot listener set by onRequest; the next onActivityResult forwards its result to it
     * and then clears it.
     */
    private OnRequestListener requestListener;
    /**
     * Filled by the archives-contact lookup (request id 3). While it is null, tapping the transfer
     * handler runs the lookup first, and once it is set the contacts picker opens directly.
     */
    private Long detailId;

    /**
     * Uses the step type's ordinal as the request code, so the caller can tell which kind of step
     * came back with RESULT_OK.
     */
    public static void actionActivityForResult(
            Activity context,
            String title,
            FlowStepType stepType,
            FlowCaseFireBean fireBean) {
        Intent intent = new Intent(context, FireButtonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("key_flowcase_fire_bean", fireBean);

        intent.putExtras(bundle);
        context.startActivityForResult(intent, stepType.ordinal());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_managment_firebutton);
        activity = this;
        // Runs the whole setup sequence. It has to come after setContentView because the binding
        // step looks views up by id.
        isWindowTranslucent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating because invalidateOptionsMenu is called after every
        // input change and rebuilds the menu each time.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_confirm, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_confirm);
        // The confirm item's enabled state is recomputed from the current input on every rebuild.
        menuItem.setEnabled(redirectToMainIfNeeded());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard before submit; submit either starts uploads or sends the command
        // directly.
        switch (item.getItemId()){
            case R.id.menu_confirm:
                hideSoftInputFromWindow();
                submit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns whether the current input is enough to submit. Checks run in order: branch chosen,
     * processor chosen, reject target chosen, then the subject text. For example, with needSubject
     * 1, subjectRequiredFlag 1 and COMMENT_STEP, an empty text with one attachment returns true.
     * With subjectRequiredFlag 0 on an approve step, an empty text also returns true.
     */
    private boolean redirectToMainIfNeeded(){
        // A required branch blocks submit until the branch picker or the prior-node load has set
        // nextNodeId.
        if(needSelectBranch != (byte)0 && nextNodeId == null){
            return false;
        }
        // Either a contact from the contacts screen or a non-empty handler selection from the
        // event satisfies a required processor.
        if(needProcessor > (byte)0){
            if(selectedMember == null){
                if(entitySelections == null || entitySelections.size() == 0){
                    return false;
                }
            }
        }
        // A reject whose target the user picks needs a node; a fixed target never blocks here.
        if(stepType == FlowStepType.REJECT_STEP){
            if(processorChoose){
                if(nextNodeId == null){
                    return false;
                }
            }
        }


        // editText is bound during setup, so this method is only safe once binding has run;
        // onCreateOptionsMenu is called after onCreate.
        String content = editText.getText().toString();

        // The subject rules apply only when the bean asks for a subject; otherwise the method
        // falls through to true.
        if(needSubject > (byte)0){
            // When a subject is required, a comment step accepts either text or at least one
            // attachment, while every other step needs text.
            if(subjectRequiredFlag == (byte) 1){
                if(stepType == FlowStepType.COMMENT_STEP) {
                    if (!TextUtils.isEmpty(content)) {
                        return true;
                    } else if (attachments.getAttachments() != null && attachments.getAttachments().size() != 0) {
                        return true;
                    } else {
                        return false;
                    }
                }else{
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                }
            }else{
                // When the subject is optional, a comment step still needs text and other steps
                // pass with none.
                if(stepType == FlowStepType.COMMENT_STEP){
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Receives the handler selection from the selection screen on the main thread, so the views
     * can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowUserSelectionEvent(FlowUserSelectionEvent event) {
        if (event != null) {
            selectionJson = event.getJsonData();
            // Parses the JSON list of selected users or entities; each item becomes one
            // FlowEntitySel carrying its id and entity type code.
            List<FlowUserItemNode> flowUserItemNodeList = (List<FlowUserItemNode>) GsonHelper.fromJson(selectionJson,
                    new TypeToken<List<FlowUserItemNode>>(){}.getType());
            StringBuilder builder = new StringBuilder();
            if (entitySelections == null) {
                entitySelections = new ArrayList<>();
            }
            // Each event replaces the previous selection completely rather than adding to it.
            entitySelections.clear();
            if (CollectionUtils.isNotEmpty(flowUserItemNodeList)) {
                for (int i = 0; i < flowUserItemNodeList.size(); i++) {
                    FlowEntitySel entitySel = new FlowEntitySel();
                    entitySel.setEntityId(flowUserItemNodeList.get(i).getId());
                    entitySel.setFlowEntityType(flowUserItemNodeList.get(i)
                            .getEntityType().getCode());
                    entitySelections.add(entitySel);
                    // Joins titles with commas and no trailing separator, so titles A, B and C
                    // show as "A,B,C". An empty or null list clears the label.
                    if (i != flowUserItemNodeList.size() - 1) {
                        builder.append(flowUserItemNodeList.get(i).getTitle())
                                .append(",");
                    } else {
                        builder.append(flowUserItemNodeList.get(i).getTitle());
                    }
                }
            }
            handlerName.setText(builder.toString());
            // Rebuilds the menu so that confirm reflects the new selection.
            invalidateOptionsMenu();
        }
    }

    /**
     * Copies the launch bean into fields. A missing bean is replaced with an empty
     * FlowCaseFireBean, so the getters below still have an object to read.
     */
    private void parseArgument(){
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            this.activityTitle = bundle.getString("title");
            this.fireBean = (FlowCaseFireBean) bundle.getSerializable("key_flowcase_fire_bean");
        }
        if(this.fireBean == null){
            this.fireBean = new FlowCaseFireBean();
        }
        // These fields are read everywhere else; nothing below reads the bean's values again
        // except the reject and prior-node data.
        this.stepCount = this.fireBean.getStepCount();
        this.stepType = this.fireBean.getFlowStepType();
        this.flowCaseId = this.fireBean.getFlowCaseId();

        this.organizationId = this.fireBean.getOrganizationId();
        this.buttonId = this.fireBean.getButtonId();
        this.needProcessor = this.fireBean.getNeedProcessor();
        this.needSubject = this.fireBean.getNeedSubject();
        this.flowUserType = this.fireBean.getFlowUserType();
        this.needSelectBranch = this.fireBean.getNeedSelectBranch();
        this.conditionNodeId = this.fireBean.getConditionNodeId();
        this.subjectRequiredFlag = this.fireBean.getSubjectRequiredFlag();
    }

    /**
     * Binds the views and builds the attachment editor inside attachmentContainer; it must run
     * before initListener and initData, which use these views.
     */
    private void fixLocaleOnNougat(){
        handlerContainer = findViewById(R.id.handler_container);
        handlerTitle = findViewById(R.id.handler_title);
        handlerName = findViewById(R.id.handler_name);
        skipContainer = findViewById(R.id.handler_skip_container);
        TextView skipTitle = findViewById(R.id.handler_skip_title);
        skipName = findViewById(R.id.handler_skip_name);
        editContainer = findViewById(R.id.edit_container);
        editText = findViewById(R.id.et_edit_text);
        limitText = findViewById(R.id.tv_input_limit);
        attachmentContainer = findViewById(R.id.layout_attachment);

        rejectContainer = findViewById(R.id.handler_reject_container);
        TextView rejectTitle = findViewById(R.id.handler_reject_title);
        rejectNode = findViewById(R.id.handler_reject_node);

        LayoutInflater inflater = LayoutInflater.from(FireButtonActivity.this);
        // Audio attachments are turned off, and the activity registers as the editor's request
        // host so that its picker launches go through onRequest.
        attachments = new EditAttachments("", false);
        attachments.setAudioEnable(false);
        attachments.setOnEditViewRequest(this);
        // The editor inflates its own view into the container, and the activity adds that view
        // after padding it by 6 dp.
        View attachmentView = attachments.getView(inflater,attachmentContainer);
        int padding = DensityUtils.dp2px(FireButtonActivity.this,6);
        attachmentView.setPadding(padding,padding,padding,padding);
        attachmentContainer.addView(attachmentView);
        GridImageContainer imageShowcase = (GridImageContainer) attachmentView.findViewById(R.id.image_showcase);
        LinearLayout mediaShowcaseLayout = (LinearLayout) attachmentView.findViewById(R.id.layout_media_showcase);
        ImageView mediaTypeChooser = (ImageView) attachmentView.findViewById(R.id.media_type_chooser);
        LinearLayout audioShowcase = (LinearLayout) attachmentView.findViewById(R.id.audio_showcase);
    }

    /**
     * Sets section visibility from the needProcessor and needSubject flags, then sets the
     * step-specific labels and the reject behaviour.
     */
    private void initData(){
        // processor and subject data
        if( (this.needProcessor > (byte)0) && (this.needSubject > (byte)0) ){
            // Both flags set: the handler row and the text box both show.
            this.handlerContainer.setVisibility(View.VISIBLE);
            this.editContainer.setVisibility(View.VISIBLE);
        }else if((this.needProcessor > (byte)0) && (this.needSubject <= (byte)0) ){
            this.handlerContainer.setVisibility(View.VISIBLE);
            this.editContainer.setVisibility(View.GONE);
        }else if( (this.needProcessor <= (byte)0) && (this.needSubject > (byte)0) ){
            this.handlerContainer.setVisibility(View.GONE);
            this.editContainer.setVisibility(View.VISIBLE);
        }else{
            this.handlerContainer.setVisibility(View.GONE);
            // Neither processor nor subject is needed: both sections are hidden.
            this.editContainer.setVisibility(View.GONE);
            // if needSelectBranch = 0, in addition, just submit
            if(this.needSelectBranch == (byte)0) {
                // With no branch to choose either, there is nothing to enter, so the command is
                // sent at once and finish() is called right after the request is queued, without
                // waiting for its callback.
                this.submitRequest();
                finish();
            }
        }

        // select branch data
        if(this.needSelectBranch != (byte)0){
            // The branch row shows whenever a branch must be chosen, whatever the other flags are.
            this.skipContainer.setVisibility(View.VISIBLE);
        }else{
            this.skipContainer.setVisibility(View.GONE);
        }

        // The handler title is set only for approve and transfer. Every other step uses the reason
        // hint, and approve and transfer use the remarks hint.
        switch (this.stepType){

            case APPROVE_STEP:
                handlerTitle.setText(R.string.my_task_selected_handler);
                editText.setHint(R.string.my_task_remarks);
                break;
            case TRANSFER_STEP:
                handlerTitle.setText(R.string.my_task_transfer);
                editText.setHint(R.string.my_task_remarks);
                break;
            case REJECT_STEP:
                rejectContainer.setVisibility(View.VISIBLE);
                // The user chooses the reject target only when the bean's goto-node type equals
                // the PROCESSOR_CHOOSE code; a null type counts as fixed.
                processorChoose = fireBean.getGotoNodeType() != null &&
                    fireBean.getGotoNodeType() == FlowNodeRejectType.PROCESSOR_CHOOSE.getCode();
                editText.setHint(R.string.my_task_reason);
                if(processorChoose){
                    // Loads the prior nodes so the last one can be preselected (see onRestComplete
                    // case 1).
                    loadAheadFlowNodes();
                }else{
                    // With a fixed target the row is made inert: its click listener and arrow
                    // drawables are removed and the fixed node name is shown.
                    rejectContainer.setOnClickListener(null);
                    rejectNode.setText(fireBean.getGotoNodeName());
                    rejectNode.setCompoundDrawables(null,null,null,null);
                }
                break;
            case REMINDER_STEP:
            case SUPERVISE:
                editText.setHint(R.string.my_task_reason);
                break;
            case COMMENT_STEP:
            case ABSORT_STEP:
                editText.setHint(R.string.my_task_reason);
                break;
            default:
                break;
        }
        setTitle(this.activityTitle);
    }

    /**
     * Registers the text watcher and the row click listeners. initData runs after this and may set
     * the reject row's listener back to null for fixed targets.
     */
    private void initListener(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 500. For example, typing "abc" formats the limit
                // text with "3" and "500". It also rebuilds the menu, since text can decide
                // whether confirm is enabled.
                String length = String.valueOf(s.toString().length());
                limitText.setText(getString(R.string.formater_text_limit,length,"500"));
                invalidateOptionsMenu();
            }
        });

        // All three rows share one MildClickListener, which branches on the view id.
        handlerContainer.setOnClickListener(clickListener);
        skipContainer.setOnClickListener(clickListener);
        rejectContainer.setOnClickListener(clickListener);
    }

    private void isWindowTranslucent() {
        // The order matters: fields from the bean, then view binding, then listeners, then
        // visibility. initData may submit and finish, so it runs last.
        parseArgument();
        fixLocaleOnNougat();
        initListener();
        initData();
    }

    /**
     * Routes row taps to the handler picker, the transfer contact flow, the branch picker (request
     * code 4) or the reject-node picker (request code 5).
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.handler_container) {
                switch (stepType){
                    case APPROVE_STEP:
                        // With no contact chosen the id defaults to 0L, so memberId is 0. A chosen
                        // id is narrowed to int with intValue.
                        Long targetId = selectedMember != null ? selectedMember.getTargetId() : 0L;
                        int memberId = targetId == null ? 0 : targetId.intValue();
                        NextSectionHandllerActivity.actionActivityForResult(activity,buttonId, flowCaseId,flowUserType, memberId,selectionJson);
                        break;
                    case TRANSFER_STEP:
                        // The first transfer tap looks up the current user's archives contact
                        // (request id 3), whose callback opens the picker. Later taps open the
                        // picker directly.
                        if(detailId == null){
                            findArchivesContact();
                        }else{
                            chooseTransferContact();
                        }
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.handler_skip_container) {
                // Passes the current branch as 0L when none is chosen yet; the result comes back
                // under request code 4.
                ChooseNextBranchActivity.actionActivityForResult(FireButtonActivity.this,
                        flowCaseId,conditionNodeId,nextNodeId == null? 0L : nextNodeId, 4);
            }else if(v.getId() == R.id.handler_reject_container){
                // Before the prior nodes load (or if none came back), the picker gets the bean so
                // it can fetch them itself. Otherwise it gets the cached list.
                if(CollectionUtils.isEmpty(aheadNodes)) {
                    ChooseAheadFlowNodeFragment.actionActivityForResult(FireButtonActivity.this, 5, fireBean, nextNodeId);
                }else{
                    ChooseAheadFlowNodeFragment.actionActivityForResult(FireButtonActivity.this, 5, aheadNodes, nextNodeId);
                }
            }
        }
    };

    /**
     * Sends the command directly when there are no attachments; otherwise the last upload callback
     * sends it.
     */
    private void submit(){
        if(!attachTransaction()){
            submitRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any cancelled picker result is dropped here, and so is the forward to requestListener,
        // which stays set until a successful result.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        // Codes 4 and 5 come from the branch and reject pickers and 6 from the contacts screen.
        // Other codes, such as attachment picks, fall to default and are only forwarded below.
        switch (requestCode){


            case 4:
            {
                // getLong falls back to 0 when the key is absent, so after any OK result
                // nextNodeId is non-null.
                nextNodeId = intent.getExtras().getLong(EXTRA_CHOOSE_NODE_ID);
                nextNodeName = intent.getExtras().getString(EXTRA_CHOOSE_NODE_NAME);
                if (!TextUtils.isEmpty(nextNodeName)) {
                    skipName.setText(nextNodeName);
                }
                invalidateOptionsMenu();
            }
                break;
            case 5:
                nextNodeId = intent.getExtras().getLong(EXTRA_CHOOSE_NODE_ID);
                nextNodeName = intent.getExtras().getString(EXTRA_CHOOSE_NODE_NAME);
                // Only the reject picker returns a level; submitRequest sends it when the user
                // chooses the reject target.
                nextNodeLevel = intent.getExtras().getInt(EXTRA_CHOOSE_NODE_LEVEL);
                if (!TextUtils.isEmpty(nextNodeName)) {
                    rejectNode.setText(nextNodeName);
                }
                invalidateOptionsMenu();
                break;

            case 6:
                // The contacts screen hands back its choice through the static
                // ListUtils.selectedStaticList, and only the first entry is used.
                List<OAContactsSelected> selectedStaticList = ListUtils.selectedStaticList;
                if (selectedStaticList != null && !selectedStaticList.isEmpty()) {
                    OAContactsSelected oaContactsSelected = selectedStaticList.get(0);
                    if (oaContactsSelected != null) {
                        selectedMember = oaContactsSelected.getDetailDTO();
                    }
                }

                // If the new list is empty, the previous contact and label stay as they were.
                if (selectedMember != null) {
                    String contactName = selectedMember.getContactName();
                    if (!TextUtils.isEmpty(contactName)) {
                        handlerName.setText(contactName);
                    }
                }
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
        // Forwards the result to the listener registered by onRequest, then clears it so each
        // registration gets one result.
        if(requestListener != null){
            requestListener.onActivityResult(requestCode,resultCode,intent);
            requestListener = null;
        }
    }

    /**
     * Returns false when there is nothing to upload. Otherwise it starts one upload per attachment
     * and returns true, leaving the submit to onUploadComplete.
     */
    private boolean attachTransaction(){
        List<AttachmentDTO> attachments = this.attachments.getAttachments();
        if(attachments == null || attachments.size() == 0){
            return false;
        }

        // The progress dialog stays up through the uploads and the submit; onUploadFailed or the
        // submit request's state callbacks hide it.
        showProgress(getString(R.string.uploading));
        uploadedUris.clear();
        // The counter is set to the batch size before any request starts, so an early callback
        // cannot bring it to zero too soon.
        pendingUploads = attachments.size();
        attachmentMap.clear();
        for(AttachmentDTO attachment : attachments){
            // Each request gets a random int id, taken from a UUID's hashCode, which serves as its
            // key in attachmentMap.
            int key = UUID.randomUUID().hashCode();
            attachmentMap.put(key, attachment);
            String contentUri = attachment.getContentUri();
            UploadRequest request;
            // A local content URI is uploaded when present; otherwise the attachment's URL is
            // used.
            if (!TextUtils.isEmpty(contentUri)) {
                request = new UploadRequest(activity, contentUri, this);
            } else {
                request = new UploadRequest(activity,attachment.getContentUrl(),this);
            }
            request.setId(key);
            request.call();
        }
        return true;
    }

    /**
     * Builds and sends the fire-button command with request id 2. It uses the current text, the
     * uploaded URIs, the chosen contact and the node, then sets the entity fields for the step
     * type.
     */
    private void submitRequest(){
        FlowFireButtonCommand cmd = new FlowFireButtonCommand();
        cmd.setFlowCaseId(flowCaseId);
        cmd.setButtonId(buttonId);
        cmd.setContent(editText.getText().toString());
        cmd.setImages(uploadedUris);
        // A negative or zero step count is sent as 0.
        cmd.setStepCount(stepCount <= 0L ? 0L : stepCount);
        // entityId comes from the contacts-screen pick; an approve selection from the event
        // travels separately as entitySel.
        cmd.setEntityId(selectedMember == null ? null : selectedMember.getTargetId());
        cmd.setNextNodeId(nextNodeId);
        switch (stepType){
            case APPROVE_STEP: {
                cmd.setFlowEntityType(FlowEntityType.FLOW_SELECTION.getCode());
                if (entitySelections != null) {
                    cmd.setEntitySel(entitySelections);
                }
                break;
            }
            case TRANSFER_STEP: {
                cmd.setFlowEntityType(FlowEntityType.FLOW_USER.getCode());
                break;
            }
            case REJECT_STEP:
            {
                if(processorChoose){
                    // A user-chosen reject target sends both the node id already set above and its
                    // level.
                    cmd.setNextNodeLevel(nextNodeLevel);
                }else{
                    // A fixed reject target sends no node id or level, even if nextNodeId was set
                    // earlier.
                    cmd.setNextNodeId(null);
                    cmd.setNextNodeLevel(null);
                }
                break;
            }
            default:
                break;
        }
        FireButtonRequest request = new FireButtonRequest(activity, cmd);
        request.setFlowStepType(stepType);
        // Id 2 routes this request's completion, error and state callbacks to the submit branches.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case 1:
                ListAheadFlowNodesRestResponse nodesRestResponse = (ListAheadFlowNodesRestResponse) response;
                if(CollectionUtils.isNotEmpty(nodesRestResponse.getResponse())){
                    aheadNodes = nodesRestResponse.getResponse();
                    // The last node in the returned list becomes the default reject target. For
                    // example, with three prior nodes the third is preselected and its name shown.
                    FlowNodeDTO nodeDTO = aheadNodes.get(aheadNodes.size()-1);
                    if(nodeDTO != null){
                        nextNodeId = nodeDTO.getId();
                        nextNodeName = nodeDTO.getNodeName();
                        nextNodeLevel = nodeDTO.getNodeLevel();
                        if (!TextUtils.isEmpty(nextNodeName)) {
                            rejectNode.setText(nextNodeName);
                        }
                    }
                }
                invalidateOptionsMenu();
                break;
            case 2:{
                // RESULT_OK is set before any dialog, so the caller sees success even if the user
                // leaves through a dialog.
                setResult(Activity.RESULT_OK);
                FireButtonRestResponse fireRestResponse = (FireButtonRestResponse)response;
                // The response's own step type picks the follow-up. A null type leaves the screen
                // open with the result already set.
                FlowStepType stepType = FlowStepType.fromCode(fireRestResponse.getResponse().getFlowStepType());
                if(stepType != null){
                    switch (stepType){
                        case REMINDER_STEP:
                            // A reminder shows a confirmation dialog and finishes only when the
                            // user taps confirm.
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.my_task_reminder_success)
                                    .setMessage(R.string.my_task_reminder_message)
                                    .setPositiveButton(R.string.my_task_confirm, (dialog, which) -> FireButtonActivity.this.finish()).show();
                            break;
                        case REJECT_STEP:
                            finish();
                            break;
                        // The supervise dialog's button has an empty handler, so the activity
                        // stays open after it is dismissed.
                        case SUPERVISE:
                            new androidx.appcompat.app.AlertDialog.Builder(activity)
                                    .setTitle(R.string.flow_case_supervise_success)
                                    .setMessage(R.string.flow_case_received_supervise_and_possible_soon)
                                    .setPositiveButton(R.string.my_task_confirm,(dialog, which)->{

                                    }).show();
                            break;
                        default:
                            // Any other step shows a success toast and closes.
                            ToastManager.toast(activity, R.string.my_task_submit_success);
                            finish();
                            break;
                    }
                }
            }break;
            case 3:
                FindArchivesContactRestResponse restResponse = (FindArchivesContactRestResponse) response;
                ArchivesContactDTO dto = restResponse.getResponse();
                if(dto != null){
                   // The transfer picker opens only if the lookup returned a detail id; otherwise
                   // detailId stays null and the next tap repeats the lookup.
                   this.detailId = dto.getDetailId();
                   if(detailId != null){
                       chooseTransferContact();
                   }
                }

        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors that arrive while the activity is finishing are dropped without UI.
        if (isFinishing()) {
            return true;
        }

        switch (request.getId()){
            case 1:
                break;
            // The submit path hides progress first, then checks three specific error codes before
            // falling back to a toast.
            case 2:{
                hideProgress();
                // Code 10010 gets the limit dialog, which finishes on acknowledge, only when the
                // response's error scope is "flow". Otherwise it falls through to the toast.
                if (errorCode == 10010) {
                    RestResponseBase responseBase = request.getRestResponse();
                    if (responseBase != null && responseBase.getErrorScope() != null
                            && responseBase.getErrorScope().equals("flow")) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.my_task_reminder_limit)
                                .setPositiveButton(R.string.my_task_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FireButtonActivity.this.finish();
                                    }
                                }).show();
                        return true;
                    }
                } else if (errorCode == 10008){
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_title_hint)
                            .setMessage(R.string.workflow_task_processed)
                            .setPositiveButton(
                                    R.string.my_task_know,
                                    (dialog, which)->{
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                            ).show();
                    return true;
                }else if(errorCode == 100015){
                    // For 100015 the dialog appears only when the failed request was a reject. The
                    // cast holds because id 2 is set only on FireButtonRequest.
                    if(((FireButtonRequest) request).getFlowStepType() == FlowStepType.REJECT_STEP){
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FireButtonActivity.this)
                                .setTitle(R.string.workflow_reject_failed)
                                .setMessage(R.string.workflow_reject_node_not_enter_error)
                                .setPositiveButton(R.string.known, null);
                        builder.create().show();
                        return true;
                    }
                }
                // Falls back to a generic submit-error string when the server's description is
                // empty.
                ToastManager.toast(activity, Utils.isNullString(errorDescription) ?
                        getString(R.string.my_task_submit_error) : errorDescription);
            }break;
            case 3:
                return false;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()){
            case 2:
            case 3:
                switch (state){
                    case QUIT:
                        hideProgress();
                        ToastManager.toast(activity, R.string.my_task_submit_quit);
                        break;
                    case RUNNING:
                        showProgress();
                        break;
                    case DONE:
                        hideProgress();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int reqCode) {
        this.requestListener = listener;
        startActivityForResult(intent,reqCode);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        if(response == null){
            hideProgress();
            return;
        }

        // Callbacks whose id is not in attachmentMap, such as those arriving after onUploadFailed
        // cleared it, are ignored.
        if(attachmentMap == null || !attachmentMap.containsKey(request.getId()))
            return;
        synchronized (this) {
            pendingUploads--;
        }
        uploadedUris.add(response.getResponse().getUri());

        // Reaches zero after the last upload in the batch completes, which triggers the single
        // submit.
        if(pendingUploads==0){
            submitRequest();
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorDesc) {
        hideProgress();
        attachmentMap.clear();
        uploadedUris.clear();
        pendingUploads = 0;
        ToastManager.toast(this, R.string.upload_failed);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        attachments.onPermissionGranted(requestCode);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If PermissionUtils handled the code, the result stops here; otherwise it goes to the
        // superclass.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Asks for the nodes before the current one in this flow case (request id 1), using the flow
     * ids from the bean; onRestComplete preselects the last one.
     */
    private void loadAheadFlowNodes() {
        ListAheadFlowNodesCommand cmd = new ListAheadFlowNodesCommand();
        cmd.setFlowCaseId(fireBean.getFlowCaseId());
        cmd.setFlowMainId(fireBean.getFlowMainId());
        cmd.setFlowVersion(fireBean.getFlowVersion());
        cmd.setCurrentNodeId(fireBean.getCurrentNodeId());
        cmd.setModuleId(fireBean.getModuleId());
        cmd.setModuleType(fireBean.getModuleType());
        ListAheadFlowNodesRequest request = new ListAheadFlowNodesRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Looks up the current user's archives contact in this organization (request id 3); a returned
     * detail id unlocks the transfer picker.
     */
    private void findArchivesContact(){
        FindArchivesContactCommand cmd = new FindArchivesContactCommand();
        cmd.setOrganizationId(organizationId);
        // The user id comes from the cached login, not from the bean.
        cmd.setUserId(UserInfoCache.getUid());
        FindArchivesContactRequest request = new FindArchivesContactRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Opens the contacts picker in single-select mode (select type 1), preloaded with the
     * previously chosen contact and the current user; the result returns under request code 6.
     */
    private void chooseTransferContact(){
        List<OAContactsSelected> list = new ArrayList<>();
        // A fresh DTO is built from the previous pick so the picker shows it as already selected.
        if(selectedMember != null){
            OrganizationMemberDetailDTO dto = new OrganizationMemberDetailDTO();
            dto.setTargetId(selectedMember.getTargetId());
            dto.setDetailId(selectedMember.getDetailId());
            dto.setContactName(selectedMember.getContactName());
            dto.setTopOrganizationId(organizationId);
            OAContactsSelected selected = new OAContactsSelected(dto);
            selected.setCreateTimes(System.currentTimeMillis());
            list.add(selected);
        }

        UserInfo userInfo = UserInfoCache.getUserInfo();
        if(userInfo != null){
            OrganizationMemberDetailDTO dto = new OrganizationMemberDetailDTO();
            dto.setTargetId(userInfo.getId());
            dto.setDetailId(detailId);
            dto.setContactName(userInfo.getNickName());
            dto.setTopOrganizationId(organizationId);
            OAContactsSelected selected = new OAContactsSelected(dto);
            selected.setCreateTimes(System.currentTimeMillis());
            // The current user goes in with select status 2 and the detail id from the archives
            // lookup.
            selected.setSelectStatus(2);
            list.add(selected);
        }


        OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
        paramenter.setOrganizationId(organizationId);
        paramenter.setSelectType(1);
        paramenter.setPreprocessList(list);
        paramenter.setCanChooseUnSignup(false);
        // Request code 0x6 matches case 6 in onActivityResult, which reads the pick from
        // ListUtils.selectedStaticList.
        paramenter.setRequestCode(0x6);
        OAContactsSelectActivity.actionActivityForResult(this,paramenter);
    };
}
