/*
 * Lets a user grant a temporary visitor authorization for one door. The screen collects the
 * visitor's name and phone, a validity window or a use count, a note and server-defined custom
 * fields, then posts a create-door-visitor request. Launch extras are read in parseArguments
 * before the views are bound and the custom-field rows are built. Each row's view carries its item
 * wrapper as a tag, so submit and result handling can find the row again. When the authorize type
 * is 2 and no earlier check is stored in MMKV, an SMS code must be confirmed through
 * VerifyCodeViewModel before the request is sent.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.aclink.rest.aclink.AclinkFormTitlesStatus;
import com.taltevo.aclink.rest.aclink.CreateCustomFieldCommand;
import com.taltevo.aclink.rest.aclink.CreateDoorVisitorCommand;
import com.taltevo.aclink.rest.aclink.CreateDoorVisitorRequest;
import com.taltevo.aclink.rest.aclink.CreateDoorVistorRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.GetShortMessageCommand;
import com.taltevo.aclink.rest.aclink.GetShortMessagesRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.item.KeyEditItem;
import com.taltevo.android.vendor.module.aclink.main.key.item.KeySelectItem;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraCustomFieldModel;
import com.taltevo.android.vendor.module.aclink.main.password.dialog.OnBackListener;
import com.taltevo.android.vendor.module.aclink.main.password.dialog.VerifyCodeInputNumberDialog;
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.VerifyCodeViewModel;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class AuthorizeTempActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener {

    /**
     * Intent extra keys shared by both actionActivity overloads and parseArguments; every other
     * extra key is written as a literal in those same places.
     */
    public static final String EXTRA_DOOR_ID = "door_id";
    public static final String EXTRA_DOOR_NAME = "door_name";
    private LinearLayout containerLayout;
    private TimePickerDialog startTimePickerDialog;
    private TimePickerDialog endTimePickerDialog;
    private PickerView unitPicker;
    private long doorId;
    private String doorName;

    /**
     * True when the authorization is limited by a use count instead of a time window. It arrives
     * under the extra key "time", shows the count row and changes what createDoorVisitor sends.
     */
    private boolean countMode;

    /**
     * Index chosen in the count picker. It equals the count itself because index 0 is the
     * unlimited entry, and 0 means no total amount is sent.
     */
    private int selectedCount;
    /**
     * Custom field definitions parsed from the "json" extra. They stay null when that extra is
     * empty, and then no custom rows are built.
     */
    private List<AclinkFormTitlesDTO> formTitles;
    private ImageView addContactButton;

    /**
     * Obtained on the first submit tap; the retry and confirm handlers of the code dialog use it,
     * and that dialog only opens after this point.
     */
    private VerifyCodeViewModel verifyCodeViewModel;
    private VerifyCodeInputNumberDialog mVerifyCodeDialog;
    private CustomCountDownTimer countDownTimer;
    /**
     * Plain text of the help dialog shown when the user reports that no code arrived.
     */
    private String unreceivedTip;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView keyNameText;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private LinearLayout timesLayout;
    private View timesLine;
    private TextView timesText;
    private SubmitMaterialButton submitButton;
    private EditText noteEdit;
    /**
     * Minute-precision pattern used both to display times and to parse them back on submit, so
     * seconds are always dropped. One instance is shared by the pickers, the defaults and the
     * range check.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private ArrayList<String> units = new ArrayList<>();
    /**
     * Longest allowed validity in hours: 168, or seven days, unless the launcher passes
     * auth_duration.
     */
    private int authorizeLimitHours = 24 * 7;
    /**
     * Highest selectable use count; 0 makes the count row ignore taps.
     */
    private int canCreateMaxCount = 2;
    /**
     * SMS hint built in onCreate from the masked phone. It stays empty when the user has no phone
     * of at least 11 characters.
     */
    private String phoneText = "";
    private String verificationPhone = "";
    /**
     * 1 by default; 2 requires SMS verification before the first creation.
     */
    private int authorizeType = 1;
    /**
     * Request code for the contacts permission, passed to PermissionUtils and echoed back to the
     * listener callbacks.
     */
    private static final int REQUEST_EXTERNAL_READ_PERMISSION_CODE = 5;

    /**
     * Starts the screen without an authorize_type extra, so parseArguments falls back to type 1
     * and no SMS check is done. Note the extra names: countMode travels as "time", maxCount as
     * "count" and limitHours as "auth_duration".
     */
    public static void actionActivity(Context context, String mac, long doorId, String doorName,
                                      boolean countMode, int maxCount, int limitHours, String json) {
        Intent intent = new Intent(context, AuthorizeTempActivity.class);
        intent.putExtra(EXTRA_DOOR_ID, doorId);
        intent.putExtra(EXTRA_DOOR_NAME, doorName);
        intent.putExtra("mac", mac);
        intent.putExtra("time", countMode);
        intent.putExtra("count", maxCount);
        intent.putExtra("auth_duration", limitHours);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    /**
     * Copies launch extras into fields, applying the same defaults as the field initializers when
     * an extra is absent. doorId falls back to 0, which later makes createDoorVisitor refuse to
     * send.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        doorId = intent.getLongExtra(EXTRA_DOOR_ID, 0);
        doorName = intent.getStringExtra(EXTRA_DOOR_NAME);
        intent.getStringExtra("mac");
        countMode = intent.getBooleanExtra("time", false);
        authorizeLimitHours = intent.getIntExtra("auth_duration", 24 * 7);
        canCreateMaxCount = intent.getIntExtra("count", 2);

        String json = intent.getStringExtra("json");
        if (!Utils.isNullString(json)) {
            // The custom field list arrives as JSON wrapped in an ExtraCustomFieldModel, and only
            // its data list is kept.
            ExtraCustomFieldModel extraCustomFieldModel = GsonHelper.fromJson(json, ExtraCustomFieldModel.class);
            formTitles = extraCustomFieldModel.getData();
        }

        authorizeType = intent.getIntExtra("authorize_type", 1);
    }

    /**
     * Handles three request codes, and only after a RESULT_OK check, so a cancelled picker changes
     * nothing. Code 1 comes back from the failure result screen and closes this one, code 2 from
     * the custom-field selection screen, and code 3 from the contact picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                finish();
                break;
            case 2:
                String name = data.getStringExtra("name");
                long id = data.getLongExtra("id", 0);
                // Finds the select row whose field id matches the returned id by walking the
                // container's tagged children. Dividers carry no tag and are skipped, and an
                // unmatched id changes nothing.
                int childCount = containerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = containerLayout.getChildAt(i);
                    Object object = childView.getTag();
                    if (object != null) {
                        if (object instanceof KeySelectItem) {
                            KeySelectItem keySelectItem = (KeySelectItem) object;
                            AclinkFormTitlesDTO keySelectItemData = keySelectItem.getData();
                            if (keySelectItemData != null) {
                                if (keySelectItemData.getId() == id) {
                                    keySelectItem.setContent(name);
                                }
                            }
                        }
                    }
                }
                break;

            case 3:
                // readContact returns null when the URI yields no row, leaving the inputs
                // untouched. Spaces are stripped from the number, so "138 1234 5678" becomes
                // "13812345678".
                Uri contactUri = data.getData();
                String[] contacts = readContact(contactUri);
                if (contacts != null) {
                    String contactName = contacts[0];
                    String contactPhone = contacts[1];
                    nameEdit.setText(contactName);
                    phoneEdit.setText(contactPhone.replace(" ", ""));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseArguments has to run before clearFixedOrientation, because the latter reads
        // doorName, countMode and formTitles to build the form.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_onecard_authorize);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .keyboardEnable(true, 20)
                .init();
        getBaseActionBar().setShowDivide(false);
        getBaseActionBar().setTitle("");
        getBaseActionBar().setBackgroundColor(Color.WHITE);
        parseArguments();
        clearFixedOrientation();
        // Sends the short-message query with request id 2; onRestComplete only acts on id 1, so
        // its reply is not used here.
        setupActionBar();
        // 格式为 138****1234
        if (CollectionUtils.isNotEmpty(UserInfoCache.getUserInfo().getPhones())) {
            String phone = (UserInfoCache.getUserInfo().getPhones().get(0));
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                // Keeps the first three characters and everything from index 7 on, so a
                // 12-character value would show five trailing characters. phoneText then becomes
                // the tip in the code dialog.
                verificationPhone = String.format("%1$s****%2$s", phone.substring(0, 3), phone.substring(7));
                phoneText = getString(R.string.aclink_password_sms_sent_to, verificationPhone);
            }
        }
    }

    /**
     * Called by PermissionUtils when contacts access is refused; shows its explanation dialog for
     * the same request code.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(
                R.string.flavor_app_name, this, requestCode);
    }

    /**
     * Once contacts access is granted, opens the system phone-number picker with request code 3,
     * which onActivityResult handles. A launch failure is only printed.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        try {
            Intent ii = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(ii, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionUtils gets the first chance and reports through the listener methods above;
        // super runs only when PermissionUtils did not handle the code.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only the create request (id 1) with a non-null response is handled. The button leaves
        // the waiting state, the result screen opens with the new authorization id (0 when the
        // server gave none) and this screen closes. Anything else returns false.
        if (request.getId() == 1) {
            if (response != null) {
                submitButton.updateState(1);
                CreateDoorVistorRestResponse resp = (CreateDoorVistorRestResponse) response;
                DoorAuthDTO doorAuth = resp.getResponse();
                if (doorAuth != null) {
                    AuthorizeresultActivity.actionActivity(this, doorAuth.getId() == null ? 0L : doorAuth.getId(), doorName, 0, authorizeType);
                }
                finish();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // On a failed create, the button is re-enabled and the result screen opens for result with
        // request code 1 and status 1. When that screen returns RESULT_OK, onActivityResult closes
        // this one. The return value is false in every case.
        if (request.getId() == 1) {
            submitButton.updateState(1);
            AuthorizeresultActivity.actionActivityForResult(this, 1, 0, doorName, 1, 1);
            return false;
        }

        return false;
    }

    private void redirectToMainIfNeeded() {
        // Closes the SMS code dialog after a successful check, if one was shown.
        if (mVerifyCodeDialog != null) {
            mVerifyCodeDialog.dismiss();
        }
    }

    /**
     * Binds the views, fills the default times, wires all click handlers and builds the custom
     * field rows. It depends on the fields set by parseArguments.
     */
    private void clearFixedOrientation() {
        keyNameText = findViewById(R.id.tv_keyname);
        startTimeLayout = findViewById(R.id.starttimeLinear);
        startTimeText = findViewById(R.id.showStartTime);
        endTimeLayout = findViewById(R.id.endtimeLinear);
        endTimeText = findViewById(R.id.showEndTime);
        submitButton = findViewById(R.id.btn_confirm);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        timesLine = findViewById(R.id.line_times);
        timesLayout = findViewById(R.id.layout_times);
        timesText = findViewById(R.id.tv_times);
        noteEdit = findViewById(R.id.et_note);
        containerLayout = findViewById(R.id.layout_container);

        // Defaults to a window from now to the same clock time one day later. These 24 hours lie
        // inside the default 168-hour limit, and both ends are shown at minute precision.
        Calendar calendar = Calendar.getInstance();
        Date startDate = calendar.getTime();
        String defaultStartTime = dateFormat.format(startDate);
        startTimeText.setText(defaultStartTime);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date endDate = calendar.getTime();
        String defaultEndTime = dateFormat.format(endDate);
        endTimeText.setText(defaultEndTime);

        if (doorName != null) {
            keyNameText.setText(doorName);
        }

        // The count row and its divider appear only in count mode.
        if (countMode) {
            timesLine.setVisibility(View.VISIBLE);
            timesLayout.setVisibility(View.VISIBLE);
        } else {
            timesLine.setVisibility(View.GONE);
            timesLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Submit validates in this order: name, phone, required custom fields in layout
                // order, then the time range. The first failure shows a message and stops. Any
                // exception thrown inside, such as a parse error, is only logged, and the button
                // stays as it was.
                try {
                    String name = nameEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    String note = noteEdit.getText().toString().trim();

                    if (Utils.isNullString(name)) {
                        Toast.makeText(AuthorizeTempActivity.this, R.string.aclink_name_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Utils.isNullString(phone)) {
                        Toast.makeText(AuthorizeTempActivity.this, R.string.aclink_phone_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Collects one CreateCustomFieldCommand per tagged row, carrying the field id
                    // and the entered or chosen text in its name; optional empty rows are still
                    // sent.
                    List<CreateCustomFieldCommand> list = new ArrayList<>();
                    if (containerLayout != null) {
                        int count = containerLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View view = containerLayout.getChildAt(i);
                            if (view.getTag() != null) {
                                if (view.getTag() instanceof KeySelectItem) {
                                    KeySelectItem item = (KeySelectItem) view.getTag();
                                    byte status = item.getData().getStatus();
                                    long id = item.getData().getId();
                                    String keyValue = item.getContent();

                                    // A required select row with no choice stops submission with
                                    // aclink_common_hint naming the field.
                                    if (status == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                                        // 必填
                                        if (Utils.isNullString(keyValue)) {
                                            String tip = getString(R.string.aclink_common_hint, item.getData().getName());
                                            ToastManager.showToastShort(AuthorizeTempActivity.this, tip);
                                            return;
                                        }
                                    }

                                    CreateCustomFieldCommand command = new CreateCustomFieldCommand();
                                    command.setId(id);
                                    command.setName(item.getContent());

                                    list.add(command);
                                }

                                if (view.getTag() instanceof KeyEditItem) {
                                    KeyEditItem item = (KeyEditItem) view.getTag();
                                    byte status = item.getData().getStatus();
                                    long id = item.getData().getId();
                                    String keyValue = item.getContent();

                                    // Edit rows use a different hint string than select rows for
                                    // the same missing-value check.
                                    if (status == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                                        // 必填
                                        if (Utils.isNullString(keyValue)) {
                                            String tip = getString(R.string.aclink_choose_hint2, item.getData().getName());
                                            ToastManager.showToastShort(AuthorizeTempActivity.this, tip);
                                            return;
                                        }
                                    }

                                    CreateCustomFieldCommand command = new CreateCustomFieldCommand();
                                    command.setId(id);
                                    command.setName(item.getContent());

                                    list.add(command);
                                }
                            }
                        }
                    }

                    // Both texts are turned into epoch milliseconds before the range check. In
                    // count mode these values are still validated but not sent.
                    String startTime = startTimeText.getText().toString();
                    String endTime = endTimeText.getText().toString();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(startTime));
                    long startTimeStamp = calendar.getTimeInMillis();
                    calendar.setTime(dateFormat.parse(endTime));
                    long endTimeStamp = calendar.getTimeInMillis();
                    if (!isValidTimeRange(startTime, endTime)) {
                        return;
                    }
                    // Puts the button into its waiting state. A reply, an error or backing out of
                    // the code dialog restores state 1.
                    submitButton.updateState(2);

                    hideSoftInputFromWindow();
                    // The ViewModel is scoped to this activity, so repeated taps get the same
                    // instance. Removing earlier observers stops a second tap from leaving two
                    // observers that would each create the authorization.
                    verifyCodeViewModel = new ViewModelProvider(AuthorizeTempActivity.this).get(VerifyCodeViewModel.class);
                    verifyCodeViewModel.getResult().removeObservers(AuthorizeTempActivity.this);
                    verifyCodeViewModel.getCheckResult().removeObservers(AuthorizeTempActivity.this);
                    // observe() hands a new observer the value it already holds. The current
                    // values are captured here and compared by reference below, so a reply from an
                    // earlier round is ignored.
                    final Object staleResult = verifyCodeViewModel.getResult().getValue();
                    final Object staleCheckResult = verifyCodeViewModel.getCheckResult().getValue();
                    // The "verified" flag in the "aclink" MMKV store persists across launches.
                    // Once a check succeeds, later type-2 submissions skip the SMS step.
                    MMKV kv = MMKV.mmkvWithID("aclink");

                    // The observers below are registered on both paths, but they only act on
                    // values newer than those captured above.
                    if (authorizeType == 2 && !kv.decodeBool("verified", false)) {
                        // 授权类型为 2 且尚未校验过时，先进行短信验证
                        showVerifyCodeDialog();
                    } else {
                        // 其他情况直接创建授权
                        createDoorVisitor(phone, doorId, startTimeStamp, endTimeStamp, name, null, note, list);
                    }

                    // 監聽獲取驗證碼結果
                    verifyCodeViewModel.getResult()
                            .observe(AuthorizeTempActivity.this, sendVerifyCodeResponse -> {
                                if (sendVerifyCodeResponse != null && sendVerifyCodeResponse != staleResult) {
                                    Timber.i(sendVerifyCodeResponse.toString());

                                    // A response code of 1 is treated as success. Any other or
                                    // missing code shows the server message, or a generic
                                    // send-failure text when that message is empty.
                                    if (sendVerifyCodeResponse.getCode() == null || sendVerifyCodeResponse.getCode() != 1) {
                                        if (!TextUtils.isEmpty(sendVerifyCodeResponse.getMsg())) {
                                            showWarningTopTip(sendVerifyCodeResponse.getMsg());
                                        } else {
                                            showWarningTopTip(R.string.aclink_send_fail);
                                        }
                                    }
                                }
                            });
                    // 監聽校驗結果
                    verifyCodeViewModel.getCheckResult()
                            .observe(AuthorizeTempActivity.this, checkVerifyCodeResponse -> {
                                if (checkVerifyCodeResponse != null && checkVerifyCodeResponse != staleCheckResult) {
                                    Timber.i(checkVerifyCodeResponse.toString());
                                    // Code 1 means the entered code was accepted: the dialog
                                    // closes, the flag is stored and the creation request is sent
                                    // with the values captured at tap time. Otherwise the server
                                    // message or a generic failure text is shown, and the dialog
                                    // is not dismissed.
                                    if (checkVerifyCodeResponse.getCode() != null && checkVerifyCodeResponse.getCode() == 1) {
                                        redirectToMainIfNeeded();
                                        kv.encode("verified", true);
                                        createDoorVisitor(phone, doorId, startTimeStamp, endTimeStamp, name, null, note, list);
                                    } else {
                                        if (!TextUtils.isEmpty(checkVerifyCodeResponse.getMsg())) {
                                            showWarningTopTip(checkVerifyCodeResponse.getMsg());
                                        } else {
                                            showWarningTopTip(R.string.aclink_check_fail);
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    Timber.i("confirmBtn...click...%s", e.toString());
                }
            }
        });

        // Opens the start-time picker.
        startTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                showStartTimePicker();
            }
        });

        // Opens the end-time picker through fixLocaleOnNougat.
        endTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                fixLocaleOnNougat();
            }
        });

        timesLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // With a maximum of 0 there is nothing to choose, so the count picker is not
                // shown.
                if (canCreateMaxCount == 0) {
                    return;
                }
                isWindowTranslucent();
            }
        });
        // Builds one row per custom field. A divider precedes the first entry and follows every
        // non-null entry except the last, so three fields give divider, row, divider, row,
        // divider, row. Item type 2 makes a select row, type 1 an edit row, and other types add no
        // row.
        if (formTitles != null && formTitles.size() > 0) {
            for (int i = 0; i < formTitles.size(); i++) {
                if (i == 0) {
                    containerLayout.addView(createDividerView(this));
                }

                AclinkFormTitlesDTO title = formTitles.get(i);
                if (title != null) {
                    if (title.getItemType().byteValue() == 2) {
                        KeySelectItem view = new KeySelectItem(this, title);
                        view.setSelectListener(() -> {
                            if (title == null) {
                                return;
                            }
                            // The chosen value returns through onActivityResult with request code
                            // 2 and is matched back by the field id inside the JSON-encoded title.
                            TempAuthSelectItemActivity.actionActivityForRequest(
                                    AuthorizeTempActivity.this, 2, GsonHelper.toJson(title));
                        });
                        View item = view.getView();
                        // The tag links the row view to its wrapper; submission and
                        // onActivityResult rely on it to read and update the row.
                        item.setTag(view);
                        containerLayout.addView(item);

                        // The required marker is shown only for NECESSARY fields.
                        if (title.getStatus() == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                            // 必填
                            view.hiddenOrShowSign(true);
                        } else {
                            view.hiddenOrShowSign(false);
                        }

                        String key = title.getName();
                        String value = "";
                        // Rows start empty: the field name is the label and the value is blank.
                        view.bindData(key, value);
                    } else if (title.getItemType().byteValue() == 1) {
                        KeyEditItem view = new KeyEditItem(this, title);
                        View item = view.getView();
                        item.setTag(view);
                        containerLayout.addView(item);

                        if (title.getStatus() == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                            view.hiddenOrShowSign(true);
                        } else {
                            view.hiddenOrShowSign(false);
                        }

                        String key = title.getName();
                        String value = "";
                        view.bindData(key, value);
                    }

                    if (i < formTitles.size() - 1) {
                        containerLayout.addView(createDividerView(this));
                    }
                }
            }
        }

        // The contact button asks for contacts access first. The picker opens here directly or
        // later from onPermissionGranted, with request code 3 on both paths.
        addContactButton = (ImageView) findViewById(R.id.add_contact);
        addContactButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (!PermissionUtils.hasPermissionForContacts(AuthorizeTempActivity.this)) {
                    PermissionUtils.requestPermissions(
                            AuthorizeTempActivity.this,
                            PermissionUtils.PERMISSION_CONTACTS,
                            REQUEST_EXTERNAL_READ_PERMISSION_CODE);
                } else {
                    try {
                        Intent ii = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(ii, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Queries the short-message settings for the configured namespace with request id 2, reporting
     * to this activity's RestCallback.
     */
    private void setupActionBar() {
        GetShortMessageCommand cmd = new GetShortMessageCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetShortMessagesRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Shows the use-count picker. The PickerView is created and attached to the content root once,
     * then reused, and its list is rebuilt from canCreateMaxCount on each opening. With a maximum
     * of 2 the list is unlimited, 1, 2. Position 2 sets selectedCount to 2, and the unlimited
     * entry sets it to 0, which timesText then shows as "0".
     */
    private void isWindowTranslucent() {
        if (unitPicker == null) {
            unitPicker = new PickerView(this);
            View view = unitPicker.getView();
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.addView(view);
            unitPicker.setCancelButtonVisibility(true);
            unitPicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }
        units.clear();
        units.add(getString(R.string.aclink_unlimited));
        for (int i = 1; i < canCreateMaxCount + 1; i++) {
            units.add(getString(R.string.aclink_count, i));
        }
        unitPicker.setDataList(units);
        unitPicker.setOnPositiveClickListener(position -> {
            selectedCount = position;
            timesText.setText(String.valueOf(selectedCount));
        });
        unitPicker.show();
    }

    /**
     * Shows the end-time picker, which is built once and reused. Each opening starts the wheel at
     * now plus one day, not at the time already shown. A confirmed time is rewritten in the minute
     * format into endTimeText, where submit reads it.
     */
    private void fixLocaleOnNougat() {
        if (endTimePickerDialog == null) {
            endTimePickerDialog = new TimePickerDialog(AuthorizeTempActivity.this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            endTimePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {

                @Override
                public void onConfirm(String s, long l) {
                    String time = dateFormat.format(new Date(l));
                    endTimeText.setText(time);
                }

                @Override
                public void onClear() {

                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endTimePickerDialog.setInitialPickerTime(calendar.getTimeInMillis());
        endTimePickerDialog.show(AuthorizeTempActivity.this);
    }

    /**
     * Works like the end-time picker but for the start time, starting the wheel at the current
     * moment on each opening.
     */
    private void showStartTimePicker() {
        if (startTimePickerDialog == null) {
            startTimePickerDialog = new TimePickerDialog(AuthorizeTempActivity.this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            startTimePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {

                @Override
                public void onConfirm(String s, long l) {
                    String time = dateFormat.format(new Date(l));
                    startTimeText.setText(time);
                }

                @Override
                public void onClear() {

                }
            });
        }
        startTimePickerDialog.setInitialPickerTime(Calendar.getInstance().getTimeInMillis());
        startTimePickerDialog.show(AuthorizeTempActivity.this);
    }

    /**
     * Builds a five-line help text, the first line naming the masked phone, and shows it in a
     * dialog with a single dismiss button. The SpanUtils result is turned into a plain string
     * before use.
     */
    private void showUnreceivedCodeDialog() {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip1, verificationPhone));
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip2));
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip3));
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip4));
        spanUtils.appendLine(getString(R.string.aclink_password_verification_code_unreceived_tip5));

        unreceivedTip = spanUtils.create().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.aclink_password_verification_code_unreceived_hint)
                .setMessage(unreceivedTip)
                .setCancelable(true)
                .setNegativeButton(R.string.aclink_known, null);
        builder.show();
    }

    /**
     * Creates a fresh code dialog on each call and stores it in mVerifyCodeDialog, which the
     * countdown and the check observer use. Opening it requests no code; the user does that with
     * the retry button, which calls retryVerifyCode.
     */
    private void showVerifyCodeDialog() {
        mVerifyCodeDialog = new VerifyCodeInputNumberDialog(this);
        mVerifyCodeDialog.setTitle(getString(R.string.aclink_password_verification_code_hint));
        mVerifyCodeDialog.showTip(true);
        mVerifyCodeDialog.setTip(phoneText);
        mVerifyCodeDialog.setRetryBtnText(R.string.aclink_password_get_verification_code);
        mVerifyCodeDialog.setPlaintext(true);
        mVerifyCodeDialog.updateState(0);
        mVerifyCodeDialog.setShowUnreceivedCode(true);
        mVerifyCodeDialog.setOnClickRetryListener(new VerifyCodeInputNumberDialog.OnClickRetryListener() {

            @Override
            public void onClickRetry() {
                retryVerifyCode();
            }

            @Override
            public void onUnreceivedCode() {
                showUnreceivedCodeDialog();
            }
        });
        // The entered code goes to checkVerifyCode, whose reply reaches the check-result observer
        // registered on submit.
        mVerifyCodeDialog.setOnConfirmListener(value -> {
            // 提交按钮与弹窗进入等待状态
            submitButton.updateState(2);
            mVerifyCodeDialog.updateState(2);
            verifyCodeViewModel.checkVerifyCode(value);
        });
        // Backing out or closing the dialog re-enables submit without creating anything.
        mVerifyCodeDialog.setOnBackListener(new OnBackListener() {

            @Override
            public void onBack() {
                submitButton.updateState(1);
                mVerifyCodeDialog.dismiss();
            }

            @Override
            public void onClose() {
                submitButton.updateState(1);
                mVerifyCodeDialog.dismiss();
            }
        });
        mVerifyCodeDialog.show();
    }

    /**
     * Asks the ViewModel to send a code, whose reply reaches the send-result observer, and
     * disables retry until the countdown ends.
     */
    private void retryVerifyCode() {
        verifyCodeViewModel.refresh(true);
        mVerifyCodeDialog.setRetryEnabled(false);
        startCountDown();
    }

    /**
     * Runs a 60-second countdown with one-second ticks that labels the retry button, for example
     * the retry text followed by (59)s, (58)s and so on, then re-enables it. An earlier timer is
     * stopped first so it stops writing to the button. Nothing starts once the activity is
     * finishing.
     */
    private void startCountDown() {
        if (isFinishing()) return;
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;

        }
        countDownTimer = new CustomCountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                if (mVerifyCodeDialog == null) return;
                mVerifyCodeDialog.setRetryBtnText(getString(R.string.verify_code_retry));
                mVerifyCodeDialog.setRetryEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (mVerifyCodeDialog == null) return;
                mVerifyCodeDialog.setRetryBtnText(getString(R.string.verify_code_retry) + "(" + millisUntilFinished / 1000 + ")s");
                mVerifyCodeDialog.setRetryEnabled(false);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so its callbacks stop touching the dialog after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Same as the other overload, but it also passes authorize_type; a value of 2 turns on SMS
     * verification.
     */
    public static void actionActivity(Context context, int authorizeType, String mac, long doorId, String doorName,
                                      boolean countMode, int maxCount, int limitHours, String json) {
        Intent intent = new Intent(context, AuthorizeTempActivity.class);
        intent.putExtra("authorize_type", authorizeType);
        intent.putExtra(EXTRA_DOOR_ID, doorId);
        intent.putExtra(EXTRA_DOOR_NAME, doorName);
        intent.putExtra("mac", mac);
        intent.putExtra("time", countMode);
        intent.putExtra("count", maxCount);
        intent.putExtra("auth_duration", limitHours);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    /**
     * Returns true only when both texts parse and the end lies after the start by no more than
     * authorizeLimitHours. Empty text or a parse error returns false with no message, while a
     * non-positive or over-long span shows a toast.
     */
    private boolean isValidTimeRange(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                long start = dateFormat.parse(startTime).getTime();
                long end = dateFormat.parse(endTime).getTime();
                Timber.i("%d", authorizeLimitHours);
                // The cast makes the product long, since in int arithmetic any limit above 596
                // hours would overflow. The default 168 gives 604,800,000 ms.
                long maxTimeInterval = (long) authorizeLimitHours * 60 * 60 * 1000;
                long timeInterval = end - start;
                if (timeInterval <= 0) {
                    Toast.makeText(this, R.string.aclink_start_end_time_limit, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (timeInterval > maxTimeInterval) {
                    String timeIntervalTip;

                    // Limits of a day or more are stated in whole days by integer division, so 30
                    // hours reads as 1 day and 168 as 7; shorter limits are stated in hours.
                    if (authorizeLimitHours >= 24) {
                        timeIntervalTip = getString(R.string.aclink_auth_time_limit_day, authorizeLimitHours / 24);
                    } else {
                        timeIntervalTip = getString(R.string.aclink_auth_time_limit_hour, authorizeLimitHours);
                    }
                    Toast.makeText(this, timeIntervalTip, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            } catch (Exception ignored) {
            }

        }
        return false;
    }

    /**
     * Sends the create request with id 1. The visitor's name arrives as remark and becomes the
     * user name, the note arrives as description, and a null image or description is sent as a
     * single space. Nothing is sent when phone is null or doorId is 0.
     */
    private void createDoorVisitor(String phone, long doorId, long start, long end, String remark, String image, String description,
                                   List<CreateCustomFieldCommand> list) {
        if (phone == null || 0L == doorId) {
            Timber.i("createAuth...参数有null");
            return;
        }

        CreateDoorVisitorCommand command = new CreateDoorVisitorCommand();
        command.setPhone(phone);
        command.setDoorId(doorId);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setUserName(remark);
        // Count mode sends rule type 1 and, unless the unlimited entry was picked, the total
        // count. Time mode sends the start and end instead, so exactly one of the two forms goes
        // out.
        if (countMode) {
            command.setAuthRuleType((byte) 1);
            if (selectedCount != 0) {
                command.setTotalAuthAmount(selectedCount);
            }
        } else {
            command.setValidFromMs(start);
            command.setValidEndMs(end);
        }
        command.setOrganization(image == null ? " " : image);
        command.setDescription(description == null ? " " : description);
        command.setCustomInputs(list);
        RestRequestBase request = new CreateDoorVisitorRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Makes a separator one pixel high and full width, indented 16 dp from the left.
     */
    private View createDividerView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_107));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        layoutParams.leftMargin = DensityUtils.dp2px(this, 16);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Reads the display name and number from the first row of a picked phone entry and returns
     * them as name then number. It returns null when the query gives no cursor or no row, and the
     * cursor is closed on both paths.
     */
    private String[] readContact(Uri contactUri) {
        String[] contacts = new String[2];
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // 获取联系人姓名
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // 获取联系人电话号码
            String phoneNumber = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Timber.i(name);
            Timber.i(phoneNumber);
            contacts[0] = name;
            contacts[1] = phoneNumber;
            cursor.close();
            return contacts;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

}
