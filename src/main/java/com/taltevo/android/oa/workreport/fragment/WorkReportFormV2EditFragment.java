/*
 * Loads a work report into an editable form, lets the user pick recipients, and then submits it,
 * updates it or saves it as a draft. onViewCreated runs parseArgument, initViews, bindListeners
 * and the first load, in that order. The load either applies a user template or fetches an
 * existing report value, and its response is bound through FormLayoutController. Every REST call
 * reports back to this fragment and is routed by request id: 10006 is the template, 10007 the
 * fetch, 10008 the post, 10009 the update and 10010 the draft. Pending images are uploaded one at
 * a time from a shared queue before any post, and savingDraft decides which request follows the
 * last upload.
 */
package com.taltevo.android.oa.workreport.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.workreport.adapter.OAWorkReportChooseListAdapter;
import com.taltevo.android.oa.workreport.event.WorkReportWriteReportEvent;
import com.taltevo.android.oa.workreport.rest.ApplyUserReportTemplateRequest;
import com.taltevo.android.oa.workreport.rest.GetWorkReportValItemRequest;
import com.taltevo.android.oa.workreport.rest.PostWorkReportDraftValRequest;
import com.taltevo.android.oa.workreport.rest.PostWorkReportValRequest;
import com.taltevo.android.oa.workreport.rest.UpdateWorkReportValRequest;
import com.taltevo.android.oa.workreport.utils.WorkReportUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NoScrollGridView;
import com.taltevo.android.sdk.widget.ObservableScrollView;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportApplyUserReportTemplateRestResponse;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetWorkReportValItemRestResponse;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportPostWorkReportValRestResponse;
import com.taltevo.officeauto.rest.workReport.ApplyUserReportTemplateCommand;
import com.taltevo.officeauto.rest.workReport.PostWorkReportValCommand;
import com.taltevo.officeauto.rest.workReport.WorkReportReceiverDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportValIdCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own UiProgress callback, which reloads on retry, as the form listener, which
 * re-evaluates the submit button, and as the RestCallback for every request it starts.
 */
public class WorkReportFormV2EditFragment extends BaseFragment implements UiProgress.Callback, FormLayoutController.OnFormListener, RestCallback {

    private TextView titleView;

    /**
     * This default holds only when no arguments are set; parseArgument replaces it with the bundle
     * value, which is 0 when the key is absent.
     */
    private long organizationId = WorkbenchHelper.getOrgId();

    private ObservableScrollView scrollView;
    private FrameLayout containerFrame;
    private LinearLayout containerLayout;
    private TextView reportDateView;
    private TextView deadlineView;
    private LinearLayout formContainer;
    private NoScrollGridView contactGrid;
    private OAWorkReportChooseListAdapter contactAdapter;
    private SubmitMaterialButton submitButton;

    private FormLayoutController formController;
    private UiProgress progressView;

    private int deadlineColor;
    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();

    /**
     * Keyed by local image path. Entries persist across attempts, so uploadImages skips images
     * uploaded by an earlier submit or draft.
     */
    private Map<String, UploadedUri> uploadedUris = new HashMap<>();
    /**
     * FIFO queue of uploads not yet started; each completion pops and calls the next one, so only
     * one upload runs at a time.
     */
    private List<UploadRequest> pendingUploads = new ArrayList<>();

    private long modelId;
    /**
     * Falls back to the current time and is replaced only by a positive server timestamp in
     * bindReportVal.
     */
    private long reportTime = System.currentTimeMillis();
    /**
     * A value of 0 for reportId or reportValId means absent, and the request builders send 0 as
     * null.
     */
    private Long reportId;
    private Long reportValId;
    private Byte reportType;
    private WorkReportValDTO reportValDto;
    private int titleBarColor;
    /**
     * Set once in parseArgument; it decides commit versus update, how drafts are bound, and
     * whether back navigation saves a draft.
     */
    private int reportMode;
    /**
     * Set only after a successful post or update; it makes hasUnsavedChanges false, so leaving
     * afterwards never saves a draft.
     */
    private boolean submitted;
    private boolean savingDraft;
    private BottomDialog exitDialog;
    /**
     * Records the style last applied, so setTitleBarStyle runs only when the over-scroll state
     * changes.
     */
    private boolean titleBarTransparent = true;
    private String title = ModuleApplication.getContext().getString(R.string.oa_report_write_report);

    /**
     * Drives the sequential upload chain. Each success stores the returned URI and starts the next
     * queued upload. Once the queue is empty, the map goes to the form and either the draft or the
     * report is sent. A failure only hides the progress and shows a toast, so nothing is posted.
     */
    private UploadRestCallback uploadCallback = new UploadRestCallback() {
        @Override
        public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
            // A null response stores nothing, so that path is not in uploadedUris and a later
            // attempt uploads it again.
            if (null != response.getResponse()) {
                uploadedUris.put(request.getKey(), response.getResponse());
            }

            if (CollectionUtils.isNotEmpty(pendingUploads)) {
                UploadRequest uploadRequest = pendingUploads.remove(0);
                if (null != uploadRequest) {
                    uploadRequest.call();
                }
            } else {
                // The form receives the path-to-URI map only after the last upload, so getInputs
                // in the following request can resolve every attachment.
                formController.setAttachmentUriUrlMaps(uploadedUris);

                if (savingDraft) {
                    postDraftValue();
                } else {
                    commitReport();
                }
            }
        }

        @Override
        public void onUploadFailed(UploadRequest request, String message) {
            hideProgress();
            ToastManager.show(getContext(), R.string.picture_upload_failed_tip);
        }
    };

    /**
     * Puts only the non-null values, under the same keys parseArgument reads. A missing id is read
     * back as 0, and a missing displayName keeps the default title.
     */
    public static Bundle getBundle(Long organizationId, Long modelId, Long reportId, Long reportValId, String displayName) {
        Bundle bundle = new Bundle();
        if (null != organizationId) {
            bundle.putLong("organizationId", organizationId);
        }

        if (null != modelId) {
            bundle.putLong("modelId", modelId);
        }

        if (null != reportId) {
            bundle.putLong("reportId", reportId);
        }

        if (null != reportValId) {
            bundle.putLong("reportValId", reportValId);
        }

        if (null != displayName) {
            bundle.putString("displayName", displayName);
        }

        return bundle;
    }

    private void loadInitialData() {
        loadReportData();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
               // Sends nothing unless the form's input check passes.
               submit();
            }
        });

        // Opens the contact selector preloaded with the current recipients. The second
        // setRequestCode replaces the first, so 10002 is the code onActivityResult matches.
        contactAdapter.setOnAddContactsClickListener(() -> {
            List<OAContactsSelected> contactList = contactAdapter.getContactList();

            OAContactsSelectParamenter oaContactsSelectParamenter = new OAContactsSelectParamenter();
            oaContactsSelectParamenter.setCanChooseUnSignup(false);
            oaContactsSelectParamenter.setOrganizationId(organizationId);
            oaContactsSelectParamenter.setSelectType(2);
            oaContactsSelectParamenter.setRequestCode(10001);
            oaContactsSelectParamenter.setPreprocessList(contactList);
            oaContactsSelectParamenter.setMode(1);
            oaContactsSelectParamenter.setRequestCode(10002);
            oaContactsSelectParamenter.setTitle(getString(R.string.oa_report_select_recipient));

            OAContactsSelectActivity.actionActivityForResult(this, oaContactsSelectParamenter);
        });

        // Removing a recipient can leave the list empty, which must disable the submit button.
        contactAdapter.setOnItemDeleteClickListener(position -> updateSubmitState());

        // The boolean named scrollY picks the style: true switches to the transparent bar and
        // false to the titled one, each applied only if it differs from the current one.
        scrollView.setOnOverScrolledListener((scrollY, clampedY) -> {
            if (!titleBarTransparent && scrollY) {
                titleBarTransparent = true;
                setTitleBarStyle(true);
            } else if (titleBarTransparent && !scrollY) {
                titleBarTransparent = false;
                setTitleBarStyle(false);
            }
        });
    }

    private void initActionBar() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) fragmentActivity;
            // The home button is handled in onOptionsItemMildSelected, which can intercept it to
            // save a draft.
            activity.setSupportHomeButtonFinish(false);
            BaseActionBar actionBar = activity.getBaseActionBar();
            if (null != actionBar) {
                actionBar.setShowDivide(false);
                actionBar.setTitle(title);
            }
        }
    }

    private void initViews() {
        initActionBar();

        containerFrame = findViewByRes(R.id.fl_container);
        containerLayout = findViewByRes(R.id.ll_container);
        scrollView = findViewByRes(R.id.osv_container);
        reportDateView = findViewByRes(R.id.tv_oa_workreport_report_date);
        deadlineView = findViewByRes(R.id.tv_oa_workreport_tip);
        formContainer = findViewByRes(R.id.ll_workreport_container);
        contactGrid = findViewByRes(R.id.nsgv_contact_list);
        titleView = findViewByRes(R.id.tv_workreport_type);
        titleView.setVisibility(View.VISIBLE);

        submitButton = findViewByRes(R.id.smb_commit);
        // Starts disabled; updateSubmitState enables it once recipients and required inputs are
        // present.
        submitButton.updateState(0);

        formController = new FormLayoutController(this, null);
        formController.setOnFormListener(this);

        contactAdapter = new OAWorkReportChooseListAdapter();
        contactGrid.setAdapter(contactAdapter);

        progressView = new UiProgress(getContext(), this);
        progressView.attach(containerFrame, containerLayout);
    }

    /**
     * Order matters: initActionBar reads the title set by parseArgument, the listeners need the
     * views and adapter from initViews, and the load comes last because its responses bind into
     * those views.
     */
    private void initFragment() {
        parseArgument();
        initViews();
        bindListeners();
        loadInitialData();
    }

    /**
     * True while nothing has been submitted and the form holds at least one input.
     */
    private boolean hasUnsavedChanges() {
        return !submitted && !formController.isEmptyAllInput();
    }

    /**
     * Returns true when it has taken over the back action. Mode 2 never saves. Otherwise, any
     * unsaved input either opens the save-or-discard sheet (mode 1 with an existing draft) or
     * silently saves a draft, and a finished draft request closes the page. Example: mode 0 with
     * typed text leads to saveDraft, then request 10010, then exitPage.
     */
    private boolean handleExitSave() {
        if (reportMode == 2) {
            return false;
        }

        if (hasUnsavedChanges()) {
            if (reportMode == 1 && CollectionUtils.isNotEmpty(reportValDto.getDraftValues_v2())) {
                showExitDialog();
            } else {
                saveDraft();
            }

            return true;
        }

        return false;
    }

    private void postDraftValue() {
        // Same fields as the submit command; only the request type and id 10010 differ, and that
        // id makes any outcome close the page.
        PostWorkReportValCommand cmd = new PostWorkReportValCommand();
        cmd.setReportId(reportId == 0 ? null : reportId);
        cmd.setReportValId(reportValId == 0 ? null : reportValId);
        cmd.setOrganizationId(organizationId);
        cmd.setReceiverIds(getReceiverId());
        cmd.setReportTime(reportTime);
        cmd.setReportType(reportType);
        cmd.setValues_v2(formController.getInputs());

        PostWorkReportDraftValRequest request = new PostWorkReportDraftValRequest(getContext(), cmd);
        request.setRestCallback(this);
        request.setId(10010);
        executeRequest(request.call());
    }

    /**
     * Request 10008 creates a new report value; on success the detail screen opens and a write
     * event is posted with true.
     */
    private void postReportValue() {
        PostWorkReportValCommand cmd = new PostWorkReportValCommand();
        cmd.setReportId(reportId == 0 ? null : reportId);
        cmd.setReportValId(reportValId == 0 ? null : reportValId);
        cmd.setOrganizationId(organizationId);
        cmd.setReceiverIds(getReceiverId());
        cmd.setReportTime(reportTime);
        cmd.setReportType(reportType);
        cmd.setValues_v2(formController.getInputs());

        PostWorkReportValRequest request = new PostWorkReportValRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        request.setId(10008);
        executeRequest(request.call());
    }

    private void parseArgument() {
        // Colors are read before the bundle check, so they are set even when the fragment has no
        // arguments.
        titleBarColor = getResources().getColor(R.color.sdk_color_001);
        deadlineColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_020);

        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        organizationId = bundle.getLong("organizationId", 0L);
        modelId = bundle.getLong("modelId", 0L);
        reportId = bundle.getLong("reportId", 0L);
        reportValId = bundle.getLong("reportValId", 0L);
        title = bundle.getString("displayName", title);

        // 2: editing an existing report value, 1: applying a template, 0: neither
        if (reportValId > 0) {
            // reportValId is tested first, so for reportValId 5 and modelId 3 the mode is 2.
            reportMode = 2;
        } else if (modelId > 0) {
            reportMode = 1;
        } else {
            reportMode = 0;
        }
    }

    /**
     * Used for the first load and for retries. Only modelId decides, so any positive modelId
     * applies the template (10006) even when a reportValId is present; otherwise the value is
     * fetched (10007).
     */
    private void loadReportData() {
        if (modelId > 0) {
            applyUserTemplate();
        } else {
            fetchReportValue();
        }
    }

    /**
     * Shown for error code 10004 on a post or update; it only informs and has a single dismiss
     * button.
     */
    private void showSubmitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(R.string.oa_report_unable_submit);
        builder.setMessage(R.string.oa_report_unable_submit_message);
        builder.setNegativeButton(R.string.know_the, null);
        builder.show();
    }

    /**
     * The sheet is built once and reused. Item id 0 saves a draft, which then closes the page, and
     * item id 1 closes the page without saving.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, getString(R.string.oa_work_report_save_draft), 0));
            items.add(new BottomDialogItem(1, getString(R.string.oa_report_give_up_editor), 1));

            exitDialog = new BottomDialog(getContext(), items, bottomDialogItem -> {
                int state = bottomDialogItem.id;
                if (state == 0) {
                    saveDraft();
                } else if (state == 1) {
                    exitPage();
                }
            });
        }

        exitDialog.show();
    }

    private void submit() {
        // checkInput(true) must pass before anything is uploaded or sent.
        if (formController.checkInput(true).isValid) {
            TopTip.dismiss();
            // Cleared so that the last upload completion commits the report rather than posting a
            // draft.
            savingDraft = false;
            List<Image> images = formController.getWaitingUploadImages();

            if (!uploadImages(images)) {
                commitReport();
            }
        }
    }

    /**
     * Offered in mode 1 when a draft exists. Positive binds the template values and receivers,
     * negative binds the draft ones. It cannot be cancelled, so the form stays empty until the
     * user chooses.
     */
    private void showDraftRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.oa_report_draft_tip);
        builder.setPositiveButton(R.string.oa_report_user_model, (dialog, which) -> {
            bindFormFields(reportValDto.getValues_v2());
            setReceivers(reportValDto.getReceiverDtos());
        });
        builder.setNegativeButton(R.string.oa_report_user_draft, (dialog, which) -> {
            bindFormFields(reportValDto.getDraftValues_v2());
            setReceivers(reportValDto.getDraftReceiverDtos());
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void commitReport() {
        // Mode 2 updates the existing value (10009); modes 0 and 1 post a new one (10008).
        if (reportMode == 2) {
            updateReportValue();
        } else {
            postReportValue();
        }
    }

    private void saveDraft() {
        // This stays true until the next submit, so upload completions until then go to postDraftValue.
        savingDraft = true;
        List<Image> images = formController.getWaitingUploadImages();

        // If no upload starts, the draft is posted at once; otherwise the upload callback posts it
        // after the last image.
        if (!uploadImages(images)) {
            postDraftValue();
        }
    }

    private void updateSubmitState() {
        List<OAContactsSelected> contactList = contactAdapter.getContactList();
        boolean valid = formController.checkRequireInput();
        // Enabled (1) only with at least one recipient and all required inputs filled; for
        // example, two recipients with a required field empty gives 0.
        int state = CollectionUtils.isNotEmpty(contactList) && valid ? 1 : 0;
        submitButton.updateState(state);
    }

    /**
     * Builds the same command as postReportValue but sends it as request 10009; on success the
     * event is posted with false and no detail screen opens.
     */
    private void updateReportValue() {
        PostWorkReportValCommand cmd = new PostWorkReportValCommand();
        cmd.setReportId(reportId == 0 ? null : reportId);
        cmd.setReportValId(reportValId == 0 ? null : reportValId);
        cmd.setOrganizationId(organizationId);
        cmd.setReceiverIds(getReceiverId());
        cmd.setReportTime(reportTime);
        cmd.setReportType(reportType);
        cmd.setValues_v2(formController.getInputs());

        UpdateWorkReportValRequest request = new UpdateWorkReportValRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        request.setId(10009);
        executeRequest(request.call());
    }

    /**
     * Maps each selected contact to its detail id, in list order; a null contact list yields an
     * empty list.
     */
    public List<Long> getReceiverId() {
        final List<Long> receiverIds = new ArrayList<>();
        List<OAContactsSelected> contactList = contactAdapter.getContactList();

        if (contactList != null) {
            for (OAContactsSelected selected : contactList) {
                receiverIds.add(selected.getDetailDTO().getDetailId());
            }
        }

        return receiverIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // The chosen contacts are read from the static ListUtils.selectedStaticList, not from
            // the result intent.
            List<OAContactsSelected> contactList = ListUtils.selectedStaticList;
            contactAdapter.setContactList(contactList, false);
            updateSubmitState();
        } else if (!formController.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The form controller gets the first chance to consume back, for example to close one of
        // its own pickers, before any draft handling.
        if (formController.onBackPressed())
            return true;

        if (handleExitSave())
            return true;

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_workreport_form_v2_edit, null);
    }

    @Override
    public void onDestroyView() {
        // The form controller is released before the base class tears down the view.
        formController.onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When onBackPressed consumed the action, the page stays for the dialog or draft
            // request to finish; otherwise home closes the page.
            if (onBackPressed()) {
                return true;
            }
            exitPage();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the form controller first and reach super only when it does not
        // handle them.
        if (!formController.onRequestPermissionsResult(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequireInputCheck(boolean validity) {
        // Called as required inputs change validity; the button also depends on recipients, so the
        // whole state is recomputed.
        updateSubmitState();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof WorkReportApplyUserReportTemplateRestResponse) {
            reportValDto = ((WorkReportApplyUserReportTemplateRestResponse) response).getResponse();
            bindReportVal(reportValDto);
            progressView.loadingSuccess();
        } else if (response instanceof WorkReportGetWorkReportValItemRestResponse) {
            reportValDto = ((WorkReportGetWorkReportValItemRestResponse) response).getResponse();
            bindReportVal(reportValDto);
            progressView.loadingSuccess();
        } else if (request.getId() == 10008) {
            // Set first, so the exit that follows is not treated as leaving unsaved changes.
            submitted = true;
            hideProgress();
            ToastManager.show(getContext(), getString(R.string.toast_commit_success));

            WorkReportPostWorkReportValRestResponse postResponse = (WorkReportPostWorkReportValRestResponse) response;
            WorkReportValDTO reportVal = postResponse.getResponse();

            // Opens the detail screen with the value the server returned, then notifies listeners
            // and closes this page.
            WorkReportDetailActivity.actionActivity(getContext(), organizationId, reportVal, new ArrayList<>(), null, 2);
            WorkReportWriteReportEvent event = new WorkReportWriteReportEvent(true);
            event.setReportId(reportId);
            event.setReportValId(reportValId);
            event.setReportType(reportType);
            EventBus.getDefault().post(event);
            exitPage();
        } else if (request.getId() == 10009) {
            // The update path posts the event with false and does not open the detail screen.
            submitted = true;
            hideProgress();
            ToastManager.show(getContext(), getString(R.string.toast_commit_success));
            WorkReportWriteReportEvent event = new WorkReportWriteReportEvent(false);
            event.setReportId(reportId);
            event.setReportValId(reportValId);
            event.setReportType(reportType);
            EventBus.getDefault().post(event);
            exitPage();
        } else if (request.getId() == 10010) {
            // A finished draft save always ends the page, since back or the exit sheet started it.
            hideProgress();
            exitPage();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorMessage) {
        switch (request.getId()) {
            case 10006:
            case 10007:
                String btnText = errorCode == 10005 ? null : getString(R.string.retry);
                progressView.error(R.drawable.uikit_blankpage_error_interface_icon, restErrorMessage, btnText);
                break;
            case 10008:
            case 10009:
                hideProgress();

                // Code 10004 shows the explanatory dialog; any other message is shown as a toast.
                if (10004 == errorCode) {
                    showSubmitFailedDialog();
                } else {
                    ToastManager.show(getContext(), restErrorMessage);
                }
                break;
            case 10010:
                // The page closes whether or not the draft was saved.
                hideProgress();
                exitPage();
                break;
            default:
                progressView.error(R.drawable.uikit_blankpage_error_interface_icon, restErrorMessage, getString(R.string.retry));
                break;
        }

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case 10006:
                    case 10007:
                        progressView.loading();
                        break;
                    case 10008:
                    case 10009:
                        showProgress(getString(R.string.committing));
                        break;
                    case 10010:
                        showProgress(getString(R.string.oa_report_save_draft_in));
                        break;
                }
                break;
            case QUIT:
                switch (request.getId()) {
                    case 10008:
                    case 10009:
                        hideProgress();
                        ToastManager.show(getContext(), getString(R.string.toast_post_failure));
                        break;
                    case 10010:
                        hideProgress();
                        exitPage();
                        break;
                    // Covers the load requests 10006 and 10007, which switch to the
                    // network-blocked page with its retry callback.
                    default:
                        progressView.networkblocked();
                        break;
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retry repeats the same choice between template and fetch.
        loadReportData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadReportData();
    }

    private void setReceivers(List<WorkReportReceiverDTO> receiverDtos) {
        // Replaces the adapter's recipients with those converted from the DTOs.
        List<OAContactsSelected> contactList = WorkReportUtils.getSelectedStaticListByContacts(receiverDtos);
        contactAdapter.setContactList(contactList, false);
    }

    /**
     * Uses modelId as the template id and passes reportId unchanged, unlike fetchReportValue,
     * which sends null for 0.
     */
    private void applyUserTemplate() {
        WorkReportValIdCommand workReportValidComamnd = new WorkReportValIdCommand();
        workReportValidComamnd.setOriginFieldFlag((byte) 1);
        workReportValidComamnd.setReportId(reportId);

        ApplyUserReportTemplateCommand cmd = new ApplyUserReportTemplateCommand();
        cmd.setId(modelId);
        cmd.setWorkReportValidComamnd(workReportValidComamnd);

        ApplyUserReportTemplateRequest request = new ApplyUserReportTemplateRequest(getContext(), cmd);
        request.setId(10006);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void exitPage() {
        // getActivity can be null once the fragment is detached, for example when a response
        // arrives late.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void fetchReportValue() {
        WorkReportValIdCommand cmd = new WorkReportValIdCommand();
        // A zero id is sent as null so the server sees it as absent.
        cmd.setReportId(reportId == 0 ? null : reportId);
        cmd.setReportValId(reportValId == 0 ? null : reportValId);
        cmd.setOriginFieldFlag((byte) 1);

        GetWorkReportValItemRequest request = new GetWorkReportValItemRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        request.setId(10007);
        executeRequest(request.call());
    }

    /**
     * Returns true only when an upload chain was started, and the callback then sends the next
     * request. Empty paths and paths already in uploadedUris are skipped. Example: for three
     * images, one with an empty path and one already uploaded, one request is queued, the progress
     * is shown, it is called, and the method returns true.
     */
    private boolean uploadImages(List<Image> images) {
        for (Image image : images) {
            if (!Utils.isNullString(image.urlPath) && !uploadedUris.containsKey(image.urlPath)) {
                UploadRequest uploadRequest = new UploadRequest(getContext(), image.urlPath, uploadCallback);
                uploadRequest.setNeedCompress(image.needCompress);
                // Integer.MAX_VALUE is set as the upload's size limit.
                uploadRequest.setLimitSize(Integer.MAX_VALUE);
                uploadRequest.setKey(image.urlPath);
                pendingUploads.add(uploadRequest);
            }
        }

        if (CollectionUtils.isNotEmpty(pendingUploads)) {
            showProgress(getString(R.string.oa_report_uploading_file));
            pendingUploads.remove(0).call();
            return true;
        }

        return false;
    }

    /**
     * Transparent mode sets titleBarColor as the background and clears the title; the other mode
     * restores the title and shows the divider but leaves the background as it was.
     */
    private void setTitleBarStyle(boolean transparent) {
        BaseActionBar actionBar = getBaseActionBar();
        if (null != actionBar) {
            if (transparent) {
                actionBar.setBackgroundColor(titleBarColor);
                actionBar.setTitle("");
            } else {
                actionBar.setTitle(title);
                actionBar.setShowDivide(true);
            }
        }
    }

    private void bindReportVal(WorkReportValDTO workReportVal) {
        // Skips binding when there is no value or the host is finishing, since the views may no
        // longer be usable.
        if (null == workReportVal || isHostFinishing()) {
            return;
        }

        String reportTimeText = workReportVal.getReportTimeText();
        String presentTime = workReportVal.getValidText();
        String fetchedTitle = workReportVal.getTitle();

        // A null server title keeps the current one, which is the displayName or the default.
        title = (fetchedTitle == null) ? title : fetchedTitle;

        if (Utils.isNullString(reportTimeText)) {
            reportTimeText = "";
        }

        if (Utils.isNullString(presentTime)) {
            presentTime = "";
        }

        // A non-null server report type is narrowed with byteValue before it is sent back in later
        // commands.
        reportType = workReportVal.getReportType() == null ? null : workReportVal.getReportType().byteValue();
        titleView.setText(title);

        // Hidden when there is no deadline text; otherwise the text is the prefix, the deadline in
        // deadlineColor, then the suffix.
        if (Utils.isNullString(presentTime)) {
            deadlineView.setVisibility(View.GONE);
        } else {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(getString(R.string.oa_report_submission_deadline_1)).append(presentTime).setForegroundColor(deadlineColor).append(getString(R.string.oa_report_submission_deadline_2));
            deadlineView.setText(spanUtils.create());
            deadlineView.setVisibility(View.VISIBLE);
        }

        reportDateView.setText(reportTimeText);

        Timestamp timeStamp = workReportVal.getReportTime();
        if (null != timeStamp) {
            // A null or non-positive timestamp keeps the previous reportTime.
            reportTime = (timeStamp.getTime()) > 0 ? timeStamp.getTime() : reportTime;
        }

        List<WorkReportReceiverDTO> workReportReceiverDTOS = workReportVal.getReceiverDtos();
        List<WorkReportReceiverDTO> draftWorkReportReceiverDTOS = workReportVal.getDraftReceiverDtos();
        List<GeneralFormFieldDTO> dtos = workReportVal.getValues_v2();
        List<GeneralFormFieldDTO> draftDtos = workReportVal.getDraftValues_v2();

        // With a draft, mode 1 asks the user and defers binding, mode 0 restores the draft
        // directly, and mode 2 shows the submitted values and ignores the draft. Without a draft,
        // the submitted values and receivers are shown.
        if (CollectionUtils.isNotEmpty(draftDtos)) {
            if (reportMode == 1) {
                showDraftRestoreDialog();
            } else if (reportMode == 0) {
                bindFormFields(draftDtos);
                setReceivers(draftWorkReportReceiverDTOS);
            } else {
                setReceivers(workReportReceiverDTOS);
                bindFormFields(dtos);
            }
        } else {
            setReceivers(workReportReceiverDTOS);
            bindFormFields(dtos);
        }

        setTitleBarStyle(true);
        // Runs after binding so the button reflects the loaded recipients and inputs.
        updateSubmitState();
    }

    private void bindFormFields(List<GeneralFormFieldDTO> dtos) {
        // The container is always cleared. An empty list leaves no form, and formFields keeps its
        // previous contents.
        formContainer.removeAllViews();

        if (CollectionUtils.isNotEmpty(dtos)) {
            formFields.clear();
            formFields.addAll(dtos);

            FormLayoutController.Config config = new FormLayoutController.Config();
            // Edit mode with the horizontal layout, scoped to this organization.
            config.isEditMode = true;
            config.isVerticalViewer = false;
            config.orgId = organizationId;
            View formView = formController.inflateLayout(formFields, config);
            formContainer.addView(formView);
        }
    }
}
