/*
 * Builds the general settings screen: a list of two rows, storage and problem diagnosis, each
 * opening its own screen through FragmentLaunch. The title is taken from the inherited displayName
 * when present, otherwise from a fixed string.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;

public class SettingsGeneralFragment extends BaseFragment {

    /**
     * One listener serves both rows and dispatches on the view id. Both targets are launched
     * through the class-based FragmentLaunch overload.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_storage) {
                FragmentLaunch.launch(getActivity(), AppStorageFragment.class);
            }  else if (v.getId() == R.id.layout_problem_diagnosis) {
                FragmentLaunch.launch(getActivity(), ProblemDiagnosisFragment.class);
            }
        }
    };

    /**
     * Starts the FragmentLaunch host with this class name in the fragmentName extra.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", SettingsGeneralFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same as the launcher above, plus a displayName extra.
     */
    public static void actionActivity(Context context, String displayName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", SettingsGeneralFragment.class.getName());
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the settings_general title whenever Utils.isNullString flags the inherited
        // displayName.
        if (Utils.isNullString(displayName)) {
            setTitle(R.string.settings_general);
        } else {
            setTitle(displayName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_general, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Both rows share the one listener. The inflated layout must contain both ids, because
        // findViewById returns null for a missing id and the call would then fail.
        view.findViewById(R.id.layout_storage).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_problem_diagnosis).setOnClickListener(clickListener);
    }
}
