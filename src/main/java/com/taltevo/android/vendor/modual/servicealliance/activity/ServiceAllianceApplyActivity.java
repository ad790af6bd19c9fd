/*
 * Builds an application form for one service alliance entry from a server template and submits it.
 * onCreate binds the views, reads the entry JSON and service type from the intent, and asks
 * ServiceAllianceHandler for the template; onRequestComplete turns each template field into a
 * text, image or file editor. On confirm every editor is validated and each picked image is
 * uploaded by its own request. When the last upload completes, or at once if none were picked,
 * redirectToMainIfNeeded builds the JSON body and sends the request. Editors that need a picker go
 * through onRequest, which handles permissions and routes the picker result back through
 * onActivityResult.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditFile;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditTextInput;
import com.taltevo.android.editor.EditVerticalDivider;
import com.taltevo.android.editor.post.PostEditorOfDefault;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.user.FieldContentType;
import com.taltevo.rest.user.FieldDTO;
import com.taltevo.rest.user.FieldType;
import com.taltevo.rest.user.GetCustomRequestTemplateRestResponse;
import com.taltevo.rest.user.RequestAttachmentsDTO;
import com.taltevo.rest.user.RequestTemplateDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

public class ServiceAllianceApplyActivity extends BaseFragmentActivity implements OnRequest, UploadRestCallback, PermissionUtils.PermissionListener {

   /**
    * Starts the form screen; json must be a serialized ServiceAllianceDTO, read back under "data"
    * by parseArguments, and serviceType is passed through unchanged to the final request.
    */
   public static void actionActivity(Context context, String json, long serviceType) {
      Intent intent = new Intent(context, ServiceAllianceApplyActivity.class);
      intent.putExtra("data", json);
      intent.putExtra("type", serviceType);
      context.startActivity(intent);
   }

   private static final String TAG = ServiceAllianceApplyActivity.class.getSimpleName();

   private ServiceAllianceDTO serviceAlliance;

   private long serviceType;

   /**
    * Number of image uploads still outstanding for the current submission; reset in
    * attachTransaction and decremented per successful upload, and the request is sent when it
    * reaches zero.
    */
   private int uploadingCount = 0;

   /**
    * Most recently built image editor; onPermissionGranted forwards editor-owned permission
    * results only to this one, while attachmentEditors holds all of them.
    */
   private EditAttachments attachments;

   /**
    * Maps each upload request id (a random UUID hash) to the attachment being uploaded, so
    * onUploadComplete can find the attachment for a finished request.
    */
   private HashMap<Integer, AttachmentDTO> attachmentHashMap = new HashMap<>();
   /**
    * Attachments sent with the request: uploaded images are added as their uploads complete, then
    * file-editor entries are appended in redirectToMainIfNeeded.
    */
   private List<RequestAttachmentsDTO> attachmentList = new ArrayList<>();

   /**
    * URI of the first completed IMAGE or FILE upload in the current submission; it is set only
    * while null, so later uploads don't replace it.
    */
   private String mPostUri = null;

   /**
    * True from a valid confirm until success or any failure path; while true, a confirm tap only
    * shows the progress dialog again.
    */
   private boolean isUploading;
   private PostEditorOfDefault postEditor;
   private LinearLayout contentLayout;
   private SubmitTextView confirmButton;
   private EditTextInput textInput;
   private EditFile fileEditor;
   private EditGapLine gapLine;
   private EditVerticalDivider verticalDivider;

   /**
    * Every editor built from the template, grouped by kind; setupActionBar validates all of them
    * and redirectToMainIfNeeded reads the text and file ones.
    */
   private List<EditTextInput> textInputs = new ArrayList<>();
   private List<EditAttachments> attachmentEditors = new ArrayList<>();
   private List<EditFile> fileEditors = new ArrayList<>();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Order matters: clearFixedOrientation assigns confirmButton before initListener uses it,
      // and parseArguments sets serviceAlliance before loadData reads its template type.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.service_alliance_apply);
      clearFixedOrientation();
      initListener();
      parseArguments();
      loadData();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // An editor that launched a picker through onRequest gets the result alone; the listener is
      // cleared so it receives only this one result.
      if (null != activityResultListener) {
         activityResultListener.onActivityResult(requestCode, resultCode, data);
         activityResultListener = null;
         return;
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // Back never closes the form directly: cancel keeps editing, and confirm finishes the screen
      // without sending anything.
      new AlertDialog.Builder(this)
              .setTitle(R.string.prompt_dialog_title)
              .setMessage(R.string.dialog_service_addr_give_up_edit)
              .setNegativeButton(R.string.button_cancel, null)
              .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    finish();
                 }
              })
              .create().show();
   }

   private void parseArguments() {
      Intent intent = getIntent();
      String json = intent.getStringExtra("data");
      serviceAlliance = GsonHelper.fromJson(json, ServiceAllianceDTO.class);
      // A missing "type" extra yields 0.
      serviceType = intent.getLongExtra("type", 0);
   }

   private void loadData() {
      // The response arrives in onRequestComplete under request id 1000, which builds the form.
      serviceAllianceHandler.getCustomRequestTemplate(serviceAlliance.getTemplateType());
   }

   private void initListener() {
      confirmButton.setOnClickListener(confirmClickListener);
   }

   /**
    * Binds the content container and confirm button and creates the editor registry that every
    * form view is added to.
    */
   private void clearFixedOrientation() {
      contentLayout = (LinearLayout) findViewById(R.id.layout_content);
      confirmButton = (SubmitTextView) findViewById(R.id.tv_confirm);
      postEditor = new PostEditorOfDefault(this);
   }

   private MildClickListener confirmClickListener = new MildClickListener() {
      @Override
      public void onMildClick(View v) {
         // Validation and submission run only when no submission is in progress.
         if (R.id.tv_confirm == v.getId()) {
            if (isUploading) {
               showProgress(getString(R.string.uploading));
            } else {
               setupActionBar();
            }
         }
      }
   };

   /**
    * Routes handler requests through the activity and its results to onRequestComplete; failures
    * and the QUIT state both undo the submitting state.
    */
   private ServiceAllianceHandler serviceAllianceHandler = new ServiceAllianceHandler(this) {

      @Override
      public void call(Request request) {
         ServiceAllianceApplyActivity.this.executeRequest(request);
      }

      @Override
      public void cancel(Request request) {
         request.cancel();
      }

      @Override
      public void onComplete(RestRequestBase request, RestResponseBase object) {
         ServiceAllianceApplyActivity.this.onRequestComplete(request, object);
      }

      @Override
      public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
         // A failed template load (id 1000) leaves the screen as it is; any other failure
         // re-enables confirm, clears isUploading and shows an upload-failed toast.
         if (request.getId() != 1000) {
            hideProgress();
            confirmButton.updateState(1);
            isUploading = false;
            ToastManager.showToastShort(ServiceAllianceApplyActivity.this, "上传失败!");
         }

         return false;
      }

      @Override
      public void progressShow() {

      }

      @Override
      public void progressHide() {

      }

      @Override
      public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
         // QUIT resets the same submitting state as an error, but without a toast.
         switch (state) {
            case QUIT:
               hideProgress();
               confirmButton.updateState(1);
               isUploading = false;
               break;
            default:
               break;
         }
      }

      @Override
      public void requestForResult(RequestHandler.OnRequestForResultListener instance, Intent data, int requestCode) {

      }
   };

   /**
    * Id 1000 is the template load and builds the form; id 999 is handled as a successful
    * submission.
    */
   private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
      switch (request.getId()) {
         case 1000:
            GetCustomRequestTemplateRestResponse detailResponse = (GetCustomRequestTemplateRestResponse) response;
            RequestTemplateDTO detailDto = detailResponse.getResponse();
            if (detailDto != null) {
               // The template's button title becomes the screen title.
               setTitle(detailDto.getButtonTitle());
            }
            if (detailDto != null && CollectionUtils.isNotEmpty(detailDto.getDtos())) {
               List<FieldDTO> dtoList = detailDto.getDtos();
               int size = dtoList.size();
               for (int i = 0; i < size; i++) {
                  FieldDTO fieldDTO = dtoList.get(i);
                  String fieldContentType = fieldDTO.getFieldContentType();
                  // Fields with no content type are skipped, and a content type other than TEXT,
                  // IMAGE or FILE adds no editor.
                  if (!TextUtils.isEmpty(fieldContentType)) {
                     FieldContentType contentType = FieldContentType.fromCode(fieldContentType);
                     switch (contentType) {
                        case TEXT://文本
                           String hint = "";
                           String content = "";
                           // With a non-null, non-zero dynamic flag, fieldDesc selects a prefill:
                           // "userName" gives the cached nickname and "mobile" the first cached
                           // phone; any other value, or no cached user, leaves the field empty.
                           if (fieldDTO.getDynamicFlag() != null && fieldDTO.getDynamicFlag() != 0) {
                              String fieldDesc = fieldDTO.getFieldDesc();
                              switch (fieldDesc) {
                                 case "userName":
                                    if (UserInfoCache.getUserInfo() != null && !Utils.isNullString(UserInfoCache.getUserInfo().getNickName())) {
                                       content = UserInfoCache.getUserInfo().getNickName();
                                    }
                                    break;
                                 case "mobile":
                                    if (UserInfoCache.getUserInfo() != null && CollectionUtils.isNotEmpty(UserInfoCache.getUserInfo().getPhones())) {
                                       content = UserInfoCache.getUserInfo().getPhones().get(0);
                                    }
                                    break;
                              }
                              // prefilled fields show the same value in both slots
                              hint = content;
                           } else {
                              // Otherwise fieldDesc is shown as the hint and the field starts
                              // empty.
                              hint = fieldDTO.getFieldDesc();
                           }
                           // The whole FieldDTO is passed as JSON; redirectToMainIfNeeded later
                           // parses each input's tag as a FieldDTO to get the field name and type.
                           textInput = new EditTextInput(i, GsonHelper.toJson(fieldDTO), fieldDTO.getFieldName(), fieldDTO.getFieldDisplayName(), hint, content, parseRequiredFlag(fieldDTO.getRequiredFlag()));
                           textInput.setOnEditViewRequest(this);
                           postEditor.addEditView(textInput);
                           contentLayout.addView(textInput.getView(LayoutInflater.from(this), contentLayout));
                           textInputs.add(textInput);
                           //inputType
                           String fieldType = fieldDTO.getFieldType();
                           // The keyboard follows the field type: NUMBER allows a sign, DECIMAL a
                           // decimal point, and DATETIME and STRING use their input classes; a
                           // missing or other type keeps the editor's default.
                           if (!TextUtils.isEmpty(fieldType)) {
                              FieldType fieldType1 = FieldType.fromCode(fieldType);
                              switch (fieldType1) {
                                 case DATETIME:
                                    textInput.getEditText().setInputType(InputType.TYPE_CLASS_DATETIME);
                                    break;
                                 case NUMBER:
                                    textInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    break;
                                 case DECIMAL:
                                    textInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    break;
                                 case STRING:
                                    textInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                                    break;
                              }
                           }

                           verticalDivider = new EditVerticalDivider(null, true);
                           postEditor.addEditView(verticalDivider);
                           verticalDivider.getView(LayoutInflater.from(this), contentLayout);
                           break;
                        case IMAGE: //图片

                           // A 10dp gap line goes before each image editor and a divider after it.
                           gapLine = new EditGapLine(null, StaticUtils.dpToPixel(10), false, false);
                           postEditor.addEditView(gapLine);
                           gapLine.getView(LayoutInflater.from(this), contentLayout);

                           // "meta_fieldname" carries the field's display name; onUploadComplete
                           // reads the same key from each attachment's metadata as the target
                           // field name.
                           attachments = new EditAttachments("attachments", true, parseRequiredFlag(fieldDTO.getRequiredFlag()));
                           attachments.setAudioEnable(false);
                           attachments.setOnEditViewRequest(this);
                           postEditor.addEditView(attachments);
                           contentLayout.addView(attachments.getView(LayoutInflater.from(this), contentLayout));
                           attachments.setTitle(fieldDTO.getFieldDisplayName());
                           attachments.setMetaData("meta_fieldname", fieldDTO.getFieldDisplayName());
                           attachmentEditors.add(attachments);

                           verticalDivider = new EditVerticalDivider(null, true);
                           postEditor.addEditView(verticalDivider);
                           verticalDivider.getView(LayoutInflater.from(this), contentLayout);
                           break;
                        case FILE: //文件
                           // File editors get their divider before them rather than after.
                           verticalDivider = new EditVerticalDivider(null, true);
                           postEditor.addEditView(verticalDivider);
                           verticalDivider.getView(LayoutInflater.from(this), contentLayout);

                           // File editors take no part in attachTransaction;
                           // redirectToMainIfNeeded reads their upload file info and uses the
                           // metadata set below as the target field name.
                           fileEditor = new EditFile("category_file", true, parseRequiredFlag(fieldDTO.getRequiredFlag()));
                           fileEditor.setOnEditViewRequest(this);
                           postEditor.addEditView(fileEditor);
                           contentLayout.addView(fileEditor.getView(LayoutInflater.from(this), contentLayout));
                           fileEditor.setTitle(fieldDTO.getFieldDisplayName());
                           fileEditor.setMetaData(fieldDTO.getFieldDisplayName());
                           fileEditors.add(fileEditor);
                           break;
                     }
                  }
               }
            }
            break;
         case 999:
            // On a successful submission the state is reset, the success screen opens and the form
            // closes.
            hideProgress();
            isUploading = false;
            ToastManager.showToastShort(ServiceAllianceApplyActivity.this, "上传成功!");
            confirmButton.updateState(1);
            ServiceAllianceApplySuccessActivity.actionActivity(this);
            finish();
            break;
      }
   }

   /**
    * Null counts as not required; only a code that maps to TRUE returns true.
    */
   private boolean parseRequiredFlag(Byte requiredFlag) {
      if (requiredFlag != null) {
         TrueOrFalseFlag flag = TrueOrFalseFlag.fromCode(requiredFlag);
         switch (flag) {
            case TRUE:
               return true;
            case FALSE:
               return false;
         }
      }

      return false;
   }

   /**
    * Runs validation, then submission: editors are checked text first, then image, then file, and
    * the first invalid one stops the submission with nothing sent.
    */
   private void setupActionBar() {

      for (EditTextInput textInput : textInputs) {
         if (!textInput.checkValid()) {
            return;
         }
      }

      for (EditAttachments attachments : attachmentEditors) {
         if (!attachments.checkValid()) {
            return;
         }
      }

      for (EditFile fileEditor : fileEditors) {
         if (!fileEditor.checkValid()) {
            return;
         }
      }

      // From here the screen stays in the submitting state until success or a failure path undoes
      // it.
      showProgress(getString(R.string.uploading));
      confirmButton.updateState(2);
      isUploading = true;

      // With no images picked nothing is uploaded, so the request is sent at once; otherwise
      // onUploadComplete sends it after the last upload.
      if (!attachTransaction()) {
         redirectToMainIfNeeded();
      }
   }

   private boolean attachTransaction() {

      // Per-submission state is reset first, so a retry after a failure starts from empty lists
      // and a zero count.
      List<Boolean> attachmentResults = new ArrayList<>();
      attachmentList.clear();
      mPostUri = null;
      uploadingCount = 0;
      attachmentHashMap.clear();
      int size = attachmentEditors.size();
      // Example: two image editors with 3 and 0 picked images give uploadingCount 3 and results
      // [true, false], so the method returns true and three uploads start.
      for (int i = 0; i < size; i++) {
         EditAttachments attachments = attachmentEditors.get(i);
         boolean result = false;
         ArrayList<AttachmentDTO> pickedAttachments = attachments.getAttachments();
         if (CollectionUtils.isNotEmpty(pickedAttachments)) {
            result = true;
            uploadingCount += pickedAttachments.size();
            for (AttachmentDTO dto : pickedAttachments) {
               // A random UUID hash serves as both the request id and the map key, tying each
               // response to its attachment.
               int hashCode = UUID.randomUUID().hashCode();
               attachmentHashMap.put(hashCode, dto);
               // Each upload reports back through this activity's UploadRestCallback methods.
               UploadRequest uploadRequest = new UploadRequest(ServiceAllianceApplyActivity.this, dto.getContentUri(), this);
               uploadRequest.setNeedCompress(attachments.isNeedCompress(dto));
               uploadRequest.setId(hashCode);
               uploadRequest.call();

            }
         }
         attachmentResults.add(result);
      }

      return attachmentResults.contains(true);

   }

   @Override
   public void onUploadComplete(UploadRequest request, UploadRestResponse response) {

      // A null response ends the submitting state without sending the request.
      if (response == null) {
         hideProgress();
         confirmButton.updateState(1);
         isUploading = false;
         return;
      }

      // Responses whose id isn't in the map are ignored, for example those arriving after
      // onUploadFailed cleared it.
      if (attachmentHashMap != null && attachmentHashMap.containsKey(request.getId())) {
         // Only the decrement is synchronized on the activity; the rest of this method isn't.
         synchronized (this) {
            uploadingCount--;
         }
         RequestAttachmentsDTO requestAttachmentsDTO = new RequestAttachmentsDTO();
         AttachmentDTO dto = attachmentHashMap.get(request.getId());
         if (dto != null) {
            String meta = dto.getMetadata();
            JSONObject metaData;
            try {
               // Metadata that isn't valid JSON only leaves the target field name unset; the
               // attachment is still sent.
               metaData = new JSONObject(meta);
               requestAttachmentsDTO.setTargetFieldName(metaData.optString("meta_fieldname"));
            } catch (Exception e) {
               e.printStackTrace();
            }
            requestAttachmentsDTO.setContentType(dto.getContentType());
            // The attachment is sent with the URL from the upload response, not with its local
            // content URI.
            requestAttachmentsDTO.setContentUri(response.getResponse().getUrl());
            attachmentList.add(requestAttachmentsDTO);
            // True for both the IMAGE and the FILE content type.
            boolean ismSingleImage = dto.getContentType().equals(FieldContentType.IMAGE.getCode()) || dto.getContentType().equals(FieldContentType.FILE.getCode());
            if (mPostUri == null && ismSingleImage) {
               mPostUri = response.getResponse().getUri();
               ELog.e(TAG, "mPostUri = " + mPostUri);
            }
            // Only the upload that brings the count to zero sends the request, so it is sent once
            // per submission.
            if (uploadingCount == 0) {
               redirectToMainIfNeeded();
            }

         }

      }
   }

   @Override
   public void onUploadFailed(UploadRequest request, String error) {
      // Any single failed upload resets the whole submission, and clearing the map makes responses
      // from uploads still in flight be ignored.
      hideProgress();
      confirmButton.updateState(1);
      isUploading = false;
      attachmentHashMap.clear();
      attachmentList.clear();
      uploadingCount = 0;
      mPostUri = null;
      ToastManager.showToastShort(this, R.string.upload_failed);
   }


   /**
    * Builds the form values into a JSON object by hand, appends file entries to attachmentList and
    * sends the request; it is reached once every image upload is done, or directly when there were
    * none.
    */
   private void redirectToMainIfNeeded() {
      //主题
      StringBuilder topicBuilder = new StringBuilder();
      topicBuilder.append("{");
      int size = textInputs.size();
      for (int i = 0; i < size; i++) {
         EditTextInput textInput = textInputs.get(i);
         // Empty inputs are left out of the object entirely.
         if (!TextUtils.isEmpty(textInput.getString())) {
            FieldDTO fieldDTO = GsonHelper.fromJson(textInput.getTag(), FieldDTO.class);
            // A value taken by the numeric branch is written bare, e.g. "age":30; the others go
            // through GsonHelper.toJson so they are quoted and escaped, e.g. "name":"Li".
            if (fieldDTO.getFieldType() == FieldType.NUMBER.getCode() || fieldDTO.getFieldType() == FieldType.DECIMAL.getCode()) {
               topicBuilder.append("\"" + fieldDTO.getFieldName() + "\":" + textInput.getString() + ",");
            } else {
               topicBuilder.append("\"" + fieldDTO.getFieldName() + "\":" + GsonHelper.toJson(textInput.getString()) + ",");
            }
         }
      }
      // Each entry ends with a comma, so the last comma is always the trailing one; with no
      // entries there is no comma and the result is just {}.
      if (topicBuilder.toString().contains(",")) {
         topicBuilder.deleteCharAt(topicBuilder.lastIndexOf(","));
      }

      topicBuilder.append("}");

      // Example: a file editor holding two files adds two FILE entries, both with that editor's
      // metadata as the target field name.
      size = fileEditors.size();
      for (int i = 0; i < size; i++) {
         EditFile editFile = fileEditors.get(i);
         List<UploadFileInfo> infoList = editFile.getUploadFileInfoList();
         for (UploadFileInfo info : infoList) {
            RequestAttachmentsDTO requestAttachmentsDTO = new RequestAttachmentsDTO();
            requestAttachmentsDTO.setFileName(info.getFileName());
            requestAttachmentsDTO.setContentType(FieldContentType.FILE.getCode());
            requestAttachmentsDTO.setTargetFieldName(editFile.getMetaData());
            requestAttachmentsDTO.setContentUri(info.getUri());
            attachmentList.add(requestAttachmentsDTO);
         }
      }

      String json = topicBuilder.toString();
      // The owner type is fixed to "community", and the attachment list built above goes with the
      // form JSON.
      serviceAllianceHandler.addCustomRequest(json, serviceAlliance.getTemplateType(), "community"
              , serviceAlliance.getOwnerId(), serviceType, serviceAlliance.getCategoryId()
              , EntityHelper.getEntityContextId(), serviceAlliance.getId(), attachmentList);
   }

   /**
    * for permission start
    */
   private OnRequest.OnRequestListener activityResultListener;
   /**
    * The picker intent and request code are held until permission is granted; onPermissionGranted
    * launches the intent once and clears it.
    */
   private Intent pendingIntent;
   private int pendingRequestCode;

   @Override
   public void onRequest(OnRequestListener onRequestListener, Intent intent, int requestCode) {
      // The listener is stored even when the picker starts at once, so onActivityResult can hand
      // it the result.
      activityResultListener = onRequestListener;
      pendingIntent = intent;
      pendingRequestCode = requestCode;
      // Holding either storage or camera permission launches the picker straight away; otherwise
      // all three permissions are requested under code 1, which onPermissionGranted maps back to
      // this pending picker.
      if (PermissionUtils.hasPermissionForStorage(this)
              || PermissionUtils.hasPermissionForCamera(this)) {
         this.startActivityForResult(intent, requestCode);
      } else {
         PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                 , new int[]{2, 4}, 1);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
           , @NonNull int[] grantResults) {
      // When PermissionUtils consumes the result, the framework default handling is skipped.
      if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
         return;
      }
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   public void onPermissionGranted(int requestCode) {
      if (requestCode == 1) {
         // Asked for by onRequest: the pending picker of the requesting editor is launched; its
         // result returns to that editor.
         if (pendingIntent != null) {
            this.startActivityForResult(pendingIntent, pendingRequestCode);
            pendingIntent = null;
         }
      } else if (attachments != null) {
         // Codes 2, 6 and 4 are asked for by an image editor itself; only the most recently built
         // image editor is notified.
         attachments.onPermissionGranted(requestCode);
      }
   }

   /**
    * A denied permission leaves the pending picker unlaunched and its result listener still set.
    */
   @Override
   public void onPermissionDenied(int requestCode) {

   }

   /*for permission end*/
}
