package com.yalantis.ucrop;

/** Stand-in for the app's fork of uCrop (com.yalantis:ucrop), which no registry serves: what the crop fragment's host gets told. */
public interface UCropFragmentCallback {

    /** The crop is busy (true) or done (false). */
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
