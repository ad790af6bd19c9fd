/*
 * Shows a half-height panel with the user's face photo and a status message, built from a
 * GetUserKeyInfoResponse that arrives as JSON in the fragment arguments. Companion.newBuilder sets
 * up the panel with a fixed height and this class name, and initData fills the views from the
 * parsed response. View lookups go through a per-fragment cache that onDestroyView empties, so a
 * rebuilt view is looked up afresh.
 */
package com.taltevo.android.vendor.module.aclink.main.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse;
import com.taltevo.aclink.rest.aclink.PhotoSyncOperateCode;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.widget.CircleLoadingView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FacePanelFragment extends BasePanelHalfFragment {

    public final static class Companion {

        private Companion() {
            super();
        }

        /**
         * The height is three fifths of the display, multiplied before the integer divide: a
         * 1920-pixel display gives 1920*3/5 = 1152. The given bundle must hold the JSON under the
         * key data.
         */
        public final BasePanelHalfFragment.Builder newBuilder(final Bundle bundle) {
            return (new BasePanelHalfFragment.Builder()).setFixedHeight(StaticUtils.getDisplayHeight() * 3 / 5).setPanelArguments(bundle).setPanelClassName(FacePanelFragment.class.getName());
        }
    }

    @Override
    protected PanelTitleView createTitleView() {
        return (new PanelTitleView.Builder(this.getActivity())).setTitle(this.getString(R.string.aclink_title_face)).setNavigatorType(0).createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aclink_panel_fragment_face;
    }

    @Override
    protected void onPanelShown() {

    }

    @Override
    protected void onPanelHidden() {

    }

    @Override
    protected void initData() {
        String json = requireArguments().getString("data");
        GetUserKeyInfoResponse response = GsonHelper.fromJson(json, GetUserKeyInfoResponse.class);
        // With an image URL, the photo is loaded and the message follows the sync status. Without
        // one, the loader is hidden and the placeholder and not-uploaded message are shown.
        if (!Utils.isNullString(response.getImgUrl())) {
            int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_140);
            Glide.with(this)
                    .load(response.getImgUrl())
                    .apply(new RequestOptions().override(size).circleCrop().format(DecodeFormat.PREFER_RGB_565))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) _$_findCachedViewById(R.id.iv_avatar));

            // A missing sync status counts as REPHOTO, so it shows the unavailable message.
            Byte faceSyncStatus = response.getFaceSyncStatus();
            if (faceSyncStatus == null) {
                faceSyncStatus = PhotoSyncOperateCode.REPHOTO.getCode();
            }

            // areEqual compares the boxed Byte values by equals, so only the exact SUCCESS code
            // gives the open message.
            if (Intrinsics.areEqual(faceSyncStatus, PhotoSyncOperateCode.SUCCESS.getCode())) {
                ((TextView) _$_findCachedViewById(R.id.tv_msg)).setText(getString(R.string.aclink_face_open_msg));
            } else {
                ((TextView) _$_findCachedViewById(R.id.tv_msg)).setText(getString(R.string.aclink_face_unavailable_msg));
            }
        } else {
            ((CircleLoadingView) _$_findCachedViewById(R.id.circle_loading)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(R.id.iv_avatar)).setImageResource(R.drawable.aclink_panel_face_recognition_placeholder);
            ((TextView) _$_findCachedViewById(R.id.tv_msg)).setText(getString(R.string.aclink_face_unupload_msg));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Before the view exists or after it is destroyed, getView is null, so this returns null and
     * caches nothing.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public static final FacePanelFragment.Companion Companion = new FacePanelFragment.Companion();
}
