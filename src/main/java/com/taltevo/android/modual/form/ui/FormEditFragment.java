/*
 * Loads a general form from the server, builds editable field views for it inside a scroll view,
 * and then submits the entered values or saves them as a draft. readArguments runs from
 * createTitleView and fills the id fields; initViews creates the page loader and a
 * FormLayoutController. loadForm then picks one of four requests. restCallback routes every
 * response by request id into showForm or showFormValue, which set the ids, inflate the fields,
 * rebuild the title-bar menu and set its submit button state. Submitting or saving a draft first
 * uploads waiting images one at a time through uploadCallback; pendingSubmit decides which of the
 * two runs when the queue empties. Everything shares the id fields, formFields, uploadedUris and
 * pendingUploads.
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
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.OnRequestForResultListener;
import com.taltevo.android.modual.form.custom.menu.BaseFormMenuLayout;
import com.taltevo.android.modual.form.custom.menu.PostFormMenuMapping;
import com.taltevo.android.modual.form.custom.post.BasePostFormHandler;
import com.taltevo.android.modual.form.custom.post.PostFormCallbackMapping;
import com.taltevo.android.modual.form.rest.CheckGeneralFormLimitRequest;
import com.taltevo.android.modual.form.rest.GetGeneralFormByFlowIdRequest;
import com.taltevo.android.modual.form.rest.GetGeneralFormByIdRequest;
import com.taltevo.android.modual.form.rest.GetGeneralFormValueByIdRequest;
import com.taltevo.android.modual.form.rest.PostGeneralFormDraftValuesRequest;
import com.taltevo.android.modual.form.rest.PostGeneralFormValuesRequest;
import com.taltevo.android.modual.form.rest.ReplaceGeneralFormRequest;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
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
import com.taltevo.rest.flow.GetGeneralFormByFlowIdCommand;
import com.taltevo.rest.flow.GetGeneralFormByFlowIdRestResponse;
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

/**
 * 表单编辑页
 */
public class FormEditFragment extends BasePanelFullFragment implements FormLayoutController.OnFormListener, UiProgress.Callback, BaseFormMenuLayout.OnPostGeneralFormValuesCallback {
    /**
     * Request ids are set on each call so the three restCallback methods can switch on
     * request.getId(), so each value must stay distinct. Ids 0, 1, 3 and 7 are the four
     * form-loading requests and share the same loader and error handling.
     */
    public static final int REST_GET_FORM = 0;
    public static final int REST_GET_FORM_VALUE = 1;
    public static final int REST_POST_FORM = 2;
    public static final int REST_GET_CURRENT_NODE_FORM = 3;
    public static final int REST_POST_FORM_DRAFT = 4;
    public static final int REST_REPLACE_FORM = 5;
    public static final int REST_CHECK_FORM_LIMIT = 6;
    public static final int REST_GET_FORM_BY_FLOWID = 7;

    /**
     * Full-page loading, empty and error states over the content area. It is created in initViews,
     * and the load callbacks use it without a null check.
     */
    private UiProgress progress;
    private ScrollView scrollView;

    /**
     * Created on first use by initPostHandler from flowCaseId, moduleId and moduleType as they
     * stand at that moment, then reused until onDestroyView nulls it.
     */
    private BasePostFormHandler postFormHandler;
    /**
     * Title-bar submit layout, replaced on every createMenuLayout call. updateBtnSubmit gets 0
     * before a form is shown and for an empty form, 2 while a post is running, and 1 once a post
     * ends or required inputs pass.
     */
    private BaseFormMenuLayout menuLayout;
    private FormLayoutController layoutController;
    /**
     * Set by activityCallback.requestForResult and asked in onActivityResult after the layout
     * controller declines a result; onDestroyView clears it.
     */
    private OnRequestForResultListener requestResultListener;
    /**
     * moduleId and moduleType are overwritten by each loaded form or value and passed on to the
     * menu, the post handler, and the post, draft and limit-check commands.
     */
    private Long moduleId;
    private String moduleType;
    private Long organizationId;
    // 业务数据
    private String businessData;
    /**
     * Read with a default of 0. Only the value 1, which actionActivityForResult sets, keeps
     * requestFormValueById from setting the latest-version flag.
     */
    private Byte flowFormFlag;
    private String displayName;
    private PanelTitleView panelTitleView;
    /**
     * formId is replaced by the id in each loaded form or value. originalFormId keeps the argument
     * value, so replaceForm and requestFormValueById still name the form the page was opened with.
     */
    private Long formId, originalFormId;
    /**
     * Bundle.getLong gives 0 for a missing key, so 0 as well as null means no value here. The same
     * holds for flowCaseId and flowId, which is why every check tests both.
     */
    private Long formValueId;
    private Long flowId;
    private Long flowCaseId;
    /**
     * Only sent in post and draft commands together with a nonzero flowCaseId.
     */
    private Byte formRouteType;
    /**
     * Taken from showForm and from the current-node response, not from showFormValue.
     * needsDraftSave treats null as no draft saving.
     */
    private Byte supportDraftType;
    /**
     * True after a successful post, which makes needsDraftSave return false so back no longer
     * offers a draft.
     */
    private boolean postSuccess;
    /**
     * Taken from a loaded value; TRUE shows the update tip bar whose link starts replaceForm.
     */
    private Byte formReplaceType;
    /**
     * Stays null unless the argument key exists, since getLong would otherwise give 0.
     */
    private Long flowButtonId;

    /**
     * True while a draft save is under way. When the last upload finishes, uploadCallback then
     * calls saveDraft instead of submitting. submit and both draft callbacks reset it.
     */
    private boolean pendingSubmit;
    /**
     * Field definitions handed to the layout controller. showFormValue clears the list before
     * adding; showForm and the current-node branch only append.
     */
    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();
    /**
     * Upload results keyed by local image path. uploadWaitingImages skips paths already present,
     * so a retry sends only images that are missing. It is cleared after a successful post.
     */
    private Map<String, UploadedUri> uploadedUris = new HashMap<>();
    /**
     * Queue of uploads run one at a time: uploadWaitingImages starts the head, and each
     * onUploadComplete removes and starts the next.
     */
    private List<UploadRequest> pendingUploads = new ArrayList<>();

    private View updateTipView;
    private TextView updateTipText;

    /**
     * One callback for every request this fragment sends, dispatched on the request id.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            Object formValue;
            switch (request.getId()) {
                case REST_GET_FORM:
                    // A form fetched by id; showForm turns a null body into an API error.
                    GetGeneralFormByIdWithBusinessDataRestResponse formResponse = (GetGeneralFormByIdWithBusinessDataRestResponse) response;
                    showForm(formResponse.getResponse());
                    break;
                case REST_GET_FORM_VALUE:
                    // A null value body shows an API error rather than an empty form.
                    formValue = ((GetGeneralFormValueByIdRestResponse) response).getResponse();
                    if (formValue != null) {
                        showFormValue((GeneralFormValueDTO) formValue);
                    } else {
                        progress.apiError();
                    }
                    break;
                case REST_GET_CURRENT_NODE_FORM:
                    // Workflow-case load. Like showForm, it appends to formFields and reuses the
                    // current layoutController, but it does not read editLayoutType and runs no
                    // limit check.
                    GetCurrentNodeFormRestResponse nodeFormRestResponse = (GetCurrentNodeFormRestResponse) response;
                    GeneralFormDTO currentNodeForm = nodeFormRestResponse.getResponse();
                    if (currentNodeForm != null) {
                        moduleId = currentNodeForm.getModuleId();
                        moduleType = currentNodeForm.getModuleType();
                        // Only moduleId and moduleType are taken before this return. An empty
                        // field list shows the not-configured empty state and disables submit.
                        if (CollectionUtils.isEmpty(currentNodeForm.getFormFields())) {
                            progress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
                            if (menuLayout != null) {
                                menuLayout.updateBtnSubmit(0);
                            }
                            return true;
                        }
                        organizationId = currentNodeForm.getOrganizationId();
                        formId = currentNodeForm.getId();
                        formValueId = currentNodeForm.getFormValueId();
                        if (currentNodeForm.getFormFields() != null) {
                            formFields.addAll(currentNodeForm.getFormFields());
                        }
                        supportDraftType = currentNodeForm.getSupportDraftType();
                        FormLayoutController.Config config = new FormLayoutController.Config();
                        config.isEditMode = true;
                        config.orgId = currentNodeForm.getOrganizationId();
                        // Adds the inflated fields to the scroll view without removing views
                        // already there.
                        View formView = layoutController.inflateLayout(formFields, config);
                        scrollView.addView(formView);
                        // The menu is rebuilt after moduleId and moduleType are known, because
                        // createMenuLayout passes them to the mapping.
                        refreshMenu();
                        if (menuLayout != null) {
                            menuLayout.updateBtnSubmit(layoutController.checkRequireInput() ? 1 : 0);
                        }
                        progress.loadingSuccess();
                    } else {
                        progress.apiError();
                    }
                    break;
                case REST_POST_FORM:
                    // Marks success so onBackPressed stops offering a draft, re-enables submit,
                    // and hands the saved value to the module's post handler when one resolves.
                    hideProgress();
                    setPostFormValuesSuccess(true);
                    if (menuLayout != null) {
                        menuLayout.updateBtnSubmit(1);
                    }
                    uploadedUris.clear();

                    PostGeneralFormValuesRestResponse postResponse = (PostGeneralFormValuesRestResponse) response;
                    GeneralFormValueDTO valueDTO = postResponse.getResponse();
                    initPostHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormSuccess(valueDTO);
                    }
                    break;
                case REST_POST_FORM_DRAFT:
                    // The draft finished, so a later upload completion will submit instead of
                    // saving another draft.
                    pendingSubmit = false;
                    PostGeneralFormDraftValuesRestResponse draftValuesRestResponse = (PostGeneralFormDraftValuesRestResponse) response;
                    GeneralFormValueDTO formValueDTO = draftValuesRestResponse.getResponse();
                    initPostHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormDraftSuccess(formValueDTO);
                    }
                    break;
                case REST_REPLACE_FORM:
                    // A replacement returns the new value, which showFormValue renders from
                    // scratch. A null body is reported like an error.
                    ReplaceGeneralFormRestResponse replaceResponse = (ReplaceGeneralFormRestResponse) response;
                    GeneralFormValueDTO valueDTO1 = replaceResponse.getResponse();
                    if (valueDTO1 != null) {
                        showFormValue(valueDTO1);
                    } else {
                        showUpdateFailed();
                    }
                    break;
                case REST_CHECK_FORM_LIMIT:
                    CheckGeneralFormLimitRestResponse checkGeneralFormLimitRestResponse = (CheckGeneralFormLimitRestResponse) response;
                    CheckGeneralFormLimitResponse checkGeneralFormLimitResponse = checkGeneralFormLimitRestResponse.getResponse();
                    // Only an explicit TRUE flag blocks. The dialog cannot be cancelled and its
                    // only button finishes the activity, so the form cannot be filled past the
                    // limit. Null content falls back to a built-in message, and the title is set
                    // only when present.
                    if (checkGeneralFormLimitResponse != null && TrueOrFalseFlag.fromCode(checkGeneralFormLimitResponse.getFlag()) == TrueOrFalseFlag.TRUE) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setMessage(Utils.isNullString(checkGeneralFormLimitResponse.getContent()) ? "当前提交次数已达上限" : checkGeneralFormLimitResponse.getContent())
                                .setCancelable(false)
                                .setPositiveButton(R.string.forum_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //关闭当前页面
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().finish();
                                        }
                                    }
                                }).create();
                        if (!Utils.isNullString(checkGeneralFormLimitResponse.getTitle())) {
                            dialog.setTitle(checkGeneralFormLimitResponse.getTitle());
                        }
                        dialog.show();
                    }
                    break;
                case REST_GET_FORM_BY_FLOWID:
                    GetGeneralFormByFlowIdRestResponse formByFlowIdRestResponse = (GetGeneralFormByFlowIdRestResponse) response;
                    showForm(formByFlowIdRestResponse.getResponse());
                    break;
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String message) {
            // Returns true only for replace errors, and for post and draft errors when a post
            // handler resolves. Load errors and limit-check errors return false.
            boolean handle = false;
            switch (request.getId()) {
                case REST_GET_FORM:
                case REST_GET_FORM_VALUE:
                case REST_GET_CURRENT_NODE_FORM:
                case REST_GET_FORM_BY_FLOWID:
                    progress.apiError();
                    break;
                case REST_POST_FORM:
                    // Re-enables submit and clears postSuccess, so back can offer a draft again,
                    // before the post handler reports the error.
                    if (menuLayout != null) {
                        menuLayout.updateBtnSubmit(1);
                    }
                    setPostFormValuesSuccess(false);
                    hideProgress();
                    initPostHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormError(errorCode, message);
                        handle = true;
                    }
                    break;
                case REST_POST_FORM_DRAFT:
                    pendingSubmit = false;
                    initPostHandler();
                    if (postFormHandler != null) {
                        postFormHandler.onPostFormDraftError(errorCode, message);
                        handle = true;
                    }
                    break;
                case REST_REPLACE_FORM:
                    showUpdateFailed();
                    handle = true;
                    break;
            }
            return handle;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // For the load requests, RUNNING and QUIT drive the page loader; DONE is left to
            // onRestComplete and onRestError, which set the final state.
            switch (request.getId()) {
                case REST_GET_FORM:
                case REST_GET_FORM_VALUE:
                case REST_GET_CURRENT_NODE_FORM:
                case REST_GET_FORM_BY_FLOWID:
                    switch (state) {
                        case RUNNING:
                            progress.loading();
                            break;
                        case QUIT:
                            progress.networkblocked();
                            break;
                    }
                    break;
                case REST_POST_FORM:
                    // While posting, the button goes to state 2 and a progress dialog shows. DONE
                    // or QUIT drop the dialog and restore state 1.
                    switch (state) {
                        case RUNNING:
                            showProgress();
                            if (menuLayout != null) {
                                menuLayout.updateBtnSubmit(2);
                            }
                            break;
                        case DONE:
                        case QUIT:
                            hideProgress();
                            if (menuLayout != null) {
                                menuLayout.updateBtnSubmit(1);
                            }
                            break;
                    }
                    break;
                case REST_POST_FORM_DRAFT:
                // Draft saves and limit checks only show a progress dialog while running.
                case REST_CHECK_FORM_LIMIT:
                    switch (state) {
                        case RUNNING:
                            showProgress();
                            break;
                        case DONE:
                        case QUIT:
                            hideProgress();
                            break;

                    }
                    break;
                case REST_REPLACE_FORM:
                    // Replace uses the full-page loader while running, and QUIT is reported the
                    // same way as an error.
                    switch (state) {
                        case RUNNING:
                            progress.loading();
                            break;
                        case QUIT:
                            showUpdateFailed();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Stores each result under the request key, which is the local path, then starts the next
     * queued upload. When the queue is empty, it gives the controller the path-to-URI map and goes
     * on to a draft or a submit. Example: images A and B are queued. A's completion stores A and
     * calls B. B's completion finds the queue empty and submits.
     */
    private UploadRestCallback uploadCallback = new UploadRestCallback() {
        @Override
        public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
            // A null body stores nothing, so that path is queued again by the next
            // uploadWaitingImages call.
            if (response.getResponse() != null) {
                uploadedUris.put(request.getKey(), response.getResponse());
            }
            if (CollectionUtils.isNotEmpty(pendingUploads)) {
                UploadRequest uploadRequest = pendingUploads.remove(0);
                if (uploadRequest != null) {
                    uploadRequest.call();
                }
            } else {
                layoutController.setAttachmentUriUrlMaps(uploadedUris);
                if(pendingSubmit) {
                    saveDraft();
                } else {
                    // Submitting goes through the menu layout, which was handed this fragment as
                    // its post callback in createMenuLayout.
                    if (menuLayout != null)
                        menuLayout.postGeneralFormValues(buildPostCommand());
                }
            }
        }

        @Override
        public void onUploadFailed(UploadRequest request, String message) {
            // Drops the progress dialog and shows a toast. Nothing further is started or posted,
            // and results already in uploadedUris are kept.
            hideProgress();
            ToastManager.show(ModuleApplication.getContext(), "图片上传失败，请重试！");
        }
    };

    /**
     * Bridge handed to the menu layout and the post handler. Through it they show or hide
     * progress, close the panel, run or cancel requests through this fragment, and start
     * activities whose results come back via requestResultListener.
     */
    private ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void progressShow(String tips) {
            showProgress(tips);
        }

        @Override
        public void progressHide() {
            FormEditFragment.this.hideProgress();
        }

        @Override
        public void finish() {
            FormEditFragment.this.closeDialog();
        }

        @Override
        public void call(Request request) {
            FormEditFragment.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            FormEditFragment.this.executeCancel(request);
        }

        @Override
        public void requestForResult(OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {
            // Only one listener is kept; a later request replaces the earlier one.
            FormEditFragment.this.requestResultListener = onRequestForResultListener;
            startActivityForResult(intent, requestCode);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_edit;
    }

    @Override
    protected void onPanelDestroyed() {
        // Removes any top tip still showing, such as the update-failure tip.
        TopTip.dismiss();
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        updateTipView = findViewById(R.id.layout_update_form_tip);
        updateTipText = (TextView) findViewById(R.id.tv_update_form);
        initUpdateTip();
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.layout_root);
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.layout_content);
        progress = new UiProgress(ModuleApplication.getContext(), this);
        progress.attach(contentLayout, loadingLayout);

        // 业务数据填值
        layoutController = new FormLayoutController(this, businessData);
        layoutController.setOnFormListener(this);

        // The page starts in the loading state; the request itself is sent by loadForm.
        progress.loading();
    }

    /**
     * Opens the editor for a plain form id. Without formValueId, flowCaseId or flowId arguments,
     * loadForm falls through to requestFormById.
     */
    public static void actionActivity(Context context, long formId, String displayName, String businessData) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putLong("formId", formId);
        args.putString("businessData", businessData);
        FragmentLaunch.launch(context, FormEditFragment.class.getName(), args);
    }

    public static void actionActivity(Context context) {
        // Asks for a form id. Text that Long.parseLong rejects becomes 0, and the page still opens
        // with that id.
        new ZlInputDialog(context).setTitle("请输入FormId：")
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton(R.string.confirm,(dialog, which) -> {
                    long formId;
                    try {
                        formId = Long.parseLong(dialog.getContent());
                    } catch (NumberFormatException e) {
                        e.printStackTrace(); formId = 0;
                    }
                    actionActivity(context, formId, "", "");
                })
                .show();
    }

    /**
     * Opens for a result with flowFormFlag 1. formId is added only when positive and formValueId
     * only when non-null. businessData is always a JSON PunchFormV2Parameter, with sourceId set
     * when technicalNoticeId is given.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Long formId, Long formValueId,String displayName, Long technicalNoticeId) {
        Bundle args = new Bundle();
        if (displayName != null) {
            args.putString("displayName", displayName);
        }

        if (formId != null && formId > 0) {
            args.putLong("formId", formId);
        }
        if (formValueId != null) {
            args.putLong("formValueId", formValueId);
        }

        args.putByte("flowFormFlag", (byte)1);

        PunchFormV2Parameter params = new PunchFormV2Parameter();
        if (technicalNoticeId != null) {
            params.setSourceId(technicalNoticeId);
        }
        args.putString("businessData", GsonHelper.toJson(params));
        FragmentLaunch.launchForResult(activity, FormEditFragment.class.getName(), args, requestCode);
    }

    /**
     * For callers that fill the bundle themselves, which is the only way to pass flowCaseId,
     * flowId, formRouteType, title or flowButtonId, since the static launchers never set them.
     */
    public static Builder newBuilder(final Bundle args) {
        return new Builder().setPanelArguments(args).setPanelClassName(FormEditFragment.class.getName());
    }

    @Override
    protected void onReload() {
        // Resets the loader to loading, then requests the form again using the current ids.
        super.onReload();
        progress.loading();
        loadForm();
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        loadForm();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadForm();
    }

    protected void onEmptyState() {
    }

    @Override
    protected PanelTitleView createTitleView() {
        readArguments();
        View menuView = createMenuLayout();
        return panelTitleView = new PanelTitleView.Builder(getActivity())
                .setTitle(Utils.isNullString(displayName) ? "表单编辑" : displayName)
                .setNavigatorType(1)
                .addMenuItem(menuView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        submit();
                    }
                }).createTitleView();
    }

    /**
     * Replaces menuLayout with a fresh layout from the mapping and starts its submit button at
     * state 0. Returns null when the mapping gives no layout or the layout has no view.
     */
    private View createMenuLayout() {
        menuLayout = PostFormMenuMapping.getMapping().getPostFormMenuLayout(getActivity(), layoutController, flowCaseId, moduleId, moduleType, businessData, this, activityCallback);
        if (menuLayout != null && menuLayout.getView() != null) {
            menuLayout.updateBtnSubmit(0);
            return menuLayout.getView();
        }
        return null;
    }

    /**
     * Clears the title-bar menu and installs a menu built from the current module ids. The view is
     * detached from any old parent first, since an Android View can have only one parent.
     */
    private void refreshMenu() {
        panelTitleView.removeAllMenu();
        createMenuLayout();
        if (menuLayout != null && menuLayout.getView() != null) {
            if (menuLayout.getView().getParent() != null) {
                ((ViewGroup)menuLayout.getView().getParent()).removeView(menuLayout.getView());
            }
            panelTitleView.addMenuItem(menuLayout.getView(), new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    submit();
                }
            });
        }
    }

    /**
     * Returns with postFormHandler still null when the mapping has no handler, and every caller
     * checks for that.
     */
    private void initPostHandler() {
        if (postFormHandler == null) {
            postFormHandler = PostFormCallbackMapping.getMapping().getPostFormHandler(getActivity(), flowCaseId, moduleId, moduleType, activityCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!layoutController.onActivityResult(requestCode, resultCode, data)) {
            if (requestResultListener != null) {
                if (!requestResultListener.onActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the layout controller first and reach the base class only when
        // it declines them.
        if (!layoutController.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!layoutController.onBackPressed()) {
            if (needsDraftSave()) {
                // needsDraftSave returned true, so supportDraftType is non-null and fromCode gave
                // a type other than NO_TOOLTIPS_AND_NO_SAVE, so the switch never sees null.
                GeneralFormSupportDraftType draftType = GeneralFormSupportDraftType.fromCode(this.supportDraftType);
                switch (draftType) {
                    case HAS_TOOLTIPS_AND_ASK_TO_SAVE:
                    new AlertDialog.Builder(getActivity())
                            .setMessage("将此次编辑保留？")
                            .setPositiveButton("保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keep: starts the draft save, uploading waiting images first
                                    // when there are any.
                                    saveDraftIfNeeded();
                                }
                            }).setNegativeButton("不保留", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discard: calls the base implementation directly, skipping this
                            // override, so the prompt does not appear again.
                            FormEditFragment.super.onBackPressed();
                        }
                    })
                            .create()
                            .show();
                    return true;
                        case NO_TOOLTIPS_AND_SAVE_DIRECTLY:
                            saveDraftIfNeeded();
                            return true;
                }
            }
            return super.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onRequireInputCheck(boolean isRequireCheckSuccess) {
        if (menuLayout != null) {
            menuLayout.onRequireInputCheck(isRequireCheckSuccess);
        }
    }

    /**
     * Sets pendingSubmit before any upload starts, so uploadCallback saves a draft rather than
     * submitting when the queue drains. With nothing to upload, saveDraft runs at once.
     */
    private void saveDraftIfNeeded() {
        if (needsDraftSave()) {
            pendingSubmit = true;
            if (!uploadWaitingImages(layoutController.getWaitingUploadImages())) {
                saveDraft();
            }
        }
    }

    /**
     * False when the form was already posted, when every input is empty, or when the draft type is
     * null, unknown to fromCode, or NO_TOOLTIPS_AND_NO_SAVE. Example: supportDraftType null maps
     * to NO_TOOLTIPS_AND_NO_SAVE, so the result is false.
     */
    private boolean needsDraftSave() {
        GeneralFormSupportDraftType draftType = supportDraftType == null ? GeneralFormSupportDraftType.NO_TOOLTIPS_AND_NO_SAVE : GeneralFormSupportDraftType.fromCode(supportDraftType);
        return !(postSuccess || layoutController.isEmptyAllInput() || draftType == null || draftType == GeneralFormSupportDraftType.NO_TOOLTIPS_AND_NO_SAVE);
    }

    @Override
    public void onDestroyView() {
        if (layoutController != null) {
            layoutController.onDestroy();
        }
        if (postFormHandler != null) {
            postFormHandler.onDestroy();
            postFormHandler = null;
        }
        if (menuLayout != null) {
            menuLayout.onDestroy();
            menuLayout = null;
        }

        TopTip.dismiss();
        requestResultListener = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Turns the HTML tip into clickable text. Each URLSpan from Html.fromHtml is swapped for a
     * UrlSpan over the same range, so a tap opens the update confirmation instead of following the
     * link. clearSpans also drops any other formatting.
     */
    private void initUpdateTip() {
        updateTipText.setText(Html.fromHtml(getString(R.string.form_update_tip_title)));
        updateTipText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that LinkMovementMethod paints on a pressed
        // span.
        updateTipText.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        CharSequence text = updateTipText.getText();
        // Only a Spannable result can carry link spans; anything else is left as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) updateTipText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();

            for (URLSpan url : urls) {
                UrlSpan myURLSpan = new UrlSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            updateTipText.setText(style);
        }
    }

    /**
     * Absent long keys read as 0, so formValueId, flowCaseId and flowId become 0 rather than null;
     * an absent formRouteType becomes 0 too. The title argument wins over displayName.
     */
    private void readArguments() {

        Bundle args = getArguments();
        if (null != args) {
            formId = args.getLong("formId");
            // Keeps the launch id, because later responses overwrite formId.
            originalFormId = formId;
            formValueId = args.getLong("formValueId");
            businessData = args.getString("businessData");
            flowFormFlag = args.getByte("flowFormFlag", (byte) 0);
            flowCaseId = args.getLong("flowCaseId");
            flowId = args.getLong("flowId");
            formRouteType = args.getByte("formRouteType");
            displayName = args.getString("title", args.getString("displayName"));
            if (args.containsKey("flowButtonId")) {
                flowButtonId = args.getLong("flowButtonId");
            }
        }
    }

    @Override
    public void postGeneralFormValues(PostGeneralFormValuesCommand command) {
        RestRequestBase request = new PostGeneralFormValuesRequest(ModuleApplication.getContext(), buildPostCommand());
        request.setId(REST_POST_FORM);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    @Override
    public void setPostFormValuesSuccess(boolean success) {
        this.postSuccess = success;
        if (success) {
            uploadedUris.clear();
        }
    }

    public void submit() {
        // 点击提交按钮，表示取消暂存提交
        pendingSubmit = false;
        // checkInput(true) validates every field, and invalid input stops here with nothing sent.
        // When images are still waiting, uploads start and the submit continues from
        // uploadCallback.
        if (layoutController.checkInput(true).isValid) {
            TopTip.dismiss();
            if (!uploadWaitingImages(layoutController.getWaitingUploadImages())) {
                if (menuLayout != null) {
                    menuLayout.postGeneralFormValues(buildPostCommand());
                }
            }
        }
    }

    private void saveDraft() {
        // Like buildPostCommand but uses getDraftDataInputs and sends no businessData or
        // organizationId. Zero ids are left unset.
        PostGeneralFormDraftValuesCommand command = new PostGeneralFormDraftValuesCommand();
        if (formId != null && formId != 0) {
            command.setFormId(formId);
        }
        if (formValueId != null && formValueId != 0) {
            command.setFormValueId(formValueId);
        }
        if (flowCaseId != null && flowCaseId != 0) {
            command.setFlowCaseId(flowCaseId);
            command.setFormRouteType(formRouteType);
        }
        command.setFormFields(layoutController.getDraftDataInputs());
        command.setModuleId(moduleId);
        command.setModuleType(moduleType);
        PostGeneralFormDraftValuesRequest request = new PostGeneralFormDraftValuesRequest(ModuleApplication.getContext(), command);
        request.setId(REST_POST_FORM_DRAFT);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    private void replaceForm() {
        // Requests a replacement of the current value's form, naming it by originalFormId rather
        // than any id loaded since. Success re-renders through showFormValue.
        ReplaceGeneralFormCommand command = new ReplaceGeneralFormCommand();
        if (originalFormId != null && originalFormId != 0) {
            command.setFormId(originalFormId);
        }
        if (formValueId != null && formValueId != 0) {
            command.setFormValueId(formValueId);
        }
        command.setBusinessData(businessData);
        command.setBusinessVariableFillFlag((byte) 1);
        ReplaceGeneralFormRequest request = new ReplaceGeneralFormRequest(ModuleApplication.getContext(), command);
        request.setId(REST_REPLACE_FORM);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    private void showUpdateFailed() {
        // Puts the loader back to content and shows an unpinned top tip, which onDestroyView or
        // onPanelDestroyed dismisses.
        progress.loadingSuccess();
        TopTip.Param param = new TopTip.Param();
        param.message = "更新失败";
        param.pin = false;
        TopTip.show(getActivity(), param);
    }

    private void requestCurrentNodeForm() {
        // Fetches the form for the case's current node; flowButtonId may be null.
        GetCurrentNodeFormFieldsCommand command = new GetCurrentNodeFormFieldsCommand();
        command.setFlowCaseId(flowCaseId);
        command.setFlowButtonId(flowButtonId);
        RestRequestBase request = new GetCurrentNodeFormRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_CURRENT_NODE_FORM);
        executeRequest(request.call());
    }

    private void loadForm() {
        // Chooses one source by priority: flowCaseId, then formValueId, then flowId, else formId.
        // Example: arguments with formValueId 12 and flowId 5 load value 12, and flowId is
        // ignored.
        if (flowCaseId != null && flowCaseId != 0) {
            requestCurrentNodeForm();
        } else if (formValueId != null && formValueId != 0) {
            requestFormValueById();
        } else if (flowId != null && flowId != 0) {
            requestFormByFlowId();
        } else {
            requestFormById();
        }
    }

    private void requestFormByFlowId() {
        // Fetches the form linked to flowId, sending businessData with the fill flag set to 1 as
        // the other form requests do.
        GetGeneralFormByFlowIdCommand formByFlowIdCommand = new GetGeneralFormByFlowIdCommand();
        formByFlowIdCommand.setFlowId(flowId);
        formByFlowIdCommand.setBusinessData(businessData);
        formByFlowIdCommand.setBusinessVariableFillFlag((byte) 1);
        RestRequestBase request = new GetGeneralFormByFlowIdRequest(ModuleApplication.getContext(), formByFlowIdCommand);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_FORM_BY_FLOWID);
        executeRequest(request.call());
    }

    private void requestFormById() {
        // The by-id request is built from a GetGeneralFormDraftValueCommand carrying formId and
        // businessData.
        GetGeneralFormDraftValueCommand generalFormCommand = new GetGeneralFormDraftValueCommand();
        generalFormCommand.setFormId(formId);

        generalFormCommand.setBusinessData(businessData);
        generalFormCommand.setBusinessVariableFillFlag((byte) 1);

        RestRequestBase request = new GetGeneralFormByIdRequest(ModuleApplication.getContext(), generalFormCommand);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_FORM);
        executeRequest(request.call());
    }

    private void requestFormValueById() {
        // originalFormId is sent only when nonzero. The latest-version flag is set unless the
        // flowFormFlag argument is 1.
        GetGeneralFormValueByIdCommand command = new GetGeneralFormValueByIdCommand();
        command.setFormValueId(formValueId);

        command.setBusinessData(businessData);
        command.setBusinessVariableFillFlag((byte) 1);

        if (originalFormId != null && originalFormId != 0) {
            command.setFormId(originalFormId);
        }
        if (flowFormFlag == null || flowFormFlag != (byte) 1) {
            command.setLatestVersionFlag((byte) 1);
        }
        RestRequestBase request = new GetGeneralFormValueByIdRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(restCallback);
        request.setId(REST_GET_FORM_VALUE);
        executeRequest(request.call());
    }

    private PostGeneralFormValuesCommand buildPostCommand() {
        // Reads the current inputs from layoutController at call time. uploadCallback calls it
        // only after setAttachmentUriUrlMaps, and zero ids are left unset.
        PostGeneralFormValuesCommand command = new PostGeneralFormValuesCommand();
        if (formId != null && formId != 0) {
            command.setFormId(formId);
        }
        if (formValueId != null && formValueId != 0) {
            command.setFormValueId(formValueId);
        }
        if (flowCaseId != null && flowCaseId != 0) {
            command.setFlowCaseId(flowCaseId);
            command.setFormRouteType(formRouteType);
        }
        command.setBusinessData(businessData);
        command.setFormFields(layoutController.getInputs());
        command.setModuleId(moduleId);
        command.setModuleType(moduleType);
        command.setOrganizationId(organizationId);
        return command;
    }

    // 表单限制检查
    private void checkFormLimit(Long ownerId, String ownerType, Long projectId, String projectType) {
        // Runs from showForm after the form is rendered. The namespace comes from app config and
        // the owner and project from the form DTO.
        CheckGeneralFormLimitCommand command = new CheckGeneralFormLimitCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setBusinessData(businessData);
        command.setModuleId(moduleId);
        command.setModuleType(moduleType);
        command.setOrganizationId(organizationId);
        command.setOwnerId(ownerId);
        command.setOwnerType(ownerType);
        command.setProjectId(projectId);
        command.setProjectType(projectType);
        RestRequestBase request = new CheckGeneralFormLimitRequest(ModuleApplication.getContext(), command);
        request.setId(REST_CHECK_FORM_LIMIT);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    /**
     * Queues an upload for each image whose local path is non-empty and not yet in uploadedUris,
     * keyed by that path so onUploadComplete can store the result under it. Returns true when an
     * upload started, meaning the caller must leave the rest to uploadCallback.
     */
    private boolean uploadWaitingImages(List<Image> imgList) {
        for (Image img : imgList) {
            if (!Utils.isNullString(img.urlPath) && !uploadedUris.containsKey(img.urlPath)) {
                UploadRequest uploadRequest = new UploadRequest(ModuleApplication.getContext(), img.urlPath, uploadCallback);
                uploadRequest.setNeedCompress(img.needCompress);
                uploadRequest.setLimitSize(Integer.MAX_VALUE);
                uploadRequest.setKey(img.urlPath);
                pendingUploads.add(uploadRequest);
            }
        }
        // Starts only the first upload; the rest run in turn from onUploadComplete.
        if (CollectionUtils.isNotEmpty(pendingUploads)) {
            showProgress("正在上传文件");
            UploadRequest uploadRequest = pendingUploads.remove(0);
            uploadRequest.call();
            return true;
        }
        return false;
    }

    /**
     * Unlike showForm, clears formFields and replaces the layout controller, so it can run again
     * after a replace. It does not take supportDraftType from the value. A TRUE formReplaceType
     * shows the update tip.
     */
    private void showFormValue(@NonNull GeneralFormValueDTO formValueDTO) {
        moduleId = formValueDTO.getModuleId();
        moduleType = formValueDTO.getModuleType();
        formReplaceType = formValueDTO.getFormReplaceType();
        if (TrueOrFalseFlag.fromCode(formReplaceType) == TrueOrFalseFlag.TRUE) {
            updateTipView.setVisibility(View.VISIBLE);
        } else {
            updateTipView.setVisibility(View.GONE);
        }

        if (CollectionUtils.isEmpty(formValueDTO.getFormFields())) {
            progress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
            if (menuLayout != null) {
                menuLayout.updateBtnSubmit(0);
            }
            return;
        }
        organizationId = formValueDTO.getOrganizationId();
        formId = formValueDTO.getFormId();
        formValueId = formValueDTO.getId();
        formFields.clear();
        if (formValueDTO.getFormFields() != null) {
            formFields.addAll(formValueDTO.getFormFields());
        }

        FormLayoutController.Config config = new FormLayoutController.Config();
        config.isEditMode = true;
        config.isVerticalViewer = formValueDTO.getEditLayoutType() != null && formValueDTO.getEditLayoutType().byteValue() == 1;
        config.orgId = formValueDTO.getOrganizationId();
        // Old views and the old controller are released before the new layout is built, so a
        // second call does not stack two layouts.
        scrollView.removeAllViews();
        if (layoutController != null) {
            layoutController.onDestroy();
            layoutController = null;
        }
        layoutController = new FormLayoutController(this, businessData);
        layoutController.setOnFormListener(this);
        scrollView.addView(layoutController.inflateLayout(formFields, config));
        refreshMenu();
        if (menuLayout != null) {
            menuLayout.updateBtnSubmit(layoutController.checkRequireInput() ? 1 : 0);
        }
        progress.loadingSuccess();
    }

    private void showForm(GeneralFormDTO formDTO) {
        // Handles both the by-id and the by-flow response, and null counts as an API error. After
        // rendering, the limit check runs and may block the page with a dialog.
        if (formDTO != null) {
            moduleId = formDTO.getModuleId();
            moduleType = formDTO.getModuleType();
            if (CollectionUtils.isEmpty(formDTO.getFormFields())) {
                progress.loadingSuccessButEmpty(getString(R.string.form_admin_not_config_form));
                if (menuLayout != null) {
                    menuLayout.updateBtnSubmit(0);
                }
                return;
            }
            organizationId = formDTO.getOrganizationId();
            formId = formDTO.getId();
            formValueId = formDTO.getFormValueId();
            if (formDTO.getFormFields() != null) {
                formFields.addAll(formDTO.getFormFields());
            }

            supportDraftType = formDTO.getSupportDraftType();
            FormLayoutController.Config config = new FormLayoutController.Config();
            config.isEditMode = true;
            config.isVerticalViewer = formDTO.getEditLayoutType() != null && formDTO.getEditLayoutType().byteValue() == 1;
            config.orgId = formDTO.getOrganizationId();
            scrollView.addView(layoutController.inflateLayout(formFields, config));
            refreshMenu();
            if (menuLayout != null) {
                menuLayout.updateBtnSubmit(layoutController.checkRequireInput() ? 1 : 0);
            }
            progress.loadingSuccess();
            checkFormLimit(formDTO.getOwnerId(), formDTO.getOwnerType(), formDTO.getProjectId(), formDTO.getProjectType());
        } else {
            progress.apiError();
        }
    }

    /**
     * Link span for the update tip. A tap opens a confirmation panel, and only its confirm item
     * calls replaceForm. It is drawn in R.color.sdk_color_099 without an underline.
     */
    private class UrlSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            new ActionPanelDialog.Builder(getActivity())
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem("更新", ActionPanelDialog.Item.OperationStyle.WARN))
                    .setTitle("更新将删除已填写的内容，确定更新吗？")
                    .setDismissAfterClick(true)
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item confirmItem) {
                            replaceForm();
                        }
                    }).show();

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.sdk_color_099));
            ds.setUnderlineText(false);
        }
    }

}
