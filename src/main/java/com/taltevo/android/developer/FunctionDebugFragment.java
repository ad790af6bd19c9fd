/*
 * A developer menu with four buttons, each opening a separate debug destination. One button opens
 * a route URI through Router, and the other three launch fragments by class name through
 * FragmentLaunch. The fragment itself is the only click listener for all four buttons, so onClick
 * tells them apart by view id.
 */
package com.taltevo.android.developer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.FormDebugFragment;
import com.taltevo.android.router.Router;

public class FunctionDebugFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("功能调试");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function_debug, container, false);
        // Listeners are bound to the freshly inflated view before it is returned, so each button
        // works as soon as the view is attached. If one of these ids were absent from the layout,
        // findViewById would return null and the call here would fail.
        bindClickListeners(view);
        return view;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.btn_accesscontrol_management).setOnClickListener(this);
        view.findViewById(R.id.btn_oa_demo).setOnClickListener(this);
        view.findViewById(R.id.btn_form2).setOnClickListener(this);
        view.findViewById(R.id.btn_i18n).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click whose id matches none of the four branches is ignored.
        if (id == R.id.btn_accesscontrol_management) {
            Router.open(getActivity(), "zl://access-control/test");
        } else if (id == R.id.btn_oa_demo) {
            FragmentLaunch.launch(getActivity(), OADemoFragment.class.getName());
        } else if (id == R.id.btn_form2) {
            FragmentLaunch.launch(getContext(), FormDebugFragment.class.getName());
        } else if (id == R.id.btn_i18n) {
            FragmentLaunch.launch(getContext(), TextFragment.class.getName());
        }
    }
}
