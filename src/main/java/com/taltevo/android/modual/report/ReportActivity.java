/*
 * Lets a signed-in user report a target: the screen lists report reasons, the user picks one and
 * may add text, and the submit button sends a feedback request. The static starters pack the
 * feedback type, target type, target id and an optional parameter and subject into the intent, and
 * parseArgument reads them back under the same keys. Picking a row sets contentCategory, which the
 * submit listener copies into the command along with the intent values and the user's first phone
 * number. Request callbacks drive the submit button's state and, on success, show a dialog that
 * closes the screen.
 */
package com.taltevo.android.modual.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.FeedbackRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.ListInScrollSupporter;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.FeedbackCommand;
import com.taltevo.rest.user.UserInfo;

public class ReportActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Filled by parseArgument from intent extras; each defaults to 0 or null when its extra is
     * missing.
     */
    private Byte feedbackType;
    private Byte targetType;
    private long targetId;
    private String targetParam;
    private String subject;

    private String[] reportItems;
    private ListView listView;
    private CleanableEditText contentEdit;
    private TextView noticeView;
    private SubmitTextView submitButton;

    private ReportListAdapter adapter;

    /**
     * Category of the picked reason, 11 to 15; it stays 0 until a row is picked, and 0 is then
     * sent as is.
     */
    private int contentCategory;

    /**
     * Router entry point that starts nothing when the access check fails. The context is cast to
     * Activity, so it must be one; the given extras are passed through unchanged.
     */
    @Router(value = {"report/detail"}, longParams = {"target_id"}, byteParams = {"feedback_type", "target_type"})
    public static void actionActivity(Context context, Bundle extras) {
        if (!AccessController.verify((Activity) context, Access.AUTH)) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private void initData() {
        reportItems = getResources().getStringArray(R.array.report_item);
        adapter = new ReportListAdapter(this, reportItems);
        listView.setAdapter(adapter);
        // The item click handler calls listView.getChildAt for every reason, so each row needs a
        // laid-out child view; getChildAt returns null for positions without one.
        ListInScrollSupporter.setListViewHeightBasedOnChildren(listView);
    }

    private void initListener() {
        listView.setOnItemClickListener(itemClickListener);
        submitButton.setOnClickListener(confirmListener);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.report_lv);
        contentEdit = (CleanableEditText) findViewById(R.id.report_et_content);
        submitButton = (SubmitTextView) findViewById(R.id.report_button_confirm);
        noticeView = (TextView) findViewById(R.id.textView1);
        // The notice text is formatted with the flavor name string.
        noticeView.setText(getString(R.string.report_notice, getString(R.string.flavor_vi)));
    }

    private void parseArgument() {
        Intent intent = getIntent();
        feedbackType = intent.getByteExtra("feedback_type", (byte) 0);
        targetType = intent.getByteExtra("target_type", (byte) 0);
        // A target id of 0 means none; the submit handler then leaves the command's target id
        // unset.
        targetId = intent.getLongExtra("target_id", 0);
        targetParam = intent.getStringExtra("targetParam");
        subject = intent.getStringExtra("subject");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before initData sets the adapter and before listeners are attached,
        // hence this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        parseArgument();
        initViews();
        initData();
        initListener();
    }

    private MildClickListener confirmListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Only fields with values are copied: target id when non-zero, target parameter and
            // subject when non-empty, and the contact when the cached user has at least one phone,
            // taking the first.
            if (v.getId() == R.id.report_button_confirm) {
                FeedbackCommand feedbackCommand = new FeedbackCommand();
                feedbackCommand.setFeedbackType(feedbackType);
                if(0 != targetId){
                    feedbackCommand.setTargetId(targetId);
                }
                feedbackCommand.setTargetType(targetType);
                if(!Utils.isNullString(targetParam)) {
                    feedbackCommand.setTargetParam(targetParam);
                }
                UserInfo userInfo = UserInfoCache.getUserInfo();
                if (null != userInfo && null != userInfo.getPhones() && userInfo.getPhones().size() > 0) {
                    feedbackCommand.setContact(userInfo.getPhones().get(0));
                }
                feedbackCommand.setContentCategory((long)contentCategory);
                if(!Utils.isNullString(subject)) {
                    feedbackCommand.setSubject(subject);
                }
                feedbackCommand.setContent(contentEdit.getText().toString());
                FeedbackRequest feedbackRequest = new FeedbackRequest(ReportActivity.this, feedbackCommand);
                feedbackRequest.setRestCallback(ReportActivity.this);
                // The result arrives through this activity's RestCallback methods, registered just
                // above.
                executeRequest(feedbackRequest.call());
            }
        }
    };

    private OnMildItemClickListener itemClickListener=new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageView ivChecked;
            // Shows the check mark on the tapped row and hides it on every other row.
            for (int i = 0; i < reportItems.length; i++) {
                ivChecked = (ImageView) listView.getChildAt(i).findViewById(R.id.select_item_iv);
                if (i == position) {
                    ivChecked.setVisibility(View.VISIBLE);

                } else {
                    ivChecked.setVisibility(View.INVISIBLE);

                }
            }
            // Reason positions 0 to 4 map to categories 11 to 15, so position 2 gives 13; any
            // other position gives 0.
            switch (position){
                case 0:
                    contentCategory = 11;
                    break;
                case 1:
                    contentCategory = 12;
                    break;
                case 2:
                    contentCategory = 13;
                    break;
                case 3:
                    contentCategory = 14;
                    break;
                case 4:
                    contentCategory = 15;
                    break;
                default:
                    contentCategory = 0;
                    break;

            }
        }
    };


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // The button returns to state 1 whatever the outcome; only a response with error code 200
        // shows the confirmation dialog, whose confirm button finishes the activity.
        submitButton.updateState(1);
        if (null != request && response.getErrorCode() == 200) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.report_dialog_content, getString(R.string.flavor_vi)))
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Resets the button as on completion, but returns false where onRestComplete returns true.
        submitButton.updateState(1);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (null == request) {
            return;
        }
        // The button is in state 2 while the request runs and back in state 1 once it is done or
        // quits; other states leave it as is.
        switch (state) {
            case RUNNING:
                submitButton.updateState(2);
                break;
            case DONE:
            case QUIT:
                submitButton.updateState(1);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the routed starter, these overloads skip the access check; this one sets no
     * targetParam or subject, so both read back as null.
     */
    public static void actionActivity(Context context, Byte feedbackType, Byte targetType, long targetId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("feedback_type", feedbackType);
        intent.putExtra("target_type", targetType);
        intent.putExtra("target_id", targetId);
        context.startActivity(intent);
    }

    /**
     * Adds the optional target parameter and subject, each sent only when non-empty.
     */
    public static void actionActivity(Context context, Byte feedbackType, Byte targetType, long targetId, String targetParam, String subject) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("feedback_type", feedbackType);
        intent.putExtra("target_type", targetType);
        intent.putExtra("target_id", targetId);
        intent.putExtra("targetParam", targetParam);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

}
