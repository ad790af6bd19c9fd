package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    private static final String LEAVE = "{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
            + "{\"fieldName\":\"Leave\",\"fieldType\":\"custom\",\"fieldCustomType\":\"ask_for_leave\",\"requiredFlag\":1,\"fieldExtra\":\"{}\"}]}";

    @Rule
    public final Screens screens = new Screens();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
    }

    private FormEditActivity openForm() throws Exception {
        return openForm(FORM, 2);
    }

    private FormEditActivity openForm(String json, int fields) throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", json);
        Intent intent = new Intent(app, FormEditActivity.class).putExtra("formId", 7L).putExtra("displayName", "Apply");
        FormEditActivity activity = Robolectric.buildActivity(FormEditActivity.class, intent).setup().get();
        screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");
        long deadline = System.currentTimeMillis() + 5000;
        LinearLayout form = null;
        while (System.currentTimeMillis() < deadline && (form == null || form.getChildCount() < fields)) {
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

    /** Job: an ask-for-leave field's rows (leave type, start time, end time) each say what they are and have a tap's
     * height; with the rule page's address from the server, its link shows too. */
    @Test
    public void leaveFieldRowsSayWhatTheyAre() throws Exception {
        screens.server.setResponseJson("/techpark/punch/getAdjustRuleUrl", "{\"url\":\"http://127.0.0.1/rule\"}");
        FormEditActivity activity = openForm(LEAVE, 1);
        screens.sent("/techpark/punch/getAdjustRuleUrl");
        Screens.idleUntil(() -> Screens.seen(activity, "校准规则详情"));
        assertTrue(Screens.seen(activity, "校准规则详情"));
        View root = activity.getWindow().getDecorView();
        int tap = Math.round(48 * app.getResources().getDisplayMetrics().density);
        int[][] rows = {{R.id.ll_topic_editer_picker_input, R.id.tv_edit_text_content}, {R.id.tv_start_time, R.id.tv_start_time}, {R.id.tv_end_time, R.id.tv_end_time}};
        String[] hints = {"请假类型", "开始时间", "结束时间"};
        for (int i = 0; i < rows.length; i++) {
            TextView value = activity.findViewById(rows[i][1]);
            assertEquals(hints[i], value.getHint().toString());
            assertTrue(hints[i], Screens.visible(root, value));
            assertTrue(hints[i], activity.findViewById(rows[i][0]).getHeight() >= tap);
        }
    }

    /** Job: a photo taken with the app's camera from a form's image field shows in the field. */
    @Test
    public void aPhotoTakenWithTheCameraShowsInTheImageField() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Photos\",\"fieldType\":\"image\",\"requiredFlag\":0,\"fieldExtra\":\"{}\"}]}", 1);
        assertTrue(Screens.seen(activity, "0/9"));
        Screens.tap(activity, R.id.media_type_chooser);
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.picture_camera));
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        android.app.Activity camera = Screens.open(shot.intent);
        Screens.tap(camera, R.id.btn_camera_shutter);
        shadowOf(activity).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertTrue(Screens.seen(activity, "1/9"));
    }

    /** Job: a customer field opens the community's customer chooser (two found); the tapped customer shows in the
     * form and is posted with its id. */
    @Test
    public void aPickedCustomerIsPostedWithItsId() throws Exception {
        String search = "/customer/searchEnterpriseCustomerWithoutAuth";
        screens.server.setResponseJson(search, "{\"dtos\":[{\"id\":41,\"name\":\"Acme\"},{\"id\":42,\"name\":\"Beta Works\"}]}");
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Customer\",\"fieldType\":\"radio\",\"requiredFlag\":1,\"fieldExtra\":\"{\\\"optionsConfig\\\":\\\"serviceAllianceCustomer\\\"}\"}]}", 1);
        Screens.tap(activity.getWindow().getDecorView(), "Customer*");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        android.app.Activity chooser = Screens.open(pick.intent);
        screens.sent(search);
        Screens.idleUntil(() -> Screens.seen(chooser, "Beta Works"));
        Screens.tap(chooser.getWindow().getDecorView(), "Beta Works");
        shadowOf(activity).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(Screens.seen(activity, "Beta Works"));

        activity.submit();
        String value = screens.sent("/generalFormV2/postGeneralFormValues").params.get("formFields[0].fieldValue");
        assertTrue(value, value.contains("\"value\":\"42\"") && value.contains("Beta Works"));
    }

    /** Job: an organisation field (source userOrganization) with a saved value shows the saved name and sends it again. */
    @Test
    public void aSavedOrganisationShowsItsName() throws Exception {
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Company\",\"fieldType\":\"radio\",\"requiredFlag\":1,\"fieldValue\":\"{\\\"text\\\":\\\"Acme Ltd\\\",\\\"value\\\":\\\"3\\\"}\","
                + "\"fieldExtra\":\"{\\\"optionsConfig\\\":\\\"userOrganization\\\"}\"}]}", 1);
        assertTrue(Screens.seen(activity, "Acme Ltd"));

        activity.submit();
        String value = screens.sent("/generalFormV2/postGeneralFormValues").params.get("formFields[0].fieldValue");
        assertTrue(value, value.contains("\"value\":\"3\"") && value.contains("Acme Ltd"));
    }

    /** Job: an expanded choice field (displayType 1) shows every option; the tapped one, and only it, shows its tick. */
    @Test
    public void anExpandedChoiceShowsEveryOptionAndTicksTheChosen() throws Exception {
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Colour\",\"fieldType\":\"radio\",\"requiredFlag\":0,"
                + "\"fieldExtra\":\"{\\\"displayType\\\":1,\\\"options\\\":[\\\"Red\\\",\\\"Green\\\",\\\"Blue\\\"]}\"}]}", 1);
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, "Green");
        for (String option : new String[] {"Red", "Green", "Blue"}) {
            assertTrue(option, Screens.seen(activity, option));
            android.widget.ImageView tick = ((View) Screens.withText(root, option).getParent()).findViewById(R.id.iv_checked);
            assertEquals(option, "Green".equals(option), Screens.visible(root, tick) && tick.getBackground() != null && tick.getDrawable() == null);
        }
    }

    /** Job: a number field whose saved value has trailing zeros (no precision set) opens with that number shown. */
    @Test
    public void aSavedNumberWithTrailingZerosShows() throws Exception {
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Amount\",\"fieldType\":\"number\",\"requiredFlag\":0,\"fieldValue\":\"{\\\"text\\\":\\\"1.50\\\"}\",\"fieldExtra\":\"{}\"}]}", 1);
        assertTrue(Screens.seen(activity, "1.5"));
    }

    /** Job: two choice fields whose options show each other (a follow-up field that points back at its parent): picking the
     * parent's option shows the follow-up field. */
    @Test
    public void choicesThatShowEachOtherShowTheFollowUp() throws Exception {
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Kind\",\"fieldType\":\"radio\",\"requiredFlag\":0,\"identityId\":1,"
                + "\"fieldExtra\":\"{\\\"displayType\\\":1,\\\"newOptions\\\":[{\\\"text\\\":\\\"Trip\\\",\\\"relationFieldIdentityIds\\\":[2]}]}\"},"
                + "{\"fieldName\":\"Detail\",\"fieldType\":\"radio\",\"requiredFlag\":0,\"identityId\":2,\"optionRelationFlag\":1,"
                + "\"fieldExtra\":\"{\\\"displayType\\\":1,\\\"defaultOption\\\":\\\"Abroad\\\","
                + "\\\"newOptions\\\":[{\\\"text\\\":\\\"Abroad\\\",\\\"relationFieldIdentityIds\\\":[1]}]}\"}]}", 2);
        Screens.tap(activity.getWindow().getDecorView(), "Trip");
        assertTrue(Screens.seen(activity, "Abroad"));
    }

    /** Job: a read-only text field with no value sends no value (not its empty placeholder). */
    @Test
    public void anEmptyReadOnlyTextIsPostedWithoutAValue() throws Exception {
        FormEditActivity activity = openForm("{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Code\",\"fieldType\":\"single_line_text\",\"requiredFlag\":0,\"readonly\":1,\"fieldExtra\":\"{}\"}]}", 1);
        activity.submit();
        assertNull(screens.sent("/generalFormV2/postGeneralFormValues").params.get("formFields[0].fieldValue"));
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

    /** Job: the punch-exception form the punch pages open (form/second/submit with their businessData) shows the
     * exception day and the on-duty class at its rule time, and sends that line with punch type 0. */
    @Test
    public void punchExceptionFormShowsAndSendsItsClass() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", "{\"id\":7,\"moduleId\":1,\"moduleType\":\"test_module\",\"formFields\":["
                + "{\"fieldName\":\"Exception\",\"fieldType\":\"custom\",\"fieldCustomType\":\"punch_abnormal\",\"requiredFlag\":0,\"fieldExtra\":\"{}\"}]}");
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        long day = 1710504000000L;
        String data = "{\"abnormalParameter\":{\"punchType\":0,\"queryDateTimes\":" + day + ",\"ruleTime\":29400000,\"punchIntervalNo\":1}}";

        Router.open(caller, "zl://form/second/submit?formId=7&businessData=" + android.net.Uri.encode(data));
        shadowOf(Looper.getMainLooper()).idle();
        screens.sent("/generalFormV2/getGeneralFormByIdWithBusinessData");
        View panel = Screens.fragment(caller.getSupportFragmentManager(), FormEditFragment.class).requireView().getRootView();
        Screens.idleUntil(() -> Screens.withText(panel, "Exception") != null);
        Screens.focusPanel(caller);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(day));
        assertTrue(Screens.visible(panel, Screens.withText(panel, date)));
        assertTrue(Screens.visible(panel, Screens.withText(panel, "On duty 08:10")));
        Screens.tap(panel, "Submit");
        String value = screens.sent("/generalFormV2/postGeneralFormValues").params.get("formFields[0].fieldValue");
        assertTrue(value, value.contains("\"abnormalItem\":\"On duty 08:10\"") && value.contains("\"punchType\":0"));
    }

    /** Job: FormEditFragment tells the user in a dialog that the form's submission limit is reached. */
    @Test
    public void editFragmentSaysTheLimitIsReached() throws Exception {
        screens.server.setResponseJson("/generalFormV2/getGeneralFormByIdWithBusinessData", FORM);
        screens.server.setResponseJson("/generalFormV2/checkGeneralFormLimit", "{\"flag\":1,\"content\":\"Limit reached\"}");
        Screens.openFrom(FragmentLaunch.class, c -> FormEditFragment.actionActivity(c, 7L, "Apply", ""));
        screens.sent("/generalFormV2/checkGeneralFormLimit");

        assertTrue(Screens.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Screens.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Limit reached")));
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
