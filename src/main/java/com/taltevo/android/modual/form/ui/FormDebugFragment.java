/*
 * Builds a debug screen with three buttons. All three share one click listener, which tells them
 * apart by view id. Two buttons launch the form list and the value search fragments by class name,
 * and the third opens the form editor through FormEditFragment.actionActivity. The fragment keeps
 * no state beyond that listener.
 */
package com.taltevo.android.modual.form.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * Developer entry to the form screens: the test module's form list, its submitted values, and the
 * editor for a form id typed in.
 */
public class FormDebugFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is a fixed string, not a resource.
        setTitle("Form Debug");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form_debug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener field is initialised before onViewCreated runs, so it is never null here.
        findViewByRes(R.id.btn_form_list).setOnClickListener(clickListener);
        findViewByRes(R.id.btn_form_values).setOnClickListener(clickListener);
        findViewByRes(R.id.btn_form_edit).setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Ids are compared with if/else, not switch; an id matching no button does nothing.
            int id = v.getId();
            if (id == R.id.btn_form_list) {
                FragmentLaunch.launch(getContext(), GeneralFormListFragment.class.getName());
            } else if (id == R.id.btn_form_values) {
                FragmentLaunch.launch(getContext(), SearchGeneralFormValuesFragment.class.getName());
            } else if (id == R.id.btn_form_edit) {
                FormEditFragment.actionActivity(getContext());
            }
        }
    };
}
