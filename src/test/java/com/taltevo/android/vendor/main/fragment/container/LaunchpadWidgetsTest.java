package com.taltevo.android.vendor.main.fragment.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The launchpad's widgets in their styles, each the one group of the layout the container (route container/index)
 * is answered, with data of its own, on the display Screens lays out (1080 px wide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchpadWidgetsTest {
    /** Three banners' pictures. */
    private static final String THREE_BANNERS = "{'dtos':[{'posterPath':'" + picture() + "'},{'posterPath':'" + picture()
            + "'},{'posterPath':'" + picture() + "'}]}";

    @Rule
    public final Screens rig = new Screens();

    /** An op-push list of square cards shows its three cards. */
    @Test
    public void squareCardListShowsItsCards() throws Exception {
        Activity activity = opPushCards("HorizontalScrollSquareView");
        for (String title : new String[] {"Card one", "Card two", "Card three"}) {
            assertTrue(title, Screens.idleUntil(() -> Screens.seen(activity, title)));
        }
    }

    /** An op-push list of wide cards shows its cards (the third beyond the screen's edge). */
    @Test
    public void wideCardListShowsItsCards() throws Exception {
        Activity activity = opPushCards("HorizontalScrollWideView");
        for (String title : new String[] {"Card one", "Card two"}) {
            assertTrue(title, Screens.idleUntil(() -> Screens.seen(activity, title)));
        }
    }

    /** A banner group in the style Shape shows its pictures in a pager with a height. */
    @Test
    public void shapedBannerShowsItsPictures() throws Exception {
        rig.server.setResponseJson("/launchpadbase/listBanners", json(THREE_BANNERS));
        View root = root(launchpad("[{'widget':'banners','style':'Shape','groupId':10}]"));
        assertTrue(Screens.idleUntil(() -> root.findViewById(R.id.viewpager) != null
                && Screens.find(root.findViewById(R.id.viewpager), NetworkImageView.class) != null));
        ViewPager pager = root.findViewById(R.id.viewpager);
        Screens.layOut(root);
        assertTrue(pager.getHeight() > 0);
        assertTrue(Screens.visible(root, Screens.find(pager, NetworkImageView.class)));
    }

    /** The card widget's tile shows its icon and name; a tap on it opens the app's route. */
    @Test
    public void cardWidgetTileShowsItsIconAndNameAndOpensTheApp() throws Exception {
        rig.server.setResponseJson("/launchpadbase/listLaunchPadApps", json("{'apps':[{'name':'Reminders','iconUrl':'" + picture()
                + "','router':'zl://remind/index?clientHandlerType=3'},{'name':'Parking','iconUrl':'" + picture() + "'}]}"));
        Activity activity = launchpad("[{'widget':'card','groupId':30}]");
        View root = root(activity);
        assertTrue(Screens.idleUntil(() -> Screens.withText(root, "Reminders") != null));
        View tile = (View) Screens.withText(root, "Reminders").getParent();
        assertTrue(Screens.visible(root, tile.findViewById(R.id.img)));
        // the whole tile, icon and name, lies within its page of the pager
        int page = ((View) tile.getParent()).getHeight();
        assertTrue(tile.getBottom() + " > " + page, tile.getBottom() <= page);
        Screens.tap(root, tile);
        assertEquals(RemindMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The news widget shows each of its two news, the whole second row within the list once the covers have come. */
    @Test
    public void newsWidgetShowsEachNews() throws Exception {
        rig.server.setResponseJson("/ui/news/listNewsByScene", json("{'newsList':[{'newsToken':'n1','title':'Park opens','publishTime':1588300000000,"
                + "'coverUri':'" + picture() + "'},{'newsToken':'n2','title':'Cafe week','publishTime':1588300000000,'coverUri':'" + picture() + "'}]}"));
        Activity activity = launchpad("[{'widget':'news','groupId':40}]");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Park opens") && Screens.seen(activity, "Cafe week")));
        View row = (View) Screens.withText(root(activity), "Cafe week").getParent();
        assertTrue(Screens.idleUntil(() -> ((NetworkImageView) row.findViewById(R.id.img_cover)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        Screens.layOut(root(activity));
        View laidOut = (View) Screens.withText(root(activity), "Cafe week").getParent();
        View list = (View) laidOut.getParent();
        assertTrue(laidOut.getBottom() + " > " + list.getHeight(), laidOut.getBottom() <= list.getHeight());
    }

    /** The workflow to-do card shows each of the two flow cases to handle. */
    @Test
    public void toDoCardShowsEachTask() throws Exception {
        rig.server.setResponseJson("/flow/searchFlowCases", json("{'flowCases':[{'id':1,'title':'Leave request'},{'id':2,'title':'Expense claim'}]}"));
        Activity activity = launchpad("[{'widget':'cardextension','groupId':50,"
                + "'instanceConfig':{'router':'zl://workflow/index?moduleId=13&displayName=Tasks'}}]");
        Screens.idleUntil(() -> Screens.withText(activity.getWindow().getDecorView(), "Leave request") != null);
        // the card grows to its new height in an animation of 300 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screens.seen(activity, "Leave request"));
        assertTrue(Screens.seen(activity, "Expense claim"));
    }

    /** The flash-sale card shows its first page of goods. */
    @Test
    public void flashSaleCardShowsItsPage() throws Exception {
        rig.server.setResponseJson("/launchpadbase/listBizActivities", json("{'body':[{'subject':'Noon deal','commoName':'Green tea',"
                + "'price':5,'comparePrice':8,'iconContent':'Buy','imgUrl':'" + picture() + "'},{'subject':'Night deal','commoName':'Rice','price':3}]}"));
        Activity activity = launchpad("[{'widget':'cardextension','groupId':60,"
                + "'instanceConfig':{'router':'zl://flash-sale/index?moduleId=7'}}]");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Noon deal") && Screens.seen(activity, "Green tea")));
    }

    /** A Default banner of three pictures with dots on (and no ratio given) shows them, its indicator drawing a stripe for each. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerIndicatorDrawsAStripeForEachPicture() throws Exception {
        rig.server.setResponseJson("/launchpadbase/listBanners", json(THREE_BANNERS));
        View root = root(launchpad("[{'widget':'banners','style':'Default','groupId':10,'instanceConfig':{'showDots':1}}]"));
        assertTrue(Screens.idleUntil(() -> root.findViewById(R.id.banner_page) != null));
        assertTrue(Screens.visible(root, root.findViewById(R.id.banner_page)));
        HorizontalStripeIndicator indicator = root.findViewById(R.id.indicator);
        assertEquals(3, indicator.getCount());
        assertTrue(Screens.visible(root, indicator));
        Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(drawn));
        int stripes = 0;
        boolean inStripe = false;
        for (int x = 0; x < drawn.getWidth(); x++) {
            boolean painted = (drawn.getPixel(x, drawn.getHeight() / 2) >>> 24) != 0;
            if (painted && !inStripe) {
                stripes++;
            }
            inStripe = painted;
        }
        assertEquals(3, stripes);
    }

    /** The launchpad holding the op-push group of the style, its three cards answered; the screen. */
    private Activity opPushCards(String style) throws Exception {
        rig.server.setResponseJson("/launchpadbase/listOPPushCards", json("{'cards':[{'properties':['" + picture() + "','Card one','First']},"
                + "{'properties':['" + picture() + "','Card two','Second']},{'properties':['" + picture() + "','Card three','Third']}]}"));
        return launchpad("[{'widget':'oppush','style':'" + style + "','groupId':21,'instanceConfig':{'newsSize':3}}]");
    }

    /** Opens the container (route container/index) whose layout has these groups; its screen. */
    private Activity launchpad(String groups) throws Exception {
        String layout = json("{'displayName':'Home','groups':" + groups + "}");
        rig.server.setResponseJson(LaunchpadScreensTest.BY_ID, "{\"id\":5,\"layoutJson\":" + new Gson().toJson(layout) + "}");
        Activity host = Screens.caller();
        Router.open(host, "zl://container/index?layoutId=5&displayName=Park");
        return Screens.next(host);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** JSON written with single quotes. */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    /** A picture of the project, as a file URL. */
    private static String picture() {
        return "file://" + new java.io.File("src/main/res/drawable/aclink_icon_question.png").getAbsolutePath();
    }
}
