/*
 * A form field that lets the user attach files and shows them as rows under an upload button.
 * createView inflates a vertical or horizontal layout depending on verticalMode, reads the limits
 * and description from the field's extra JSON, and prefills the rows from the field's saved value
 * JSON. Tapping the button sends the current list and limits as JSON to FileUploadDialogActivity
 * with request code 1. onActivityResult rebuilds the rows from the returned list, and each row can
 * open a preview or be removed after a fade-out. fileList is the state all these paths share;
 * getInput serializes it back into the field value, and it stays null until a list is set.
 */
package com.taltevo.android.modual.form.component.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.scan.upload.BusinessUploadInfo;
import com.taltevo.android.scan.upload.FileUploadDialogActivity;
import com.taltevo.android.scan.upload.UploadSupportType;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFileDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValue;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class FileUploadView extends BaseComponent {

    private LinearLayout fileListLayout;
    private TextView titleView;
    private TextView descriptionView;
    private Button uploadButton;
    private String displayFieldName;
    /**
     * Null until a saved value parses or the dialog returns a list. Deletions remove entries from
     * this same list object.
     */
    private ArrayList<UploadFileInfo> fileList;
    private Animation fadeInAnimation;
    private BusinessUploadInfo uploadInfo;
    /**
     * Stays at 9 unless the extra config gives a value. Integer.MAX_VALUE switches the button text
     * to the variant without a limit.
     */
    private int limitCount = 9;
    private Integer limitPerSize;
    private String fileExtension;

    public FileUploadView(Context context, FormLayoutController formLayout, GeneralFormFieldDTO dto) {
        super(context, formLayout, dto);
        // Loaded once and shared by every row that addFileView adds.
        fadeInAnimation = AnimationUtils.loadAnimation(ModuleApplication.getContext(), R.anim.fade_in);
    }

    @Override
    public View createView() {
        View contentView = layoutInflater.inflate(R.layout.form_component_file_upload, null, false);
        View layout;
        // Only the views of the inflated stub are looked up, but the outer contentView is what
        // gets returned.
        if (verticalMode) {
            ViewStub stub = (ViewStub) contentView.findViewById(R.id.viewstub_vertical);
            layout = stub.inflate();
        } else {
            ViewStub stub = (ViewStub) contentView.findViewById(R.id.viewstub_horizontal);
            layout = stub.inflate();
        }

        titleView = (TextView) layout.findViewById(R.id.tv_title);
        fileListLayout = (LinearLayout) layout.findViewById(R.id.layout_file_list);
        uploadButton = (Button) layout.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(uploadClickListener);
        displayFieldName = dto.getFieldName();
        FormUtils.formatTitle(titleView, displayFieldName, require);

        GeneralFormFileDTO fileConfig = null;
        // If fromJson returns null, the getLimitCount call throws and the exception is swallowed.
        // limitCount then keeps 9 and limitPerSize stays null. The finally block guarantees a
        // non-null fileConfig for the description check below.
        try {
            fileConfig = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormFileDTO.class);
            limitCount = fileConfig.getLimitCount() == null ? 9 : fileConfig.getLimitCount();
            limitPerSize = fileConfig.getLimitPerSize();
        } catch (Exception e) {
        } finally {
            if (fileConfig == null) {
                fileConfig = new GeneralFormFileDTO();
            }
        }

        descriptionView = (TextView) layout.findViewById(R.id.tv_field_desc);
        descriptionView.setVisibility(View.GONE);
        // The description shows only when it is non-blank after trimming, so a value of spaces
        // keeps the view hidden.
        if (fileConfig.getDescription() != null && !TextUtils.isEmpty(fileConfig.getDescription().trim())) {
            descriptionView.setText(fileConfig.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        try {
            // Each saved item is copied into an UploadFileInfo, and a missing size becomes 0. Any
            // parse failure leaves fileList null with no rows.
            PostGeneralFormFileValue value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormFileValue.class);
            if (value != null && value.getFiles() != null) {
                ArrayList<UploadFileInfo> infos = new ArrayList<>();
                for (PostGeneralFormFileValueItem item : value.getFiles()) {
                    UploadFileInfo info = new UploadFileInfo();
                    info.setFileName(item.getFileName());
                    info.setSize(item.getFileSize() == null ? 0 : Long.valueOf(item.getFileSize()));
                    info.setUri(item.getUri());
                    info.setUrl(item.getUrl());
                    infos.add(info);
                }
                setFileList(infos);
            }
        } catch (Exception e) {
        }

        // Runs even without a saved value, so the button shows a count of 0 and a
        // FormInputUpdateEvent is still posted.
        refreshUploadState();

        return contentView;
    }

    @Override
    public CheckResult checkInput(boolean user) {
        // A required field with no files fails with a hint naming the field. Every other case is
        // left to the base check.
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint, dto.getFieldName()));
        }

        return super.checkInput(user);
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        PostGeneralFormFileValue value = new PostGeneralFormFileValue();
        List<PostGeneralFormFileValueItem> items = new ArrayList<>();

        // Each item is stamped with the time getInput runs, not the time the file was uploaded.
        // The size is narrowed with intValue, so a size beyond Integer.MAX_VALUE does not survive
        // intact.
        if (!isInputEmpty()) {
            PostGeneralFormFileValueItem item;
            for (UploadFileInfo info : fileList) {
                item = new PostGeneralFormFileValueItem();
                item.setUri(info.getUri());
                item.setUrl(info.getUrl());
                item.setFileName(info.getFileName());
                item.setUploadTime(DateUtils.getCurrentDate().getTime());
                if (info.getSize() != null) {
                    item.setFileSize(info.getSize().intValue());
                }
                items.add(item);
            }
        }

        value.setFiles(items);
        // An empty list stores a null field value rather than JSON with an empty files array.
        if (CollectionUtils.isEmpty(items)) {
            dto.setFieldValue(null);
        } else {
            dto.setFieldValue(GsonHelper.toJson(value));
        }
        return dto;
    }

    @Override
    public boolean isInputEmpty() {
        // True for both a null list and an empty one.
        return CollectionUtils.isEmpty(fileList);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog returns false, so even request 1 is not treated as handled.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        // Request code 1 is the one uploadClickListener starts.
        if (requestCode == 1) {
            String json = data.getStringExtra("jsonString");
            // If the returned JSON equals the serialization of the current list, the rebuild and
            // the row animations are skipped.
            String oldJson = fileList == null ? "" : GsonHelper.toJson(fileList);
            if (!Utils.isNullString(json)) {
                if (!json.equals(oldJson)) {
                    ArrayList<UploadFileInfo> infos = GsonHelper.newGson().fromJson(json, new TypeToken<ArrayList<UploadFileInfo>>() {}.getType());
                    setFileList(infos);
                    refreshUploadState();
                }
            }
            // Returns true even when nothing changed or the extra was absent.
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A fresh BusinessUploadInfo is built on each click. Because the list is sent as JSON, the
     * dialog edits a serialized copy and this field changes only when the result comes back.
     */
    private MildClickListener uploadClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            uploadInfo = new BusinessUploadInfo();
            uploadInfo.setTitle(displayFieldName);
            uploadInfo.setLimitCount(limitCount);
            uploadInfo.setLimitPerSize(limitPerSize);
            uploadInfo.setFileExtension(fileExtension);
            uploadInfo.setUploadType(UploadSupportType.ALL_TYPE.getType());
            uploadInfo.setInfos(fileList == null ? new ArrayList<>() : fileList);
            Intent intent = new Intent(ModuleApplication.getContext(), FileUploadDialogActivity.class);
            intent.putExtra("jsonString", GsonHelper.toJson(uploadInfo));
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Rows are hidden when there are none. Every row except the last gets a 4dp bottom margin, so
     * three rows get margins of 4, 4 and 0. The cast relies on the LayoutParams that addView in a
     * LinearLayout assigns.
     */
    private void refreshListLayout() {
        fileListLayout.setVisibility(fileListLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        View child;
        LinearLayout.LayoutParams params;
        int count = fileListLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            child = fileListLayout.getChildAt(i);
            params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Recomputed after each add and each removal because the last row can change.
            params.bottomMargin = i == (count - 1) ? 0 : DensityUtils.dp2px(context, 4);
            child.setLayoutParams(params);
        }
    }

    /**
     * A null list counts as 0. The button hides once the count reaches the limit: with limitCount
     * 9, the ninth file hides it.
     */
    private void refreshUploadState() {
        int count = fileList == null ? 0 : fileList.size();
        if (limitCount == Integer.MAX_VALUE) {
            uploadButton.setText(context.getString(R.string.form_upload_with_count, count));
        } else {
            uploadButton.setText(context.getString(R.string.form_upload_with_count_limit, count, limitCount));
        }

        uploadButton.setVisibility(count < limitCount ? View.VISIBLE : View.GONE);
        fileListLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        // Posted on every refresh so other form parts can react to the change.
        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    /**
     * Clearing the rows first keeps repeated results from duplicating them. infos must be non-null
     * or the loop throws, and the list object itself becomes fileList.
     */
    private void setFileList(ArrayList<UploadFileInfo> infos) {
        fileListLayout.removeAllViews();
        fileList = infos;
        for (final UploadFileInfo info : fileList) {
            addFileView(info);
        }
    }

    private void addFileView(final UploadFileInfo info) {
        // A null entry gets no row but still stays in fileList and counts toward the limit.
        if (info == null) {
            return;
        }

        View child = layoutInflater.inflate(R.layout.form_list_item_file, null, false);
        ImageView fileTypeImage = (ImageView) child.findViewById(R.id.iv_file_type);
        TextView nameText = (TextView) child.findViewById(R.id.tv_name);
        TextView sizeText = (TextView) child.findViewById(R.id.tv_size);
        ImageView deleteImage = (ImageView) child.findViewById(R.id.iv_delete);

        // The type icon is chosen from the file name.
        fileTypeImage.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(info.getFileName()));
        nameText.setText(info.getFileName());
        sizeText.setText(FileUtils.getReadableFileSize(info.getSize()));
        // The lambda captures both the entry and its row, so removal targets exactly this pair.
        deleteImage.setOnClickListener(view -> removeFileView(info, child));

        // view file detail
        child.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Opening a preview needs a non-null url and uri, since both are turned into bytes
                // and Base64-encoded with DEFAULT flags. A null size is sent as 0.
                Router.open(new Route.Builder(context)
                        .path("zl://file-management/preview-details")
                        .withParam("name", info.getFileName())
                        .withParam("contentUrl", new String(Base64.encode(info.getUrl().getBytes(), Base64.DEFAULT)))
                        .withParam("contentUri", new String(Base64.encode(info.getUri().getBytes(), Base64.DEFAULT)))
                        .withParam("fileSize", Long.valueOf(info.getSize() == null ? 0L : info.getSize().longValue()))
                        .withParam("operationType", "0")
                        .build());
            }
        });

        fileListLayout.addView(child);
        child.startAnimation(fadeInAnimation);
        // Re-run so the margins stay correct after adding a row.
        refreshListLayout();
    }

    /**
     * The list and the rows change only after the fade-out ends. With a null view nothing happens,
     * and the file stays in the list.
     */
    private void removeFileView(final UploadFileInfo attachment, final View view) {
        if (view != null) {
            // A new animation per removal, because each one needs its own listener bound to its
            // own row.
            final Animation rowFadeOut = AnimationUtils.loadAnimation(ModuleApplication.getContext(), R.anim.fade_out);
            rowFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fileListLayout.removeView(view);
                    // List.remove(Object) drops the first entry equal to the one captured for this
                    // row.
                    fileList.remove(attachment);

                    refreshListLayout();
                    // Brings the upload button back once the count falls below the limit, and
                    // posts the update event.
                    refreshUploadState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(rowFadeOut);
        }
    }
}
