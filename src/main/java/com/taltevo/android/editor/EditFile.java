/*
 * Form field for attaching files. Tapping the chooser row opens FileUploadActivity with the
 * current limits and selection packed as JSON. The JSON list that activity returns replaces the
 * selection and rebuilds one row per file. uploadFileInfos backs both the rows and the values the
 * form reads back through getString, getUploadFileInfoList and isEmpty, and each row is tagged
 * with its entry so a delete can find it. getView must run first, because the view setters,
 * setUploadFileInfoList and the result handling all use the views and the inflater it stores.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.scan.upload.BusinessUploadInfo;
import com.taltevo.android.scan.upload.FileUploadActivity;
import com.taltevo.android.scan.upload.UploadSupportType;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditFile extends EditView {

    private static final String TAG = EditFile.class.getName();
    private Animation fadeInAnimation = AnimationUtils.loadAnimation(ModuleApplication.getContext(), R.anim.fade_in);
    private Animation fadeOutAnimation = AnimationUtils.loadAnimation(ModuleApplication.getContext(), R.anim.fade_out);

    private View chooserView;
    private TextView titleView;
    private TextView hintView;
    private LayoutInflater layoutInflater;
    private LinearLayout filesLayout;
    private View rootView;

    private String fileExtensions;
    /**
     * Current selection. It stays null until a list is set or returned, and the getters treat null
     * as empty.
     */
    private ArrayList<UploadFileInfo> uploadFileInfos;
    private String metaData;

    /**
     * Both limits default to Integer.MAX_VALUE, so with no setter call the chooser never disables
     * and the size limit sent on is Integer.MAX_VALUE.
     */
    private int fileNumLimit = Integer.MAX_VALUE;
    private long fileSizeLimit = Integer.MAX_VALUE;

    private boolean showTitle;
    private boolean required;

    private BusinessUploadInfo uploadInfo;

    /**
     * Builds a BusinessUploadInfo from the title, limits, extensions and current files, sends it
     * as JSON in the jsonString extra, and starts FileUploadActivity with request code 1.
     * onActivityResult matches that code and reads the same extra back.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            if (v.getId() == R.id.media_type_chooser) {
                titleView.requestFocus();

                uploadInfo = new BusinessUploadInfo();
                uploadInfo.setTitle(titleView.getText().toString());
                uploadInfo.setLimitCount(fileNumLimit);
                // The long limit is narrowed to int here, so only values up to Integer.MAX_VALUE
                // arrive unchanged.
                uploadInfo.setLimitPerSize((int) fileSizeLimit);
                uploadInfo.setFileExtension(fileExtensions);
                uploadInfo.setUploadType(UploadSupportType.ALL_TYPE.getType());
                // An empty list is sent when nothing is selected yet, so the upload screen gets a
                // list rather than null.
                uploadInfo.setInfos(uploadFileInfos == null ? new ArrayList<UploadFileInfo>() : uploadFileInfos);

                Intent intent = new Intent(ModuleApplication.getContext(), FileUploadActivity.class);
                intent.putExtra("jsonString", GsonHelper.toJson(uploadInfo));
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Tag returned by getTagName. Only the four-argument constructor sets it, so with the other
     * constructors getTagName returns null.
     */
    private String tagName4;

    public EditFile(String tagName, String tagName4, boolean showTitle, boolean required) {
        super(tagName);
        this.tagName4 = tagName4;
        this.showTitle = showTitle;
        this.required = required;
    }

    public EditFile(String tagName, boolean showTitle, boolean required) {
        super(tagName);
        this.showTitle = showTitle;
        this.required = required;
    }

    public EditFile(String tagName) {
        super(tagName);
    }

    public void setFileSizeLimit(long sizeLimit) {
        this.fileSizeLimit = sizeLimit;
    }

    public void setFileNumLimit(int numLimit) {
        this.fileNumLimit = numLimit;
    }

    /**
     * Hides the hint when it is null or empty. getView must have run, since hintView is null
     * before that.
     */
    public void setHint(String hint) {
        hintView.setVisibility(Utils.isNullString(hint) ? View.GONE : View.VISIBLE);
        hintView.setText(hint);
    }

    public void setRequire(boolean require) {
        this.required = require;
    }

    public boolean isRequire() {
        return this.required;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        titleView.setText(ModuleApplication.getContext().getResources().getText(titleRes));
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * Replaces the selection with result's entries and rebuilds the rows. A null or empty result
     * is ignored and keeps the current files. Rows are removed only when a list already existed.
     */
    public void setUploadFileInfoList(List<UploadFileInfo> result){
        if (result != null && result.size() > 0) {
            if (uploadFileInfos == null) {
                uploadFileInfos = new ArrayList<>();
            } else {
                uploadFileInfos.clear();
                filesLayout.removeAllViews();
            }
            for (UploadFileInfo uploadFileInfo : result) {
                uploadFileInfos.add(uploadFileInfo);
                addFileView(uploadFileInfo);
            }
            updateChooserState();
        }
    }

    public String getMetaData() {
        return metaData;
    }

    public void setSupportFileExtensions(String fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    @Override
    public String getTagName() {
        return tagName4;
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public String getString() {
        // Serializes the selection as a JSON array, which is an empty array when no files are
        // chosen.
        return GsonHelper.toJson(getUploadFileInfoList());
    }

    @Override
    public int getTitleSize() {
        return 0;
    }

    public UploadFileInfo getUploadFileInfo(){
        if (uploadFileInfos != null && !uploadFileInfos.isEmpty()) {
            return uploadFileInfos.get(0);
        }

        return null;
    }

    /**
     * Returns the live list, so a caller's changes reach this field. The empty list for the null
     * case is a fresh one and is not stored.
     */
    public ArrayList<UploadFileInfo> getUploadFileInfoList() {
        return uploadFileInfos == null ? new ArrayList<UploadFileInfo>() : uploadFileInfos;
    }

    @Override
    public boolean isEmpty() {

        // A hidden field counts as empty even with files chosen. rootView must exist, so getView
        // has to be called first.
        return rootView.getVisibility() != View.VISIBLE || this.uploadFileInfos == null || this.uploadFileInfos.isEmpty();
    }

    @Override
    public boolean checkValid() {

        // Only a required field can fail. The toast puts the field's title into
        // form_please_upload_format.
        if (required) {
            if (uploadFileInfos == null || uploadFileInfos.isEmpty()) {
                ToastManager.showToastShort(ModuleApplication.getContext(), ModuleApplication.getContext().getString(R.string.form_please_upload_format, titleView.getText()));
                return false;
            }

        }

        return true;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated once and cached, so later calls return the same view. The inflater is kept for
        // the file rows that addFileView builds.
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.post_editor_file, parent ,false);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            hintView = (TextView) rootView.findViewById(R.id.tv_hint);
            chooserView = rootView.findViewById(R.id.media_type_chooser);
            chooserView.setOnClickListener(clickListener);

            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

            filesLayout = (LinearLayout) rootView.findViewById(R.id.layout_files);
        }

        return rootView;
    }

    @Override
    public void destroy(){
        // Clears the list in place, so a list obtained earlier from getUploadFileInfoList is
        // emptied too.
        if (uploadFileInfos != null) {
            uploadFileInfos.clear();
        }
        super.destroy();
    }

    /**
     * Disables the chooser once the selection reaches fileNumLimit. With a limit of 3, three files
     * disable it, and a delete that leaves two enables it again.
     */
    private void updateChooserState() {
        if (uploadFileInfos != null && uploadFileInfos.size() >= this.fileNumLimit) {
            chooserView.setEnabled(false);
        } else  {
            chooserView.setEnabled(true);
        }
    }

    /**
     * The entry leaves the list at once, but its row, the dividers and the chooser state change
     * only when the fade-out ends.
     */
    private void removeFileView(final UploadFileInfo uploadFileInfo) {
        uploadFileInfos.remove(uploadFileInfo);
        // The lookup finds this entry's row by the tag that addFileView set on it.
        final View view = filesLayout.findViewWithTag(uploadFileInfo);
        if (view != null) {
            // Each removal gets its own fade-out animation, so its listener is not replaced by a
            // later removal.
            final Animation rowFadeOut = AnimationUtils.loadAnimation(ModuleApplication.getContext(), R.anim.fade_out);
            rowFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filesLayout.removeView(view);
                    updateDividers();
                    updateChooserState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(rowFadeOut);
            
        }
    }

    private void addFileView(final UploadFileInfo uploadFileInfo) {
        // Entries that are null, or whose URI is null or empty, get no row.
        if (uploadFileInfo != null && !Utils.isNullString(uploadFileInfo.getUri())) {

            View convertView = layoutInflater.inflate(R.layout.layout_edit_file_item, null);
            // The tag ties the row to its entry so removeFileView can look the row up.
            convertView.setTag(uploadFileInfo);

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
            tvName.setText(uploadFileInfo.getFileName());

            View btnDel = convertView.findViewById(R.id.tv_delete);
            btnDel.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    removeFileView(uploadFileInfo);
                }
            });
            ImageView ivAttachment = (ImageView) convertView.findViewById(R.id.iv_file_logo);
            ivAttachment.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(uploadFileInfo.getFileName()));

            filesLayout.addView(convertView);
            convertView.startAnimation(fadeInAnimation);
            updateDividers();
        }

    }

    /**
     * Keeps a divider under every row but the last by hiding the last row's divider and showing
     * the one before it. Adding a third row hides row 3's divider and shows row 2's. After the
     * last row is deleted, the new last row loses its divider. Earlier rows are left as they are.
     */
    private void updateDividers() {
        int count = filesLayout.getChildCount();
        if (count > 0) {
            ViewGroup lastRow = (ViewGroup) filesLayout.getChildAt(count - 1);
            lastRow.findViewById(R.id.divider).setVisibility(View.GONE);

            if (count > 1) {
                ViewGroup previousRow = (ViewGroup) filesLayout.getChildAt(count - 2);
                previousRow.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ELog.d(TAG , "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        // Only a successful result for request code 1, the chooser's request, is handled. A cancel
        // leaves the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {

                    String jsonString = data.getStringExtra("jsonString");
                    // A null or empty jsonString keeps the current selection and rows.
                    if (!Utils.isNullString(jsonString)) {
                        filesLayout.removeAllViews();
                        // The returned list replaces the field, so a list obtained earlier from
                        // getUploadFileInfoList no longer tracks the selection.
                        uploadFileInfos = GsonHelper.newGson().fromJson(jsonString, new TypeToken<ArrayList<UploadFileInfo>>(){}.getType());
                        for (UploadFileInfo uploadFileInfo : uploadFileInfos) {
                            addFileView(uploadFileInfo);
                            updateChooserState();
                        }
                    }
                    break;
                }

            }

        }
    }
}
