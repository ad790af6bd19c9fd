/*
 * Shows a face photo that failed review with its error text, and lets the user acknowledge it.
 * Like the admin-side fragment, it reads the activity-scoped FaceViewModel, but its image comes
 * from getErrorAvatar, and both observers are kept in fields. The button stores the
 * acknowledgement as is_i_know in the "aclink" MMKV store and then posts "update" on the
 * LiveEventBus "refresh" channel, so a listener there can reload the status. The fragment itself
 * neither leaves nor changes the screen.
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
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import timber.log.Timber;

// 录入照片未通过审核，用户确认后刷新状态
public final class FaceUnqualifiedWithOldFragment extends BaseFragment {

    private FaceViewModel viewModel;
    /**
     * Set in onActivityCreated and registered with the view lifecycle owner, so LiveData detaches
     * them when the view is destroyed even though these references remain.
     */
    private Observer<String> errorAvatarObserver;
    private Observer<String> errorObserver;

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
        View view = inflater.inflate(R.layout.aclink_fragment_face_upload_error_by_user, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Observing with the view lifecycle owner limits delivery to while the view is at least
        // started, so getView() inside both observers is not null.
        super.onActivityCreated(savedInstanceState);

        errorAvatarObserver = new Observer<String>() {
            @Override
            public void onChanged(String avatar) {
                // The same pixel size goes into the URL and into Glide's override; e.g. a
                // dimension of 384 px yields w=384&h=384 and a 384x384 decode.
                int imageSize = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                // A null avatar becomes an empty string before w and then h are appended.
                String url = WebUrlUtils.addParameter(
                        WebUrlUtils.addParameter(avatar == null ? "" : avatar, "w", String.valueOf(imageSize)),
                        "h", String.valueOf(imageSize));

                Timber.i(url + ", " + imageSize);


                // The placeholder also serves as the error image, only the transformed resource is
                // disk-cached, and RGB_565 uses two bytes per pixel.
                Glide.with(FaceUnqualifiedWithOldFragment.this)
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
        };

        // Bound to getErrorAvatar, whereas FaceUnqualifiedFragment binds getAvatar.
        getViewModel().getErrorAvatar().observe(getViewLifecycleOwner(), errorAvatarObserver);

        errorObserver = new Observer<String>() {
            @Override
            public void onChanged(String error) {
                TextView tvErrorTips = getView().findViewById(R.id.tv_error_tips);
                if (!Utils.isNullString(error)) {
                    tvErrorTips.setText(error);
                    tvErrorTips.setVisibility(View.VISIBLE);
                } else {
                    // Unlike FaceUnqualifiedFragment, which uses INVISIBLE, GONE collapses the
                    // tip's space so the layout closes up when there is no message.
                    tvErrorTips.setVisibility(View.GONE);
                }
            }
        };

        // Same getError source that FaceUnqualifiedFragment observes.
        getViewModel().getError().observe(getViewLifecycleOwner(), errorObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_upload).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The flag is written before the event is posted, so a listener reacting to
                // "refresh" can already read is_i_know as true.
                MMKV kv = MMKV.mmkvWithID("aclink");
                kv.encode("is_i_know", true);
                //通知刷新
                LiveEventBus.get("refresh").post("update");
            }
        });

    }

    public static FaceUnqualifiedWithOldFragment newInstance() {

        // Takes no arguments; all content comes from the shared ViewModel.
        return new FaceUnqualifiedWithOldFragment();
    }

}
