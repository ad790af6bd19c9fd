/*
 * Shows a user's profile for the id passed in the "key_user_id" extra. Each onResume sends two
 * REST requests, with id 1 for the user snapshot and id 2 for the privacy-entry flag. Both report
 * to this activity's RestCallback methods, which branch on the request id. The snapshot is kept in
 * userInfo and bound into the views, and the avatar is downscaled and blurred into the root
 * background. The flag shows the "more" button only when the server answers true and the viewed id
 * is the signed-in user's own. One click listener dispatches on view id, and the "more" dialog is
 * built lazily on first use and reused.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.user.GetUserSnapshotInfoRequest;
import com.taltevo.android.sdk.widget.FastBlur;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.account.rest.GetShowPrivateFlagRequest;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.ShowPrivateFlagRestResponse;
import com.taltevo.rest.personal_center.ShowPrivateSettingCommand;
import com.taltevo.rest.personal_center.ShowPrivateSettingResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;

/**
 * 查看个人资料
 */
public class UserInfoActivity extends BaseFragmentActivity implements RestCallback {
    private View rootView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView addressView;
    private TextView professionView;
    private TextView signatureView;
    private TextView birthdayView;
    private ImageView genderView;
    private ImageView moreView;
    private ImageView backView;
    private RelativeLayout nameLayout;

    private long userId;
    /**
     * Null until request 1 completes; click handlers check it before reading fields.
     */
    private UserInfo userInfo;
    private BottomDialog moreDialog;

    /**
     * Shared by the back, more, avatar and private-message views, and dispatches on the clicked
     * view's id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            } else if (v.getId() == R.id.btn_msg_private) {
                // The nickname is passed along only when the profile has loaded and has one;
                // otherwise the conversation opens with the id alone.
                if (null != userInfo && !Utils.isNullString(userInfo.getNickName())) {
                    ConversationActivity.actionConversation(UserInfoActivity.this, 5, userId, userInfo.getNickName());
                } else {
                    ConversationActivity.actionConversation(UserInfoActivity.this, 5, userId);
                }
            } else if (v.getId() == R.id.user_info_iv_avatar) {
                // An empty URL is passed when the profile has not loaded yet.
                AlbumPreviewActivity.activeActivity(UserInfoActivity.this, userInfo == null ? "" : userInfo.getAvatarUrl());
            } else if (v.getId() == R.id.more) {
                //隐私设置
                if (moreDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(1,
                            getString(R.string.privacy_setting)));
                    moreDialog = new BottomDialog(UserInfoActivity.this, items, new BottomDialogListener());
                }
                moreDialog.show();
            }
        }
    };


    public static void actionActivity(Context context, long userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    private void initData() {
        Intent intent = getIntent();
        // 0 when the extra is missing; the snapshot request is then skipped because it requires a
        // positive id.
        userId = intent.getLongExtra("key_user_id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_info);
        // Views are found before the id is read; both finish before onResume sends the requests
        // that need them.
        initViews();
        initData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                // The response object is stored before binding so the click handlers can read the
                // nickname and avatar URL later.
                this.userInfo = ((GetUserSnapshotInfoRestResponse) response).getResponse();
                bindUserInfo(userInfo);
                break;
            case 2:
                ShowPrivateSettingResponse settingResponse = ((ShowPrivateFlagRestResponse) response).getResponse();
                // The entry is shown only if the server flag decodes to TRUE and the viewed user
                // is the cached current user; a null response hides it.
                if (settingResponse != null && TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(settingResponse.getShowPrivateSetting()) && UserInfoCache.getUid() == userId) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                // The spinner appears only for the profile request, but QUIT or DONE of either
                // request hides it.
                if (restRequest.getId() == 1) {
                    showProgress();
                }
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // Errors are swallowed with no UI; the screen keeps whatever was bound before.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearFixedOrientation();
        // Both requests repeat on every resume, so returning from the privacy settings screen
        // refreshes the flag and profile.
        redirectToMainIfNeeded();
    }

    /**
     * 请求是否显示隐私设置入口
     */
    private void redirectToMainIfNeeded() {
        ShowPrivateSettingCommand cmd = new ShowPrivateSettingCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetShowPrivateFlagRequest request = new GetShowPrivateFlagRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 请求用户信息
     */
    private void clearFixedOrientation() {
        if (userId <= 0) {
            return;
        }
        GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
        command.setUid(userId);
        RestRequestBase request = new GetUserSnapshotInfoRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        Request cancelAll = request.call();
        // The built request is flagged with setIgnoreHistory(true) before it is queued.
        cancelAll.setIgnoreHistory(true);
        executeRequest(cancelAll);
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        View statusbar = findViewById(R.id.layout_title);
        RelativeLayout.LayoutParams stautusbarLp = (RelativeLayout.LayoutParams) statusbar.getLayoutParams();
        // Pushes the title bar down by the status bar height so its buttons sit below the status
        // bar.
        stautusbarLp.topMargin = DensityUtils.getStatusBarHeight(this);
        statusbar.setLayoutParams(stautusbarLp);
        avatarView = (CircleImageView) findViewById(R.id.user_info_iv_avatar);
        avatarView.setInset(DensityUtils.dp2px(this, 2f));
        nameView = (TextView) findViewById(R.id.user_info_tv_name);
        addressView = (TextView) findViewById(R.id.user_info_tv_address);
        professionView = (TextView) findViewById(R.id.user_info_tv_profession);
        birthdayView = (TextView) findViewById(R.id.user_info_tv_birthday);
        signatureView = (TextView) findViewById(R.id.user_info_tv_signature);
        genderView = (ImageView) findViewById(R.id.user_info_iv_gender);
        moreView = (ImageView) findViewById(R.id.more);
        backView = (ImageView) findViewById(R.id.back);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);

        // The back and more icons are tinted white and bounded to their minimum size before being
        // set on the image views.
        Drawable backdrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_back_btn_normal), getResources().getColor(R.color.bg_white));
        backdrawable.setBounds(0, 0, backdrawable.getMinimumWidth(), backdrawable.getMinimumHeight());
        backView.setImageDrawable(backdrawable);

        Drawable moreDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_menu_more_icon), getResources().getColor(R.color.bg_white));
        moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
        moreView.setImageDrawable(moreDrawable);

        backView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
        findViewById(R.id.user_info_iv_avatar).setOnClickListener(clickListener);
        findViewById(R.id.btn_msg_private).setOnClickListener(clickListener);
    }

    private class BottomDialogListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 is ignored before the id check below.
            if (item.id == 65536) {
                return;
            }
            if (item.getId() == 1) {
                UserSecretSettingsFragment.actionActivity(UserInfoActivity.this);
            }
        }
    }

    private void adjustNameWidth(RelativeLayout nameLayout, TextView nameText, View rightView) {
        final RelativeLayout finalLayout = nameLayout;
        final TextView finalNameText = nameText;
        final View finalRightVierw = rightView;
        // Deferred to a pre-draw pass so the layout's width is known; the listener removes itself
        // first, so it runs once per call.
        nameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                int width = finalLayout.getWidth();
                // A zero spec is unspecified, so the right view reports its natural width; a GONE
                // view counts as 0.
                finalRightVierw.measure(0, 0);
                int rightWidth = finalRightVierw.getMeasuredWidth();
                if (finalRightVierw.getVisibility() == View.GONE) {
                    rightWidth = 0;
                }

                RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) finalNameText.getLayoutParams();
                RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) finalRightVierw.getLayoutParams();
                // Space left for the name: layout width minus right view, paddings and both views'
                // side margins. With width 300, right 40, paddings 10 and 10, name margins 0 and
                // 8, right margins 4 and 0, this gives 228.
                int ret = width - rightWidth - finalLayout.getPaddingLeft() - finalLayout.getPaddingRight() - nameLp.leftMargin - nameLp.rightMargin - rightLp.leftMargin - rightLp.rightMargin;
                // The width is capped only when the measured text is wider, for example 250
                // against 228; shorter names keep their layout width.
                if ((int) finalNameText.getPaint().measureText(finalNameText.getText().toString()) > ret) {
                    nameLp.width = ret;
                }
                finalNameText.setLayoutParams(nameLp);
                return true;
            }
        });
    }

    private void bindUserInfo(UserInfo userInfo) {
        // A null snapshot leaves every view as it was.
        if (userInfo == null) {
            return;
        }
        RequestManager.applyPortrait(avatarView, R.color.bg_white, R.drawable.default_avatar_person, userInfo.getAvatarUrl());

        Glide.with(this)
                .asBitmap()
                .load(userInfo.getAvatarUrl())
                .apply((new RequestOptions())
                        .fitCenter()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .dontAnimate()
                        .dontTransform())
                .into(new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Blurring runs off the main thread; WeakAsyncTask is handed the activity
                        // as its reference.
                        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Bitmap, Object>(UserInfoActivity.this) {
                            @Override
                            protected Bitmap doInBackground(Object ref, Object... params) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                // Zero dimensions are rejected before and after downscaling; a
                                // 10-pixel-wide source becomes 0 wide after dividing by 15.
                                if (width == 0 || height == 0) {
                                    return null;
                                }
                                // The bitmap is shrunk to a fifteenth per side, so 600x450 becomes
                                // 40x30, which keeps the blur cheap.
                                width = (int) (width / 15f);
                                height = (int) (height / 15f);

                                if (width == 0 || height == 0) {
                                    return null;
                                }
                                Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas can = new Canvas(mutableBitmap);
                                // The canvas scale matches the 1/15 shrink, so the whole source
                                // lands in the small bitmap; the filter flag smooths the
                                // downsampling.
                                can.scale(1f / 15f, 1f / 15f);
                                Paint paint = new Paint();
                                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                                can.drawBitmap(resource, 0, 0, paint);
                                mutableBitmap = FastBlur.doBlur(mutableBitmap, (int) 2f, true);
                                return mutableBitmap;
                            }

                            @Override
                            protected void onPostExecute(Object ref, Bitmap result) {
                                super.onPostExecute(ref, result);
                                if (result != null) {
                                    Drawable drawable = new BitmapDrawable(getResources(), result);
                                    // A null result, from a too-small source, leaves the
                                    // background unchanged.
                                    rootView.setBackgroundDrawable(drawable);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                    }

                    @Nullable
                    @Override
                    public com.bumptech.glide.request.Request getRequest() {
                        return null;
                    }
                });

        // Falls back to the account name when there is no nickname; with neither, the name view
        // keeps its current text.
        if (!Utils.isNullString(userInfo.getNickName())) {
            nameView.setText(userInfo.getNickName().trim());
        } else if (!Utils.isNullString(userInfo.getAccountName())) {
            nameView.setText(userInfo.getAccountName().trim());
        }

        String company = userInfo.getCompany();
        // The company is hidden only when the flag decodes to FALSE, so other flag values still
        // show it.
        if (!Utils.isNullString(company) && TrueOrFalseFlag.FALSE != TrueOrFalseFlag.fromCode(userInfo.getShowCompanyFlag())) {
            addressView.setText(company);
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // Occupation, signature and birthday are set only when present; absent values leave the
        // views' existing text.
        if (!Utils.isNullString(userInfo.getOccupation())) {
            professionView.setText(userInfo.getOccupation());
        }

        if (!Utils.isNullString(userInfo.getStatusLine())) {
            signatureView.setText(userInfo.getStatusLine());
        }

        if (!Utils.isNullString(userInfo.getBirthday())) {
            birthdayView.setText(userInfo.getBirthday());
        }

        Gender foundGender = Gender.fromCode(userInfo.getGender());
        // Unknown gender codes and any value other than female or male hide the icon.
        if (null == foundGender) {
            genderView.setVisibility(View.GONE);
        } else {
            switch (foundGender) {
                case FEMALE:
                    genderView.setImageResource(R.drawable.user_personal_gender_female_icon);
                    genderView.setVisibility(View.VISIBLE);
                    break;
                case MALE:
                    genderView.setImageResource(R.drawable.user_personal_gender_male_icon);
                    genderView.setVisibility(View.VISIBLE);
                    break;
                default:
                    genderView.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs after the gender icon's visibility is final, so the GONE check in the width
        // calculation sees the right state.
        adjustNameWidth(nameLayout, nameView, genderView);
    }
}
