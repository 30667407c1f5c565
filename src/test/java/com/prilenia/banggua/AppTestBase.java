package com.prilenia.banggua;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenia.banggua.bean.LoginBean;
import com.prilenia.banggua.retrofit.DataRetrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test and points the app at it, as the
 * start command does. Helpers wait for the app's background requests by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MAIN_MOBILE = "13800000001";
    public static final String SUB_MOBILE = "13800000002";
    public static final String PASSWORD = "123456";
    protected StubServer server;
    /**
     * What the app's Rx callbacks threw: on a device each of these ends the app.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // ButterKnife's click listeners ignore clicks until a posted runnable re-enables them;
        // a runnable left on an earlier test's looper never runs.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                crashes.add(e);
            }
        });
        restartServer();
    }

    @After
    public void stopServer() {
        RxJavaPlugins.reset();
        server.stop();
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    protected void restartServer() {
        server = StubServer.start(0, StubServer.DEFAULT_SEED);
        System.setProperty(DataRetrofit.BASE_URL_PROPERTY, server.baseUrl());
    }

    /**
     * Holds the app's background requests until triggerActions() on the returned scheduler sends
     * them in the order they were made, so a test can act while one is on its way.
     */
    protected static TestScheduler holdRequests() {
        final TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return held;
            }
        });
        return held;
    }

    /**
     * Sends the held requests, lets later ones go straight out again and runs the replies.
     */
    protected static void release(TestScheduler held) {
        held.triggerActions();
        RxJavaPlugins.setIoSchedulerHandler(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls the list down to refresh it from its top and, while that refresh is on its way,
     * scrolls to its end as a person might; then lets the requests go and runs their replies.
     */
    protected static void refreshWhileScrollingToBottom(android.support.v7.widget.RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        TestScheduler held = holdRequests();
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) list.getParent());
        list.scrollBy(0, 100000);
        release(held);
    }

    /**
     * Logs in through the app's own login call and keeps the user as LoginActivity does.
     */
    protected void login(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", PASSWORD);
        LoginBean bean = DataRetrofit.getService().login(map).blockingFirst();
        MyApp.getInstance().setUserInfo(bean.data);
    }

    /**
     * Marks the seed's order with this code paid in the running server's store, as the backend's
     * payment callback would; the shipped seed holds no paid order.
     */
    protected void markPaid(String orderCode) throws Exception {
        java.lang.reflect.Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        java.lang.reflect.Field orders = store.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        for (Object order : (List<?>) orders.get(store)) {
            java.lang.reflect.Field code = order.getClass().getDeclaredField("order_code");
            code.setAccessible(true);
            if (orderCode.equals(code.get(order))) {
                java.lang.reflect.Field state = order.getClass().getDeclaredField("pay_state");
                state.setAccessible(true);
                state.setInt(order, 1);
                return;
            }
        }
        fail("no order " + orderCode);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return control(cls, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> control(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static void assertStarted(Class<?> cls, Intent intent) {
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper until the condition holds, for up to ten seconds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the view once the main looper has run what was posted, as a person's tap would.
     */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("tapped a view that is not shown", view.isShown());
        view.performClick();
    }

    /**
     * Pulls the list down as a person would, calling the layout's refresh listener.
     */
    protected static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Scrolls the list to its end once its new rows are laid out, as a person's fling would.
     */
    protected static void scrollToBottom(android.support.v7.widget.RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.scrollBy(0, 100000);
    }

    protected static int itemCount(android.support.v7.widget.RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Taps a bottom tab of MainActivity and returns the list of the fragment it shows.
     */
    protected static android.support.v7.widget.RecyclerView tabList(android.support.v4.app.FragmentActivity main, int tabId) {
        click(main.findViewById(tabId));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rlv);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void waitForText(final View root, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    protected static void waitForCount(final android.support.v7.widget.RecyclerView list, final int count) {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(list) == count;
            }
        });
    }

    protected static List<String> titles(android.support.v7.widget.RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            com.prilenia.banggua.customview.LandLayoutVideo player = list.getChildAt(i).findViewById(R.id.player);
            if (player != null) {
                titles.add(player.getTitleTextView().getText().toString());
            }
        }
        return titles;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The texts of the text views under the given view that are on screen, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
