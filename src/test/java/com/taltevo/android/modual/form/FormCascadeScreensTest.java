/*
 * A Robolectric test covers a cascade field of a general form. It opens `FormEditActivity` on a
 * stubbed form whose single required radio field is set up as a cascade with two options. It taps
 * the field's label to open the `CascadeItemFragment` panel, picks "South" and taps the panel's
 * confirm icon. Then it waits for the picked text to fill the field's result view. Every step that
 * depends on the form answer or the panel is awaited with `idleUntil` before it is used.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.editor.switcher.widget.CascadeItemFragment;
import com.taltevo.android.modual.form.ui.FormEditActivity;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cascade field of a form: a tap on it opens its option panel, and the option picked there fills the field. */
@RunWith(RobolectricTestRunner.class)
public class FormCascadeScreensTest {
    /**
     * The form JSON holds `fieldExtra` as an escaped JSON string inside the JSON. It sets
     * `optionsConfig` "cascade" with the options North and South. With `requiredFlag` 1, the label
     * shows as "Area*".
     */
    private static final String FORM = "{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
            + "{\"fieldName\":\"Area\",\"fieldType\":\"radio\",\"requiredFlag\":1,\"fieldExtra\":"
            + "\"{\\\"optionsConfig\\\":\\\"cascade\\\",\\\"cascadeOptions\\\":[{\\\"text\\\":\\\"North\\\"},{\\\"text\\\":\\\"South\\\"}]}\"}]}";

    @Rule
    public final Screens screens = new Screens();

    /** Job: the cascade panel's first level lists the field's top options; picking one shows it in the field. */
    @Test
    public void cascadePanelListsTheTopOptions() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", FORM);
        // `formId` 7 matches the id in the stubbed form; `displayName` is passed along as the
        // screen's title extra.
        FormEditActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FormEditActivity.class)
                .putExtra("formId", 7L).putExtra("displayName", "Apply"), FormEditActivity.class);
        screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");
        View root = activity.getWindow().getDecorView();
        // The field only exists after the form answer is parsed, so its starred label is awaited
        // before the tap.
        Screens.idleUntil(() -> Screens.withText(root, "Area*") != null);
        Screens.tap(root, "Area*");

        Screens.idleUntil(() -> Screens.fragment(activity, CascadeItemFragment.class) != null);
        // The panel is taken from its own root view, since it is not found under the activity's
        // decor view.
        View panel = Screens.fragment(activity, CascadeItemFragment.class).requireView().getRootView();
        Screens.idleUntil(() -> Screens.withText(panel, "South") != null);
        // The panel is focused before its options are checked for visibility and tapped.
        Screens.focusPanel(activity);
        assertTrue(Screens.visible(panel, Screens.withText(panel, "North")));
        Screens.tap(panel, "South");
        // the panel's confirm icon, after its clear icon
        Screens.tap(panel, ((ViewGroup) panel.findViewById(R.id.layout_menu)).getChildAt(1));
        TextView result = activity.findViewById(R.id.tv_result);
        assertNotNull(result);
        // The result view is filled after confirming, so the test waits for "South" before
        // asserting its text and visibility.
        Screens.idleUntil(() -> "South".contentEquals(result.getText()));
        assertEquals("South", result.getText().toString());
        assertTrue(Screens.visible(root, result));
    }
}
