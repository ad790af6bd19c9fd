/*
 * Drives the goods picker and the stock check screen through their warehouse, category and
 * material steps against canned server lists. It then checks the requests each tap sends and what
 * the screen hands back. setUp gives the three list paths their JSON before any screen opens.
 * tapFirstRow and row find a step's fragment by counting instances of its class in the fragment
 * manager, since each step adds one. The first row of every list is the first JSON entry, so the
 * expected ids are 3 (North store), 5 (Tools) and 1 (Bolt), and type feeds text as key events so
 * the fields' input rules apply.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.goodsreceive.activity.GoodsSelectActivity;
import com.taltevo.android.oa.goodsreceive.fragment.CommonSelectFragment;
import com.taltevo.android.oa.material.activity.MaterialCheckActivity;
import com.taltevo.android.oa.material.fragment.MaterialFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking goods and checking stock: warehouse, then category, then material, each step from the server's list. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        screens.server.setResponseJson("/warehouse/listWarehousesByCommunity",
                "[{\"warehouseId\":3,\"warehouseName\":\"North store\"},{\"warehouseId\":4,\"warehouseName\":\"South store\"}]");
        screens.server.setResponseJson("/warehouse/listCategoriesByWarehouseId",
                "[{\"categoryId\":5,\"categoryName\":\"Tools\"},{\"categoryId\":6,\"categoryName\":\"Paper\"}]");
        // Materials come wrapped in an object under "materials", while warehouses and categories
        // are bare arrays.
        screens.server.setResponseJson("/warehouse/searchMaterialsByCategoryId",
                "{\"materials\":[{\"materialId\":1,\"materialName\":\"Bolt\"},{\"materialId\":2,\"materialName\":\"Nut\"}]}");
    }

    @Test
    public void goodsSelectWalksWarehouseCategoryAndMaterialAndReturnsIt() throws Exception {
        Activity activity = Screens.openFrom(a -> GoodsSelectActivity.actionActivityForResult(a, 1));
        screens.sent("/warehouse/listWarehousesByCommunity");
        assertTrue(Screens.shows(activity, "South store"));
        // The first step's first row is North store, whose id 3 must go out as warehouseId.
        tapFirstRow(activity, CommonSelectFragment.class, 1);
        assertEquals("3", screens.sent("/warehouse/listCategoriesByWarehouseId").params.get("warehouseId"));
        // Going back to the warehouse tab shows its list again; OABaseFragment loads a view's data only once.
        Screens.tap(activity.getWindow().getDecorView(), "North store");
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.goods_choose_classification));
        // There is still only one warehouse request after switching tabs, so the list was not
        // fetched again.
        assertEquals(1, screens.server.getRequests("/warehouse/listWarehousesByCommunity").size());
        tapFirstRow(activity, CommonSelectFragment.class, 2);
        assertEquals("5", screens.sent("/warehouse/searchMaterialsByCategoryId").params.get("categoryId"));
        tapFirstRow(activity, CommonSelectFragment.class, 3);

        // Picking Bolt ends the picker and hands back its material as the materialsDTO extra.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("materialsDTO").contains("Bolt"));
    }

    /** Made again from its saved state (the phone turned) while it is open, the picker comes back at its first step, with one list. */
    @Test
    public void goodsSelectComesBackAtItsFirstStepWhenMadeAgain() throws Exception {
        Activity caller = Screens.caller();
        GoodsSelectActivity.actionActivityForResult(caller, 1);
        // Built from the intent the caller started, so the activity gets the same extras it would
        // get in the app.
        ActivityController<GoodsSelectActivity> controller =
                Robolectric.buildActivity(GoodsSelectActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        screens.sent("/warehouse/listWarehousesByCommunity");

        controller.recreate();
        Activity activity = controller.get();
        // The recreated activity fetches warehouses again, and waiting for that second request
        // keeps the check from reading the old screen.
        Screens.idleUntil(() -> screens.server.getRequests("/warehouse/listWarehousesByCommunity").size() >= 2);
        Screens.waitFor(activity, "South store");
        // Exactly one CommonSelectFragment means the restored step was not stacked on top of a
        // fresh one.
        assertEquals(1, ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CommonSelectFragment).count());
        tapFirstRow(activity, CommonSelectFragment.class, 1);
        assertEquals("3", screens.sent("/warehouse/listCategoriesByWarehouseId").params.get("warehouseId"));
    }

    @Test
    public void materialCheckOpensTheStockOfTheCheckedMaterial() throws Exception {
        Activity activity = Screens.openFrom(MaterialCheckActivity::actionActivity);
        screens.sent("/warehouse/listWarehousesByCommunity");
        tapFirstRow(activity, MaterialFragment.class, 1);
        assertEquals("3", screens.sent("/warehouse/listCategoriesByWarehouseId").params.get("warehouseId"));
        tapFirstRow(activity, MaterialFragment.class, 2);
        screens.sent("/warehouse/searchMaterialsByCategoryId");
        assertTrue(Screens.seen(activity, "Nut"));

        // The check button of a material opens MaterialEditFragment, which asks for its stock in the warehouse.
        screens.server.setResponseJson("/warehouse/findWarehouseAndMaterial", "{\"material\":{\"name\":\"Bolt\",\"warehouseName\":\"North store\","
                + "\"stockAmount\":12},\"warehouseList\":[{\"id\":3,\"name\":\"North store\"},{\"id\":4,\"name\":\"South store\"}]}");
        // The third MaterialFragment holds the materials, and its first row is Bolt, id 1, checked
        // in warehouse 3.
        Screens.tap(activity.getWindow().getDecorView(), row(activity, MaterialFragment.class, 3).findViewById(R.id.tv_check));
        com.taltevo.stubserver.RecordedRequest request = screens.sent("/warehouse/findWarehouseAndMaterial");
        assertEquals("1", request.params.get("materialId"));
        assertEquals("3", request.params.get("warehouseId"));
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.shows(panel, "12"));

        // A word typed for the stock or the price is refused by the keyboard; saving sends the stock it shows.
        Screens.focusPanel(activity);
        EditText stock = panel.findViewById(R.id.edit_repertory);
        EditText price = panel.findViewById(R.id.edit_price);
        // Key events pass through the fields' key handling, which setText would skip, so stock
        // keeps 12 and price stays empty.
        type(stock, "ten");
        type(price, "five");
        assertEquals("12", stock.getText().toString());
        assertEquals("", price.getText().toString());
        Screens.tap(panel, panel.findViewById(R.id.btn_done));
        // The unchanged 12 is what saving sends as stockAmount.
        assertEquals("12", screens.sent("/warehouse/materialInventory").params.get("stockAmount"));
    }

    /** Types the text into the field key by key, as a keyboard does. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        // getEvents turns each character into its key down and up events. It returns null for text
        // the virtual keyboard map cannot type, so only plain characters work here.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    private static void tapFirstRow(Activity activity, Class<? extends Fragment> step, int count) throws InterruptedException {
        Screens.tap(activity.getWindow().getDecorView(), row(activity, step, count));
    }

    /** The first row of the count-th step's list (each step adds its own fragment). */
    private static View row(Activity activity, Class<? extends Fragment> step, int count) {
        Screens.shows(activity, "");
        Fragment current = null;
        // count is 1-based, in the order the fragment manager lists its fragments. It must not
        // exceed the number of fragments of the step class, or current stays null and the view
        // lookup below fails.
        int seen = 0;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // The pre-increment counts only matching fragments, so the count-th match is the one
            // kept.
            if (step.isInstance(fragment) && ++seen == count) {
                current = fragment;
            }
        }
        RecyclerView list = current.getView().findViewById(R.id.rv_list);
        // getChildAt(0) is the first laid-out row, which is the list's first item while the list
        // is scrolled to the top.
        return list.getChildAt(0);
    }
}
