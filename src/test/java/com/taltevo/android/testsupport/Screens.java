package com.taltevo.android.testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Shared steps of the screen tests: the backend stand-in with the app pointed at it, screens opened as the
 * app opens them (a route, or the intent a caller starts), the main looper run until the answers are in, and
 * what a screen shows. The steps are static; as a test's {@code @Rule}, it starts the server before each test
 * and afterwards destroys the screens opened meanwhile and stops the server.
 */
public class Screens extends ExternalResource {
    private static Screens current;

    public final Application app = RuntimeEnvironment.getApplication();
    public StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        server = startServer();
        current = this;
    }

    /** Starts the backend stand-in and points the app at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
        return server;
    }

    /** A plain screen (an AppCompatActivity), for the static actionActivity(context, ...) starters their callers call from a screen. */
    public static Activity caller() {
        return open(new Intent(RuntimeEnvironment.getApplication(), androidx.appcompat.app.AppCompatActivity.class),
                androidx.appcompat.app.AppCompatActivity.class);
    }

    /** Opens the screen the intent names. */
    public static Activity open(Intent intent) {
        try {
            return open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("no screen started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        if (current != null) {
            current.opened.add(controller);
        }
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the screen the app started last. */
    public static Activity started() {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static <T extends Activity> T started(Class<T> type) {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type);
    }

    /** Opens the screen that {@code caller} started last. */
    public static Activity next(Activity caller) {
        return open(shadowOf(caller).getNextStartedActivity());
    }

    public static <T extends Activity> T next(Activity caller, Class<T> type) {
        return open(shadowOf(caller).getNextStartedActivity(), type);
    }

    /** Runs what a caller does (an actionActivity) from a plain activity, then opens the screen it started. */
    public static Activity openFrom(Consumer<Activity> launch) {
        Activity caller = caller();
        launch.accept(caller);
        return next(caller);
    }

    public static <T extends Activity> T openFrom(Class<T> type, Consumer<Activity> launch) {
        Activity caller = caller();
        launch.accept(caller);
        return next(caller, type);
    }

    /** Opens a route ("zl://...") the way links do, then the screen it started. */
    public static Activity route(String url) {
        Router.open(RuntimeEnvironment.getApplication(), url);
        return started();
    }

    /** Opens a route from a screen, as a link on a screen does (static route handlers need one). */
    public static Activity routeFrom(String url) {
        return openFrom(caller -> Router.open(caller, url));
    }

    public static <T extends Activity> T routeFrom(String url, Class<T> type) {
        return openFrom(type, caller -> Router.open(caller, url));
    }

    /** A fragment route: the router resolves the fragment with its arguments, FragmentLaunch hosts it. */
    public static Activity fragmentRoute(String url) {
        Fragment fragment = Router.resolveFragment(android.net.Uri.parse(url));
        return openFrom(caller -> FragmentLaunch.launch(caller, fragment.getClass().getName(), fragment.getArguments()));
    }

    /** A fragment hosted as FragmentLaunch hosts it, by class name. */
    public static <T extends Fragment> T fragment(Class<T> type, Bundle args) {
        Activity host = open(FragmentLaunch.newIntent(RuntimeEnvironment.getApplication(), type.getName(), args));
        T fragment = fragment(host, type);
        assertNotNull("not shown: " + type.getName(), fragment);
        return fragment;
    }

    /** The fragment of the type the screen hosts, at any depth; null if none. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /**
     * Gives the dialog's window focus, as the system does when it is shown (Robolectric gives none; a panel slides up
     * only then), and runs the looper a second past it.
     */
    public static void focus(android.app.Dialog dialog) throws InterruptedException {
        dialog.onWindowFocusChanged(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        idleFor(1000);
    }

    /** Focuses the panel dialog that the screen shows (see {@link #focus}). */
    public static void focusPanel(Activity host) throws InterruptedException {
        focus(fragment(host, com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment.class).getDialog());
    }

    /** The fragment of the type under the fragment manager, at any depth; null if none. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits for the request to the API path (15 s at most) and lets its answer reach the screen; the last such request. */
    public static RecordedRequest sent(StubServer server, String path) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (server.getRequests(path).isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        List<RecordedRequest> requests = server.getRequests(path);
        assertFalse("not sent: " + path, requests.isEmpty());
        idle();
        return requests.get(requests.size() - 1);
    }

    public RecordedRequest sent(String path) throws InterruptedException {
        return sent(server, path);
    }

    /** Lets the backend's answers reach the main thread. */
    public static void idle() throws InterruptedException {
        idleFor(400);
    }

    /** Runs the main looper for {@code ms} (for answers that change nothing a test can wait on). */
    public static void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= until);
    }

    /** Runs the main looper until the condition holds (answers come on Volley's threads), at most 5 s; whether it held. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return held;
    }

    /** Runs a job or intent service's work (onHandleWork / onHandleIntent) with the intent its starter sends, on a worker thread as the service does. */
    public static void work(Class<? extends android.app.Service> type, Intent intent) throws Exception {
        android.app.Service service = Robolectric.buildService(type).create().get();
        String handler = androidx.core.app.JobIntentService.class.isAssignableFrom(type) ? "onHandleWork" : "onHandleIntent";
        java.lang.reflect.Method work = type.getDeclaredMethod(handler, Intent.class);
        work.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        idleUntil(() -> !worker.isAlive());
    }

    /** The rows of a list without its header and footer views. */
    public static int rows(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The items of a recycler list, without the load-more footer. */
    public static int items(androidx.recyclerview.widget.RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays the screen out as on a phone and tells whether a text view shows the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        layOut(root);
        return find(root, TextView.class, view -> view.getText().toString().contains(text)) != null;
    }

    /** Waits until the view tree, laid out as on a phone, shows the text (answers come on Volley's threads). */
    public static void waitFor(View root, String text) throws InterruptedException {
        idleUntil(() -> shows(root, text));
        assertTrue("not shown: " + text, shows(root, text));
    }

    public static void waitFor(Activity screen, String text) throws InterruptedException {
        waitFor(screen.getWindow().getDecorView(), text);
    }

    /** Whether a text view that shows exactly the text has an area a user sees, the screen laid out as on a phone. */
    public static boolean seen(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // laid out first: a list laid out at the window's own size may hold other rows
        layOut(root);
        TextView view = withText(root, text);
        return view != null && visible(root, view);
    }

    /** The texts that the text views under {@code view} show where a user sees them, {@code root} laid out as on a phone. */
    public static List<String> shownTexts(View root, View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && visible(root, view)) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(root, ((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Lays the view tree out as on a phone, 1080 × 1920 px. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Whether the view, under {@code root} laid out as on a phone, is shown with an area inside the screen. */
    public static boolean visible(View root, View view) {
        layOut(root);
        int[] at = at(root, view);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] < root.getWidth() && at[1] < root.getHeight();
    }

    /**
     * Taps the view as a user does: a touch at its centre, sent to the root of the screen laid out as on a phone,
     * reaches whatever view lies there and listens; then the main looper runs, its clock moved past the pressed
     * state's time (a list runs a row's click only then).
     */
    public static void tap(View root, View view) throws InterruptedException {
        assertTrue("not visible to tap: " + view, visible(root, view));
        int[] at = at(root, view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(
                java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1));
        idle();
    }

    /** Drags the list up as {@link #dragUp} does, at most eight times, until the condition holds, then waits for it as {@link #idleUntil} does; whether it held. */
    public static boolean dragUpUntil(View root, View list, BooleanSupplier condition) throws InterruptedException {
        for (int drag = 0; drag < 8 && !condition.getAsBoolean(); drag++) {
            dragUp(root, list);
        }
        return idleUntil(condition);
    }

    /**
     * Drags a finger up across the view as a user does to see more of a list, a second after what came before (a
     * pull-up footer closes in that time): a touch near its bottom, moved to its top in steps 100 ms apart, then
     * lifted, sent to the root of the screen laid out as on a phone; then the main looper runs a second past it.
     */
    public static void dragUp(View root, View view) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("not visible to drag: " + view, visible(root, view));
        int[] at = at(root, view);
        float x = at[0] + view.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        int steps = 20;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + view.getHeight() - 10 - (view.getHeight() - 20) * Math.min(i, steps) / (float) steps;
            MotionEvent event = MotionEvent.obtain(now, now + i * 100L, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        idle();
    }

    /** Taps the screen's view of this id. */
    public static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), screen.findViewById(id));
    }

    /** Taps the text view that shows exactly the text. */
    public static void tap(View root, String text) throws InterruptedException {
        TextView view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        tap(root, view);
    }

    /** The view's offset from the root's top left corner. */
    private static int[] at(View root, View view) {
        int[] at = new int[2];
        for (View v = view; v != root && v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            at[0] += v.getLeft() + (int) v.getTranslationX() - parent.getScrollX();
            at[1] += v.getTop() + (int) v.getTranslationY() - parent.getScrollY();
        }
        return at;
    }

    /** The text view that shows exactly the text, or null. */
    public static TextView withText(View root, String text) {
        return find(root, TextView.class, view -> view.getText().toString().equals(text));
    }

    /** The first view of {@code type} under {@code root} (views added in code have no id); null if none. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> wanted) {
        if (type.isInstance(view) && wanted.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Destroys the screens opened since the test's start, and stops the backend stand-in. */
    @Override
    protected void after() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        current = null;
        server.close();
    }
}
