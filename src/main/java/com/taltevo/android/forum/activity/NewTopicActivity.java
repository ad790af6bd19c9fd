/*
 * Runs the screen for writing, saving or editing a forum topic. It builds a PostEditor from the
 * intent extras, adds a tag editor and, when a post is passed in, fills both from it. On send it
 * checks access and input, uploads any images that are not yet on the server, refreshes the link
 * embed JSON, then sends a create or update request. The fields `attachments`, `uploadIdToUri`,
 * `pendingUploadCount`, `submitting` and `saveState` carry one send attempt across these
 * asynchronous callbacks. Each attempt ends in the REST callbacks, which finish the screen on
 * success and reset the attempt on failure.
 */
package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditNewTag;
import com.taltevo.android.editor.EditView;
import com.taltevo.android.editor.post.PostEditor;
import com.taltevo.android.editor.post.PostEditorConfigs;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.dialog.LinkInputDialog;
import com.taltevo.android.forum.event.AddImageEvent;
import com.taltevo.android.forum.event.TopicImageCountEvent;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.rest.forum.UpdateTopicRequest;
import com.taltevo.android.rest.hottag.GetHotTagRequiredFlag;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.KeyboardChangeListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.UpdateTopicRestResponse;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagCommand;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagRestResponse;
import com.taltevo.rest.hotTag.HotTagServiceType;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the OnRequest host that starts activities for editor views, the callback for the topic
 * and tag-flag REST requests and for image uploads, the permission listener, and the listener of
 * the link input dialog.
 */
public class NewTopicActivity extends BaseFragmentActivity implements OnRequest, RestCallback, UploadRestCallback
		, AppConstants, PermissionUtils.PermissionListener, LinkInputDialog.OnLinkDialogClickListener {
	private static final String logTag = NewTopicActivity.class.getName();

	private String screenTitle;
	/**
	 * Read from extras with a default of 0. It is passed to the editor and always written into the
	 * submitted command.
	 */
	private long forumId = 0;
	private long defaultForumId = 0;
	/**
	 * Chooses the editor setup in PostEditorConfigs.getEditor.
	 */
	private long contentCategory;

	/**
	 * buildIntent does not put this extra, so it is null unless the caller's intent carries it. It
	 * is sent as the command's target tag.
	 */
	private String targetEntityTag;
	private String entityTag;
	private PostEditor postEditor;
	private TextView cancelView;
	private TextView titleView;
	private TextView sendView;
	private TextView pictureView;
	private TextView linkView;
	private ImageView keyboardView;
	private EditText contentEditText;

	private EditNewTag newTagEditor;

	/**
	 * The listener of the latest onRequest call. onActivityResult hands it one result and then
	 * clears it.
	 */
	private OnRequestListener requestListener;

	/**
	 * Blocks a second submit while one is running. submitTopic sets it; it is cleared on DONE or
	 * QUIT, on error, on a finished publish, and in onResume and onPause.
	 */
	private volatile boolean submitting = false;
    /**
     * Counts the uploads of the current attempt that have not completed. The topic is sent once it
     * drops back to 0.
     */
    private AtomicInteger pendingUploadCount = new AtomicInteger();
    /**
     * Descriptors sent in the command. Images already on the server are added in
     * attachTransaction, and uploaded ones are added in onUploadComplete.
     */
    private List<AttachmentDescriptor> attachments = new ArrayList<>();
	private String firstImageUri = null;

    private KeyboardChangeListener keyboardListener;
    private PostHandler postHandler;
    private long forumEntryId;
    /**
     * A boxed value from a serializable extra, so it may be null.
     */
    private Byte moduleType;
    /**
     * Parsed from the "post" extra. When non-null, populateDraft fills the editors and submitTopic
     * sends its id as the old id.
     */
    private Post editingPost;
    /**
     * 0: send submits at once and back offers to save a draft. 1: send opens the publish/save
     * menu. Any other value: send asks for confirmation and an update request is used. 2 also
     * disables the picture or link button in populateDraft.
     */
    private int postState;
    /**
     * Status sent with a new topic. 1 saves without validation, shows the save toast and never
     * jumps to the forum flow. 2 publishes. The menu item ids in showSendOptions use these same
     * values.
     */
    private int saveState = 2;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the volume keys adjust the media stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Resizing keeps the footer toolbar above the soft keyboard. The keyboard starts hidden
		// and is opened explicitly in the post() at the end of onCreate.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getSupportActionBar().hide();
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.activity_new_topic, null, false);
        // The order matters. The editor is built from the parsed extras, and prepare must create
        // postHandler before initEditor gives it to the editor.
        parseArgument();
		prepare();
		initEditor(inflater, content.findViewById(R.id.subLayout));
		addHeader(inflater, content.findViewById(R.id.header));
        addFooter(inflater, content.findViewById(R.id.footer));
		setContentView(content);

		LinearLayout tagLayout = content.findViewById(R.id.llt_topic_tag);

		// These views are looked up only after setContentView, because they live in the inflated
		// header, footer and sub-layout.
		cancelView = findViewById(R.id.tv_cancel);
		titleView = findViewById(R.id.tv_title);
		sendView = findViewById(R.id.tv_send);
		pictureView = findViewById(R.id.tv_topic_picture);
		linkView = findViewById(R.id.tv_topic_link);
		keyboardView = findViewById(R.id.iv_keyboard);
		contentEditText = findViewById(R.id.et_edit_text);

		titleView.setText(screenTitle);
		// Any state except new relabels the send button as confirm.
		if (postState != 0) sendView.setText(R.string.confirm);

		cancelView.setOnClickListener(clickListener);
		sendView.setOnClickListener(clickListener);
		pictureView.setOnClickListener(clickListener);
		keyboardView.setOnClickListener(clickListener);
        linkView.setOnClickListener(clickListener);

		// The tag name "new_tag" must match the `"new_tag".hashCode()` key that populateDraft uses
		// to restore the tag.
		newTagEditor = new EditNewTag(this, "new_tag"
				, HotTagServiceType.TOPIC.getCode(), forumEntryId, moduleType);
		newTagEditor.setOnEditViewRequest(this);
		View view = newTagEditor.getView(inflater, tagLayout);
		// The tag starts as required until the server's flag response, requested below, sets the
		// real value.
		newTagEditor.setRequire(true);
		tagLayout.addView(view);
        // populateDraft runs here because it writes to the picture and link views and to both
        // editors, which all exist only from this point.
        populateDraft();
		requestRequiredFlag();

        keyboardListener = new KeyboardChangeListener(this);
        // The rotation of the keyboard icon records keyboard visibility: 0 means shown and 180
        // means hidden. The click handler reads it back to decide which way to toggle.
        keyboardListener.setKeyBoardListener((isShow, keyboardHeight) -> {
            if (isShow){
                keyboardView.setRotation(0);
            }else{
                keyboardView.setRotation(180);
            }
        });

		// Posting waits until the view is laid out, so focus and the soft keyboard can take
		// effect.
		contentEditText.post(() -> {
		    contentEditText.requestFocus();
            SmileyUtils.showKeyBoard(this, contentEditText);
        });
	}

	@Override
	protected void onDestroy() {
		postEditor.destroy();
		super.onDestroy();
	}

	/**
	 * Sends each toolbar click on to its action. The send button branches on postState, as
	 * described at the field.
	 */
	private MildClickListener clickListener = new MildClickListener(){
		@Override
		public void onMildClick(View v) {
			if (v.getId() == R.id.tv_cancel){
                onBackPressed();
			}else if (v.getId() == R.id.tv_send){
				if (postState == 0) {
					saveState = 2;
                    submit();
				} else if (postState == 1)
                    showSendOptions();
				else
				    showEditConfirmDialog();
			}else if (v.getId() == R.id.tv_topic_picture){
				// The picture button only posts AddImageEvent on the EventBus. The image count
				// comes back through TopicImageCountEvent in onImageUpdateCon.
				EventBus.getDefault().post(new AddImageEvent());
			}else if (v.getId() == R.id.tv_topic_link){
				// Opens the dialog with the current link filled in. Its result arrives in
				// onClick(url, title).
				new LinkInputDialog(NewTopicActivity.this, NewTopicActivity.this, postState, linkUrl, linkTitle).show();
            }else if (v.getId() == R.id.iv_keyboard){
				if (keyboardView.getRotation() == 0) {
					keyboardView.setRotation(180);
					SmileyUtils.hideSoftInput(NewTopicActivity.this, contentEditText);
				}else{
					keyboardView.setRotation(0);
					contentEditText.requestFocus();
					SmileyUtils.showKeyBoard(NewTopicActivity.this, contentEditText);
				}
			}
		}
	};

	/**
	 * Built once on first use and reused for later send taps.
	 */
	BottomDialog bottomDialog;

	/**
	 * Runs the checks in order: a running submit, then AUTH access for the editor's scope, then
	 * editor and tag validation. Validation is skipped when saving a draft (saveState 1). After
	 * that, the send button is disabled until the request ends or fails.
	 */
	private void submit() {

		if (submitting) {
			ToastManager.showToastShort(this, getString(R.string.posting));
			return;
		}
		if (!AccessController.verify(this, new Access[]{Access.AUTH}, String.valueOf(postEditor.getScopeId()))) {
			return;
		}
		if (saveState != 1) {
			if (!validate()) {
				return;
			}
			if (!newTagEditor.checkValid())
				return;
		}

		sendView.setEnabled(false);

		// attachTransaction returns true when uploads were started, and submission then continues
		// in onUploadComplete. embedTransaction refreshes embeddedJson and returns false. So when
		// nothing is pending, submitTopic runs straight away.
		if (!attachTransaction() && !embedTransaction()) {
			submitTopic();
		}

	}

	/**
	 * Called after a REST error, so that the next submit rebuilds attachments and the embed JSON
	 * from the editor.
	 */
	private void clearAttachments() {
		attachments.clear();
		uploadIdToUri.clear();
        attachments.clear();
        firstImageUri = null;
		embeddedJson = null;
	}

	/**
	 * "Don't save" closes the screen and drops the text. "Save" sets saveState to 1 and submits as
	 * a draft.
	 */
	private void showSaveDraftDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_is_save_draft)
                .setNegativeButton(R.string.dialog_not_save, (dialogInterface, i) -> finish())
                .setPositiveButton(R.string.button_save, (dialogInterface, i) -> {
					saveState = 1;
                	submit();
					dialogInterface.dismiss();

                })
                .create()
				.show();
    }


	/**
	 * Each menu item's id becomes saveState: item 2 publishes and item 1 saves. An id of 65536
	 * returns without submitting.
	 */
	private void showSendOptions(){

		if (bottomDialog == null){
			ArrayList<BottomDialogItem> list = new ArrayList<>();
			list.add(new BottomDialogItem(2, R.string.menu_forum_send));
			list.add(new BottomDialogItem(1, R.string.dialog_save));
			bottomDialog = new BottomDialog(this, list, bottomDialogItem -> {
				int id = bottomDialogItem.id;
				if (id == 65536) {
					return;
				}
				saveState = id;
				submit();
			});
		}

		bottomDialog.show();

	}

	/**
	 * Confirms an edit before submitting. The update path does not send saveState.
	 */
	private void showEditConfirmDialog(){
		new AlertDialog.Builder(this)
				.setTitle(R.string.prompt_dialog_title)
				.setMessage(R.string.dialog_service_is_edit_content)
				.setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
				.setPositiveButton(R.string.button_confirm, (dialogInterface, i) -> {
					dialogInterface.dismiss();
					submit();
				})
				.create()
				.show();
	}

	/**
	 * Cancel keeps the user on the screen. Confirm closes it without sending anything.
	 */
	private void showGiveUpDialog(){
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_hint)
				.setMessage(R.string.dialog_service_addr_give_up_edit)
				.setNegativeButton(R.string.button_cancel, null)
				.setPositiveButton(R.string.button_confirm, (dialogInterface, i) -> {
					finish();
				})
				.create()
				.show();
	}

	/**
	 * Missing extras leave numbers at 0 and strings at null.
	 */
	private void parseArgument() {
		// parse argument
		screenTitle = getIntent().getStringExtra("displayName");
		forumId = getIntent().getLongExtra("forumId", 0);
		defaultForumId = getIntent().getLongExtra("default_forum_id", 0);
		actionCategory = getIntent().getLongExtra("actionCategory", 0);
		contentCategory = getIntent().getLongExtra("contentCategory", 0);
		embedAppId = getIntent().getLongExtra("embedAppId", 0);

		targetEntityTag = getIntent().getStringExtra("targetEntityTag");
		entityTag = getIntent().getStringExtra("entityTag");
		visibleRegionType = getIntent().getByteExtra("visibleRegionType", (byte) 0);
		visibleRegionId = getIntent().getLongExtra("visibleRegionId", 0);
		forumEntryId = getIntent().getLongExtra("forumEntryId", 0);
		// A direct cast of the serializable extra; it is null when the extra is absent.
		moduleType = (Byte) getIntent().getSerializableExtra("forumModuleType");
		editingPost = GsonHelper.fromJson(getIntent().getStringExtra("post"), Post.class);
		postState = getIntent().getIntExtra("post_state", 0);
		setTitle(screenTitle);
	}
	/**
	 * Only call does real work here: it runs editor requests through this activity's
	 * executeRequest. The other hooks do nothing, and onError returns false.
	 */
	private void prepare(){
		postHandler = new PostHandler(this) {
			@Override
			public void call(Request request) {
				NewTopicActivity.this.executeRequest(request);
			}
			@Override
			public void cancel(Request request) {

			}
			@Override
			public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

			}
			@Override
			public void progressShow() {

			}
			@Override
			public void progressHide() {

			}
			@Override
			public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
				return false;
			}
			@Override
			public void onComplete(RestRequestBase request, RestResponseBase response) {

			}
		};
	}

	/**
	 * getEditor picks the editor from the content category and embed app id. The same values are
	 * then set on it before its sub-layout is inflated into parent.
	 */
	private void initEditor(LayoutInflater inflater, LinearLayout parent) {
		postEditor = PostEditorConfigs.getEditor(this, contentCategory, embedAppId
				, forumId, defaultForumId, entityTag, forumEntryId, moduleType);
		postEditor.setPostHandler(postHandler);
		postEditor.setTargetForum(forumId);
		postEditor.setDefaultForum(defaultForumId);
		postEditor.setContentCategory(contentCategory);
		postEditor.setTag(entityTag);
        postEditor.setForumEntryId(forumEntryId);
        postEditor.setForumModuleType(moduleType);
		postEditor.inflateSubLayout(this, inflater, parent);
	}

	private void addHeader(LayoutInflater inflater, LinearLayout parent) {
		postEditor.inflateHeaderLayout(this, inflater, parent);
	}

	private void addFooter(LayoutInflater inflater, LinearLayout parent) {
		postEditor.inflateFooterLayout(this, inflater, parent);
	}

	/**
	 * Editor views ask the activity to start an intent here. A camera capture needs the camera
	 * permission, and a launch of ImageChooserActivity needs storage. If the permission is
	 * missing, it is requested with code 4 or 2 and this call ends without starting anything.
	 */
	@Override
	public void onRequest(OnRequest.OnRequestListener listener, Intent intent, int requestCode) {
		if (null == intent) {
			return;
		}

		// Stored before the permission checks, so a request that ends early still replaces the
		// previous listener.
		requestListener = listener;

		// 权限适配，满足条件申请，否则直接拉起页面
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			// 拉起相机
			if (!PermissionUtils.hasPermissionForCamera(this)) {
				PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4);
				return ;
			}
		}
		if (intent.getComponent() != null
				&& !Utils.isEmpty(intent.getComponent().getClassName())) {
			// 拉起相册
			if (intent.getComponent().getClassName().equals(ImageChooserActivity.class.getName())) {
				if (!PermissionUtils.hasPermissionForStorage(this)) {
					PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
					return ;
				}
			}
		}

		// 所有的权限都有或者不需要权限，直接拉起页面
		startActivityForResult(intent, requestCode);

	}

	/**
	 * The stored listener gets exactly one result. Clearing it sends later results to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestListener != null) {
			requestListener.onActivityResult(requestCode, resultCode, data);
			requestListener = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * When PermissionUtils recognises the request code it handles the result and reports to
	 * onPermissionGranted or onPermissionDenied; otherwise the superclass handles it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * On denial, shows PermissionUtils' dialog with the app name; the comment above says it leads
     * to the settings page.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        // 跳转菜单设置页面
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

	/**
	 * Both DONE and QUIT clear submitting. Only QUIT turns the send button back on; after DONE the
	 * result is handled in onRestComplete or onRestError.
	 */
	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state){
		case DONE:
		case QUIT:
			if (state == RestRequestBase.RestState.QUIT) {
				if (sendView != null){
					sendView.setEnabled(true);
				}
			}
			submitting = false;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Id 1000 is the tag-flag request set in requestRequiredFlag. Any other completed request
		// is a topic create or update.
		if (request.getId() == 1000) {
			/*处理返回结果*/
			GetHotTagRequiredFlagRestResponse response1 = (GetHotTagRequiredFlagRestResponse) response;
			Byte requiredFlg = response1.getResponse().getRequiredFlag();
			// The tag is required only when the flag equals TRUE's code. A null flag makes it
			// optional.
			if (requiredFlg != null && requiredFlg.equals(TrueOrFalseFlag.TRUE.getCode())) {
				//必填
				newTagEditor.setRequire(true);
			} else {
				//不是必填
				newTagEditor.setRequire(false);
			}

		} else {
			PostDTO post = null;
			if (response instanceof UpdateTopicRestResponse) {
				post = ((UpdateTopicRestResponse)response).getResponse();
			} else if (response instanceof NewTopicRestResponse) {
				post = ((NewTopicRestResponse)response).getResponse();
			}

			// Opens ForumFlowCaseActivity only when the response's isJump is 1 and this was not a
			// draft save. Otherwise it sets RESULT_OK and shows the save or publish toast
			// according to saveState.
			boolean jumpToForumFlow = post != null && post.getIsJump() != null && post.getIsJump().byteValue() == 1;
			if (jumpToForumFlow && saveState != 1) {
				ForumFlowCaseActivity.actionActivity(this, post.getForumPreviewId());

			} else {
				submitting = false;
				setResult(Activity.RESULT_OK);
				if (saveState == 1){
					ToastManager.show(this, R.string.toast_save_success);
				}else{
					ToastManager.show(this, R.string.toast_publish_success);
				}

			}

			// Runs in both branches, so every finished topic request closes the app's tracked
			// activities and this screen.
			AppManager.finishAllActivity();
			finish();
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		// Resets the attempt. On retry, attachTransaction reads the editor's images again, so
		// images without a content URL are uploaded again.
		submitting = false;
		clearAttachments();
		sendView.setEnabled(true);
		// Error code 10000 shows the improper-words dialog and returns true. Any other error
		// returns false.
		if(request.getErrCode() == 10000){
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.content_contains_improper_words)
					.setPositiveButton(R.string.forum_know, null)
					.create();
			alertDialog.show();
            return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		submitting = false;
	}

    @Override
    public void onBackPressed() {
        // With empty content the screen just closes. Otherwise a new post offers to save a draft,
        // and other states ask before giving up.
        if (Utils.isEmpty(postEditor.getContent())){
            finish();
            return;
        }
		if (postState == 0)
			showSaveDraftDialog();
		else
		    showGiveUpDialog();
    }

	@Override
	protected void onPause() {
		submitting = false;
		// Stops the editor's running work before the activity pauses.
		postEditor.interrupt();
		super.onPause();
	}

    /**
     * Maps each upload's request id to its local URI, then to the server URI once that upload
     * completes. Insertion order keeps the attachments in the editor's image order whatever order
     * the uploads finish in.
     */
    private LinkedHashMap<Integer, String> uploadIdToUri = new LinkedHashMap<>();

    /**
     * Returns false when there are no images, or when every image already has a content URL. In
     * those cases it fills attachments and the caller submits at once. Otherwise it starts uploads
     * and returns true. Example: images [A with URL, B, C] give attachments [A] and a pending
     * count of 2, and submission waits for both uploads.
     */
    private boolean attachTransaction() {
        List<AttachmentDTO> images = postEditor.getImages();
        if (images == null || images.size() == 0)
            return false;

        showProgress(getString(R.string.uploading));
        attachments.clear();
		firstImageUri = null;

        pendingUploadCount.set(0);
        uploadIdToUri.clear();
        int count = 0;
        for (AttachmentDTO attachment: images) {
            // The request id is the hash of a random UUID. Completions are matched to this attempt
            // by this id through uploadIdToUri.
            int id = UUID.randomUUID().hashCode();

			if (!Utils.isEmpty(attachment.getContentUrl())) {
                count++;
                AttachmentDescriptor descriptor = new AttachmentDescriptor();
                descriptor.setContentType(PostContentType.IMAGE.getCode());
                descriptor.setContentUri(attachment.getContentUri());
                attachments.add(descriptor);
			} else {
				pendingUploadCount.incrementAndGet();
				uploadIdToUri.put(id, attachment.getContentUri());
				UploadRequest request = new UploadRequest(this, attachment.getContentUri(), this);
				request.setNeedCompress(postEditor.isAttachmentsCompress("images", attachment));
				request.setId(id);
				request.call();
            }
            // count only grows for images that are already uploaded. So it reaches the list size
            // only if every image so far skipped upload, and then no upload is pending.
            if (count == images.size())
                return false;
        }

        return true;
    }

	/**
	 * Set by the link dialog or by populateDraft. A non-empty linkUrl makes embedTransaction build
	 * embeddedJson.
	 */
	String linkUrl, linkTitle;
	private String embeddedJson = null;

	/**
	 * Stores the dialog's link and pushes it into the editor's "link" view. It uses the same state
	 * keys that populateDraft uses.
	 */
	@Override
	public void onClick(String url, String title) {
		linkUrl = url;
		linkTitle = title;
		EditView editView = postEditor.findEditViewByTagName("link");
		SparseArray<String> state = new SparseArray<>();
		state.put("cachemainkey_linklink".hashCode(), url);
		state.put("cachemainkey_link_namelink".hashCode(), title);
		editView.useDraft("", state);
	}

	@Override
	public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
		// A null response hides the progress indicator and leaves the attempt unresolved.
		if (response == null) {
			hideProgress();
			return ;
		}

        // Ignores uploads whose id is not in the map, such as ones still running after
        // onUploadFailed cleared it.
        if (uploadIdToUri == null || !uploadIdToUri.containsKey(request.getId())) {
            return ;
        }

		// The counter is decremented before the URI is stored. Only the completion that brings it
		// to 0 goes on to build the descriptors.
		synchronized (this) {
			pendingUploadCount.decrementAndGet();
		}
		uploadIdToUri.put(request.getId(), response.getResponse().getUri());
		if (firstImageUri == null) {
			// 记录第一张照片URI
			firstImageUri = response.getResponse().getUri();
		}
		if (pendingUploadCount.get() != 0) {
			return ;
		}

        if (embedTransaction())
            return;

        // Server-side images are appended after those already added in attachTransaction, in map
        // order. For [A, B, C] this gives [A, B', C'].
        for (Map.Entry<Integer, String> entry: uploadIdToUri.entrySet()) {
            AttachmentDescriptor descriptor = new AttachmentDescriptor();
            descriptor.setContentType(PostContentType.IMAGE.getCode());
            descriptor.setContentUri(entry.getValue());
			attachments.add(descriptor);
        }

		submitTopic();
	}

    /**
     * Merges the link into any earlier embeddedJson, or into a new LinkDTO. The title and URL come
     * from the dialog, the editor text becomes the abstract, and the type is "forward".
     * populateDraft reads the abstract back as content.
     */
    private boolean embedTransaction() {
		ELog.d(logTag, "embedTransaction");
		if (!Utils.isEmpty(linkUrl)) {
			LinkDTO dto = GsonHelper.fromJson(embeddedJson, LinkDTO.class);
			if (dto == null)
				dto = new LinkDTO();

			dto.setTitle(linkTitle);
			dto.setContent(linkUrl);
			dto.setContentAbstract(postEditor.getContent());
			dto.setContentType("forward");

			embeddedJson = GsonHelper.toJson(dto);
		}

        return false;
    }

    /**
     * One failed upload drops the whole attempt. Because the map is cleared, uploads still running
     * are ignored by onUploadComplete.
     */
    @Override
	public void onUploadFailed(UploadRequest request, String message) {
		hideProgress();
		uploadIdToUri.clear();
		attachments.clear();
		pendingUploadCount.set(0);
		firstImageUri = null;

		ToastManager.showToastShort(this, getString(R.string.upload_failed));
		sendView.setEnabled(true);
	}

	private boolean validate() {
		return postEditor.checkValid();
	}

	/**
	 * Asks the server whether a tag is required for topics in this module, namespace and category.
	 * Id 1000 sends the reply to the tag branch of onRestComplete.
	 */
	private void requestRequiredFlag() {
		GetHotTagRequiredFlagCommand command = new GetHotTagRequiredFlagCommand();
		command.setServiceType(HotTagServiceType.TOPIC.getCode());
		command.setModuleType(moduleType);
		command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
		command.setCategoryId(1001L);

		RestRequestBase request = new GetHotTagRequiredFlag(this, command);
		request.setId(1000);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private long actionCategory = 0;
	private long embedAppId = 0;
	private long visibleRegionId = 0;
	private byte visibleRegionType = 0;

	/**
	 * Builds NewTopicBySceneCommand from the editor, the intent extras and the attachments
	 * collected for this attempt, then sends it.
	 */
	private void submitTopic() {
		submitting = true;
		NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();

		cmd.setSceneToken(ForumUtils.getSceneToken());

		// The action and content categories are set only when non-zero.
		if(0 != actionCategory) {
			cmd.setActionCategory(actionCategory);
		}

        if (0L != postEditor.getContentCategory()) {
            cmd.setContentCategory(postEditor.getContentCategory());
        }

		cmd.setSubject("");

		cmd.setContentType(PostContentType.TEXT.getCode());
		cmd.setContent(postEditor.getContent());

		// Embedded app id 21 is sent whenever embeddedJson is non-empty, and 0 otherwise.
		if (!Utils.isEmpty(embeddedJson)) {
			cmd.setEmbeddedAppId(21L);
		} else {
			cmd.setEmbeddedAppId(0L);
		}
		cmd.setEmbeddedJson(embeddedJson);

		cmd.setTargetTag(targetEntityTag);
		cmd.setAttachments(attachments);
		// Visibility priority: all scopes first, then the editor's selected region list, then the
		// editor's single region, then the region from the intent. If none applies, no region
		// fields are set.
		if (postEditor.isSendAllScopeVisible()) {
			cmd.setVisibleRegionType(VisibleRegionType.ALL.getCode());
			cmd.setForumId(postEditor.getAllScopeVisibleForumId());
		} else if (CollectionUtils.isNotEmpty(postEditor.getSelectVisibleRegionIdList())) {
			cmd.setVisibleRegionIds(postEditor.getSelectVisibleRegionIdList());
			cmd.setVisibleRegionType(postEditor.getVisibleRegionType());
		} else if (0L != postEditor.getVisibleRegionId()) {
			cmd.setVisibleRegionId(postEditor.getVisibleRegionId());
			cmd.setVisibleRegionType(postEditor.getVisibleRegionType());
		} else if (0 != visibleRegionId) {
			cmd.setVisibleRegionId(visibleRegionId);
			cmd.setVisibleRegionType(visibleRegionType);
		}
		cmd.setTag(newTagEditor.getTag());
        cmd.setForumEntryId(forumEntryId);
        cmd.setModuleType(moduleType);
        // forumEntryId is used as both the entry id and the module category id.
        cmd.setModuleCategoryId(forumEntryId);
        cmd.setForumId(forumId);
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setCurrentOrgId(WorkbenchHelper.getOrgId());

        // Editing a post sends its id as oldId, but only when the id is non-null and non-zero.
        if (editingPost != null) {
			PostDTO postDTO = editingPost.getPostDTO();
			if (postDTO.getId() != null && editingPost.getPostDTO().getId() != 0)
				cmd.setOldId(editingPost.getPostDTO().getId());
		}

		RestRequestBase request;
		// States 0 and 1 create a new topic and carry saveState as its status. Any other state
		// sends an update instead.
		if (postState != 0 && postState != 1) {
			request = new UpdateTopicRequest(this, cmd);
		} else {
			cmd.setStatus((byte) saveState);
			request = new NewTopicRequest(this, cmd);
		}
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	public static void actionActivity(Context context, PostCategory postCategory
        , long forumId, long defaultForumId, Byte moduleType) {
        Intent intent = buildIntent(context, postCategory, forumId, defaultForumId, moduleType);
		context.startActivity(intent);
	}

    public static void actionActivity(Context context, PostCategory postCategory
            , long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte moduleType) {
        Intent intent = buildIntent(context, postCategory, forumId, defaultForumId, entityTag, forumEntryId, moduleType, "", 0);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, PostCategory postCategory
            , long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte moduleType, String postJson, int postState) {
        Intent intent = buildIntent(context, postCategory, forumId, defaultForumId, entityTag, forumEntryId, moduleType, postJson, postState);
        context.startActivity(intent);
    }

    public static Intent buildIntent(Context context, PostCategory postCategory
            , long forumId, long defaultForumId, Byte moduleType) {
        // Uses no entity tag, entry id 0, an empty post JSON and state 0, which is a fresh new
        // topic.
        return buildIntent(context, postCategory, forumId, defaultForumId, null, 0, moduleType, "", 0);
    }

    public static Intent buildIntent(Context context, PostCategory postCategory
            , long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte moduleType
            , String postJson, int postState) {
        Intent intent = new Intent(context, NewTopicActivity.class);
        String postCategoryName = postCategory.getCategory();
        long postContentCategory = postCategory.getContentCategoryId();

        // Only content categories 1010, 1011 and -2 get their title wrapped with the create or
        // edit format, chosen by postState. Other categories show the plain category name.
        if ((postContentCategory == 1010L)
                || (postContentCategory == 1011L)
                || (postContentCategory == -2L)) {

        	if (postState == 0)
				postCategoryName = context.getString(R.string.create_format, postCategoryName);
			else
                postCategoryName = context.getString(R.string.edit_format, postCategoryName);
        }

        intent.putExtra("displayName", postCategoryName);
        intent.putExtra("forumId", forumId);
        intent.putExtra("default_forum_id", defaultForumId);
        intent.putExtra("contentCategory", postCategory.getContentCategoryId());
        intent.putExtra("embedAppId", postCategory.getEmbedAppId());
        intent.putExtra("entityTag", entityTag);
        intent.putExtra("forumEntryId", forumEntryId);
        intent.putExtra("forumModuleType", moduleType);
        intent.putExtra("post", postJson);
        intent.putExtra("post_state", postState);
        return intent;
    }

	/**
	 * Updates the picture button label with the editor's image count, with no number when the
	 * count is 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onImageUpdateCon(TopicImageCountEvent event) {
		if (event == null)
			return;

		// 根据postediter中图片情况更新UI
		int imagesCount = event.getImagesCount();
		if (imagesCount == 0) {
			pictureView.setText(R.string.picture);
		} else {
			pictureView.setText(getString(R.string.picture_num_format, event.getImagesCount()));
		}
	}
	/**
	 * Restores a passed post by filling a SparseArray keyed by hash codes of fixed key strings.
	 * The same array is then given to the tag editor and to the post editor.
	 */
	private void populateDraft(){
        if (editingPost == null)
            return;

        PostDTO dto = editingPost.getPostDTO();
        SparseArray<String> state = new SparseArray<>();
		List<AttachmentDTO> images = dto.getAttachments();

		state.put("cachemainkey_link_state".hashCode(), postState+"");
		state.put("cachemainkey_link_imagesimages".hashCode(), GsonHelper.toJson(images));

		// Uses images.size() directly, so the post's attachment list is expected to be non-null.
		pictureView.setText(getString(R.string.picture_num_format, images.size()));

        state.put("new_tag".hashCode(), dto.getTag());
        String content = Utils.isEmpty(dto.getContent()) ? null : dto.getContent();
        // A post with an embedded link gets its title, URL and an edit flag of "1" restored. Its
        // content comes from the link abstract, which embedTransaction filled from the editor
        // text.
        if (!Utils.isEmpty(dto.getEmbeddedJson())) {
            LinkDTO linkDTO = GsonHelper.fromJson(dto.getEmbeddedJson(), LinkDTO.class);
            linkTitle = linkDTO.getTitle();
            linkUrl = linkDTO.getContent();
			state.put("cachemainkey_linklink".hashCode(), linkUrl);
			state.put("cachemainkey_link_namelink".hashCode(), linkTitle);
			state.put("cachemainkey_link_editlink".hashCode(), "1");
			content = linkDTO.getContentAbstract();
			// In state 2 a linked post cannot gain pictures, and a post without a link cannot gain
			// a link. The unused button is greyed and disabled.
			if (postState == 2){
				Drawable drawable = ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.forum_edit_add_img_btn_normal);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				pictureView.setCompoundDrawables(drawable, null, null, null);
				pictureView.setEnabled(false);
				pictureView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_black_light_opaque_more));
			}

        }else{
			if (postState == 2){
				Drawable drawable = ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.forum_edit_add_link_btn_normal);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				linkView.setCompoundDrawables(drawable, null, null, null);
				linkView.setEnabled(false);
				linkView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_black_light_opaque_more));

			}
		}
		state.put("cachemainkey_link_contentedit2".hashCode(), content);
		newTagEditor.useDraft("", state);
        postEditor.useDraft("", state);
    }

}
