package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.ui.FormViewerFragment;
import com.taltevo.android.modual.form.ui.GeneralFormListFragment;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Waits here until the form screens (start cycle) compile: the form list and the filled-in form,
 * each loaded from the backend stand-in holding two items.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = AppStart.ensureStarted();
        server = StubServer.start();
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private FragmentActivity host(Fragment fragment, String api) throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        server.awaitRequest(api, 5000);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** Job: the form list shows the module's forms. */
    @Test
    public void formListShowsTheForms() throws Exception {
        server.setResponseJson("/generalFormV2/listGeneralForms",
                "[{\"id\":1,\"formName\":\"Leave\"},{\"id\":2,\"formName\":\"Trip\"}]");
        FragmentActivity activity = host(new GeneralFormListFragment(), "/generalFormV2/listGeneralForms");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Job: a filled-in form opens read-only with one row a field. */
    @Test
    public void formViewerShowsTheValues() throws Exception {
        server.setResponseJson("/generalFormV2/getGeneralFormValueById", "{\"formFields\":["
                + "{\"fieldName\":\"Name\",\"fieldType\":\"single_line_text\",\"fieldValue\":\"{\\\"text\\\":\\\"Ann\\\"}\"},"
                + "{\"fieldName\":\"Days\",\"fieldType\":\"number\",\"fieldValue\":\"{\\\"text\\\":\\\"2\\\"}\"}]}");
        FormViewerFragment fragment = new FormViewerFragment();
        Bundle args = new Bundle();
        args.putLong("formValueId", 5L);
        fragment.setArguments(args);
        FragmentActivity activity = host(fragment, "/generalFormV2/getGeneralFormValueById");
        LinearLayout form = activity.findViewById(R.id.layout_form);
        assertEquals(2, form.getChildCount());
    }
}
