/*
 * Builds a launchpad toolbar with an avatar and a community-name label. Clicks on either view go
 * to an OnClickListener, chosen by view id. The constructor inflates the layout, wires both views
 * to one click handler, applies the WHITE style and schedules a first update. setStyle changes the
 * label's text colour, background opacity and trailing icon tint to suit the screen behind it.
 * update reloads the avatar from the cached UserInfo and the label from AddressSwitchDialog after
 * a 50 ms delay. show and hide only toggle the root's visibility.
 */
package com.taltevo.android.vendor.custom.innoplus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.rest.user.UserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RuiAnLaunchpadToolbarView {

    /**
     * Set as the root view's tag so a parent can find this toolbar by tag.
     */
    public final static String VIEW_TAG = RuiAnLaunchpadToolbarView.class.getName();

    private View rootView;
    private Context context;
    private CircleImageView avatarView;
    private TextView communityNameView;
    private MildClickListener clickListener;
    private OnClickListener listener;

    public RuiAnLaunchpadToolbarView(Context mContext, OnClickListener mListener) {
        this.context = mContext;
        this.listener = mListener;
        // One handler serves both views and chooses the callback by view id. A null listener means
        // clicks are ignored.
        clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (RuiAnLaunchpadToolbarView.this.listener != null) {
                    if (v.getId() == R.id.tv_community_name) {
                        RuiAnLaunchpadToolbarView.this.listener.onCommunityClick();
                    } else if (v.getId() == R.id.iv_avatar) {
                        RuiAnLaunchpadToolbarView.this.listener.onAvatarClick();
                    }
                }
            }
        };

        // Inflated with no parent, so the caller must attach getView() itself, and the layout
        // params of the layout's root are not applied.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_launchpad_toolbar_for_ruian, null);
        rootView.setTag(VIEW_TAG);

        avatarView = rootView.findViewById(R.id.iv_avatar);
        // The inset comes from the divider_small dimension, converted to whole pixels.
        avatarView.setInset(this.context.getResources().getDimensionPixelOffset(R.dimen.divider_small));
        avatarView.setOnClickListener(clickListener);
        communityNameView = (TextView) rootView.findViewById(R.id.tv_community_name);
        communityNameView.setOnClickListener(clickListener);

        setStyle(Style.WHITE);
        update();
    }

    public View getView() {
        return rootView;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * GREY gives black text on a fully transparent background (alpha 0). WHITE, or any other
     * value, gives white text on an opaque background (alpha 255). The switch icon is tinted to
     * the same colour as the text.
     */
    public void setStyle(@Style int style) {
        Drawable sourceDrawable = ContextCompat.getDrawable(context, R.drawable.uikit_navigator_company_switch_black_icon);
        Drawable background = communityNameView.getBackground();

        int textColorId;
        int bgAlpha;
        switch (style) {
            case Style.GREY:
                textColorId = R.color.text_black;
                bgAlpha = 0;
                break;
            case Style.WHITE:
            default:
                textColorId = R.color.text_white;
                bgAlpha = 255;
                break;
        }

        // Assumes the layout gives the label a background drawable; getBackground returns null
        // otherwise.
        background.setAlpha(bgAlpha);
        communityNameView.setTextColor(ContextCompat.getColor(context, textColorId));

        Drawable drawable = TintUtils.tintDrawable(
                sourceDrawable,
                ContextCompat.getColor(context, textColorId));
        // Gives the tinted icon its natural size before it is placed to the right of the label's
        // text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        communityNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The refresh is posted through the label so it runs on the UI thread 50 ms later. If no user
     * is cached, an empty avatar URL is passed.
     */
    public void update() {
        communityNameView.postDelayed(new Runnable() {
            @Override
            public void run() {

                UserInfo userInfo = UserInfoCache.getUserInfo();
                RequestManager.applyPortrait(avatarView, R.color.sdk_color_white_opacity, R.drawable.user_avatar_icon, userInfo == null ? "" : userInfo.getAvatarUrl());
                communityNameView.setText(AddressSwitchDialog.getAddressTitle(context));

                // Asks for a new layout because the new community name may change the label's
                // width.
                rootView.requestLayout();

            }
        }, 50);


    }

    /**
     * Source-only IntDef, so lint can flag setStyle calls that pass values other than WHITE or
     * GREY.
     */
    @IntDef({Style.WHITE, Style.GREY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int WHITE = 0;
        int GREY = 1;
    }

    public interface OnClickListener {
        void onCommunityClick();

        void onAvatarClick();
    }
}
