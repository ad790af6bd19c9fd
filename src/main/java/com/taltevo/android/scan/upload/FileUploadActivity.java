/*
 * Shows the attachment list screen: a header with upload buttons and a file count, the list of
 * files, and an edit mode with per-item checkboxes, select-all and delete. Before initViews runs,
 * the base class has already parsed the launch JSON into uploadFiles, the title and the limits.
 * The header buttons call the base class's phone-picker, PC-upload and camera flows. After the
 * base class changes uploadFiles it calls isWindowTranslucent, which refreshes the adapter. Every
 * adapter change fires a DataSetObserver that reruns this class's loadBusinessInfo, which
 * recomputes the count text, the delete state, edit mode and the select-all box.
 */
package com.taltevo.android.scan.upload;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

public class FileUploadActivity extends FileUploadBaseActivity {

    private ListView fileListView;
    /**
     * Inflated list header that holds the three upload buttons and headerCountView. It is added as
     * a non-selectable list header.
     */
    private View headerView;
    private UploadedFileCountView headerCountView;
    /**
     * Count bar that sits outside the list. It is shown only while headerCountView has scrolled
     * above the list's top edge, so the count and edit button stay visible.
     */
    private UploadedFileCountView suspendCountView;
    private TextView phoneUploadView;
    private TextView pcUploadView;
    private TextView cameraUploadView;

    private TextView deleteView;
    private CheckBox selectAllCheckBox;
    private ViewGroup deleteContainer;

    /**
     * Built over the base class's uploadFiles and selectedFiles lists, so changes to those lists
     * appear after notifyDataSetChanged.
     */
    private UploadFileInfoAdapter fileAdapter;
    private boolean isEditing;//是否编辑状态

    /**
     * Must run after the base onCreate has set uploadSupportType. The final two calls need
     * fileAdapter, deleteContainer and deleteView to be assigned already, which is why they come
     * last.
     */
    private void initViews(){
        suspendCountView = (UploadedFileCountView) findViewById(R.id.suspend_file_count_view);
        suspendCountView.hide();
        fileListView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_uploaded_file_info_layout, fileListView, false);
        phoneUploadView = (TextView) headerView.findViewById(R.id.phone_upload);
        pcUploadView = (TextView) headerView.findViewById(R.id.pc_upload);
        cameraUploadView = (TextView) headerView.findViewById(R.id.camera_upload);
        // PC_TYPE shows only the computer button, PHONE_TYPE shows the phone and camera buttons,
        // and any other type shows all three.
        if(uploadSupportType == UploadSupportType.PC_TYPE) {
            phoneUploadView.setVisibility(View.GONE);
            pcUploadView.setVisibility(View.VISIBLE);
            cameraUploadView.setVisibility(View.GONE);
        } else if(uploadSupportType == UploadSupportType.PHONE_TYPE) {
            phoneUploadView.setVisibility(View.VISIBLE);
            pcUploadView.setVisibility(View.GONE);
            cameraUploadView.setVisibility(View.VISIBLE);
        } else {
            phoneUploadView.setVisibility(View.VISIBLE);
            pcUploadView.setVisibility(View.VISIBLE);
            cameraUploadView.setVisibility(View.VISIBLE);
        }
        headerCountView = (UploadedFileCountView) headerView.findViewById(R.id.file_count_view);
        headerCountView.show();
        // Added before setAdapter. The false flag makes the header unselectable, and
        // getHeaderViewsCount counts it when the edit toggle scrolls the list.
        fileListView.addHeaderView(headerView, null, false);


        deleteContainer = findViewById(R.id.delete_container);
        deleteView = findViewById(R.id.tv_delete);

        selectAllCheckBox = findViewById(R.id.check_all);
        // Rebuilds the selection from scratch. Checking the box selects every file. Unchecking
        // restores backupSelection, which is empty after a user tap but holds the partial
        // selection when loadBusinessInfo unchecks the box itself.
        selectAllCheckBox.setOnCheckedChangeListener(((buttonView, checked) -> {
            selectedFiles.clear();
            if (checked) {
                selectedFiles.addAll(uploadFiles);
            } else {
                selectedFiles.addAll(backupSelection);
            }
            fileAdapter.notifyDataSetChanged();
        }));
        fileAdapter = new UploadFileInfoAdapter(this, uploadFiles, selectedFiles);
        // Per-item checkbox callback. It avoids adding a file twice or removing one that is not
        // selected, then notifies so the observer refreshes the counts and the select-all box.
        fileAdapter.setOnCheckedChangeListener((checked, info) -> {
            if (checked) {
                if (!selectedFiles.contains(info)) {
                    selectedFiles.add(info);
                }
            } else {
                if (selectedFiles.contains(info)) {
                    selectedFiles.remove(info);
                }
            }
            fileAdapter.notifyDataSetChanged();
        });
        // Every notifyDataSetChanged reruns loadBusinessInfo, whether it comes from select-all, an
        // item toggle, a delete or a base-class refresh.
        fileAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadBusinessInfo();
            }
        });
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares screen-space tops. For example, with the list top at 200 and the header
                // count view top at 150, the header count has scrolled out, so the floating copy
                // is shown.
                int[] headCountViewLocation = new int[2];
                headerCountView.getLocationOnScreen(headCountViewLocation);
                int headerCountViewLocationTop = headCountViewLocation[1];

                int[] listViewLocation = new int[2];
                fileListView.getLocationOnScreen(listViewLocation);
                int listViewLocationTop = listViewLocation[1];

                if (headerCountViewLocationTop < listViewLocationTop) {
                    suspendCountView.show();
                } else {
                    suspendCountView.hide();
                }

            }
        });

        // This is this class's own private method and only attaches the shared click listener. It
        // does not run the base class's limit check.
        checkUploadLimit();
        // Fills the count text and button states once, before any adapter change has fired the
        // observer.
        loadBusinessInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate parses the launch JSON, so uploadSupportType and title are ready for
        // initViews and setTitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload_layout);

        initViews();

        setTitle(title);
    }

    private void checkUploadLimit() {
        phoneUploadView.setOnClickListener(clickListener);
        pcUploadView.setOnClickListener(clickListener);
        cameraUploadView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // Both count views send their edit button to the same listener, so toggling from either
        // one keeps both in step.
        headerCountView.setEditOnClickListener(clickListener);
        suspendCountView.setEditOnClickListener(clickListener);
    }

    @Override
    protected void isWindowTranslucent() {
        if(fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Separate from the base class's private loadBusinessInfo, which parses the intent. This one
     * only refreshes the UI from the current lists.
     */
    private void loadBusinessInfo() {
        // For example, 3 files with limitCount 9 give "3/9", and with no limit the text is just
        // "3".
        String count = String.valueOf(fileAdapter.getCount());
        if (limitCount != null) {
            count += "/" + limitCount;
        }

        suspendCountView.setUploadedFileCountText(getString(R.string.uploaded_file_count, count));
        headerCountView.setUploadedFileCountText(getString(R.string.uploaded_file_count, count));
        deleteView.setEnabled(selectedFiles.size() > 0);

        // An empty list forces edit mode off and hides the delete bar, for example after every
        // file has been deleted.
        if (uploadFiles.size() <= 0) {
            isEditing = false;
            suspendCountView.setIsEdit(isEditing);
            headerCountView.setIsEdit(isEditing);
            fileAdapter.setEdit(isEditing);
            deleteContainer.setVisibility(View.GONE);

        }

        suspendCountView.setShowEdit(uploadFiles.size() > 0);
        headerCountView.setShowEdit(uploadFiles.size() > 0);

        if (isEditing) {
            // If not every file is selected, the partial selection is saved before
            // setChecked(false). That call fires the select-all listener synchronously, and the
            // listener restores from this backup instead of clearing. The backup is emptied
            // afterwards, so a later user uncheck clears everything.
            boolean contains = selectedFiles.containsAll(uploadFiles);
            if (!contains) {
                backupSelection.clear();
                backupSelection.addAll(selectedFiles);
            }
            selectAllCheckBox.setChecked(contains);
            backupSelection.clear();
        }
    }

    /**
     * Dispatches on view id. The phone, computer and camera buttons start the base-class flows;
     * all three check the count limit, and phone and camera check a permission first. tv_edit
     * toggles edit mode, and tv_delete asks before deleting.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.phone_upload) {
                setupActionBar();
            } else if (id == R.id.pc_upload) {
                clearFixedOrientation();
            } else if (id == R.id.camera_upload) {
                redirectToMainIfNeeded();
            } else if (id == R.id.tv_edit) {
                isEditing = !isEditing;
                suspendCountView.setShowEdit(uploadFiles.size() > 0);
                headerCountView.setShowEdit(uploadFiles.size() > 0);
                suspendCountView.setIsEdit(isEditing);
                headerCountView.setIsEdit(isEditing);

                // Entering edit mode while the header is still on screen scrolls the first file
                // into place, leaving a gap above it equal to the count view's height.
                if (isEditing && fileListView.getFirstVisiblePosition() < fileListView.getHeaderViewsCount()) {
                    fileListView.smoothScrollToPositionFromTop(fileListView.getHeaderViewsCount(), headerCountView.getMeasuredHeight());
                }
                deleteContainer.setVisibility(isEditing ? View.VISIBLE : View.GONE);
                // Leaving edit mode unchecks select-all. If the box was checked, its listener then
                // rebuilds the selection from backupSelection.
                if (!isEditing) {
                    selectAllCheckBox.setChecked(false);
                }
                fileAdapter.setEdit(isEditing);
                fileAdapter.notifyDataSetChanged();
            } else if (id == R.id.tv_delete) {

                // The message includes how many files are selected. Confirming removes them from
                // uploadFiles, clears the selection and notifies. The observer then updates the
                // counts and leaves edit mode if the list is now empty.
                AlertDialog dialog = new AlertDialog.Builder(FileUploadActivity.this)
                        .setMessage(getString(R.string.delete_file_dialog_msg, String.valueOf(selectedFiles.size())))
                        .setPositiveButton(R.string.confirm, (dialog1, which) -> {
                            // delete
                            uploadFiles.removeAll(selectedFiles);
                            selectedFiles.clear();
                            fileAdapter.notifyDataSetChanged();
                        })
                        .setNegativeButton(R.string.cancel, null).create();
                dialog.show();
            }
        }
    };

    /**
     * The base finish returns the final uploadFiles as JSON under KEY_JSON_STRING. The result is
     * RESULT_OK only when that list is non-empty.
     */
    public static void actionActivityForResult(Activity activity, String jsonString, int requestCode) {
        Intent intent = new Intent(activity, FileUploadActivity.class);
        intent.putExtra(KEY_JSON_STRING, jsonString);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void fixLocaleOnNougat() {

    }
}
