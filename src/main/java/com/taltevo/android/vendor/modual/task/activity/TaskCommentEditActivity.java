/*
 * A bottom-sheet style screen where the user writes a text comment on one task, attaches up to 9
 * pictures, and sends both. Start-up reads the task id and any cached draft before the views are
 * built. Sending first uploads each picture that has no server uri yet. Each upload callback
 * stores the returned uri on the matching entry, and the comment request is sent only when the
 * pending count reaches zero. The REST callbacks then post a success event, or re-enable the send
 * button on failure. onStop saves or drops the draft in a cache keyed by task id.
 */
package com.taltevo.android.vendor.modual.task.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.adapter.TaskCommentEditPicAdapter;
import com.taltevo.android.vendor.modual.task.event.TaskCommentSucEvent;
import com.taltevo.android.vendor.modual.task.model.TaskCommentModel;
import com.taltevo.android.vendor.modual.task.rest.CreateGeneralTaskCommentRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generaltask.CreateGeneralTaskCommentCommand;
import com.taltevo.rest.generaltask.CreateGeneralTaskCommentRestResponse;
import com.taltevo.rest.generaltask.GeneralTaskImageValue;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 任务评论编辑页面。
 */
public class TaskCommentEditActivity extends BaseFragmentActivity
        implements RestCallback, UploadRestCallback, PermissionUtils.PermissionListener {
    private View rootView;
    private View contentLayout;
    private TextView cancelButton;
    private TextView sendButton;
    private EditText contentEdit;
    private View picsLayout;
    private RecyclerView picsRecyclerView;
    /**
     * Holds the same list object as imageValues, so adding to imageValues and calling
     * setImageValues shows the new pictures in the horizontal strip.
     */
    private TaskCommentEditPicAdapter picAdapter;
    private ImageView selectImageView;
    private TextView leftCountView;

    /**
     * Built lazily on the first tap of the picture button, then reused for later taps.
     */
    private BottomDialog bottomDialog;

    /** 发布任务评论的任务 id */
    private long taskId;
    /** 调用相机拍照出来的照片 */
    private String imagePath;
    /** 附件选择的监听器 */
    private AttachMediaChoosenListener attachListener = new AttachMediaChoosenListener();
    /** 添加的图片 */
    private List<GeneralTaskImageValue> imageValues = new ArrayList<>();
    /** 需要异步上传的图片个数 */
    private int pendingUploadCount;
    /** 记录压缩图片的标识 */
    private HashMap<String, Boolean> compressFlags = new HashMap<>();
    /** 上传图片大小限制 单位：byte */
    private int sizeLimit = 5 * 1024 * 1024;
    /** 是否已经发布过评论。 */
    private boolean commentSent;
    /** 评论草稿 */
    private TaskCommentModel draftModel;

    /**
     * When taskId is null no extra is put, so the screen later reads the default id 0 through
     * getLongExtra.
     */
    public static void actionActivity(Context context, Long taskId) {
        Intent intent = new Intent(context, TaskCommentEditActivity.class);
        if (taskId != null) {
            intent.putExtra("taskId", taskId);
        }
        context.startActivity(intent);
    }

    /**
     * Depends on fixLocaleOnNougat having already filled draftModel and imageValues, because the
     * draft text, the strip visibility and the send button state are all set from them here.
     */
    private void initViews() {
        rootView = findViewById(R.id.root);
        contentLayout = findViewById(R.id.layout_content);
        contentLayout.setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        sendButton = (TextView) findViewById(R.id.btn_send);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        // Attaches a length limit of 200 to the input, the same figure used for the
        // remaining-count label below and in the text watcher.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(this, contentEdit, 200, null);
        picsLayout = findViewById(R.id.layout_pics);
        picsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_pics);
        picsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item offsets run only at layout time, after picAdapter is assigned below, so referencing
        // picAdapter inside this decoration is safe even though it is declared first.
        picsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // With 3 pictures, item 0 gets 16dp on the left, item 1 gets 8dp on the left, and
                // item 2 gets 8dp on the left and 16dp on the right. Every item gets 8dp top and
                // bottom. A single picture takes only the first branch, so it gets no right
                // offset.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(8), 0, StaticUtils.dpToPixel(8));
                } else if (position == picAdapter.getItemCount() - 1) {
                    outRect.set(StaticUtils.dpToPixel(8), StaticUtils.dpToPixel(8), StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(8));
                } else {
                    outRect.set(StaticUtils.dpToPixel(8), StaticUtils.dpToPixel(8), 0, StaticUtils.dpToPixel(8));
                }
            }
        });
        picAdapter = new TaskCommentEditPicAdapter(this);
        picsRecyclerView.setAdapter(picAdapter);
        picAdapter.setImageValues(imageValues);
        selectImageView = (ImageView) findViewById(R.id.iv_select);
        leftCountView = (TextView) findViewById(R.id.tv_left_content_count);

        // Only the text is restored here; draft pictures were already merged into imageValues
        // before the adapter was given the list.
        if (draftModel != null) {
            contentEdit.setText(draftModel.getContent());
        }

        picsLayout.setVisibility(CollectionUtils.isEmpty(imageValues) ? View.GONE : View.VISIBLE);
        // Sending is allowed when the trimmed text is non-empty or at least one picture is
        // attached.
        sendButton.setEnabled(clearFixedOrientation());
        // Shows how many of the 200 characters remain; for example, a 35-character draft shows
        // 165.
        leftCountView.setText(getString(R.string.task_comment_left_content_count, 200 - (TextUtils.isEmpty(contentEdit.getText()) ? 0 : contentEdit.getText().length())));
    }

    /**
     * Finishing can be requested from several places (outside tap, cancel, back, successful send),
     * so the isFinishing guard makes repeat calls do nothing.
     */
    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }

        if (SmileyUtils.isKeyBoardShow(this)) {
            SmileyUtils.hideSoftInput(this, contentEdit);
        }
        super.finish();
        // Passing 0 for both animations removes the default exit transition for this screen.
        overridePendingTransition(0, 0);
    }

    /**
     * Request code 2 comes from the album chooser, 1 from the in-app camera, and 0 also reads
     * imagePath. Any result that is not RESULT_OK is ignored entirely, including by the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The chooser returns its picks as a parcelable list of Image under "files"; addImages
            // drops null, path-less and non-file entries.
            case 2:
                // 从相册获取图片
                if (data != null) {
                    addImages(data.getParcelableArrayListExtra("files"));
                }
                return;
            // The camera result overwrites imagePath with the path it reports, then applies the
            // same 5 MB check as the album limit before adding the single picture.
            case 1:
                // 调用相机拍照
                if (data != null) {
                    imagePath = data.getStringExtra("output_path");
                    // A photo larger than sizeLimit (5 * 1024 * 1024 = 5,242,880 bytes) is
                    // rejected with a toast and never added.
                    if (new File(imagePath).length() > sizeLimit) {
                        ToastManager.showToastShort(this, R.string.toast_image_size_exceed_the_limit);
                        return;
                    } else {
                        ArrayList<Image> imageList = new ArrayList<>();
                        imageList.add(new Image(imagePath));
                        addImages(imageList);
                    }
                }
                break;
            // Uses the imagePath stored when the capture was started, since this branch does not
            // read the returned intent.
            case 0:
                if (new File(imagePath).length() > sizeLimit) {
                    ToastManager.showToastShort(this, R.string.toast_image_size_exceed_the_limit);
                } else {
                    ArrayList<Image> imageList = new ArrayList<>();
                    imageList.add(new Image(imagePath));
                    addImages(imageList);
                }
                return;
            default:
                break;
        }

        // Handled camera and album codes return before this point; the camera case breaks instead
        // of returning, so it also reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first back press only closes the soft keyboard when it is showing; a press with the
     * keyboard hidden finishes the screen.
     */
    @Override
    public void onBackPressed() {
        isWindowTranslucent();
    }

    /**
     * The order matters: the intent and draft must be read before the views are filled, and
     * listeners need the views and adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comment_edit_layout);

        // 读取参数、恢复现场。
        fixLocaleOnNougat();

        // 初始化界面。
        initViews();

        // 绑定事件
        bindListeners();
    }

    /**
     * Balances the observer registration made in bindListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (picAdapter != null) {
            picAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Called by PermissionUtils when the camera (code 4) or storage (code 2) request is refused,
     * and passes the same code to the explanation dialog.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(
                R.string.flavor_app_name,
                this, requestCode);
    }

    /**
     * Repeats the launch logic from AttachMediaChoosenListener once the permission requested there
     * has been granted. Code 4 opens the camera and code 2 opens the album; the 9-picture cap is
     * checked again.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        final int imgSize = CollectionUtils.isEmpty(imageValues) ? 0 : imageValues.size();
        switch (requestCode) {
            case 4:
                if (imgSize < 9) {
                    // 直接拍照。
                    imagePath = FileManager.createImagePath(this);
                    Intent intent = new Intent();
                    intent.setClass(this, ZlCameraActivity.class);
                    Bundle b = new Bundle();
                    b.putString("output_path", imagePath);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                } else {
                    ToastManager.showToastShort(this, getString(R.string.task_comment_attach_picture_num, 9));
                }
                break;
            case 2:
                if (imgSize < 9) {
                    Intent intent = new Intent(this, ImageChooserActivity.class);
                    // The chooser is asked for only the remaining slots; with 6 pictures attached
                    // it may return at most 3.
                    intent.putExtra("img_request_num", 9 - imgSize);
                    intent.putExtra("img_size_limit", sizeLimit);
                    startActivityForResult(intent, 2);
                } else {
                    ToastManager.showToastShort(this, getString(R.string.task_comment_attach_picture_num, 9));
                }
                break;
            default:
                break;
        }
    }

    /**
     * PermissionUtils reports whether it consumed the result; only unconsumed results go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles the comment request's response, which is cast to
     * CreateGeneralTaskCommentRestResponse. A non-null record counts as success.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GeneralTaskOperationRecordDTO opRecord = ((CreateGeneralTaskCommentRestResponse) response).getResponse();

        // On success the flag is set before finish, so the following onStop neither saves a draft
        // nor touches the cache again. The cached draft is removed here instead, and listeners
        // receive the new record through EventBus.
        if (opRecord != null) {
            commentSent = true;// 标记当前评论已发布。
            ToastManager.showToastShort(this, R.string.toast_do_success);
            TaskConstants.removeTaskCommentCache(taskId);
            // 通知评论发布成功。
            EventBus.getDefault().post(new TaskCommentSucEvent(taskId, opRecord));
            finish();
        } else {
            // A null record is treated as a failed send: the flag is cleared and the button is
            // re-enabled according to the current content.
            commentSent = false;
            sendButton.setEnabled(clearFixedOrientation());
            ToastManager.showToastShort(this, getString(R.string.send_failed));
        }

        return true;
    }

    /**
     * Clears the sent flag and restores the send button, which onSendClick disabled. It returns
     * false, unlike onRestComplete, which returns true.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        commentSent = false;

        sendButton.setEnabled(clearFixedOrientation());
        return false;
    }

    /**
     * The progress shown while the request runs is hidden on both QUIT and DONE, so an abandoned
     * request does not leave it on screen.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                showProgress(getString(R.string.sending));
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Runs each time the screen stops, not only when it closes. Unsent content that has text or
     * pictures is cached under the task id, while an unsent empty form clears any earlier draft.
     * After a successful send, onRestComplete has already removed the cache.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The draft stores the live imageValues list, so entries that already received a server
        // uri keep it when the draft is reopened, and hasHttpClient skips their upload.
        if (!commentSent && clearFixedOrientation()) {
            if (draftModel == null) {
                draftModel = new TaskCommentModel();
            }
            draftModel.setContent(contentEdit.getText().toString());
            draftModel.setImageValues(imageValues);
            TaskConstants.addTaskCommentCache(taskId, draftModel);
        } else if (!commentSent) {
            TaskConstants.removeTaskCommentCache(taskId);
        }
    }

    /**
     * A response with no payload is handled as a failure. Otherwise one pending upload is counted
     * down and the returned uri is stored on every entry whose local url equals the request's file
     * path.
     */
    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        if (response != null && response.getResponse() != null) {
            // The counter is changed under the activity lock; the later zero check reads it
            // outside the lock.
            synchronized (this) {
                pendingUploadCount--;
            }

            GeneralTaskImageValue value;
            for (int i = 0, len = imageValues.size(); i < len; i++) {
                value = imageValues.get(i);
                if (value != null && value.getUrl() != null) {
                    if (value.getUrl().equals(request.getFilePath())) {
                        value.setUri(response.getResponse().getUri());
                    }
                }
            }

            // Only the last successful upload sends the comment, so the request carries every uri.
            // For example, with 3 pending uploads the count goes 3 → 2 → 1 → 0, and the send
            // happens on the third callback.
            if (pendingUploadCount == 0) {
                hideProgress();
                redirectToMainIfNeeded();
            }
        } else {
            onUploadFailed(request, null);
        }
    }

    /**
     * Also reached from onUploadComplete with a null message when a response has no payload.
     * Uploads that already succeeded keep their uris, so the next send retries only the ones still
     * lacking one.
     */
    @Override
    public void onUploadFailed(UploadRequest request, String response) {
        hideProgress();
        commentSent = false;

        sendButton.setEnabled(clearFixedOrientation());
        ToastManager.showToastShort(this, getString(R.string.send_failed));
    }

    /**
     * Builds the create-comment command from the task id, the current untrimmed text and the
     * attached pictures, then sends it with this activity as the REST callback.
     */
    private void redirectToMainIfNeeded() {
        CreateGeneralTaskCommentCommand command = new CreateGeneralTaskCommentCommand();
        command.setTaskId(taskId);
        command.setContent(contentEdit.getText().toString());
        // Each non-null picture is copied into a new value carrying only its server uri and file
        // name, so the local file path stored in url is not included in the command.
        if (CollectionUtils.isNotEmpty(imageValues)) {
            List<GeneralTaskImageValue> values = new ArrayList<>();
            GeneralTaskImageValue value, temp;
            for (int i = 0, len = imageValues.size(); i < len; i++) {
                value = imageValues.get(i);
                if (value != null) {
                    temp = new GeneralTaskImageValue();
                    temp.setUri(value.getUri());
                    temp.setImageName(value.getImageName());
                    values.add(temp);
                }
            }
            command.setImages(values);
        }
        RestRequestBase requestBase = new CreateGeneralTaskCommentRequest(this, command);
        requestBase.setRestCallback(this);
        // Progress and the outcome arrive through onRestStateChanged, onRestComplete and
        // onRestError.
        executeRequest(requestBase.call());
    }

    /**
     * Returns true when the text has a non-blank character or at least one picture is attached.
     * This drives the send button and whether onStop keeps a draft; for example, text of only
     * spaces with no pictures gives false.
     */
    private boolean clearFixedOrientation() {
        return ((contentEdit.getText() != null && !TextUtils.isEmpty(contentEdit.getText().toString().trim()))
                || CollectionUtils.isNotEmpty(imageValues));
    }

    /**
     * 检查是否有图片未上传
     */
    private boolean hasHttpClient() {
        // Returns true as soon as one non-null picture has no server uri, meaning an upload is
        // still required before sending.
        if (CollectionUtils.isEmpty(imageValues)) {
            return false;
        }

        GeneralTaskImageValue imageValue;
        for (int i = 0, len = imageValues.size(); i < len; i++) {
            imageValue = imageValues.get(i);
            if (imageValue != null && Utils.isNullString(imageValue.getUri())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 隐藏虚拟键盘或结束本页面。
     */
    private void isWindowTranslucent() {
        // Shared by the back key: closing the keyboard takes priority over closing the screen.
        if (SmileyUtils.isKeyBoardShow(this)) {
            SmileyUtils.hideSoftInput(this, contentEdit);
        } else {
            finish();
        }
    }
    /**
     * Reads the task id (0 when absent) and looks up a cached draft for it. The draft's pictures
     * are appended to imageValues before initViews hands that list to the adapter.
     */
    private void fixLocaleOnNougat() {
        Intent intent = getIntent();
        taskId = intent.getLongExtra("taskId", 0L);
        // 获取评论缓存草稿。
        draftModel = TaskConstants.getTaskCommentCache(taskId);
        if (draftModel != null && CollectionUtils.isNotEmpty(draftModel.getImageValues())) {
            imageValues.addAll(draftModel.getImageValues());
        }
    }

    /**
     * Disabling the button first blocks a second tap while uploads or the request are running.
     * Every failure path turns it back on through clearFixedOrientation.
     */
    private void onSendClick() {
        sendButton.setEnabled(false);
        if (SmileyUtils.isKeyBoardShow(TaskCommentEditActivity.this)) {
            SmileyUtils.hideSoftInput(TaskCommentEditActivity.this, contentEdit);
        }

        // When every picture already has a uri, or there are no pictures, the comment is sent
        // straight away; otherwise sending is deferred until the uploads finish.
        if (hasHttpClient()) {
            uploadImages();
        } else {
            redirectToMainIfNeeded();
        }
    }

    /**
     * Wires the one-time entry animation, the text watcher, the adapter observer and the click
     * handler. It must run after initViews, since every target view and picAdapter is created
     * there.
     */
    private void bindListeners() {
        // A pre-draw listener is used so the content can be positioned after the root has its
        // size, just before the first frame. The listener removes itself so this runs once.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 显示dialog
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                // Places the panel one eighth down the display, less the status bar height. For
                // example, a 1920 px display with a 72 px status bar gives 240 − 72 = 168 px.
                layoutParams.topMargin = StaticUtils.getDisplayHeight() / 8 - DensityUtils.getStatusBarHeight(TaskCommentEditActivity.this);
                contentLayout.setLayoutParams(layoutParams);
                // The keyboard is opened 200 ms later, after the panel is visible and animating.
                // The cursor is then put at the end of any restored draft text.
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 显示键盘
                        SmileyUtils.showKeyBoard(TaskCommentEditActivity.this, contentEdit);
                        contentEdit.setSelection(TextUtils.isEmpty(contentEdit.getText()) ? 0 : contentEdit.getText().length());
                    }
                }, 200);
                contentLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(
                        TaskCommentEditActivity.this, R.anim.dialog_bottom_in);
                contentLayout.startAnimation(animation);
                // Returning true lets this first frame draw with the panel now visible.
                return true;
            }
        });
        // Only afterTextChanged does work: after every edit it refreshes the send button and the
        // remaining-count label against the 200 limit.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(clearFixedOrientation());
                leftCountView.setText(getString(R.string.task_comment_left_content_count, 200 - (TextUtils.isEmpty(s) ? 0 : s.length())));
            }
        });

        // Lets a full-change notification from the adapter refresh the send button and hide or
        // show the picture strip.
        picAdapter.registerAdapterDataObserver(adapterObserver);

        // One handler serves the root, cancel, send and picture buttons; a tap on the root outside
        // the panel closes the screen.
        rootView.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        selectImageView.setOnClickListener(clickListener);
    }

    /**
     * Counts every picture without a uri before its upload starts, and each result comes back
     * through onUploadComplete or onUploadFailed. The progress message is shown once per upload
     * started.
     */
    private void uploadImages() {
        // The count is reset so a retry after a failed attempt counts only the uploads started in
        // this pass.
        pendingUploadCount = 0;
        GeneralTaskImageValue value;
        for (int i = 0, n = imageValues.size(); i < n; i++) {
            value = imageValues.get(i);
            if (value != null && Utils.isNullString(value.getUri())) {
                pendingUploadCount++;
                showProgress(getString(R.string.sending));
                UploadRequest uploadRequest = new UploadRequest(this, value.getUrl(), this);
                // Uses the compress flag recorded when the picture was added, keyed by its
                // absolute path. A path with no flag, such as a picture restored from a draft in a
                // new screen, uploads uncompressed.
                Boolean isCompress = compressFlags.get(value.getUrl());
                uploadRequest.setNeedCompress(isCompress == null ? false : isCompress);
                uploadRequest.call();
            }
        }
    }

    /**
     * Reacts only to onChanged, the full-change notification, and keeps the send button and the
     * strip visibility in line with imageValues.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            sendButton.setEnabled(clearFixedOrientation());
            picsLayout.setVisibility(CollectionUtils.isEmpty(imageValues) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Root and cancel both go through finish, so any open keyboard is closed there first.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.root) {
                // 点击空白区域隐藏dialog、隐藏键盘
                finish();
            } else if (v.getId() == R.id.btn_cancel) {
                finish();
            } else if (v.getId() == R.id.btn_send) {
                onSendClick();
            } else if (v.getId() == R.id.iv_select) {
                if (SmileyUtils.isKeyBoardShow(TaskCommentEditActivity.this)) {
                    SmileyUtils.hideSoftInput(TaskCommentEditActivity.this, contentEdit);
                }
                // 选择图片
                if (bottomDialog == null) {
                    // Item id 0 is the camera and id 1 is the album, matching the cases in
                    // AttachMediaChoosenListener.
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(0, R.string.picture_camera));
                    items.add(new BottomDialogItem(1, R.string.picture_album));
                    bottomDialog = new BottomDialog(v.getContext(), items, attachListener);
                }
                bottomDialog.show();
            }
        }
    };

    /**
     * Adds each non-null image whose urlPath points to an existing regular file. The absolute path
     * becomes the entry's url (later matched against upload results) and the key of its compress
     * flag. The file name is stored as imageName.
     */
    private void addImages(ArrayList<Image> imageList) {
        if (CollectionUtils.isEmpty(imageList)) {
            return;
        }

        Image image;
        GeneralTaskImageValue value;
        for (int i = 0, n = imageList.size(); i < n; i++) {
            image = imageList.get(i);
            if (null != image) {
                String urlPath = image.urlPath;
                if (null != urlPath) {
                    File file = new File(urlPath);
                    if (file.isFile()) {
                        value = new GeneralTaskImageValue();
                        value.setImageName(file.getName());
                        value.setUrl(file.getAbsolutePath());
                        imageValues.add(value);
                        // The file name is also what redirectToMainIfNeeded sends with the uri.
                        compressFlags.put(file.getAbsolutePath(), image.needCompress);
                    }
                }
            }
        }

        // The same list is passed again so the adapter shows the new entries; the keyboard is then
        // reopened for further typing.
        picAdapter.setImageValues(imageValues);
        SmileyUtils.showKeyBoard(TaskCommentEditActivity.this, contentEdit);
    }

    /**
     * Handles picks from the camera/album sheet. If the needed permission is missing it requests
     * it with code 4 (camera) or 2 (storage) and stops; onPermissionGranted resumes with the same
     * steps.
     */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Items with id 65536 are ignored.
            if (item.id == 65536) {
                return;
            }

            // Counts the pictures already attached; both choices refuse to open once this reaches
            // 9.
            final int imgSize = CollectionUtils.isEmpty(imageValues) ? 0 : imageValues.size();
            switch (item.id) {
                case 0:
                    if (!PermissionUtils.hasPermissionForCamera(TaskCommentEditActivity.this)) {
                        PermissionUtils.requestPermissions(TaskCommentEditActivity.this, PermissionUtils.PERMISSION_CAMERA,
                                4);
                        return;
                    }

                    // A new output path is created before each capture and stored in imagePath,
                    // which the request code 0 branch of onActivityResult reads later.
                    if (imgSize < 9) {
                        // 直接拍照。
                        imagePath = FileManager.createImagePath(TaskCommentEditActivity.this);
                        Intent intent = new Intent();
                        intent.setClass(TaskCommentEditActivity.this, ZlCameraActivity.class);
                        Bundle b = new Bundle();
                        b.putString("output_path", imagePath);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        ToastManager.showToastShort(TaskCommentEditActivity.this, getString(R.string.task_comment_attach_picture_num, 9));
                    }
                    break;
                case 1:
                    if (!PermissionUtils.hasPermissionForStorage(TaskCommentEditActivity.this)) {
                        PermissionUtils.requestPermissions(TaskCommentEditActivity.this, PermissionUtils.PERMISSION_STORAGE,
                                2);
                        return;
                    }

                    // Requests only the free slots, for example 9 − 4 = 5 more pictures, and
                    // passes the 5 MB limit for the chooser to enforce.
                    if (imgSize < 9) {
                        Intent intent = new Intent(TaskCommentEditActivity.this, ImageChooserActivity.class);
                        intent.putExtra("img_request_num", 9 - imgSize);
                        intent.putExtra("img_size_limit", sizeLimit);
                        startActivityForResult(intent,
                                2);
                    } else {
                        ToastManager.showToastShort(TaskCommentEditActivity.this, getString(R.string.task_comment_attach_picture_num, 9));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
