/*
 * Loads a general form definition, a saved form value, or a workflow node's form over REST,
 * inflates its fields through FormLayoutController into a scroll view, and then submits the input
 * or saves it as a draft. onCreate reads the intent, builds the views and calls loadData. loadData
 * picks one of three loaders by flowCaseId, formValueId and formId. Every response arrives in
 * restCallback, which branches on the request id. Ids, module and organization data from each
 * response overwrite the activity's fields and are reused in every later command. Submitting and
 * drafting both upload pending images one at a time through uploadImages and uploadRestCallback,
 * and draftSavePending decides which post follows the last upload.
 */
package com.taltevo.android.modual.form.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.OnRequestForResultListener;
import com.taltevo.android.modual.form.custom.button.BasePostFormButtonLayout;
import com.taltevo.android.modual.form.custom.button.PostFormButtonLayoutMapping;
import com.taltevo.android.modual.form.custom.post.BasePostFormHandler;
import com.taltevo.android.modual.form.custom.post.PostFormCallbackMapping;
import com.taltevo.android.modual.form.rest.CheckGeneralFormLimitRequest;
import com.taltevo.android.modual.form.rest.GetGeneralFormByIdRequest;
import com.taltevo.android.modual.form.rest.GetGeneralFormValueByIdRequest;
import com.taltevo.android.modual.form.rest.PostGeneralFormDraftValuesRequest;
import com.taltevo.android.modual.form.rest.PostGeneralFormValuesRequest;
import com.taltevo.android.modual.form.rest.ReplaceGeneralFormRequest;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.rest.GetCurrentNodeFormRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.GetCurrentNodeFormFieldsCommand;
import com.taltevo.rest.flow.GetCurrentNodeFormRestResponse;
import com.taltevo.rest.generalformv2.CheckGeneralFormLimitCommand;
import com.taltevo.rest.generalformv2.CheckGeneralFormLimitResponse;
import com.taltevo.rest.generalformv2.CheckGeneralFormLimitRestResponse;
import com.taltevo.rest.generalformv2.GeneralFormDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormSupportDraftType;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;
import com.taltevo.rest.generalformv2.GetGeneralFormByIdWithBusinessDataRestResponse;
import com.taltevo.rest.generalformv2.GetGeneralFormDraftValueCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdRestResponse;
import com.taltevo.rest.generalformv2.PostGeneralFormDraftValuesCommand;
import com.taltevo.rest.generalformv2.PostGeneralFormDraftValuesRestResponse;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesRestResponse;
import com.taltevo.rest.generalformv2.ReplaceGeneralFormCommand;
import com.taltevo.rest.generalformv2.ReplaceGeneralFormRestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Deprecated
public class FormEditActivity extends BaseFragmentActivity implements FormLayoutController.OnFormListener,
        UiProgress.Callback, BasePostFormButtonLayout.OnPostGeneralFormValuesCallback {

    /**
     * Request ids set with setId so that the three restCallback methods can branch on
     * request.getId(). Each value must stay distinct, or one request's result would run another
     * request's branch.
     */
    public static final int REST_GET_FORM = 0;
    public static final int REST_GET_FORM_VALUE = 1;
    public static final int REST_POST_FORM = 2;
    public static final int REST_GET_CURRENT_NODE_FORM = 3;
    public static final int REST_POST_FORM_DRAFT = 4;
    public static final int REST_REPLACE_FORM = 5;
    public static final int REST_CHECK_FORM_LIMIT = 6;

    /**
     * Asks for a form id in an input dialog and starts this activity with it. Input that is not a
     * number is caught and sent as 0L. With no formValueId or flowCaseId extras, loadData then
     * falls through to loadForm with formId 0.
     */
    public static void actionActivity(Context context) {
        new ZlInputDialog(context).setTitle("请输入FormId：")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setClass(context, com.taltevo.android.modual.form.ui.FormEditActivity.class);
                    long formId;
                    try{
                        formId = Long.parseLong(dialog.getContent());
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                        formId = 0L;
                    }
                    // Only formId is put in the intent, so parseArguments reads formValueId and
                    // flowCaseId back as 0 and flowFormFlag as its default 0.
                    intent.putExtra("formId", formId);
                    context.startActivity(intent);
                })
                .show();
    }

    /**
     * Starts the activity for a known form id with a title and business data. No flowFormFlag is
     * sent, so it defaults to 0.
     */
    public static void actionActivity(Context context, long formId,String displayName,String businessData) {
        Intent intent = new Intent();
        intent.setClass(context, FormEditActivity.class);
        intent.putExtra("displayName",displayName);
        intent.putExtra("formId",formId);
        intent.putExtra("businessData",businessData);
        context.startActivity(intent);
    }

    /**
     * Starts the activity for a result. Each extra is added only when present, and formId only
     * when it is above 0. A missing long key reads back as 0 in parseArguments, which every loader
     * treats as absent.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Long formId,
                                               Long formValueId, String displayName, Long sourceId) {
        Intent intent = new Intent(activity, FormEditActivity.class);
        if (displayName!=null) {
            intent.putExtra("displayName", displayName);
        }
        if (formId!=null && formId>0) {
            intent.putExtra("formId", formId);
        }
        if (formValueId!=null) {
            intent.putExtra("formValueId", formValueId);
        }
        // flowFormFlag 1 makes loadFormValue leave out the latest-version flag.
        intent.putExtra("flowFormFlag",(byte) 1);
        PunchFormV2Parameter parameter = new PunchFormV2Parameter();
        if (sourceId!=null) {
            parameter.setSourceId(sourceId);
        }
        // businessData is the JSON form of a PunchFormV2Parameter, which carries sourceId only
        // when one was given.
        intent.putExtra("businessData", GsonHelper.toJson(parameter));
        activity.startActivityForResult(intent, requestCode);
    }

    //控件
    private UiProgress uiProgress;
    /**
     * Holds the inflated form layout. showFormValue empties it before adding a new one.
     */
    private ScrollView scrollView;
    // 更新表单后提示
    private View updateFormTipLayout;
    private TextView updateFormTipText;

    //参数
    private Long formId;
    /**
     * Keeps the formId from the intent. formId itself is overwritten by each response, while
     * loadFormValue and replaceForm need the value first passed in.
     */
    private Long initialFormId;

    //通过formValueId获取表单的参数
    private Long formValueId;

    /**
     * Filled from each loaded DTO before the empty-fields check. It is reused in post, draft and
     * limit commands and in the mapping lookups for the button layout and post handler.
     */
    private Long moduleId;
    private String moduleType;

    private Long organizationId;
    private String businessData;

    //审批表单参数
    private Byte flowFormFlag;
    /**
     * A nonzero flowCaseId makes loadData load the current workflow node's form. It also adds
     * flowCaseId and formRouteType together to the post and draft commands.
     */
    private Long flowCaseId;
    private Byte formRouteType;

    //管理器
    private BasePostFormButtonLayout postFormButtonLayout;
    /**
     * Replaced by a new instance in showFormValue, so callers must read the field each time
     * instead of keeping a reference.
     */
    private FormLayoutController formLayoutController;
    private BasePostFormHandler postFormHandler;
    private OnRequestForResultListener requestForResultListener;

    /**
     * Fields of the loaded form that are passed to inflateLayout. showFormValue clears the list
     * before refilling it.
     */
    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();
    /**
     * Upload results keyed by the local urlPath. uploadImages skips any path already present here,
     * so a later submit does not upload it again. The map is cleared once a post succeeds.
     */
    private Map<String, UploadedUri> uploadedUris = new HashMap<>();
    /**
     * Queue of uploads not yet started. Only the head is called at a time, and onUploadComplete
     * starts the next one, so uploads run one after another.
     */
    private List<UploadRequest> pendingUploads = new ArrayList<>();

    /**
     * Draft policy code from the loaded form. isNeedSaveDraft treats null as
     * NO_TOOLTIPS_AND_NO_SAVE.
     */
    private Byte supportDraftType;
    /**
     * Set true after a successful post so that leaving the screen no longer offers a draft.
     */
    private boolean postFormValuesSuccess;
    /**
     * Set by saveDraft and cleared by submit and by any draft response. When the last upload
     * finishes, it picks a draft post over a full post.
     */
    private boolean draftSavePending;

    private Byte formReplaceType;

    /**
     * Single callback for every REST request of this activity. Each branch is chosen by the id set
     * on the request.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            switch (request.getId()) {
                case REST_GET_FORM:
                    // Response of loadForm. moduleId and moduleType are stored before the empty
                    // check, so they are kept even when the form has no fields.
                    GeneralFormDTO formDTO = ((GetGeneralFormByIdWithBusinessDataRestResponse) response).getResponse();
                    if (formDTO != null) {
                        moduleId = formDTO.getModuleId();
                        moduleType = formDTO.getModuleType();
                        if (CollectionUtils.isEmpty(formDTO.getFormFields())) {
                            uiProgress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
                            break;
                        }

                        organizationId = formDTO.getOrganizationId();
                        formId = formDTO.getId();
                        formValueId = formDTO.getFormValueId();
                        formFields.addAll(formDTO.getFormFields());
                        supportDraftType = formDTO.getSupportDraftType();

                        // isVerticalViewer is true only when editLayoutType is exactly 1. A null
                        // type gives false.
                        FormLayoutController.Config config = new FormLayoutController.Config();
                        config.isEditMode = true;
                        config.isVerticalViewer = formDTO.getEditLayoutType() != null && formDTO.getEditLayoutType() == 1;
                        config.orgId = formDTO.getOrganizationId();

                        View formLayout = formLayoutController.inflateLayout(formFields, config);
                        scrollView.addView(formLayout);

                        // Must run after moduleId and moduleType are set, because the mapping
                        // lookup receives them. The submit button gets state 1 when
                        // checkRequireInput passes, and state 0 otherwise.
                        initPostFormButtonLayout();

                        if (postFormButtonLayout != null) {
                            postFormButtonLayout.updateBtnSubmit(formLayoutController.checkRequireInput()? 1 : 0);
                        }

                        uiProgress.loadingSuccess();

                        // 如果不需要升级则进行检查
                        if (!formLayoutController.isNeedUpdateApp()) {
                            // The submission limit is checked only when the controller reports
                            // that no app update is needed. Owner and project values come from
                            // this form DTO.
                            checkFormLimit(formDTO.getOwnerId(), formDTO.getOwnerType(), formDTO.getProjectId(), formDTO.getProjectType());
                        }

                    } else {
                        uiProgress.apiError();
                    }


                    break;

                case REST_GET_FORM_VALUE:
                    GeneralFormValueDTO valueDTO = ((GetGeneralFormValueByIdRestResponse) response).getResponse();
                    if (valueDTO != null) {
                        showFormValue(valueDTO);
                    } else {
                        uiProgress.apiError();
                    }
                    break;

                case REST_POST_FORM:
                    // setPostFormValuesSuccess(true) also clears uploadedUris. The button goes
                    // back to state 1, the same state used when the request ends.
                    hideProgress();
                    setPostFormValuesSuccess(true);

                    if (null != postFormButtonLayout) {
                        postFormButtonLayout.updateBtnSubmit(1);
                    }

                    uploadedUris.clear();
                    PostGeneralFormValuesRestResponse postGeneralFormValuesRestResponse = (PostGeneralFormValuesRestResponse) response;
                    GeneralFormValueDTO resultDTO = postGeneralFormValuesRestResponse.getResponse();

                    // The post handler is created lazily here, because module data is known only
                    // after loading. A null handler means no success action runs.
                    initPostFormHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormSuccess(resultDTO);
                    }
                    break;

                case REST_GET_CURRENT_NODE_FORM:
                    // Same steps as REST_GET_FORM, except that vertical layout is not read and no
                    // limit check is made.
                    GeneralFormDTO dto = ((GetCurrentNodeFormRestResponse) response).getResponse();
                    if (dto != null) {
                        moduleId = dto.getModuleId();
                        moduleType = dto.getModuleType();

                        if (CollectionUtils.isEmpty(dto.getFormFields())) {
                            uiProgress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
                            break;
                        }

                        organizationId = dto.getOrganizationId();
                        formId = dto.getId();
                        formValueId = dto.getFormValueId();
                        formFields.addAll(dto.getFormFields());
                        supportDraftType = dto.getSupportDraftType();

                        FormLayoutController.Config config = new FormLayoutController.Config();
                        config.isEditMode = true;
                        config.orgId = dto.getOrganizationId();

                        View formLayout = formLayoutController.inflateLayout(formFields, config);
                        scrollView.addView(formLayout);

                        initPostFormButtonLayout();

                        if (postFormButtonLayout != null) {
                            postFormButtonLayout.updateBtnSubmit(formLayoutController.checkRequireInput()? 1 : 0);
                        }

                        uiProgress.loadingSuccess();

                    } else {
                        uiProgress.apiError();
                    }
                    break;

                case REST_POST_FORM_DRAFT:
                    // Cleared first so that a later upload completion does not take the draft path
                    // again.
                    draftSavePending = false;
                    PostGeneralFormDraftValuesRestResponse postFormDraftResponse = (PostGeneralFormDraftValuesRestResponse) response;
                    GeneralFormValueDTO formValueDTO = postFormDraftResponse.getResponse();

                    initPostFormHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormDraftSuccess(formValueDTO);
                    }

                    break;

                case REST_REPLACE_FORM:
                    // A replaced form value is redrawn through showFormValue. A null body is
                    // handled like a failed replace.
                    GeneralFormValueDTO valueDTO1 = ((ReplaceGeneralFormRestResponse)response).getResponse();
                    if (valueDTO1 != null){
                        showFormValue(valueDTO1);
                    } else {
                        onReplaceFormFailed();
                    }
                    break;


                case REST_CHECK_FORM_LIMIT:
                    // A dialog appears only when a response exists and its flag code maps to TRUE.
                    // The dialog cannot be cancelled, shows the server content or a default
                    // message, and adds the server title only when one is given. Pressing its
                    // button finishes the activity.
                    CheckGeneralFormLimitResponse resp = ((CheckGeneralFormLimitRestResponse)response).getResponse();
                    // 判断是否超出限制
                    if (resp != null && TrueOrFalseFlag.fromCode(resp.getFlag()) == TrueOrFalseFlag.TRUE) { // 超出限制
                        // 超出最大
                        AlertDialog dialog = new AlertDialog.Builder(FormEditActivity.this)
                                .setMessage(Utils.isNullString(resp.getContent())?getString(R.string.form_submit_max_limit):resp.getContent())
                                .setCancelable(false)
                                .setPositiveButton(R.string.forum_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Guards against finishing an activity that is already
                                        // finishing.
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                })
                                .create();

                        if (!Utils.isNullString(resp.getTitle())) {
                            dialog.setTitle(resp.getTitle());
                        }

                        dialog.show();
                    }
                    break;

                default:
                    break;
            }
            // Every completed request is reported as handled, including ids with no branch.
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
            switch (request.getId()) {
                case REST_GET_FORM:
                case REST_GET_FORM_VALUE:
                case REST_GET_CURRENT_NODE_FORM:
                    uiProgress.apiError();
                    break;

                case REST_POST_FORM:
                    // Resets the button to state 1 and clears the success flag before the handler
                    // reacts.
                    if (null != postFormButtonLayout) {
                        postFormButtonLayout.updateBtnSubmit(1);
                    }
                    setPostFormValuesSuccess(false);
                    hideProgress();

                    initPostFormHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormError(errorCode, errorMessage);
                        return true;
                    }
                    break;

                case REST_POST_FORM_DRAFT:
                    draftSavePending = false;
                    initPostFormHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormDraftError(errorCode, errorMessage);
                        return true;
                    }
                    break;

                case REST_REPLACE_FORM:
                    onReplaceFormFailed();
                    return true;


                default:
                    return false;
            }

            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (request.getId()) {
                case REST_GET_FORM:
                case REST_GET_FORM_VALUE:
                case REST_GET_CURRENT_NODE_FORM:
                    switch (state) {
                        case RUNNING:
                            uiProgress.loading();
                            break;

                        case QUIT:
                            uiProgress.networkblocked();
                            break;

                        default:
                            break;
                    }
                    break;

                case REST_POST_FORM:
                    switch (state) {
                        case RUNNING:
                            showProgress();

                            if (postFormButtonLayout != null) {
                                postFormButtonLayout.updateBtnSubmit(2);
                            }

                            break;

                        case DONE:
                        case QUIT:
                            hideProgress();

                            if (postFormButtonLayout != null) {
                                postFormButtonLayout.updateBtnSubmit(1);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case REST_CHECK_FORM_LIMIT:
                case REST_POST_FORM_DRAFT:
                    switch (state) {
                        case RUNNING:
                            showProgress();
                            break;

                        case DONE:
                        case QUIT:
                            hideProgress();
                            break;

                        default:
                            break;
                    }

                    break;

                case REST_REPLACE_FORM:
                    switch (state){
                        case RUNNING:
                            // A replace uses the full-page loading view. QUIT goes through
                            // onReplaceFormFailed, which ends that loading and shows a top tip.
                            uiProgress.loading();
                            break;
                        case QUIT:
                            onReplaceFormFailed();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    //上传图片返回至此
    private UploadRestCallback uploadRestCallback = new UploadRestCallback() {
        @Override
        public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
            if (response.getResponse() != null) {
                uploadedUris.put(request.getKey(), response.getResponse());
            }

            if (CollectionUtils.isNotEmpty(pendingUploads)) {
                // Starts the next queued upload and returns, so the post waits until every upload
                // has completed.
                UploadRequest uploadRequest = pendingUploads.remove(0);
                if (uploadRequest != null) {
                    uploadRequest.call();
                }
                return;
            }

            formLayoutController.setAttachmentUriUrlMaps(uploadedUris);
            if (draftSavePending) {
                postFormDraftValues();
            } else {
                if (postFormButtonLayout != null) {
                    postFormButtonLayout.postGeneralFormValues(getPostFormValuesCommand());
                }
            }
        }

        @Override
        public void onUploadFailed(UploadRequest request, String error) {
            hideProgress();
            ToastManager.show(FormEditActivity.this, R.string.form_upload_image_fail);
        }
    };

    /**
     * Handed to the button layout and the post handler so they can run and cancel requests, show
     * progress, finish the activity, or start another activity for a result.
     */
    private ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void progressShow(String string) {
            showProgress(string);
        }

        @Override
        public void progressHide() {
            hideProgress();
        }

        @Override
        public void cancel(Request request) {
            executeCancel(request);
        }

        @Override
        public void finish() {
            if (!isFinishing()) {
                FormEditActivity.this.finish();
            }
        }

        @Override
        public void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode) {
            // The stored listener is asked in onActivityResult for any result that the form
            // controller did not handle.
            requestForResultListener = listener;
            startActivityForResult(intent, requestCode);
        }
    };

    private void initViews() {
        // Uses displayName as the title when it is not empty, and a default title otherwise.
        if (Utils.isNullString(displayName)) {
            setTitle(getString(R.string.form_edit_title));
        } else {
            setTitle(displayName);
        }

        // Passing false here leaves the home button to onOptionsItemMildSelected, which routes it
        // through onBackPressed and its draft handling.
        setSupportHomeButtonFinish(false);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        updateFormTipLayout = findViewById(R.id.layout_update_form_tip);
        updateFormTipText = (TextView)findViewById(R.id.tv_update_form);

        initUpdateFormTip();

        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.layout_content);
        uiProgress = new UiProgress(this, FormEditActivity.this);
        // The progress view wraps the content layout and starts in loading, which the first load
        // response replaces.
        uiProgress.attach(rootLayout, contentView);
        uiProgress.loading();
    }

    /**
     * Bundle.getLong and getByte return 0 for missing keys, so ids not passed become 0 rather than
     * null. Every loader and command builder therefore checks for both. When the intent has no
     * extras at all, the fields stay null.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            formId = bundle.getLong("formId");
            initialFormId = formId;
            formValueId = bundle.getLong("formValueId");
            businessData = bundle.getString("businessData");
            flowFormFlag = bundle.getByte("flowFormFlag", (byte) 0);

            flowCaseId = bundle.getLong("flowCaseId");
            formRouteType = bundle.getByte("formRouteType");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = formLayoutController.onActivityResult(requestCode, resultCode, data);
        if (!isHandled) {
            if (null == requestForResultListener || !requestForResultListener.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBackHandled = formLayoutController.onBackPressed();
        if (!isBackHandled) {
            if (!isNeedSaveDraft()) {
                super.onBackPressed();
            } else {
                // Not reached with a null code, because isNeedSaveDraft returns false when
                // supportDraftType is null.
                GeneralFormSupportDraftType supportDraftType = GeneralFormSupportDraftType.fromCode(this.supportDraftType);
                switch (supportDraftType) {
                    case HAS_TOOLTIPS_AND_ASK_TO_SAVE:
                        new AlertDialog.Builder(FormEditActivity.this).setMessage(R.string.form_keep_edit)
                                .setPositiveButton(R.string.form_keep, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveDraft();
                                    }
                                })
                                .setNegativeButton(R.string.form_not_keep, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Calls the superclass directly so that the draft check is
                                        // not run again.
                                        FormEditActivity.super.onBackPressed();
                                    }
                                })
                                .create().show();
                        break;

                    case NO_TOOLTIPS_AND_SAVE_DIRECTLY:
                        saveDraft();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_edit);

        parseArguments();
        initViews();

        formLayoutController = new FormLayoutController(this, businessData);
        formLayoutController.setOnFormListener(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, post handler and button layout, and drops the listener so they
        // are not kept after the activity ends.
        formLayoutController.onDestroy();

        if (postFormHandler != null) {
            postFormHandler.onDestroy();
            postFormHandler = null;
        }

        if (postFormButtonLayout != null) {
            postFormButtonLayout.onDestroy();
            postFormButtonLayout = null;
        }

        requestForResultListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The toolbar home button behaves like the back key, including the draft prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the form controller first, and reach super only when it does
        // not handle them.
        boolean isHandled = formLayoutController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!isHandled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequireInputCheck(boolean isAllInputValid) {
        if (postFormButtonLayout != null) {
            postFormButtonLayout.onRequireInputCheck(isAllInputValid);
        }
    }

    @Override
    public void postGeneralFormValues(PostGeneralFormValuesCommand cmd) {
        PostGeneralFormValuesRequest request = new PostGeneralFormValuesRequest(this, getPostFormValuesCommand());
        request.setId(REST_POST_FORM);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    @Override
    public void setPostFormValuesSuccess(boolean success) {
        postFormValuesSuccess = success;

        if (success) {
            uploadedUris.clear();
        }
    }

    @Override
    public void submit() {
        draftSavePending = false;

        if (formLayoutController.checkInput(true).isValid) {
            TopTip.dismiss();

            List<Image> images = formLayoutController.getWaitingUploadImages();
            // When uploads start, uploadRestCallback sends the post after the last one. When
            // nothing needs uploading, the post is sent here.
            if (!uploadImages(images)) {
                if (postFormButtonLayout != null) {
                    postFormButtonLayout.postGeneralFormValues(getPostFormValuesCommand());
                }
            }
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        loadData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadData();
    }

    private void loadFormValue() {
        // Loads a stored value with the business-variable fill flag set. formId is sent only when
        // the intent gave a nonzero id. The latest-version flag is set unless flowFormFlag is
        // exactly 1, so callers of actionActivityForResult get the stored version.
        GetGeneralFormValueByIdCommand cmd = new GetGeneralFormValueByIdCommand();
        cmd.setFormValueId(formValueId);
        cmd.setBusinessData(businessData);
        cmd.setBusinessVariableFillFlag((byte) 1);

        if(initialFormId != null && initialFormId != 0)
            cmd.setFormId(initialFormId);
        if(flowFormFlag == null || flowFormFlag != 1)
            cmd.setLatestVersionFlag((byte) 1);

        GetGeneralFormValueByIdRequest request = new GetGeneralFormValueByIdRequest(this, cmd);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_FORM_VALUE);
        executeRequest(request.call());
    }

    /**
     * Zero or null ids are left out of the command. flowCaseId and formRouteType are set together
     * only when flowCaseId is nonzero. Field values come from the controller's getInputs.
     */
    private PostGeneralFormValuesCommand getPostFormValuesCommand() {
        PostGeneralFormValuesCommand cmd = new PostGeneralFormValuesCommand();

        if (formId != null && formId != 0)
            cmd.setFormId(formId);
        if (formValueId != null && formValueId != 0)
            cmd.setFormValueId(formValueId);
        if (flowCaseId != null && flowCaseId != 0) {
            cmd.setFlowCaseId(flowCaseId);
            cmd.setFormRouteType(formRouteType);
        }
        cmd.setBusinessData(businessData);
        cmd.setFormFields(formLayoutController.getInputs());
        cmd.setModuleId(moduleId);
        cmd.setModuleType(moduleType);
        cmd.setOrganizationId(organizationId);

        return cmd;
    }

    private void initPostFormButtonLayout() {
        // Created once, through a mapping keyed on flow and module data. The mapping may return
        // null, or a layout without a view.
        if (null == postFormButtonLayout) {
            postFormButtonLayout = PostFormButtonLayoutMapping.getMapping().getPostFormButtonLayout(
                    this, formLayoutController, flowCaseId, moduleId, moduleType, businessData, this, activityCallback);
        }
        if (postFormButtonLayout != null && postFormButtonLayout.getView() != null) {
            // Replaces any earlier button view, because each form load or replace calls this
            // again.
            FrameLayout flButton = (FrameLayout) findViewById(R.id.layout_button);
            flButton.removeAllViews();
            flButton.addView(postFormButtonLayout.getView());
        }
    }

    private void initPostFormHandler() {
        // Created once and then reused. A null result means post results have no extra handling.
        if (postFormHandler == null) {
            postFormHandler = PostFormCallbackMapping.getMapping().getPostFormHandler(
                    this, flowCaseId, moduleId, moduleType, activityCallback);
        }

    }

    /**
     * Fills the update tip from an HTML string. If the text is Spannable, it rebuilds the text
     * with every span removed and a UrlSpan placed over each former link range. Clicks then open
     * the replace confirmation instead of a URL, and the links lose their underline.
     */
    private void initUpdateFormTip(){
        updateFormTipText.setText(Html.fromHtml(getString(R.string.form_update_tip_title)));
        updateFormTipText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press colour that LinkMovementMethod would otherwise
        // draw.
        updateFormTipText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        Spannable spannable;
        CharSequence text = updateFormTipText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            spannable = (Spannable) updateFormTipText.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            stylesBuilder.clearSpans();
            for (URLSpan span : urlSpans) {
                UrlSpan noUnderLineSpan = new UrlSpan();
                stylesBuilder.setSpan(noUnderLineSpan, spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            updateFormTipText.setText(stylesBuilder);
        }
    }

    /**
     * Clickable link for the update tip. A click shows a panel with a warning-style confirm item,
     * and choosing that item calls replaceForm. The link is drawn in the sdk_color_099 colour with
     * no underline.
     */
    private class UrlSpan extends ClickableSpan{
        @Override
        public void onClick(View widget) {
            new ActionPanelDialog.Builder(FormEditActivity.this)
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.form_update),
                            ActionPanelDialog.Item.OperationStyle.WARN))
                    .setTitle(getString(R.string.form_update_will_delete_content))
                    .setDismissAfterClick(true)
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            replaceForm();
                        }
                    })
                    .show();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.sdk_color_099));
            ds.setUnderlineText(false);
        }
    }

    /**
     * True only when no post has succeeded, the controller has some non-empty input, and the draft
     * type is known and not NO_TOOLTIPS_AND_NO_SAVE. A null code maps to NO_SAVE, and a code that
     * fromCode cannot map gives null, so both return false.
     */
    private boolean isNeedSaveDraft() {
        GeneralFormSupportDraftType supportDraftType;
        if (this.supportDraftType == null) {
            supportDraftType = GeneralFormSupportDraftType.NO_TOOLTIPS_AND_NO_SAVE;
        } else {
            supportDraftType = GeneralFormSupportDraftType.fromCode(this.supportDraftType);
        }

        return  !postFormValuesSuccess
                && !formLayoutController.isEmptyAllInput()
                && supportDraftType != null
                && supportDraftType != GeneralFormSupportDraftType.NO_TOOLTIPS_AND_NO_SAVE;
    }

    /**
     * Sends draft inputs from getDraftDataInputs. Unlike the full post, it sends no businessData
     * or organizationId. Zero ids are left out, and flow fields are added only with a nonzero
     * flowCaseId.
     */
    private void postFormDraftValues() {
        PostGeneralFormDraftValuesCommand cmd = new PostGeneralFormDraftValuesCommand();

        if (formId != null && formId != 0) {
            cmd.setFormId(formId);
        }
        if (formValueId != null && formValueId != 0) {
            cmd.setFormValueId(formValueId);
        }
        if (flowCaseId != null && flowCaseId != 0) {
            cmd.setFlowCaseId(flowCaseId);
            cmd.setFormRouteType(formRouteType);
        }
        cmd.setFormFields(formLayoutController.getDraftDataInputs());
        cmd.setModuleId(moduleId);
        cmd.setModuleType(moduleType);

        PostGeneralFormDraftValuesRequest request = new PostGeneralFormDraftValuesRequest(this, cmd);
        request.setId(REST_POST_FORM_DRAFT);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    /**
     * Asks the server for the form value rebuilt on the current form. The response goes through
     * REST_REPLACE_FORM to showFormValue, or to onReplaceFormFailed when it is null.
     */
    private void replaceForm() {
        ReplaceGeneralFormCommand cmd = new ReplaceGeneralFormCommand();
        //使用初始传入的formId
        if (initialFormId != null && initialFormId != 0) {
            cmd.setFormId(initialFormId);
        }

        if (formValueId != null && formValueId != 0) {
            cmd.setFormValueId(formValueId);
        }
        cmd.setBusinessData(businessData);
        cmd.setBusinessVariableFillFlag((byte)1);

        ReplaceGeneralFormRequest request = new ReplaceGeneralFormRequest(this,cmd);
        request.setId(REST_REPLACE_FORM);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    private void onReplaceFormFailed(){
        //弹另一个topBar
        uiProgress.loadingSuccess();
        TopTip.Param param = new TopTip.Param();
        param.message = getString(R.string.form_update_failed);
        param.pin = false;
        TopTip.show(this, param);
    }

    /**
     * Checks again whether a draft is needed. It sets the pending flag before starting uploads so
     * that the upload callback posts a draft. With nothing to upload, the draft is posted at once.
     */
    private void saveDraft() {
        if (isNeedSaveDraft()) {
            draftSavePending = true;
            List<Image> images = formLayoutController.getWaitingUploadImages();
            if (!uploadImages(images)) {
                postFormDraftValues();
            }
        }
    }

    private void loadCurrentNodeForm() {
        // Loads the form of the current workflow node for flowCaseId. The response arrives as
        // REST_GET_CURRENT_NODE_FORM.
        GetCurrentNodeFormFieldsCommand cmd = new GetCurrentNodeFormFieldsCommand();
        cmd.setFlowCaseId(flowCaseId);

        GetCurrentNodeFormRequest request = new GetCurrentNodeFormRequest(this, cmd);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_CURRENT_NODE_FORM);
        executeRequest(request.call());
    }


    /**
     * Priority is flowCaseId, then formValueId, then formId. For example, formId 5 with
     * formValueId 9 and no flowCaseId calls loadFormValue for value 9 with formId 5.
     */
    private void loadData() {
        if (flowCaseId != null && flowCaseId != 0) {
            loadCurrentNodeForm();
        } else if (formValueId != null && formValueId != 0) {
            loadFormValue();
        } else {
            loadForm();
        }
    }

    private void loadForm() {
        // Sends formId, which may be 0, with businessData and the fill flag 1. The response
        // arrives as REST_GET_FORM.
        GetGeneralFormDraftValueCommand cmd = new GetGeneralFormDraftValueCommand();
        cmd.setFormId(formId);
        cmd.setBusinessData(businessData);
        cmd.setBusinessVariableFillFlag((byte) 1);
        GetGeneralFormByIdRequest request = new GetGeneralFormByIdRequest(this, cmd);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_FORM);
        executeRequest(request.call());

    }

    private void checkFormLimit(Long ownerId, String ownerType, Long projectId, String projectType) {
        // 检查表单提交限制次数
        CheckGeneralFormLimitCommand cmd = new CheckGeneralFormLimitCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setBusinessData(businessData);
        cmd.setModuleId(moduleId);
        cmd.setModuleType(moduleType);
        cmd.setOrganizationId(organizationId);
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);
        cmd.setProjectId(projectId);
        cmd.setProjectType(projectType);

        CheckGeneralFormLimitRequest request = new CheckGeneralFormLimitRequest(this, cmd);
        request.setId(REST_CHECK_FORM_LIMIT);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    /**
     * @return {@code true} if uploading files, otherwise {@code false}.
     * @see #uploadRestCallback
     * @see #uploadedUris
     * @see FormLayoutController#setAttachmentUriUrlMaps(Map)
     */
    private boolean uploadImages(List<Image> urls) {
        // Queues an upload for each image with a non-empty path not yet in uploadedUris. The key
        // is the path, so the callback can store the result under it, and the size limit is
        // Integer.MAX_VALUE. For example, with three images of which one is cached, two are
        // queued: the first starts here and the second starts in onUploadComplete, which then
        // posts.
        for (Image url: urls) {
            if (!Utils.isNullString(url.urlPath) && !uploadedUris.containsKey(url.urlPath)){
                UploadRequest uploadRequest = new UploadRequest(FormEditActivity.this, url.urlPath, uploadRestCallback);
                uploadRequest.setNeedCompress(url.needCompress);
                uploadRequest.setLimitSize(Integer.MAX_VALUE);
                uploadRequest.setKey(url.urlPath);
                pendingUploads.add(uploadRequest);
            }
        }
        // Only the head of the queue is started, and true tells the caller that the post will come
        // from the upload callback.
        if (CollectionUtils.isNotEmpty(pendingUploads)) {
            showProgress(getString(R.string.form_uploading_file));
            UploadRequest uploadRequest = pendingUploads.remove(0);
            uploadRequest.call();
            return true;
        }
        return false;
    }

    /**
     * Module data and the replace tip are updated before the empty check, so they reflect this
     * value even when it has no fields. formId and formValueId are taken from the value DTO, and
     * formFields is cleared before refilling.
     */
    private void showFormValue(@NonNull GeneralFormValueDTO valueDTO) {
        moduleId = valueDTO.getModuleId();
        moduleType = valueDTO.getModuleType();
        formReplaceType = valueDTO.getFormReplaceType();
        if (TrueOrFalseFlag.fromCode(formReplaceType) == TrueOrFalseFlag.TRUE){
            updateFormTipLayout.setVisibility(View.VISIBLE);
        } else {
            updateFormTipLayout.setVisibility(View.GONE);
        }

        if (CollectionUtils.isEmpty(valueDTO.getFormFields())) {
            uiProgress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
            return;
        }

        organizationId = valueDTO.getOrganizationId();
        formId = valueDTO.getFormId();
        formValueId = valueDTO.getId();
        formFields.clear();
        formFields.addAll(valueDTO.getFormFields());

        FormLayoutController.Config config = new FormLayoutController.Config();
        config.isEditMode = true;
        config.isVerticalViewer = valueDTO.getEditLayoutType() != null && valueDTO.getEditLayoutType() == 1;
        config.orgId = valueDTO.getOrganizationId();

        // Emptied first because this runs for a first load and again after each replace.
        scrollView.removeAllViews();

        // The old controller is destroyed and a new one built with the listener, so no views or
        // state from the previous form are kept.
        if (formLayoutController != null) {
            formLayoutController.onDestroy();
            formLayoutController = null;
        }
        formLayoutController = new FormLayoutController(this, businessData);
        formLayoutController.setOnFormListener(this);

        View formLayout = formLayoutController.inflateLayout(formFields, config);
        scrollView.addView(formLayout);

        // Same finishing steps as a first load: place the buttons, set the submit state from
        // checkRequireInput, and show the content.
        initPostFormButtonLayout();

        if (postFormButtonLayout != null) {
            postFormButtonLayout.updateBtnSubmit(formLayoutController.checkRequireInput()? 1 : 0);
        }

        uiProgress.loadingSuccess();
    }

}
