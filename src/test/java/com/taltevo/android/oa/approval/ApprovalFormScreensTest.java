/*
 * Opens the approval case detail from a route, follows its buttons into the form screens they
 * start, and checks each request against canned JSON for the detail, form and submit paths. The
 * edit test passes the form screen's result back to the detail by hand and expects the detail to
 * be fetched again. The copy test starts the approval screen directly and follows the chain from
 * case detail to form id to stored form values. tearDown idles after each test so posted work
 * settles before the next test starts.
 */
package com.taltevo.android.oa.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.modual.form.ui.FormEditFragment;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The approval forms a case's buttons open from the case detail, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFormScreensTest {
    private static final String DETAIL = "/flow/getFlowCaseDetailByIdV2";

    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    /** Job: an approval case's edit button opens its current form under the button's name; a submit sends it with the case and refreshes the case. */
    @Test
    public void editButtonOpensTheCurrentFormAndASubmitRefreshesTheCase() throws Exception {
        // Button 9 sits on node 5, the case's current node, and carries the edit-current-form node
        // type in its param, which is itself a JSON string escaped inside the JSON.
        screens.server.setResponseJson(DETAIL, "{\"id\":7,\"title\":\"Leave\",\"status\":0,\"currentNodeId\":5,\"organizationId\":3,\"stepCount\":2,\"allButtons\":[{\"id\":9,"
                + "\"buttonName\":\"Edit form\",\"flowStepType\":\"no_step\",\"flowNodeId\":5,\"param\":\"{\\\"nodeType\\\":\\\"APPROVAL_EDIT_CURRENT_FORM\\\"}\"}]}");
        screens.server.setResponseJson("/flow/getCurrentNodeForm", "{\"id\":4,\"formFields\":[{\"fieldName\":\"Reason\","
                + "\"fieldType\":\"single_line_text\",\"requiredFlag\":1,\"fieldExtra\":\"{}\"}]}");
        screens.server.setResponseJson("/generalFormV2/postGeneralFormValues", "{\"id\":11}");
        // The route names case 7, the id that DETAIL answers with.
        FlowCaseDetailActivity detail = Screens.routeFrom("zl://workflow/detail?flowCaseId=7&moduleId=52000&flowUserType=applier", FlowCaseDetailActivity.class);
        screens.sent(DETAIL);
        Screens.waitFor(detail, "Edit form");
        Screens.tap(detail.getWindow().getDecorView(), "Edit form");

        // The button starts the form screen for a result, which is fed back to the detail at the
        // end.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        Activity screen = Screens.open(edit.intent);
        RecordedRequest form = screens.sent("/flow/getCurrentNodeForm");
        assertEquals("7", form.params.get("flowCaseId"));
        assertEquals("9", form.params.get("flowButtonId"));
        View panel = Screens.fragment(screen, FormEditFragment.class).requireView().getRootView();
        // The required Reason field (requiredFlag 1) shows with an asterisk once the form has
        // loaded.
        Screens.idleUntil(() -> Screens.withText(panel, "Reason*") != null);
        Screens.focusPanel(screen);
        assertTrue(Screens.visible(panel, Screens.withText(panel, "Edit form")));
        Screens.find(panel, EditText.class).setText("Sick");
        Screens.tap(panel, "Submit");
        assertEquals("7", screens.sent("/generalFormV2/postGeneralFormValues").params.get("flowCaseId"));
        assertTrue(Screens.idleUntil(screen::isFinishing));

        // Counts detail loads before handing the result back, so any later load proves the
        // refresh.
        int loads = screens.server.getRequests(DETAIL).size();
        shadowOf(detail).receiveResult(edit.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(Screens.idleUntil(() -> screens.server.getRequests(DETAIL).size() > loads));
    }

    /** Job: a case's copy button, for a case the list knows no form value of, opens its approval form filled with the case's form values. */
    @Test
    public void copyOpensTheApprovalFormWithTheCasesValues() throws Exception {
        // referId 5 leads to the form id, and formValueId 33 leads to the stored values.
        screens.server.setResponseJson(DETAIL, "{\"id\":7,\"title\":\"Leave\",\"referId\":5,\"formValueId\":33}");
        screens.server.setResponseJson("/enterpriseApproval/getFlowFormIdByApprovalId", "{\"formId\":12}");
        // Case 7 here matches the case id the detail request must send.
        ApprovalActivity.actionActivityForResult(10002, Screens.caller(), 3L, "Leave", 7L);
        Screens.started();
        assertEquals("7", screens.sent(DETAIL).params.get("flowCaseId"));
        assertEquals("5", screens.sent("/enterpriseApproval/getFlowFormIdByApprovalId").params.get("approvalId"));
        RecordedRequest values = screens.sent("/generalFormV2/getGeneralFormValueById");
        assertEquals("33", values.params.get("formValueId"));
        // The values request pairs the stored value 33 with form 12 from the approval lookup.
        assertEquals("12", values.params.get("formId"));
    }
}
