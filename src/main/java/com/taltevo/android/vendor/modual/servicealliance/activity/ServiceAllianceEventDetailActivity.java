/*
 * Shows the details of one alliance event, whose id comes from the launching intent. onCreate
 * reads eventId, binds the views under a UiProgress overlay, wires the download button and
 * requests the event through a ServiceAllianceHandler. The handler's state callbacks drive the
 * progress overlay and pass completed responses to onRequestComplete. That method fills the views,
 * shows optional sections only when they have data, and adds one clickable row per attachment. The
 * stored attachments list also feeds the download button, which opens PcDownloadStepActivity with
 * a read-only list of the files.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scan.upload.BusinessUploadInfo;
import com.taltevo.android.scan.upload.PcDownloadStepActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.attachment.AttachmentInfoActivity;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.taltevo.rest.yellowPage.AttachmentDTO;
import com.taltevo.rest.yellowPage.ExtraAllianceEventDTO;
import com.taltevo.rest.yellowPage.ExtraEventAttachmentDTO;
import com.taltevo.rest.yellowPage.GetExtraAllianceEventResponse;
import com.taltevo.rest.yellowPage.GetExtraAllianceEventRestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The router maps this path to the activity with eventId as a long parameter, which parseArgument
 * reads from the intent extras.
 */
@Router(value = {"yellow-page/eventDetail"}, longParams = {"eventId"})
public class ServiceAllianceEventDetailActivity extends BaseFragmentActivity implements UiProgress.Callback{

	private FrameLayout rootContainer;
	private View contentContainer;
	private TextView titleTv;
	private TextView addressTv;
	private TextView timeTv;
	private TextView providerNameTv;
	private TextView participantTv;
	private TextView contentTv;
	private TextView foundTimeTv;
	private TextView foundersTv;
	private TextView providerNameTipTv;
	private TextView accessoryTv;
	private LinearLayout accessoryListLayout;
	private TextView downloadTv;
	// Set only when a response arrives; until then the download button does nothing.
	private List<ExtraEventAttachmentDTO> attachments;
	private UiProgress progress;

	private long eventId;
	
	// parseArgument must come before initData, which sends eventId. View binding must come before
	// initListener, which uses downloadTv.
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_alliance_event_detail);
		parseArgument();
		clearFixedOrientation();

		initListener();
		initData();
    }
    
    // Binds every detail view, then attaches the progress overlay over the content container and
    // starts it in the loading state.
    private void clearFixedOrientation(){
		rootContainer = (FrameLayout) findViewById(R.id.root_container);
		contentContainer = findViewById(R.id.content_container);
		titleTv = (TextView) findViewById(R.id.event_detail_title_tv);
		addressTv= (TextView) findViewById(R.id.event_detail_address_tv);
		timeTv= (TextView) findViewById(R.id.event_detail_time_tv);
		providerNameTv= (TextView) findViewById(R.id.event_detail_provider_name_tv);
		providerNameTipTv= (TextView) findViewById(R.id.event_detail_provider_name_tip_tv);
		participantTv= (TextView) findViewById(R.id.event_detail_participant_tv);
		TextView participantTipTv = (TextView) findViewById(R.id.event_detail_participant_tip_tv);
		contentTv= (TextView) findViewById(R.id.event_detail_content_tv);
		foundTimeTv= (TextView) findViewById(R.id.event_detail_found_time_tv);
		foundersTv= (TextView) findViewById(R.id.event_detail_founders_tv);
		accessoryTv= (TextView) findViewById(R.id.event_detail_accessory_tv);
		accessoryListLayout= (LinearLayout) findViewById(R.id.event_detail_accessory_list_layout);
		downloadTv= (TextView) findViewById(R.id.event_detail_download_tv);

		progress = new UiProgress(this, this);
		progress.attach(rootContainer, contentContainer);
		progress.loading();
	}
    
    // Only sends the request; the result comes back through the handler's onComplete and
    // onStateChanged.
    private void initData(){
		handler.getExtraAllianceEvent(eventId);
	}

    private void initListener(){
		downloadTv.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				redirectToMainIfNeeded();
			}
		});
	}

	private void onRequestComplete(RestRequestBase request, RestResponseBase response){
		// Only responses whose request id is 1004 are rendered; others are ignored.
		if(request.getId() == 1004){
			GetExtraAllianceEventRestResponse restResponse = (GetExtraAllianceEventRestResponse)response;
			GetExtraAllianceEventResponse responseData = restResponse.getResponse();
			if(null != responseData){
				ExtraAllianceEventDTO eventDTO = responseData.getEvent();
				if(null != eventDTO){
					titleTv.setText(eventDTO.getTopic());

					// Optional sections (address, provider, content, attachments) are made visible
					// only when their value is present; otherwise the views keep the visibility
					// set in the layout.
					if(!Utils.isNullString(eventDTO.getAddress())){
						addressTv.setText(eventDTO.getAddress());
						addressTv.setVisibility(View.VISIBLE);
					}

					// The event timestamp is treated as epoch milliseconds when wrapped in a Date.
					timeTv.setText(DateUtils.changeDate2String3(new Date(eventDTO.getTimeStamp())));

					if(!Utils.isNullString(eventDTO.getProviderName())){
						StringBuilder sb = new StringBuilder();
						sb.append(eventDTO.getProviderName());
						// The mail address is appended in parentheses only when the flag code maps
						// to TRUE.
						if(TrueOrFalseFlag.fromCode(eventDTO.getEnableNotifyByEmail()) == TrueOrFalseFlag.TRUE) {
							sb.append("（已推送邮件至" + eventDTO.getMail() + "）");
						}
						providerNameTv.setText(sb.toString());
						providerNameTv.setVisibility(View.VISIBLE);
						providerNameTipTv.setVisibility(View.VISIBLE);
					}

					participantTv.setText(eventDTO.getMembers());

					if(!Utils.isNullString(eventDTO.getContent())){
						contentTv.setText(eventDTO.getContent());
						contentTv.setVisibility(View.VISIBLE);
					}

					attachments = eventDTO.getUploads();
					if(null != attachments && attachments.size() > 0){
						accessoryTv.setVisibility(View.VISIBLE);
						accessoryListLayout.setVisibility(View.VISIBLE);
						downloadTv.setVisibility(View.VISIBLE);
						boolean isLast;
						// Every row except the last gets a divider. For example, with 3
						// attachments, rows 0 and 1 show one and row 2 does not.
						for(int i = 0; i < attachments.size(); i++){
							isLast = i == (attachments.size()-1) ? true : false;
							addAttachmentView(attachments.get(i), accessoryListLayout, !isLast);
						}
					}

					String foundName;
					String creatorToken = eventDTO.getCreateUserToken();
					String creatorName = eventDTO.getCreateUserName();
					// The creator token, when present, is appended in parentheses after the
					// creator name.
					if(!Utils.isNullString(creatorToken)){
						foundName = creatorName + "（" + creatorToken + "）";
					}else{
						foundName = creatorName;
					}
					foundersTv.setText(foundName);

					// The creation time is only shown when it is non-null; otherwise the view
					// keeps its layout text.
					if(null != eventDTO.getCreateTimeStamp()){
						foundTimeTv.setText(DateUtils.changeDate2String3(new Date(eventDTO.getCreateTimeStamp())));
					}
				}
			}
		}
	}

	// Maps request states to the overlay: RUNNING shows loading, QUIT shows network blocked, DONE
	// shows success, and errors show the error state. Requests run through this activity's
	// executeRequest, and the progress and for-result hooks are left empty.
	private ServiceAllianceHandler handler = new ServiceAllianceHandler(this){

		@Override
		public void onComplete(RestRequestBase request, RestResponseBase response){
			onRequestComplete(request, response);
		}

		@Override
		public void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState){
			switch (restState){
				case RUNNING:
					progress.loading();
					break;
				case QUIT:
					progress.networkblocked();
					break;
				case DONE:
					progress.loadingSuccess();
					break;
				default:
					break;
			}
		}

		@Override
		public boolean onError(RestRequestBase request, int error, String message){
			progress.error();
			return false;
		}

		@Override
		public void call(Request request){
			ServiceAllianceEventDetailActivity.this.executeRequest(request);
		}

		@Override
		public void cancel(Request request){
			request.cancel();
		}

		@Override
		public void progressHide(){

		}

		@Override
		public void progressShow(){

		}

		@Override
		public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode){

		}
	};

	private void parseArgument(){
		Intent arguments = getIntent();
		// A missing extra gives eventId 0.
		eventId = arguments.getLongExtra("eventId", 0l);
	}

	// Does nothing without attachments. Otherwise it copies each attachment's name, size, URI and
	// URL into an UploadFileInfo, marks the bundle read-only, and passes it as JSON.
	private void redirectToMainIfNeeded() {
		if(null != attachments && attachments.size() > 0){
			BusinessUploadInfo businessUploadInfo = new BusinessUploadInfo();
			businessUploadInfo.setTitle("文件下载");
			businessUploadInfo.setReadOnly((byte) 1);
			List<UploadFileInfo> infos = new ArrayList<>();
			for (ExtraEventAttachmentDTO attachment : attachments) {
				UploadFileInfo info = new UploadFileInfo();
				info.setFileName(attachment.getFileName());
				info.setSize(attachment.getFileSize());
				info.setUri(attachment.getFileUri());
				info.setUrl(attachment.getFileUrl());

				infos.add(info);
			}
			businessUploadInfo.setInfos(infos);
			PcDownloadStepActivity.actionActivity(this, GsonHelper.toJson(businessUploadInfo));
		}
	}

	// The row is inflated without a parent, so full-width layout params are set explicitly.
	// Tapping the row opens AttachmentInfoActivity with an AttachmentDTO built from this
	// attachment and the same icon resource.
	private void addAttachmentView(final ExtraEventAttachmentDTO attachment, ViewGroup vg, boolean hasDivider){
		if(null != attachment && null != vg){
			View view = getLayoutInflater().inflate(R.layout.layout_event_detail_accessory_list_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iconImg = (ImageView) view.findViewById(R.id.accessory_list_item_iv);
			TextView nameTv = (TextView) view.findViewById(R.id.accessory_list_item_tv);
			View dividerView = view.findViewById(R.id.accessory_list_divider);

			final int iconRes = FileUtils.getFileImageResourceId(attachment.getFileName());
			iconImg.setImageResource(iconRes);
			nameTv.setText(attachment.getFileName());

			if(hasDivider){
				dividerView.setVisibility(View.VISIBLE);
			}else{
				dividerView.setVisibility(View.GONE);
			}

			view.setOnClickListener(new MildClickListener() {
				@Override
				public void onMildClick(View v) {
					AttachmentDTO attachmentDTO = new AttachmentDTO();
					attachmentDTO.setContentType(attachment.getFileType());
					attachmentDTO.setName(attachment.getFileName());
					attachmentDTO.setContentUri(attachment.getFileUri());
					attachmentDTO.setContentUrl(attachment.getFileUrl());
					// The file size is narrowed to int through intValue for AttachmentDTO.
					attachmentDTO.setFileSize(attachment.getFileSize().intValue());
					AttachmentInfoActivity.actionActivity(
							ServiceAllianceEventDetailActivity.this, attachmentDTO, iconRes);
				}
			});

			vg.addView(view);
		}
	}

	@Override
	public void todoAfterError() {
		progress.error();
	}

	@Override
	public void todoAfterNetworkBlocked() {
		initData();
	}

	@Override
	public void todoAfterEmpty() {

	}
}
