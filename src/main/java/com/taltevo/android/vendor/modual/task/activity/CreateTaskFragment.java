/*
 * Runs one full-screen panel that creates a task, creates a child task, or edits an existing task;
 * which one depends on the arguments set by the static factories and read back in readArguments.
 * In edit mode the panel loads the task by id and binds it into the form. In create mode it starts
 * empty and fills in the process person from the current user's archive contact. The contact,
 * deadline, image and file pickers report back through onActivityResult and the time picker
 * callback, which update processUser, copyUsers, deadline or the upload views. Submitting first
 * validates the chosen people, then uploads any local images one request each, and sends the
 * create or update request only after every upload has reported back. Each REST call carries a
 * numeric id (1 fetch, 2 create, 3 update, 4 delete, 5 archive contact), and the three REST
 * callbacks switch on that id to route results.
 */
package com.taltevo.android.vendor.modual.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.expand.ExpandableLayout;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.rest.CreateGeneralTaskRequest;
import com.taltevo.android.vendor.modual.task.rest.GetGeneralTaskByIdRequest;
import com.taltevo.android.vendor.modual.task.rest.UpdateGeneralTaskRequest;
import com.taltevo.android.vendor.modual.task.rest.UpdateGeneralTaskStatusRequest;
import com.taltevo.android.vendor.modual.task.view.CreateTaskFileUploadView;
import com.taltevo.android.vendor.modual.task.view.CreateTaskPicUploadView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.generaltask.CreateGeneralTaskCommand;
import com.taltevo.rest.generaltask.CreateGeneralTaskRestResponse;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskFileValue;
import com.taltevo.rest.generaltask.GeneralTaskImageValue;
import com.taltevo.rest.generaltask.GeneralTaskUserDTO;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdCommand;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdRestResponse;
import com.taltevo.rest.generaltask.UpdateGeneralTaskCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskRestResponse;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusRestResponse;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.user.UserInfo;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements RestCallback for the five numbered requests, PermissionListener for runtime
 * permission outcomes forwarded by PermissionUtils, and UploadRestCallback for the per-image
 * upload requests started in uploadAttachments.
 */
public class CreateTaskFragment extends BasePanelFullFragment implements RestCallback, PermissionUtils.PermissionListener, UploadRestCallback {
    /**
     * Results for codes 0 to 2 are handed to the image or file upload view in onActivityResult.
     * Codes 3 and 4 mark the contact picker as launched for the process person or for the copy
     * people.
     */
    public static final int REQUEST_CODE_CAMERA = 0;
    public static final int REQUEST_CODE_ALBUM = 1;
    public static final int REQUEST_CODE_DOC = 2;
    public static final int REQUEST_CODE_CHOOSE_PROCESS = 3;
    public static final int REQUEST_CODE_CHOOSE_COPY = 4;
    /**
     * Sent only with a create request, and only when nonzero or non-null. readArguments fills a
     * default for each when the arguments leave it out.
     */
    private long moduleId;
    private String moduleType;

    /**
     * When this is zero, tapping the process or copy rows shows an alert instead of opening the
     * picker. It is also sent with the create request and the archive contact lookup.
     */
    private long organizationId;
    /**
     * When nonzero, the panel titles itself as a child task and createTask2 sends this as the
     * parent.
     */
    private long parentId;

    private FrameLayout rootLayout;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView contentCountText;
    private TextView processText;
    private View moreLayout;
    private ExpandableLayout expandableLayout;
    private TextView deadlineText;
    private TextView copyText;
    private FrameLayout picUploadLayout;
    private FrameLayout fileUploadLayout;
    private SubmitMaterialButton submitButton;

    private CreateTaskPicUploadView picUploadView;
    private CreateTaskFileUploadView fileUploadView;

    /**
     * The single person who processes the task. It stays null until it is prefilled from request
     * 5, loaded in edit mode, or picked. validateBeforeSubmit requires it to have a user id and
     * not to be flagged as quit.
     */
    private GeneralTaskUserDTO processUser;
    /**
     * May be null. It is created lazily before the picker opens or a picker result is stored, and
     * it is replaced outright when a task is bound.
     */
    private List<GeneralTaskUserDTO> copyUsers;
    /**
     * Epoch milliseconds, with null meaning no deadline. The time picker's clear action sets it
     * back to null.
     */
    private Long deadline;

    private MaterialButton deleteButton;
    private View runningHolder;

    private UiProgress uiProgress;
    /**
     * Derived from taskId in readArguments. submit uses taskId itself to choose between update and
     * create.
     */
    private boolean isEditMode;
    private long taskId;

    /**
     * The task last loaded by request 1. It stays null in create mode, so showDeleteDialog does
     * nothing there.
     */
    private GeneralTaskDTO task;

    /**
     * Reassigned by hasPendingAttachments to the image view's list. uploadAttachments and
     * onUploadComplete then work on that same list, so the pending check must run before an upload
     * starts.
     */
    private ArrayList<AttachmentDTO> attachments = new ArrayList<>();
    /**
     * Counts uploads still outstanding. With two local images it is 2 after uploadAttachments,
     * drops to 1 and then 0 as each upload completes, and only at 0 does submit run.
     */
    private int pendingUploadCount;

    /**
     * One shared listener for the more row, the process, deadline and copy rows, and the delete
     * button, told apart by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_more) {
                // This only ever expands the section. The expansion listener hides this row once
                // expanding starts, so there is nothing to tap to collapse it again.
                if (!expandableLayout.isExpanded()) {
                    expandableLayout.expand();
                }
            } else if (v.getId() == R.id.layout_task_process) {
                // Zero means no organization, so there is no member list to pick from.
                if (organizationId == 0) {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.not_join_company_and_can_not_add_process_people).setPositiveButton(R.string.confirm, null)
                            .show();
                    return;
                }
                // Pre-selects the current process person, if there is one, so the picker opens
                // with that person marked.
                List<OAContactsSelected> selecteds = new ArrayList<>();
                if (null != processUser) {
                    OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
                    detailDTO.setTargetId(processUser.getUserId());
                    detailDTO.setDetailId(processUser.getDetailId());
                    detailDTO.setContactName(processUser.getUserName());
                    detailDTO.setTopOrganizationId(organizationId);

                    OAContactsSelected selected = new OAContactsSelected(detailDTO);
                    selected.setCreateTimes(System.currentTimeMillis());
                    selecteds.add(selected);
                }

                // The picker is started for a result under REQUEST_CODE_CHOOSE_PROCESS.
                // onActivityResult reads back only the first selected entry.
                OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
                paramenter.setOrganizationId(organizationId);
                paramenter.setSelectType(1);
                paramenter.setPreprocessList(selecteds);
                paramenter.setCanChooseUnSignup(false);
                paramenter.setRequestCode(REQUEST_CODE_CHOOSE_PROCESS);
                paramenter.setTitle(getString(R.string.choose_process_people));
                OAContactsSelectActivity.actionActivityForResult(CreateTaskFragment.this, paramenter);
            } else if (v.getId() == R.id.layout_task_deadline) {
                long millis;
                // The picker opens at the current deadline, or at the present time when no
                // deadline is set.
                if (null == deadline) {
                    millis = System.currentTimeMillis();
                } else {
                    millis = deadline;
                }
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.PickerType.MM_DD_E_HH_MM);
                timePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onClear() {
                        // Clearing removes the deadline entirely, and createTask2 or updateTask
                        // then send null.
                        deadline = null;
                        deadlineText.setText("");
                    }

                    @Override
                    public void onConfirm(String data, long millis) {
                        deadline = millis;
                        deadlineText.setText(DateUtils.changeStringTime(deadline, "yyyy-MM-dd HH:mm"));
                    } 
                });
                // Enables the clear action that fires onClear above.
                timePickerDialog.showClear(true);
                timePickerDialog.setInitialPickerTime(millis);
                timePickerDialog.show(getActivity());
            } else if (v.getId() == R.id.layout_task_copy) {
                if (organizationId == 0) {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.not_join_company_and_can_not_add_copy_people).setPositiveButton(R.string.confirm, null)
                            .show();
                    return;
                }
                // Created lazily so that the loop below and the later result handler always have a
                // list to work on.
                if (null == copyUsers) {
                    copyUsers = new ArrayList<>();
                }
                List<OAContactsSelected> selecteds = new ArrayList<>();
                for (int i = 0; i < copyUsers.size(); i++) {
                    GeneralTaskUserDTO user = copyUsers.get(i);
                    OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
                    detailDTO.setTargetId(user.getUserId());
                    detailDTO.setDetailId(user.getDetailId());
                    detailDTO.setContactName(user.getUserName());
                    detailDTO.setTopOrganizationId(organizationId);

                    OAContactsSelected selected = new OAContactsSelected(detailDTO);
                    // Gives each pre-selected entry a distinct value that increases with list
                    // order. Three copy users picked at time t get t, t+1 and t+2.
                    selected.setCreateTimes(System.currentTimeMillis() + i);
                    selected.setSelectStatus(1);
                    selecteds.add(selected);
                }

                OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
                paramenter.setOrganizationId(organizationId);
                paramenter.setSelectType(2);
                paramenter.setPreprocessList(selecteds);
                paramenter.setCanChooseUnSignup(false);
                paramenter.setRequestCode(REQUEST_CODE_CHOOSE_COPY);
                paramenter.setTitle(getString(R.string.choose_copy_people));
                // The result arrives under REQUEST_CODE_CHOOSE_COPY, where the whole copy list is
                // rebuilt from the selection.
                OAContactsSelectActivity.actionActivityForResult(CreateTaskFragment.this, paramenter);
            } else if (v.getId() == R.id.btn_delete_task) {
                showDeleteDialog();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports that it handled the result, it has already called
        // onPermissionGranted or onPermissionDenied here, so the super call is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Required by the panel base class. Nothing needs to happen on show or hide.
     */
    @Override
    protected void onPanelShown() {

    }

    @Override
    protected void onPanelHidden() {

    }

    /**
     * A key is stored only when its value is non-null, so readArguments' defaults apply to
     * anything omitted. For example, createTask(null, null, null) ends up with the workbench
     * organization, moduleId 13000 and moduleType "any-module".
     */
    public static Builder createTask(Long organizationId, Long moduleId, String moduleType) {
        Bundle arguments = new Bundle();
        if (null != organizationId) {
            arguments.putLong("organizationId", organizationId);
        }
        if (null != moduleId) {
            arguments.putLong("moduleId", moduleId);
        }
        if (null != moduleType) {
            arguments.putString("moduleType", moduleType);
        }
        return new BasePanelFullFragment.Builder().setPanelArguments(arguments)
                .setPanelClassName(CreateTaskFragment.class.getName());
    }

    /**
     * The same as createTask plus a parentId key. A nonzero parentId switches the title to the
     * child-task one and is sent on create.
     */
    public static Builder createSubTask(Long parentId, Long organizationId, Long moduleId, String moduleType) {
        Bundle arguments = new Bundle();
        if (null != parentId) {
            arguments.putLong("parentId", parentId);
        }
        if (null != organizationId) {
            arguments.putLong("organizationId", organizationId);
        }
        if (null != moduleId) {
            arguments.putLong("moduleId", moduleId);
        }
        if (null != moduleType) {
            arguments.putString("moduleType", moduleType);
        }
        return new BasePanelFullFragment.Builder().setPanelArguments(arguments)
                .setPanelClassName(CreateTaskFragment.class.getName());
    }

    /**
     * A non-null taskId puts the panel in edit mode. No module keys are stored, but updateTask
     * does not send module fields anyway.
     */
    public static Builder editTask(Long taskId, Long organizationId) {
        Bundle arguments = new Bundle();
        if (null != taskId) {
            arguments.putLong("taskId", taskId);
        }
        if (null != organizationId) {
            arguments.putLong("organizationId", organizationId);
        }
        return new BasePanelFullFragment.Builder().setPanelArguments(arguments)
                .setPanelClassName(CreateTaskFragment.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results are handled here. Cancelled or failed results, and unknown
        // codes, fall through to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (picUploadView != null) {
                    picUploadView.onCameraResult();
                }
                return;
            } else if (requestCode == REQUEST_CODE_ALBUM) {
                if (picUploadView != null) {
                    picUploadView.onAlbumResult(data);
                }
                return;
            } else if (requestCode == REQUEST_CODE_DOC) {
                if (fileUploadView != null) {
                    fileUploadView.onActivityResult(data);
                }
                return;
            } else if (requestCode == REQUEST_CODE_CHOOSE_PROCESS) {
                // The contact picker's selection is read from the shared static list in ListUtils,
                // not from the Intent.
                List<OAContactsSelected> selecteds = ListUtils.selectedStaticList;
                if (null != selecteds && !selecteds.isEmpty()) {
                    OAContactsSelected selected = selecteds.get(0);
                    if (null != selected) {
                        // A fresh DTO is built with the quit flag set to FALSE, so
                        // validateBeforeSubmit accepts the newly picked person.
                        processUser = new GeneralTaskUserDTO();
                        processUser.setUserName(selected.getDetailDTO().getContactName());
                        processUser.setUserId(selected.getDetailDTO().getTargetId());
                        processUser.setDetailId(selected.getDetailDTO().getDetailId());
                        processUser.setQuitFlag(TrueOrFalseFlag.FALSE.getCode());
                    }
                }
                // This runs even when the selection is empty; the previous processUser is then
                // left in place and shown again.
                refreshProcessUser();
                return;
            } else if (requestCode == REQUEST_CODE_CHOOSE_COPY) {
                if (null == copyUsers) {
                    copyUsers = new ArrayList<>();
                }
                // The list is cleared and rebuilt, so returning an empty selection removes every
                // copy person.
                copyUsers.clear();
                List<OAContactsSelected> selecteds = ListUtils.selectedStaticList;
                if (null != selecteds && !selecteds.isEmpty()) {
                    for (OAContactsSelected selected : selecteds) {
                        // Entries without a member detail have no name or id to copy, so they are
                        // skipped.
                        if (selected.getDetailDTO() == null) {
                            continue;
                        }
                        GeneralTaskUserDTO userDTO = new GeneralTaskUserDTO();
                        userDTO.setUserName(selected.getDetailDTO().getContactName());
                        userDTO.setUserId(selected.getDetailDTO().getTargetId());
                        userDTO.setDetailId(selected.getDetailDTO().getDetailId());
                        userDTO.setQuitFlag(TrueOrFalseFlag.FALSE.getCode());
                        copyUsers.add(userDTO);
                    }
                }
                refreshCopyUsers();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read in onCreate, before initViews and createTitleView use isEditMode,
        // parentId and taskId.
        readArguments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_task_layout;
    }

    @Override
    protected void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        SmileyUtils.showKeyBoard(getContext(), titleEdit);
        // Caps the title at 40 and the content at 500 through the project's length filter, which
        // the counter text below matches.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), titleEdit, 40, null);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), contentEdit, 500, null);
        contentCountText = (TextView) findViewById(R.id.tv_content_left_count);
        contentCountText.setText("0/500");
        processText = (TextView) findViewById(R.id.tv_task_process);
        ImageView moreImageView = (ImageView) findViewById(R.id.ic_more);
        moreImageView.setImageDrawable(TintUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_management_new_task_more_icon)
                , ContextCompat.getColor(getContext(), R.color.theme)));
        moreLayout = findViewById(R.id.layout_more);
        expandableLayout = (ExpandableLayout) findViewById(R.id.layout_expandable);
        deadlineText = (TextView) findViewById(R.id.tv_task_deadline);
        copyText = (TextView) findViewById(R.id.tv_task_copy);
        picUploadLayout = (FrameLayout) findViewById(R.id.layout_pic_upload);
        fileUploadLayout = (FrameLayout) findViewById(R.id.layout_file_upload);
        deleteButton = (MaterialButton) findViewById(R.id.btn_delete_task);
        // Hidden until bindTaskToViews confirms that the current user created the loaded task.
        deleteButton.setVisibility(View.GONE);
        runningHolder = findViewById(R.id.layout_running_holder);

        // Only the fetch path (request 1) and bindTaskToViews put uiProgress into the empty or
        // error states, so every retry from here reloads the task.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                fetchTask();
            }

            @Override
            public void todoAfterError() {
                fetchTask();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                fetchTask();
            }
        });
        uiProgress.attach(rootLayout, findViewById(R.id.layout_content));
        // Edit mode builds the upload views later, in bindTaskToViews, once the task's images and
        // files are known. Create mode builds them empty right away.
        if (isEditMode) {
            fetchTask();
        } else {
            uiProgress.loadingSuccess();
            picUploadView = new CreateTaskPicUploadView(this, picUploadLayout, null);
            fileUploadView = new CreateTaskFileUploadView(this, fileUploadLayout, null);
            picUploadLayout.addView(picUploadView.createView());
            fileUploadLayout.addView(fileUploadView.createView());
            // Collapses without animation so a new form opens with the optional section closed.
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse(false);
            }

            // Prefills the process person with the current user's archive contact in the
            // organization, which is request 5.
            fetchArchivesContact();
        }
        // Runs after every view is found. The title watcher it installs also uses submitButton,
        // which createTitleView sets.
        setListeners();
    }

    private void bindTaskToViews() {
        // A response can arrive while the panel is finishing. In that case binding is skipped so
        // the views are not touched.
        if (null == task || isFinishing()) {
            return;
        }

        FlowCaseStatus status = FlowCaseStatus.fromCode(task.getStatus());
        // An unknown or missing status code is treated as PROCESS so the task still binds as
        // editable.
        if (null == status) {
            status = FlowCaseStatus.PROCESS;
        }
        // A task whose status is INVALID has been deleted, so the form is replaced by the empty
        // state with that message.
        if (status == FlowCaseStatus.INVALID) {
            uiProgress.loadingSuccessButEmpty(getString(R.string.task_has_been_deleted));
            return;
        }

        // Only the task's creator, meaning applyUserId equals the cached uid, sees the delete
        // button.
        deleteButton.setVisibility(null != task.getApplyUserId() && task.getApplyUserId() == UserInfoCache.getUid() ? View.VISIBLE : View.GONE);
        titleEdit.setText(task.getTitle());
        contentEdit.setText(task.getContent());
        // Server values replace the local people and deadline, and each refresh method renders
        // them into its row.
        processUser = task.getProcessUser();
        refreshProcessUser();

        deadline = task.getDeadline();
        refreshDeadline();

        copyUsers = task.getCarbonCopyUsers();
        refreshCopyUsers();

        List<GeneralTaskImageValue> images = task.getImages();
        List<GeneralTaskFileValue> files = task.getFiles();
        // Opens the optional section without animation when any optional value is present. For
        // example, a task that has only a deadline still expands so the deadline row is visible.
        if (null != deadline || CollectionUtils.isNotEmpty(copyUsers)
                || CollectionUtils.isNotEmpty(images)
                || CollectionUtils.isNotEmpty(files)) {
            if (!expandableLayout.isExpanded()) {
                expandableLayout.expand(false);
            }
        } else {
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse(false);
            }
        }

        // The upload views are built here with the loaded images and files, so editing starts from
        // the existing attachments.
        picUploadView = new CreateTaskPicUploadView(this, picUploadLayout, images);
        fileUploadView = new CreateTaskFileUploadView(this, fileUploadLayout, files);
        picUploadLayout.addView(picUploadView.createView());
        fileUploadLayout.addView(fileUploadView.createView());
    }

    private void fetchTask() {
        uiProgress.loading();

        GetGeneralTaskByIdCommand cmd = new GetGeneralTaskByIdCommand();
        cmd.setTaskId(taskId);
        RestRequestBase request = new GetGeneralTaskByIdRequest(getContext(), cmd);
        // Id 1 routes the response to the fetch branches of onRestComplete and onRestError.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments the fields keep their Java defaults: taskId is 0 (create mode),
        // moduleId is 0 and moduleType is null, so createTask2 sends neither.
        if (null == arguments) {
            return;
        }
        // When no organization was passed, the workbench's current organization is used.
        organizationId = arguments.getLong("organizationId", WorkbenchHelper.getOrgId());
        taskId = arguments.getLong("taskId", 0);
        parentId = arguments.getLong("parentId", 0);
        // isEditMode is read by initViews and createTitleView, so it has to be set here in
        // onCreate, before the view and title are built.
        isEditMode = taskId != 0;
        // Used only when the caller passed no moduleId.
        moduleId = arguments.getLong("moduleId", 13000L);
        moduleType = arguments.getString("moduleType");
        if (null == moduleType) {
            // Used only when the caller passed no moduleType.
            moduleType = "any-module";
        }
    }

    private void setListeners() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Leaves state 2 alone; that state is set while an upload or a create or update
                // request is running. Otherwise a title that is empty after trimming, such as "
                // ", gives state 0 and any other title gives state 1.
                if (submitButton.getState() != 2) {
                    submitButton.updateState(hasTitle() ? 1 : 0);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // A null Editable counts as zero characters. Typing 500 characters shows "500/500"
                // in the alternate color, the same limit the length filter caps the content at.
                int len = (s == null ? 0 : s.length());
                if (len >= 500) {
                    contentCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_016));
                } else {
                    contentCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_106));
                }
                contentCountText.setText(len + "/500");
            }
        });
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // Shows the more row only while the section is collapsed or collapsing, so it
                // disappears as soon as expansion begins.
                switch (state) {
                    case ExpandableLayout.COLLAPSED:
                    case ExpandableLayout.COLLAPSING:
                        moreLayout.setVisibility(View.VISIBLE);
                        break;
                    case ExpandableLayout.EXPANDING:
                    case ExpandableLayout.EXPANDED:
                        moreLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        findViewById(R.id.layout_task_process).setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        findViewById(R.id.layout_task_deadline).setOnClickListener(clickListener);
        findViewById(R.id.layout_task_copy).setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        ObservableNestedScrollView scrollView = (ObservableNestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only scrolls that come from the user's touch hide the keyboard. Programmatic
                // scrolls leave it open.
                if (scrollView.isTouch()) {
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    protected PanelTitleView createTitleView() {
        String title;
        // Edit mode wins over child mode. For example, taskId 0 with parentId 5 gives the
        // create-child-task title, and a nonzero taskId gives the edit title whatever the
        // parentId.
        if (isEditMode) {
            title = getString(R.string.edit_task);
        } else if (parentId != 0) {
            title = getString(R.string.create_child_task);
        } else {
            title = getString(R.string.create_task);
        }
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.menu_task_create_done, null);
        submitButton = (SubmitMaterialButton) customView.findViewById(R.id.btn_done);
        // The button starts in state 0 and moves to state 1 once the title watcher sees a
        // non-blank title.
        submitButton.updateState(0);
        PanelTitleView titleView = new PanelTitleView.Builder(getActivity())
                .setTitle(title)
                .setNavigatorType(1)
                .addMenuItem(customView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Runs in this order: hide the keyboard, validate the people, then either
                        // upload local images (which calls submit when they finish) or submit
                        // directly.
                        hideKeyboard();
                        if (validateBeforeSubmit()) {
                            if (hasPendingAttachments()) {
                                uploadAttachments();
                            } else {
                                submit();
                            }
                        }
                    }
                })
                .createTitleView();
        return titleView;
    }

    /**
     * Checks only the image view's attachments, and stores that list in the attachments field for
     * uploadAttachments to use.
     */
    private boolean hasPendingAttachments() {
        boolean hasPending = false;
        if (picUploadView != null) {
            attachments = picUploadView.getAttachments();
            for (AttachmentDTO dto : attachments) {
                // Any attachment whose uri is not on the content server counts as pending; one
                // such image is enough.
                if (dto != null && !isCsUri(dto.getContentUri())) {
                    hasPending = true;
                }
            }
        }
        return hasPending;
    }

    // Attachments already on the content server carry a cs:// uri
    private boolean isCsUri(String contentUri) {
        // A null uri is not treated as a content-server uri.
        if (null != contentUri) {
            return contentUri.startsWith("cs://");
        }

        return false;
    }

    private void uploadAttachments() {
        // Starts counting again from zero, so a tap after a failed upload begins a new round.
        // Every local image gets its own request and adds one to the count.
        pendingUploadCount = 0;
        for (AttachmentDTO attachment : attachments) {
            if (attachment != null) {
                if (!isCsUri(attachment.getContentUri())) {
                    pendingUploadCount++;

                    showProgress(getString(R.string.uploading_1));
                    // Puts the submit button in state 2 so the title watcher leaves it alone while
                    // uploads run.
                    submitButton.updateState(2);
                    UploadRequest request = new UploadRequest(getContext(), attachment.getContentUri(), this);
                    // Whether to compress is decided per attachment by AttachmentUtils.
                    request.setNeedCompress(AttachmentUtils.isNeedCompress(attachment));
                    request.call();
                }
            }
        }
    }

    private boolean validateBeforeSubmit() {
        // A process person is required, and a person without a user id is treated as missing.
        if (null == processUser || null == processUser.getUserId() ) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.please_choose_process_people)
                    .setPositiveButton(R.string.task_btn_know, null)
                    .setCancelable(false)
                    .show();
            return false;
        } else if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(processUser.getQuitFlag())) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.please_choose_process_people_resignation)
                    .setPositiveButton(R.string.task_btn_know, null)
                    .setCancelable(false)
                    .show();
            return false;
        }
        // Stops at the first copy person who has no id or is flagged as quit and returns false.
        // The user taps submit again after the dialog.
        if (CollectionUtils.isNotEmpty(copyUsers)) {
            for (GeneralTaskUserDTO user : copyUsers) {
                if (null == user || null == user.getUserId() || TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(user.getQuitFlag())) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.please_choose_copy_people_resignation)
                            .setPositiveButton(R.string.task_btn_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removal goes through the iterator so the list can be changed
                                    // while it is being walked.
                                    Iterator<GeneralTaskUserDTO> iterator = copyUsers.iterator();
                                    while (iterator.hasNext()) {
                                        GeneralTaskUserDTO user = iterator.next();
                                        if (null == user || null == user.getUserId() || TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(user.getQuitFlag())) {
                                            iterator.remove();
                                        }
                                    }
                                    refreshCopyUsers();
                                }
                            })
                            .setCancelable(false)
                            .show();
                    return false;
                }
            }
        }

        return true;
    }

    private void submit() {
        // A nonzero taskId means the task already exists, so it is updated; otherwise a new task
        // is created.
        if (taskId != 0) {
            updateTask();
        } else {
            createTask2();
        }
    }

    private void createTask2() {
        CreateGeneralTaskCommand cmd = new CreateGeneralTaskCommand();
        cmd.setTitle(titleEdit.getText().toString());
        // Content is optional and is sent only when the Editable is non-null.
        if (null != contentEdit.getText()) {
            cmd.setContent(contentEdit.getText().toString());
        }
        cmd.setProcessUser(processUser);
        cmd.setDeadline(deadline);
        if (CollectionUtils.isNotEmpty(copyUsers)) {
            cmd.setCarbonCopyUsers(copyUsers);
        }
        // Images and files are attached only when the upload views hold some input, so an empty
        // list is never sent.
        if (null != picUploadView && CollectionUtils.isNotEmpty(picUploadView.getInput())) {
            cmd.setImages(picUploadView.getInput());
        }
        if (null != fileUploadView && CollectionUtils.isNotEmpty(fileUploadView.getInput())) {
            cmd.setFiles(fileUploadView.getInput());
        }
        // The namespace and organization are set only on create; updateTask sends neither.
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setOrganizationId(organizationId);
        // Zero parentId or moduleId is treated as absent and left unset.
        if (parentId != 0) {
            cmd.setParentId(parentId);
        }
        if (moduleId != 0) {
            cmd.setModuleId(moduleId);
        }
        if (null != moduleType) {
            cmd.setModuleType(moduleType);
        }
        RestRequestBase request = new CreateGeneralTaskRequest(getContext(), cmd);
        // Id 2 routes state changes, errors and the response to the create branches.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateTask() {
        UpdateGeneralTaskCommand cmd = new UpdateGeneralTaskCommand();
        // The update sends the task id plus the editable fields. Parent and module are not sent
        // again.
        cmd.setId(taskId);
        cmd.setTitle(titleEdit.getText().toString());
        if (null != contentEdit.getText()) {
            cmd.setContent(contentEdit.getText().toString());
        }
        cmd.setProcessUser(processUser);
        cmd.setDeadline(deadline);
        if (CollectionUtils.isNotEmpty(copyUsers)) {
            cmd.setCarbonCopyUsers(copyUsers);
        }
        if (null != picUploadView && CollectionUtils.isNotEmpty(picUploadView.getInput())) {
            cmd.setImages(picUploadView.getInput());
        }
        if (null != fileUploadView && CollectionUtils.isNotEmpty(fileUploadView.getInput())) {
            cmd.setFiles(fileUploadView.getInput());
        }
        RestRequestBase request = new UpdateGeneralTaskRequest(getContext(), cmd);
        // Id 3 shares the running-state handling with create in onRestStateChanged.
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fetchArchivesContact() {
        FindArchivesContactCommand cmd = new FindArchivesContactCommand();
        // Looks up the current user's archive contact in this organization to prefill the process
        // person.
        cmd.setOrganizationId(organizationId);
        cmd.setUserId(UserInfoCache.getUid());
        RestRequestBase request = new FindArchivesContactRequest(getContext(), cmd);
        // Id 5: both success and error end by setting processUser when data is available.
        request.setId(5);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void refreshCopyUsers() {
        // Null or empty renders as blank text.
        if (CollectionUtils.isNotEmpty(copyUsers)) {
            StringBuilder text = new StringBuilder();

            int size = copyUsers.size();
            // With more than two people, only the first name (with a resigned marker if flagged)
            // and the total go into the format string. For [A, B, C] that is "A" and 3.
            if (size > 2) {
                text.append(copyUsers.get(0).getUserName());
                if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(copyUsers.get(0).getQuitFlag())) {
                    text.append("（");
                    text.append(getString(R.string.resignation));
                    text.append("）");
                }
                copyText.setText(getString(R.string.task_create_copy_user_num, text.toString(), copyUsers.size()));
            } else {
                // Here the list has one or two entries, so this is its size.
                size = Math.min(2, copyUsers.size());
                for (int i = 0; i < size; i++) {
                    GeneralTaskUserDTO user = copyUsers.get(i);
                    text.append(user.getUserName());
                    if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(user.getQuitFlag())) {
                        text.append("（");
                        text.append(getString(R.string.resignation));
                        text.append("）");
                    }
                    // The separator goes only between names. [A, B] renders as "A、B" and [A] as
                    // "A".
                    if (i < size - 1) {
                        text.append("、");
                    }
                }
                copyText.setText(text.toString());
            }
        } else {
            copyText.setText("");
        }
    }

    private void refreshDeadline() {
        if (null != deadline) {
            // Renders the same pattern the time picker's confirm callback uses.
            deadlineText.setText(DateUtils.changeStringTime(deadline, "yyyy-MM-dd HH:mm"));
        }else {
            deadlineText.setText("");
        }
    }

    private void refreshProcessUser() {
        if (null != processUser) {
            StringBuilder text = new StringBuilder();
            text.append(processUser.getUserName());
            // A process person flagged as quit is shown with the resigned marker in parentheses,
            // the same way the copy list marks them.
            if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(processUser.getQuitFlag())) {
                text.append("（");
                text.append(getString(R.string.resignation));
                text.append("）");
            }
            processText.setText(text.toString());
        } else {
            processText.setText("");
        }
    }

    /**
     * Posted after a successful create or update to close the panel 1.5 seconds later.
     * onDestroyView removes it so it cannot fire after the view is gone.
     */
    private Runnable submitCloseRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    /**
     * Posted after a successful delete. It is kept as a separate field so onDestroyView can remove
     * it by reference.
     */
    private Runnable deleteCloseRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    private BottomDialog.OnBottomDialogClickListener bottomDialogListener = new BottomDialog.OnBottomDialogClickListener() {
        @Override
        public void onClick(BottomDialogItem item) {
            // Item 1 deletes only this task and item 2 also deletes its child tasks. Item 0 is the
            // header and falls through with no action.
            switch (item.getId()) {
                case 1:
                    updateTaskStatus(false);
                    break;
                case 2:
                    updateTaskStatus(true);
                    break;
            }
        }
    };

    private void showDeleteDialog() {
        // Deleting needs a loaded task, so nothing happens in create mode or before the fetch
        // returns.
        if (null == task) {
            return;
        }

        ArrayList<BottomDialogItem> dataas = new ArrayList<>();
        // A task with child tasks offers two delete choices. A task without them offers a single
        // delete, which maps to item 1 and so does not cascade.
        if (CollectionUtils.isNotEmpty(task.getSubTasks())) {
            dataas.add(new BottomDialogItem(0, getString(R.string.task_have_child_task), 2));
            dataas.add(new BottomDialogItem(1, getString(R.string.task_only_delete_this), 1));
            dataas.add(new BottomDialogItem(2, getString(R.string.task_delete_all_task), 1));
        } else {
            dataas.add(new BottomDialogItem(0, getString(R.string.task_confirm_delete), 2));
            dataas.add(new BottomDialogItem(1, getString(R.string.task_delete), 1));
        }

        BottomDialog bottomDialog = new BottomDialog(getContext(), dataas);
        bottomDialog.setOnBottomDialogClickListener(bottomDialogListener);
        bottomDialog.show();
    }

    private void updateTaskStatus(boolean implicatedChildren) {
        UpdateGeneralTaskStatusCommand cmd = new UpdateGeneralTaskStatusCommand();
        cmd.setId(taskId);
        // Deleting is a status change to INVALID rather than a separate call. bindTaskToViews
        // shows a task with that status as deleted.
        cmd.setStatus(FlowCaseStatus.INVALID.getCode());
        // Passing true for item 2 sends the TRUE code so the child tasks are included.
        TrueOrFalseFlag flag = implicatedChildren ? TrueOrFalseFlag.TRUE : TrueOrFalseFlag.FALSE;
        cmd.setImplicatedChildren(flag.getCode());
        RestRequestBase request = new UpdateGeneralTaskStatusRequest(getContext(), cmd);
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The request id picks the reaction: an error state for the fetch, a toast for create,
        // update or delete, and a fallback person for the archive lookup.
        int id = request.getId();
        switch (id) {
            case 1: {
                uiProgress.error(errorDescription);
                return true;
            }
            case 2: {
                // Hides the overlay that onRestStateChanged shows while the request runs.
                runningHolder.setVisibility(View.GONE);
                ToastManager.showToastShort(getContext(), R.string.toast_submit_failure);
                return true;
            }
            case 3: {
                runningHolder.setVisibility(View.GONE);
                ToastManager.showToastShort(getContext(), R.string.toast_submit_failure);
                return true;
            }
            case 4: {
                runningHolder.setVisibility(View.GONE);
                ToastManager.showToastShort(getContext(), R.string.toast_delete_failure);
                return true;
            }
            case 5: {
                // If the archive lookup fails, the process person falls back to the cached user's
                // nickname and id, with no detail id.
                UserInfo uc = UserInfoCache.getUserInfo();
                if (null != uc) {
                    processUser = new GeneralTaskUserDTO();
                    processUser.setUserName(uc.getNickName());
                    processUser.setUserId(uc.getId());
                    refreshProcessUser();
                }
                // Unlike the other handled ids, this branch returns false.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        final int id = request.getId();
        switch (id) {
            case 1: {
                // An empty response shows the empty state. Otherwise the task is stored before
                // bindTaskToViews, which reads the field.
                GetGeneralTaskByIdRestResponse restResponse = (GetGeneralTaskByIdRestResponse) response;
                task = restResponse.getResponse();
                if (null == task) {
                    uiProgress.loadingSuccessButEmpty();
                } else {
                    uiProgress.loadingSuccess();
                    bindTaskToViews();
                }
                return true;
            }
            case 4: {
                UpdateGeneralTaskStatusRestResponse restResponse = (UpdateGeneralTaskStatusRestResponse) response;
                GeneralTaskDTO task = restResponse.getResponse();
                // A null task in the response is treated as a failed delete.
                if (null != task) {
                    ToastManager.showToastShort(getContext(), R.string.toast_delete_success);
                    // Tells other screens the task's status changed, then closes the panel after
                    // 1500 ms.
                    EventBus.getDefault().post(new UpdateTaskStatusEvent(task, true));
                    rootLayout.postDelayed(deleteCloseRunnable, 1500);
                } else {
                    ToastManager.showToastShort(getContext(), R.string.toast_delete_failure);
                }
                return true;
            }
            case 3: {
                UpdateGeneralTaskRestResponse restResponse = (UpdateGeneralTaskRestResponse) response;
                GeneralTaskDTO task = restResponse.getResponse();
                if (null != task) {
                    // Resets the button to state 0 before the delayed close so it stays inactive
                    // until then.
                    submitButton.updateState(0);
                    ToastManager.showToastShort(getContext(), R.string.toast_submit_success);
                    // Posts the updated task so other screens can refresh from it.
                    EventBus.getDefault().post(new UpdateTaskEvent(task));
                    rootLayout.postDelayed(submitCloseRunnable, 1500);
                } else {
                    ToastManager.showToastShort(getContext(), R.string.toast_submit_failure);
                }
                return true;
            }
            case 2: {
                CreateGeneralTaskRestResponse restResponse = (CreateGeneralTaskRestResponse) response;
                if (null != restResponse.getResponse()) {
                    submitButton.updateState(0);
                    ToastManager.showToastShort(getContext(), R.string.toast_submit_success);
                    // The event's flag is true only when the process person is the current user.
                    EventBus.getDefault().post(new CreateTaskEvent(null != processUser && null != processUser.getUserId() && processUser.getUserId() == UserInfoCache.getUid()));
                    rootLayout.postDelayed(submitCloseRunnable, 1500);
                } else {
                    ToastManager.showToastShort(getContext(), R.string.toast_submit_failure);
                }
                return true;
            }
            case 5: {
                FindArchivesContactRestResponse restResponse = (FindArchivesContactRestResponse) response;
                ArchivesContactDTO body = restResponse.getResponse();
                // A successful lookup with a body uses the archive contact's name, target id and
                // detail id. A null body falls back to the cached user, the same way the error
                // branch does.
                if (null != body) {
                    processUser = new GeneralTaskUserDTO();
                    processUser.setUserName(body.getContactName());
                    processUser.setUserId(body.getTargetId());
                    processUser.setDetailId(body.getDetailId());
                } else {
                    UserInfo uc = UserInfoCache.getUserInfo();
                    if (null != uc) {
                        processUser = new GeneralTaskUserDTO();
                        processUser.setUserName(uc.getNickName());
                        processUser.setUserId(uc.getId());
                    }
                }
                refreshProcessUser();
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only create, update and delete react to state changes. The fetch uses uiProgress and the
        // archive lookup shows no progress.
        int id = request.getId();
        switch (id) {
            case 2:
            case 3: {
                switch (state) {
                    // While the request runs, the overlay is shown and the button goes to state 2
                    // so the title watcher leaves it alone.
                    case RUNNING:
                        runningHolder.setVisibility(View.VISIBLE);
                        submitButton.updateState(2);
                        break;
                    case QUIT:
                        runningHolder.setVisibility(View.GONE);
                        submitButton.updateState(1);
                        break;
                    // DONE does not hide runningHolder. On failure onRestError hides it, and on
                    // success it stays up until the delayed close.
                    case DONE:
                        submitButton.updateState(1);
                        break;
                }
                break;
            }
            case 4: {
                switch (state) {
                    // The delete request also shows and hides the progress dialog opened in the
                    // RUNNING case.
                    case QUIT:
                        runningHolder.setVisibility(View.GONE);
                        hideProgress();
                        break;
                    case DONE:
                        hideProgress();
                        break;
                    case RUNNING:
                        runningHolder.setVisibility(View.VISIBLE);
                        showProgress(getString(R.string.deleting_1));
                        break;
                }
                break;
            }
        }
    }

    private boolean hasTitle() {
        // A title made only of whitespace counts as missing.
        return null != titleEdit.getText() && !TextUtils.isEmpty(titleEdit.getText().toString().trim());
    }

    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        // Hides the keyboard using the decor view's window token, so it works whichever field has
        // focus.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The permission result is forwarded only when the image view says it asked for
        // permission; otherwise it is dropped.
        if (picUploadView != null && picUploadView.isRequestingPermission()) {
            picUploadView.onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (getActivity() == null) {
            return;
        }
        // Shows the project's explanation dialog for the denied request code, using the app name
        // string.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A response without a body stops the round: the count is not decremented, submit never
        // runs, and the button returns to state 1 so the user can try again.
        if (response == null || response.getResponse() == null) {
            hideProgress();
            submitButton.updateState(1);
            ToastManager.showToastShort(getContext(), R.string.upload_failed);
            return;
        }

        // The decrement is synchronized on the fragment.
        synchronized (this) {
            pendingUploadCount--;
        }

        if (picUploadView != null) {
            for (AttachmentDTO dto : attachments) {
                if (dto != null && dto.getContentUri() != null && dto.getContentUri().equals(request.getFilePath())) {
                    dto.setContentUrl(dto.getContentUri());
                    dto.setContentUri(response.getResponse().getUri());
                }
            }
        }

        // Only the last completion submits. With three uploads, the first two leave the count at 2
        // and then 1, and the third reaches 0 and triggers submit.
        if (pendingUploadCount == 0) {
            if (picUploadView != null) {
                picUploadView.refreshImageClick();
            }
            hideProgress();
            submit();
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorDescription) {
        // Any failed upload ends the round without submitting. The button returns to state 1 so a
        // new tap restarts uploads with the count reset to zero.
        hideProgress();
        submitButton.updateState(1);
        ToastManager.showToastShort(getContext(), R.string.upload_failed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the upload views and clears the fields, so activity results or permission
        // callbacks arriving later skip them through their null checks.
        if (fileUploadView != null) {
            fileUploadView.onDestroy();
            fileUploadView = null;
        }
        if (picUploadView != null) {
            picUploadView.onDestroy();
            picUploadView = null;
        }
        // Removes pending close callbacks so a delayed close cannot run after the view is
        // destroyed.
        rootLayout.removeCallbacks(submitCloseRunnable);
        rootLayout.removeCallbacks(deleteCloseRunnable);
    }
}
