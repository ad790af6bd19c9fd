package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.editor.switcher.widget.CascadeItemFragment;
import com.taltevo.android.modual.form.component.editor.switcher.widget.CascadePanelFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.generalformv2.GeneralFormFieldCascadeOptionDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A cascade field's option panel, shown in the half panel as the cascade field shows it. */
@RunWith(RobolectricTestRunner.class)
public class FormCascadeScreensTest {

    private static GeneralFormFieldCascadeOptionDTO option(String text) {
        GeneralFormFieldCascadeOptionDTO option = new GeneralFormFieldCascadeOptionDTO();
        option.setText(text);
        return option;
    }

    /** Job: the cascade panel's first level lists the field's top options. */
    @Test
    public void cascadePanelListsTheTopOptions() {
        AppStart.ensureStarted();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new PanelHalfDialog.Builder(host)
                .setPanelFragmentBuilder(CascadePanelFragment.newBuilder("Area",
                        new ArrayList<>(Arrays.asList(option("North"), option("South"))), new ArrayList<>()))
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment level = Screens.fragment(host.getSupportFragmentManager(), CascadeItemFragment.class);
        RecyclerView list = level.requireView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
