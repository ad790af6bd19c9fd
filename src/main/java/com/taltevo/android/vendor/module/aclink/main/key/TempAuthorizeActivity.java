/*
 * Collects a visitor's name, phone, organization and an optional short message, then sends a
 * request to create temporary access to one door. The screen starts with an expiry-date window of
 * now to now plus one day. onCreate reads the launch extras, binds the views and listeners,
 * fetches short messages (request 2), and looks up the door's limits by hardware id (request 4).
 * The REST callbacks store those limits and choose the rule rows through a main-thread Handler.
 * Confirming checks the form and sends the create request (request 1), whose outcome opens a
 * result screen.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.aclink.rest.aclink.CreateDoorVisitorCommand;
import com.taltevo.aclink.rest.aclink.CreateDoorVisitorRequest;
import com.taltevo.aclink.rest.aclink.CreateDoorVistorRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByHardwareIdRequest;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.aclink.rest.aclink.GetShortMessageCommand;
import com.taltevo.aclink.rest.aclink.GetShortMessagesRequest;
import com.taltevo.aclink.rest.aclink.GetShortMessagesRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Acts as its own RestCallback, so every request it sends comes back here and is told apart only
 * by the numeric id set before sending: 1 creates the visitor, 2 loads short messages, and 4 looks
 * up the door.
 */
public class TempAuthorizeActivity extends BaseFragmentActivity implements RestCallback{

    /**
     * Extra keys shared by actionActivity and parseArguments; the "background" and "mac" keys are
     * written as literals in both places and must stay in step.
     */
    public static final String DOOR_ID = "door_id";
    public static final String DOOR_NAME = "door_name";

    /**
     * Drawable resource id painted behind the key name; when no extra is passed it defaults to the
     * dark gradient shape.
     */
    private int background;
    private String mac;
    /**
     * Stays 0 when no extra was given, and submitAuthorize then sends nothing.
     */
    private long doorId;
    private String doorName;

    private SwitchCompat noticeSwitch;
    /**
     * Mirrors noticeSwitch and is sent as byte 1 or 0 in the create command.
     */
    private boolean noticeEnabled = false;

    private TextView confirmButton;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText organizationEdit;
    private TextView keyNameText;
    private TextView startTimeText;
    private LinearLayout startTimeLayout;
    private View startTimeLine;
    private View endTimeLine;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private LinearLayout descLayout;
    private TextView shortMessageText;
    /**
     * Null until short messages load or one is picked; submitAuthorize turns null into a single
     * space.
     */
    private String selectedMessage;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    /**
     * Minute-precision, Locale.US pattern used both to show the time rows and to parse them back
     * on submit, so displayed and sent values always round-trip. Parsed times carry zero seconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private PickerView messagePicker;

    private View authRuleLine;
    private LinearLayout authRuleLayout;
    private TextView authRuleText;
    private ImageView authRuleArrow;
    private View timesLine;
    private LinearLayout timesLayout;
    private TextView timesText;
    private PickerView authRulePicker;
    private PickerView countPicker;
    /**
     * Backing lists for the three pickers. They are refilled in place rather than replaced, so a
     * picker that already holds the list sees the new contents.
     */
    private ArrayList<String> messages = new ArrayList<>();
    private ArrayList<String> authRuleOptions = new ArrayList<>();
    private ArrayList<String> countOptions = new ArrayList<>();

    /**
     * 0 means by expiry date (time window sent) and 1 means by count (totalAuthAmount sent). It
     * keeps its default 0 until the door lookup or the rule picker sets it.
     */
    private int authRuleType;
    /**
     * Door capability flags from the lookup; the pair decides whether the rule is locked to one
     * mode or left for the user to choose.
     */
    private byte enableDuration;
    private byte enableAmount;
    /**
     * Number of uses sent in count mode; set to maxCount when count mode is entered and to the
     * picked option afterwards.
     */
    private int totalAuthAmount;

    /**
     * Longest allowed window in hours and the highest allowed use count. These defaults (168
     * hours, 2 uses) apply until the door lookup replaces them, and also when the lookup returns
     * no door.
     */
    private int maxDuration = 168;
    private int maxCount = 2;

    /**
     * Starts this screen with the door id, display name, background drawable and the hardware id
     * that is used for the door lookup.
     */
    public static void actionActivity(Context context, String mac, long doorId, String doorName, int background) {
        Intent intent = new Intent(context, TempAuthorizeActivity.class);
        intent.putExtra(DOOR_ID, doorId);
        intent.putExtra(DOOR_NAME, doorName);
        intent.putExtra("background", background);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }

    /**
     * Must run before the views are bound, because binding reads background and doorName.
     */
    private void parseArguments() {
        Intent intent = getIntent();

        doorId = intent.getLongExtra(DOOR_ID, 0L);
        doorName = intent.getStringExtra(DOOR_NAME);
        // Falls back to the dark gradient when the caller passed no background.
        background = intent.getIntExtra("background", R.drawable.aclink_shape_bg_gradient_dark);
        mac = intent.getStringExtra("mac");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the result screen opened from the REST callbacks; an OK result
        // from it closes this screen as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_temp_authorize);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .keyboardEnable(true, 20)
                .init();
        if (getSupportActionBar() != null) {
            // Forces an opaque white action bar over the immersion-bar status styling.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0XFFFFFFFF));
        }

        // Order matters: the extras feed the view setup, and the views must exist before either
        // request's callback touches them.
        parseArguments();
        redirectToMainIfNeeded();
        clearFixedOrientation();
        loadDoorAccess(mac);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, com.taltevo.rest.RestResponseBase response) {

        // Ids match those set in the short-message load, the door lookup and submitAuthorize; any
        // other id is reported as unhandled.
        switch (request.getId()) {

            case 1://创建授权
                hideProgress();
                if (response == null) {
                    return false;
                }

                // On success the result screen gets the new authorization id, or 0 when the server
                // returned none, and this screen closes whether or not a DTO came back.
                DoorAuthDTO dto = ((CreateDoorVistorRestResponse) response).getResponse();
                if (dto != null) {
                    AuthorizeresultActivity.actionActivityForResult(TempAuthorizeActivity.this, 
                            1, (dto.getId() == null) ? 0 : dto.getId(), doorName, 0, 1);
                }
                finish();
                return true;
            // Short-message load: shows no progress, so it hides none. The first message becomes
            // the default selection shown on its row.
            case 2://loadshortmessage
                if (response == null) {
                    return false;
                }

                GetShortMessagesRestResponse getShortMessagesRestResponse = (GetShortMessagesRestResponse) response;

                if (getShortMessagesRestResponse.getResponse() != null) {
                    List<String> messages = getShortMessagesRestResponse.getResponse().getMessages();
                    if (messages != null && messages.size() > 0) {
                        selectedMessage = messages.get(0);
                        // Copies into the field list instead of reassigning it, so a message
                        // picker that already holds that list sees the new items.
                        this.messages.clear();
                        this.messages.addAll(messages);
                        shortMessageText.setText(messages.get(0));
                    }
                }
                return true;

            // Door lookup: the first returned door supplies the limits and the rule mode, and each
            // missing value falls back to a default.
            case 4:
                hideProgress();
                if (response == null) {
                    return false;
                }

                // Assumes getResponse() is non-null whenever response itself is; only the doors
                // list is checked for null or empty.
                List<DoorAccessDTO> doorAccesses = ((GetDoorAccessByHardwareIdRestResponse) response).getResponse().getDoors();
                if (null != doorAccesses && doorAccesses.size() > 0) {
                    DoorAccessDTO doorAccessDTO = doorAccesses.get(0);

                    maxDuration = doorAccessDTO.getMaxDuration() == null ? 168 : doorAccessDTO.getMaxDuration();
                    maxCount = doorAccessDTO.getMaxCount() == null ? 2 : doorAccessDTO.getMaxCount();
                    int defualtInvalidDuration = doorAccessDTO.getDefualtInvalidDuration() == null ? 0 : doorAccessDTO.getDefualtInvalidDuration();
                    enableAmount = doorAccessDTO.getEnableAmount() == null ? 0 : doorAccessDTO.getEnableAmount();
                    enableDuration = doorAccessDTO.getEnableDuration() == null ? 0 : doorAccessDTO.getEnableDuration();
                    // Example: enableAmount 0 and enableDuration 1 locks the screen to expiry mode
                    // (message 1), and 1 with 0 locks it to count mode (message 5). Both set or
                    // both clear lands in the else branch.
                    if (0 == enableAmount && 1 == enableDuration) {
                        authRuleType = 0;
                        handler.sendEmptyMessage(1);
                    } else if (1 == enableAmount && 0 == enableDuration) {
                        authRuleType = 1;
                        handler.sendEmptyMessage(5);
                    } else {
                        // Leaves authRuleType at its current value (0 by default) and only makes
                        // the rule row clickable, so the user picks the mode through the rule
                        // picker.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // No matching door: the screen stays in expiry mode with the default limits.
                    handler.sendEmptyMessage(1);
                }

                return true;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only the lookup and the create request show progress, so only they hide it here. A
        // failed create still opens the result screen, with 0 as the id.
        switch (request.getId()) {
            case 4:
                hideProgress();
                break;
            case 1:
                hideProgress();
                // Differs from the success call only in the id (0 here) and the fifth argument (1
                // here, 0 on success).
                AuthorizeresultActivity.actionActivityForResult(TempAuthorizeActivity.this, 1, 0, doorName, 1, 1);
                break;
        }
        // Returns false for every id.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                break;
            case QUIT:
                // No answer at all (no network, timeout) also takes down the progress shown for
                // the door lookup (4) and the submit (1).
                if (request.getId() == 1 || request.getId() == 4) {
                    hideProgress();
                }
                break;
        }
    }

    /**
     * Binds every view, fills the default window from now to 24 hours later, and attaches all
     * click listeners. Validation and submission live in the confirm listener.
     */
    private void redirectToMainIfNeeded() {
        keyNameText = (TextView) findViewById(R.id.tv_keyname);

        startTimeLayout = (LinearLayout) findViewById(R.id.starttimeLinear);
        startTimeText = (TextView) findViewById(R.id.showStartTime);

        endTimeLayout = (LinearLayout) findViewById(R.id.endtimeLinear);
        endTimeText = (TextView) findViewById(R.id.showEndTime);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        organizationEdit = (EditText) findViewById(R.id.et_organization);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        noticeSwitch = findViewById(R.id.check_notice);
        descLayout = (LinearLayout) findViewById(R.id.descLinear);

        shortMessageText = (TextView)findViewById(R.id.showDesc);

        startTimeLine = findViewById(R.id.starttimeLine);
        endTimeLine = findViewById(R.id.endtimeLine);

        keyNameText.setBackgroundResource(background);


        authRuleLine = findViewById(R.id.line_authrule);
        authRuleLayout = (LinearLayout) findViewById(R.id.layout_auth_rule);
        authRuleText = (TextView) findViewById(R.id.tv_auth_rule);
        authRuleArrow = (ImageView) findViewById(R.id.rule_right_img);

        timesLine = findViewById(R.id.line_times);
        timesLayout = (LinearLayout) findViewById(R.id.layout_times);
        timesText = (TextView) findViewById(R.id.tv_times);


        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String strDate = dateFormat.format(date);
        startTimeText.setText(strDate);

        // Adds one calendar day, so the default window is well inside the 168-hour default limit.
        calendar.add(Calendar.DATE, 1);

        date = calendar.getTime();
        strDate = dateFormat.format(date);
        endTimeText.setText(strDate);

        if (null != doorName) {
            keyNameText.setText(getString(R.string.aclink_door_label, doorName));
        }

        startTimeLayout.setVisibility(View.VISIBLE);

        startTimeLine.setVisibility(View.VISIBLE);

        endTimeLayout.setVisibility(View.VISIBLE);

        endTimeLine.setVisibility(View.VISIBLE);

        // Validation order: a blank name, then a blank phone, each stops with its own toast. Next
        // both time rows are parsed, and in expiry mode their range is checked.
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                try {
                    String organization = organizationEdit.getText().toString().trim();
                    String name = nameEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    String startTime = startTimeText.getText().toString();
                    String endTime = endTimeText.getText().toString();
                    if (Utils.isNullString(name)) {
                        Toast.makeText(TempAuthorizeActivity.this, getString(R.string.aclink_name_hint)
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Utils.isNullString(phone)) {
                        Toast.makeText(TempAuthorizeActivity.this, R.string.aclink_phone_hint
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }

                    long startTimeMillis = 0;
                    long endTimeMillis = 0;

                    Calendar calendar = Calendar.getInstance();
                    // Parsing runs in both modes; text that does not match dateFormat throws
                    // ParseException, which the catch below handles.
                    calendar.setTime(dateFormat.parse(startTime));
                    startTimeMillis = calendar.getTimeInMillis();
                    calendar.setTime(dateFormat.parse(endTime));
                    endTimeMillis = calendar.getTimeInMillis();

                    // The range is checked only in expiry mode. In count mode the hidden time rows
                    // are not sent, so they are not checked.
                    if (1 != authRuleType && !isValidTimeRange(startTime, endTime)) {
                        return;
                    }

                    // Progress is shown only after every check has passed; it is hidden by the
                    // REST callbacks for request id 1.
                    showProgress(getString(R.string.aclink_shake_committing));

                    hideSoftInputFromWindow();

                    // Trimmed text is sent, so the organization is never null here; an empty
                    // organization is sent as an empty string.
                    submitAuthorize(phone, doorId, startTimeMillis, endTimeMillis, name, organization, selectedMessage, noticeEnabled ? (byte) 1 : (byte) 0);

                } catch (Exception ex) {
                    hideProgress();
                    Timber.i("confirmBtn...click..." + ex.toString());
                }
            }
        });

        startTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                showStartTimePicker();
            }
        });

        // Opens the end-time picker.
        endTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                isWindowTranslucent();
            }
        });

        // Opens the short-message picker over the loaded messages.
        descLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                fixLocaleOnNougat();
            }
        });

        authRuleLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                showAuthRulePicker();
            }
        });

        timesLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // With maxCount 0 the count picker would have no options, so taps are ignored.
                if (0 != maxCount) {
                    setupActionBar();
                }
            }
        });

        // Keeps noticeEnabled in step with the switch; it is read only when the request is built.
        noticeSwitch.setOnCheckedChangeListener((buttonView, checked) -> noticeEnabled = checked);
    }

    /**
     * Shows the count picker. The picker view is created and attached to the content root once,
     * and its options are rebuilt from maxCount on every show.
     */
    private void setupActionBar() {
        if (countPicker == null) {
            countPicker = new PickerView(this);
            View pickerView = countPicker.getView();
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(pickerView);

            countPicker.setCancelButtonVisibility(true);
            countPicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }

        countOptions.clear();

        // One option per allowed count, from 1 to maxCount; for example, maxCount 3 gives three
        // formatted entries for 1, 2 and 3.
        for (int i = 1; i < maxCount + 1; i++) {
            String count = getString(R.string.aclink_count, i);
            countOptions.add(count);
        }

        countPicker.setDataList(countOptions);
        // Picker indexes start at 0, so index 1 becomes totalAuthAmount 2. The row shows the bare
        // number, not the formatted option.
        countPicker.setOnPositiveClickListener(index -> {
            totalAuthAmount = index + 1;
            timesText.setText(String.valueOf(totalAuthAmount));
        });
        countPicker.show();
    }


    /**
     * Shows the end-time picker, created once and reused. On each show it starts at now plus one
     * day rather than at the row's current text, and a confirm writes the choice back through
     * dateFormat.
     */
    private void isWindowTranslucent() {
        if (this.endTimePicker == null) {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            this.endTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            this.endTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String pickerType, long milliseconds) {
                    Date date = new Date(milliseconds);
                    String dateStr = TempAuthorizeActivity.this.dateFormat.format(date);
                    TempAuthorizeActivity.this.endTimeText.setText(dateStr);
                }

                @Override
                public void onClear() {

                }
            });
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        this.endTimePicker.setInitialPickerTime(calendar.getTimeInMillis());
        this.endTimePicker.show(this);
    }

    /**
     * Shows the short-message picker, attached once to the content root and reused. It is handed
     * the shared messages list on every show.
     */
    private void fixLocaleOnNougat() {
        if (messagePicker == null) {
            messagePicker = new PickerView(this);
            View pickerView = messagePicker.getView();
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(pickerView);
            messagePicker.setCancelButtonVisibility(true);
            messagePicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }
        messagePicker.setDataList(messages);
        // The listener is replaced on each show. A null item is shown as a single space but stays
        // null in selectedMessage.
        messagePicker.setOnPositiveClickListener(index -> {
            selectedMessage = messagePicker.getItem(index);
            shortMessageText.setText(selectedMessage == null ? " " : selectedMessage);
        });
        messagePicker.show();
    }

    /**
     * Offers the two rule modes; the option order must match the indexes tested below, with index
     * 0 for expiry date and index 1 for count.
     */
    private void showAuthRulePicker() {
        if (authRulePicker == null) {
            authRulePicker = new PickerView(this);
            View pickerView = authRulePicker.getView();
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(pickerView);

            authRulePicker.setCancelButtonVisibility(true);
            authRulePicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }
        authRuleOptions.clear();
        authRuleOptions.add(getString(R.string.aclink_by_expiry_date));
        authRuleOptions.add(getString(R.string.aclink_by_count));

        authRulePicker.setDataList(authRuleOptions);
        // Sets the mode first and then posts the matching layout message, so the visible rows
        // always agree with authRuleType when confirm is pressed.
        authRulePicker.setOnPositiveClickListener(index -> {
            if (0 == index) {
                authRuleType = 0;
                handler.sendEmptyMessage(3);
            } else if (1 == index) {
                authRuleType = 1;
                handler.sendEmptyMessage(4);
            }
        });
        authRulePicker.show();
    }

    /**
     * Shows the start-time picker, created once; on each show it starts at the current time, and a
     * confirm writes the choice to the start row.
     */
    private void showStartTimePicker() {
        if (this.startTimePicker == null) {

            this.startTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            this.startTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String pickerType, long milliseconds) {
                    Date date = new Date(milliseconds);
                    String dateStr = TempAuthorizeActivity.this.dateFormat.format(date);
                    TempAuthorizeActivity.this.startTimeText.setText(dateStr);
                }

                @Override
                public void onClear() {

                }
            });
        }

        Calendar calendar = Calendar.getInstance();
        this.startTimePicker.setInitialPickerTime(calendar.getTimeInMillis());
        this.startTimePicker.show(this);
    }

    /**
     * Sends request 2 for the namespace's short messages; the reply is handled in onRestComplete.
     */
    private void clearFixedOrientation() {
        GetShortMessageCommand shortMessageCommand = new GetShortMessageCommand();

        shortMessageCommand.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetShortMessagesRequest getShortMessagesRequest = new GetShortMessagesRequest(this, shortMessageCommand);
        getShortMessagesRequest.setId(2);
        getShortMessagesRequest.setRestCallback(this);
        executeRequest(getShortMessagesRequest.call());
    }

    /**
     * Checks the window and shows a toast that names the problem. It returns true only for an end
     * strictly after the start and no more than maxDuration hours later.
     */
    private boolean isValidTimeRange(String startTime, String endTime) {
        boolean validTimeRange;

        // Empty text fails with no toast.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            validTimeRange = false;
        } else {
            try {
                long millisStart = dateFormat.parse(startTime).getTime();
                long millisEnd = dateFormat.parse(endTime).getTime();
                //结束时间必须晚于开始时间
                Timber.i("%d", maxDuration);
                // Equal times fail: the difference has to be above zero.
                validTimeRange = millisEnd - millisStart > 0;
                if (validTimeRange) {
                    //时限不超过最大值
                    validTimeRange = millisEnd - millisStart <= maxDuration * 60 * 60 * 1000L;
                    if (!validTimeRange) {
                        // The limit message is in days when maxDuration is at least 24, using
                        // integer division so 36 hours shows as 1 day; below 24 it is in hours.
                        if (maxDuration >= 24) {
                            Toast.makeText(TempAuthorizeActivity.this, getString(R.string.aclink_auth_time_limit_day, maxDuration / 24)
                                    , Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TempAuthorizeActivity.this, getString(R.string.aclink_auth_time_limit_hour, maxDuration)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(TempAuthorizeActivity.this, R.string.aclink_start_end_time_limit
                            , Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // An unparsable time counts as invalid with no toast.
                validTimeRange = false;
            }
        }

        return validTimeRange;
    }

    /**
     * Handler message codes. The door lookup sends 1, 2 or 5, and the rule picker sends 3 or 4.
     */
    private final static int NOTIFY_LOAD_AUTH_RULE_COMPLETE = 5;

    private final static int NOTIFY_AUTH_RULE_TIME_CHANGED = 1;
    private final static int NOTIFY_TIMES_CHANGED = 2;
    private final static int NOTIFY_AUTH_RULE_TIME_SELECTED = 3;
    private final static int NOTIFY_AUTH_RULE_TIMES_SELECTED = 4;

    /**
     * Runs the row visibility changes on the main thread for both the REST callbacks and the
     * pickers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Expiry mode locked by the door: the time rows are shown, the count row hidden,
                // and the rule row is shown without an arrow and cannot be tapped.
                case NOTIFY_AUTH_RULE_TIME_CHANGED:
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                    startTimeLine.setVisibility(View.VISIBLE);
                    endTimeLine.setVisibility(View.VISIBLE);
                    timesLine.setVisibility(View.GONE);
                    timesLayout.setVisibility(View.GONE);
                    authRuleLayout.setVisibility(View.VISIBLE);
                    authRuleLine.setVisibility(View.VISIBLE);
                    authRuleArrow.setVisibility(View.INVISIBLE);
                    authRuleLayout.setClickable(false);
                    authRuleText.setText(R.string.aclink_by_expiry_date);
                    break;
                // Both modes allowed: only the rule row is touched, showing the arrow and
                // accepting taps; the other rows keep their state.
                case NOTIFY_TIMES_CHANGED:
                    authRuleLayout.setVisibility(View.VISIBLE);
                    authRuleLine.setVisibility(View.VISIBLE);
                    authRuleArrow.setVisibility(View.VISIBLE);
                    authRuleLayout.setClickable(true);
                    break;
                // User picked expiry: the time rows are shown and the count row hidden. The rule
                // row stays clickable so the choice can change again.
                case NOTIFY_AUTH_RULE_TIME_SELECTED:
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                    startTimeLine.setVisibility(View.VISIBLE);
                    endTimeLine.setVisibility(View.VISIBLE);
                    timesLine.setVisibility(View.GONE);
                    timesLayout.setVisibility(View.GONE);
                    authRuleText.setText(R.string.aclink_by_expiry_date);
                    break;
                // User picked count: the time rows are hidden, and the count resets to maxCount
                // each time this mode is chosen, dropping any earlier pick.
                case NOTIFY_AUTH_RULE_TIMES_SELECTED:
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    startTimeLine.setVisibility(View.GONE);
                    endTimeLine.setVisibility(View.GONE);
                    timesLine.setVisibility(View.VISIBLE);
                    timesLayout.setVisibility(View.VISIBLE);
                    authRuleText.setText(R.string.aclink_by_count);
                    timesText.setText(String.valueOf(maxCount));
                    totalAuthAmount = maxCount;
                    break;
                // Count mode locked by the door: the same rows as a user-picked count, plus the
                // rule row shown without an arrow and made unclickable.
                case NOTIFY_LOAD_AUTH_RULE_COMPLETE:
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    startTimeLine.setVisibility(View.GONE);
                    endTimeLine.setVisibility(View.GONE);
                    timesLine.setVisibility(View.VISIBLE);
                    timesLayout.setVisibility(View.VISIBLE);
                    authRuleLayout.setVisibility(View.VISIBLE);
                    authRuleLine.setVisibility(View.VISIBLE);
                    authRuleArrow.setVisibility(View.INVISIBLE);
                    authRuleText.setText(R.string.aclink_by_count);
                    timesText.setText(String.valueOf(maxCount));
                    totalAuthAmount = maxCount;
                    authRuleLayout.setClickable(false);
                    break;
            }
        }
    };

    /**
     * Sends request 4 for the door matching this hardware id, scoped to the current entity id. A
     * null id sends nothing and leaves the defaults in place.
     */
    private void loadDoorAccess(String hardwareId) {
        if (null != hardwareId) {
            showProgress(getString(R.string.aclink_loading));
            //查询门禁
            List<String> hardwareIds = new ArrayList<>();
            hardwareIds.add(hardwareId);

            GetDoorAccessByHardwareIdCommand getDoorAccessByHardwareIdCommand = new GetDoorAccessByHardwareIdCommand();
            getDoorAccessByHardwareIdCommand.setOrganizationId(EntityHelper.getEntityContextId());
            getDoorAccessByHardwareIdCommand.setHardwareIds(hardwareIds);

            GetDoorAccessByHardwareIdRequest getDoorAccessByHardwareIdRequest = new GetDoorAccessByHardwareIdRequest(this, getDoorAccessByHardwareIdCommand);
            getDoorAccessByHardwareIdRequest.setId(4);
            getDoorAccessByHardwareIdRequest.setRestCallback(this);
            executeRequest(getDoorAccessByHardwareIdRequest.call());
        }
    }

    /**
     * Builds and sends request 1. Mode 1 sends only the use count; otherwise it sends only the
     * start and end milliseconds.
     */
    private void submitAuthorize(String phone, long doorId, long startTimeMillis, long endTimeMillis, String name, String organization, String message, byte enableNotice) {

        // Returns after only a log line when the phone is null or doorId is 0.
        if (phone == null || 0 == doorId) {
            Timber.i("createAuth...参数有null");
        } else {
            CreateDoorVisitorCommand createDoorVisitorCommand = new CreateDoorVisitorCommand();

            createDoorVisitorCommand.setPhone(phone);
            createDoorVisitorCommand.setDoorId(doorId);
            createDoorVisitorCommand.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            createDoorVisitorCommand.setUserName(name);
            if (1 == authRuleType) {
                createDoorVisitorCommand.setAuthRuleType((byte) 1);
                createDoorVisitorCommand.setTotalAuthAmount(totalAuthAmount);
            } else {
                createDoorVisitorCommand.setAuthRuleType((byte) 0);
                createDoorVisitorCommand.setValidFromMs(startTimeMillis);
                createDoorVisitorCommand.setValidEndMs(endTimeMillis);
            }

            // Null organization or message is sent as a single space rather than omitted.
            createDoorVisitorCommand.setOrganization(organization != null ? organization : " ");
            createDoorVisitorCommand.setDescription(message != null ? message : " ");
            createDoorVisitorCommand.setEnableNotice(enableNotice);

            CreateDoorVisitorRequest createDoorVisitorRequest = new CreateDoorVisitorRequest(this, createDoorVisitorCommand);
            createDoorVisitorRequest.setId(1);
            createDoorVisitorRequest.setRestCallback(this);
            executeRequest(createDoorVisitorRequest.call());
        }
    }

}
