/*
 * Shows a confirmation screen for signing up to one event and runs the sign-up and payment flow.
 * The screen is started with an activity as JSON in the "DATA" extra, which onCreate parses, binds
 * to the views and refreshes by loading the forum topic that embeds it. A button press sends an
 * enroll request; a free event or one that needs confirmation ends with a message, while a paid
 * event creates an order and hands it to the payment manager or to a redirect URL. Payment results
 * come back as PaymentNotifyEvent, are matched on the stored orderNo, and a cancelled or failed
 * payment starts CancelSignUpService to undo the sign-up.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.ActivityCompanyUtils;
import com.taltevo.android.modual.activity.ActivityRequestManager;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.IActivityRequestManager;
import com.taltevo.android.modual.activity.entity.ActivityCompanyEntity;
import com.taltevo.android.modual.activity.event.UpdateActivityDTOEvent;
import com.taltevo.android.modual.activity.services.CancelSignUpService;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.ActivityRosterPayFlag;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.CreateSignupOrderRestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV2RestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV3RestResponse;
import com.taltevo.rest.activity.SignupRestResponse;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.order.PreOrderDTO;
import com.taltevo.rest.user.UserInfo;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own RestCallback, so every request it sends reports back here and is told apart by
 * request id in onRestComplete and onRestError.
 */
public class ActivityConfirmSignUpActivity extends BaseFragmentActivity implements RestCallback {

    private RelativeLayout rootLayout;
    private Toolbar toolbar;

    private NetworkImageView logoImageView;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView placeTextView;
    private TextView countTextView;
    private TextView phoneTextView;
    private EditText nameEditText;
    private TextView companyTextView;
	private EditText positionEditText;
    private ActivityCompanyEntity selectedCompany; // 报名信息中选中的关联企业

    private View buttonContainer;
    private SubmitTextView signUpTv;

    /**
     * Drops trailing zeros, so a price of 30.0 shows as "30" and 12.50 as "12.5".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");
	/**
	 * The five date formats are combined in bindActivityInfo so that parts shared by start and
	 * stop, such as the year or the day, are not printed twice.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Replaced three times over the screen's life: parsed from the intent, rebuilt from the topic
     * response, and swapped for the sign-up response.
     */
    private ActivityDTO activityDto;
    /**
     * Null until the topic response arrives; redirectToMainIfNeeded passes it to enroll as it
     * stands.
     */
    private PostDTO topicPost;

    /**
	 * 付费活动按钮布局
	 */
	private View payContainer;
	private SubmitTextView payTv;
	private SubmitTextView nextTv;
	private TextView totalPriceTv;
    /**
     * Set from whichever order response arrives; onPaymentNotifyEvent ignores any event whose
     * order number differs.
     */
    private String orderNo;

    /**
     * Created lazily in loadData, so it is non-null only once onCreate has run loadData.
     */
    private ActivityRequestManager requestManager;

	/**
	 * Shows an invalid-jump toast instead of starting the screen when the JSON is null or empty by
	 * Utils.isNullString.
	 */
	public static void actionActivity(Activity context, String jsonData) {
	    if (Utils.isNullString(jsonData)) {
			ToastManager.toast(context, R.string.invalid_jump);
		} else {
			Intent intent = new Intent(context, ActivityConfirmSignUpActivity.class);
			intent.putExtra("DATA", jsonData);
			context.startActivity(intent);
        }
	}

	@Override
	public void finish() {
        clearFixedOrientation();
        super.finish();
	}

    private void bindActivityInfo() {
        if (activityDto == null) {
            return;
        }

        // logo
        RequestManager.applyPortrait(logoImageView, activityDto.getPosterUrl());

		// title
		String tagText = activityDto.getTag();
		// With a tag, the title reads "tag | subject"; without one it is the subject alone.
		boolean tagIsEmpty = TextUtils.isEmpty(tagText);
		String titleText = tagIsEmpty ? activityDto.getSubject() : (tagText + " | " + activityDto.getSubject());
		SpannableString titleSpannableString = new SpannableString(titleText);
		ForegroundColorSpan tagForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.sdk_color_104));
        // The color runs from the end of the tag to the end of the text, so the tag keeps its
        // default color. For tag "Hot" and subject "Run", the title "Hot | Run" is colored from
        // index 3 to 9, which covers " | Run"; with no tag, the whole title is colored.
        titleSpannableString.setSpan(tagForegroundColorSpan, tagIsEmpty ? 0 : tagText.length(), titleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setText(titleSpannableString);

		// time
        if (activityDto.getStartTime() != null && activityDto.getStopTime() != null) {
            Date startDate = DateUtils.changeString2DateDetail(activityDto.getStartTime());
            Date stopDate = DateUtils.changeString2DateDetail(activityDto.getStopTime());
			if (startDate != null && stopDate != null) {
				// All-day events show dates only. A same-day event gives "yyyy-MM-dd", the same
				// year gives "yyyy-MM-dd ～ MM-dd", and otherwise both full dates are shown.
				if (activityDto.getAllDayFlag()!=null && activityDto.getAllDayFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
					if (org.apache.commons.lang.time.DateUtils.isSameDay(startDate, stopDate)) {
                        timeTextView.setText(dateFormat.format(startDate));
					} else if (DateUtils.isSameYear(startDate, stopDate)) {
                        timeTextView.setText(dateFormat.format(startDate) + " \uff5e " + shortDateFormat.format(stopDate));
					} else {
                        timeTextView.setText(dateFormat.format(startDate) + " \uff5e " + dateFormat.format(stopDate));
					}
				} else {
					// Timed events: a same-day event gives "yyyy-MM-dd HH:mm ～ HH:mm", the same
					// year drops the stop year, and otherwise both full date-times are shown.
					if (org.apache.commons.lang.time.DateUtils.isSameDay(startDate, stopDate)) {
                        timeTextView.setText(dateTimeFormat.format(startDate) + " \uff5e " + timeFormat.format(stopDate));
					} else if (DateUtils.isSameYear(startDate, stopDate)) {
                        timeTextView.setText(dateTimeFormat.format(startDate) + " \uff5e " + shortDateTimeFormat.format(stopDate));
					} else {
                        timeTextView.setText(dateTimeFormat.format(startDate) + " \uff5e " + dateTimeFormat.format(stopDate));
					}
				}
			}
        }

		// place
        placeTextView.setText(activityDto.getLocation());

        // count
        countTextView.setText("1");
	}

    /**
     * Chooses one visible action. A free event shows signUpTv. A paid event shows the pay panel
     * with nextTv when confirmation is needed, or payTv when it can be paid at once.
     * resetPressedSignUpButton and the 1004 handler depend on this same split.
     */
    private void updatePayButtons() {
        if (activityDto == null) {
            return;
        }

        // Runs again after the topic response, because the refreshed activity may change whether
        // it charges or needs confirmation.
        buttonContainer.setVisibility(View.VISIBLE);
        if (!ActivityUtils.isCharge(activityDto)) { // 非付费帖
            signUpTv.setVisibility(View.VISIBLE);
            payContainer.setVisibility(View.GONE);
        } else { // 付费帖
            signUpTv.setVisibility(View.GONE);
            payContainer.setVisibility(View.VISIBLE);
            nextTv.setVisibility(ActivityUtils.needConfirm(activityDto) ? View.VISIBLE : View.GONE);
            payTv.setVisibility(ActivityUtils.needConfirm(activityDto) ? View.GONE : View.VISIBLE);
            totalPriceTv.setText("\u00a5" + priceFormat.format(activityDto.getChargePrice()));
        }
    }

	/**
	 * One handler serves all three action buttons; they differ only in which button is put into
	 * state 2 before the same enroll request is sent.
	 */
	private MildClickListener clickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			// Hides the keyboard first, so the name field loses its soft input before the request
			// runs.
			clearFixedOrientation();

            // 验证姓名
            if (!validateName()) {
                return;
            }

			if (v.getId() == R.id.sign_up_tv) {
				// The pressed button stays in state 2 until a 1004 result or error puts it back to
				// state 1.
				signUpTv.updateState(2);
				redirectToMainIfNeeded();
            } else if (v.getId() == R.id.pay_tv) { // 现在支付
				payTv.updateState(2);
                redirectToMainIfNeeded();
            } else if (v.getId() == R.id.next_tv) { // 下一布
				nextTv.updateState(2);
                redirectToMainIfNeeded();
            }
		}
    };

    /**
     * The three action buttons share clickListener; the company field opens one of two pickers
     * whose results come back in onActivityResult.
     */
    private void initListener() {
        signUpTv.setOnClickListener(clickListener);
        payTv.setOnClickListener(clickListener);
        nextTv.setOnClickListener(clickListener);

        // 选择公司
        companyTextView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Request code 1001 means a company was just added and 1000 means one was picked
                // from the list; onActivityResult handles each in its own way.
                List<ActivityCompanyEntity> list = ActivityCompanyUtils.getActivityCompanyList(ActivityConfirmSignUpActivity.this);
                if (CollectionUtils.isEmpty(list)) { // 没有己加入的公司，直接进入添加公司页面
                    ActivityAddCompanyActivity.actionActivityForResult(ActivityConfirmSignUpActivity.this, 1001);
                } else { // 有已加入的公司，跳转到公司选择列表
					// The current selection is sent as JSON so the list can mark it; a null
					// selection is serialized as it stands.
					ActivitySelectCompanyActivity.actionActivityForResult(ActivityConfirmSignUpActivity.this, GsonHelper.toJson(selectedCompany), 1000);
                }
            }
        });
    }

    /**
     * Skipped while finishing, so a closing screen sends no request. The topic response is read
     * under id 1001 in onRestComplete.
     */
    private void loadTopic() {
        if (isFinishing()) {
            return;
        }

        if (requestManager != null && activityDto != null) {
            requestManager.getTopic(activityDto.getForumId(), activityDto.getPostId(), this);
        }
    }

    /**
     * Only payloads containing the text "activityId" are parsed; anything else leaves activityDto
     * null, and the screen shows no activity details.
     */
    private void loadData() {
        if (requestManager == null) {
            requestManager = new ActivityRequestManager(this);
        }

        // get data
        String data = getIntent().getStringExtra("DATA");
        // A missing or empty extra returns before parsing, leaving activityDto null, so
        // updatePayButtons then returns early.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (data.contains("activityId")) {
            activityDto = GsonHelper.fromJson(data, ActivityDTO.class);
            // The JSON may be a bare ActivityDTO or an ActivityListResponse wrapping one. A bare
            // parse with no activityId falls back to the wrapper.
            if (activityDto == null || activityDto.getActivityId() == null) {
                ActivityListResponse response = GsonHelper.fromJson(data, ActivityListResponse.class);
                if (response != null) {
                    activityDto = response.getActivity();
                }
            }

            if (activityDto == null) {
                return;
            }

            // Binds what the intent carried right away, then loads the topic, whose response
            // rebinds with fresher data.
            bindActivityInfo();
            loadTopic();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1001: { // 添加公司后的回调
				if (resultCode == RESULT_OK) {
					// 直接从列表中获取
					long companyId = data.getLongExtra("result_data", 0);
					List<ActivityCompanyEntity> list = ActivityCompanyUtils.getActivityCompanyList(this);
					// If no entry matches, selectedCompany keeps its earlier value.
					for (ActivityCompanyEntity activityCompanyEntity : list) {
						if (activityCompanyEntity.getId() == companyId) {
							selectedCompany = activityCompanyEntity;
							break;
						}
					}

					companyTextView.setText(selectedCompany.getName());
				}
			}
			break;
			case 1000: { // 公司选择列表页相应操作后的回调
				if (resultCode == RESULT_OK) {
					String json = data.getStringExtra("result_data");
					// A null result or a company with id 0 clears the field; any other result
					// shows the company name.
					selectedCompany = GsonHelper.fromJson(json, ActivityCompanyEntity.class);
					if (selectedCompany == null || selectedCompany.getId() == 0) {
						companyTextView.setText("");
					} else {
						companyTextView.setText(selectedCompany.getName());
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_sign_up_activity);
        setupActionBar();
        fixLocaleOnNougat();
        initListener();
        isWindowTranslucent();
		loadData();
        updatePayButtons();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the dialogs and view changes below run safely on the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Ignores events that arrive before any order has been created here and events for other
        // orders.
        if (TextUtils.isEmpty(orderNo) || !orderNo.equals(event.getOrderNo())) {//只处理该界面订单
            return;
        }

        // Status 0 is a successful payment, -2 a cancel by the user and -1 a failure; any other
        // status is ignored.
        if (event.getStatus() == 0) { // 支付成功，修改activity
            // Detaching the listener stops a second payment for the same order.
            payTv.setOnClickListener(null);
            if (activityDto != null) {
                activityDto.setUserPayFlag(ActivityRosterPayFlag.PAY.getCode());

                // Other screens get the activity marked as paid through UpdateActivityDTOEvent.
                EventBus.getDefault().post(new UpdateActivityDTOEvent(activityDto));
            }

            // 支付成功提示
            Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_paid_successfully).setPositiveButton(R.string.known, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if(event.getStatus() == -2) { // 用户取消支付
            if (activityDto != null && activityDto.getActivityId() != null) {
                // 支付未成功, 取消报名
                CancelSignUpService.startService(this, activityDto.getActivityId());
            }

        } else if (event.getStatus() == -1) { // 支付失败
            if (activityDto != null && activityDto.getActivityId() != null) {
                // 支付未成功, 取消报名
                CancelSignUpService.startService(this, activityDto.getActivityId());
            }

            // The failure dialog leaves the screen open so the user can try again.
            Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_payment_failed_retry).setPositiveButton(R.string.known, null).create();
            dialog.show();
        }
    }

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// The case ids are request ids: 1001 topic, 1004 sign-up, and 1012, 1013 and 1015 the
		// three forms of order creation.
		switch (request.getId()) {
            case 1001: {
                // Without a post, false is returned and the activity from the intent stays bound.
                topicPost = ((GetTopicRestResponse) response).getResponse();
                if (topicPost == null) {
                    return false;
                }
                // The embedded JSON is tried first as a wrapper and then as a bare ActivityDTO,
                // the same two shapes loadData accepts.
                ActivityListResponse activityListResponse = GsonHelper.fromJson(topicPost.getEmbeddedJson(), ActivityListResponse.class);
                if (activityListResponse == null || activityListResponse.getActivity() == null) {
                    activityDto = GsonHelper.fromJson(topicPost.getEmbeddedJson(), ActivityDTO.class);
                } else {
                    activityDto = activityListResponse.getActivity();
                }

                bindActivityInfo();
                updatePayButtons();
            }
            return true;
            case 1004: { // 检查是否可以报名，若可以则报名
                // A non-null body means the sign-up went through, and the returned activity
                // replaces the local one.
                ActivityDTO signedUpDto = ((SignupRestResponse)response).getResponse();
                if (signedUpDto == null) {
                    // A null body still counts as handled. The loaded activity is kept and the
                    // pressed button is reset.
                    resetPressedSignUpButton();
                    return true;
                }
                activityDto = signedUpDto;
                // 报名成功
                if (ActivityUtils.isCharge(activityDto) && !ActivityUtils.needConfirm(activityDto)) { // 现在支付
                    requestManager.createSignUpOrder(activityDto.getActivityId(), activityDto.getChargePrice(), this);
                    // 更新状态
					activityDto.setUserPayFlag(ActivityRosterPayFlag.UNPAY.getCode());
                } else {
                    // Here the sign-up itself is the end of the flow: the pressed button goes back
                    // to state 1 and its listener is removed to stop a second sign-up.
                    if (ActivityUtils.isCharge(activityDto)) { // 下一步
                        nextTv.updateState(1);
                        nextTv.setOnClickListener(null);
                    } else {
                        signUpTv.updateState(1);
                        signUpTv.setOnClickListener(null);
                    }
                    // Events that need confirmation show a dialog that can't be dismissed and
                    // closes the screen; the others show a snackbar whose callback closes it on
                    // dismissal.
                    if (ActivityUtils.needConfirm(activityDto)) {
                        Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_registration_successful_tip).setPositiveButton(R.string.known, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        Snackbar.make(rootLayout, R.string.activity_sign_up_success, Snackbar.LENGTH_SHORT).setCallback(snackbarCallback).show();
                    }
                }

                // 更新数据
                EventBus.getDefault().post(new UpdateActivityDTOEvent(activityDto));
            }
            return true;
			case 1012:
				// The button is reset before the null check, so an empty order response still
				// leaves payTv usable.
				payTv.updateState(1);
                CommonOrderDTO dto = ((CreateSignupOrderRestResponse) response).getResponse();
                if (dto != null) {
                    // Stored before paying, so the matching PaymentNotifyEvent can be recognised.
                    orderNo = dto.getOrderNo();
		            // 支付信息
		            ZlPayOrderInfoDTO zlPayOrderInfoDTO = new ZlPayOrderInfoDTO();
		            zlPayOrderInfoDTO.orderType = dto.getOrderType();
		            zlPayOrderInfoDTO.subject = dto.getSubject();
		            zlPayOrderInfoDTO.body = dto.getBody();
		            // The fee is sent as its String.valueOf text.
		            zlPayOrderInfoDTO.totalFee = String.valueOf(dto.getTotalFee());
		            zlPayOrderInfoDTO.orderNo = dto.getOrderNo();
		            zlPayOrderInfoDTO.signature = dto.getSignature();
		            zlPayOrderInfoDTO.appKey = dto.getAppKey();
		            zlPayOrderInfoDTO.timestamp = dto.getTimestamp();
		            zlPayOrderInfoDTO.randomNum = dto.getRandomNum();

		            // The payment manager takes over; the outcome returns through
		            // onPaymentNotifyEvent.
		            ZlPayManager.getInstance().pay(this, zlPayOrderInfoDTO);
		        }
                return true;
			case 1013:
				payTv.updateState(1);
				PreOrderDTO preOrderDTO = ((CreateSignupOrderV2RestResponse) response).getResponse();
				if (preOrderDTO != null) {
                    // For this order form, the commit token is the key that payment events are
                    // matched against.
                    orderNo = preOrderDTO.getOrderCommitToken();
					ZlPayManager.getInstance().pay(this, preOrderDTO);
				}
				return true;
            case 1015:
				payTv.updateState(1);
				CreateSignupOrderV3RestResponse v3Response = (CreateSignupOrderV3RestResponse) response;
				if (v3Response.getResponse() != null) {
					// The payment page is opened by URL and the screen closes at once, so no
					// payment event is handled here for this form.
					UrlHandler.redirect(this, v3Response.getResponse().getUrl());
					finish();
				}
                return true;
        }

        // Requests not listed above report false.
        return false;
    }

    /**
     * Mirrors the choice in updatePayButtons so only the button that was pressed is put back to
     * state 1.
     */
    private void resetPressedSignUpButton() {
        if (ActivityUtils.isCharge(activityDto) && !ActivityUtils.needConfirm(activityDto)) { // 现在支付
            payTv.updateState(1);
        } else {
            if (ActivityUtils.isCharge(activityDto)) { // 下一布
                nextTv.updateState(1);
            } else {
                signUpTv.updateState(1);
            }
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            // When order creation fails, the sign-up that just succeeded is undone by starting the
            // cancel service.
            case 1012: {
                if (activityDto != null && activityDto.getActivityId() != null) {
                    // 支付未成功, 取消报名
                    CancelSignUpService.startService(this, activityDto.getActivityId());
                }
                payTv.updateState(1);
            }
            break;
            // A sign-up error only resets the button; the loaded activity stays as it was.
            case 1004: { // 检查是否可以报名，若可以则报名
                resetPressedSignUpButton();
            }
            break;
            // The other two order forms fail the same way as 1012.
            case 1013:
            case 1015: {
                if (activityDto != null && activityDto.getActivityId() != null) {
                    // 支付未成功, 取消报名
                    CancelSignUpService.startService(this, activityDto.getActivityId());
                }
                payTv.updateState(1);
            }
            break;
        }

        return false;
    }

    /**
     * Builds a sign-up for one adult and no children. A null activityDto becomes a null activityId
     * rather than an early return.
     */
    private void redirectToMainIfNeeded() {
        if (requestManager != null) {
            ActivitySignupCommand cmd = new ActivitySignupCommand();
            cmd.setActivityId(activityDto == null ? null : activityDto.getActivityId());

			cmd.setAdultCount(1);
			cmd.setChildCount(0);
			// The current topicPost is passed along, null if the topic has not loaded yet; results
			// arrive through this activity's RestCallback methods.
			requestManager.enroll(activityDto, cmd, topicPost, this);
		}
    }

	/**
	 * Closes the screen when the free sign-up snackbar is dismissed, whether it timed out or was
	 * swiped away.
	 */
	private Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
		@Override
		public void onDismissed(Snackbar snackbar, int event) {
			finish();
		}

		@Override
		public void onShown(Snackbar snackbar) {
			super.onShown(snackbar);
		}
	};

	private void clearFixedOrientation() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the decor view's window token, so the keyboard is hidden whichever field has
			// focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

    /**
     * Must run after setContentView, since it looks up the toolbar and sets it as the support
     * action bar.
     */
    private void setupActionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
        toolbar.setTitle(R.string.activity_confirm_sign_up_activity_text_7);
    }

    /**
     * Fills the contact fields from the cached user, then hides the company and position rows, so
     * the company picker can't be reached from this layout.
     */
    private void isWindowTranslucent() {
        // phone
        phoneTextView.setText(UserInfoCache.getAccount());

        // name
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (userInfo != null) {
            // An empty or null nickname leaves the name field empty, so validateName blocks
            // sign-up until a name is typed.
            if (!Utils.isNullString(userInfo.getNickName())) {
                nameEditText.setText(userInfo.getNickName());
            } else {
                nameEditText.setText("");
            }

            // occupation
            String occupation = userInfo.getOccupation();
            if (!TextUtils.isEmpty(occupation)) {
                positionEditText.setText(occupation);
            }
        }

        // company
        findViewById(R.id.company_container).setVisibility(View.GONE);

        // position
        findViewById(R.id.position_container).setVisibility(View.GONE);
    }

    /**
     * Looks up every view the other methods use; it must run before initListener and
     * isWindowTranslucent.
     */
    private void fixLocaleOnNougat() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);

        logoImageView = (NetworkImageView) findViewById(R.id.activity_logo_iv);
        titleTextView = (TextView) findViewById(R.id.activity_title_tv);
        timeTextView = (TextView) findViewById(R.id.activity_time_tv);
        placeTextView = (TextView) findViewById(R.id.activity_place_tv);
        countTextView = (TextView) findViewById(R.id.count_tv);

        phoneTextView = (TextView) findViewById(R.id.phone_tv);
        nameEditText = (EditText) findViewById(R.id.name_edit_text);
        companyTextView = (TextView) findViewById(R.id.company_tv);
        positionEditText = (EditText) findViewById(R.id.position_edit_text);
        EditText emailEditText = (EditText) findViewById(R.id.mail_edit_text);

        buttonContainer = findViewById(R.id.button_container);
        signUpTv = (SubmitTextView) findViewById(R.id.sign_up_tv);

        payContainer = findViewById(R.id.pay_container);
        payTv = (SubmitTextView) findViewById(R.id.pay_tv);
        nextTv = (SubmitTextView) findViewById(R.id.next_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
    }

    // 验证姓名
    private boolean validateName() {
        if (TextUtils.isEmpty(nameEditText.getText())) {
            ToastManager.show(this, R.string.please_enter_your_name);
            return false;
        }

        return true;
    }
}
