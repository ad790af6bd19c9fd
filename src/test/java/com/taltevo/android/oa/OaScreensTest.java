package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;

import com.taltevo.android.oa.contacts.activity.OAContactsDepartmentSelectActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsLabelSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.filemanager.activity.FileManagerMainActivity;
import com.taltevo.android.oa.goodsreceive.activity.GoodSearchActivity;
import com.taltevo.android.oa.material.activity.MaterialSearchActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportModelEditActivity;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OA screens, opened by their routes or their callers' intents, against the backend stand-in: what each asks for. */
@RunWith(RobolectricTestRunner.class)
public class OaScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = OaScreens.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void contactsRouteLoadsTheOrganizationOfTheLink() throws Exception {
        OaScreens.route("zl://enterprise/contact?organizationId=7");
        RecordedRequest sent = OaScreens.sent(server, "/ui/user/getRelevantContactInfo");
        assertNotNull(sent);
        assertEquals("7", sent.params.get("organizationId"));
    }

    @Test
    public void departmentSelectAsksForTheDepartmentTree() throws Exception {
        OaScreens.openFrom(a -> OAContactsDepartmentSelectActivity.actionActivityForResult(a, parameter(7L)));
        RecordedRequest sent = OaScreens.sent(server, "/org/fetchOrganizationMemberTree");
        assertEquals("organization", sent.params.get("dataTypes[0]"));
        assertEquals("7", sent.params.get("topOrganizationId"));
    }

    @Test
    public void labelSelectAsksForTheLabelGroups() throws Exception {
        OaScreens.openFrom(a -> OAContactsLabelSelectActivity.actionActivityForResult(a, parameter(7L)));
        RecordedRequest sent = OaScreens.sent(server, "/org/fetchOrganizationMemberTree");
        assertEquals("label_group_all", sent.params.get("dataTypes[0]"));
        assertEquals("7", sent.params.get("topOrganizationId"));
    }

    @Test
    public void fileManagerListsTheCatalogs() throws Exception {
        server.setResponseJson("/fileManagement/listAvailableFileCatalogs", "{\"catalogs\":[{\"id\":1,\"name\":\"Plans\"},{\"id\":2,\"name\":\"Minutes\"}]}");
        Activity activity = OaScreens.openFrom(a -> FileManagerMainActivity.actionActivity(a, new Bundle()));
        RecordedRequest sent = OaScreens.sent(server, "/fileManagement/listAvailableFileCatalogs");
        assertEquals("EhOrganizations", sent.params.get("ownerType"));
        assertTrue(OaScreens.shows(activity, "Plans"));
        assertTrue(OaScreens.shows(activity, "Minutes"));
    }

    @Test
    public void goodSearchLooksInTheWarehouseAndCategory() throws Exception {
        server.setResponseJson("/warehouse/searchMaterialsByCategoryId", MATERIALS);
        Activity activity = OaScreens.openFrom(a -> GoodSearchActivity.actionActivityForResult(a, 3L, 4L, 1));
        RecordedRequest sent = OaScreens.sent(server, "/warehouse/searchMaterialsByCategoryId");
        assertEquals("3", sent.params.get("warehouseId"));
        assertEquals("4", sent.params.get("categoryId"));
        assertTrue(OaScreens.shows(activity, "Bolt"));
        assertTrue(OaScreens.shows(activity, "Nut"));
    }

    @Test
    public void goodsReceiveRouteChecksTheOrganizationsWarehouse() throws Exception {
        CommunityModel community = new CommunityModel();
        community.setId(2L);
        CommunityHelper.setCurrent(community, false);
        server.setResponseJson("/warehouse/checkWarehouseAvailable", "{\"materialInventoryPrivilegeFlag\":1}");
        OaScreens.route("zl://warehouse/index?organizationId=5&displayName=Stock");
        RecordedRequest sent = OaScreens.sent(server, "/warehouse/checkWarehouseAvailable");
        assertEquals("5", sent.params.get("organizationId"));
    }

    @Test
    public void materialSearchLooksInTheWarehouseAndCategory() throws Exception {
        server.setResponseJson("/warehouse/searchMaterialsByCategoryId", MATERIALS);
        Activity activity = OaScreens.openFrom(a -> MaterialSearchActivity.actionActivityForResult(a, 13L, 14L, 1));
        RecordedRequest sent = OaScreens.sent(server, "/warehouse/searchMaterialsByCategoryId");
        assertEquals("13", sent.params.get("warehouseId"));
        assertEquals("14", sent.params.get("categoryId"));
        assertTrue(OaScreens.shows(activity, "Bolt"));
        assertTrue(OaScreens.shows(activity, "Nut"));
    }

    @Test
    public void workReportModelEditListsTheOrganizationsReports() throws Exception {
        server.setResponseJson("/workReport/listActiveWorkReports", "{\"reports\":[{\"reportId\":1,\"reportName\":\"Daily\"},{\"reportId\":2,\"reportName\":\"Weekly\"}]}");
        server.setResponseJson("/workReport/getUserReportTemplatePageInfo", "{\"reportId\":1,\"name\":\"Daily\",\"formField\":[]}");
        Activity activity = OaScreens.openFrom(a -> WorkReportModelEditActivity.actionActivityForResult(a, 8L, null, 1));
        RecordedRequest sent = OaScreens.sent(server, "/workReport/listActiveWorkReports");
        assertEquals("8", sent.params.get("ownerId"));
        // A new template takes the first report type: it is shown, and its form is asked for.
        assertEquals("1", OaScreens.sent(server, "/workReport/getUserReportTemplatePageInfo").params.get("reportId"));
        assertTrue(OaScreens.shows(activity, "Daily"));
    }

    private static final String MATERIALS = "{\"materials\":[{\"materialId\":1,\"materialName\":\"Bolt\"},{\"materialId\":2,\"materialName\":\"Nut\"}]}";

    private static OAContactsSelectParamenter parameter(long organizationId) {
        OAContactsSelectParamenter parameter = new OAContactsSelectParamenter();
        parameter.setOrganizationId(organizationId);
        parameter.setAppId(1L);
        return parameter;
    }
}
