package com.taltevo.android.app;

import com.taltevo.android.R;

/**
 * Values shared by the screens that implement it.
 */
public interface Constant {

    /**
     * Background colours of avatars without a picture, picked by id or position.
     */
    int[] BACKGROUNDS = new int[]{
            R.color.avatar_background_1,
            R.color.avatar_background_2,
            R.color.avatar_background_3,
            R.color.avatar_background_4,
            R.color.avatar_background_5,
            R.color.avatar_background_6
    };
}
