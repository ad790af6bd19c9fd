/*
 * A routed host fragment that reads its arguments, sets the toolbar title if allowed, and places
 * one child fragment in layout_content. containerType 1 embeds AssociationIndexFragment, and any
 * other value embeds LucencyNavigatorLaunchpadFragment. readArguments must run before
 * loadDisplayName, which reads the fields it sets. actionActivity opens this fragment through
 * FragmentLaunch with the given bundle.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;

@Router(value = {"container/index"}, 
        intParams = "containerType", longParams = {"layoutId"}, stringParams = {"layoutName"}, booleanParams = "toolbarEnable")
public class ContainerFragment extends BaseFragment {
    private int containerType;
    private String layoutName;
    private Long layoutId;
    private String displayName;
    // Defaults to true, so the title is set when no argument says otherwise.
    private boolean toolbarEnable = true;

    // Unlike the class-level annotation, this route also lists displayName as a string parameter.
    @Router(value = {"container/index"}, 
            intParams = "containerType", longParams = {"layoutId"}, stringParams = {"layoutName", "displayName"}, booleanParams = "toolbarEnable")
    public static void actionActivity(Context context, Bundle bundle) {
        FragmentLaunch.launch(context, ContainerFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readArguments();
        loadDisplayName();
    }

    // Sets the title, builds the child's arguments and replaces the content with the child chosen
    // by containerType.
    private void loadDisplayName() {
        if (toolbarEnable) {
            setTitle(displayName);
        }
        FragmentTransaction fragmentTransaction;
        Bundle bundle;
        Fragment fragment;
        bundle = new Bundle();
        bundle.putString("layoutName", layoutName);
        // layoutId is passed only when present and positive; a missing key leaves it null, so the
        // child gets no layoutId key.
        if (layoutId != null && layoutId > 0) {
            bundle.putLong("layoutId", layoutId);
        }
        if(containerType == 1){ // 协会首页
            // key_index is sent only to the association child.
            bundle.putBoolean("key_index", false);
            // The child always gets toolbarEnable false, whatever this fragment's own setting.
            bundle.putBoolean("toolbarEnable", false);
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragment = Fragment.instantiate(getActivity(), AssociationIndexFragment.class.getName(), bundle);
            fragmentTransaction.replace(R.id.layout_content, fragment, AssociationIndexFragment.class.getName());
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // though the change can then be lost if state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            bundle.putBoolean("toolbarEnable", false);
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragment = Fragment.instantiate(getActivity(), LucencyNavigatorLaunchpadFragment.class.getName(), bundle);
            fragmentTransaction.replace(R.id.layout_content, fragment, LucencyNavigatorLaunchpadFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing containerType reads as 0, which selects the launchpad child.
            containerType = bundle.getInt("containerType", 0);
            layoutName = bundle.getString("layoutName");
            if (bundle.containsKey("layoutId")) {
                // layoutId stays null unless the key exists; with the key present, the -1 default
                // applies only if the stored value is not a long.
                layoutId = bundle.getLong("layoutId", -1L);
            }
            displayName = bundle.getString("displayName");
            toolbarEnable = bundle.getBoolean("toolbarEnable", true);
        }
    }
}
