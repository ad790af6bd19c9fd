/*
 * Shows the text and pictures of one subject picked by the SubjectId extra. onCreate binds the
 * content and container views, keeps a reference to the activity, then reads the id and requests
 * the subject. The single response handler sets the text and, when the subject has images, adds a
 * PictureView built from one image entry per URL. Errors leave the screen unchanged.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.workflow.rest.GetSubjectByIdRequest;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;
import com.taltevo.android.vendor.modual.workflow.view.PictureView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowGetSubjectDetailById;
import com.taltevo.rest.flow.FlowSubjectDTO;
import com.taltevo.rest.flow.GetSubjectByIdRestResponse;

import java.util.ArrayList;
import java.util.List;

public class PostscriptDetailActivity extends BaseFragmentActivity implements RestCallback {

    /* basic data */
    private long subjectId;
    /* view */
    private Activity activity;

    private TextView contentView;// 内容信息view
    private LinearLayout container;// 图片容器linearLayout
    private PictureView pictureView;// 图片item结构view


    /* activity 页面入口 */
    public static void actionActivity(Context context, Long subjectId) {
        Intent intent = new Intent(context, PostscriptDetailActivity.class);
        intent.putExtra("SubjectId", subjectId);
        context.startActivity(intent);
    }

    /* 初始化数据 */
    private void initData() {
        // Defaults to -1 when the extra is missing.
        subjectId = getIntent().getLongExtra("SubjectId", -1);
        getSubjectById();
    }

    public void getSubjectById() {
        // 获取详细内容
        FlowGetSubjectDetailById cmd = new FlowGetSubjectDetailById();
        // A negative id, including the -1 default, is sent as null.
        cmd.setSubjectId(subjectId < 0 ? null : subjectId);
        // Uses the activity field, which onCreate sets before this runs.
        GetSubjectByIdRequest request = new GetSubjectByIdRequest(activity, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postscript_detail);
        // Must be set before redirectToMainIfNeeded, whose request is built with it.
        activity = this;
        clearFixedOrientation();

        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {
        // 初始化数据
        initData();
    }

    /* 初始化控件 */
    private void clearFixedOrientation() {
        contentView = (TextView) findViewById(R.id.content);
        container = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Only one request is made, so the response is cast without checking the id.
        GetSubjectByIdRestResponse restResponse = (GetSubjectByIdRestResponse) response;
        FlowSubjectDTO dto = restResponse.getResponse();
        if (dto != null) {
            String content = dto.getContent();
            contentView.setText(content);
            List<String> images = dto.getImages();
            if (images != null && images.size() > 0) {
                container.setVisibility(View.VISIBLE);
                ArrayList<BaseItemView.KeyValue> keyValues = new ArrayList<>();
                // Each image becomes one entry keyed by its index: three URLs give keys "0", "1"
                // and "2".
                for (int i = 0, size = images.size(); i < size; i++) {
                    BaseItemView.KeyValue keyValue = new BaseItemView.KeyValue();
                    keyValue.setKey(i + "");
                    keyValue.setValue(images.get(i));
                    keyValue.setType(BaseItemView.KeyValueType.IMAGE);
                    keyValues.add(keyValue);
                }
                pictureView = new PictureView(activity, keyValues, 0);
                View pictureItemView = pictureView.getView();
                pictureView.bindNoTitleData();
                container.addView(pictureItemView);
            } else {
                // With no images, the picture area is hidden.
                container.setVisibility(View.GONE);
            }

        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
