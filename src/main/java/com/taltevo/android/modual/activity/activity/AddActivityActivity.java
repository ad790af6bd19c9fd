/*
 * Drives a form screen that creates a new activity post or, when launched with is_edit, edits an
 * existing one. The form collects a cover image, title, detail text with image attachments, tag,
 * start, end and sign-up deadline times, location, participant limits and a visibility scope.
 * Startup runs parseArguments, bindViews, bindListeners and a category request, then either hides
 * the scope rows or checks admin status, and that check's reply or error fetches the send scopes
 * that applyScopes turns into defaults. Submitting runs validateInput, uploads the cover as
 * request 1004, builds the embedded activity JSON from the returned URI, uploads any attachments
 * while counting them down in pendingUploadCount, and finally posts new-topic request 1003. Times
 * live as yyyy-MM-dd HH:mm:ss strings shared by the pickers, the all-day switch, validation and
 * the JSON builder, while the text views show slash-separated forms.
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.forum.activity.AddActivityTagActivity;
import com.taltevo.android.forum.activity.ForumFlowCaseActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageLoader;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.event.ActivityModifyEvent;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.rest.forum.CheckForumModuleAppAdminRequest;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.aspectratioview.AspectRatioRelativeLayout;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityPostCommand;
import com.taltevo.rest.activity.ActivityVideoSupportType;
import com.taltevo.rest.activity.ListActivityCategoryRestResponse;
import com.taltevo.rest.activity.VideoSupportType;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.CheckForumModuleAppAdminRestResponse;
import com.taltevo.rest.forum.CheckModuleAppAdminCommand;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.hotTag.HotTagServiceType;
import com.taltevo.rest.hotTag.TagDTO;
import com.taltevo.rest.organization.OfficialFlag;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;
import com.taltevo.rest.ui.activity.ListActivityCategoryReponse;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.MediaDisplayFlag;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements three callback interfaces. REST replies arrive in onRestComplete, onRestError and
 * onRestStateChanged keyed by request id. Permission results arrive in onPermissionGranted and
 * onPermissionDenied keyed by the code each request passes. Upload replies arrive in
 * onUploadComplete and onUploadFailed. Because one instance receives every request's callbacks,
 * each handler switches on the id rather than on the request type.
 */
public class AddActivityActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener, UploadRestCallback {


    /**
     * Raw JSON of the activity being edited. It is parsed into activity in parseArguments only
     * when non-empty, so activity stays null in create mode. Every edit-mode branch that
     * dereferences activity relies on the caller passing both is_edit and this JSON.
     */
    private String activityJson;
    /**
     * Picks the menu inflated in onCreateOptionsMenu, so only saveMenuItem is assigned when true
     * and only sendMenuItem when false. Every handler that restores a menu item branches on this
     * flag to touch the one that exists.
     */
    private boolean editMode;

    private AspectRatioRelativeLayout coverContainer;
    private ImageView coverImage;
    private LinearLayout addActionLayout;
    private RelativeLayout modifyActionLayout;

    private ImageView addAlbumButton;
    private ImageView deleteCoverButton;
    private TextView detailText;

    private SwitchCompat limitSwitch;
    private SwitchCompat confirmSwitch;
    private SwitchCompat signUpSwitch;
    private SwitchCompat liveSupportSwitch;
    private SwitchCompat allDaySwitch;

    private TextView maxCountText;
    private TextView minCountText;
    private TextView addressText;
    private TextView subjectText;
    private TextView scopeText;

    private TextInputLayout textInputLayout;

    private LinearLayout liveSupportLayout;
    private LinearLayout maxCountLimitContainer;
    private LinearLayout minCountLimitContainer;

    private RelativeLayout applyCountLimitContainer;
    private RelativeLayout addressContainer;
    private RelativeLayout chooseScopeContainer;
    private RelativeLayout chooseSubjectContainer;
    private RelativeLayout activityDetailContainer;
    private RelativeLayout startTimeContainer;
    private RelativeLayout endTimeContainer;
    private RelativeLayout registerDeadlineContainer;

    private TextView startTimeText;
    private TextView endTimeText;
    private TextView registerDeadlineText;

    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private TimePickerDialog registerDeadlinePicker;

    /**
     * Storage format for startTime, endTime and signUpEndTime. All three strings are parsed with
     * it for validation, picker limits and picker start values, so any value written to them must
     * keep the seconds part, such as the 00:00:00 and 23:59:59 suffixes added in all-day mode.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Display format for timed events when an existing activity is loaded. The all-day listener
     * produces the same shape by swapping dashes for slashes and cutting the seconds.
     */
    private final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    /**
     * Display format for all-day events when an existing activity is loaded; only the date part is
     * shown.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    private ActivityDTO activity;
    private Address address;
    /**
     * Zero means no location has been picked yet. validateInput rejects a zero longitude or
     * latitude, so these must be set by onAddressEvent or by the edit-mode load before a submit
     * can pass.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Null means no limit. The limit switch resets both to null when turned off, and the submit
     * path passes them straight through as the max and min quantities.
     */
    private Integer maxCount;
    private Integer minCount;
    /**
     * Embedded activity JSON, built once the cover upload returns its URI. It is kept in a field
     * because, when there are attachments, it is sent only after the last attachment upload
     * finishes.
     */
    private String postJson;
    private String tagName;
    private String description;

    /**
     * Start, end and sign-up deadline in yyyy-MM-dd HH:mm:ss, null until picked in create mode.
     * The picker callbacks and the all-day listener rewrite them; in all-day mode the start ends
     * in 00:00:00 while the end and deadline end in 23:59:59.
     */
    private String startTime;
    private String endTime;
    private String signUpEndTime;
    /**
     * Local path of the cover file. AvatarListener points it at a fresh temp file before opening
     * the picker, and a picker result replaces it with the returned path. clearCover empties it,
     * and in edit mode the downloaded poster fills it. validateInput requires the file to exist.
     */
    private String imagePath;

    /**
     * Attachments chosen in the detail editor; attachTransaction uploads each one's content URI.
     * In edit mode the download jobs rewrite these URIs to local temp paths.
     */
    private List<AttachmentDTO> attachments = new ArrayList<>();
    /**
     * Upload results, one added per finished attachment upload in completion order. They are sent
     * with the topic once pendingUploadCount reaches zero, and the list is cleared at the start of
     * each attachment round.
     */
    private List<AttachmentDescriptor> attachmentDescriptors = new ArrayList<>();
    /**
     * Raw attachment JSON. validateInput accepts it in place of a description, and it is handed
     * back to the detail editor, so it has to describe the same items as attachments.
     */
    private String attachmentsJson;

    /**
     * Tags handed to the tag chooser as JSON. A custom tag returned from the chooser is moved to
     * the front, with any same-named entries removed.
     */
    private List<TagDTO> tags = new ArrayList<>();
    /**
     * Content category. A null value, or a null or zero id, hides the subject row in
     * refreshSubjectRow. A non-null value sets the content category id in the activity JSON.
     */
    private ActivityCategoryDTO category;

    private boolean officialAccess = false;
    /**
     * Starts as VIDEO_BOTH, is overwritten from the launch intent, and is set again by
     * updateVideoSupport. Only a non-null value other than NO_SUPPORT makes buildActivityJson send
     * the live-support flag.
     */
    private VideoSupportType videoSupportType = VideoSupportType.VIDEO_BOTH;
    private Long categoryId = null;
    private ImageLoader posterLoader;
    private ImageLoader attachmentLoader;

    private AlertDialog publishDialog;
    private MenuItem sendMenuItem;
    private MenuItem saveMenuItem;
    private BottomDialog avatarDialog;

    /**
     * Attachment uploads still outstanding in the current submit. It is set to the attachment
     * count before any upload starts and decremented per success, and the topic is submitted when
     * it reaches zero.
     */
    private int pendingUploadCount = 0;

    /**
     * Number of attachment downloads still outstanding in edit mode. The attachment JSON is
     * rebuilt when it drops to 0.
     */
    private int pendingDownloadCount = 0;


    /**
     * Starts a create-mode screen without a forum id or tag. parseArguments then reads 0 for
     * forumId and null for tagName, which leaves the tag row visible for picking.
     */
    public static void actionActivity(Context context, int scope, boolean officialAccess, Long categoryId, Byte forumModuleType) {
        Intent intent = new Intent(context, AddActivityActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("key_official_access", officialAccess);
        intent.putExtra("key_category_id", categoryId);
        intent.putExtra("key_forum_module_type", forumModuleType);
        context.startActivity(intent);
    }

    /**
     * Uploads every attachment after the cover succeeds. The counter is set before any request
     * starts, so no reply can find it at zero early. An empty list returns without submitting,
     * which is why the cover branch checks for attachments itself and submits directly when there
     * are none.
     */
    private void attachTransaction() {
        if(CollectionUtils.isEmpty(attachments)) {
            return;
        }

        pendingUploadCount = attachments.size();
        attachmentDescriptors.clear();
        showProgress(getString(R.string.uploading));
        for (AttachmentDTO attachment : attachments) {
            // Each request gets this activity as its upload callback and is given no id here, so
            // its reply is handled in the default branch of onUploadComplete rather than the cover
            // branch. Whether to compress is decided per attachment by AttachmentUtils.
            UploadRequest request = new UploadRequest(this, attachment.getContentUri(), this);
            request.setNeedCompress(AttachmentUtils.isNeedCompress(attachment));
            request.call();
        }
    }

    /**
     * Copies launch extras into fields. It must run before bindViews, which reads editMode,
     * tagName, category, videoSupportType and activity. Missing extras fall back to 0, false or
     * null, except get_send_scopes, which defaults to true, so only a launcher passing false skips
     * the scope lookup.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        intent.getIntExtra("scope", 0);
        officialAccess = getIntent().getBooleanExtra("key_official_access", false);
        categoryId = intent.getLongExtra("key_category_id", 0L);
        forumId = intent.getLongExtra("forum_id", 0);

        String categoryJson = intent.getStringExtra("content_category_name");
        if(!Utils.isNullString(categoryJson)) {
            category = GsonHelper.fromJson(categoryJson, ActivityCategoryDTO.class);
            // A category whose all-flag is null or TRUE is dropped, so it neither shows the
            // subject row nor reaches the activity JSON. Only a category with a FALSE flag is
            // kept.
            if (category.getAllFlag() == null || category.getAllFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                category = null;
            }
        }

        videoSupportType = VideoSupportType.fromCode(intent.getByteExtra("video_support_type", VideoSupportType.VIDEO_BOTH.getCode()));
        fetchSendScopes = intent.getBooleanExtra("get_send_scopes", true);
        tagName = intent.getStringExtra("key_tag");
        forumEntryId = intent.getLongExtra("key_forum_entry_id", 0);
        // Read as a Serializable Byte, so it is null when the extra is absent. Every switch on
        // ForumModuleType.fromCode(forumModuleType) treats an unknown or null type as having no
        // target id.
        forumModuleType = (Byte) intent.getSerializableExtra("key_forum_module_type");

        activityJson = intent.getStringExtra("key_activity_json");
        editMode = intent.getBooleanExtra("is_edit", false);

        if (!Utils.isNullString(activityJson)) {
            activity = GsonHelper.fromJson(activityJson, ActivityDTO.class);
        }

        attachmentsJson = intent.getStringExtra("key_attachments_json");
    }

    /**
     * Ignores every result that is not RESULT_OK, then routes by the request code each launcher
     * used: 0 from the picture picker, 2 from the detail editor, 3 from the scope chooser, 4 from
     * the tag chooser and 5 from the subject chooser. Any other code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                // The existence check uses the temp path AvatarListener set before the picker
                // opened. Only when that file exists does the cover switch to 16:9 and imagePath
                // take the path the picker returned.
                if (null == imagePath || !new File(imagePath).exists()) {
                    return;
                }
                coverContainer.setWidthRatio(16);
                coverContainer.setHeightRatio(9);
                coverImage.setVisibility(View.VISIBLE);

                imagePath = data.getStringExtra("result-path");

                // Decodes the new cover file against the display width and height. It then hides
                // the add-cover row and shows the modify row, the same end state loadCoverImage
                // reaches in edit mode.
                Bitmap bitmap = ImageUtils.decodeFile(
                        StaticUtils.getDisplayWidth(),
                        StaticUtils.getDisplayHeight(),
                        new File(imagePath));
                coverImage.setImageBitmap(bitmap);

                addActionLayout.setVisibility(View.GONE);
                modifyActionLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The detail editor returns text and attachment JSON. attachments is re-parsed
                // from that same JSON, so the list that gets uploaded and the string that
                // validateInput checks describe the same items.
                description = data.getStringExtra("content");
                attachmentsJson = data.getStringExtra("attaches");
                attachments = new Gson().fromJson(attachmentsJson, new TypeToken<List<AttachmentDTO>>(){}.getType());
                detailText.setText(R.string.activity_edited);
                break;
            case 3:
                // The chosen region list replaces the old one only when present. Forum id, region
                // type and label are always overwritten, with 0 for any missing number.
                List<Long> list = GsonHelper.fromJson(data.getStringExtra("key_select_region_id_list"), new TypeToken<List<Long>>(){}.getType());
                if(list != null) {
                    visibleRegionIds.clear();
                    visibleRegionIds.addAll(list);
                }
                forumId = data.getLongExtra("key_forum_id", 0);
                visibleRegionType = data.getByteExtra("key_visible_region_type", (byte)0);
                scopeDisplayName = data.getStringExtra("key_display");
                scopeText.setText(scopeDisplayName);
                break;
            case 4:
                String tagJson = data.getStringExtra("KEY_TAG");
                if (!Utils.isNullString(tagJson)) {
                    TagDTO tag = GsonHelper.fromJson(tagJson, TagDTO.class);
                    tagName = tag.getName();
                    tagText.setText(tagName);
                    tagText.setVisibility(View.VISIBLE);
                    tagIcon.setText("");
                    // For a custom tag, every entry with the same name is removed through the
                    // iterator, which avoids the ConcurrentModificationException a plain remove
                    // inside the loop would raise. The new tag is then inserted at index 0, so
                    // reopening the chooser lists it first and only once.
                    if (data.getBooleanExtra("KEY_IS_CUSTOM", false)) {
                        Iterator<TagDTO> iterator = tags.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getName().equals(tag.getName())) {
                                iterator.remove();
                            }
                        }
                        tags.add(0, tag);
                    }
                }
                break;
            case 5: {
                // Setting category here also feeds the content category id in buildActivityJson
                // and is passed as the preselected id the next time the subject chooser opens.
                String categoryJson1 = data.getStringExtra("contentCategoryJson");
                if(!Utils.isNullString(categoryJson1)) {
                    category = GsonHelper.fromJson(categoryJson1, ActivityCategoryDTO.class);
                    subjectText.setText(category.getName());
                }
            } break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Receives the place chosen in the location screen as an Address event on the main thread.
     * Registration in onCreate and removal in onDestroy bound when it can fire. A null event
     * clears address, which makes validateInput fail. An empty name keeps the old label, and
     * coordinates are always copied from a non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address address) {

        this.address = address;

        if (null != this.address) {
            if (!TextUtils.isEmpty(this.address.getName())) {
                addressText.setText(this.address.getName());
            }
            longitude = this.address.getLongitude();
            latitude = this.address.getLatitude();
        }
    }

    /**
     * Always asks before leaving; only the confirm button finishes, so the form is never dropped
     * by a single back press. The toolbar home button also routes here after hiding the keyboard.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, (dialog, which) -> finish())
                .create().show();
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_add_activity);

        // The guard avoids registering the same subscriber twice, which the event bus rejects.
        // Registration must happen before the location screen posts its Address.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setSupportHomeButtonFinish(false);
        // The order matters. parseArguments fills the fields that bindViews reads, and bindViews
        // sets the initial all-day state before bindListeners attaches checkedListener, so loading
        // an all-day activity does not trigger the time rewriting.
        parseArguments();
        bindViews();
        bindListeners();
        requestCategories();

        // Without scope fetching, the scope rows are hidden and a region id of 0 is set. Being
        // non-null, that 0 passes the visibility check in validateInput, while the nonzero test in
        // submitTopic leaves the command's region fields unset. Otherwise the admin check starts
        // the chain that ends in applyScopes.
        if (!fetchSendScopes) {
            allScopeVisibleLayout.setVisibility(View.GONE);
            chooseScopeContainer.setVisibility(View.GONE);
            updateDividers();
            visibleRegionId = 0L;
            visibleRegionType = 0;
        } else {
            checkForumModuleAdmin();
        }
    }

    /**
     * Inflates exactly one of the two menus. The menu item fields are assigned only here, so the
     * handlers that enable or retitle them depend on this having run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (editMode) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            saveMenuItem = menu.findItem(R.id.menu_action_save);
        } else {
            getMenuInflater().inflate(R.menu.menu_forum_create_new_topic, menu);
            sendMenuItem = menu.findItem(R.id.menu_forum_send);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The keyboard is hidden before the back confirmation. Send and save both validate first, and
     * returning false on failure leaves the item enabled. Send disables itself and starts the
     * upload chain immediately. Save asks for confirmation through a dialog that is built once and
     * reused.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_forum_send) {
            if(!validateInput()) {
                return false;
            }

            // The item stays disabled until the upload or request ends; onUploadFailed,
            // onRestError and the DONE or QUIT state restore it.
            sendMenuItem.setEnabled(false);
            sendMenuItem.setTitle(R.string.menu_forum_sending);

            uploadCoverAndSubmit();
            return true;
        }

        if (item.getItemId() == R.id.menu_action_save) {
            if(!validateInput()) {
                return false;
            }

            if (null == publishDialog) {
                publishDialog = new AlertDialog.Builder(AddActivityActivity.this)
                        .setTitle(R.string.activity_published_tip_title)
                        .setMessage(R.string.activity_published_tip_message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveMenuItem.setEnabled(false);
                                saveMenuItem.setTitle(R.string.menu_forum_saving);

                                uploadCoverAndSubmit();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
            }

            publishDialog.show();

            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Each denied code shows a permission dialog: code 1 passes 2 as the dialog's last argument,
     * code 2 passes 4, and code 3 passes 1. The codes are the final arguments given to
     * PermissionUtils.requestPermissions by the album, camera and location requests.
     */
    @Override
    public void onPermissionDenied(int code) {
        switch (code) {
            case 1:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 2);
                break;
            case 2:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 4);
                break;
            case 3:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 1);
                break;
        }
    }

    /**
     * Resumes the action that needed the permission. Code 1 opens the album picker and code 2 the
     * camera, both with request code 0, the same 16 and 9 arguments as AvatarListener, and
     * imagePath. Code 3 opens the location screen.
     */
    @Override
    public void onPermissionGranted(int code) {
        switch (code) {
            case 1:
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_ALBUM, 0, 0, 16, 9, imagePath);
                break;
            case 2:
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_CAMERA, 0, 0, 16, 9, imagePath);
                break;
            case 3:
                openLocateAddress();
                break;
        }
    }

    /**
     * PermissionUtils consumes the results it recognises and dispatches them to the two callbacks
     * above; only unrecognised results reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches successful replies by request id: 1003 is the submitted topic, 1005 the send
     * scopes, 1006 the category list and 1007 the admin check. Always returns true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1003:
                PostDTO topic = ((NewTopicRestResponse)response).getResponse();
                // A jump happens only when the returned topic carries isJump equal to 1. A null
                // topic or flag leads to a success toast instead. Either way, the screen finishes
                // afterwards.
                boolean isJump = topic != null && topic.getIsJump() != null && topic.getIsJump() == 1;

                if (isJump) {
                    // FORUM opens the forum flow screen by preview id, and every other known
                    // module type opens the activity flow screen. An unknown or null module type
                    // opens nothing before the screen finishes.
                    ForumModuleType type = ForumModuleType.fromCode(forumModuleType);
                    if (null != type) {
                        switch (type) {
                            case FORUM:
                                ForumFlowCaseActivity.actionActivity(this, topic.getForumPreviewId());
                                break;
                            default:
                                ActivityFlowCaseActivity.actionActivity(this, topic.getId(), topic.getCategoryId(), topic.getCommunityId());
                                break;
                        }
                    }
                } else {
                    if (editMode) {
                        ToastManager.showToastShort(this, R.string.activity_edit_success);
                        // Only edit saves post ActivityModifyEvent on the event bus; new posts
                        // just show a toast.
                        EventBus.getDefault().post(new ActivityModifyEvent());
                    } else {
                        ToastManager.showToastShort(this, R.string.activity_publish_success);
                    }
                }

                finish();
                break;
            case 1005:
                ForumGetTopicSentScopesRestResponse resp = (ForumGetTopicSentScopesRestResponse) response;
                List<TopicScopeDTO> remoteScopes = resp.getResponse();
                // A null or empty scope list changes nothing, leaving the scope rows as they are.
                // A non-empty list is written to the scope cache before being applied.
                if (remoteScopes != null && remoteScopes.size() > 0) {
                    TopicSendScopeCache.updateAll(ModuleApplication.getContext(), remoteScopes);
                    applyScopes(remoteScopes);
                }
                break;
            case 1006:
                // Counts categories whose all-flag is null or FALSE, skipping null entries. A list
                // with one TRUE entry and two FALSE entries gives 2 and shows the subject row,
                // while a list holding only the TRUE entry gives 0 and hides it. This overrides
                // whatever refreshSubjectRow set earlier.
                ListActivityCategoryReponse reponse = ((ListActivityCategoryRestResponse)response).getResponse();
                List<ActivityCategoryDTO> categories = null;
                int numberCount = 0;

                if(reponse != null) {
                    categories = reponse.getActivityCategoryList();
                    if(categories != null) {
                        for (ActivityCategoryDTO item: categories) {
                            if(item != null && (item.getAllFlag() == null || item.getAllFlag().equals(TrueOrFalseFlag.FALSE.getCode()))) {
                                numberCount++;
                            }
                        }
                    }
                }

                if(numberCount <= 0) {
                    chooseSubjectContainer.setVisibility(View.GONE);

                } else {
                    chooseSubjectContainer.setVisibility(View.VISIBLE);
                }
                updateDividers();
                break;
            case 1007:
                CheckForumModuleAppAdminRestResponse resp7 = (CheckForumModuleAppAdminRestResponse) response;
                if (resp7 != null && resp7.getResponse() != null) {
                    // Admin status is set only when the server code maps to TRUE; a null response
                    // keeps the default false. Scopes are requested afterwards, and onRestError
                    // does the same for 1007, so the scope fetch runs whether or not the check
                    // succeeds.
                    isForumAdmin = TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(resp7.getResponse().getFlag());
                }
                requestSentScopes();
                break;
        }

        return true;
    }

    /**
     * Restores the send or save item after a failed topic request. Error code 10000 shows the
     * improper-words dialog and returns true; every other case returns false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 1003:
                if (editMode) {
                    saveMenuItem.setEnabled(true);
                    saveMenuItem.setTitle(R.string.button_save);
                } else {
                    sendMenuItem.setEnabled(true);
                    sendMenuItem.setTitle(R.string.menu_forum_send);
                }

                if (request.getErrCode() == 10000){
                    AlertDialog dlg = new AlertDialog.Builder(this)
                            .setMessage(R.string.content_contains_improper_words)
                            .setPositiveButton(R.string.forum_know, null)
                            .create();
                    dlg.show();
                    return true;
                }
                break;
            case 1007:
                requestSentScopes();
                break;
        }
        return false;
    }

    /**
     * Progress is shown only while the topic request runs, but it is hidden when any request
     * finishes or quits. The topic request's menu item is re-enabled here as well.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case 1003:
                        showProgress();
                        break;
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                switch (request.getId()) {
                    case 1003:
                        if (editMode) {
                            saveMenuItem.setEnabled(true);
                            saveMenuItem.setTitle(R.string.button_save);
                        } else {
                            sendMenuItem.setEnabled(true);
                            sendMenuItem.setTitle(R.string.menu_forum_send);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * A null response ends the chain like a failed upload, which turns the menu item back on.
     */
    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse uploadRestResponse) {
        if (null == uploadRestResponse) {
            onUploadFailed(request, null);
            return;
        }

        // Both the URL and the URI come from the upload reply. The cover branch uses only the URI,
        // as the poster, while attachment descriptors store both.
        String contentUrl = uploadRestResponse.getResponse().getUrl();
        String contentUri = uploadRestResponse.getResponse().getUri();
        switch (request.getId()) {
            // Cover upload done: the activity JSON is built around the poster URI, then either the
            // attachment round starts or, with no attachments, the topic is submitted directly.
            // Both submit calls pass the same fixed 1010 content category and 3 embedded app id.
            case 1004:
                postJson = buildActivityJson(contentUri);
                if (!CollectionUtils.isEmpty(attachments)) {
                    attachTransaction();
                } else {
                    submitTopic(SceneHelper.getToken(),
                            forumId,
                            null,
                            1010L,
                            null,
                            longitude,
                            latitude,
                            3L,
                            postJson,
                            null,
                            null,
                            null,
                            visibleRegionId,
                            visibleRegionType,
                            maxCount,
                            minCount);
                }
                break;
            default:
                // Each successful attachment adds one image descriptor. With three attachments,
                // the count goes 3, 2, 1, 0 and the topic is submitted at 0, using the postJson
                // saved by the cover branch. A failed attachment leaves the count above zero, so
                // no submit follows in that round.
                AttachmentDescriptor descriptor = new AttachmentDescriptor();
                descriptor.setContentUri(contentUri);
                descriptor.setContentUrl(contentUrl);
                descriptor.setContentType(PostContentType.IMAGE.getCode());
                attachmentDescriptors.add(descriptor);
                pendingUploadCount--;
                if (pendingUploadCount == 0) {
                    submitTopic(SceneHelper.getToken(),
                            forumId,
                            null,
                            1010L,
                            null,
                            longitude,
                            latitude,
                            3L,
                            postJson,
                            null,
                            attachmentDescriptors,
                            null,
                            visibleRegionId,
                            visibleRegionType,
                            maxCount,
                            minCount);
                }
                break;
        }
    }

    /**
     * Ends the upload chain for the cover or any attachment. It hides progress, shows a toast and
     * re-enables the menu item for the current mode; a retry starts again from the cover upload.
     */
    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        hideProgress();
        ToastManager.showToastShort(this, R.string.upload_failed);
        if (editMode) {
            saveMenuItem.setEnabled(true);
            saveMenuItem.setTitle(R.string.button_save);
        } else {
            sendMenuItem.setEnabled(true);
            sendMenuItem.setTitle(R.string.menu_forum_send);
        }
    }

    /**
     * Entry point of the submit chain, reached only after validateInput passes. The cover is
     * always uploaded compressed and with id 1004, so onUploadComplete can tell it apart from
     * attachment uploads. With no cover path it returns without any feedback.
     */
    private void uploadCoverAndSubmit() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        showProgress(getString(R.string.uploading));
        UploadRequest request = new UploadRequest(this, imagePath, this);
        request.setNeedCompress(true);
        request.setId(1004);
        request.call();
    }

    /**
     * Reads the title captured by validateInput, so the subject sent in submitTopic is the text as
     * it was at validation time.
     */
    private String getActivityTitle() {
        return this.title;
    }

    /**
     * Fetches the send scopes for the current scene with scope type discovery; the reply arrives
     * as id 1005 and goes to applyScopes.
     */
    private void requestSentScopes() {

        GetTopicSentScopeCommand cmd = new GetTopicSentScopeCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setScopeType("discovery");

        GetTopicSentScopesRequest req = new GetTopicSentScopesRequest(ModuleApplication.getContext(), cmd);
        req.setId(1005);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    /**
     * Looks up every view and applies the initial state. In create mode, the tag row shows only
     * when no tag was passed in, and the subject row and video switch come from the launch
     * arguments. In edit mode, it fills every field from activity, starts background downloads of
     * the poster and attachments, and hides the rows that this screen does not change after
     * publishing.
     */
    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.ratio_img_cover);
        coverContainer = (AspectRatioRelativeLayout) findViewById(R.id.activity_cover_container);
        addActionLayout = (LinearLayout) findViewById(R.id.layout_action_new);
        modifyActionLayout = (RelativeLayout) findViewById(R.id.layout_action_modify);
        detailText = (TextView) findViewById(R.id.tv_activity_detail);
        allDaySwitch = (SwitchCompat)findViewById(R.id.switch_all_day);
        startTimeContainer = (RelativeLayout)findViewById(R.id.start_time_container);
        startTimeText = (TextView)findViewById(R.id.tv_activity_start_time);
        endTimeText = (TextView)findViewById(R.id.tv_activity_end_time);
        endTimeContainer = (RelativeLayout)findViewById(R.id.end_time_container);
        registerDeadlineContainer = (RelativeLayout)findViewById(R.id.register_deadline_container);
        registerDeadlineText = (TextView)findViewById(R.id.tv_register_deadline);
        addressContainer = (RelativeLayout)findViewById(R.id.address_container);
        addAlbumButton = (ImageView) findViewById(R.id.ic_add_album_left_bottom);
        deleteCoverButton = (ImageView) findViewById(R.id.ic_delete_cover);
        maxCountLimitContainer = (LinearLayout)findViewById(R.id.max_count_limit_container);
        minCountLimitContainer = (LinearLayout)findViewById(R.id.min_count_limit_container);
        maxCountText = (TextView)findViewById(R.id.tv_max_count_limit);
        minCountText= (TextView)findViewById(R.id.tv_min_count_limit);

        limitSwitch = (SwitchCompat)findViewById(R.id.switch_limit);
        // Turning the limit off hides both count rows and clears both values to null, so a hidden
        // limit is sent as no limit. Turning it on only shows the rows.
        limitSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maxCountLimitContainer.setVisibility(View.VISIBLE);
                    minCountLimitContainer.setVisibility(View.VISIBLE);
                } else {
                    maxCountLimitContainer.setVisibility(View.GONE);
                    minCountLimitContainer.setVisibility(View.GONE);
                    maxCountText.setText("");
                    minCountText.setText("");
                    minCount = null;
                    maxCount = null;
                }
            }
        });

        confirmSwitch= (SwitchCompat)findViewById(R.id.switch_confirm);
        signUpSwitch = (SwitchCompat)findViewById(R.id.switch_sign_up);
        addressText = (TextView)findViewById(R.id.tv_address);
        chooseScopeContainer = (RelativeLayout)findViewById(R.id.choose_scope_container);
        allScopeVisibleLayout = (LinearLayout)findViewById(R.id.layout_all_scope_visible);
        allScopeVisibleSwitch = (SwitchCompat)findViewById(R.id.switch_all_scope_visible);
        chooseSubjectContainer = (RelativeLayout)findViewById(R.id.choose_subject_container);
        textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        scopeText = (TextView)findViewById(R.id.tv_scope);
        activityDetailContainer = (RelativeLayout) findViewById(R.id.activity_detail_container);
        liveSupportLayout = (LinearLayout)findViewById(R.id.layout_live_support);
        liveSupportSwitch = (SwitchCompat)findViewById(R.id.switch_live_support);
        applyCountLimitContainer = (RelativeLayout) findViewById(R.id.apply_count_limit_container);
        subjectDivider = findViewById(R.id.divider_subject);
        scopeDivider = findViewById(R.id.divider_scope);
        allScopeDivider = findViewById(R.id.divider_all_scope_visible);
        subjectText = (TextView)findViewById(R.id.tv_subject);
        tagContainer = findViewById(R.id.tag_container);
        tagText = (TextView) findViewById(R.id.tv_tag);
        tagIcon = (TextView) findViewById(R.id.ic_tag);
        // Editing always shows the tag row. Creating shows it only when the caller supplied no
        // tag, because a supplied tag already satisfies the tag check in validateInput.
        if (editMode) {
            tagContainer.setVisibility(View.VISIBLE);
        } else {
            tagContainer.setVisibility(TextUtils.isEmpty(tagName) ? View.VISIBLE : View.GONE);
        }
        // Uses the category parsed from the intent; the later 1006 reply can change this row's
        // visibility again.
        refreshSubjectRow();
        updateVideoSupport(videoSupportType.getCode());

        if (editMode) {

            setTitle(R.string.activity_editing_activity);

            // The poster URL is hashed into a stable temp file name. loadCoverImage then sets
            // imagePath to that file, so validation and the re-upload treat it like a freshly
            // picked cover.
            if (!Utils.isNullString(activity.getPosterUrl())) {
                posterLoader = new ImageLoader(this, 1);
                String fileName = new Md5FileNameGenerator().generate(activity.getPosterUrl());
                loadCoverImage(posterLoader, activity.getPosterUrl(), fileName);
            }

            textInputLayout.getEditText().setText(activity.getSubject());

            description = activity.getDescription();

            if (!Utils.isNullString(attachmentsJson)) {
                attachments = new Gson().fromJson(attachmentsJson, new TypeToken<List<AttachmentDTO>>(){}.getType());
                if (CollectionUtils.isNotEmpty(attachments)) {
                    // Starts one download per attachment, each with its index, so a job rewrites
                    // only its own entry. pendingDownloadCount starts at the attachment count, and
                    // attachmentsJson is rebuilt after the last download.
                    attachmentLoader = new ImageLoader(this, attachments.size());
                    pendingDownloadCount = attachments.size();
                    for (int i = 0, l = attachments.size(); i < l; i++) {
                        AttachmentDTO attachment = attachments.get(i);
                        String fileName = new Md5FileNameGenerator().generate(attachment.getContentUrl());
                        loadAttachmentImage(attachmentLoader, attachment.getContentUrl(), fileName, i);
                    }
                }
            }

            tagText.setText(tagName);
            tagText.setVisibility(View.VISIBLE);
            tagIcon.setText("");

            // Set before bindListeners attaches checkedListener, so this initial state does not
            // rewrite the stored times.
            if (activity.getAllDayFlag() != null) {
                allDaySwitch.setChecked(activity.getAllDayFlag() == 1);
            } else {
                allDaySwitch.setChecked(false);
            }

            startTime = activity.getStartTime();
            endTime = activity.getStopTime();
            signUpEndTime = activity.getSignupEndTime();

            // The three stored times are parsed with the storage format and shown as date only or
            // as date and minute, depending on the all-day flag. A parse failure skips the
            // remaining display lines and leaves those texts empty.
            try {
                Date startDate = dateTimeFormat.parse(startTime);
                Date endDate = dateTimeFormat.parse(endTime);
                Date signUpEndDate = dateTimeFormat.parse(signUpEndTime);
                if (activity.getAllDayFlag() != null && activity.getAllDayFlag() == 1) {
                    startTimeText.setText(dateFormat.format(startDate));
                    endTimeText.setText(dateFormat.format(endDate));
                    registerDeadlineText.setText(dateFormat.format(signUpEndDate));
                } else {
                    startTimeText.setText(dateMinuteFormat.format(startDate));
                    endTimeText.setText(dateMinuteFormat.format(endDate));
                    registerDeadlineText.setText(dateMinuteFormat.format(signUpEndDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Editing always starts with a non-null Address, even without a stored location.
            // Coordinates are copied only when present, so an activity missing them still fails
            // the zero-coordinate check in validateInput.
            address = new Address();
            if (!Utils.isNullString(activity.getLocation())){
                address.setName(activity.getLocation());
                address.setAddress(activity.getLocation());
                addressText.setText(activity.getLocation());
            }
            if (null != activity.getLatitude()) {
                address.setLatitude(activity.getLatitude());
                latitude =  address.getLatitude();
            }
            if (null != activity.getLongitude()){
                address.setLongitude(activity.getLongitude());
                longitude = address.getLongitude();
            }

            // The count-limit row is hidden in edit mode, but stored limits are kept and
            // resubmitted; validateInput also skips the range checks when editing.
            applyCountLimitContainer.setVisibility(View.GONE);
            if(activity.getMaxQuantity() != null){
                maxCount = activity.getMaxQuantity();
                maxCountText.setText(maxCount + "");
            } else {
                maxCountText.setText("");
                maxCount = null;
            }
            if(activity.getMinQuantity() != null){
                minCount = activity.getMinQuantity();
                minCountText.setText(minCount + "");
            } else {
                minCountText.setText("");
                minCount = null;
            }

            // The confirm, sign-up and live-support rows are hidden, but the switch states are
            // still restored because buildActivityJson reads them.
            findViewById(R.id.confirm_container).setVisibility(View.GONE);
            if (activity.getConfirmFlag() != null) {
                confirmSwitch.setChecked(activity.getConfirmFlag() == 1);
            } else {
                confirmSwitch.setChecked(false);
            }

            findViewById(R.id.sign_up_container).setVisibility(View.GONE);
            liveSupportLayout.setVisibility(View.GONE);
            if (activity.getCheckinFlag() != null) {
                signUpSwitch.setChecked(activity.getCheckinFlag() == 1);
            } else {
                signUpSwitch.setChecked(false);
            }
            // Scope rows are hidden in edit mode and validateInput skips the visibility check
            // there, so submitTopic sends whichever scope fields remain set.
            allScopeVisibleLayout.setVisibility(View.GONE);
            chooseScopeContainer.setVisibility(View.GONE);

            findViewById(R.id.divider_limit).setVisibility(View.GONE);
            findViewById(R.id.divider_sign_up).setVisibility(View.GONE);
            updateDividers();
        }
    }

    /**
     * All row clicks share one MildClickListener that dispatches by view id. The all-day listener
     * is attached here, after bindViews has set the initial switch state.
     */
    private void bindListeners() {
        addActionLayout.setOnClickListener(clickListener);
        addAlbumButton.setOnClickListener(clickListener);
        deleteCoverButton.setOnClickListener(clickListener);
        activityDetailContainer.setOnClickListener(clickListener);
        startTimeContainer.setOnClickListener(clickListener);
        endTimeContainer.setOnClickListener(clickListener);
        registerDeadlineContainer.setOnClickListener(clickListener);
        addressContainer.setOnClickListener(clickListener);
        chooseScopeContainer.setOnClickListener(clickListener);
        chooseSubjectContainer.setOnClickListener(clickListener);
        tagContainer.setOnClickListener(clickListener);
        minCountLimitContainer.setOnClickListener(clickListener);
        maxCountLimitContainer.setOnClickListener(clickListener);
        allDaySwitch.setOnCheckedChangeListener(checkedListener);
        // While the all-scope switch is on, the manual scope row is hidden, because submitTopic
        // then sends ALL with allScopeForumId instead of picked regions.
        allScopeVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chooseScopeContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                updateDividers();
            }
        });
    }

    /**
     * Rewrites the stored times when the all-day switch flips. Turning it on keeps only the date
     * part: for a start of D 14:30:00, where D is yyyy-MM-dd, the text shows D with slashes and
     * the value becomes D 00:00:00. The end and deadline become D 23:59:59. Turning it off only
     * redisplays the existing values.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (!Utils.isNullString(startTime)) {
                    String[] startTimeArr = startTime.split(" ");
                    startTime = startTimeArr[0];
                    startTimeText.setText(startTime.replace("-", "/"));
                    startTime = startTime + " 00:00:00";
                }

                if (!Utils.isNullString(endTime)) {
                    String[] endTimeArr = endTime.split(" ");
                    endTime = endTimeArr[0];
                    endTimeText.setText(endTime.replace("-", "/"));
                    endTime = endTime + " 23:59:59";
                }
                if (!Utils.isNullString(signUpEndTime)) {
                    String[] signUpEndTimeArr = signUpEndTime.split(" ");
                    signUpEndTime = signUpEndTimeArr[0];
                    registerDeadlineText.setText(signUpEndTime.replace("-", "/"));
                    signUpEndTime = signUpEndTime + " 23:59:59";
                }
            } else {
                if (!Utils.isNullString(startTime)) {
                    // Cutting at the last colon drops the seconds: in a 19-character value the
                    // last colon sits at index 16, so the first 16 characters remain, showing
                    // 00:00 or 23:59 after an all-day period. Replacing dashes with slashes keeps
                    // the length, so the index taken from the original string still lines up.
                    startTimeText.setText(startTime.replace("-", "/").substring(0, startTime.lastIndexOf(":")));
                }
                if (!Utils.isNullString(endTime)) {
                    endTimeText.setText(endTime.replace("-", "/").substring(0, endTime.lastIndexOf(":")));
                }
                if (!Utils.isNullString(signUpEndTime)) {
                    registerDeadlineText.setText(signUpEndTime.replace("-", "/").substring(0, signUpEndTime.lastIndexOf(":")));
                }
            }

        }
    };

    /**
     * Dispatches row clicks by view id. The screens opened here use the request codes that
     * onActivityResult switches on. The location action first checks permission and, when it is
     * missing, continues in onPermissionGranted.
     */
    private MildClickListener clickListener = new MildClickListener() {
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_action_new || v.getId() == R.id.ic_add_album_left_bottom) {

                // The cover source sheet is built once and reused. Its items carry the ids that
                // AvatarListener switches on: 1 for album and 0 for camera.
                if (null == avatarDialog) {
                    ArrayList<BottomDialogItem> list = new ArrayList<>();
                    list.add(new BottomDialogItem(1, R.string.picture_album));
                    list.add(new BottomDialogItem(0, R.string.picture_camera));
                    avatarDialog = new BottomDialog(AddActivityActivity.this, list, new AvatarListener());
                }

                avatarDialog.show();

            } else if (v.getId() == R.id.activity_detail_container) {
                ActivityUtils.addDetail(AddActivityActivity.this, description, attachmentsJson, 2);
            } else if (v.getId() == R.id.start_time_container) {
                showStartTimePicker();
            } else if (v.getId() == R.id.end_time_container) {
                showEndTimePicker();
            } else if(v.getId() == R.id.register_deadline_container) {
                showRegisterDeadlinePicker();
            } else if (v.getId() == R.id.address_container) {

                if (!PermissionUtils.hasPermissionForLocation(AddActivityActivity.this)) {
                    // When granted, code 3 comes back to onPermissionGranted, which opens the same
                    // location screen as the else branch.
                    PermissionUtils.requestPermissions(AddActivityActivity.this, PermissionUtils.PERMISSION_LOCATION, 1, 3);
                } else {
                    openLocateAddress();
                }

            } else if(v.getId() == R.id.choose_scope_container) {
                startActivityForResult(PostVisibleScopeChosenFragment.buildIntent(AddActivityActivity.this, visibleRegionIds), 3);
            } else if(v.getId() == R.id.ic_delete_cover) {
                clearCover();
            } else if(v.getId() == R.id.min_count_limit_container){
                showMinCountDialog();
            } else if(v.getId() == R.id.max_count_limit_container){
                showMaxCountDialog();
            } else if(v.getId() == R.id.choose_subject_container){
                ActivitySubjectChooseActivity.actionActivity(AddActivityActivity.this, 5, categoryId, category != null ? category.getId() : null);
            } else if(v.getId() == R.id.tag_container){
                // The tag chooser's target id follows the module type: the forum entry id for
                // FORUM, the category id for ACTIVITY, and null for any other or unknown type.
                // checkForumModuleAdmin and submitTopic use the same mapping.
                Long targetId;
                ForumModuleType type = ForumModuleType.fromCode(forumModuleType);
                if(type != null){
                    switch (type) {
                        case FORUM:
                            targetId = forumEntryId;
                            break;
                        case ACTIVITY:
                            targetId = categoryId;
                            break;
                        default:
                            targetId = null;
                    }
                }else {
                    targetId = null;
                }
                AddActivityTagActivity.actionActivityForResult(AddActivityActivity.this, GsonHelper.toJson(tags), HotTagServiceType.ACTIVITY.getCode(), targetId, forumModuleType, 4);
            }
        }
    };

    /**
     * Lists the categories under categoryId in the configured namespace; the reply, id 1006,
     * decides whether the subject row shows.
     */
    private void requestCategories() {
        ListActivityCategoryCommand cmd = new ListActivityCategoryCommand();
        cmd.setCategoryId(categoryId);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        ListActivityCategoryRequest req = new ListActivityCategoryRequest(this, cmd);
        req.setId(1006);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    /**
     * Edits the maximum in a dialog whose OK listener is replaced after show, so a rejected value
     * keeps the dialog open instead of closing it. The text watcher enables OK only for values
     * from 1 to 10000.
     */
    private void showMaxCountDialog() {
        View adressModifyView = LayoutInflater.from(AddActivityActivity.this).inflate(R.layout.dialog_apply_count_limit, null);
        final TextInputLayout maxInputLayout = (TextInputLayout)adressModifyView.findViewById(R.id.text_input_layout);
        final AppCompatEditText maxEditText = (AppCompatEditText)adressModifyView.findViewById(R.id.et_num);
        if(maxCount == null){
            maxEditText.setText("");
        } else {
            maxEditText.setText(maxCount + "");
        }
        if (!Utils.isNullString(maxEditText.getText().toString())) {
            maxEditText.setSelection(maxEditText.getText().toString().length());
        }

        final AlertDialog maxDialog = new AlertDialog.Builder(AddActivityActivity.this)
                .setView(adressModifyView)
                .setTitle(R.string.activity_max_sign_up_people)
                .setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SmileyUtils.hideSoftInput(AddActivityActivity.this, maxEditText);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
        maxDialog.show();
        // OK starts enabled only when a value is prefilled; the watcher takes over on the first
        // edit.
        maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(maxEditText.getText()));
        maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A maximum below the current minimum is refused with a toast and the dialog stays
                // open. With a minimum of 5, entering 3 leaves maxCount unchanged, while entering
                // 5 is accepted because equal values pass.
                int count = Integer.parseInt(maxEditText.getText().toString().trim());
                if(AddActivityActivity.this.minCount != null && AddActivityActivity.this.minCount > count){
                    ToastManager.show(AddActivityActivity.this, getString(R.string.activity_no_less_than_min_number));
                    return;
                }

                AddActivityActivity.this.maxCount = count;
                maxCountText.setText(String.valueOf(maxCount));
                SmileyUtils.hideSoftInput(AddActivityActivity.this, maxEditText);
                maxDialog.dismiss();
            }
        });
        maxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables OK only for values from 1 to 10000. Entering 0 shows the lower-bound
                // error, 10001 shows the upper-bound error, and empty text just disables OK.
                if (s.length() > 0) {
                    int number = Integer.parseInt(String.valueOf(s));
                    if (number <= 0) {
                        maxInputLayout.setError(getString(R.string.activity_applicants_should_than_format, 0));
                        maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else if (number > 10000) {
                        maxInputLayout.setError(getString(R.string.activity_applicants_not_than_format, 10000));
                        maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        maxInputLayout.setError(null);
                        maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }else{
                    maxInputLayout.setError(null);
                    maxDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
    }

    /**
     * Mirrors showMaxCountDialog for the minimum, with the cross-check reversed. A minimum above
     * the current maximum is refused, so with a maximum of 20, a minimum of 21 is rejected and 20
     * is accepted.
     */
    private void showMinCountDialog() {
        View adressModifyView = LayoutInflater.from(AddActivityActivity.this).inflate(R.layout.dialog_apply_count_limit, null);
        final TextInputLayout minInputLayout = (TextInputLayout)adressModifyView.findViewById(R.id.text_input_layout);
        final AppCompatEditText minEditText = (AppCompatEditText)adressModifyView.findViewById(R.id.et_num);
        if(minCount == null){
            minEditText.setText("");
        } else {
            minEditText.setText(minCount + "");
        }
        if (!Utils.isNullString(minEditText.getText().toString())) {
            minEditText.setSelection(minEditText.getText().toString().length());
        }

        final AlertDialog minDialog = new AlertDialog.Builder(AddActivityActivity.this)
                .setView(adressModifyView)
                .setTitle(R.string.activity_min_sign_up_people)
                .setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SmileyUtils.hideSoftInput(AddActivityActivity.this, minEditText);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
        minDialog.show();
        minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(minEditText.getText()));
        minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                int count = Integer.parseInt(minEditText.getText().toString().trim());
                if(AddActivityActivity.this.maxCount != null && count > AddActivityActivity.this.maxCount){
                    ToastManager.show(AddActivityActivity.this, getString(R.string.activity_no_more_than_max_number));
                    return;
                }

                AddActivityActivity.this.minCount = count;
                minCountText.setText("" + String.valueOf(minCount));
                SmileyUtils.hideSoftInput(AddActivityActivity.this, minEditText);
                minDialog.dismiss();
            }
        });
        minEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 1 to 10000 rule as the maximum dialog, so any minimum accepted through this
                // dialog is positive.
                if (s.length() > 0) {
                    int number = Integer.parseInt(String.valueOf(s));
                    if (number <= 0) {
                        minInputLayout.setError(getString(R.string.activity_applicants_should_than_format, 0));
                        minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else if (number > 10000) {
                        minInputLayout.setError(getString(R.string.activity_applicants_not_than_format, 10000));
                        minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        minInputLayout.setError(null);
                        minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }else{
                    minInputLayout.setError(null);
                    minDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
    }

    /**
     * Each divider copies the visibility of its row. Call it after any change to the all-scope,
     * scope or subject rows; every such change in this class does so.
     */
    private synchronized void updateDividers() {
        allScopeDivider.setVisibility(allScopeVisibleLayout.getVisibility());
        scopeDivider.setVisibility(chooseScopeContainer.getVisibility());
        subjectDivider.setVisibility(chooseSubjectContainer.getVisibility());
    }

    /**
     * The end picker is created once, and its callback reads the all-day switch at confirm time:
     * it stores D 23:59:59 in all-day mode and a full date-time otherwise. Picker type, lower
     * limit and starting value are reset on every show, because the switch and the stored times
     * may have changed.
     */
    private void showEndTimePicker() {
        if(endTimePicker == null){
            endTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            endTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String formatString, long milliseconds) {
                    boolean isDateTime = !allDaySwitch.isChecked();
                    String showTime = isDateTime ? ActivityUtils.changeTime2StringDetail(milliseconds) : ActivityUtils.changeTimeStringDetail(milliseconds);
                    endTimeText.setText(showTime);
                    if (!isDateTime) {
                        endTime = DateUtils.getYearMonthDay(milliseconds) + " 23:59:59";
                    } else {
                        // The stored string is later parsed with dateTimeFormat by validateInput
                        // and by the other pickers' limit logic.
                        endTime = TimeUtils.getDefaultDisplay(milliseconds);
                    }
                }

                @Override
                public void onClear() {
                }
            });
        }


        boolean isDateTime = !allDaySwitch.isChecked();
        endTimePicker.setPickerType(isDateTime ? TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM : TimePickerDialog.PickerType.YYYY_MM_DD);
        endTimePicker.setStartLimitTime(System.currentTimeMillis() - 1000);
        // With no end chosen yet, parseTimeMillis opens the picker at the start time, or at the
        // current time when neither is set.
        endTimePicker.setInitialPickerTime(parseTimeMillis(endTime));
        endTimePicker.show(this);
    }

    /**
     * The deadline picker's lower bound is the start time when it is not already past, otherwise
     * about one second before now. Its upper bound is the end time when that is not past,
     * otherwise it is removed. With a start of tomorrow 10:00 and an end of tomorrow 18:00, only
     * that window is selectable.
     */
    private void showRegisterDeadlinePicker() {
        if(registerDeadlinePicker == null){
            registerDeadlinePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            registerDeadlinePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String formatString, long milliseconds) {
                    boolean isDateTime = !allDaySwitch.isChecked();
                    String showTime = isDateTime ? ActivityUtils.changeTime2StringDetail(milliseconds) : ActivityUtils.changeTimeStringDetail(milliseconds);
                    registerDeadlineText.setText(showTime);
                    if (!isDateTime) {
                        signUpEndTime = DateUtils.getYearMonthDay(milliseconds) + " 23:59:59";
                    } else {
                        signUpEndTime = TimeUtils.getDefaultDisplay(milliseconds);
                    }
                }

                @Override
                public void onClear() {
                }
            });
        }

        boolean isDateTime = !allDaySwitch.isChecked();
        registerDeadlinePicker.setPickerType(isDateTime ? TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM : TimePickerDialog.PickerType.YYYY_MM_DD);
        // This general lower bound is set first and is overridden below whenever a start time
        // exists.
        registerDeadlinePicker.setStartLimitTime(System.currentTimeMillis() - 1000);
        registerDeadlinePicker.setInitialPickerTime(parseTimeMillis(signUpEndTime));
        try {
            if (!TextUtils.isEmpty(startTime)) {
                long startLimitTime = dateTimeFormat.parse(startTime).getTime();
                if (startLimitTime >= System.currentTimeMillis() - 1000) {
                    registerDeadlinePicker.setStartLimitTime(startLimitTime);
                } else {
                    registerDeadlinePicker.setStartLimitTime(System.currentTimeMillis() - 1000);
                }
            }
            if (!TextUtils.isEmpty(endTime)) {
                long endLimitTime = dateTimeFormat.parse(endTime).getTime();
                if (endLimitTime >= System.currentTimeMillis() - 1000) {
                    registerDeadlinePicker.setEndLimitTime(endLimitTime);
                } else {
                    registerDeadlinePicker.setEndLimitTime(null);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        registerDeadlinePicker.show(this);
    }

    /**
     * The start picker's lower bound is roughly the current time, and its upper bound is the end
     * time when one is set and not past. In all-day mode the callback stores D 00:00:00, so the
     * start covers the whole day.
     */
    private void showStartTimePicker() {
        if(startTimePicker == null){
            startTimePicker = new TimePickerDialog(this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            startTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                @Override
                public void onConfirm(String formatString, long milliseconds) {
                    boolean isDateTime = !allDaySwitch.isChecked();
                    String showTime = isDateTime ? ActivityUtils.changeTime2StringDetail(milliseconds) : ActivityUtils.changeTimeStringDetail(milliseconds);
                    startTimeText.setText(showTime);
                    if (!isDateTime) {
                        startTime = DateUtils.getYearMonthDay(milliseconds) + " 00:00:00";
                    } else {
                        startTime = TimeUtils.getDefaultDisplay(milliseconds);
                    }
                }

                @Override
                public void onClear() {
                }
            });
        }


        boolean isDateTime = !allDaySwitch.isChecked();
        startTimePicker.setPickerType(isDateTime ? TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM : TimePickerDialog.PickerType.YYYY_MM_DD);
        startTimePicker.setStartLimitTime(System.currentTimeMillis() - 100);
        startTimePicker.setInitialPickerTime(parseTimeMillis(startTime));

        if (!TextUtils.isEmpty(endTime)) {
            try {
                if (dateTimeFormat.parse(endTime).getTime() >= System.currentTimeMillis() - 1000) {
                    startTimePicker.setEndLimitTime(dateTimeFormat.parse(endTime).getTime());
                } else {
                    startTimePicker.setEndLimitTime(null);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        startTimePicker.show(this);
    }

    /**
     * Opens the location screen on the current address when there is one, otherwise empty. The
     * choice comes back as an Address event to onAddressEvent, not through onActivityResult.
     */
    private void openLocateAddress() {
        if(address != null) {
            Bundle b = LocateAddressActivity.buildBundle(address.getAddress(), address.getName(), address.getLatitude(), address.getLongitude());
            LocateAddressActivity.actionActivity(AddActivityActivity.this, b, false);
        } else {
            Bundle b = LocateAddressActivity.buildBundle(null, null);
            LocateAddressActivity.actionActivity(AddActivityActivity.this, b, false);
        }
    }

    /**
     * Checks the form in a fixed order and shows the first failure in a dialog: cover file, title,
     * description or attachments, tag, start, end, time order, deadline, location, then in create
     * mode the count limits and visibility. It also stores the title that submitTopic sends, so it
     * must run before each submit.
     */
    private boolean validateInput() {
        title = textInputLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(imagePath) || !(new File(imagePath)).exists()) {
            showErrorDialog(this, getString(R.string.activity_upload_activity_cover));
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            showErrorDialog(this, getString(R.string.activity_input_activity_title));
            return false;
        }
        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(attachmentsJson)) {
            showErrorDialog(this, getString(R.string.activity_content_cannot_empty));
            return false;
        }
        if (TextUtils.isEmpty(tagName)) {
            showErrorDialog(this, getString(R.string.activity_tag_cannot_empty));
            return false;
        }
        if (TextUtils.isEmpty(startTime)) {
            showErrorDialog(this, getString(R.string.activity_select_start_time_tip));
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            showErrorDialog(this, getString(R.string.activity_select_end_time_tip));
            return false;
        }

        Date now = new Date();
        try {
            Date startDate = dateTimeFormat.parse(startTime);
            Date stopDate = dateTimeFormat.parse(endTime);

            // In all-day mode, now moves back to the day start from DateUtils.getDayMinTimes, so a
            // start of today at 00:00:00 still passes. The same now is used for the deadline check
            // below.
            if (allDaySwitch.isChecked()) {
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(System.currentTimeMillis());
                long todayZeroTimeStamp = DateUtils.getDayMinTimes(c1.getTimeInMillis());
                now = new Date(todayZeroTimeStamp);
            }

            // The start must not be before now and the end must not be before the start; equal
            // times pass because before is strict. A parse failure skips these checks.
            if (startDate.before(now)) {
                showErrorDialog(this, getString(R.string.activity_start_time_should_late_current));
                return false;
            }
            if (stopDate.before(startDate)) {
                showErrorDialog(this, getString(R.string.activity_end_time_should_late_start));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(signUpEndTime)) {
            showErrorDialog(this, getString(R.string.activity_input_register_limit_time));
            return false;
        }

        try {
            Date signUpEndDate = dateTimeFormat.parse(signUpEndTime);
            Date stopDate = dateTimeFormat.parse(endTime);

            // The deadline must not be before now nor after the end; a deadline equal to the end
            // passes.
            if (signUpEndDate.before(now)) {
                //截止时间要晚于当前时间
                showErrorDialog(this, getString(R.string.activity_register_time_should_late_current));
                return false;
            }

            if (signUpEndDate.after(stopDate)) {
                //截止时间要早于结束时间
                showErrorDialog(this, getString(R.string.activity_register_time_should_late_end));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (null == address) {
            showErrorDialog(this, getString(R.string.activity_select_correct_location_tip));
            return false;
        }
        // Zero or Double.MIN_VALUE in either coordinate counts as no location chosen.
        if (longitude == 0 || latitude == 0) {
            showErrorDialog(this, getString(R.string.activity_select_correct_location_tip));
            return false;
        }
        if (latitude == Double.MIN_VALUE) {
            showErrorDialog(this, getString(R.string.activity_select_correct_location_tip));
            return false;
        }
        if (longitude == Double.MIN_VALUE) {
            showErrorDialog(this, getString(R.string.activity_select_correct_location_tip));
            return false;
        }
        // The range checks run only in create mode, since edit mode resubmits stored limits the
        // form does not change. A limit of 0 passes here, though the count dialogs never accept
        // it.
        if(!editMode) {
            if(minCount != null && minCount < 0){
                showErrorDialog(this, getString(R.string.activity_applicants_should_than_format,0));
                return false;
            }
            if(minCount != null && minCount > 10000){
                showErrorDialog(this, getString(R.string.activity_applicants_not_than_format,10000));
                return false;
            }
            if(maxCount != null && maxCount < 0){
                showErrorDialog(this, getString(R.string.activity_applicants_should_than_format,0));
                return false;
            }
            if(maxCount != null && maxCount > 10000){
                showErrorDialog(this, getString(R.string.activity_applicants_not_than_format,10000));
                return false;
            }

            // A region is required unless the user is an admin with all-scope on and scopes were
            // fetched. Otherwise a region id or a non-empty region list must exist. When fetching
            // is off the id is 0, which is non-null and passes.
            if ((!isForumAdmin || !allScopeVisibleSwitch.isChecked() || !fetchSendScopes ) && visibleRegionId == null && CollectionUtils.isEmpty(visibleRegionIds)) {
                showErrorDialog(this, getString(R.string.activity_select_visibility_range));
                return false;
            }
        }
        return true;
    }


    /**
     * Shows the subject row, with the category name, only for a category with a nonzero id.
     */
    private void refreshSubjectRow() {
        if(category == null || category.getId() == null || category.getId() == 0) {
            chooseSubjectContainer.setVisibility(View.GONE);
        } else {
            chooseSubjectContainer.setVisibility(View.VISIBLE);
            subjectText.setText(category.getName());
        }
        updateDividers();
    }

    /**
     * Uses the platform AlertDialog; it can be dismissed by touching outside it.
     */
    private void showErrorDialog(Context context, String msg) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.known, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Clears the cover path so validateInput will ask for a cover again. It also switches the
     * container to the 19:7 empty-state ratio with the add controls visible.
     */
    private void clearCover() {
        imagePath = "";
        coverContainer.setWidthRatio(19);
        coverContainer.setHeightRatio(7);
        coverImage.setVisibility(View.GONE);
        addActionLayout.setVisibility(View.VISIBLE);
        modifyActionLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves a picker's starting time from the given string, else the start time, else the
     * current time. A parse failure keeps the current time. When only a start is chosen, the end
     * picker opens at that start.
     */
    private long parseTimeMillis(String time){
        Date date = new Date(System.currentTimeMillis());
        try {
            if (!TextUtils.isEmpty(time)) {
                date = dateTimeFormat.parse(time);
            } else if (!TextUtils.isEmpty(startTime)) {
                date = dateTimeFormat.parse(startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Downloads one attachment on the shared thread pool into a temp file named by the hash, then
     * points that entry's content URI at the file, so attachTransaction later uploads the local
     * copy. The entry update is synchronized on the list. Each completion hides the waiting dialog
     * and counts down pendingDownloadCount.
     */
    private void loadAttachmentImage(final ImageLoader l, final String url, final String filename, final int index){
        showWaitingDialog();
        ThreadPool.Job job = new ThreadPool.Job<Integer>(){
            @Override
            public Integer run(ThreadPool.JobContext jc) {
                File file = FileManager.getTempFile(ModuleApplication.getContext(), filename + ".jpg");
                l.saveOut(url, file.getAbsolutePath());
                synchronized (attachments) {
                    AttachmentDTO attachment = attachments.get(index);
                    attachment.setContentUri(file.getAbsolutePath());
                }

                return 1;
            }
        };
        TaltevoApp.getThreadPool().submit(job, new FutureListener<Integer>(){
            @Override
            public void onFutureDone(Future<Integer> integerFuture) {
                hideProgressDialog();
                // The JSON is rebuilt only when the last outstanding download finishes.
                pendingDownloadCount--;
                if(pendingDownloadCount == 0) {
                    attachmentsJson = GsonHelper.toJson(attachments);
                }
            }
        }, true);
    }

    /**
     * Create-mode launcher that also carries the forum id, a preset tag and the forum entry id; a
     * non-empty tag hides the tag row.
     */
    public static void actionActivity(Context context, int scope, boolean officialAccess, Long categoryId, Long forumId, String tag, long forumEntryId, Byte forumModuleType) {
        Intent intent = new Intent(context, AddActivityActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("key_official_access", officialAccess);
        intent.putExtra("key_category_id", categoryId);
        intent.putExtra("forum_id", forumId);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_forum_entry_id", forumEntryId);
        intent.putExtra("key_forum_module_type", forumModuleType);
        context.startActivity(intent);
    }

    /**
     * Same as the launcher above, plus the activity JSON, the attachment JSON and the edit flag.
     * Editing needs both is_edit true and a non-empty activityJson, because bindViews reads
     * activity in edit mode.
     */
    public static void actionActivity(Context context, int scope, boolean officialAccess, Long categoryId, Long forumId, String tag, long forumEntryId, Byte forumModuleType, String activityJson, String attachmentJson, boolean isEdit) {
        Intent intent = new Intent(context, AddActivityActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("key_official_access", officialAccess);
        intent.putExtra("key_category_id", categoryId);
        intent.putExtra("forum_id", forumId);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_forum_entry_id", forumEntryId);
        intent.putExtra("key_forum_module_type", forumModuleType);
        intent.putExtra("key_activity_json", activityJson);
        intent.putExtra("key_attachments_json", attachmentJson);
        intent.putExtra("is_edit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Downloads the poster on the thread pool into a hashed temp file and sets imagePath from the
     * worker. The listener then shows it at 16:9, like a freshly picked cover.
     */
    private void loadCoverImage(final ImageLoader l, final String url, final String filename){
        showWaitingDialog();
        ThreadPool.Job job = new ThreadPool.Job<Integer>(){
            @Override
            public Integer run(ThreadPool.JobContext jc) {
                File file = FileManager.getTempFile(ModuleApplication.getContext(), filename + ".jpg");
                l.saveOut(url, file.getAbsolutePath());
                imagePath = file.getAbsolutePath();

                return 1;
            }
        };
        TaltevoApp.getThreadPool().submit(job, new FutureListener<Integer>(){
            @Override
            public void onFutureDone(Future<Integer> integerFuture) {
                hideProgressDialog();
                coverContainer.setWidthRatio(16);
                coverContainer.setHeightRatio(9);
                coverImage.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtils.decodeFile(
                        StaticUtils.getDisplayWidth(),
                        StaticUtils.getDisplayHeight(),
                        new File(imagePath));
                coverImage.setImageBitmap(bitmap);
                addActionLayout.setVisibility(View.GONE);
                modifyActionLayout.setVisibility(View.VISIBLE);
            }
        }, true);
    }

    /**
     * Serialises the activity details that are sent as the topic's embedded JSON, reading switch
     * states and fields at call time, which is after the cover upload. An empty deadline falls
     * back to the start time. The description is sent as both description and text content, and
     * the official flag is set only with official access.
     */
    private String buildActivityJson(String posterUri) {
        ActivityPostCommand cmd = new ActivityPostCommand();

        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCheckinFlag((byte)(signUpSwitch.isChecked() ? 1 : 0));
        cmd.setConfirmFlag((byte)(confirmSwitch.isChecked() ? 1 : 0));
        cmd.setSubject(textInputLayout.getEditText().getText().toString());
        cmd.setDescription(description);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        if(TextUtils.isEmpty(signUpEndTime)) {
            cmd.setSignupEndTime(startTime);
        } else {
            cmd.setSignupEndTime(signUpEndTime);
        }
        cmd.setTag(tagName);
        cmd.setLongitude(longitude);
        cmd.setLatitude(latitude);
        // address is non-null here, because validateInput rejected a null address before the
        // upload chain began.
        cmd.setLocation(address.getName());
        cmd.setPosterUri(posterUri);

        cmd.setContent(description);
        cmd.setContentType(PostContentType.TEXT.getCode());
        if(category != null){
            cmd.setContentCategoryId(category.getId());
        }

        if (officialAccess) {
            cmd.setOfficialFlag(OfficialFlag.YES.getCode());
        }

        cmd.setCategoryId(categoryId);

        cmd.setAllDayFlag((allDaySwitch.isChecked() ? TrueOrFalseFlag.TRUE : TrueOrFalseFlag.FALSE).getCode());

        // The live-support flag is sent only when video is supported. VIDEO_ONLY forced the switch
        // on in updateVideoSupport, so it sends YES.
        if(videoSupportType != null && videoSupportType != VideoSupportType.NO_SUPPORT ) {
            cmd.setIsVideoSupport((liveSupportSwitch.isChecked() ? ActivityVideoSupportType.YES.getCode() : ActivityVideoSupportType.NO.getCode()));
        }

        return GsonHelper.toJson(cmd);
    }

    /**
     * Asks whether the user is an admin of the module target, using the same type-to-target
     * mapping as submitTopic. Its reply or error, id 1007, then requests the send scopes.
     */
    private void checkForumModuleAdmin() {

        Long targetId;

        CheckModuleAppAdminCommand command = new CheckModuleAppAdminCommand();
        ForumModuleType type = ForumModuleType.fromCode(forumModuleType);
        if(type != null){
            switch (type) {
                case FORUM:
                    targetId = forumEntryId;
                    break;
                case ACTIVITY:
                    targetId = categoryId;
                    break;
                default:
                    targetId = null;
            }
        }else {
            targetId = null;
        }

        command.setCategoryId(targetId);
        command.setModuleType(forumModuleType);
        command.setCurrentOrgId(CommunityHelper.getCommunityId());
        CheckForumModuleAppAdminRequest req = new CheckForumModuleAppAdminRequest(this, command);
        req.setId(1007);
        req.setRestCallback(this);
        RestRequestManager.addRequest(req.call(), this);
    }

    /**
     * Create-mode launcher that passes a content category and a video support type. A null
     * category adds no extra, and parseArguments drops any category whose all-flag is null or
     * TRUE.
     */
    public static void actionActivity(Context context, int scope, boolean officialAccess, Long categoryId, ActivityCategoryDTO contentCategory, Byte videoSupportType, Byte forumModuleType) {
        Intent intent = new Intent(context, AddActivityActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("key_official_access", officialAccess);
        intent.putExtra("key_category_id", categoryId);
        if(contentCategory != null) {
            String json = GsonHelper.toJson(contentCategory);
            intent.putExtra("content_category_name", json);
        }
        intent.putExtra("video_support_type", videoSupportType);
        intent.putExtra("key_forum_module_type", forumModuleType);
        context.startActivity(intent);
    }

    /**
     * Finds the first non-leaf scope named with the park group string, collects the later entries
     * whose parent id is its id, and stops after that first match. If there are no such children,
     * both scope rows are hidden and the current scope fields stay as they were.
     */
    private void applyScopes(List<TopicScopeDTO> remoteScopes) {
        List<TopicScopeDTO> allScopes = new ArrayList<>();
        for (int i = 0, len = remoteScopes.size(); i < len; i ++) {
            TopicScopeDTO dto = remoteScopes.get(i);
            if(dto.getLeafFlag() != null && dto.getLeafFlag() == 0 && getString(R.string.park_group).equals(dto.getName())) {
                // collect the children of the park group that follow it in the list
                for(int j = i + 1; j < len; j++) {
                    TopicScopeDTO c = remoteScopes.get(j);
                    if(c.getParentId() == dto.getId().longValue()) {
                        allScopes.add(c);
                    }
                }
                break;
            }
        }

        if(CollectionUtils.isEmpty(allScopes)) {
            allScopeVisibleLayout.setVisibility(View.GONE);
            chooseScopeContainer.setVisibility(View.GONE);
            updateDividers();
            return;
        }

        // Admins default to all-scope visible, with the forum of the first child, and the toggle
        // row shows only when there are at least two children. Non-admins get a default scope
        // picked without showing either row.
        if (isForumAdmin) {
            allScopeForumId = allScopes.get(0).getForumId();
            allScopeVisibleSwitch.setChecked(true);

            if (allScopes.size() > 1) {
                allScopeVisibleLayout.setVisibility(View.VISIBLE);
                chooseScopeContainer.setVisibility(View.GONE);
                updateDividers();
            } else {
                allScopeVisibleLayout.setVisibility(View.GONE);
                chooseScopeContainer.setVisibility(View.GONE);
                updateDividers();
            }
        } else {
            allScopeVisibleLayout.setVisibility(View.GONE);
            chooseScopeContainer.setVisibility(View.GONE);
            updateDividers();
            // findDefaultScope returns the child that matches the current community, else the
            // first child. Its forum, region id, type and name become the scope that submitTopic
            // sends.
            TopicScopeDTO tmp = findDefaultScope(allScopes);
            forumId = tmp.getForumId();
            visibleRegionId = tmp.getVisibleRegionId();
            visibleRegionType = tmp.getVisibleRegionType();
            scopeDisplayName = tmp.getName();
            scopeText.setText(scopeDisplayName);
        }
    }

    /**
     * Launcher for a fixed forum with scope fetching off; onCreate then hides the scope rows and
     * uses region id 0.
     */
    public static void actionActivity(Context context, long forumId, Byte forumModuleType) {
        Intent intent = new Intent(context, AddActivityActivity.class);
        intent.putExtra("forum_id", forumId);
        intent.putExtra("get_send_scopes", false);
        intent.putExtra("key_forum_module_type", forumModuleType);
        context.startActivity(intent);
    }

    /**
     * Matches each child's visibleRegionId against the current community id. The list is non-empty
     * here, because applyScopes returns early when it is empty.
     */
    private TopicScopeDTO findDefaultScope(List<TopicScopeDTO> allScopes) {
        for (TopicScopeDTO dto : allScopes) {
            if(dto.getVisibleRegionId() != null && dto.getVisibleRegionId().equals(CommunityHelper.getCommunityId())) {
                return dto;
            }
        }
        return allScopes.get(0);
    }

    /**
     * Every listed type keeps the live-support row hidden. VIDEO_ONLY also forces the switch on
     * and locks it, and VIDEO_BOTH unlocks it. A null code hides the row and leaves the switch as
     * it was.
     */
    private void updateVideoSupport(Byte videoSupport){
        videoSupportType = VideoSupportType.fromCode(videoSupport);
        if(videoSupport == null){
            liveSupportLayout.setVisibility(View.GONE);
        } else {
            switch (VideoSupportType.fromCode(videoSupport)) {
                case NO_SUPPORT:
                    liveSupportLayout.setVisibility(View.GONE);
                    break;
                case VIDEO_ONLY:
                    liveSupportLayout.setVisibility(View.GONE);
                    liveSupportSwitch.setChecked(true);
                    liveSupportSwitch.setEnabled(false);
                    break;
                case VIDEO_BOTH:
                    liveSupportLayout.setVisibility(View.GONE);
                    liveSupportSwitch.setEnabled(true);
                    break;
            }
        }
    }


    /**
     * Builds and sends the new-topic command as id 1003, setting the old post id in edit mode.
     * Visibility precedence: an admin with all-scope on sends ALL with allScopeForumId in place of
     * forumId; otherwise a region list is sent; otherwise a nonzero single id; otherwise no region
     * fields at all.
     */
    private void submitTopic(String token, Long forumId, String targetTag, Long contentCategory, Long actionCategory,
                             Double longitude, Double latitude, Long embeddedAppId, String embeddedJson, Byte isForwarded,
                             List<AttachmentDescriptor> attachments, Byte privateFlag, Long visibleRegionId, Byte visibleRegionType, Integer maxQuantity, Integer minQuantity) {
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();

        if (editMode) {
            cmd.setOldId(activity.getPostId());
        }

        cmd.setSceneToken(token);
        cmd.setForumId(forumId);
        cmd.setTargetTag(targetTag);
        cmd.setContentCategory(contentCategory);
        cmd.setActionCategory(actionCategory);
        cmd.setSubject(getActivityTitle());
        cmd.setLongitude(longitude);
        cmd.setLatitude(latitude);
        cmd.setEmbeddedAppId(embeddedAppId);
        cmd.setEmbeddedJson(embeddedJson);
        cmd.setIsForwarded(isForwarded);
        cmd.setAttachments(attachments);
        cmd.setPrivateFlag(privateFlag);
        cmd.setCurrentOrgId(WorkbenchHelper.getOrgId());

        if(allScopeVisibleSwitch.isChecked() && isForumAdmin && fetchSendScopes) {
            cmd.setVisibleRegionType(VisibleRegionType.ALL.getCode());
            cmd.setForumId(allScopeForumId);
        } else if(CollectionUtils.isNotEmpty(visibleRegionIds) ) {
            cmd.setVisibleRegionIds(visibleRegionIds);
            cmd.setVisibleRegionType(visibleRegionType);
        } else if (visibleRegionId != null && visibleRegionId != 0) {
            cmd.setVisibleRegionId(visibleRegionId);
            cmd.setVisibleRegionType(visibleRegionType);
        }

        cmd.setMediaDisplayFlag(MediaDisplayFlag.NO.getCode());
        cmd.setContentType(PostContentType.TEXT.getCode());

        cmd.setMaxQuantity(maxQuantity);
        cmd.setMinQuantity(minQuantity);
        // The module category id follows the same mapping as the tag chooser; an unknown or null
        // type leaves it null.
        cmd.setForumEntryId(forumEntryId);

        Long targetId = null;
        ForumModuleType type = ForumModuleType.fromCode(forumModuleType);
        if(type != null){
            switch (type) {
                case FORUM:
                    targetId = forumEntryId;
                    break;
                case ACTIVITY:
                    targetId = categoryId;
                    break;
                default:
                    break;
            }
        }

        cmd.setModuleType(forumModuleType);
        cmd.setModuleCategoryId(targetId);
        cmd.setCommunityId(CommunityHelper.getCommunityId());

        NewTopicRequest request = new NewTopicRequest(this, cmd);
        request.setId(1003);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Handles taps on the cover source sheet. Any item whose id is 65536 returns before a temp
     * file is made. Otherwise imagePath is set to a new timestamped temp file before the
     * permission check, so the picker opened later from onPermissionGranted receives the same
     * path.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            if (item.id == 65536) {
                return;
            }

            File sdcardTempFile = FileManager.getTempFile(ModuleApplication.getContext(), "cover_tmp_" + System.currentTimeMillis() + ".jpg");
            imagePath = sdcardTempFile.toString();

            if (item.id == 0) {//相机拍照
                if (!PermissionUtils.hasPermissionForCamera(AddActivityActivity.this)) {
                    PermissionUtils.requestPermissions(AddActivityActivity.this, PermissionUtils.PERMISSION_CAMERA, 4, 2);
                } else {
                    PicturePicker.action(AddActivityActivity.this, 0, PicturePicker.TYPE.TYPE_CAMERA, 0, 0, 16, 9, imagePath);
                }
            } else if (item.id == 1) {//相册
                if (!PermissionUtils.hasPermissionForStorage(AddActivityActivity.this)) {
                    PermissionUtils.requestPermissions(AddActivityActivity.this, PermissionUtils.PERMISSION_STORAGE, 2, 1);
                } else {
                    PicturePicker.action(AddActivityActivity.this, 0, PicturePicker.TYPE.TYPE_ALBUM, 0, 0, 16, 9, imagePath);
                }
            }
        }
    }

    /**
     * Label of the chosen scope, shown in the scope row.
     */
    private String scopeDisplayName;
    /**
     * Forum the topic is posted to. It comes from the launch intent, the scope chooser, or the
     * default scope chosen in applyScopes.
     */
    private long forumId;
    private byte visibleRegionType;
    private LinearLayout allScopeVisibleLayout;
    private SwitchCompat allScopeVisibleSwitch;
    /**
     * Set from the 1007 reply. Together with the all-scope switch and fetchSendScopes, it decides
     * whether submitTopic sends ALL.
     */
    private boolean isForumAdmin;
    /**
     * True unless the launcher passed false; false skips both the admin check and the scope fetch.
     */
    private boolean fetchSendScopes;
    private View subjectDivider;
    private View scopeDivider;
    private View allScopeDivider;
    /**
     * Forum id of the first child scope, used in place of forumId when all-scope visibility is
     * sent.
     */
    private long allScopeForumId;
    private View tagContainer;
    private TextView tagText;
    private TextView tagIcon;
    private long forumEntryId;

    /**
     * Captured from the title field in validateInput and read back through getActivityTitle.
     */
    private String title;
    private Byte forumModuleType;
    /**
     * Null means no single region has been picked. 0 is set when scope fetching is off, and
     * submitTopic sends the id only when it is nonzero.
     */
    private Long visibleRegionId;
    /**
     * Regions from the scope chooser. They are passed back to it for preselection and sent in
     * place of visibleRegionId when the list is non-empty.
     */
    private List<Long> visibleRegionIds = new ArrayList<>();

    /**
     * Builds file names for downloaded images from the MD5 of the URL's bytes. The digest is read
     * as a signed 128-bit number, made non-negative and written in base 36, which needs at most 25
     * characters because 36 to the 25th exceeds 2 to the 127th. The same URL always yields the
     * same name.
     */
    public class Md5FileNameGenerator {

        private byte[] digest(byte[] data) {
            byte[] hash = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data);
                hash = digest.digest();
            } catch (NoSuchAlgorithmException e) {
            }
            return hash;
        }

        public String generate(String uri) {
            // getBytes uses the platform default charset, so the name depends on that charset for
            // non-ASCII URLs.
            byte[] md5 = digest(uri.getBytes());
            BigInteger bi = new BigInteger(md5).abs();
            return bi.toString(36);
        }
    }
}
