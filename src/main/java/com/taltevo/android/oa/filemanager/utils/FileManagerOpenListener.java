package com.taltevo.android.oa.filemanager.utils;

/**
 * Told by FileManagerUtil.newInstanceOpenFragment how opening a file went.
 */
public interface FileManagerOpenListener {

    // no viewer for this kind of file
    void unsupport();

    void failure();

    // a viewer fragment was made for the file
    void success();

    // the file is handed elsewhere: close the screen, deleting the decrypted copy when delete is set
    void finishActivity(boolean delete);
}
