/*
 * Shows an already enrolled face photo that failed review and lets the user shoot a new one.
 * onCreateView inflates the layout and onViewCreated wires the upload button. onActivityCreated
 * then subscribes to the avatar and error LiveData of the activity-scoped FaceViewModel, so each
 * value posted there redraws the round avatar or the tip text. Tapping upload opens
 * ShotFaceActivity.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;

import timber.log.Timber;

// 已录入，且审核未通过需要管理员用户重新录入照片
public final class FaceUnqualifiedFragment extends BaseFragment {

    private FaceViewModel viewModel;

    // 与所在 Activity 共享 ViewModel，首次使用时创建
    private FaceViewModel getViewModel() {
        // requireActivity throws when the fragment is not attached, so this must only run while it
        // is attached.
        if (viewModel == null) {
            FragmentActivity activity = requireActivity();
            viewModel = new ViewModelProvider(activity.getViewModelStore(),
                    activity.getDefaultViewModelProviderFactory()).get(FaceViewModel.class);
        }
        return viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.aclink_fragment_face_upload_error_by_admin, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The observers below use the view lifecycle owner, so LiveData delivers only while the
        // view is at least started and drops them when the view is destroyed, which is why
        // getView() is used inside onChanged without a null check.
        super.onActivityCreated(savedInstanceState);

        // 头像
        getViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String it) {
                // One pixel size drives both the URL query and Glide's override, so the requested
                // and decoded sizes match; e.g. if the dimension resolves to 384 px, the URL gets
                // w=384 and h=384 and the bitmap is decoded at 384x384.
                int imageSize = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                // A null avatar becomes an empty string before w and then h are appended.
                String url = WebUrlUtils.addParameter(
                        WebUrlUtils.addParameter(it == null ? "" : it, "w", String.valueOf(imageSize)),
                        "h", String.valueOf(imageSize));
                // The load below shows the placeholder while loading and on failure, disk-caches
                // only the transformed resource, and decodes as RGB_565, two bytes per pixel.
                Timber.i(url + ", " + imageSize);

                // 加载头像
                Glide.with(FaceUnqualifiedFragment.this)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(imageSize)
                                .circleCrop()
                                .format(DecodeFormat.PREFER_RGB_565))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) getView().findViewById(R.id.iv_avatar));
            }
        });

        // error tips
        getViewModel().getError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String it) {
                TextView tvErrorTips = getView().findViewById(R.id.tv_error_tips);
                // Whatever Utils.isNullString treats as empty hides the tip with INVISIBLE, which
                // keeps its layout space so nearby views do not shift.
                if (!Utils.isNullString(it)) {
                    tvErrorTips.setText(it);
                    tvErrorTips.setVisibility(View.VISIBLE);
                } else {
                    tvErrorTips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_upload).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Only starts ShotFaceActivity with the fragment's context; no ViewModel state is
                // changed here.
                ShotFaceActivity.actionActivity(getContext());
            }
        });
    }

    /**
     * Takes no arguments; everything shown comes from the shared ViewModel.
     */
    public static FaceUnqualifiedFragment newInstance() {
        return new FaceUnqualifiedFragment();
    }
}
