/*
 * Fills the tab with one centred TextView holding a fixed empty-state string. No layout is
 * inflated and nothing is loaded.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

/**
 * 园区入驻 tab (combo enterprise_settled): this build has no settlement content, so the tab says so.
 */
public class EnterpriseSettledBaseFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created fresh on each onCreateView and holding no state, so nothing needs saving across
        // recreation.
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.enterprise_settled_empty);
        return view;
    }
}
