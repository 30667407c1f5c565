/*
 * Exercises the video detail screen (PlDetailActivity) under Robolectric against the backend
 * reached through DataRetrofit: listing, posting and sharing comments, buying through Alipay and
 * WeChat, the pay result screens, order status display, error replies and comment paging. Most
 * tests log a user in first, then start activities either from intents built by detail(id) or from
 * the intent the previous screen launched, taken with nextStarted. Loads are asynchronous, so each
 * check is reached through a polling helper rather than asserted straight after start. Order
 * counts are read through the service with the logged-in user's token.
 */
package com.prilenia.banggua;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prilenia.banggua.activity.MainActivity;
import com.prilenia.banggua.activity.PayFailActivity;
import com.prilenia.banggua.activity.PaySuccessActivity;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.bean.PayResult;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.retrofit.ResultException;
import com.prilenia.banggua.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoDetailTest extends AppTestBase {

    /**
     * Builds the intent the detail screen reads its video from; the id travels as a String extra
     * "id", the same form the success screen passes back.
     */
    private static Intent detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * Polls until the view's visibility is VISIBLE; only the visibility flag is checked, not size
     * or position on screen.
     */
    private static void waitForShown(final View view) {
        waitFor("a view to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Reads the stored user's token directly, so it must only be called after login(...).
     */
    private String token() {
        return MyApp.getInstance().getUserInfo().token;
    }

    @Test
    public void aRowsCommentCountOpensTheDetailWithItsComments() {
        login(SUB_MOBILE);
        MainActivity main = start(MainActivity.class, null);
        final RecyclerView list = main.findViewById(R.id.rlv);
        waitForCount(list, 10);
        // Adapter position 1 is the second row; tapping its comment-count view is what launches
        // the detail, whose intent is then taken from main and started.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_pl));
        PlDetailActivity activity = start(PlDetailActivity.class, nextStarted(main));
        final RecyclerView comments = activity.findViewById(R.id.rlv);
        waitForCount(comments, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pl).getVisibility());
        assertTrue(visibleTexts(comments).contains("讲得很清楚，学到了！"));

        // Video 3 here has no comments, so the empty hint is shown and the list itself is GONE.
        PlDetailActivity none = start(PlDetailActivity.class, detail("3"));
        waitForShown(none.findViewById(R.id.tv_no));
        assertEquals(View.GONE, none.findViewById(R.id.rlv).getVisibility());

        // Video 2 is priced: the buy bar replaces the comment bar, and the total is shown with the
        // currency sign and two decimals.
        PlDetailActivity priced = start(PlDetailActivity.class, detail("2"));
        waitForShown(priced.findViewById(R.id.layout_buy));
        assertEquals(View.GONE, priced.findViewById(R.id.layout_pl).getVisibility());
        assertEquals("冷媒泄漏检漏与补焊", text(priced.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals("¥9.90", text(priced.getWindow().getDecorView(), R.id.tv_price_total));
    }

    @Test
    public void aCommentIsRefusedWhenEmptyAndOtherwisePostedOnTop() {
        login(SUB_MOBILE);
        PlDetailActivity activity = start(PlDetailActivity.class, detail("1"));
        final RecyclerView comments = activity.findViewById(R.id.rlv);
        waitForCount(comments, 5);
        waitForShown(activity.findViewById(R.id.layout_pl));
        click(activity.findViewById(R.id.tv_pl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with an empty field only raises a toast; the dialog must stay open so the user
        // can type.
        click(dialog.findViewById(R.id.tv_send));
        assertEquals("请输入您的看法", lastToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et)).setText("换了电容就好了");
        click(dialog.findViewById(R.id.tv_send));
        // A posted comment makes the list grow from 5 to 6 and lands at position 0, with the
        // logged-in user's name.
        waitForCount(comments, 6);
        assertEquals("回复成功", lastToast());
        assertEquals("换了电容就好了", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.tv_dsc));
        assertEquals("小李", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
    }

    @Test
    public void eachShareTargetHandsTheTitleAndLinkToTheShareSheet() {
        login(SUB_MOBILE);
        PlDetailActivity activity = start(PlDetailActivity.class, detail("1"));
        waitForShown(activity.findViewById(R.id.layout_pl));
        // The exact link the screen is expected to build for video 1 and the logged-in user.
        String link = "http://h5.video.example/videoDetail?isShareState=1&id=1&userId=2";
        // The sheet is reopened for each target; every target must start an ACTION_CHOOSER whose
        // wrapped send intent carries the title, a space, then the link.
        for (int target : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3}) {
            click(activity.findViewById(R.id.tv_share));
            click(ShadowDialog.getLatestDialog().findViewById(target));
            Intent chooser = nextStarted(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("格力空调压缩机不启动排查 " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void buyingWithAlipayFailsToTheRetryWhichPaysTheSameOrder() {
        login(SUB_MOBILE);
        final PlDetailActivity activity = start(PlDetailActivity.class, detail("2"));
        waitForShown(activity.findViewById(R.id.layout_buy));
        click(activity.findViewById(R.id.btn_buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ll_ali));
        click(dialog.findViewById(R.id.tv_confirm));
        // PayTask.payV2 answers "6001" for any non-empty order, so this purchase always fails; the
        // detail finishes itself and starts PayFailActivity.
        waitFor("the Alipay answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent failIntent = nextStarted(activity);
        assertStarted(PayFailActivity.class, failIntent);
        String orderCode = failIntent.getStringExtra("orderCode");
        // payType 1 is Alipay (WeChat gives 2 below) and buyType 1 is a video, which the fail
        // screen's hint reflects.
        assertEquals(1, failIntent.getIntExtra("payType", 0));
        assertEquals(1, failIntent.getIntExtra("buyType", 0));
        // The failed attempt still leaves exactly one order on the server.
        assertEquals(1, DataRetrofit.getService().getLectureOrderList(token(), "0", "1", "12").blockingFirst().data.total);

        PayFailActivity fail = start(PayFailActivity.class, failIntent);
        assertEquals("该视频支付失败，请选择其他支付方式或重新支付", text(fail.getWindow().getDecorView(), R.id.tv_hint));
        click(fail.findViewById(R.id.btn));
        // The retry button reopens the detail for that order, which shows it as unpaid with the
        // same order code.
        final PlDetailActivity retry = start(PlDetailActivity.class, nextStarted(fail));
        waitForText(retry.getWindow().getDecorView(), R.id.pay_status, "待支付");
        assertEquals(orderCode, text(retry.getWindow().getDecorView(), R.id.pay_order));

        click(retry.findViewById(R.id.btn_buy));
        waitFor("the second Alipay answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.isFinishing();
            }
        });
        assertEquals(orderCode, nextStarted(retry).getStringExtra("orderCode"));
        // Still one order after paying again, so the retry reuses the existing order instead of
        // creating another.
        assertEquals(1, DataRetrofit.getService().getLectureOrderList(token(), "0", "1", "12").blockingFirst().data.total);
    }

    @Test
    public void weChatsAnswerReachesTheDetailThroughTheEntryScreen() {
        login(SUB_MOBILE);
        ActivityController<PlDetailActivity> controller = control(PlDetailActivity.class, detail("2"));
        final PlDetailActivity activity = controller.get();
        waitForShown(activity.findViewById(R.id.layout_buy));
        click(activity.findViewById(R.id.btn_buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // opened without an order, the sheet starts on WeChat
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_wx)).isChecked());
        click(dialog.findViewById(R.id.ll_wx));
        click(dialog.findViewById(R.id.tv_confirm));
        waitFor("the WeChat order", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // WeChat gives no synchronous answer here, so the test waits until the order
                // exists on the server.
                return DataRetrofit.getService().getLectureOrderList(token(), "0", "1", "12").blockingFirst().data.total == 1;
            }
        });
        // The detail is paused while the entry screen handles the response; the fail screen is
        // only expected after resume().
        controller.pause();

        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, null);
        // A user-cancel response makes the entry screen finish itself at once.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        controller.resume();
        Intent fail = nextStarted(activity);
        assertStarted(PayFailActivity.class, fail);
        assertEquals(2, fail.getIntExtra("payType", 0));

        resp.errCode = PayResp.ErrCode.ERR_OK;
        // The OK response is stored on MyApp; a fresh detail for video 2 reads it and goes
        // straight to the success screen with buyType 1.
        MyApp.getInstance().setResp(resp);
        PlDetailActivity paid = start(PlDetailActivity.class, detail("2"));
        Intent success = nextStarted(paid);
        assertStarted(PaySuccessActivity.class, success);
        assertEquals(1, success.getIntExtra("buyType", 0));
    }

    @Test
    public void payResultScreensNameWhatWasBoughtAndGoBackToTheMainScreen() {
        // No login is needed; the result screens work only from their intent extras.
        MainActivity main = start(MainActivity.class, null);
        Intent intent = new Intent(main, PaySuccessActivity.class);
        intent.putExtra("id", "2");
        intent.putExtra("buyType", 1);
        PaySuccessActivity video = start(PaySuccessActivity.class, intent);
        assertEquals("该视频已成功购买，您可观看视频进行学习", text(video.getWindow().getDecorView(), R.id.tv_hint));
        click(video.findViewById(R.id.btn));
        Intent watch = nextStarted(video);
        assertStarted(PlDetailActivity.class, watch);
        assertEquals("2", watch.getStringExtra("id"));

        // buyType 0 means a lecture: the button reads differently and opens LectureDetailActivity
        // instead of the video detail.
        intent.putExtra("buyType", 0);
        PaySuccessActivity watched = start(PaySuccessActivity.class, intent);
        assertEquals("观看讲座", text(watched.getWindow().getDecorView(), R.id.btn));
        click(watched.findViewById(R.id.btn));
        assertStarted(com.prilenia.banggua.activity.LectureDetailActivity.class, nextStarted(watched));

        // Two result screens are stacked; pressing back on the top one must finish both while the
        // main screen stays alive.
        video = start(PaySuccessActivity.class, intent.putExtra("buyType", 1));
        PaySuccessActivity lecture = start(PaySuccessActivity.class, intent.putExtra("buyType", 0));
        click(lecture.findViewById(R.id.tv_back));
        assertTrue(lecture.isFinishing());
        assertTrue(video.isFinishing());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void payStatusShowsUnpaidFailedOrBought() throws Exception {
        // Order ...04 is marked paid before login; each case row is order code, video id, expected
        // status, and an order code the server does not know shows as failed.
        markPaid("DD2024010100004");
        login(MAIN_MOBILE);
        MainActivity launcher = start(MainActivity.class, null);
        String[][] cases = {{"DD2024010100005", "4", "待支付"}, {"DD-NONE", "4", "支付失败"}, {"DD2024010100004", "2", "购买成功"}};
        for (String[] c : cases) {
            // Arguments go in as video id then order code, the reverse of the case rows.
            PlDetailActivity.startByOrder(launcher, c[1], c[0], 2, -1);
            Intent intent = nextStarted(launcher);
            PlDetailActivity activity = start(PlDetailActivity.class, intent);
            waitForText(activity.getWindow().getDecorView(), R.id.pay_status, c[2]);
        }
    }

    @Test
    public void anErrorReplyWithEmptyDataArrivesAsResultException() {
        login(MAIN_MOBILE);
        try {
            // The test expects the ResultException as the cause of the RuntimeException that
            // blockingFirst throws.
            DataRetrofit.getService().getVideoDetail("999", token()).blockingFirst();
            // AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test.
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            ResultException error = (ResultException) e.getCause();
            assertEquals(500, error.getCode());
            assertEquals("视频不存在", error.getErrMsg());
        }
        // The same error reply, seen on the screen, must appear as a toast with the server's
        // message.
        start(PlDetailActivity.class, detail("999"));
        waitFor("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "视频不存在".equals(lastToast());
            }
        });
    }

    @Test
    public void commentsLoadMoreAfterAFullPageOf12Only() {
        login(SUB_MOBILE);
        // Thirteen comments are one more than a page of 12, so exactly one further page is needed.
        for (int i = 1; i <= 13; i++) {
            DataRetrofit.getService().comment("3", token(), "第" + i + "条").blockingFirst();
        }
        PlDetailActivity activity = start(PlDetailActivity.class, detail("3"));
        RecyclerView comments = activity.findViewById(R.id.rlv);
        // The expected counts are one above the comments loaded: 13 for the first page of 12, 14
        // once the thirteenth arrives, and the extra row then shows the no-more text.
        waitForCount(comments, 13);
        scrollToBottom(comments);
        waitForCount(comments, 14);
        scrollToBottom(comments);
        assertTrue(visibleTexts(comments).contains("没有更多了"));
    }

    @Test
    public void payResultReadsAlipaysMap() {
        // The map uses the same keys payV2 returns; resultStatus must come back unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "6001");
        map.put("result", "");
        map.put("memo", "用户取消");
        PayResult result = new PayResult(map);
        assertEquals("6001", result.getResultStatus());
    }
}
