/*
 * Shows one activity attachment and lets the user download it and then open it. The intent carries
 * the attachment as JSON; onCreate decodes it, maps its name to a file under the app's files
 * directory and sets the button text from whether that file already exists. Tapping the button
 * either opens the existing file or starts a DownLoadThread, whose callbacks keep the
 * downloading/downloaded flags and the button text in step and report the download to the server.
 * Leaving mid-download asks for confirmation; on exit or destroy the thread is interrupted and a
 * file that never finished is deleted.
 */
package com.taltevo.android.modual.activity.activity;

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
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.activity.DownLoadThread;
import com.taltevo.android.rest.activity.DownloadActivityAttachmentRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityAttachmentDTO;
import com.taltevo.rest.activity.DownloadActivityAttachmentCommand;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class ActivityAttachmentInfoActivity extends BaseFragmentActivity {

    /**
     * Set just before a confirmed exit tears down the download, so that later callbacks skip the
     * failure toast and do not open the file.
     */
    private boolean exiting;
    /**
     * Created in initData and used for two things: it is passed to DownLoadThread, and the
     * confirm-exit dialog posts its teardown through it.
     */
    private Handler handler;
    private TextView nameText;
    private Button viewButton;
    private File attachmentFile;
    private DownLoadThread downloadThread;
    private ImageView typeImage;
    /**
     * True once the local file exists or a download has finished. It decides the button text and
     * whether the file is kept when the screen is left.
     */
    private boolean downloaded;
    /**
     * True between onDownloadStart and either finish callback. While it is set, button taps are
     * ignored and back asks for confirmation.
     */
    private boolean downloading;
    private ActivityAttachmentDTO attachment;

    /**
     * Serializes the DTO to JSON under the same extra key that parseArguments reads back.
     */
    public static void actionActivity(Context context, ActivityAttachmentDTO attachment) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityAttachmentInfoActivity.class);
        intent.putExtra("activity_attachment", GsonHelper.toJson(attachment));
        context.startActivity(intent);
    }

    /**
     * Requires parseArguments to have run first. If the name is missing or resolves outside the
     * files directory, attachmentFile stays null, and a tap then shows the invalid-URL toast
     * instead of downloading.
     */
    private void initData() {
        handler = new Handler();

        if (attachment != null &&
                !Utils.isNullString(attachment.getName())) {
            File filesDir = FileManager.getFilesDir(this);
            File file = new File(filesDir, attachment.getName());
            if (isInsideDir(filesDir, file)) {
                attachmentFile = file;
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * check. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling from passing. With base "/data/files", a name
            // of "../x" gives "/data/x" and fails, and "/data/files2/x" also fails, because the
            // prefix checked is "/data/files/".
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initViews() {
        typeImage = (ImageView) this.findViewById(R.id.iv_attachment_type);
        nameText = (TextView) this.findViewById(R.id.tv_attachment_name);
        viewButton = (Button) this.findViewById(R.id.btn_view);

        if (attachment != null &&
                !Utils.isNullString(attachment.getName())) {
            nameText.setText(attachment.getName());
            typeImage.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(attachment
                    .getName()));
        }
        // The downloaded state starts from whether the file is already on disk, so an earlier
        // finished download is reused without fetching again.
        if (attachmentFile != null && attachmentFile.exists()) {
            downloaded = true;
        } else {
            downloaded = false;
        }
        updateButton();
    }

    private void parseArguments() {
        String attachmentJson = getIntent().getStringExtra("activity_attachment");
        if (!Utils.isNullString(attachmentJson)) {
            attachment = GsonHelper.fromJson(attachmentJson, ActivityAttachmentDTO.class);
        }
    }

    private MildClickListener viewClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_view:
                    // A tap during a download does nothing, so only one download is started at a
                    // time.
                    if (downloading) {
                        return;
                    }
                    if (attachmentFile != null && attachmentFile.exists()) {
                        // 文件已下载，直接打开
                        openAttachment();
                    } else {
                        // A download needs both a content URL and a resolved target file. If
                        // either is missing, the toast is shown in place of the download.
                        if (attachment == null || attachmentFile == null || Utils.isNullString(attachment.getContentUrl())) {
                            ToastManager.show(ActivityAttachmentInfoActivity.this, R.string
                                    .invalid_url);
                        } else {
                            setupActionBar();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The call order matters: the attachment must be parsed before the target file is derived, the
     * file must be known before initViews sets the downloaded state, and the click listener is
     * attached last, after viewButton has been looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_attachments_info);

        parseArguments();

        initData();
        initViews();
        isWindowTranslucent();
    }

    @Override
    protected void onDestroy() {
        // Interrupts the download and deletes any unfinished file, so a partial file is never
        // later treated as downloaded.
        fixLocaleOnNougat();
        super.onDestroy();
    }

    /**
     * Back and the action-bar home button both go through exitOrConfirm, so leaving during a
     * download always asks first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                exitOrConfirm();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开始下载附件
     */
    private void setupActionBar() {

        // Starts the download of the content URL into attachmentFile. Any earlier thread is
        // interrupted and dropped before the new one starts, so at most one thread writes the
        // file.
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        // 开始下载文件内容
        downloadThread = new DownLoadThread(handler, attachment.getContentUrl(), attachmentFile
                .getAbsolutePath(), new DownLoadThread.FileDownloadListener() {

            // Resets both flags so the button shows the download label again and a retry can be
            // made. The toast is skipped when the user is already leaving.
            @Override
            public void onDownloadError() {
                downloaded = false;
                downloading = false;
                updateButton();
                if (!exiting) {
                    ToastManager.show(ActivityAttachmentInfoActivity.this, R.string
                            .download_failed);
                }
            }

            @Override
            public void onDownloadFinish() {
                // After a confirmed exit, the finish is ignored, so nothing is opened for a screen
                // that is closing.
                if (exiting) {
                    return;
                }
                downloaded = true;
                downloading = false;
                updateButton();

                // An image opens the preview and this screen closes. Any other type stays here
                // with the button changed to its open-with-other-apps text.
                if (AttachmentUtils.isAttachmentImage(attachmentFile.getName())) {
                    // 直接关闭，并打开附件
                    openAttachment();
                    finish();
                }
            }

            @Override
            public void onDownloadStart() {
                // The server is told about the download when it starts, before any content
                // arrives.
                redirectToMainIfNeeded();

                downloading = true;
                downloaded = false;
                updateButton();
            }
        });
        downloadThread.start();
    }

    /**
     * 设置按钮点击事件
     */
    private void isWindowTranslucent() {
        // Wires the button to viewClickListener, which is the single entry point for both opening
        // and downloading.
        viewButton.setOnClickListener(viewClickListener);
    }

    /**
     * 停止下载；如果已下载完毕，则不删除文件，否则删除该文件
     */
    private void fixLocaleOnNougat() {
        // Interrupting and clearing the thread lets a later call, or onDestroy after a confirmed
        // exit, run this again without error.
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        // The file is kept only when a download completed or it existed on entry. A partial file
        // is removed so initViews won't treat it as downloaded next time.
        if (!downloaded) {
            if (attachmentFile != null) {
                // 只有在没有下载好的情况下退出,才要删除文件
                attachmentFile.delete();
            }
        }
    }

    /**
     * 退出或者确认
     */
    private void exitOrConfirm() {
        // Confirmation is asked only while a download is still running. In every other state the
        // screen closes at once.
        if (downloading && !downloaded) {
            clearFixedOrientation();
        } else {
            finish();
        }
    }

    /**
     * 更新按钮文本
     */
    private void updateButton() {
        // attachmentFile is non-null whenever downloaded is true, because downloaded is set from
        // its existence or by a download that wrote to it.
        if (downloaded) {
            if (AttachmentUtils.isAttachmentImage(attachmentFile.getName())) {
                viewButton.setText(R.string.view);
            } else {
                viewButton.setText(R.string.open_with_other_apps);
            }
        } else if (downloading) {
            viewButton.setText(R.string.downloading);
        } else {
            float contentSize = 0.0f;
            if (attachment != null && attachment.getFileSize() != null) {
                // Integer division runs before the float conversion, so the size is whole
                // kilobytes. For example, 1536 bytes gives 1 and 800 bytes gives 0.
                contentSize = attachment.getFileSize().intValue() / 1024;
            }
            // A size of zero, whether missing or under 1024 bytes, shows the plain download label.
            if (contentSize == 0.0f) {
                viewButton.setText(R.string.download);
            } else if (contentSize > 1024) {
                // Above 1024 K the size is shown in megabytes with up to two decimals. For
                // example, 2,621,440 bytes gives 2560 K, which shows as "2.5M".
                viewButton.setText(getString(R.string.download_with_file_size, new DecimalFormat(
                        "#.##").format(contentSize / 1024) + "M"));
            } else {
                viewButton.setText(getString(R.string.download_with_file_size, new DecimalFormat
                        ("#.##").format(contentSize) + "K"));
            }
        }
    }

    /**
     * 打开附件
     */
    private void openAttachment() {
        // Images open in the in-app album preview. Every other type is passed to
        // FileUtils.openFile.
        if (AttachmentUtils.isAttachmentImage(attachmentFile.getName())) {
            Image image = new Image(attachmentFile.getName(), attachmentFile.getPath());
            AlbumPreviewActivity.activeActivity(this, image);
        } else {
            FileUtils.openFile(ActivityAttachmentInfoActivity.this, attachmentFile);
        }
    }

    /**
     * 通知服务端附件被下载
     */
    private void redirectToMainIfNeeded() {
        // Without an attachment there are no activity or attachment ids to send, so no request is
        // made.
        if (attachment == null) {
            return;
        }

        // The request result is not handled here. It is executed only to record the download
        // against the activity and attachment ids.
        DownloadActivityAttachmentCommand cmd = new DownloadActivityAttachmentCommand();
        cmd.setActivityId(attachment.getActivityId());
        cmd.setAttachmentId(attachment.getId());
        DownloadActivityAttachmentRequest adminListRequest = new DownloadActivityAttachmentRequest(this, cmd);
        executeRequest(adminListRequest.call());
    }

    /**
     * 下载中退出时弹出确认框
     */
    private void clearFixedOrientation() {
        // The cancel button only closes the dialog, and the download goes on.
        new AlertDialog.Builder(this)
                .setMessage(R.string.activity_confirm_to_exit_while_downloading)
                .setPositiveButton(R.string.button_confirm, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The interrupt, file delete and finish are posted through the handler so
                        // they run on the thread that created it.
                        showProgress();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set before the teardown, so any error or finish
                                // callback that the interrupt sets off is silenced.
                                exiting = true;
                                fixLocaleOnNougat();
                                hideProgress();
                                finish();
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }
}
