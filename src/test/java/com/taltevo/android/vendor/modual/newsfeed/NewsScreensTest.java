package com.taltevo.android.vendor.modual.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The news lists (flash and feed), the news detail and the favourite news of mine, each opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    private static final String LIST = "/ui/news/listNewsByScene";
    private static final String TWO_NEWS = "{\"newsList\":[{\"newsToken\":\"n1\",\"title\":\"Park opens\",\"publishTime\":1588300000000},"
            + "{\"newsToken\":\"n2\",\"title\":\"Cafe week\",\"publishTime\":1588300000000}]}";
    @Rule
    public final Screens rig = new Screens();

    private ListView openList(String route) throws Exception {
        rig.server.setResponseJson(LIST, TWO_NEWS);
        Activity activity = Screens.route("zl://" + route);
        assertEquals("7", rig.sent(LIST).params.get("categoryId"));
        ListView list = activity.findViewById(R.id.list_shots);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        // its title bar shows the title it sets
        assertTrue(Screens.seen(activity, "News"));
        return list;
    }

    /** The newsflash of the category (NewsFlashListActivity): its two news from the cache the answer fills (plus the loading footer). */
    @Test
    public void newsFlashListsTheNewsOfTheCategory() throws Exception {
        ListView list = openList("park-service/newsflash?categoryId=7&displayName=News");
        assertEquals("Cafe week", ((News) list.getItemAtPosition(1)).title);
    }

    /** The news feed of the category (NewsListActivity): its two news. */
    @Test
    public void newsFeedListsTheNewsOfTheCategory() throws Exception {
        ListView list = openList("park-service/news-feed?categoryId=7&displayName=News");
        assertEquals("Park opens", ((News) list.getItemAtPosition(0)).title);
    }

    /** Only the pinned news (topFlag 1: NewsTopFlag.TOP) shows its badge's word under its title, and only the liked one (likeFlag 2: UserLikeType.LIKE) its like mark marked. */
    @Test
    public void pinnedNewsShowsItsBadgesWordAndTheLikedOneItsMark() throws Exception {
        rig.server.setResponseJson(LIST, "{\"newsList\":[{\"newsToken\":\"n1\",\"title\":\"Gym opens Monday\",\"publishTime\":1588300000000,\"topFlag\":1,\"likeFlag\":2},"
                + "{\"newsToken\":\"n2\",\"title\":\"Road works\",\"publishTime\":1588300000000,\"topFlag\":0,\"likeFlag\":0}]}");
        // in touch mode, as on a phone, the list marks no row selected (which would select its children too)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity activity = Screens.route("zl://park-service/news-feed?categoryId=7&displayName=News");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Gym opens Monday") && Screens.seen(activity, "Road works")));
        View root = activity.getWindow().getDecorView();
        java.util.List<String> shown = Screens.shownTexts(root, activity.findViewById(R.id.list_shots));
        String word = activity.getString(R.string.news_top);
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, word));
        assertEquals(shown.indexOf("Gym opens Monday") + 1, shown.indexOf(word));
        ImageView gym = ((View) Screens.withText(root, "Gym opens Monday").getParent()).findViewById(R.id.img_like);
        ImageView road = ((View) Screens.withText(root, "Road works").getParent()).findViewById(R.id.img_like);
        assertTrue(Screens.visible(root, gym) && gym.isSelected());
        assertTrue(Screens.visible(root, road) && !road.isSelected());
    }

    /** The detail of the route's token (NewsInDetailActivity): its title, author and like count. */
    @Test
    public void newsDetailShowsTheNewsOfTheToken() throws Exception {
        String api = "/news/getNewsDetailInfo";
        rig.server.setResponseJson(api, "{\"newsToken\":\"n1\",\"title\":\"Park opens\",\"author\":\"Ann\",\"likeCount\":3,"
                + "\"viewCount\":9,\"childCount\":0,\"likeFlag\":0,\"commentFlag\":0,\"publishTime\":1588300000000,"
                + "\"sourceUrl\":\"https://news.test/n1\"}");
        Activity activity = Screens.route("zl://news-feed/detail?newsToken=n1");
        assertEquals("n1", rig.sent(api).params.get("newsToken"));
        TextView title = activity.findViewById(R.id.tv_title);
        Screens.idleUntil(() -> "Park opens".contentEquals(title.getText()));
        assertEquals("Park opens", title.getText().toString());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Park opens")));
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_display_name)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_like)).getText().toString());
        assertTrue(Screens.seen(activity, activity.getString(R.string.news_detail_read_original)));
    }

    /** A news detail whose answer carries no like flag shows the news with its like mark not marked. */
    @Test
    public void newsDetailWithoutLikeFlagShowsTheNewsNotLiked() throws Exception {
        String api = "/news/getNewsDetailInfo";
        rig.server.setResponseJson(api, "{\"newsToken\":\"n1\",\"title\":\"Park opens\",\"likeCount\":3,"
                + "\"viewCount\":9,\"childCount\":0,\"commentFlag\":0,\"publishTime\":1588300000000}");
        Activity activity = Screens.route("zl://news-feed/detail?newsToken=n1");
        rig.sent(api);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Park opens")));
        TextView like = activity.findViewById(R.id.tv_like);
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), like));
        assertEquals("3", like.getText().toString());
        assertTrue(!like.isSelected());
    }

    /** The detail's counts (12 likes, 3 comments, 1024 views) and "Read the original", laid out on a phone: no text touches another. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void newsDetailCountsAndLinkDoNotOverlap() throws Exception {
        String api = "/news/getNewsDetailInfo";
        rig.server.setResponseJson(api, "{\"newsToken\":\"n1\",\"title\":\"Park opens\",\"likeCount\":12,\"viewCount\":1024,"
                + "\"childCount\":3,\"likeFlag\":0,\"commentFlag\":1,\"publishTime\":1588300000000,\"sourceUrl\":\"https://news.test/n1\"}");
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":3}");
        Activity activity = Screens.route("zl://news-feed/detail?newsToken=n1");
        rig.sent(api);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "1024")));
        View root = activity.getWindow().getDecorView();
        java.util.List<Rect> texts = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.tv_like, R.id.tv_like_label, R.id.tv_comment, R.id.tv_comment_label,
                R.id.tv_browse, R.id.tv_browse_label, R.id.tv_redirect}) {
            TextView view = activity.findViewById(id);
            assertTrue(view.getText() + " not seen", Screens.visible(root, view));
            android.text.Layout layout = view.getLayout();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int left = at[0] + view.getCompoundPaddingLeft(), top = at[1] + view.getTotalPaddingTop();
            // the text on one line inside its view; widened by 4 px each side, it may not meet another
            assertEquals(view.getText().toString(), 1, layout.getLineCount());
            assertTrue(view.getText().toString(), layout.getLineRight(0) <= view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight());
            texts.add(new Rect(left + (int) layout.getLineLeft(0) - 4, top, left + (int) layout.getLineRight(0) + 4, top + layout.getHeight()));
        }
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) {
                assertTrue(texts.get(i) + " meets " + texts.get(j), !Rect.intersects(texts.get(i), texts.get(j)));
            }
        }
    }

    /** My favourite news (MyNewsFeedFragment): two rows. */
    @Test
    public void myNewsFeedListsMyFavourites() throws Exception {
        String api = "/user/listUserFavoriteNews";
        rig.server.setResponseJson(api, TWO_NEWS);
        Activity activity = Screens.fragmentRoute("zl://mine/news-feed");
        rig.sent(api);
        RecyclerView rows = activity.findViewById(R.id.rv_shots);
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Cafe week")));
    }

    /** The launchpad's news widget (NewsFeed) of category 7, shown again with the news list failing, lists the news cached for its category. */
    @Test
    public void launchpadNewsWidgetShowsTheCachedNewsOfItsCategory() throws Exception {
        Activity again = launchpadShownAgainWithTheListFailing("news", "{\"categoryId\":7}");
        assertTrue("cached news not shown", Screens.seen(again, "Park opens"));
    }

    /** The launchpad's news flash widget (NewsFlashView) of category 7 with three news, shown again with the news list failing, lists the cached news. */
    @Test
    public void launchpadNewsFlashWidgetShowsTheCachedNewsOfItsCategory() throws Exception {
        Activity again = launchpadShownAgainWithTheListFailing("news_flash", "{\"categoryId\":7,\"newsSize\":3}");
        assertTrue("cached news not shown", Screens.seen(again, "Park opens"));
    }

    /** Opens a launchpad (route container/index) whose layout holds the one widget, then opens it again with the news list failing. */
    private Activity launchpadShownAgainWithTheListFailing(String widget, String config) throws Exception {
        rig.server.setResponseJson(LIST, TWO_NEWS);
        rig.server.setResponseJson("/launchpad/getLastLaunchPadLayoutByVersionCode", "{\"id\":5,\"layoutJson\":"
                + GsonHelper.toJson("{\"groups\":[{\"groupId\":1,\"widget\":\"" + widget + "\",\"instanceConfig\":" + config + "}]}") + "}");
        Activity first = Screens.fragmentRoute("zl://container/index?layoutName=Home");
        assertTrue(Screens.idleUntil(() -> Screens.seen(first, "Park opens")));
        rig.server.setError(LIST, 500, "down");
        Activity second = Screens.fragmentRoute("zl://container/index?layoutName=Home");
        Screens.idleUntil(() -> rig.server.getRequests(LIST).size() == 2);
        Screens.idle();
        return second;
    }
}
