/*
 * Hosts one service alliance screen picked by a display type and embeds it as a child fragment.
 * Arguments come either from the router keys listed in @Router or from newInstance, which passes a
 * JSON param string. readArguments has to run before loadDisplayName, because the JSON values
 * replace parentId, type and displayType. In index mode the toolbar shows the display name and the
 * root view is padded by the status bar height; otherwise the toolbar is hidden. An empty or
 * unknown display type falls back to the category list screen.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceActionData;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

@Router(value = "service-alliance/index", booleanParams = {"key_index"}, longParams = {"type", "parentId"},
        stringParams = {"displayType", "displayName"})
public class NewServiceAllianceFragment extends BaseFragment {
    private View rootView;
    private boolean indexMode;
    private String displayType;
    private String displayName12;
    private Toolbar toolbar;

    private long parentId, type;

    private Fragment loadDisplayName() {
        Fragment fragment = null;
        if (!TextUtils.isEmpty(displayType)) {
            // The string is first mapped to an index, then the index to a fragment: "tab" gives 1
            // and so a ServiceAllianceTabFragment. An unrecognised string leaves -1, which matches
            // no case and so reaches the fallback below.
            int index = -1;
            switch (displayType) {
                case "grid":
                    index = 0;
                    break;
                case "tab":
                    index = 1;
                    break;
                case "list":
                    index = 2;
                    break;
                case "typelist":
                    index = 3;
                    break;
                case "icontab":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                    fragment = ServiceAllianceGridFragment.newInstance(type, parentId);
                    break;
                case 1:
                    fragment = ServiceAllianceTabFragment.newInstance(type, parentId);
                    break;
                case 2:
                    fragment = ServiceAllianceListFragment.newInstance(type, parentId);
                    break;
                case 3:
                    fragment = ServiceAllianceCategoryListFragment.newInstance(type, parentId);
                    break;
                case 4:
                    fragment = ServiceAllianceIconTabFragment.newInstance(type,parentId);
                    break;
            }
        }

        // Covers both a null or empty displayType and an unrecognised one.
        if (null == fragment) {
            fragment = ServiceAllianceCategoryListFragment.newInstance(type, parentId);
        }

        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        displayName12 = bundle.getString("displayName");
        // Defaults to true, so router launches without key_index show the toolbar; newInstance
        // sets it to false explicitly.
        indexMode = bundle.getBoolean("key_index", true);
        parentId = bundle.getLong("parentId");
        type = bundle.getLong("type");
        displayType = bundle.getString("displayType");
        // Only newInstance sets this key; its JSON fields replace parentId, type and displayType,
        // while displayName12 and indexMode keep their Bundle values.
        String param = bundle.getString("param");
        if (!TextUtils.isEmpty(param)) {
            ServiceAllianceActionData data = GsonHelper.fromJson(param, ServiceAllianceActionData.class);
            if (StaticUtils.isDebuggable()) {
                parentId = data.parentId;
                type = data.type;
                displayType = data.displayType;
            } else if (null != data) {
                parentId = data.parentId;
                type = data.type;
                displayType = data.displayType;
            }

        }
    }

    public static Fragment newInstance(String param) {
        Fragment fragment = new NewServiceAllianceFragment();
        Bundle args = new Bundle();
        // Embedded use: no toolbar and no status bar padding.
        args.putBoolean("key_index", false);
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params declared on the XML root are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_new_service_alliance, null);
        readArguments();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        if (indexMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Pushes the content down by the status bar height, on KITKAT and later only.
                rootView.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }

            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(displayName12);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // Called after readArguments, so the child fragment gets the final type, parentId and
        // displayType, including any values from the JSON param.
        Fragment fragment = loadDisplayName();
        // Uses the child fragment manager. commitAllowingStateLoss avoids the exception
        // thrown after state is saved, at the cost of this replace being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_service_alliance_container, fragment).commitAllowingStateLoss();
        return rootView;
    }
}
