/*
 * Lets the user grant a door key to a phone number for a chosen time window. On creation it reads
 * the door id, name and header background from the launching intent, binds the views, fills the
 * start time with now and the end time with one day later, and asks the server for short messages
 * (request id 3), whose first entry becomes the default description. Tapping the rows opens
 * date-time pickers or a message picker that write into the shown text views. Confirm parses those
 * texts back with the same formatter, validates them and sends the create request (id 1). The
 * callbacks dispatch on request id and open the result screen under request code 1.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.aclink.rest.aclink.CreateDoorAuthCommand;
import com.taltevo.aclink.rest.aclink.CreateDoorAuthRequest;
import com.taltevo.aclink.rest.aclink.CreateDoorVistorRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.GetShortMessageCommand;
import com.taltevo.aclink.rest.aclink.GetShortMessagesRequest;
import com.taltevo.aclink.rest.aclink.GetShortMessagesRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeresultActivity;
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

public class AuthorizeActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Intent extra keys; the background extra uses the literal key "background" in both
     * actionActivity and parseArguments.
     */
    public static final String DOOR_ID = "door_id";
    public static final String DOOR_NAME = "door_name";
    /**
     * Passed as the type argument to the result screen after a successful create.
     */
    public static final int AUTHORIZE_TYPE_APP = 0;
    public static final int AUTHORIZE_TYPE_SMS = 1;

    private TextView keyNameText;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private TextView confirmButton;

    /**
     * Used both to show times and to parse them back, so every value is at minute precision and
     * parses round-trip; Locale.US keeps the digits ASCII for parse.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private EditText organizationEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    // 描述
    private LinearLayout descLayout;
    private TextView descTextView;
    private View startTimeLine;
    private View endTimeLine;
    private long doorId;
    private int background;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private PickerView messagePicker;
    /**
     * Description sent with the request, taken from the first fetched message or the picker; it
     * stays null if nothing was fetched, and createAuthorization then sends a single space.
     */
    private String selectedMessage;
    /**
     * Backing list for the message picker, replaced wholesale when messages arrive.
     */
    private ArrayList<String> shortMessages = new ArrayList<String>();
    private String doorName;

    /**
     * background is a drawable resource id that is applied to the key name header.
     */
    public static void actionActivity(Context context, long doorId, String doorName, int background) {
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra(DOOR_ID, doorId);
        intent.putExtra(DOOR_NAME, doorName);
        intent.putExtra("background", background);
        context.startActivity(intent);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        // A missing door id reads as 0, which makes createAuthorization return without sending.
        doorId = intent.getLongExtra(DOOR_ID, 0);
        doorName = intent.getStringExtra(DOOR_NAME);
        background = intent.getIntExtra("background", R.drawable.aclink_shape_bg_gradient_dark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open the result screen, so RESULT_OK from there closes
        // this screen as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_authorize);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true).init();
        // Order matters: the view setup reads background and doorName, and the message fetch's
        // callback writes into descTextView, which must already be bound.
        parseArguments();
        redirectToMainIfNeeded();
        clearFixedOrientation();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ids set in this class: 1 is the create request and 3 the message fetch; any other id,
        // including 2, ends in return false.
        switch (request.getId()) {
            case 1: {
                // Undoes the progress shown by the confirm click.
                hideProgress();
                if (response == null) {
                    return false;
                }
                // The cast holds because id 1 is only given to CreateDoorAuthRequest.
                CreateDoorVistorRestResponse createDoorVistorRestResponse = (CreateDoorVistorRestResponse) response;
                DoorAuthDTO dto = createDoorVistorRestResponse.getResponse();
                if (null != dto) {
                    // A null id in the DTO is sent to the result screen as 0.
                    AuthorizeresultActivity.actionActivityForResult(
                            AuthorizeActivity.this, 1,
                            (dto.getId() == null) ? 0 : dto.getId(), doorName, AUTHORIZE_TYPE_APP, 0);
                }
                // The screen closes whether or not the response carried a DTO.
                finish();
                return true;
            }
            case 2: {
                break;
            }
            case 3: {
                if (response == null) {
                    return false;
                }
                GetShortMessagesRestResponse restResponse = (GetShortMessagesRestResponse) response;
                if (restResponse.getResponse() != null) {
                    List<String> messages = restResponse.getResponse().getMessages();
                    // On a null or empty list nothing changes: selectedMessage stays null and the
                    // description text keeps its layout value.
                    if (messages != null && messages.size() > 0) {
                        selectedMessage = messages.get(0);
                        shortMessages.clear();
                        shortMessages.addAll(messages);
                        descTextView.setText(messages.get(0));
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        switch (request.getId()) {
            case 1:
                hideProgress();
                // On failure the result screen is still opened, with id 0 and type 1.
                AuthorizeresultActivity.actionActivityForResult(
                        AuthorizeActivity.this, 1,
                        0L, doorName, 1, 0);
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view, prefills both times and wires the four click handlers.
     */
    private void redirectToMainIfNeeded() {
        keyNameText = (TextView) this.findViewById(R.id.tv_keyname);
        startTimeLayout = (LinearLayout) this.findViewById(R.id.starttimeLinear);
        startTimeText = (TextView) this.findViewById(R.id.showStartTime);
        endTimeLayout = (LinearLayout) this.findViewById(R.id.endtimeLinear);
        endTimeText = (TextView) this.findViewById(R.id.showEndTime);
        confirmButton = (TextView) this.findViewById(R.id.btn_confirm);

        organizationEdit = (EditText) this.findViewById(R.id.et_organization);
        nameEdit = (EditText) this.findViewById(R.id.et_name);
        phoneEdit = (EditText) this.findViewById(R.id.et_phone);
        descLayout = (LinearLayout) this.findViewById(R.id.descLinear);
        descTextView = (TextView) this.findViewById(R.id.showDesc);
        startTimeLine = this.findViewById(R.id.starttimeLine);
        endTimeLine = this.findViewById(R.id.endtimeLine);

        keyNameText.setBackgroundResource(background);

        // Start is the current moment formatted to the minute.
        Calendar calendar = Calendar.getInstance();
        Date startDate = calendar.getTime();
        String startTime = dateFormat.format(startDate);
        startTimeText.setText(startTime);

        // Calendar.DATE rolls over month and year ends, so a start of 09:30 shows an end of 09:30
        // on the following day.
        calendar.add(Calendar.DATE, 1);
        Date endDate = calendar.getTime();
        String endTime = dateFormat.format(endDate);
        endTimeText.setText(endTime);

        // 代码设置门禁属性
        if (doorName != null) {
            keyNameText.setText(getString(R.string.aclink_door_label, doorName));
        }

        startTimeLayout.setVisibility(View.VISIBLE);
        startTimeLine.setVisibility(View.VISIBLE);
        endTimeLayout.setVisibility(View.VISIBLE);
        endTimeLine.setVisibility(View.VISIBLE);
        // Confirm reads the form, validates phone and period, then sends the create request.
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                try {
                    String organ = organizationEdit.getText().toString().trim();
                    String name = nameEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    String startTimeStr = startTimeText.getText().toString();
                    String endTimeStr = endTimeText.getText().toString();

                    // parse throws ParseException if a text does not match the format; the catch
                    // below hides progress and logs.
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateFormat.parse(startTimeStr));
                    long beginY = c.getTimeInMillis();
                    c.setTime(dateFormat.parse(endTimeStr));
                    long endY = c.getTimeInMillis();

                    // mobile must not be empty.
                    if (!TextUtils.isEmpty(phone)) {
                        // isValidPeriod parses the same strings again and shows its own toast when
                        // it rejects them.
                        if (isValidPeriod(startTimeStr, endTimeStr)) {
                            // Progress stays up until the id 1 response or error callback hides
                            // it.
                            showProgress("正在提交...");
                            hideSoftInputFromWindow();
                            createAuthorization(phone, doorId, beginY, endY,
                                    organ, selectedMessage);
                        }
                    } else {
                        Toast.makeText(AuthorizeActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    hideProgress();
                    Timber.e("confirmBtn...click...%s", e.toString());
                }
            }
        });
        // The start row opens the start picker, the end row the end picker and the description row
        // the message picker.
        startTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                fixLocaleOnNougat();
            }
        });
        endTimeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                setupActionBar();
            }
        });
        descLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                isWindowTranslucent();
            }
        });

    }

    private void clearFixedOrientation() {
        GetShortMessageCommand cmd = new GetShortMessageCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetShortMessagesRequest request = new GetShortMessagesRequest(this, cmd);
        // Id 3 routes the response to the message case of onRestComplete.
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void setupActionBar() {
        // The dialog is built once and reused; its callback reformats the picked timestamp,
        // dropping seconds.
        if (null == endTimePicker) {
            endTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            endTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String timeText, long timeStamp) {
                    String endTimeStr = dateFormat.format(new Date(timeStamp));
                    endTimeText.setText(endTimeStr);
                }

                @Override
                public void onClear() {

                }
            });
        }
        // The picker always opens at now plus one day, not at the currently shown end time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        endTimePicker.setInitialPickerTime(calendar.getTimeInMillis());
        endTimePicker.show(this);

    }

    private void isWindowTranslucent() {
        // The picker view is added to the window content once; later calls only refresh its data
        // and listener.
        if (null == messagePicker) {
            messagePicker = new PickerView(this);
            View container = messagePicker.getView();
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup contentView = (ViewGroup) decorView
                    .findViewById(android.R.id.content);
            contentView.addView(container);
            messagePicker.setCancelButtonVisibility(true);
            messagePicker.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }
        // The picker gets the shortMessages list itself, so it shows whatever the last fetch
        // stored.
        messagePicker.setDataList(shortMessages);
        messagePicker.setOnPositiveClickListener((position) -> {
            selectedMessage = messagePicker.getItem(position);
            // A null item shows as a single space.
            descTextView.setText(null == selectedMessage ? " " :selectedMessage);
        });
        messagePicker.show();
    }

    private void fixLocaleOnNougat(){
        if (null == startTimePicker) {
            startTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            startTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String timeText, long timeStamp) {
                    String startTimeStr = dateFormat.format(new Date(timeStamp));
                    startTimeText.setText(startTimeStr);
                }

                @Override
                public void onClear() {

                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        // The start picker always opens at the current time.
        startTimePicker.setInitialPickerTime(calendar.getTimeInMillis());
        startTimePicker.show(this);
    }

    /**
     * 验证时间区间合法性.
     *
     * @param startTime
     * @param endTime
     * @return 时间区间合法返回true, 否则返回false.
     */
    private boolean isValidPeriod(String startTime, String endTime) {

        // Empty input is rejected without a toast.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        Calendar c = null;
        try {
            c = Calendar.getInstance();
            c.setTime(dateFormat.parse(startTime));
            long beginY = c.getTimeInMillis();

            c.setTime(dateFormat.parse(endTime));
            long endY = c.getTimeInMillis();

            // Start 10:00 and end 09:00 on the same day give a negative delta; equal times give 0;
            // both fall to the else branch and its toast.
            long delta = ((endY - beginY));

            if (delta > 0) {
                // 最长权限可为一年
                if (delta > (365 * 24 * 60 * 60 * 1000L)) {
                    Toast.makeText(this, "授权时间不能大于一年", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            } else {
                Toast.makeText(this, "结束时间须大于开始时间", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            // A parse failure is rejected without a toast.
            return false;
        }
    }

    private void createAuthorization(String mobile, long doorId, long start, long end,
            String organ, String owner) {
        // With a blank mobile already caught by the click handler, this mainly stops a request for
        // door id 0.
        if (mobile == null || (doorId == 0) || (start == 0)
                || (end == 0)) {
            Timber.i("createAuth...参数有null");
            return;
        }
        CreateDoorAuthCommand cmd = new CreateDoorAuthCommand();
        cmd.setPhone(mobile);
        cmd.setDoorId(doorId);
        // 0 app授权，1 短信授权
        cmd.setAuthType((byte) 1);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setValidFromMs(start);
        cmd.setValidEndMs(end);
        // Null organization or description is sent as a single space.
        cmd.setOrganization((organ == null) ? " " : organ);
        cmd.setDescription((owner == null) ? " " : owner);
        CreateDoorAuthRequest request = new CreateDoorAuthRequest(this, cmd);
        // Id 1 routes the answer to the create branches of onRestComplete and onRestError.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
