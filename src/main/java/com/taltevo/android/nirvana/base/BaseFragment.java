package com.taltevo.android.nirvana.base;

/**
 * The app's base fragment under the nirvana package name: base.BaseFragment itself.
 */
public class BaseFragment extends com.taltevo.android.base.BaseFragment {
}
