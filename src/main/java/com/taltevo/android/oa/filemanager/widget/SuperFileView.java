/*
 * Wraps X5's reader view so it fills this layout. It forwards the reader's callbacks and what it
 * shows through a single optional listener.
 */
package com.taltevo.android.oa.filemanager.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows a document (office files, pdf) in X5's reader view. show() asks the listener for the file,
 * which hands it back through displayFile; the reader's state codes go to the listener.
 */
public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {

    /**
     * Assigned once in the constructor and never replaced.
     */
    private TbsReaderView tbsReaderView;
    /**
     * May be null; show and onCallBackAction then do nothing.
     */
    private OnGetFilePathListener onGetFilePathListener;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the ReaderCallback is what routes the reader's actions to
        // onCallBackAction below.
        tbsReaderView = new TbsReaderView(context, this);
        addView(tbsReaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener onGetFilePathListener) {
        this.onGetFilePathListener = onGetFilePathListener;
    }

    /**
     * Calls the listener synchronously and opens nothing itself; without a listener, nothing is
     * shown.
     */
    public void show() {
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // A null or missing file returns quietly, with no callback to the listener.
        if (file == null || !file.exists()) {
            return;
        }
        // The reader gets a scratch directory under the app's cache dir, which is created if it is
        // absent.
        String tempPath = getContext().getCacheDir().getAbsolutePath() + "/TbsReaderTemp";
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getAbsolutePath());
        bundle.putString("tempPath", tempPath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, without the dot and with its case kept: "a.final.PDF"
        // gives "PDF", and a name with no dot gives "".
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        // The file is opened only if the reader accepts the extension; otherwise nothing is shown
        // and nothing is reported.
        if (tbsReaderView.preOpen(ext, false)) {
            tbsReaderView.openFile(bundle);
        }
    }

    public void onStopDisplay() {
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    /**
     * Passes the reader's code and both objects on unchanged.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onCallBackAction(integer, o, o1);
        }
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);

        void onCallBackAction(Integer integer, Object o, Object o1);
    }
}
