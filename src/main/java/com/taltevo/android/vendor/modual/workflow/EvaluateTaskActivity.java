/*
 * Shows a flow case's evaluation items and posts the user's star ratings and notes for one flow
 * node. onCreate reads the launch extras, binds the views and adapter, fills the header, then
 * requests the evaluation items with request id 2, and onRestComplete turns the returned results
 * into checkList entries for the adapter. The submit listener reads ratings straight from the
 * visible list rows and sends them with request id EVALUATE. The submitting flag, shared between
 * the listener and the REST callbacks, blocks a second submit until the post succeeds, fails or
 * quits. Read-only mode, which actionActivity sets, hides the submit button once items load and
 * sends no ratings.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.RatingBar;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.adapter.EvaluateTaskAdapter;
import com.taltevo.android.vendor.modual.workflow.model.FlowEvaluateResultCheck;
import com.taltevo.android.vendor.modual.workflow.rest.GetEvaluateInfoRequest;
import com.taltevo.android.vendor.modual.workflow.rest.PostEvaluateRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowEvaluateDTO;
import com.taltevo.rest.flow.FlowEvaluateItemStar;
import com.taltevo.rest.flow.FlowEvaluateResultDTO;
import com.taltevo.rest.flow.FlowPostEvaluateCommand;
import com.taltevo.rest.flow.GetEvaluateInfoRestResponse;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own RestCallback, so both requests report to the same three callback methods and are
 * told apart by request id.
 */
public class EvaluateTaskActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request id of the evaluation post and the default request code of actionActivityForResult;
     * the info load uses the literal 2, so the two ids never collide in the callbacks.
     */
    public static final int EVALUATE = 1;

    /**
     * The three ids are -1 when the extra is absent, and onSubmitClick then refuses to post.
     */
    private long userId;
    private long flowCaseId;
    private long flowNodeId;

    private Context context;
    private EvaluateTaskAdapter adapter;

    private View container;
    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;
    /**
     * -1 when absent; initData hides the header when this is not positive and title and content
     * are empty.
     */
    private long createTime;

    /**
     * True only when launched through actionActivity: the submit button is hidden and no rows are
     * read on submit.
     */
    private boolean isIndicator;

    private Button submitButton;

    /**
     * Filled only from the info response, in result order, and handed to the adapter at setup;
     * notifyDataSetChanged is called after it is filled.
     */
    private ArrayList<FlowEvaluateResultCheck> checkList;
    private ListView listView;

    /**
     * Opens the screen read-only with plain startActivity, so no result comes back, and a null
     * approvalId opens nothing. userId and flowNodeId are not passed and so read back as -1.
     * Without a bundle the header extras are absent; with one, a missing createTime reads as 0
     * from getLong.
     */
    public static void actionActivity(Context context, Long approvalId, Bundle bundle) {
        if (approvalId == null)
            return;

        Intent intent = new Intent(context, EvaluateTaskActivity.class);
        intent.putExtra("flowCaseId", approvalId);
        intent.putExtra("isIndicator", true);
        if (bundle != null) {
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("moduleName", bundle.getString("moduleName"));
            intent.putExtra("content", bundle.getString("content"));
            intent.putExtra("createTime", bundle.getLong("createTime"));
            intent.putExtra("status", bundle.getByte("status"));
        }
        context.startActivity(intent);
    }

    /**
     * Delegates with EVALUATE as request code, so the caller's onActivityResult sees that code
     * together with RESULT_OK after a successful post.
     */
    public static void actionActivityForResult(Activity activity, Long userId, Long approvalId, Long flowNodeId, String title, String moduleName,
                                               String content, Long createTime, Byte status) {
        actionActivityForResult(activity, userId, approvalId, flowNodeId, title, moduleName, content, createTime, status, EVALUATE);
    }

    public static void actionActivityForResult(Activity activity, Long userId, Long approvalId, Long flowNodeId,
                                               String title, String moduleName, String content, Long createTime, Byte status, int requestCode) {
        // Both ids are needed by the post, so without either of them nothing is started.
        if (approvalId == null || flowNodeId == null)
            return;
        Intent intent = new Intent(activity, EvaluateTaskActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("flowCaseId", approvalId);
        intent.putExtra("flowNodeId", flowNodeId);
        intent.putExtra("title", title);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("content", content);
        intent.putExtra("createTime", createTime);
        intent.putExtra("status", status);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the header only when title and content are both empty and createTime is not positive;
     * for example a launch with no bundle gives null, null and -1 and hides it. The load it then
     * starts needs flowCaseId and the adapter, so this runs after the extras and views are set up.
     */
    private void initData() {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && createTime <= 0) {
            container.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            contentView.setText(content);
        }
        redirectToMainIfNeeded();
    }

    private void initListener() {
        submitButton.setOnClickListener(submitClickListener);
    }

    /**
     * Only a click whose view id is the submit button starts a submit.
     */
    private MildClickListener submitClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.submit) {
                onSubmitClick();
            }
        }

        private void onSubmitClick() {
            // Checked once without the lock and again inside it, so two near-simultaneous clicks
            // cannot both pass. The flag is cleared by fixLocaleOnNougat, which runs after a
            // successful, failed or quit post, or when submitEvaluate is given null.
            if (submitting) {
                return;
            }

            synchronized (this) {
                if (submitting) {
                    return;
                }
                submitting = true;
            }

            // The ids default to -1 when their extras are absent, as in the read-only launch; no
            // post is made then.
            if (userId == -1 || flowCaseId == -1 || flowNodeId == -1) {
                return;
            }

            List<FlowEvaluateItemStar> starList = new ArrayList<FlowEvaluateItemStar>();
            // Child c is the row for checkList item c plus the first visible position. In
            // read-only mode no row is read, so an empty list is posted.
            for (int c = 0; c < listView.getChildCount(); c++) {
                int i = c + listView.getFirstVisiblePosition();
                LinearLayout mLinearLayout = (LinearLayout) listView.getChildAt(c);
                if (isIndicator) {
                    continue;
                }
                // Items whose input flag equals the code of TrueOrFalseFlag.TRUE take a note as
                // well as stars, and the row is kept if either is set; for example 0 stars with a
                // note posts stat 0 together with the note.
                if (checkList.get(i).getDto().getInputFlag() != null && checkList.get(i).getDto().getInputFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                    EditText editText = mLinearLayout.findViewById(R.id.et_note);
                    RatingBar ratingBar = mLinearLayout.findViewById(R.id.evaluate_star);
                    String content = editText.getText().toString().trim();
                    float stars = ratingBar.getRating();
                    // Ratings above 5 are capped, and the byte cast drops any fraction, so a
                    // rating of 3.5 posts 3.
                    if (stars > 5) {
                        stars = 5;
                    }
                    if (stars != 0 || !TextUtils.isEmpty(content)) {
                        FlowEvaluateItemStar star = new FlowEvaluateItemStar();
                        star.setItemId(checkList.get(i).getDto().getEvaluateItemId());
                        star.setContent(content);
                        star.setStat((byte) stars);
                        starList.add(star);
                    }
                } else {
                    // Rating-only items are sent only when rated; an unrated one is left out
                    // rather than sent as 0.
                    RatingBar ratingBar = mLinearLayout.findViewById(R.id.evaluate_star);
                    float stars = ratingBar.getRating();
                    if (stars != 0) {
                        FlowEvaluateItemStar star = new FlowEvaluateItemStar();
                        star.setItemId(checkList.get(i).getDto().getEvaluateItemId());
                        star.setStat((byte) stars);
                        starList.add(star);
                    }
                }
            }
            submitEvaluate(starList);
        }
    };

    /**
     * Enables the submit button once every item reports isEvaluate, for example 3 of 3. With 2 of
     * 3, or with an empty list, the button is left as it is, and nothing here disables it again.
     */
    public void checkEvaluateNum() {
        if (checkList != null && checkList.size() > 0) {
            int goodNum = 0;
            for (int i = 0; i < checkList.size(); i++) {
                if (checkList.get(i).isEvaluate()) {
                    goodNum++;
                }
            }
            if (goodNum == checkList.size()) {
                submitButton.setEnabled(true);
                submitButton.setAlpha(1f);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_task);
        // Extras must be read first, because setupActionBar passes isIndicator to the adapter and
        // initData uses the header fields and flowCaseId.
        isWindowTranslucent();
        clearFixedOrientation();
    }

    private void clearFixedOrientation() {
        setupActionBar();
        initListener();
        initData();
    }

    /**
     * Binds the views and starts submit disabled and dimmed to 0.3 alpha until checkEvaluateNum
     * enables it; checkList starts empty and is the list the adapter is built on.
     */
    private void setupActionBar() {
        container = findViewById(R.id.container);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content);
        submitButton = findViewById(R.id.submit);

        submitButton.setEnabled(false);
        submitButton.setAlpha(0.3f);

        listView = (ListView) findViewById(R.id.listView);
        checkList = new ArrayList<>();
        adapter = new EvaluateTaskAdapter(this, checkList);

        listView.setAdapter(adapter);
        adapter.setStatus(isIndicator);
    }

    /**
     * Reads the launch extras into fields, using -1 for missing ids and createTime and false for
     * isIndicator; it also sets context, which the toasts and requests use.
     */
    private void isWindowTranslucent() {
        context = this;
        Intent intent = getIntent();
        userId = intent.getLongExtra("userId", -1);
        flowCaseId = intent.getLongExtra("flowCaseId", -1);
        flowNodeId = intent.getLongExtra("flowNodeId", -1);
        title = intent.getStringExtra("title");
        intent.getStringExtra("moduleName");
        content = intent.getStringExtra("content");
        createTime = intent.getLongExtra("createTime", -1);
        intent.getByteExtra("status", (byte) -1);
        isIndicator = intent.getBooleanExtra("isIndicator",false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id) {
            // A successful post shows a toast, returns RESULT_OK to the caller and closes; the
            // submitting flag is cleared as well.
            case EVALUATE:
                hideProgress();
                ToastManager.show(context, R.string.toast_do_success);
                setResult(RESULT_OK);
                finish();
                fixLocaleOnNougat();
                break;
            case 2:
                // Each result of the info response is wrapped in a new FlowEvaluateResultCheck and
                // appended. With a null or empty response the list stays empty and the submit
                // button's visibility is not changed.
                GetEvaluateInfoRestResponse mResp = (GetEvaluateInfoRestResponse) response;
                FlowEvaluateDTO resp = mResp.getResponse();
                if (resp != null) {
                    List<FlowEvaluateResultDTO> results = resp.getResults();
                    if (results != null && results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {
                            FlowEvaluateResultCheck check = new FlowEvaluateResultCheck();
                            check.setDto(results.get(i));
                            checkList.add(check);
                        }
                        adapter.notifyDataSetChanged();
                        if (isIndicator) {
                            submitButton.setVisibility(View.GONE);
                        } else {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Progress is hidden for any failed request, but only a failed post clears the submitting
        // flag so the user can submit again.
        hideProgress();
        switch (request.getId()) {
            case EVALUATE:
                fixLocaleOnNougat();
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown only while the post runs. QUIT shows a toast for either request but
        // clears the flag only for the post, and DONE just hides progress.
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case EVALUATE:
                        showProgress();
                        break;
                }
                break;
            case QUIT:
                hideProgress();
                ToastManager.show(context, R.string.my_task_submit_quit);
                switch (request.getId()) {
                    case EVALUATE:
                        fixLocaleOnNougat();
                        break;
                }
                break;
            case DONE:
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the evaluation items for flowCaseId under request id 2, which onRestComplete uses to
     * fill checkList.
     */
    private void redirectToMainIfNeeded() {
        GetFlowCaseDetailByIdCommand cmd = new GetFlowCaseDetailByIdCommand();
        cmd.setFlowCaseId(flowCaseId);
        RestRequestBase request = new GetEvaluateInfoRequest(context, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Guards against a double submission; onSubmitClick sets it inside a lock.
     */
    private boolean submitting = false;

    private void fixLocaleOnNougat() {
        // Allows the next submit
        submitting = false;
    }

    /**
     * Posts the collected ratings under request id EVALUATE. An empty list is still posted; only
     * null is refused, and that also releases the flag.
     */
    private void submitEvaluate(List<FlowEvaluateItemStar> stars) {
        if (stars == null) {
            fixLocaleOnNougat();
            return;
        }
        FlowPostEvaluateCommand cmd = new FlowPostEvaluateCommand();
        cmd.setUserId(userId);
        cmd.setFlowCaseId(flowCaseId);
        cmd.setFlowNodeId(flowNodeId);
        cmd.setStars(stars);
        RestRequestBase request = new PostEvaluateRequest(context, cmd);
        request.setId(EVALUATE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
