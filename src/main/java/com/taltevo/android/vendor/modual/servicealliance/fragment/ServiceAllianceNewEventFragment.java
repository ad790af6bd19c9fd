/*
 * Builds a form for creating a service-alliance event and submits it through a
 * ServiceAllianceHandler. onViewCreated creates the handler first, then the views, then the
 * listeners, then the defaults; this order matters because the later steps read the fields set by
 * the earlier ones. Taps open editors, a provider chooser and an upload screen under request codes
 * 0 to 3, and onActivityResult copies their results into title, content, selectedCustomerId and
 * uploadFiles. The provider list is fetched once and cached in providers. On submit,
 * loadDisplayName checks the form, asks for confirmation and calls applyExtraAllianceEvent, and
 * handleComplete and handleError then route each response by its request id.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.editor.fragment.DefaultMultiLineInputFragment;
import com.taltevo.android.scan.upload.BusinessUploadInfo;
import com.taltevo.android.scan.upload.FileUploadActivity;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.FileListAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.taltevo.rest.yellowPage.ExtraEventAttachmentDTO;
import com.taltevo.rest.yellowPage.ListServiceAllianceProvidersResponse;
import com.taltevo.rest.yellowPage.ListServiceAllianceProvidersRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceProviderDTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 事件新建
 */
@Deprecated
public class ServiceAllianceNewEventFragment extends BaseFragment implements DateTimePickerDialog.OnConfirmClickedListener {

    private EditText addressEdit;
    private EditText participantEdit;
    /**
     * Seeds the time picker when it is first created and is replaced by the dialog's own calendar
     * each time a pick is confirmed.
     */
    private Calendar calendar = Calendar.getInstance();
    private SwitchCompat applySwitch;
    private TextView timeView;
    private TextView titleView;
    /**
     * Event time in epoch milliseconds. It starts at the current time in initDefaults, changes
     * only in onConfirmClicked, and is sent as is on submit.
     */
    private long eventTime;
    /**
     * Set only from the title editor's result (request code 0). Submit checks this field, not the
     * text shown in titleView.
     */
    private String title;
    private TextView providerView;
    private TextView contentView;
    /**
     * Holds the full details text, because contentView only shows the "已填" marker. An empty string
     * here blocks submission.
     */
    private String content;
    private SwitchCompat emailSwitch;
    private EditText emailEdit;
    private TextView uploadView;
    private ListView accessoryListView;
    private FileListAdapter fileAdapter;
    private DateTimePickerDialog timePickerDialog;
    /**
     * Stays null until the first provider fetch succeeds. After that, taps reuse it without a
     * request, and on submit it turns selectedCustomerId back into a full provider.
     */
    private List<ServiceAllianceProviderDTO> providers;
    private RelativeLayout emailTipLayout;
    /**
     * Replaced as a whole by each result from the upload screen. It stays null when no upload
     * result has arrived.
     */
    private List<UploadFileInfo> uploadFiles;
    private SubmitTextView submitView;

    /**
     * Stays 0 until the provider chooser returns. On submit it is matched against each provider's
     * customer id.
     */
    private long selectedCustomerId;
    private ServiceAllianceHandler handler;
    private long flowCaseId;

    /**
     * The flow case id goes into the arguments under the same key that parseArgument reads. The 0
     * passed here is the request code the calling activity will see.
     */
    public static void actionActivityForResult(Activity activity, long flowCaseId) {
        Bundle args = new Bundle();
        args.putString("displayName", "新建事件");
        args.putLong("flow_case_id", flowCaseId);
        FragmentLaunch.launchForResult(activity, ServiceAllianceNewEventFragment.class.getName(), args, 0);
    }

    private void parseArgument() {
        Bundle args = getArguments();
        // Bundle.getLong returns 0 when the key is absent.
        flowCaseId = args.getLong("flow_case_id");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the fields keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        titleView.setText(result);
                        this.title = result;
                    }
                    break;

                case 1:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        // A blank result clears the stored content, and the next submit attempt
                        // then stops at the details check.
                        if (!Utils.isNullString(result)) {
                            contentView.setText("已填");
                            this.content = result;
                        } else {
                            contentView.setText(null);
                            this.content = "";
                        }
                    }
                    break;
                case 2:
                    if (data != null) {
                        data.getLongExtra("key_result_id", 0L);
                        // The customer id defaults to 0 when the extra is missing. Such a value
                        // will only match a provider whose customer id is 0.
                        selectedCustomerId = data.getLongExtra("key_result_customerid", 0L);
                        String result = data.getStringExtra("key_result_string");
                        String mail = data.getStringExtra("key_result_mail");
                        providerView.setText(result);
                        // The selected provider's mail replaces any address the user has typed.
                        emailEdit.setText(mail);
                    }
                    break;
                case 3:
                    if (data != null) {
                        String jsonString = data.getStringExtra("jsonString");
                        if (!Utils.isNullString(jsonString)) {
                            // A TypeToken is needed because generic type arguments are erased at
                            // runtime, so Gson could not otherwise build UploadFileInfo elements.
                            Type type = new TypeToken<ArrayList<UploadFileInfo>>() {}.getType();
                            // The upload screen was given the current list (see the upload click),
                            // so this result holds both the earlier and the new files. It replaces
                            // the adapter's contents.
                            uploadFiles = GsonHelper.newGson().fromJson(jsonString, type);
                            fileAdapter.updateUploadFiles(uploadFiles);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfirmClicked() {
        // Keeping the dialog's calendar means later code reads the same instant that the dialog
        // shows.
        calendar = timePickerDialog.getCalendar();
        eventTime = calendar.getTimeInMillis();

        timeView.setText(DateUtils.changeDate2String3(new Date(eventTime)));
    }

    /**
     * Cancelling leaves eventTime and the displayed time unchanged.
     */
    @Override
    public void onCancelClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArgument();
        // ADJUST_PAN moves the window instead of resizing it, so the focused input stays visible
        // when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied by the
        // inflater.
        return inflater.inflate(R.layout.activity_service_alliance_new_event, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHandler();

        initViews();

        bindClickListeners();

        initDefaults();
    }

    /**
     * Checks the title, participants and details in that order, showing a toast and stopping at
     * the first empty one. It then checks the email only when the email switch is on, asks for
     * confirmation, and only then submits.
     */
    private void loadDisplayName() {
        if (Utils.isNullString(title)) {
            ToastManager.showToastShort(getActivity(), "请输入事件主题");
            return;
        }

        // The participant text is read here, before the dialog opens, and captured by the confirm
        // listener. The address and email, by contrast, are read again when confirm is pressed.
        String participant = participantEdit.getText().toString().trim();

        if (Utils.isNullString(participant)) {
            ToastManager.showToastShort(getActivity(), "请输入参与人员");
            return;
        }

        if (Utils.isNullString(content)) {
            ToastManager.showToastShort(getActivity(), "请输入事件详情");
            return;
        }

        if (emailSwitch.isChecked()) {
            String email = emailEdit.getText().toString().trim();
            // An empty email passes. Only a non-empty address that ValidatorUtil rejects stops the
            // submit.
            if (!Utils.isNullString(email) && !ValidatorUtil.isEmail(email)) {
                ToastManager.showToastShort(getActivity(), R.string.info_editor_email_error);
                return;
            }
        }

        new AlertDialog.Builder(getActivity())
                .setMessage("提交后无法修改，确定提交？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ServiceAllianceProviderDTO provider = null;
                        // The loop does not break, so when several providers share the customer id
                        // the last one wins. With no match, party, partyId and customerId are all
                        // sent as null.
                        if (providers != null && providers.size() > 0) {
                            for (ServiceAllianceProviderDTO dto : providers) {
                                // equals compares values here: selectedCustomerId is autoboxed to
                                // Long, so the check does not depend on object identity.
                                if (dto != null && dto.getCustomerId().equals(selectedCustomerId)) {
                                    provider = dto;
                                }
                            }
                        }

                        String party = null;
                        Long partyId = null;
                        Long customerId = null;

                        if (provider != null) {
                            partyId = provider.getId();
                            party = provider.getName();
                            customerId = provider.getCustomerId();
                        }

                        // Stays null when no files were uploaded, so the request carries no
                        // attachment list instead of an empty one.
                        List<ExtraEventAttachmentDTO> accessoryList = null;
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            accessoryList = new ArrayList<>();
                            for (UploadFileInfo fileInfo : uploadFiles) {
                                ExtraEventAttachmentDTO dto = new ExtraEventAttachmentDTO();
                                // The file type is the extension FileUtils takes from the file
                                // name. The uri, url, name and size are copied unchanged.
                                dto.setFileType(FileUtils.getExtension(fileInfo.getFileName()));
                                dto.setFileUri(fileInfo.getUri());
                                dto.setFileUrl(fileInfo.getUrl());
                                dto.setFileName(fileInfo.getFileName());
                                dto.setFileSize(fileInfo.getSize());
                                accessoryList.add(dto);
                            }
                        }

                        // Puts the submit view into state 2 while the request runs. handleComplete
                        // and handleError set it back to 1 for request id 1003.
                        submitView.updateState(2);

                        handler.applyExtraAllianceEvent(flowCaseId,
                                title,
                                eventTime,
                                participant,
                                addressEdit.getText().toString().trim(),
                                content,
                                party,
                                partyId,
                                customerId,
                                applySwitch.isChecked() ? (byte) 1 : (byte) 0,
                                emailSwitch.isChecked() ? (byte) 1 : (byte) 0,
                                emailEdit.getText().toString().trim(),
                                accessoryList
                        );
                    }
                })
                .create().show();

    }

    /**
     * Turns each cached provider into a chooser item carrying its name, id, mail and customer id,
     * which come back under request code 2. With null or empty providers the chooser opens empty
     * and shows "暂无服务商".
     */
    private void showProviderChooser() {
        ArrayList<SimpleStringChooseFragment.Item> list = new ArrayList<>();
        SimpleStringChooseFragment.Item item;
        if (providers != null) {
            for (ServiceAllianceProviderDTO dto : providers) {
                item = new SimpleStringChooseFragment.Item();
                item.string = dto.getName();
                item.id = dto.getId();
                item.mail = dto.getMail();
                item.customerId = dto.getCustomerId();
                list.add(item);
            }
        }
        SimpleStringChooseFragment.actionActivity(this, "选择服务商", "暂无服务商", list, 2);
    }

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置默认值
     */
    private void initDefaults() {
        // Submitting without opening the picker sends the time at which the view was created.
        eventTime = System.currentTimeMillis();
        timeView.setText(DateUtils.changeDate2String3(new Date(eventTime)));

        // The tip row follows the switch only from this point on. Its starting visibility comes
        // from the layout.
        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    emailTipLayout.setVisibility(View.VISIBLE);
                } else {
                    emailTipLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the handler's requests through this fragment's executeRequest and forwards completions
     * and errors to handleComplete and handleError. The progress callbacks are empty; loading here
     * is shown by showLoading and dismissLoading instead.
     */
    private void initHandler() {
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ServiceAllianceNewEventFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleComplete(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                handleError(request, errorCode, errorDescription);
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }
        };
    }

    private void handleError(RestRequestBase request, int errorCode, String errorDescription) {
        // Request id 1002 is the provider-list request and 1003 is the submit, as the cast and the
        // finish in handleComplete show. Other ids are ignored.
        switch (request.getId()) {
            case 1002:
                dismissLoading();
                ToastManager.show(getActivity(), "操作失败,请重试.");
                break;
            case 1003:
                // Resets the submit view so the user can try again after a failed submit.
                submitView.updateState(1);
                dismissLoading();
                ToastManager.show(getActivity(), "操作失败,请重试.");
                break;
            default:
                break;
        }
    }

    private void handleComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1002:
                dismissLoading();
                // The cast assumes that a 1002 response is a
                // ListServiceAllianceProvidersRestResponse.
                ListServiceAllianceProvidersResponse serviceAllianceProvidersResponse = ((ListServiceAllianceProvidersRestResponse) response).getResponse();
                // When the inner response is null, providers stays null, so the next tap on the
                // provider field fetches again.
                if (serviceAllianceProvidersResponse != null) {
                    providers = serviceAllianceProvidersResponse.getProviders();
                    showProviderChooser();
                }
                break;
            case 1003:
                // On success the host activity returns RESULT_OK to whichever screen launched it
                // through actionActivityForResult.
                submitView.updateState(1);
                dismissLoading();
                ToastManager.show(getActivity(), "操作成功");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // One MildClickListener serves all six views and tells them apart by view id. Each branch
        // that opens another screen uses its own request code, which onActivityResult matches.
        MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                if (view.getId() == R.id.new_event_title_et) {//事件主题
                    // Integer.MAX_VALUE is passed as the length limit. The editor is prefilled
                    // with the current title, so reopening it edits the previous value.
                    Intent intent = DefaultMultiLineInputFragment.buildIntent(getActivity(), "事件主题", Integer.MAX_VALUE,
                            "请输入事件主题", title, true);
                    startActivityForResult(intent, 0);
                } else if (view.getId() == R.id.new_event_time_tv) {//时间
                    //时间选择对话框
                    if (timePickerDialog == null) {
                        timePickerDialog = new DateTimePickerDialog(getActivity(), ServiceAllianceNewEventFragment.this, "", calendar);
                    }
                    timePickerDialog.show();
                } else if (view.getId() == R.id.new_event_provider_et) {//服务商
                    // The provider list is fetched only when nothing is cached yet. Its completion
                    // under id 1002 opens the chooser.
                    if (providers != null) {
                        showProviderChooser();
                    } else {//没有缓存过providers
                        showLoading();
                        handler.getServiceAllianceProviders(flowCaseId);
                    }
                } else if (view.getId() == R.id.new_event_content_et) {//事件详情
                    Intent intent = DefaultMultiLineInputFragment.buildIntent(getActivity(), "事件详情", Integer.MAX_VALUE,
                            "请输入事件详情", content, true);
                    startActivityForResult(intent, 1);
                } else if (view.getId() == R.id.new_event_upload_tv) {//上传附件
                    BusinessUploadInfo businessInfo = new BusinessUploadInfo();
                    businessInfo.setTitle("上传附件");
                    // Passes the current files, or an empty list, so the upload screen starts from
                    // what is already attached.
                    businessInfo.setInfos(uploadFiles == null ? new ArrayList<UploadFileInfo>() : uploadFiles);
                    Intent uploadIntent = new Intent(getActivity(), FileUploadActivity.class);
                    uploadIntent.putExtra("jsonString", GsonHelper.toJson(businessInfo));
                    startActivityForResult(uploadIntent, 3);
                } else if (view.getId() == R.id.new_event_confirm_tv) {//确认提交
                    loadDisplayName();
                }
            }
        };

        titleView.setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);
        providerView.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);
        uploadView.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
    }

    private void initViews() {
        // The submit view is looked up in the fragment's own layout, while every other input sits
        // in the list header inflated below.
        submitView = (SubmitTextView) findViewByRes(R.id.new_event_confirm_tv); //提交

        accessoryListView = (ListView) findViewByRes(R.id.new_event_accessory_item_list_view);
        // The adapter starts empty and is filled only by the upload result under request code 3.
        fileAdapter = new FileListAdapter(getActivity(), new ArrayList<>(), true);
        accessoryListView.setAdapter(fileAdapter);

        View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_service_alliance_new_event, null);
        // The form is added as a header so it scrolls together with the attachment rows. This is
        // why its fields are looked up on optionView.
        accessoryListView.addHeaderView(optionView);

        titleView = (TextView) optionView.findViewById(R.id.new_event_title_et); //主题
        timeView = (TextView) optionView.findViewById(R.id.new_event_time_tv); // 时间
        participantEdit = (EditText) optionView.findViewById(R.id.new_event_participant_et); // 参与人
        emailTipLayout = (RelativeLayout) optionView.findViewById(R.id.new_event_email_tip_rlt); // 发送邮件-提示
        emailEdit = (EditText) optionView.findViewById(R.id.new_event_email_et); // 邮箱
        addressEdit = (EditText) optionView.findViewById(R.id.new_event_address_et); // 地址
        providerView = (TextView) optionView.findViewById(R.id.new_event_provider_et); // 服务商
        contentView = (TextView) optionView.findViewById(R.id.new_event_content_et); //内容
        optionView.findViewById(R.id.new_event_divider_1);
        applySwitch = (SwitchCompat) optionView.findViewById(R.id.new_event_apply_switch);
        emailSwitch = (SwitchCompat) optionView.findViewById(R.id.new_event_email_switch); // 发送邮箱
        uploadView = (TextView) optionView.findViewById(R.id.new_event_upload_tv); // 上传附件
        // Sets the screen title from displayName.
        setTitle(displayName);
    }

    /**
     * Creates the dialog once and reuses it. Outside touches are disabled and the back key is
     * consumed, so only dismissLoading in the request handlers closes it.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        progressDialog.show();
    }
}
