package com.taltevo.android.modual.standardlaunchpad.layoutmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevo.android.modual.workbench.WorkbenchHelper;

/**
 * The appearance style the user picks on the appearance page (1 light, 2 dark), starting from the
 * saved one.
 */
public class AppearanceSettingViewModel extends ViewModel {
    private final MutableLiveData<Integer> appearanceStyleLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getAppearanceStyleLiveData() {
        return appearanceStyleLiveData;
    }

    public void init() {
        appearanceStyleLiveData.setValue(WorkbenchHelper.getAppearanceStyle());
    }
}
