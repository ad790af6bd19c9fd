/*
 * Creates, edits or deletes a user work-report template. Startup reads the optional template from
 * the intent, loads the active report types, and then loads the template page info (name,
 * receivers and form fields) for the chosen report. Saving uploads any pending form images one at
 * a time. Only after the last upload does it send the create-or-update request. Request ids 10001,
 * 10002, 10004 and 10005 tell the shared REST callbacks which request answered. reportId, reports,
 * saveEnabled, uploadedUris and pendingUploads are shared between those callbacks, and the picker
 * and save state depend on them.
 */
package com.taltevo.android.oa.workreport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.base.view.SmallProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.workreport.adapter.OAWorkReportChooseListAdapter;
import com.taltevo.android.oa.workreport.event.WorkReportModelEvent;
import com.taltevo.android.oa.workreport.rest.CreateOrUpdateUserReportTemplateRequest;
import com.taltevo.android.oa.workreport.rest.DeleteUserReportTemplateRequest;
import com.taltevo.android.oa.workreport.rest.GetUserReportTemplatePageInfoRequest;
import com.taltevo.android.oa.workreport.rest.ListActiveWorkReportsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NoScrollGridView;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetUserReportTemplatePageInfoRestResponse;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListActiveWorkReportsRestResponse;
import com.taltevo.officeauto.rest.workReport.CreateOrUpdateUserReportTemplateCommand;
import com.taltevo.officeauto.rest.workReport.DeleteUserReportTemplateCommand;
import com.taltevo.officeauto.rest.workReport.GetUserReportTemplatePageInfoCommand;
import com.taltevo.officeauto.rest.workReport.GetUserReportTemplatePageInfoResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsCommand;
import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportReceiverDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 工作汇报模板编辑
 */
public class WorkReportModelEditActivity extends BaseFragmentActivity implements FormLayoutController.OnFormListener, UiProgress.Callback, SmallProgress.Callback, RestCallback {
    /**
     * Read by onPrepareOptionsMenu to enable the save item; written by updateSaveState and by
     * showFormFields.
     */
    private boolean saveEnabled;
    /**
     * True when no template came in the intent; it decides the title, whether delete is shown, and
     * whether the report type can be changed.
     */
    private boolean addMode;

    private EditText nameEdit;
    private LinearLayout selectTypeLayout;
    private TextView selectTypeValue;
    private LinearLayout formContent;
    private NoScrollGridView contactGrid;

    /**
     * Lists only the non-blank report names, so a picker position has to be mapped back through
     * getNamedReportAt.
     */
    private PickerView reportTypePicker;
    /**
     * listProgress covers the whole page for the report list request (id 10002); formProgress
     * below covers only the form area for the page info request (id 10001).
     */
    private UiProgress listProgress;

    private FrameLayout formContainer;
    private LinearLayout formContainerLayout;
    private SmallProgress formProgress;

    private OAWorkReportChooseListAdapter contactAdapter;

    private String reportName;
    /**
     * Set by the list response before the picker gets its names, so picker positions always refer
     * to this list.
     */
    private List<WorkReportDTO> reports;
    /**
     * Comes from the template, from the first report in add mode, or from a picker choice, and is
     * then overwritten by every page info response.
     */
    private Long reportId;
    /**
     * Null in add mode; sent with page info requests and with delete.
     */
    private Long templateId;

    private TextView selectTypeTipView;
    private TextView deleteView;

    private FormLayoutController formController;
    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();
    //上传成功的附件值列表
    private Map<String, UploadedUri> uploadedUris = new HashMap<>();
    //需要上传的附件值队列
    private List<UploadRequest> pendingUploads = new ArrayList<>();

    private FrameLayout container;
    private ScrollView scrollContainer;

    /**
     * Default organization, replaced by the "organizationId" extra when one is present.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private UserReportTemplateSimpleDTO template; //编辑时传入的模板

    /**
     * Besides initData, onRestError sets this the first time a save fails with error code 10008.
     */
    private boolean templateChanged;//模板有改变时标记

    /**
     * The template travels as JSON under its own extra; leaving it out opens the screen in add
     * mode.
     */
    public static void actionActivityForResult(Activity activity, long organizationId, UserReportTemplateSimpleDTO template, int requestCode) {
        Intent intent = new Intent(activity, WorkReportModelEditActivity.class);
        intent.putExtra("organizationId", organizationId);
        if (null != template) {
            intent.putExtra("UserReportTemplateSimpleDTO", GsonHelper.toJson(template));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_edit_model);
        // initPage also starts the network loading through initData.
        initPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10002 is the request code given to the contact selector in initListener; the selection
        // is read from ListUtils.selectedStaticList, not from the intent data.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            //选择成员
            List<OAContactsSelected> selectedList = ListUtils.selectedStaticList;
            contactAdapter.setContactList(selectedList,false);
            return;
        }
        // All other results go to the form controller first, and reach super only when the
        // controller does not consume them.
        if (!formController.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the form controller, then closes an open picker, and only then
        // leaves the screen.
        if (formController.onBackPressed()) {
            return;
        }

        if (reportTypePicker.isShow()) {
            reportTypePicker.hide();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.menu_action_save);
        // Refreshed whenever updateSaveState calls invalidateOptionsMenu.
        save.setEnabled(saveEnabled);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workreport_add_model, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_action_save) {
            this.submit();

        } else if (id == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the form controller, which may have asked for them for a form
        // field.
        if (!formController.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the form controller release its resources before the activity is torn down.
        formController.onDestroy();
        super.onDestroy();
    }

    /*****************************回调***********************************************/
    @Override
    public void onRequireInputCheck(boolean passAll) {
    }
    // 动态表单的回调;
    private SmallProgress.Callback progressCallback = new SmallProgress.Callback() {
        @Override
        public void todoAfterError() {
            requestTemplatePageInfo(reportId, templateId);
        }

        @Override
        public void todoAfterNetworkBlocked() {
            requestTemplatePageInfo(reportId, templateId);
        }

        @Override
        public void todoAfterEmpty() {

        }
    };

    @Override
    public void todoAfterError() {
        listActiveWorkReports();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        listActiveWorkReports();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Page info and list responses are recognised by response type; delete and save are
        // recognised by request id.
        if (response instanceof WorkReportGetUserReportTemplatePageInfoRestResponse) {
            WorkReportGetUserReportTemplatePageInfoRestResponse restResponse = ((WorkReportGetUserReportTemplatePageInfoRestResponse) response);
            // applyTemplateInfo ends in showFormFields, which marks formProgress as
            // LOADING_SUCCESS; so updateSaveState then depends only on the name, and it replaces
            // the value showFormFields set.
            applyTemplateInfo(restResponse.getResponse());
            updateSaveState();
            formProgress.loadingSuccess();
        } else if (response instanceof WorkReportListActiveWorkReportsRestResponse) {
            WorkReportListActiveWorkReportsRestResponse restResponse = ((WorkReportListActiveWorkReportsRestResponse) response);
            // Stored before the names are built, so getNamedReportAt indexes the same list the
            // picker shows.
            reports = restResponse.getResponse().getReports();
            List<String> values = getReportNames(reports);
            reportTypePicker.setDataList(values);

            // 汇报类型选择
            if (CollectionUtils.isNotEmpty(reports)) {
                // In edit mode the reportId and reportName from the template are kept; in add mode
                // the first element of reports is taken.
                if (null == this.template) {
                    //是新增需要使用选中的第一个
                    reportId = reports.get(0).getReportId();
                    reportName = reports.get(0).getReportName();
                }

                setSelectTypeText(reportName);
                // The page info load is chained here, so it only starts once the report list has
                // arrived and is not empty.
                requestTemplatePageInfo(reportId, templateId);
                listProgress.loadingSuccess();
            } else {
                // With no report types there is no page info request, and save stays disabled.
                listProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_report_no_report_type_choose),null);
            }
        } else if (request.getId() == 10004) {//DELETE
            // Success posts a WorkReportModelEvent on the default EventBus and then closes the
            // screen; save success below does the same.
            hideProgress();
            ToastManager.showToastShort(this,R.string.delete_success);
            EventBus.getDefault().post(new WorkReportModelEvent());
            this.finish();
        } else if (request.getId() == 10005) {//CREATE
            hideProgress();
            ToastManager.showToastShort(this,R.string.toast_save_success);
            EventBus.getDefault().post(new WorkReportModelEvent());//发出通知
            this.finish();
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // The error is routed to the matching progress view, which offers a retry through the
        // callbacks above.
        if (request.getId() == 10001) {
            formProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, this.getString(R.string.retry));
        } else if (request.getId() == 10002) {
            listProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, this.getString(R.string.retry));
        } else if (request.getId() == 10004) {//DELETE
            ToastManager.showToastShort(this,message);
            hideProgress();
        }else if (request.getId() == 10005) {//CREATE

            ToastManager.showToastShort(this,message);
            hideProgress();

            // Only the first 10008 error sets the flag and posts the event; later ones just show
            // the toast.
            if(errorCode == 10008 && !templateChanged)
            {
                templateChanged = true;
                //触发更新界面
                EventBus.getDefault().post(new WorkReportModelEvent());
            }


        } else {
            // Any unknown request id falls back to the page-level error view.
            listProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, this.getString(R.string.retry));
        }

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // Only QUIT is handled; other states leave the views as they are.
        switch (restState) {
            case QUIT:
                if (restRequestBase.getId() == 10001) {
                    formProgress.networkblocked();
                } else if (restRequestBase.getId() == 10002) {
                    listProgress.networkblocked();
                } else if (restRequestBase.getId() == 10004) {//DELETE
                    hideProgress();
                } else if (restRequestBase.getId() == 10005) {//CREATE
                    hideProgress();
                } else {
                    listProgress.networkblocked();
                }
                break;
        }
    }

    /*****************************上传文件回调***********************************************/
    private UploadRestCallback uploadCallback = new UploadRestCallback() {
        @Override
        public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
            // Results are keyed by the local image path, so a later submit skips images that
            // already uploaded; a null response is not recorded, but the queue still moves on.
            if (response.getResponse() != null) {
                // 上传完成
                uploadedUris.put(request.getKey(), response.getResponse());
            }
            //将队列中的下一个拿出来上传
            if (CollectionUtils.isNotEmpty(pendingUploads)) {
                UploadRequest uploadRequest = pendingUploads.remove(0);
                if (null != uploadRequest) {
                    uploadRequest.call();
                }
            } else {
                //队列里面没有继续上传的
                formController.setAttachmentUriUrlMaps(uploadedUris);
                createOrUpdateTemplate();
            }
        }

        @Override
        public void onUploadFailed(UploadRequest request, String errorMessage) {
            // A failure stops the chain here, so no save request is sent for this attempt.
            hideProgress();
            ToastManager.show(WorkReportModelEditActivity.this, R.string.picture_upload_failed_tip);
        }
    };

    /*****************************私有方法***********************************************/
    private void initData() {
        // Needs parseArgument and findViews to have run, because it reads template and sets up the
        // views.
        this.addMode = template == null;

        String title = null, tip = null;
        if (addMode) {
            title = getString(R.string.workreport_add_model);
            tip = getString(R.string.activity_workreport_edit_model_text_2);
        } else {
            // Only a changed value of exactly 1 counts as changed; null or any other value clears
            // the flag.
            if(null != template.getChanged() &&  template.getChanged() == 1)
            {
                //有改变
                this.templateChanged = true;
            }else{
                this.templateChanged = false;
            }

            title = templateChanged ? getString(R.string.oa_report_update_template): getString(R.string.oa_report_edit_template);
            // The tip text is built from the title chosen just above.
            tip = String.format(getString(R.string.oa_report_cannot_select_report_type), title);

        }
        setTitle(title);
        deleteView.setVisibility(addMode ? View.GONE : View.VISIBLE);

        // In edit mode the report type cannot be changed: the row is disabled and its arrow is
        // removed.
        selectTypeLayout.setEnabled(addMode);
        Drawable drawable = getResources().getDrawable(R.drawable.form_cell_arrow_icon);
        selectTypeValue.setCompoundDrawablesWithIntrinsicBounds(null, null, addMode ? drawable : null, null);
        selectTypeValue.setEnabled(addMode);
        selectTypeTipView.setText(tip);

        // Starts the load chain: report list, then template page info.
        listActiveWorkReports();
    }

    private void initListener() {
        selectTypeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Takes focus away from the name field and hides the keyboard so the picker is not
                // covered.
                selectTypeLayout.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(WorkReportModelEditActivity.this);
                reportTypePicker.show();
            }
        });

        deleteView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                showDeleteConfirm();
            }
        });

        // Opens the contact selector with the current receivers preselected; the choice comes back
        // through onActivityResult with request code 10002.
        contactAdapter.setOnAddContactsClickListener(() -> {

            List<OAContactsSelected> oaContactsSelectedList = contactAdapter.getContactList();

            OAContactsSelectParamenter oaContactsSelectParamenter = new OAContactsSelectParamenter();
            oaContactsSelectParamenter.setCanChooseUnSignup(false);
            oaContactsSelectParamenter.setOrganizationId(organizationId);//组织id
            oaContactsSelectParamenter.setSelectType(2);
            oaContactsSelectParamenter.setRequestCode(10001);
            oaContactsSelectParamenter.setPreprocessList(oaContactsSelectedList);
            oaContactsSelectParamenter.setMode(1);
            oaContactsSelectParamenter.setRequestCode(10002);
            oaContactsSelectParamenter.setTitle(getString(R.string.oa_report_select_recipient));

            OAContactsSelectActivity.actionActivityForResult(this, oaContactsSelectParamenter);

        });

        reportTypePicker.setOnPositiveClickListener(position -> {
            WorkReportDTO selected = getNamedReportAt(position);
            String name = selectTypeValue.getText().toString().trim();
            // Picking the report that is already shown does nothing; any other report reloads page
            // info with a null template id, so that report's form is loaded.
            if (null != selected && !name.equals(selected.getReportName())) {
                reportId = selected.getReportId();
                setSelectTypeText(selected.getReportName());
                requestTemplatePageInfo(reportId, null);
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every name edit rechecks whether saving is allowed.
                updateSaveState();
            }
        });
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Keeps the default organization when the extra is missing.
            this.organizationId = bundle.getLong("organizationId", organizationId);
            String templateString = bundle.getString("UserReportTemplateSimpleDTO", "");
            if (!TextUtils.isEmpty(templateString)) {
                // The template's ids are copied into fields so later requests use reportId and
                // templateId directly.
                this.template = GsonHelper.fromJson(templateString, UserReportTemplateSimpleDTO.class);
                this.templateId = template.getId();
                this.reportId = template.getReportId();
                this.reportName = template.getReportName();
            }
        }
    }

    private void initPage(){

        // Home is then handled by onOptionsItemMildSelected, so the same back logic applies.
        setSupportHomeButtonFinish(false);
        // parseArgument must run first because initData reads template; findViews must come before
        // initListener, which attaches to the views.
        parseArgument();

        findViews();

        initListener();

        initData();
    }

    private void findViews() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        scrollContainer = (ScrollView) findViewById(R.id.sv_container);
        nameEdit = (EditText) findViewById(R.id.edit_model_name);
        selectTypeLayout = (LinearLayout) findViewById(R.id.ll_select_type);
        selectTypeValue = (TextView) findViewById(R.id.tv_select_type_value);
        formContent = (LinearLayout) findViewById(R.id.ll_form_content);
        contactGrid = (NoScrollGridView) findViewById(R.id.nsgv_contact_list);
        formContainer = (FrameLayout) findViewById(R.id.fl_form_container);
        formContainerLayout = (LinearLayout) findViewById(R.id.ll_form_container);
        selectTypeTipView = (TextView) findViewById(R.id.tv_select_type_tip);
        deleteView = (TextView) findViewById(R.id.tv_delete);

        contactAdapter = new OAWorkReportChooseListAdapter();
        contactGrid.setAdapter(contactAdapter);

        formController = new FormLayoutController(this, null);
        formController.setOnFormListener(this);

        reportTypePicker = new PickerView(this);
        ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(reportTypePicker.getView());

        listProgress = new UiProgress(this, this);
        listProgress.attach(container, scrollContainer);

        formProgress = new SmallProgress(this, progressCallback);
        formProgress.attach(formContainer, formContainerLayout);
        // Keeps the form area at least half the display height while it is loading or showing an
        // error.
        formProgress.getView().setMinimumHeight(StaticUtils.getDisplayHeight() / 2);
    }

    //删除 模板
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.oa_report_delete_template_message);
        builder.setPositiveButton(R.string.oa_report_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTemplate();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void deleteTemplate() {
        // The result arrives in the REST callbacks under id 10004.
        showProgress(getString(R.string.in_the_request));

        DeleteUserReportTemplateCommand command = new DeleteUserReportTemplateCommand();
        command.setId(templateId);
        command.setOrganizationId(organizationId);

        RestRequestBase request = new DeleteUserReportTemplateRequest(this, command);
        request.setId(10004);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateSaveState() {
        // Save is allowed only with a non-blank trimmed name and a form progress state of
        // LOADING_SUCCESS. This is rechecked when a template load starts, when one arrives, and on
        // every name change.
        saveEnabled = !TextUtils.isEmpty(nameEdit.getText().toString().trim()) && formProgress.getProgress() == UiProgress.LOADING_SUCCESS;
        invalidateOptionsMenu();
    }


    private void setSelectTypeText(String name) {
        selectTypeValue.setText(null == name ? "" : name);
    }

    private void requestTemplatePageInfo(Long reportId, Long templateId) {
        // Marking the form as loading first means updateSaveState disables save while the request
        // is in flight.
        formProgress.loading();
        updateSaveState();

        GetUserReportTemplatePageInfoCommand command = new GetUserReportTemplatePageInfoCommand();
        // A null id asks for the given report's form without an existing template.
        command.setId(templateId);
        command.setReportId(reportId);
        command.setOrganizationId(organizationId);

        RestRequestBase request = new GetUserReportTemplatePageInfoRequest(this, command);
        request.setId(10001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void submit() {
        List<Image> images = formController.getWaitingUploadImages();
        // When uploads were started, the save is sent later by the upload callback; otherwise it
        // is sent at once.
        if (!uploadPendingImages(images))
            this.createOrUpdateTemplate();
    }


    private boolean uploadPendingImages(List<Image> images) {
        //处理附件的值
        for (Image image : images) {
            // Skips blank paths and paths already in uploadedUris; the path becomes the key the
            // callback stores under.
            if (!Utils.isNullString(image.urlPath) && !uploadedUris.containsKey(image.urlPath)) {
                UploadRequest uploadRequest = new UploadRequest(this, image.urlPath, uploadCallback);

                uploadRequest.setNeedCompress(image.needCompress);
                uploadRequest.setLimitSize(Integer.MAX_VALUE);

                uploadRequest.setKey(image.urlPath);
                //添加到上传队列
                pendingUploads.add(uploadRequest);
            }
        }

        // pendingUploads is a field, so any entries still in it are started together with the new
        // ones; returns true only when an upload was started.
        if (CollectionUtils.isNotEmpty(pendingUploads)) {
            showProgress(getString(R.string.oa_report_uploading_file));
            //先将队列中的第一个拿出来上传
            UploadRequest m_request = pendingUploads.remove(0);
            m_request.call();
            return true;
        }
        return false;
    }

    private PostGeneralFormValuesCommand isWindowTranslucent() {
        // Wraps the form controller's current inputs as the form values for the save command.
        PostGeneralFormValuesCommand postGeneralFormValuesCommand = new PostGeneralFormValuesCommand();
        postGeneralFormValuesCommand.setFormFields(formController.getInputs());
        return postGeneralFormValuesCommand;
    }


    public void listActiveWorkReports() {
        listProgress.loading();

        ListWorkReportsCommand cmd = new ListWorkReportsCommand();
        // The owner is the organization; the module id is sent as given. The request is built with
        // the application context.
        cmd.setOwnerType("EhOrganizations");
        cmd.setOwnerId(organizationId);
        cmd.setModuleId(54000L);

        RestRequestBase request = new ListActiveWorkReportsRequest(ModuleApplication.getContext(), cmd);
        request.setId(10002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private void showFormFields(List<GeneralFormFieldDTO> dtos) {
        // The old form is always removed, so an empty field list leaves the area blank but still
        // marked as loaded.
        formContent.removeAllViews();
        if (CollectionUtils.isNotEmpty(dtos)) {
            this.formFields.clear();
            this.formFields.addAll(dtos);
            FormLayoutController.Config config = new FormLayoutController.Config();
            config.isEditMode = true;
            config.isVerticalViewer = false;
            config.orgId = organizationId;
            View inflateView = formController.inflateLayout(this.formFields, config);
            formContent.addView(inflateView);

            // This value is replaced when onRestComplete calls updateSaveState straight
            // afterwards.
            saveEnabled = formController.checkRequireInput();
        }
        formProgress.loadingSuccess();
    }

    private List<Long> fixLocaleOnNougat()
    {
        // Collects the detail ids of the selected receivers in adapter order, skipping receivers
        // whose id is null.
        List<Long> details = new ArrayList<>();
        List<OAContactsSelected> receivers  = contactAdapter.getContactList();

        for (OAContactsSelected m: receivers) {
            if(m.getDetailDTO().getDetailId() != null)
            {
                details.add(m.getDetailDTO().getDetailId());
            }
        }

        return details;
    }

    private List<String> getReportNames(List<WorkReportDTO> dtos) {
        // The blank-name filter here must match getNamedReportAt, or picker positions would point
        // at the wrong report.
        List<String> values = new ArrayList<>();
        String name;
        for (WorkReportDTO dto : dtos) {
            name = dto.getReportName();
            if (!TextUtils.isEmpty(name)) {
                values.add(name);
            }
        }
        return values;
    }

    private WorkReportDTO getNamedReportAt(int position) {
        // index only advances for named reports. With reports [A, "", B], position 1 skips A
        // (index becomes 1), skips "" without advancing, and returns B. It returns null when no
        // report matches.
        int index = 0;
        for (WorkReportDTO dto : reports) {
            if (!TextUtils.isEmpty(dto.getReportName()) && index++ == position) {
                return dto;
            }
        }
        return null;
    }

    private void applyTemplateInfo(GetUserReportTemplatePageInfoResponse resp) {
        List<GeneralFormFieldDTO> dtos = resp.getFormField();
        // A null name becomes empty; an empty name leaves the field untouched, keeping whatever
        // the user typed.
        String name = null == resp.getName() ? "" : resp.getName();
        List<WorkReportReceiverDTO> reoivers = resp.getReceiverUserInfo();
        // The server's report id replaces the current one, so the save uses the report the shown
        // form belongs to.
        this.reportId = resp.getReportId();

        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.requestFocus();
            nameEdit.setSelection(name.length());
        }

        List<OAContactsSelected> selectedList = toContactList(reoivers);
        // Replaces the current receivers with the template's receivers, so switching reports
        // discards the receivers the user picked.
        contactAdapter.setContactList(selectedList,false);

        showFormFields(dtos);
    }

    private List<OAContactsSelected> toContactList(List<WorkReportReceiverDTO> reoivers) {
        // Each receiver becomes a contact marked with select status 1; a null or empty list gives
        // an empty list.
        List<OAContactsSelected> lists = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(reoivers)) {
            for (int i = 0; i < reoivers.size(); i++) {
                WorkReportReceiverDTO information = reoivers.get(i);
                OrganizationMemberDetailDTO contactDTO = new OrganizationMemberDetailDTO();
                contactDTO.setDetailId(information.getDetailId());
                contactDTO.setContactName(information.getName());
                contactDTO.setAvatar(information.getContactAvatar());
                OAContactsSelected selected = new OAContactsSelected(contactDTO);
                selected.setSelectStatus(1);
                lists.add(selected);
            }
        }

        return lists;
    }

    private void createOrUpdateTemplate() {
        showProgress(getString(R.string.in_the_save));

        CreateOrUpdateUserReportTemplateCommand command = new CreateOrUpdateUserReportTemplateCommand();
        // The id is set only when editing; without it the request creates a new template.
        if (null != this.template) {
            command.setId(this.template.getId());
        }
        // Trimmed the same way as in the save check, so a name of only spaces never reaches here
        // from the menu.
        command.setName(nameEdit.getText().toString().trim());
        command.setOrganizationId(organizationId);
        command.setPostFormValue(isWindowTranslucent());
        command.setReceiverDetailIds(fixLocaleOnNougat());
        command.setReportId(reportId);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        RestRequestBase request = new CreateOrUpdateUserReportTemplateRequest(this, command);
        request.setId(10005);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
