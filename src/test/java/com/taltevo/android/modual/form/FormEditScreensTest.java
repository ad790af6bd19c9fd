package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.FormEditActivity;
import com.taltevo.android.modual.form.ui.FormEditFragment;
import com.taltevo.android.testsupport.AppStart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The form editor loads its fields from the backend stand-in and builds one component a
 * field; a required field left empty keeps the form from being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FormEditScreensTest {

    private static final String FORM = "{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
            + "{\"fieldName\":\"Name\",\"fieldType\":\"single_line_text\",\"requiredFlag\":1,\"fieldExtra\":\"{}\"},"
            + "{\"fieldName\":\"Remark\",\"fieldType\":\"multi_line_text\",\"requiredFlag\":0,\"fieldExtra\":\"{}\"}]}";

    @Rule
    public final Screens screens = new Screens();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
    }

    private FormEditActivity openForm() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", FORM);
        Intent intent = new Intent(app, FormEditActivity.class).putExtra("formId", 7L).putExtra("displayName", "Apply");
        FormEditActivity activity = Robolectric.buildActivity(FormEditActivity.class, intent).setup().get();
        screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");
        long deadline = System.currentTimeMillis() + 5000;
        LinearLayout form = null;
        while (System.currentTimeMillis() < deadline && (form == null || form.getChildCount() < 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            form = activity.findViewById(R.id.layout_form);
            Thread.sleep(10);
        }
        return activity;
    }

    /** Job: the editor opens a form by id and shows one component a field. */
    @Test
    public void formEditorShowsTheFieldsFromTheBackend() throws Exception {
        FormEditActivity activity = openForm();
        LinearLayout form = activity.findViewById(R.id.layout_form);
        assertEquals(2, form.getChildCount());
    }

    /** An empty required field fails the check, so submitting posts nothing. */
    @Test
    public void emptyRequiredFieldIsNotPosted() throws Exception {
        FormEditActivity activity = openForm();
        activity.submit();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue(screens.server.getRequests("/generalFormV2/postGeneralFormValues").isEmpty());
    }

    /** Job: the route form/second/submit opens the editor panel, which loads the form by its id, shows its fields and sends what the user fills in on "Submit". */
    @Test
    public void submitRouteLoadsTheFormOfItsId() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", FORM);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        Router.open(caller, "zl://form/second/submit?formId=7");
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest sent = screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");
        assertNotNull(sent);
        assertEquals("7", sent.params.get("formId"));
        FormEditFragment editor = Screens.fragment(caller.getSupportFragmentManager(), FormEditFragment.class);
        assertNotNull(editor);
        View panel = editor.requireView().getRootView();
        Screens.idleUntil(() -> Screens.withText(panel, "Remark") != null);
        Screens.focusPanel(caller);
        assertTrue(Screens.visible(panel, Screens.withText(panel, "Name*")));
        assertTrue(Screens.visible(panel, Screens.withText(panel, "Remark")));
        EditText name = Screens.find(panel, EditText.class);
        assertTrue(Screens.visible(panel, name));
        name.setText("Lin");
        Screens.tap(panel, "Submit");
        assertTrue(screens.sent("/generalFormV2/postGeneralFormValues").body.contains("Lin"));
    }

    /** Job: FormEditFragment, hosted in FragmentLaunch as its actionActivity opens it, shows the form's fields. */
    @Test
    public void editFragmentShowsTheFieldsInFragmentLaunch() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", FORM);
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class, c -> FormEditFragment.actionActivity(c, 7L, "Apply", ""));
        screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");

        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.layout_form)).getChildCount());
    }
}
