/*
 * Shows one attachment passed in as JSON and works out whether its file already exists under the
 * app's files directory. The user can then open the file or download it on a DownLoadThread.
 * Download callbacks set the downloading, downloaded and cancelled flags, and updateViews turns
 * those flags into either a progress bar or a button whose text depends on state and size. Back
 * and home go through handleBack, which asks for confirmation during a download. cancelDownload,
 * also run from onDestroy, stops the thread and deletes a file that never finished. Image
 * attachments open in AlbumPreviewActivity and close this screen as soon as they are downloaded.
 */
package com.taltevo.android.vendor.modual.attachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.attachment.utils.DownLoadThread;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.yellowPage.AttachmentDTO;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 附件详情页
 */
public class AttachmentInfoActivity extends BaseFragmentActivity {
    //元数据
    private AttachmentDTO attachment;
    //下载文件
    private File file;

    // 防止重复提交
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_view: {

                    // Clicks during a download are ignored, so a second download cannot be started
                    // over the first.
                    if (downloading) {
                        return;
                    }
                    // An existing file opens directly. A download starts only when both the target
                    // file and a content URL are known, and otherwise an invalid url toast is
                    // shown.
                    if (file != null && file.exists()) {
                        // 检查本地文件
                        openAttachment();
                    } else if(file != null && attachment != null && !Utils.isNullString(attachment.getContentUrl())){
                        // 下载文件
                        startDownload();
                    } else {
                        ToastManager.show(AttachmentInfoActivity.this, R.string.invalid_url);
                    }
                }
                break;
            }
        }
    };

    private TextView nameText;
    private ImageView typeIcon;
    private Button viewButton;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private int attachmentImageResId;
    /**
     * True from onDownloadStart until the finish or error callback; it hides the button and makes
     * back ask for confirmation.
     */
    private boolean downloading;
    /**
     * True when the file already existed in initData or after a finished download; while it is
     * true, cancelDownload keeps the file.
     */
    private boolean downloaded;
    /**
     * Set only by the exit dialog; it makes onDownloadFinish do nothing and silences the failure
     * toast.
     */
    private boolean cancelled;
    /**
     * Created in initData before any download can start; it is given to DownLoadThread and used by
     * the exit dialog to post the cancel.
     */
    private Handler handler;
    private DownLoadThread downloadThread;

    /**
     * The attachment travels as a Gson JSON string under "attachment", which parseArguments reads
     * back along with the icon resource id.
     */
    public static void actionActivity(Context context,AttachmentDTO attachment, int attachmentImageResId) {
        Intent intent = new Intent();
        intent.setClass(context, AttachmentInfoActivity.class);
        intent.putExtra("attachment", GsonHelper.toJson(attachment));
        intent.putExtra("attachmentImageResId",attachmentImageResId);
        context.startActivity(intent);
    }

    /**
     * Any earlier thread is interrupted and dropped before a new one is made, so downloadThread
     * always refers to the latest download. Callers must ensure that attachment and file are
     * non-null, as the click handler does.
     */
    private void startDownload(){
        if(downloadThread != null){
            downloadThread.interrupt();
            downloadThread = null;
        }

        downloadThread = new DownLoadThread(handler,
                attachment.getContentUrl(), file.getAbsolutePath(),new DownLoadThread.FileDownloadListener() {

            @Override
            public void onDownloadFinish() {
                // After a user cancel the screen is finishing, so flags and views are left as they
                // are.
                if (cancelled) {
                    return;
                }
                downloaded = true;
                downloading = false;
                updateViews();
                // Images open at once and this screen closes; other files wait for the user to
                // press the open button.
                if (AttachmentUtils.isAttachmentImage(file.getName())) {
                    openAttachment();
                    finish();
                }
            }

            @Override
            public void onDownloadError() {
                downloaded = false;
                downloading = false;
                updateViews();
                // Flags and views are reset even after a cancel, but the failure toast appears
                // only when the user did not cancel.
                if (!cancelled) {
                    ToastManager.show(AttachmentInfoActivity.this, R.string.download_failed);
                }
            }

            @Override
            public void onDownloadSize(int num, int fileSize) {
                // The max set in initData from the metadata size is replaced when the reported
                // size differs.
                if (progressBar.getMax() != fileSize) {
                    progressBar.setMax(fileSize);
                }
                progressBar.setProgress(num);

                // The ratio is capped at 1 by taking the smaller of num and fileSize. For example
                // num 512 and fileSize 2048 give 0.25, which shows as "25%" with no fraction
                // digits.
                double p = ((fileSize < num ? fileSize : num) / (fileSize * 1.0));
                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMaximumFractionDigits(0);
                progressText.setText(nf.format(p));
            }

            @Override
            public void onDownloadStart() {
                downloading = true;
                downloaded = false;
                updateViews();
            }
        });
        downloadThread.start();
    }

    /**
     * Image names go to the album preview with the file path; any other file goes through
     * FileUtils.openFile.
     */
    private void openAttachment() {
        if (AttachmentUtils.isAttachmentImage(file.getName())) {
            AlbumPreviewActivity.activeActivity(AttachmentInfoActivity.this, new Image(file.getName(), file.getPath()));
        } else {
            FileUtils.openFile(this,file);
        }
    }

    /**
     * Precedence is downloaded, then downloading, then idle; only the idle state shows the
     * download size.
     */
    private void updateViews(){
        if (downloaded) {
            progressLayout.setVisibility(View.GONE);
            viewButton.setVisibility(View.VISIBLE);
            if (AttachmentUtils.isAttachmentImage(file.getName())) {
                viewButton.setText(R.string.view);
            } else {
                viewButton.setText(R.string.open_with_other_apps);
            }
        } else if (downloading) {
            viewButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            viewButton.setVisibility(View.VISIBLE);
            // The size is divided by 1024 as an integer before becoming a float. For example
            // 3,500,000 bytes gives 3417 KB, which is above 1024 and so shows as "3.34M", while
            // 500,000 bytes shows "488K". Anything under 1024 bytes gives 0 and shows the plain
            // download text.
            float sizeKB = attachment.getFileSize() / 1024;
            if (sizeKB == 0){
                viewButton.setText(R.string.download);
            } else if(sizeKB > 1024) {
                viewButton.setText(getString(R.string.download_with_file_size,
                        new DecimalFormat("#.##").format(sizeKB / 1024) + "M"));
            } else {
                viewButton.setText(getString(R.string.download_with_file_size,
                        new DecimalFormat("#.##").format(sizeKB) + "K"));
            }
        }

    }

    private void initViews(){
        typeIcon = (ImageView) findViewById(R.id.iv_attachment_type);
        nameText = (TextView) findViewById(R.id.tv_attachment_name);
        viewButton = (Button) findViewById(R.id.btn_view);
        progressLayout = (LinearLayout) findViewById(R.id.linear_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.tv_progress);

        if (attachment != null) {
            nameText.setText(attachment.getName());
        }
        // The icon comes from the intent, and parseArguments defaults it to ic_file_other.
        typeIcon.setBackgroundResource(attachmentImageResId);
    }

    private void parseArguments(){
        String attachmentJson = getIntent().getStringExtra("attachment");
        attachmentImageResId = getIntent().getIntExtra("attachmentImageResId", R.drawable.ic_file_other);
        if(!Utils.isNullString(attachmentJson)){
            // attachment stays null when the extra is missing or empty.
            attachment = GsonHelper.fromJson(attachmentJson,AttachmentDTO.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments_info);

        // The order matters: initViews reads attachment, while setListeners and initData use the
        // views that initViews finds.
        parseArguments();
        initViews();
        setListeners();
        initData();
    }

    private void initData(){
        // The progress bar max starts at the metadata size, and onDownloadSize corrects it later.
        progressBar.setMax(attachment.getFileSize());
        handler = new Handler();

        if (attachment != null && !Utils.isNullString(attachment.getName())) {
            // The attachment name is resolved under the files directory and must stay inside it. A
            // name such as "../x.pdf" that resolves outside is cut to its last segment "x.pdf". If
            // it is still outside, file stays null and a click shows the invalid url toast.
            File dir = new File(FileManager.getFilesDir(this), "");
            File candidate = new File(FileManager.getFilesDir(this), attachment.getName());
            if (!isInsideDir(dir, candidate)) {
                candidate = new File(dir, new File(attachment.getName()).getName());
            }
            if (isInsideDir(dir, candidate)) {
                file = candidate;
            }
        }

        // A file left from an earlier download counts as downloaded, so the button offers to open
        // it.
        if (file != null && file.exists()) {
            downloaded = true;
        }
        updateViews();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
     * as "files2" from matching the prefix "files". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File candidate) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Interrupts the download and deletes any unfinished file, so a partial file is never later
     * treated as downloaded.
     */
    @Override
    protected void onDestroy() {
        cancelDownload();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like back.
            case android.R.id.home: {
                handleBack();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void setListeners(){
        viewButton.setOnClickListener(clickListener);
    }

    /**
     * The file is deleted only when it is not marked downloaded, so a finished file is kept for
     * the next visit.
     */
    private void cancelDownload(){
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }

        if (!downloaded) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Confirmation is needed only while a download runs and is not yet finished; in every other
     * case the screen closes at once.
     */
    private void handleBack(){
        if (downloading && !downloaded) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Confirming sets cancelled before cancelDownload, so callbacks after the interrupt neither
     * change state nor show a toast. Choosing cancel only closes the dialog and the download
     * continues.
     */
    private void showExitDialog(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.activity_confirm_to_exit_while_downloading)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling, hideProgress and finish are posted through handler, which
                        // initData created in onCreate, so they run on the main thread.
                        showProgress();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelled = true;
                                cancelDownload();
                                hideProgress();
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }
}
