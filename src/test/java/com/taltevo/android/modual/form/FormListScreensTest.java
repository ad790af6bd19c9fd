/*
 * Opens each form-module list and detail screen inside FragmentLaunch through the same launch call
 * its callers use, and checks what the screen shows. Where a screen reads the backend, the test
 * sets the stub server's JSON before launching, so the first load already sees it. It then names
 * the path it expects through screens.sent, and only after that reads the adapter or the layout.
 * The attachment and user lists get their items straight from the launch arguments, so they set no
 * response. Each list or form is given two items, so a count of two means one row an item.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.ui.FormAttachmentsFragment;
import com.taltevo.android.modual.form.ui.FormSelectedUsersFragment;
import com.taltevo.android.modual.form.ui.FormViewerFragment;
import com.taltevo.android.modual.form.ui.GeneralFormListFragment;
import com.taltevo.android.modual.form.ui.SearchGeneralFormValuesFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The form list, the filled-in form and its attachment and user lists, and the value search,
 * each opened in FragmentLaunch as their callers do, with two items.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListScreensTest {
    /**
     * Rule owning the stub server: tests put responses on screens.server and read requests back
     * through screens.sent.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * Counts the items held by the recycler_view's adapter, not its laid-out children, so the
     * count does not depend on layout having run; it throws if the screen has no such view or no
     * adapter.
     */
    private static int rows(FragmentLaunch screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Job: the form list shows the module's forms. */
    @Test
    public void formListShowsTheForms() throws Exception {
        // Set before launch so the list's first load already gets both forms.
        screens.server.setResponseJson("/generalFormV2/listGeneralForms",
                "[{\"id\":1,\"formName\":\"Leave\"},{\"id\":2,\"formName\":\"Trip\"}]");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FragmentLaunch.launch(c, GeneralFormListFragment.class.getName()));
        screens.sent("/generalFormV2/listGeneralForms");
        assertEquals(2, rows(screen));
        // The row text puts the position before the name, so the second form, Trip, shows as
        // "2.Trip"; the text is waited for, while the count above is read straight from the
        // adapter.
        assertTrue(Screens.idleUntil(() -> Screens.seen(screen, "2.Trip")));
    }

    /** Job: a filled-in form opens read-only with one row a field. */
    @Test
    public void formViewerShowsTheValues() throws Exception {
        // Each fieldValue is itself a JSON string inside the response, hence the escaped quotes;
        // its text key holds what the field shows.
        screens.server.setResponseJson("/generalFormV2/getGeneralFormValueById", "{\"formFields\":["
                + "{\"fieldName\":\"Name\",\"fieldType\":\"single_line_text\",\"fieldValue\":\"{\\\"text\\\":\\\"Ann\\\"}\"},"
                + "{\"fieldName\":\"Days\",\"fieldType\":\"number\",\"fieldValue\":\"{\\\"text\\\":\\\"2\\\"}\"}]}");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FormViewerFragment.actionActivity(c, 5L, true));
        screens.sent("/generalFormV2/getGeneralFormValueById");
        LinearLayout form = screen.findViewById(R.id.layout_form);
        // One child of layout_form a field: Name and Days give two.
        assertEquals(2, form.getChildCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(screen, "Ann")));
    }

    /** Job: a file field's attachments open as a list. */
    @Test
    public void attachmentsShowOneRowAFile() {
        // Only file names are filled in; the list takes these objects from the launch arguments,
        // not from the server.
        PostGeneralFormFileValueItem a = new PostGeneralFormFileValueItem();
        a.setFileName("a.pdf");
        PostGeneralFormFileValueItem b = new PostGeneralFormFileValueItem();
        b.setFileName("b.doc");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FormAttachmentsFragment.actionActivity(c, "Files", Arrays.asList(a, b)));
        assertEquals(2, rows(screen));
    }

    /** Job: a user field's chosen users open as a list. */
    @Test
    public void selectedUsersShowOneRowAUser() {
        PostGeneralFormValueUser a = new PostGeneralFormValueUser();
        a.setContactName("Ann");
        PostGeneralFormValueUser b = new PostGeneralFormValueUser();
        b.setContactName("Bob");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FormSelectedUsersFragment.actionActivity(c, "Users", Arrays.asList(a, b)));
        assertEquals(2, rows(screen));
    }

    /** Job: the form value search lists the values the backend finds. */
    @Test
    public void valueSearchListsTheValues() throws Exception {
        screens.server.setResponseJson("/generalFormV2/searchGeneralFormValues",
                "{\"formValues\":[{\"id\":1,\"formId\":7},{\"id\":2,\"formId\":7}]}");
        FragmentLaunch screen = Screens.openFrom(FragmentLaunch.class,
                c -> FragmentLaunch.launch(c, SearchGeneralFormValuesFragment.class.getName()));
        screens.sent("/generalFormV2/searchGeneralFormValues");
        assertEquals(2, rows(screen));
    }

    /** Job: the value search's vertical detail of a form with an image field of two photos shows both photos. */
    @Test
    public void verticalDetailShowsTheFormsPhotos() throws Exception {
        // A drawable in the project tree, given as a file URI so the photo loads from disk; the
        // relative path resolves against the directory the tests run from.
        String photo = android.net.Uri.fromFile(new java.io.File("src/main/res/drawable/default_bg.png").getAbsoluteFile()).toString();
        // After Java unescaping, the text still holds backslash-quote pairs, because this entry
        // sits inside fieldValue, a JSON string within the response JSON.
        String file = "{\\\"fileName\\\":\\\"p.png\\\",\\\"url\\\":\\\"" + photo + "\\\"}";
        // A single search result, whose detail the tapped Vertical entry opens in a new
        // FragmentLaunch.
        screens.server.setResponseJson("/generalFormV2/searchGeneralFormValues", "{\"formValues\":[{\"id\":1,\"formId\":7}]}");
        screens.server.setResponseJson("/generalFormV2/getGeneralFormValueById", "{\"formFields\":[{\"fieldName\":\"Photos\","
                + "\"fieldType\":\"image\",\"fieldValue\":\"{\\\"files\\\":[" + file + "," + file + "]}\"}]}");
        FragmentLaunch search = Screens.openFrom(FragmentLaunch.class,
                c -> FragmentLaunch.launch(c, SearchGeneralFormValuesFragment.class.getName()));
        screens.sent("/generalFormV2/searchGeneralFormValues");
        Screens.tap(search.getWindow().getDecorView(), "Vertical");
        FragmentLaunch viewer = Screens.next(search, FragmentLaunch.class);
        screens.sent("/generalFormV2/getGeneralFormValueById");

        // The image field's photo grid is the recycler_view inside layout_form, not a screen-level
        // list.
        RecyclerView photos = ((LinearLayout) viewer.findViewById(R.id.layout_form)).findViewById(R.id.recycler_view);
        // Children are counted below, not adapter items, so layout is forced first; a RecyclerView
        // that has not been laid out has no child views yet.
        Screens.layOut(viewer.getWindow().getDecorView());
        assertEquals(2, photos.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each photo must also lie within the visible window, not merely exist as a child.
            assertTrue(Screens.visible(viewer.getWindow().getDecorView(), photos.getChildAt(i)));
        }
    }
}
