/*
 * Shows the user's face-recognition photo state and lets them open screens to take or retake the
 * photo. Once the view exists, checkPhoto requests the user's photo list and maps the first
 * photo's status to one of three display states. setState passes that state to a Handler, which
 * switches between the no-photo and have-photo layouts and sets the tip text. UiProgress covers
 * the content while the request runs, and the callbacks switch it to success, error or
 * blocked-network. initViews must run before checkPhoto, because the callbacks use uiProgress and
 * the bound views.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

@Deprecated
public class FaceAccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code used when starting ShotFaceActivity; 0x100 is 256.
     */
    public static final int REQUEST_CODE = 0x100;
    private UiProgress uiProgress;
    private LinearLayout havePhotoLayout;
    private LinearLayout noPhotoLayout;
    private Button settingButton;
    private TextView seeText;
    private TextView rebuildText;
    private ImageView photoImage;
    private TextView tipText;
    private FrameLayout topLayout;
    private RelativeLayout containerLayout;
    private String imgUrl;
    /**
     * Status of the first photo from the last response. A null status is stored as 0.
     */
    private byte photoStatus;

    public static FaceAccessFragment newInstance() {
        return new FaceAccessFragment();
    }

    /**
     * Shows the loading view, then requests the photo list. Only the first entry decides the
     * state. An empty list gives state 1, status 1 gives state 2 and loads the image, status 2
     * gives state 3, and status 0 or 3 gives state 1. Any other status, a null list or a null body
     * changes no layout, yet loading still ends as success.
     */
    public void checkPhoto() {

        uiProgress.loading();

        ListFacialRecognitionPhotoByUserRequest request = new ListFacialRecognitionPhotoByUserRequest(getContext());
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Returning false here skips the progress update, so the loading view stays up.
                if (request == null || response == null) {
                    return false;
                }

                ListFacialRecognitionPhotoByUserRestResponse restResponse = (ListFacialRecognitionPhotoByUserRestResponse) response;
                if (restResponse.getResponse() != null) {
                    List<FaceRecognitionPhotoDTO> photoList = restResponse.getResponse().getListPhoto();
                    if (photoList != null) {
                        if (photoList.size() == 0) {
                            setState(1);
                        } else {
                            imgUrl = photoList.get(0).getImgUrl();
                            photoStatus = photoList.get(0).getStatus() == null ? 0 : photoList.get(0).getStatus();
                            if (1 == photoStatus) {
                                setState(2);
                                if (imgUrl != null) {
                                    // The image loads here at once, while the layout switch from
                                    // setState happens later, when the Handler runs.
                                    // requireContext throws if the fragment is no longer attached.
                                    Glide.with(requireContext()).load(imgUrl).centerCrop().into(photoImage);
                                }
                            } else if (2 == photoStatus) {
                                setState(3);
                            } else if (photoStatus == 0 || 3 == photoStatus) {
                                setState(1);
                            }
                        }
                    }
                }
                uiProgress.loadingSuccess();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                // Replaces the content with the error view. Its retry callback in initViews is
                // empty, so nothing reloads.
                uiProgress.error(getString(R.string.load_data_error_2));
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                switch (restState) {
                    case QUIT:
                        // On QUIT the progress view is cleared, unless the device is offline; then
                        // the blocked-network view shows instead.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            uiProgress.networkblocked();
                        }else {
                            uiProgress.loadingSuccess();
                        }
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

    @Override
    public void onClick(View view) {
        // The rebuild link and the setting button both start ShotFaceActivity for a result with
        // REQUEST_CODE. The see link opens MykeyActivity with 1.
        int id = view.getId();
        if (id == R.id.tv_see) {
            MykeyActivity.actionActivity(getContext(), 1);
        } else if (id == R.id.tv_rebuild) {
            ShotFaceActivity.actionActivityForResult(getContext(), REQUEST_CODE);
        } else if (id == R.id.btn_setting) {
            ShotFaceActivity.actionActivityForResult(getContext(), REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aclink_fragment_accesscontrol_face, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkPhoto();
    }

    /**
     * Any value other than 2 or 3 is treated as 1. The change is sent as a message rather than
     * applied here, so the views update on a later pass of the Handler's looper.
     */
    public void setState(final int state) {
        if (state == 2) {
            stateHandler.sendEmptyMessage(2);
        } else if (state == 3) {
            stateHandler.sendEmptyMessage(3);
        } else {
            stateHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment. Message 1 shows the no-photo layout with the setting button and an
     * upload tip. Message 2 shows the have-photo layout. Message 3 shows the no-photo layout with
     * the button hidden and a waiting tip.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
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
                    // INVISIBLE rather than GONE keeps the button's space, so the tip does not
                    // move.
                    settingButton.setVisibility(View.INVISIBLE);
                    tipText.setText("人脸照片已提交到服务器，等待审核");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gives photoImage an alpha fade from 0.1 to 1.0 over 325 ms. All the listener callbacks are
     * empty, so the animation only changes how the image appears.
     */
    private void loadDisplayName() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(325);
        photoImage.setAnimation(alphaAnimation);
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

    private void initViews(View view) {

        noPhotoLayout = (LinearLayout) view.findViewById(R.id.layout_no_photo);
        settingButton = (Button) view.findViewById(R.id.btn_setting);
        havePhotoLayout = (LinearLayout) view.findViewById(R.id.layout_have_photo);
        seeText = (TextView) view.findViewById(R.id.tv_see);
        rebuildText = (TextView) view.findViewById(R.id.tv_rebuild);
        photoImage = (ImageView) view.findViewById(R.id.imageView);
        tipText = (TextView) view.findViewById(R.id.txt_tip);


        topLayout = view.findViewById(R.id.top_layout);
        containerLayout = view.findViewById(R.id.container_layout);

        // All three callbacks are empty, so a retry on the empty, error or network views starts no
        // reload.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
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
        // Binds the progress views to these two layouts; the callbacks in checkPhoto then choose
        // which state is shown.
        uiProgress.attach(topLayout, containerLayout);

        settingButton.setOnClickListener(this);
        seeText.setOnClickListener(this);
        rebuildText.setOnClickListener(this);

        // Runs last, after photoImage is bound, because the animation is set on that view.
        loadDisplayName();
    }
}
