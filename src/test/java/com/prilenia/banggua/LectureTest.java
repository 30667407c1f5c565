/*
 * Robolectric tests of the lecture tab, lecture and chapter screens, payment, the two-tab orders
 * screen, the unpaid-order countdown and DownTimer. markPaid changes an order on the stub server
 * before a screen loads, so the same seed serves both bought and unbought cases. The broadcast
 * action ACTION_NOTIFY_REFRESH_LECTURE links screens: sending it reloads the lecture list, and an
 * order cancelled by its countdown sends it. idleSecondsUntil advances the main looper in
 * one-second steps, so countdowns that last minutes or an hour run in simulated time.
 */
package com.prilenia.banggua;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilenia.banggua.activity.ChapterDetailActivity;
import com.prilenia.banggua.activity.LectureDetailActivity;
import com.prilenia.banggua.activity.LectureDetailUnPayActivity;
import com.prilenia.banggua.activity.MainActivity;
import com.prilenia.banggua.activity.MyLectureActivity;
import com.prilenia.banggua.activity.PayFailActivity;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.adapter.TabFragmentAdapter;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.fragment.MyLectureFragment1;
import com.prilenia.banggua.fragment.MyLectureFragment2;
import com.prilenia.banggua.utils.DownTimer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LectureTest extends AppTestBase {

    /**
     * Builds an intent for cls that carries the lecture or chapter id under the "id" extra.
     */
    private static Intent withId(Class<?> cls, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
    }

    private static void idleSecondsUntil(String what, Callable<Boolean> condition) throws Exception {
        // At most 4000 idle seconds, about 66.7 minutes of simulated time, which covers the
        // 61-minute order used below; the condition is checked before each step, so a condition
        // that already holds costs no time.
        for (int i = 0; i < 4000 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The final check fails with the given text when the bound runs out first.
        assertTrue(what, condition.call());
    }

    @Test
    public void lectureTabListsLecturesAndReloadsOnTheRefreshBroadcast() throws Exception {
        login(MAIN_MOBILE);
        MainActivity main = start(MainActivity.class, null);
        final RecyclerView rows = tabList(main, R.id.tv_tab_lecture);
        // 5 items are the lectures plus one more row.
        waitForCount(rows, 5);
        // the shipped seed holds no paid order: every lecture asks to be bought
        assertEquals(Arrays.asList("空调维修入门", "讲师：王老师", "¥99.00"), visibleTexts(rows.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("¥199.00", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_price));

        // After order 2 is marked paid, the broadcast alone has to make the tab reload, since
        // nothing else on screen changes.
        markPaid("DD2024010100002");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE"));
        waitFor("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已购买".equals(text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_price));
            }
        });
    }

    @Test
    public void aLoggedOutTapOnALectureAsksForLogin() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView rows = tabList(main, R.id.tv_tab_lecture);
        waitForCount(rows, 5);
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        assertStarted(com.prilenia.banggua.activity.LoginActivity.class, nextStarted(main));
    }

    @Test
    public void aBoughtLectureOpensItsChaptersWhichPlay() throws Exception {
        // Paying order 1 makes lecture 1 a bought lecture for the main user.
        markPaid("DD2024010100001");
        login(MAIN_MOBILE);
        LectureDetailActivity detail = start(LectureDetailActivity.class, withId(LectureDetailActivity.class, "1"));
        RecyclerView rows = detail.findViewById(R.id.rlv);
        waitForCount(rows, 4);
        assertEquals(Arrays.asList("空调维修入门", "讲师：王老师", "已购买", "从工具到常见故障，带你入门空调维修。"),
                visibleTexts(rows.findViewHolderForAdapterPosition(0).itemView));
        // A bought lecture hides the bottom buy bar.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        Intent chapter = nextStarted(detail);
        assertStarted(ChapterDetailActivity.class, chapter);

        ChapterDetailActivity play = start(ChapterDetailActivity.class, chapter);
        waitForText(root(play), R.id.tv_title, "第一章 工具与安全");
        // The chapter screen starts its player as it opens, giving the state 2 that the test
        // expects.
        assertEquals(2, ((LandLayoutVideo) play.findViewById(R.id.player)).getCurrentState());
    }

    @Test
    public void anUnboughtLectureAsksToBuyAndItsChapterIsRefused() {
        // The sub user holds no paid order for lecture 1.
        login(SUB_MOBILE);
        final LectureDetailActivity detail = start(LectureDetailActivity.class, withId(LectureDetailActivity.class, "1"));
        RecyclerView rows = detail.findViewById(R.id.rlv);
        waitForCount(rows, 4);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("¥99.00", text(root(detail), R.id.tv_price_total));
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        // Tapping a chapter of an unbought lecture shows a toast instead of opening it.
        assertEquals("请购买后进行观看", lastToast());

        // Opening the chapter screen directly by id is refused too, with a different toast text.
        start(ChapterDetailActivity.class, withId(ChapterDetailActivity.class, "11"));
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请购买后观看".equals(lastToast());
            }
        });

        click(detail.findViewById(R.id.btn_buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ll_ali));
        // the sheet opened again shows the method picked before, which confirm pays with
        dialog.cancel();
        click(detail.findViewById(R.id.btn_buy));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_ali)).isChecked());
        // Confirm pays with the method the reopened sheet still has checked.
        click(dialog.findViewById(R.id.tv_confirm));
        waitFor("the Alipay answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The payment answer finishes the detail screen and starts the failure screen, which
        // receives the Alipay choice as payType 1.
        PayFailActivity fail = start(PayFailActivity.class, nextStarted(detail));
        assertEquals("该讲座支付失败，请选择其他支付方式或重新支付", text(root(fail), R.id.tv_hint));
        assertEquals(1, fail.getIntent().getIntExtra("payType", 0));
    }

    private static List<View> rowsOf(Fragment fragment, int count) {
        RecyclerView list = fragment.getView().findViewById(R.id.rlv);
        // Waits for one item more than the orders, then takes each order's card view, the view the
        // taps go to.
        waitForCount(list, count + 1);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cv));
        }
        return rows;
    }

    @Test
    public void myOrdersOpenPaidAndUnpaidOrders() throws Exception {
        markPaid("DD2024010100001");
        markPaid("DD2024010100004");
        login(MAIN_MOBILE);
        MyLectureActivity orders = start(MyLectureActivity.class, null);
        TabFragmentAdapter tabs = (TabFragmentAdapter) ((ViewPager) orders.findViewById(R.id.mViewPager)).getAdapter();
        // Paid orders come first and unpaid orders second, each tab with its own fragment class.
        assertEquals(Arrays.asList("已支付订单", "待支付订单"), Arrays.asList(tabs.getPageTitle(0).toString(), tabs.getPageTitle(1).toString()));
        assertTrue(tabs.getItem(0) instanceof MyLectureFragment1);
        assertTrue(tabs.getItem(1) instanceof MyLectureFragment2);

        // newest first: the video order, then the lecture order
        List<View> paid = rowsOf(tabs.getItem(0), 2);
        click(paid.get(1));
        LectureDetailActivity lecture = start(LectureDetailActivity.class, nextStarted(orders));
        // A paid lecture order opens the lecture detail, which shows 已支付 once it loads.
        waitForText(root(lecture), R.id.tv_price, "已支付");
        click(paid.get(0));
        PlDetailActivity video = start(PlDetailActivity.class, nextStarted(orders));
        waitForText(root(video), R.id.pay_status, "购买成功");

        List<View> unpaid = rowsOf(tabs.getItem(1), 2);
        click(unpaid.get(0));
        // An unpaid lecture order opens the unpaid-lecture screen instead of the lecture detail.
        assertStarted(LectureDetailUnPayActivity.class, nextStarted(orders));
        click(unpaid.get(1));
        PlDetailActivity unpaidVideo = start(PlDetailActivity.class, nextStarted(orders));
        waitForText(root(unpaidVideo), R.id.pay_status, "待支付");
        // An unpaid video order opens the video order screen, which shows the pending status and
        // its own order code.
        assertEquals("DD2024010100005", text(root(unpaidVideo), R.id.pay_order));
    }

    private static Intent unpaidOrder(String lectureId, String orderCode, int payType) {
        // Builds the intent for the unpaid-lecture screen with the lecture id, the order code and
        // the chosen payment type.
        return withId(LectureDetailUnPayActivity.class, lectureId).putExtra("orderCode", orderCode).putExtra("payType", payType);
    }

    @Test
    public void anUnpaidOrderCountsDownToItsCancellationAndPaysTheSameOrder() throws Exception {
        login(MAIN_MOBILE);
        // control hands back the controller, so this test can later pause, stop and destroy the
        // screen itself.
        ActivityController<LectureDetailUnPayActivity> paying = control(LectureDetailUnPayActivity.class, unpaidOrder("2", "DD2024010100002", 1));
        final LectureDetailUnPayActivity activity = paying.get();
        final View root = root(activity);
        waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first tick shows 24 minutes and 50 to 59 seconds left.
                return text(root, R.id.tv_time).matches("24分5\\d秒后订单将被取消");
            }
        });
        click(activity.findViewById(R.id.btn_buy));
        waitFor("the Alipay answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Paying from this screen pays the same order instead of making a new one.
        assertEquals("DD2024010100002", nextStarted(activity).getStringExtra("orderCode"));
        // the screen left counts down no more
        paying.pause().stop().destroy();

        final LectureDetailUnPayActivity waiting = start(LectureDetailUnPayActivity.class, unpaidOrder("2", "DD2024010100002", 1));
        final View waitingRoot = root(waiting);
        waitFor("the second countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(waitingRoot, R.id.tv_time).endsWith("后订单将被取消");
            }
        });
        // Counts the refresh broadcasts sent while the countdown runs.
        final int[] refreshed = {0};
        LocalBroadcastManager.getInstance(waiting).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                refreshed[0]++;
            }
        }, new android.content.IntentFilter("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE"));
        // The countdown passes 05分00秒, then drops the minutes once under a minute (09秒), then
        // finishes the screen.
        idleSecondsUntil("05分00秒", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "05分00秒后订单将被取消".equals(text(waitingRoot, R.id.tv_time));
            }
        });
        idleSecondsUntil("09秒", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "09秒后订单将被取消".equals(text(waitingRoot, R.id.tv_time));
            }
        });
        idleSecondsUntil("the cancellation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.isFinishing();
            }
        });
        assertEquals("订单取消", lastToast());
        // The cancellation shows its toast and sends the refresh broadcast exactly once.
        assertEquals(1, refreshed[0]);

        LectureDetailUnPayActivity expired = start(LectureDetailUnPayActivity.class, unpaidOrder("3", "DD2024010100003", 2));
        // Order 3 is already past its time, so its screen shows 订单已取消 at once instead of counting
        // down.
        waitForText(root(expired), R.id.tv_time, "订单已取消");
    }

    @Test
    public void theCountdownShowsHoursWhenTheOrderHasThem() throws Exception {
        // Copies the default seed with the second order's minutesFromStart set to 61, writes it to
        // a temporary file, restarts the stub server on a free port and points the service's base
        // URL at it.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonArray("orders").get(1).getAsJsonObject().addProperty("minutesFromStart", 61);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StubServer.start(0, file.getPath());
        System.setProperty(com.prilenia.banggua.retrofit.DataRetrofit.BASE_URL_PROPERTY, server.baseUrl());
        login(MAIN_MOBILE);
        LectureDetailUnPayActivity activity = start(LectureDetailUnPayActivity.class, unpaidOrder("2", "DD2024010100002", 1));
        final View root = root(activity);
        waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, R.id.tv_time).endsWith("后订单将被取消");
            }
        });
        // With this seed more than an hour is left, so the countdown adds an hours part; reaching
        // 01时00分05秒 needs the long idle loop.
        idleSecondsUntil("01时00分05秒", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "01时00分05秒后订单将被取消".equals(text(root, R.id.tv_time));
            }
        });
    }

    @Test
    public void downTimerTicksEachIntervalThenFinishes() {
        final List<Long> ticks = new ArrayList<>();
        final int[] finished = {0};
        DownTimer timer = new DownTimer();
        // A 3000 ms total with a 1000 ms interval ticks at 3000, 2000 and 1000 remaining, with no
        // tick at 0.
        timer.setTotalTime(3000);
        timer.setIntervalTime(1000);
        timer.setTimerListener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }

            @Override
            public void onInterval(long remainTime) {
                ticks.add(remainTime);
            }
        });
        timer.start();
        // Five idle seconds are more than the three seconds the timer runs, so every tick and the
        // finish have happened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), ticks);
        // onFinish is called exactly once, after the last tick.
        assertEquals(1, finished[0]);
    }
}
