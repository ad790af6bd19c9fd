/*
 * A single-choice field built from the editRadios array, shown as a RadioGroup only when there are
 * at least two options. Both getString and getServiceType read the live RadioGroup once it exists,
 * and each option's selected flag before that. A lone option answers directly, and no options fall
 * back to an empty string or defaultId.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

public class EditRadioGroup extends EditView {
    public String display;
    public EditRadio[] editRadios;
    private View rootView;
    private RadioGroup radioGroup;
    /**
     * Returned by getServiceType when there are no options, or when no option is flagged selected
     * before the view exists.
     */
    private int defaultId = -1;
    public EditRadioGroup(String tag) {
        super(tag);
    }

    public EditRadioGroup(String tag, int defaultId) {
        super(tag);
        this.defaultId = defaultId;
        editRadios = null;
    }

    public RadioGroup getRadioGroup(){
        return radioGroup;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Zero or one option produces no view; getString and getServiceType then answer without a
        // RadioGroup.
        if (editRadios == null || editRadios.length <= 1)
            return null;

        if (rootView != null)
            return rootView;

        ModuleApplication.getContext();
        rootView = inflater.inflate(R.layout.topic_editer_radiogroup, container , false);
        ((TextView)rootView.findViewById(R.id.edit_radiogroup_name)).setText(display);

        //自定义布局
        radioGroup = (RadioGroup)rootView.findViewById(R.id.edit_radiogroup);
        for (int i = 0; i < editRadios.length; i++) {
            View view = inflater.inflate(R.layout.fragment_forum_edit_radio, radioGroup, false);
            ((RadioButton)view).setText(editRadios[i].display);
            ((RadioButton)view).setId(editRadios[i].id);
            radioGroup.addView(view);
            // If several options are flagged selected, the last one checked wins, because a
            // RadioGroup keeps only one button checked.
            if (editRadios[i].selected){
                radioGroup.check(editRadios[i].id);
            }
        }
        rootView.setVisibility(visibility?View.VISIBLE:View.GONE);
        return rootView;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if(rootView != null)
            rootView.setVisibility(visibility ? View.VISIBLE: View.GONE);
    }

    public void hideTitle() {
        if(rootView != null) {
            rootView.findViewById(R.id.edit_radiogroup_name).setVisibility(View.GONE);
        }
    }

    @Override
    public String getString() {
        if (editRadios == null || editRadios.length == 0)
            return "";

        if (editRadios.length == 1)
            return editRadios[0].display;

        if (radioGroup != null){
            int id = radioGroup.getCheckedRadioButtonId();
            for (int i = 0; i < editRadios.length; i++) {
                if (editRadios[i].id == id)
                    return editRadios[i].display;
            }
        }else {
            for (int i = 0; i < editRadios.length; i++) {
                if (editRadios[i].selected)
                    return editRadios[i].display;
            }
        }

        // Reached when no option matches, e.g. when nothing is checked.
        return super.getString();
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> array) {
        if (radioGroup != null && tagName != null) {
            // Saves the checked id as text, which is "-1" when nothing is checked.
            array.put((tag + tagName).hashCode(), String.valueOf(radioGroup.getCheckedRadioButtonId()));
        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> array) {
        if (radioGroup != null && tagName != null) {
            String radioId = array.get((tag + tagName).hashCode());
            Integer id = null;
            try {
                // A missing or non-numeric entry makes valueOf throw; the exception is swallowed
                // and the current selection stays.
                id = Integer.valueOf(radioId);
                radioGroup.check(id);
            } catch (Exception e) {

            }
        }
    }

    public int getServiceType() {

        if (editRadios == null || editRadios.length == 0)
            return defaultId;
        if (editRadios.length == 1)
            return editRadios[0].id;

        if (radioGroup != null){
            // Returns -1 when no button is checked, not defaultId.
            return radioGroup.getCheckedRadioButtonId();
        }else {
            for (int i = 0; i < editRadios.length; i++) {
                if (editRadios[i].selected)
                    return editRadios[i].id;
            }
        }

        return defaultId;
    }
}
