/*
 * Opens the general form value search through FragmentLaunch against a stubbed search answer, taps
 * the detail button of one row and checks that the value viewer is started with that row's id.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.SearchGeneralFormValuesFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The value search's rows are untyped maps (numbers come as 12.0): a row's detail opens that row's value. */
@RunWith(RobolectricTestRunner.class)
public class FormValueSearchIdTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void detailOpensTheValueOfItsRow() throws Exception {
        screens.server.setResponseJson("/generalFormV2/searchGeneralFormValues",
                "{\"formValues\":[{\"id\":11,\"formId\":7},{\"id\":12,\"formId\":7}]}");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FragmentLaunch.launch(c, SearchGeneralFormValuesFragment.class.getName()));
        screens.sent("/generalFormV2/searchGeneralFormValues");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View root = screen.getWindow().getDecorView();
        // Lays out the window so the RecyclerView binds its rows before one is looked up by
        // adapter position.
        Screens.layOut(root);

        Screens.tap(root, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_detail_vertical));

        Intent viewer = shadowOf(screen).getNextStartedActivity();
        // Position 1 is the second row, id 12; getLongExtra returns the default 0 when the extra
        // is missing or was not stored as a long.
        assertEquals(12L, viewer.getLongExtra("formValueId", 0));
    }
}
