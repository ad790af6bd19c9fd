/*
 * Lets the user choose between two appearance styles, stored as an Integer in the view model's
 * LiveData, where 1 means light and 2 means dark. Clicks on the two row layouts and checked
 * changes in the radio group write the chosen value into the LiveData. An observer moves the radio
 * check to match each value. The hosting panel reads the current choice through
 * getAppearanceStyle.
 */
package com.taltevo.android.modual.standardlaunchpad.layoutmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.viewmodel.AppearanceSettingViewModel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.XRadioGroup;

public class LaunchPadAppearanceSettingFragment extends BaseFragment {


    private AppearanceSettingViewModel viewModel;

    private XRadioGroup styleRadioGroup;
    private RadioButton darkStyleButton;
    private RadioButton lightStyleButton;


    /**
     * Clicks on the surrounding row layouts, not only on the radio buttons, select a style: the
     * dark row maps to 2 and the light row to 1.
     */
    private MildClickListener styleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_style_dark) {
                setAppearanceStyle(2);
            } else if (id == R.id.layout_style_light) {
                setAppearanceStyle(1);
            }
        }
    };


    private void setAppearanceStyle(int style) {
        // Writing to the LiveData triggers the observer, which updates the radio check, so the
        // buttons always follow the stored value.
        viewModel.getAppearanceStyleLiveData().setValue(style);
    }

    public int getAppearanceStyle() {
        // Before any value is set, the default is 2, the dark style, which matches the observer's
        // fallback branch.
        if (viewModel.getAppearanceStyleLiveData().getValue() == null){
            return 2;
        }
        return viewModel.getAppearanceStyleLiveData().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launchpad_appearance_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        styleRadioGroup = (XRadioGroup) findViewByRes(R.id.rg_style);
        darkStyleButton = (RadioButton) findViewByRes(R.id.rb_style_dark);
        lightStyleButton = (RadioButton) findViewByRes(R.id.rb_style_light);
        findViewByRes(R.id.layout_style_dark).setOnClickListener(styleClickListener);
        findViewByRes(R.id.layout_style_light).setOnClickListener(styleClickListener);

        Observer<Integer> observer = integer -> {
            // Any value other than 1 checks the dark button.
            if (integer == 1){
                lightStyleButton.setChecked(true);
            }else{
                darkStyleButton.setChecked(true);
            }
        };
        // The view model is scoped to this fragment. The observer uses the view lifecycle, so
        // updates stop when the view is destroyed even if the fragment survives.
        viewModel = new ViewModelProvider(this).get(AppearanceSettingViewModel.class);
        viewModel.getAppearanceStyleLiveData().observe(getViewLifecycleOwner(),observer);
        viewModel.init();

        styleRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the light button is stored as 2.
            if (checkedId == R.id.rb_style_light){
                setAppearanceStyle(1);
            }else{
                setAppearanceStyle(2);
            }
        });
    }
}
