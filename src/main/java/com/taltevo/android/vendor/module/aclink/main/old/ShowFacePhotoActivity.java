/*
 * Shows the user's door-access face photo and lets them retake or delete it. onCreate binds the
 * views and then asks the server for the user's photo list. onRestComplete reads the first photo's
 * review status and picks one of three screen states through setState, which posts to
 * stateHandler. Retake and the setting button open ShotFaceActivity for a result, and a successful
 * return runs the check again. Delete is confirmed in a bottom dialog and then sent as a second
 * request; the shared callbacks tell the two requests apart by their ids, 3 for the check and 4
 * for the delete.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.taltevo.aclink.rest.aclink.DeletePhotoByIdCommand;
import com.taltevo.aclink.rest.aclink.DeletePhotoByIdsRequest;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ShowFacePhotoActivity 人脸查看界面
 */
@Deprecated
public class ShowFacePhotoActivity extends BaseFragmentActivity implements View.OnClickListener,
        RestCallback {
    private FrameLayout topLayout;
    private RelativeLayout containerLayout;
    private LinearLayout noPhotoLayout;
    private Button settingButton;
    private RelativeLayout havePhotoLayout;
    private TextView timeText;
    private LinearLayout retakeLayout;
    private LinearLayout removeLayout;

    private ImageView faceImage;
    private TextView tipText;
    private UiProgress uiProgress;
    /**
     * Id of the first photo from the last check, which deletePhoto sends; it stays 0 until a
     * non-empty list arrives.
     */
    private long photoId;
    /**
     * Review status of that photo, with a null status from the server stored as 0.
     */
    private byte photoStatus;
    private String photoUrl;
    /**
     * Built on the first remove click and reused for every later click.
     */
    private BottomDialog bottomDialog;
    /**
     * Request code for ShotFaceActivity; onClick passes the same value, 256, as a literal.
     */
    public static final int REQUEST_CODE = 256;

    /**
     * Maps a state number to the views. 1 shows the no-photo layout with the setting button and an
     * upload tip. 2 shows the photo layout and leaves the button and tip as they are. 3 shows the
     * no-photo layout with the button INVISIBLE, so it keeps its space, and a waiting-for-review
     * tip. Any other value changes nothing.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 重置状态，未上传人脸图片、未通过状态
                    noPhotoLayout.setVisibility(View.VISIBLE);
                    havePhotoLayout.setVisibility(View.GONE);
                    settingButton.setVisibility(View.VISIBLE);
                    tipText.setText("未上传人脸图片，上传后才可使用人脸开门");
                    break;
                case 2:
                    noPhotoLayout.setVisibility(View.GONE);
                    havePhotoLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    noPhotoLayout.setVisibility(View.VISIBLE);
                    havePhotoLayout.setVisibility(View.GONE);
                    settingButton.setVisibility(View.INVISIBLE);
                    tipText.setText("人脸照片已提交到服务器，等待审核");
                    break;
                default:
                    break;
            }
        }
    };

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ShowFacePhotoActivity.class));
    }

    /**
     * Shows the loading view and sends the photo-list request tagged with id 3. Its answer is
     * handled in onRestComplete, a failure in onRestError, and a quit in onRestStateChanged.
     */
    public void checkPhoto() {
        uiProgress.loading();
        // 检测服务器是否已有该图片
        ListFacialRecognitionPhotoByUserRequest listFacialRecognitionPhotoByUserRequest = new ListFacialRecognitionPhotoByUserRequest(this);
        listFacialRecognitionPhotoByUserRequest.setId(3);
        listFacialRecognitionPhotoByUserRequest.setRestCallback(this);
        executeRequest(listFacialRecognitionPhotoByUserRequest.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with this request code reloads, so a cancelled shot leaves the current
        // state on screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            checkPhoto();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_retake || v.getId() == R.id.btn_setting) {
            ShotFaceActivity.actionActivityForResult(this, 256);
        } else if (v.getId() == R.id.layout_remove) {
            // The dialog has one item, id 0; tapping it deletes whatever photoId holds at that
            // moment, because the lambda reads the field and not a copy.
            if (null == bottomDialog) {
                List<BottomDialogItem> menuItems = new ArrayList<>();
                menuItems.add(new BottomDialogItem(0, R.string.aclink_dialog_ask_for_delete));
                bottomDialog = new BottomDialog(this, menuItems, menuItem -> {
                    switch (menuItem.id) {
                        // A menu id of 65536 returns without deleting.
                        case 65536:
                            return;
                        case 0:
                            deletePhoto(photoId);
                            break;
                    }
                });
            }
            bottomDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, "#32353E");
        setContentView(R.layout.aclink_activity_show_face_photo);
        // This method looks up the views, so it has to follow setContentView. It also creates
        // uiProgress, which checkPhoto uses on the next line.
        clearFixedOrientation();
        checkPhoto();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the request id. It returns true for a handled id 3 or 4 and false for any
        // other id or a null argument.
        switch (request.getId()) {
            case 3:// 检测服务器是否已上传头像
                if (null == request || null == response) {
                    return false;
                }
                ListFacialRecognitionPhotoByUserRestResponse res = (ListFacialRecognitionPhotoByUserRestResponse) response;
                // A missing body or a null list skips every state change but still reaches
                // loadingSuccess below, so the view keeps its earlier state.
                if (null != res.getResponse()) {
                    List<FaceRecognitionPhotoDTO> photoList = res.getResponse().getListPhoto();
                    if (null != photoList) {
                        if (photoList.size() == 0) {
                            // 默认值 未上传，未通过
                            setState(1);
                        } else {
                            // Only the first photo in the list is used. For example, a status of 2
                            // sets state 3, the waiting-for-review view, and a null status becomes
                            // 0, which sets state 1.
                            photoUrl = photoList.get(0).getImgUrl();
                            photoId = photoList.get(0).getId();
                            photoStatus = (photoList.get(0).getStatus() == null) ? 0 : photoList.get(0).getStatus();

                            // 检测照片审核状态
                            if (1 == photoStatus) { // 审核通过
                                setState(2);
                                // 显示照片
                                if (null != photoUrl) {
                                    // Center-crops the image to the view, then rounds its corners
                                    // with a 10 dp radius converted to pixels.
                                    Glide.with(this)
                                            .load(photoUrl)
                                            .transform(
                                                    new CenterCrop(),
                                                    new RoundedCorners(//圆角
                                                            DensityUtils.dp2px(this, 10)
                                                    )
                                            )
                                            .into(faceImage);
                                }
                                // 显示照片审核日期
                                Timestamp createTime = photoList.get(0).getCreateTime();
                                // The upload-time text is changed only when both the timestamp and
                                // its formatted string are non-null; otherwise the text already in
                                // the layout stays.
                                if (null != createTime) {
                                    long date = createTime.getTime();
                                    String string = DateUtils.changeDate2String3(new Date(date));
                                    if (null != string) {
                                        timeText.setText(getString(R.string.aclink_face_upload_time, string));
                                    }
                                }
                            } else if (2 == photoStatus) { // 等待审核状态
                                setState(3);
                            } else if (0 == photoStatus || 3 == photoStatus) { // 未上传或未通过状态
                                // A status outside 0 to 3 matches no branch, so the screen keeps
                                // whatever state it already had.
                                setState(1);
                            }

                        }
                    }
                }
                // Ends the loading view on every path that reaches here, including an empty list.
                uiProgress.loadingSuccess();
                break;
            case 4: // 删除照片
                if (null == request || null == response) {
                    return false;
                }
                // Closes the progress dialog opened by deletePhoto, then shows the no-photo state.
                hideProgress();
                ToastManager.showToastShort(this, R.string.aclink_delete_success);
                setState(1);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Both handled ids, and any other id, return false. Id 3 swaps the loading view for an
        // error message; id 4 closes the deleting dialog and shows a toast.
        switch (request.getId()) {
            case 3:// 检测服务器是否已上传头像
                uiProgress.error(getString(R.string.load_data_error_2));
                break;
            case 4:// 删除错误提示
                hideProgress();
                ToastManager.showToastShort(this, "删除出错!");
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only the QUIT state is handled.
        switch (request.getId()) {
            case 3:// 检测服务器是否已上传头像
                switch (restState) {
                    case QUIT:
                        // When a check quits, this shows the network-blocked view if the device is
                        // offline and otherwise just ends the loading view.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            uiProgress.networkblocked();
                        } else {
                            uiProgress.loadingSuccess();
                        }
                        break;
                }
                break;
            case 4:// 删除照片
                // A delete that got no answer also takes the deleting dialog down.
                if (restState == RestRequestBase.RestState.QUIT) {
                    hideProgress();
                }
                break;
        }
    }

    /**
     * 重置状态，未上传人脸图片、未通过状态
     *
     * @param state 根据status进行设置状态
     */
    public void setState(int state) {
        // Any value other than 2 or 3, including 0, falls back to message 1. Posting through
        // stateHandler applies the change later in the message loop, not inside the caller.
        if (state == 2) {
            stateHandler.sendEmptyMessage(2);
        } else if (state == 3) {
            stateHandler.sendEmptyMessage(3);
        } else {
            stateHandler.sendEmptyMessage(1);
        }
    }

    public void setWindowStatusBarColor(Activity activity, String colorString) {
        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            // The action bar and the navigation bar get the same color. Any exception, such as one
            // from an unparsable color string, is caught and printed, so the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(colorString));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorString)));
                window.setNavigationBarColor(Color.parseColor(colorString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a blocking progress dialog, wraps the id in a delete command, and sends it tagged with
     * id 4. The result comes back through the same callbacks as the check.
     */
    private void deletePhoto(long photoId) {
        showProgress(getString(R.string.aclink_deleting));
        DeletePhotoByIdCommand deletePhotoById = new DeletePhotoByIdCommand();
        deletePhotoById.setPhotoId(photoId);

        DeletePhotoByIdsRequest deletePhotoByIdsRequest = new DeletePhotoByIdsRequest(this, deletePhotoById);
        deletePhotoByIdsRequest.setId(4);
        deletePhotoByIdsRequest.setRestCallback(this);
        executeRequest(deletePhotoByIdsRequest.call());
    }

    /**
     * 人脸图片淡入动画
     */
    private void redirectToMainIfNeeded() {
        // Fades the face image from 10% to full opacity over 325 ms. setAnimation attaches the
        // animation so it runs when the view next draws. All three listener methods are empty.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(325);
        faceImage.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Binds every view field, builds uiProgress, wires the three clickable views to onClick, and
     * starts the face-image fade. The retake layout and the setting button both open the camera,
     * and the remove layout opens the delete dialog.
     */
    private void clearFixedOrientation() {
        noPhotoLayout = (LinearLayout) findViewById(R.id.layout_no_photo);
        settingButton = (Button) findViewById(R.id.btn_setting);
        havePhotoLayout = (RelativeLayout) findViewById(R.id.layout_have_photo);
        timeText = (TextView) findViewById(R.id.txt_time);
        retakeLayout = (LinearLayout) findViewById(R.id.layout_retake);
        removeLayout = (LinearLayout) findViewById(R.id.layout_remove);

        faceImage = (ImageView) findViewById(R.id.img_face);
        tipText = (TextView) findViewById(R.id.txt_tip);
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        containerLayout = (RelativeLayout) findViewById(R.id.container_layout);

        // All three callbacks are empty, so nothing runs after the empty, error or network-blocked
        // views.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {

            @Override
            public void todoAfterEmpty() {
            }

            @Override
            public void todoAfterError() {
            }

            @Override
            public void todoAfterNetworkBlocked() {
            }
        });
        // Attaches the loading, error and blocked views to topLayout and containerLayout;
        // checkPhoto depends on this being done first.
        uiProgress.attach(topLayout, containerLayout);
        settingButton.setOnClickListener(this);
        retakeLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);


        redirectToMainIfNeeded();
    }
}
