/*
 * Shows the details of one recognition alarm, received as JSON in the "data" extra, and lets an
 * admin either remove the alarm by hand or start a check workflow. onCreate parses the alarm into
 * an AclinkRecognitionAlarmDTO and fills in the face id, the risk level, the record type with its
 * avatar, and the check status. It then wires click handlers that call
 * AlarmHandleViewModel.handleByAdmin or AlarmCreateFlowViewModel.createAlarmFlow. Both view models
 * come lazily from this activity's ViewModelStore through the producer classes. Their response
 * LiveData is observed in onCreate: a success posts a refresh event and closes the screen, and a
 * failure resets the button. Views are looked up through a per-activity id cache.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkPersonDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.vendor.modual.workflow.independent.CaseInfoViewMapping;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.AlarmCreateFlowViewModel;
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.AlarmHandleViewModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowUserType;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import timber.log.Timber;

/**
 * <pre>
 * desc   : 访客人脸预警详情
 * </pre>
 */
public final class VisitorFaceDetailActivity extends BaseFragmentActivity {


    /**
     * Delegates to the Companion so Java callers can open the screen; data must be the JSON form
     * of an AclinkRecognitionAlarmDTO, because onCreate parses it as that type.
     */
    public static final void actionActivity(Context context, String data) {
        Companion.actionActivity(context, data);
    }

    /**
     * The Companion's constructor is private, so this field holds the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Maps each view id to its view. It is created on the first lookup by _$_findCachedViewById
     * and emptied by _$_clearFindViewByIdCache.
     */
    private HashMap<Integer, View> findViewCache;

    /**
     * The view model is resolved on the first getValue. The store producer hands over this
     * activity's ViewModelStore and the factory producer its default factory, so every later call
     * returns the same instance.
     */
    private final Lazy alarmHandleViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AlarmHandleViewModel.class),
            new AlarmHandleStoreProducer(this), new AlarmHandleFactoryProducer(this));

    /**
     * Built the same way as the handle view model, but keyed by a different class, so the two view
     * models sit side by side in one store.
     */
    private final Lazy alarmCreateFlowViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AlarmCreateFlowViewModel.class),
            new AlarmCreateFlowStoreProducer(this), new AlarmCreateFlowFactoryProducer(this));


    private AlarmHandleViewModel getAlarmHandleViewModel() {
        return (AlarmHandleViewModel) alarmHandleViewModelLazy.getValue();
    }

    private AlarmCreateFlowViewModel getAlarmCreateFlowViewModel() {
        return (AlarmCreateFlowViewModel) alarmCreateFlowViewModelLazy.getValue();
    }

    /**
     * Only the positive button acts: it puts cancel_warning into state 2 and asks handleByAdmin to
     * clear alarmId. The outcome arrives through the observer registered in onCreate, which puts
     * the button back into state 1. The negative button has no listener, so it only closes the
     * dialog.
     */
    private void showManualRemoveDialog(final long alarmId) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("手动解除预警")
                .setMessage("此操作会将此人员从预警列表中去除，确定继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        ((SubmitMaterialButton) _$_findCachedViewById(R.id.cancel_warning)).updateState(2);
                        getAlarmHandleViewModel().handleByAdmin(alarmId);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the view lookups below, because findViewById finds nothing until
        // the layout is set.
        setContentView(R.layout.aclink_admin_warning_visitor_face_detail_activity);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // A missing extra becomes an empty string before parsing. The code after this dereferences
        // the parsed DTO directly, so the caller is expected to supply valid alarm JSON.
        String data = getIntent().getStringExtra("data");
        final AclinkRecognitionAlarmDTO aclinkRecognitionAlarmDTO = GsonHelper.fromJson(data != null ? data : "", AclinkRecognitionAlarmDTO.class);

        TextView tvFaceId = (TextView) _$_findCachedViewById(R.id.tv_face_id);
        SpannableStringBuilder faceIdBuilder = new SpannableStringBuilder();
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.sdk_color_gray_dark));
        // The builder is still empty here, so labelStart is 0. The label is five characters, so
        // the gray span covers [0, 5) only; INCLUSIVE_EXCLUSIVE keeps the photo id appended at
        // index 5 uncolored.
        int labelStart = faceIdBuilder.length();
        faceIdBuilder.append("人脸ID：");
        faceIdBuilder.setSpan(labelSpan, labelStart, faceIdBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AclinkPersonDTO person = aclinkRecognitionAlarmDTO.getPerson();
        // If the person or the photo id is null, the text after the label is empty.
        Long photoId = person != null ? person.getPhotoId() : null;
        String photoIdText = photoId != null ? String.valueOf(photoId.longValue()) : null;
        faceIdBuilder.append(photoIdText != null ? photoIdText : "");
        tvFaceId.setText(new SpannedString(faceIdBuilder));

        // Intrinsics.areEqual is null-safe. A null level, or any code other than MIDDLE and HIGH,
        // falls through to the low-risk branch.
        Byte level = aclinkRecognitionAlarmDTO.getLevel();
        TextView tvRiskStatus = (TextView) _$_findCachedViewById(R.id.tv_risk_status);
        if (Intrinsics.areEqual(level, AlarmLevel.MIDDLE.getCode())) {
            tvRiskStatus.setText("中风险");
            tvRiskStatus.setTextColor(ContextCompat.getColor(this, R.color.aclink_orange));
            tvRiskStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_medium_bg));
        } else if (Intrinsics.areEqual(level, AlarmLevel.HIGH.getCode())) {
            tvRiskStatus.setText("高风险");
            tvRiskStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_red));
            tvRiskStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_high_bg));
        } else {
            tvRiskStatus.setText("低风险");
            tvRiskStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_106));
            tvRiskStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.aclink_admin_alarm_status_low_bg));
        }

        Byte alarmRecordType = aclinkRecognitionAlarmDTO.getAlarmRecordType();
        TextView tvIdType = (TextView) _$_findCachedViewById(R.id.tv_id_type);
        LinearLayout avatarContainer = (LinearLayout) _$_findCachedViewById(R.id.avatar_container);
        // FACE shows the avatar and loads the captured image; QR hides the avatar; any other type,
        // including null, clears the type text and hides the avatar.
        if (Intrinsics.areEqual(alarmRecordType, AnjufangRecordType.FACE.getCode())) {
            tvIdType.setText("摄像头抓拍");
            avatarContainer.setVisibility(View.VISIBLE);

            // One pixel size drives both the w/h URL parameters and Glide's override. For example,
            // 264 px gives "w=264" and "h=264" in the URL and a 264×264 decoded bitmap.
            int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_88);
            AclinkPersonDTO facePerson = aclinkRecognitionAlarmDTO.getPerson();
            String imgUrl = facePerson != null ? facePerson.getImgUrl() : null;
            // A null image URL becomes empty before the size parameters are appended to it.
            String url = imgUrl != null ? imgUrl : "";

            url = WebUrlUtils.addParameter(url, "w", String.valueOf(size));
            url = WebUrlUtils.addParameter(url, "h", String.valueOf(size));
            Timber.i(url + ", " + size);

            ImageView ivAvatar = (ImageView) _$_findCachedViewById(R.id.iv_avatar);
            // The placeholder drawable is shown while loading and also on error. RESOURCE caches
            // the transformed, cropped result, and RGB_565 uses 2 bytes per pixel instead of
            // ARGB_8888's 4.
            Glide.with(this)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                            .error(R.drawable.aclink_panel_face_recognition_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .override(size)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivAvatar);

            // The preview re-reads imgUrl from the DTO when clicked, so it opens the URL without
            // the w/h parameters.
            ivAvatar.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    AclinkPersonDTO clickedPerson = aclinkRecognitionAlarmDTO.getPerson();
                    String clickedImgUrl = clickedPerson != null ? clickedPerson.getImgUrl() : null;
                    AlbumPreviewActivity.activeActivity(VisitorFaceDetailActivity.this, clickedImgUrl != null ? clickedImgUrl : "");
                }
            });
        } else if (Intrinsics.areEqual(alarmRecordType, AnjufangRecordType.QR.getCode())) {
            tvIdType.setText("扫码开门");
            avatarContainer.setVisibility(View.GONE);
        } else {
            tvIdType.setText("");
            avatarContainer.setVisibility(View.GONE);
        }

        ((TextView) _$_findCachedViewById(R.id.tv_capture_record)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (aclinkRecognitionAlarmDTO.getId() == null) {
                    return;
                }
                CaptureRecordActivity.Companion.actionActivity(VisitorFaceDetailActivity.this, aclinkRecognitionAlarmDTO.getId());
            }
        });

        Byte status = aclinkRecognitionAlarmDTO.getStatus();
        TextView tvCheckStatus = (TextView) _$_findCachedViewById(R.id.tv_check_status);
        SubmitMaterialButton actionCheck = (SubmitMaterialButton) _$_findCachedViewById(R.id.action_check);
        // A null status counts as UNHANDLE. Only DEALING shows the in-progress state with a
        // workflow link and hides action_check; every other status shows "not checked" with the
        // button visible and no click on the status text.
        if (Intrinsics.areEqual(status != null ? status : AnjufangAlarmStatus.UNHANDLE.getCode(), AnjufangAlarmStatus.DEALING.getCode())) {
            tvCheckStatus.setText("处理中");
            tvCheckStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_134));

            tvCheckStatus.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Without a flow case id there is no workflow to open, so the click is
                    // ignored.
                    if (aclinkRecognitionAlarmDTO.getFlowCaseId() == null) {
                        return;
                    }

                    // Opens the workflow detail as a processor, for the module whose code
                    // CaseInfoViewMapping.YUN_AN_JU gives.
                    Router.open(
                            new Route.Builder(VisitorFaceDetailActivity.this)
                                    .path("zl://workflow/detail")
                                    .withParam("flowCaseId", aclinkRecognitionAlarmDTO.getFlowCaseId())
                                    .withParam("flowUserType", FlowUserType.PROCESSOR.getCode())
                                    .withParam("moduleId", CaseInfoViewMapping.YUN_AN_JU.getCode())
                                    .build()
                    );

                }
            });
            actionCheck.setVisibility(View.GONE);
        } else {
            tvCheckStatus.setText("未核查");
            actionCheck.setVisibility(View.VISIBLE);
        }

        ((SubmitMaterialButton) _$_findCachedViewById(R.id.cancel_warning)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (aclinkRecognitionAlarmDTO.getId() == null) {
                    return;
                }
                showManualRemoveDialog(aclinkRecognitionAlarmDTO.getId().longValue());
            }
        });

        // Unlike removal there is no confirmation step. The button goes into state 2 and the whole
        // DTO is sent to createAlarmFlow; the observer at the end of onCreate handles the reply.
        actionCheck.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ((SubmitMaterialButton) _$_findCachedViewById(R.id.action_check)).updateState(2);
                getAlarmCreateFlowViewModel().createAlarmFlow(aclinkRecognitionAlarmDTO);
            }
        });

        // Bound to this activity's lifecycle. The button is reset before branching, so success and
        // failure both leave it usable. On success it posts to "refresh_visitor" and closes. On
        // failure, a tip is shown only for HttpException errors; any other error is only logged.
        getAlarmHandleViewModel().getResponse().observe(this, new Observer<Result<? extends String>>() {
            @Override
            public final void onChanged(Result<? extends String> result) {
                ((SubmitMaterialButton) _$_findCachedViewById(R.id.cancel_warning)).updateState(1);
                // a() unboxes the result, f() tells whether it succeeded, c() returns its failure
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    // Posts true on the "refresh_visitor" channel for any LiveEventBus observers,
                    // then closes this screen.
                    LiveEventBus.get("refresh_visitor").post(Boolean.valueOf(true));
                    finish();
                } else {
                    // The message of the error and of its cause are logged separately, and each
                    // may be null.
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    Throwable cause = error != null ? error.getCause() : null;
                    Timber.i("%s, %s", error != null ? error.getMessage() : null, cause != null ? cause.getMessage() : null);
                    if (error instanceof HttpException) {
                        // The status code decides which of three tips is shown; any code other
                        // than the two listed gets the generic data-error tip.
                        int errorCode = ((HttpException) error).getStatusCode();
                        // -3: request timed out, -1: no network
                        if (errorCode == -3) {
                            showWarningTopTip(R.string.load_overtime_network);
                        } else if (errorCode == -1) {
                            showWarningTopTip(R.string.load_no_network);
                        } else {
                            showWarningTopTip(R.string.load_data_error_2);
                        }
                    }
                }
            }
        });

        // Handles the create-flow reply the same way as the removal reply, but resets action_check
        // instead of cancel_warning.
        getAlarmCreateFlowViewModel().getResponse().observe(this, new Observer<Result<? extends String>>() {
            @Override
            public final void onChanged(Result<? extends String> result) {
                ((SubmitMaterialButton) _$_findCachedViewById(R.id.action_check)).updateState(1);
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    LiveEventBus.get("refresh_visitor").post(Boolean.valueOf(true));
                    finish();
                } else {
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    Throwable cause = error != null ? error.getCause() : null;
                    Timber.i("%s, %s", error != null ? error.getMessage() : null, cause != null ? cause.getMessage() : null);
                    if (error instanceof HttpException) {
                        int errorCode = ((HttpException) error).getStatusCode();
                        if (errorCode == -3) {
                            showWarningTopTip(R.string.load_overtime_network);
                        } else if (errorCode == -1) {
                            showWarningTopTip(R.string.load_no_network);
                        } else {
                            showWarningTopTip(R.string.load_data_error_2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Empties the map but keeps it, so later lookups call findViewById again and refill it.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A hit returns the cached view. A miss calls findViewById and stores the result; a stored
     * null still counts as a miss, so that id is looked up again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            findViewCache.put(viewId, view);
        }
        return view;
    }


    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts the JSON under the "data" key, the same key onCreate reads, and starts the activity
         * from the given context.
         */
        public final void actionActivity(Context context, String data) {
            Intent intent = new Intent(context, VisitorFaceDetailActivity.class);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }

    }

}
