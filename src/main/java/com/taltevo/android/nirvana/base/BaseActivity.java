package com.taltevo.android.nirvana.base;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The app's base screen under the nirvana package name: base.BaseFragmentActivity itself.
 */
public class BaseActivity extends BaseFragmentActivity {
}
