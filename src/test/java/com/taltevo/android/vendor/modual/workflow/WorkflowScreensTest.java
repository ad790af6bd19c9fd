package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Flow case screens, opened by their routes or their callers' intents: the branch chooser, the
 * evaluation screen and the flow case detail, each loading from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowScreensTest {

    /**
     * Application context, used only to build the explicit intents in the first two tests.
     */
    private final android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    /**
     * Polls for up to 5000 ms: each round runs the queued main-looper work, then sleeps 10 ms so
     * the server's reply can arrive. The final assert reports the real count if the deadline
     * passes, and it also fails if the adapter holds more than count. The list's adapter must
     * already be set, or getAdapter() throws.
     */
    private void waitForCount(ListView listView, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (listView.getAdapter().getCount() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, listView.getAdapter().getCount());
    }

    @Test
    public void chooseNextBranchListsTheBranchesAndReturnsTheTappedOne() throws Exception {
        // Two branches with ids 11 and 12; the tap below should return the second one's id and
        // name.
        screens.server.setResponseJson("/flow/listNextBranches",
                "{\"nodes\":[{\"id\":11,\"nodeName\":\"Finance\"},{\"id\":12,\"nodeName\":\"Legal\"}]}");
        // Long extras 7 and 3 are expected in the request as the strings "7" and "3".
        Intent intent = new Intent(app, ChooseNextBranchActivity.class)
                .putExtra(ChooseNextBranchActivity.EXTRA_FLOW_CASE_ID, 7L)
                .putExtra(ChooseNextBranchActivity.EXTRA_CONDITION_NODE_ID, 3L);
        ChooseNextBranchActivity activity = Robolectric.buildActivity(ChooseNextBranchActivity.class, intent).setup().get();

        RecordedRequest sent = screens.sent("/flow/listNextBranches");
        assertEquals("7", sent.params.get("flowCaseId"));
        assertEquals("3", sent.params.get("conditionNodeId"));
        ListView listView = activity.findViewById(R.id.listView);
        waitForCount(listView, 2);
        assertTrue(Screens.seen(activity, "Legal"));

        // Tapping the row text "Legal" should finish the chooser with RESULT_OK and the tapped
        // branch's values under choose_node_id and choose_node_name.
        Screens.tap(activity.getWindow().getDecorView(), "Legal");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(12L, shadow.getResultIntent().getLongExtra("choose_node_id", 0));
        assertEquals("Legal", shadow.getResultIntent().getStringExtra("choose_node_name"));
    }

    @Test
    public void evaluateListsTheItemsAndKeepsSubmitOffUntilEachIsRated() throws Exception {
        // Both items start at star 0, and the second also has inputFlag 1. No item is rated, so
        // Submit must stay off.
        screens.server.setResponseJson("/flow/getEvaluateInfo",
                "{\"results\":[{\"evaluateItemId\":1,\"name\":\"Speed\",\"star\":0},"
                        + "{\"evaluateItemId\":2,\"name\":\"Attitude\",\"star\":0,\"inputFlag\":1}]}");
        // Extras are passed under plain string keys. Only flowCaseId is checked in the request;
        // the title should show on screen.
        Intent intent = new Intent(app, EvaluateTaskActivity.class)
                .putExtra("userId", 5L)
                .putExtra("flowCaseId", 7L)
                .putExtra("flowNodeId", 9L)
                .putExtra("title", "Repair");
        EvaluateTaskActivity activity = Robolectric.buildActivity(EvaluateTaskActivity.class, intent).setup().get();

        RecordedRequest sent = screens.sent("/flow/getEvaluateInfo");
        assertEquals("7", sent.params.get("flowCaseId"));
        waitForCount((ListView) activity.findViewById(R.id.listView), 2);
        assertTrue(Screens.shows(activity, "Repair"));
        assertTrue(Screens.shows(activity, "Speed"));
        assertTrue(Screens.shows(activity, "Attitude"));
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
    }

    /** Evaluate, as a finished case's detail starts it: two star-only items, both rated, turn Submit on, and it sends both. */
    @Test
    public void twoStarOnlyRatingsTurnSubmitOnAndAreSent() throws Exception {
        screens.server.setResponseJson("/flow/getEvaluateInfo",
                "{\"results\":[{\"evaluateItemId\":1,\"name\":\"Speed\",\"star\":0},{\"evaluateItemId\":2,\"name\":\"Attitude\",\"star\":0}]}");
        // openFrom gives the lambda a caller activity. The screen is then started by its own
        // actionActivityForResult, with the same ids 5, 7 and 9 as the intent test above.
        EvaluateTaskActivity activity = Screens.openFrom(EvaluateTaskActivity.class, caller -> EvaluateTaskActivity.actionActivityForResult(
                caller, 5L, 7L, 9L, "Repair", "Repairs", "Fix the door", 1589731200000L, (byte) 4));
        ListView list = activity.findViewById(R.id.listView);
        waitForCount(list, 2);
        View root = activity.getWindow().getDecorView();
        // Lays out the window so the rows' star bars have sizes and places before they are tapped.
        Screens.layOut(root);

        // Any rating on each row is enough. Submit should turn on only after both rows are rated.
        Screens.tap(root, list.getChildAt(0).findViewById(R.id.evaluate_star));
        Screens.tap(root, list.getChildAt(1).findViewById(R.id.evaluate_star));
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        Screens.tap(activity, R.id.submit);

        RecordedRequest sent = screens.sent("/flow/postEvaluate");
        // sent.toString() is the failure message, so a wrong param shows the whole request.
        // stars[i] follows the items' order in the response.
        assertEquals(sent.toString(), "1", sent.params.get("stars[0].itemId"));
        assertEquals(sent.toString(), "2", sent.params.get("stars[1].itemId"));
    }

    /** Evaluate, a list longer than the screen scrolled to its end: each row shown is sent with its own item's id and the stars it was given. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out
    public void ratingsSentAfterScrollingKeepTheirOwnItems() throws Exception {
        StringBuilder items = new StringBuilder();
        // Builds 12 items with ids 1 to 12 and names "Item 1" to "Item 12". Every item after the
        // first is preceded by a comma.
        for (int id = 1; id <= 12; id++) {
            items.append(id > 1 ? "," : "").append("{\"evaluateItemId\":").append(id).append(",\"name\":\"Item ").append(id).append("\",\"star\":0}");
        }
        screens.server.setResponseJson("/flow/getEvaluateInfo", "{\"results\":[" + items + "]}");
        EvaluateTaskActivity activity = Screens.openFrom(EvaluateTaskActivity.class, caller -> EvaluateTaskActivity.actionActivityForResult(
                caller, 5L, 7L, 9L, "Repair", "Repairs", "Fix the door", 1589731200000L, (byte) 4));
        ListView list = activity.findViewById(R.id.listView);
        waitForCount(list, 12);
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);

        // Indexed by adapter position, so a row that shows on two pages is rated only once.
        boolean[] rated = new boolean[12];
        // Each page rates the rows wholly in view, then scrolls. The loop stops once Submit turns
        // on, or after 10 pages so a broken screen can't loop forever.
        for (int page = 0; page < 10 && !activity.findViewById(R.id.submit).isEnabled(); page++) {
            for (int c = 0; c < list.getChildCount(); c++) { // the rows wholly in view
                View row = list.getChildAt(c);
                // Child views are reused as the list scrolls, so the item is found from the first
                // visible position plus the child index, not from the index alone.
                int position = list.getFirstVisiblePosition() + c;
                // A row cut off at the top or bottom is skipped: a touch on its hidden part would
                // miss. It gets rated on a later page.
                if (!rated[position] && row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
                    // The item id is the position plus 1. For position 3 that is item 4, rated
                    // starsFor(4) = 5.
                    touchStar(root, row.findViewById(R.id.evaluate_star), starsFor(position + 1));
                    rated[position] = true;
                }
            }
            // Making the last, partly shown row the selection brings it to the top. It is then
            // wholly in view on the next page.
            list.setSelection(list.getLastVisiblePosition()); // the row cut at the bottom comes up to the top
            Screens.layOut(root);
        }
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        // Scrolled to the end: the last visible position is 11, the twelfth item.
        assertEquals(11, list.getLastVisiblePosition());
        int first = list.getFirstVisiblePosition();
        // A first position above 0 shows the list really scrolled, so some row views were reused
        // for other items.
        assertTrue(first > 0);
        Screens.tap(activity, R.id.submit);

        RecordedRequest sent = screens.sent("/flow/postEvaluate");
        // Only the rows in view at the end are checked. Row k is expected at stars[k] with id
        // first + k + 1: with first = 5, stars[0] must carry item 6 and starsFor(6) = 2.
        for (int k = 0; k < list.getChildCount(); k++) {
            int id = first + k + 1;
            assertEquals(sent.toString(), String.valueOf(id), sent.params.get("stars[" + k + "].itemId"));
            assertEquals(sent.toString(), String.valueOf(starsFor(id)), sent.params.get("stars[" + k + "].stat"));
        }
    }

    private static int starsFor(int itemId) {
        // Gives 1 to 5 in turn (item 4 gives 5, item 5 gives 1, item 12 gives 3), so neighbouring
        // rows get different ratings and a row sent with another's stars is caught.
        return 1 + itemId % 5;
    }

    /** Touches the star bar on its n-th star, as a user rates. */
    private static void touchStar(View root, View bar, int n) throws InterruptedException {
        // Lays out first, so the bar's place and width are current after any scroll.
        Screens.layOut(root);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // One star's width is the bar's width less its padding, divided among five stars. With 200
        // px inside the padding, a star is 40 px wide.
        float star = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Aims at the middle of the n-th star, at the bar's half height. With 40 px stars, n =
            // 3 lands 100 px past the left padding.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                    at[0] + bar.getPaddingLeft() + (n - 0.5f) * star, at[1] + bar.getHeight() / 2f, 0);
            // Sent through the window's root, as a real touch is, so the list and row see it
            // before the bar does.
            root.dispatchTouchEvent(event);
            // The obtained event goes back to the pool once dispatched.
            event.recycle();
        }
        // Lets the rating change and the Submit update run before the caller checks them.
        Screens.idle();
    }

    /** Evaluate: a star-only row shows five stars and nothing it does not bind; a touch on the fifth star rates 5, and 5 is sent. */
    @Test
    public void aTouchOnTheFifthStarSendsFive() throws Exception {
        screens.server.setResponseJson("/flow/getEvaluateInfo", "{\"results\":[{\"evaluateItemId\":1,\"name\":\"Speed\",\"star\":0}]}");
        EvaluateTaskActivity activity = Screens.openFrom(EvaluateTaskActivity.class, caller -> EvaluateTaskActivity.actionActivityForResult(
                caller, 5L, 7L, 9L, "Repair", "Repairs", "Fix the door", 1589731200000L, (byte) 4));
        ListView list = activity.findViewById(R.id.listView);
        waitForCount(list, 1);
        View root = activity.getWindow().getDecorView();
        android.widget.RatingBar bar = list.getChildAt(0).findViewById(R.id.evaluate_star);
        // Measured with no limit, the bar takes its natural width, which the next line divides
        // among its five stars.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float star = bar.getMeasuredWidth() / 5f; // a star's width: the bar's own width holds its five stars
        Screens.layOut(root);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                    at[0] + bar.getPaddingLeft() + 4.6f * star, at[1] + bar.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();

        // Exactly 5, with no tolerance.
        assertEquals(5f, bar.getRating(), 0f);
        Screens.tap(activity, R.id.submit);
        assertEquals("5", screens.sent("/flow/postEvaluate").params.get("stars[0].stat"));
        // A star-only row has no note field at all.
        assertEquals(null, list.getChildAt(0).findViewById(R.id.et_note));
    }

    /** The type popup of the results the search screen opens: Done, picked, shows on the label, closes the popup and searches again, as Done searches. */
    @Test
    public void pickingDoneSearchesAgainWithItsType() throws Exception {
        SearchFlowCaseResultActivity activity = Screens.openFrom(SearchFlowCaseResultActivity.class,
                caller -> SearchFlowCaseResultActivity.actionActivity(caller, "door", (byte) 0, null, 0, 3L));
        // The first search, sent as the screen opens, goes to searchFlowCases.
        screens.sent("/flow/searchFlowCases");
        Screens.tap(activity, R.id.tv_type);
        // The most recent popup shown in the app, here the one the type label opened.
        android.widget.PopupWindow popup = shadowOf(screens.app).getLatestPopupWindow();
        View content = popup.getContentView();
        assertTrue(Screens.shows(content, activity.getString(R.string.my_task_done)));

        // Picks Done by its text inside the popup's content, not anywhere on the screen.
        Screens.tap(content, activity.getString(R.string.my_task_done));

        assertEquals("door", screens.sent("/flow/searchFlowOperateLogs").params.get("keyword")); // Done's search: the handled cases' logs
        assertEquals(activity.getString(R.string.my_task_done), ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        assertFalse(popup.isShowing());
    }

    /** The link's flowCaseId and its byte completedProcessorCommentFlag both reach the request. */
    @Test
    public void detailRouteAsksForTheFlowCaseOfItsId() throws Exception {
        // The query string carries both values; moduleId is passed but not checked.
        Screens.routeFrom("zl://workflow/detail?flowCaseId=7&moduleId=3&completedProcessorCommentFlag=1", FlowCaseDetailActivity.class);

        RecordedRequest sent = screens.sent("/flow/getFlowCaseDetailByIdV2");
        assertEquals("7", sent.params.get("flowCaseId"));
        assertEquals("1", sent.params.get("completedProcessorCommentFlag"));
    }

    /** A loaded case: the status-bar room lies above the title bar, and the case starts right under the bar. */
    @Test
    public void detailsContentStartsRightUnderItsBar() throws Exception {
        // A case with neither lanes nor entities, which is enough to lay out the page.
        screens.server.setResponseJson("/flow/getFlowCaseDetailByIdV2", "{\"id\":7,\"title\":\"Leave\",\"status\":0,\"currentNodeId\":1}");
        Activity screen = Screens.routeFrom("zl://workflow/detail?flowCaseId=7&moduleId=3", FlowCaseDetailActivity.class);
        screens.sent("/flow/getFlowCaseDetailByIdV2");
        View root = screen.getWindow().getDecorView();
        Screens.layOut(root);
        Screens.layOut(root);

        // The toolbar's parent, the bar container, is the view whose top must equal the status-bar
        // height.
        View bar = (View) screen.findViewById(R.id.base_toolbar).getParent();
        // The page's root is the first child of the content frame.
        View page = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        int[] barAt = new int[2];
        int[] pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        page.getLocationInWindow(pageAt);
        assertEquals(com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(screen), barAt[1]);
        // The page's top equals the bar's bottom, so there is neither a gap nor an overlap.
        assertEquals(barAt[1] + bar.getHeight(), pageAt[1]);
    }

    /** A case of two lanes (FlowLaneLogItemView): no lane shows "Comment", which would do nothing on a tap. */
    @Test
    public void lanesShowNoCommentWithoutAllowComment() throws Exception {
        // Neither lane carries any comment permission in the response.
        screens.server.setResponseJson("/flow/getFlowCaseDetailByIdV2", "{\"id\":7,\"title\":\"Leave\",\"status\":0,"
                + "\"lanes\":[{\"laneName\":\"Apply\",\"laneLevel\":1},{\"laneName\":\"Review\",\"laneLevel\":2,\"isCurrentLane\":1}]}");
        Activity screen = Screens.routeFrom("zl://workflow/detail?flowCaseId=7&moduleId=3", FlowCaseDetailActivity.class);
        screens.sent("/flow/getFlowCaseDetailByIdV2");
        // idleUntil returns true once both lane names show.
        assertTrue(Screens.idleUntil(() -> Screens.seen(screen, "Apply") && Screens.seen(screen, "Review")));
        View root = screen.getWindow().getDecorView();
        // The lane names are shown, but no text on the whole window may read the task_comment
        // string.
        assertFalse(Screens.shownTexts(root, root).contains(screen.getString(R.string.task_comment)));
    }

    /** A case of the default view with a multi-line entry (MultiLineView): its label lies above its value. */
    @Test
    public void multiLineEntryShowsItsLabelAboveItsValue() throws Exception {
        screens.server.setResponseJson("/flow/getFlowCaseDetailByIdV2", "{\"id\":7,\"title\":\"Repair\",\"status\":0,"
                + "\"entities\":[{\"key\":\"Room\",\"value\":\"B1-101 Under the sink\",\"entityType\":1}]}");
        Activity screen = Screens.routeFrom("zl://workflow/detail?flowCaseId=7&moduleId=3", FlowCaseDetailActivity.class);
        screens.sent("/flow/getFlowCaseDetailByIdV2");
        assertTrue(Screens.idleUntil(() -> Screens.seen(screen, "Room") && Screens.seen(screen, "B1-101 Under the sink")));
        View root = screen.getWindow().getDecorView();
        int[] label = new int[2];
        int[] value = new int[2];
        Screens.withText(root, "Room").getLocationInWindow(label);
        Screens.withText(root, "B1-101 Under the sink").getLocationInWindow(value);
        // A smaller window y for the label means it lies above the value.
        assertTrue(label[1] < value[1]);
    }

    @Test
    public void searchRouteAsksForTheServiceTypesOfItsModule() throws Exception {
        screens.server.setResponseJson("/flow/listFlowServiceTypes", "{\"serviceTypes\":[{\"serviceName\":\"Repair\"}]}");
        // The route's module_id (with an underscore) is expected in the request as moduleId.
        Activity activity = Screens.routeFrom("zl://workflow/search?module_id=3&organization_id=1", SearchFlowCaseActivity.class);

        RecordedRequest sent = screens.sent("/flow/listFlowServiceTypes");
        assertEquals(sent.toString(), "3", sent.params.get("moduleId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Repair")));
        // Besides the loaded service name, the service-type heading shows.
        assertTrue(Screens.seen(activity, activity.getString(R.string.workflow_search_service_type)));
    }

    /** The clear button of the search history lies in its title row: a tap clears the history, hiding the row and list. */
    @Test
    public void searchHistoryClearsWithItsTitleRow() throws Exception {
        // Two history entries are stored before the screen opens, so the history row shows as it
        // starts.
        com.taltevo.android.cache.WorkflowSearchCache.incrementUpdate(screens.app, "door");
        com.taltevo.android.cache.WorkflowSearchCache.incrementUpdate(screens.app, "leave");
        Activity activity = Screens.routeFrom("zl://workflow/search?module_id=3&organization_id=1", SearchFlowCaseActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "door")));
        assertTrue(Screens.seen(activity, "Search history"));

        Screens.tap(activity, R.id.img_delete);

        // Waits until the entry is gone, then checks that the clear icon itself is hidden with its
        // row.
        assertTrue(Screens.idleUntil(() -> !Screens.seen(activity, "door")));
        assertFalse(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.img_delete)));
    }

    @Test
    public void postscriptAsksForItsSubject() throws Exception {
        // A started activity to launch from; Screens.next then returns the activity it started.
        Activity caller = Screens.caller();
        screens.server.setResponseJson("/flow/getSubjectById", "{\"content\":\"Bring the key\"}");
        PostscriptDetailActivity.actionActivity(caller, 9L);
        Activity activity = Screens.next(caller, PostscriptDetailActivity.class);

        assertEquals("9", screens.sent("/flow/getSubjectById").params.get("subjectId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Bring the key")));
    }

    /** A postscript with three pictures: as soon as the content shows, each picture's cell shows with a picture's size, and a tap on one opens the preview. */
    @Test
    public void postscriptShowsItsPicturesAndOpensThePreview() throws Exception {
        Activity caller = Screens.caller();
        // The picture URLs point at the same local server, so the images load from it.
        String base = screens.server.getBaseUrl();
        screens.server.setResponseJson("/flow/getSubjectById", "{\"content\":\"Bring the key\",\"images\":[\""
                + base + "/img/1.png\",\"" + base + "/img/2.png\",\"" + base + "/img/3.png\"]}");
        PostscriptDetailActivity.actionActivity(caller, 9L);
        Activity activity = Screens.next(caller, PostscriptDetailActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Bring the key")));

        View root = activity.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.recycler_view);
        Screens.layOut(root);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            assertTrue(Screens.visible(root, cell));
            // a picture's cell, not a sliver of the 8 px placeholder
            assertTrue("cell " + i + " is " + cell.getHeight() + " px high", cell.getHeight() >= com.taltevo.android.tools.StaticUtils.dpToPixel(48));
        }
        // Taps the middle picture; the preview is expected as the next activity started.
        Screens.tap(root, grid.getChildAt(1));
        assertEquals(com.taltevo.android.gallery.AlbumPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseSupervisorAsksForTheSupervisorsOfTheFlowCase() throws Exception {
        Activity caller = Screens.caller();
        screens.server.setResponseJson("/flow/getSupervisorInFlowCase", "{\"supervisor\":[{\"userId\":9,\"userName\":\"Lee\"}]}");
        // Flow case 7 is the second argument and is expected back as flowCaseId.
        ChooseSupervisorActivity.actionActivity(caller, 1L, 7L);
        Activity activity = Screens.next(caller, ChooseSupervisorActivity.class);

        assertEquals("7", screens.sent("/flow/getSupervisorInFlowCase").params.get("flowCaseId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Lee")));
    }

    @Test
    public void nextSectionAsksForTheProcessorsOfTheButton() throws Exception {
        Activity caller = Screens.caller();
        // Two selections, both of selectType 2.
        screens.server.setResponseJson("/flow/listButtonProcessorSelections", "{\"selections\":["
                + "{\"id\":31,\"selectionName\":\"Finance team\",\"selectType\":2},"
                + "{\"id\":32,\"selectionName\":\"Legal team\",\"selectType\":2}]}");
        // Button 4 on flow case 7, for the flow user type "PROCESSOR". The 4 is expected back as
        // buttonId.
        NextSectionHandllerActivity.actionActivityForResult(caller, 4L, 7L, "PROCESSOR", 1, null);
        NextSectionHandllerActivity activity = Screens.next(caller, NextSectionHandllerActivity.class);

        assertEquals("4", screens.sent("/flow/listButtonProcessorSelections").params.get("buttonId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Finance team") && Screens.seen(activity, "Legal team")));
        // Besides the selections, the search label shows.
        assertTrue(Screens.seen(activity, activity.getString(R.string.search)));
    }

    /** Next section: entering a selection by its "Next level" entry asks for its users as the flow user type the screen was opened for. */
    @Test
    public void enteringASelectionAsksForItsUsersOfTheScreensUserType() throws Exception {
        Activity caller = Screens.caller();
        screens.server.setResponseJson("/flow/listButtonProcessorSelections",
                "{\"selections\":[{\"id\":31,\"selectionName\":\"Finance team\",\"selectType\":2}]}");
        screens.server.setResponseJson("/flow/listSelectUsers", "{\"users\":[{\"id\":41,\"nickName\":\"Ann\"}]}");
        NextSectionHandllerActivity.actionActivityForResult(caller, 4L, 7L, "PROCESSOR", 1, null);
        NextSectionHandllerActivity activity = Screens.next(caller, NextSectionHandllerActivity.class);
        screens.sent("/flow/listButtonProcessorSelections");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Finance team")));

        // The only selection has the one "Next level" entry, so the tap enters Finance team.
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.oa_contacts_next_level));

        RecordedRequest sent = screens.sent("/flow/listSelectUsers");
        // The entered selection's id 31 is sent as entityId.
        assertEquals(sent.toString(), "31", sent.params.get("entityId"));
        // The user type given when the screen was opened is sent again with the users request.
        assertEquals(sent.toString(), "PROCESSOR", sent.params.get("flowUserType"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Ann")));
    }

    @Test
    public void searchResultRouteSearchesTheFlowCasesOfItsModule() throws Exception {
        // Only moduleId is checked; serviceType is passed but not asserted.
        Screens.routeFrom("zl://workflow/search-result?moduleId=3&serviceType=Repair", SearchFlowCaseResultActivity.class);

        assertEquals("3", screens.sent("/flow/searchFlowCases").params.get("moduleId"));
    }

    /** The Done list (search type 1) shows the logs its search answers. */
    @Test
    public void doneListShowsTheSearchedLogs() throws Exception {
        screens.server.setResponseJson("/flow/searchFlowOperateLogs", "{\"logs\":["
                + "{\"flowCaseId\":7,\"flowCaseTitle\":\"Leave request\",\"logContent\":\"Approved\"},"
                + "{\"flowCaseId\":8,\"flowCaseTitle\":\"Door repair\",\"logContent\":\"Closed\"}]}");
        // With flowCaseSearchType=1 the screen asks searchFlowOperateLogs instead of
        // searchFlowCases.
        Activity activity = Screens.routeFrom("zl://workflow/search-result?flowCaseSearchType=1&moduleId=4", SearchFlowCaseResultActivity.class);

        screens.sent("/flow/searchFlowOperateLogs");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Leave request") && Screens.seen(activity, "Door repair")));
    }

    @Test
    public void nodeFormViewerAsksForTheFormOfItsLog() throws Exception {
        Activity caller = Screens.caller();
        // A bare JSON array. Each fieldValue is itself JSON text, whose text "Ann" is expected on
        // screen.
        screens.server.setResponseJson("/flow/getFormValueByNodeTrack", "[{\"fieldName\":\"Name\","
                + "\"fieldType\":\"single_line_text\",\"fieldValue\":\"{\\\"text\\\":\\\"Ann\\\"}\"}]");
        // The log id 15 is expected back as flowEventLogId; the title and the false flag are not
        // checked.
        WorkflowNodeFormViewerActivity.actionActivity(caller, "Form", 15L, false);
        Activity activity = Screens.next(caller, WorkflowNodeFormViewerActivity.class);

        assertEquals("15", screens.sent("/flow/getFormValueByNodeTrack").params.get("flowEventLogId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Ann")));
    }
}
