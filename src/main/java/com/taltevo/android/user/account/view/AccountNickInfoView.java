/*
 * Renders the account header: avatar, nickname, an edit tip, and an optional row with membership
 * level and points. initView inflates the layout, wires the click handlers and registers this
 * object on the default EventBus, and it unregisters when the root view leaves its window.
 * bindData builds the screen from three inputs: the cached user info and login state, the last
 * treasure response, and the settings list in data. Two main-thread subscribers re-run bindData,
 * one after a user cache update and one after storing a new treasure response. Each click either
 * runs its action at once or, when eventId is nonzero, wraps it in a Runnable posted as a
 * DrawerLayoutChildViewClickEvent.
 */
package com.taltevo.android.user.account.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.user.account.GetUserTreasureEvent;
import com.taltevo.android.user.account.config.AccountConfigHelp;
import com.taltevo.android.user.account.config.AccountConfigType;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;
import com.taltevo.rest.user.GetUserTreasureNewResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountNickInfoView extends AccountBaseView<List<PersonalCenterSettingDTO>> {

    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView tipsText;
    private LinearLayout pointLayout;
    private TextView levelText;
    private TextView pointsText;
    /**
     * Stays null until the first GetUserTreasureEvent arrives; while it is null, bindData hides
     * both the level and the points text.
     */
    private GetUserTreasureNewResponse treasureResponse;
    private FrameLayout avatarLayout;

    public AccountNickInfoView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        super(activity, container, enabled, type, eventId);
    }

    @Override
    protected void initView() {
        // Registration comes before any event can arrive, so both @Subscribe handlers below can
        // receive events; the matching unregister is in the detach listener.
        EventBus.getDefault().register(this);

        // Passing false keeps the inflated view out of container, which is used here only to
        // resolve layout params.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_account_nick_info_view, container, false);

        avatarImage = view.findViewById(R.id.iv_avatar);
        nameText = view.findViewById(R.id.tv_name);
        tipsText = view.findViewById(R.id.tv_tips);
        pointLayout = view.findViewById(R.id.layout_point);
        levelText = view.findViewById(R.id.tv_level);
        pointsText = view.findViewById(R.id.tv_points);
        avatarLayout = view.findViewById(R.id.layout_avatar);

        // The avatar, the nickname and the tip each open the profile editor through the same
        // steps.
        avatarLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The editor opens only when verify returns true for Access.AUTH;
                        // otherwise the click has no effect here.
                        if (AccessController.verify(activity, Access.AUTH)) {
                            //个人信息修改
                            MyProfileEditorActivity.actionActivity(activity);
                        }
                    }
                };
                // With a nonzero eventId the action is not run here but handed inside the event to
                // whichever subscriber handles it; with zero it runs at once.
                if (eventId != 0) {
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, runnable));
                } else {
                    runnable.run();
                }
            }
        });

        tipsText.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (AccessController.verify(activity, Access.AUTH)) {
                            //个人信息修改
                            MyProfileEditorActivity.actionActivity(activity);
                        }
                    }
                };
                if (eventId != 0) {
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, runnable));
                } else {
                    runnable.run();
                }
            }
        });

        nameText.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (AccessController.verify(activity, Access.AUTH)) {
                            //个人信息修改
                            MyProfileEditorActivity.actionActivity(activity);
                        }
                    }
                };
                if (eventId != 0) {
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, runnable));
                } else {
                    runnable.run();
                }
            }
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops the subscribers from calling bindData on views
                // that are no longer in a window.
                EventBus.getDefault().unregister(AccountNickInfoView.this);
            }
        });
    }


    @Override
    protected void bindData() {
        UserInfo userInfo = UserInfoCache.getUserInfo();

        // Both conditions are needed: if the user is logged in but the cache holds no user info,
        // the guest branch runs and shows login_or_signup.
        if (LogonHelper.isLoggedIn() && userInfo != null) {
            RequestManager.applyPortrait(avatarImage, R.drawable.user_avatar_icon, userInfo.getAvatarUrl());
            nameText.setText(userInfo.getNickName());
            tipsText.setVisibility(View.VISIBLE);
        } else {
            avatarImage.setImageResource(R.drawable.user_avatar_icon);
            nameText.setText(R.string.login_or_signup);
            tipsText.setVisibility(View.GONE);
        }

        // A null or empty list hides the point row and leaves the tip as the login check above set
        // it.
        if (CollectionUtils.isEmpty(data)) {
            pointLayout.setVisibility(View.GONE);
        } else {
            // Becomes true once the level or the points text is shown, and then decides whether
            // the whole row is visible.
            boolean isShow = false;
            for (PersonalCenterSettingDTO dto : data) {
                boolean showable = TrueOrFalseFlag.fromCode(dto.getShowable()) == TrueOrFalseFlag.TRUE;
                String name = dto.getName();
                // Setting types other than MEMBER_LEVEL and POINT match no case and change
                // nothing.
                AccountConfigType type = AccountConfigType.fromCode(dto.getType());
                switch (type) {
                    case MEMBER_LEVEL:
                        // All three conditions must hold: a treasure response exists, its level
                        // text is not empty, and the setting is flagged showable.
                        if (treasureResponse != null && !TextUtils.isEmpty(treasureResponse.getVipLevelText()) && showable) {
                            levelText.setText(treasureResponse.getVipLevelText());
                            levelText.setVisibility(View.VISIBLE);

                            isShow = true;
                        } else {
                            levelText.setVisibility(View.GONE);
                        }
                        break;
                    case POINT:
                        if (treasureResponse != null && treasureResponse.getPoint() != null && showable) {
                            // The point URL is written into the dto itself, so the click action
                            // below receives it through that dto.
                            dto.setLinkUrl(treasureResponse.getPointUrl());
                            // Plain concatenation with no separator, so a point value of 120 and a
                            // name of "Points" display as "120Points".
                            pointsText.setText(treasureResponse.getPoint() + name);
                            pointsText.setVisibility(View.VISIBLE);
                            // Each bind replaces this listener with one that captures the current
                            // dto.
                            pointsText.setOnClickListener(new MildClickListener() {
                                @Override
                                public void onMildClick(View v) {
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The qualifier is needed because the local
                                            // AccountConfigType variable named type hides the
                                            // view's own type field.
                                            AccountConfigHelp.action(activity, dto, enabled, AccountNickInfoView.this.type);
                                        }
                                    };
                                    if (eventId != 0) {
                                        EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, runnable));
                                    } else {
                                        runnable.run();
                                    }
                                }
                            });

                            isShow = true;
                        } else {
                            pointsText.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // When the row is shown, the tip is hidden, so after this block the tip and the row
            // are never visible together.
            if (isShow) {
                pointLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.GONE);
            } else {
                pointLayout.setVisibility(View.GONE);
            }
        }

        // A logged-out user always ends up with both the tip and the row hidden, even if the loop
        // above showed the row.
        if (!LogonHelper.isLoggedIn()) {
            //未登录显示
            tipsText.setVisibility(View.GONE);
            pointLayout.setVisibility(View.GONE);
        }
    }
    //个人信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCacheEvent(UpdateUserCacheEvent event) {
        if (event == null) {
            return;
        }
        bindData();
    }

    // 获取用户的尊享资产信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserTreasureEvent(GetUserTreasureEvent event) {
        if (event == null) {
            return;
        }
        // The response is stored before rebinding so that bindData reads it; a null response hides
        // the level and the points.
        treasureResponse = event.getTreasureResponse();
        bindData();
    }


}
