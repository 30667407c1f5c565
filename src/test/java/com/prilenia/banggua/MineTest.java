/*
 * Exercises the logged-in side of the app: login validation and keeping the user across a restart,
 * the Mine page's entries and the screens they open, the difference for a sub-account, settings
 * with the update check and logout, and the user's own topics with their comment threads. Most
 * tests log in first through the base's login helper and then reach the Mine page through mine(),
 * which returns only after the profile has loaded. Several checks expect a token the server no
 * longer accepts to clear the stored user and lead to the login screen.
 */
package com.prilenia.banggua;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenia.banggua.activity.HistoryActivity;
import com.prilenia.banggua.activity.InteractiveDetailActivity;
import com.prilenia.banggua.activity.LoginActivity;
import com.prilenia.banggua.activity.MainActivity;
import com.prilenia.banggua.activity.MyCollectActivity;
import com.prilenia.banggua.activity.MyInteractiveActivity;
import com.prilenia.banggua.activity.MyLectureActivity;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.activity.SettingActivity;
import com.prilenia.banggua.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /**
     * Opens the main screen and taps the Mine tab, then waits until the expiry line has text,
     * taken as the sign that the profile reply is shown; callers rely on this so the name and
     * entries are in their loaded state.
     */
    private MainActivity mine() {
        final MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tv_tab_mine));
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView end = main.findViewById(R.id.tv_endtime);
                return end != null && end.getText().length() > 0;
            }
        });
        return main;
    }

    @Test
    public void loginRefusesEmptyFieldsKeepsTheUserAcrossARestartAndAnInvalidTokenSendsBackToLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // The phone is checked before the password, so each empty field yields its own prompt in
        // turn.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", lastToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText(MAIN_MOBILE);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", lastToast());
        // Neither refusal closes the login screen.
        assertFalse(login.isFinishing());

        login(MAIN_MOBILE);
        String token = MyApp.getInstance().getUserInfo().token;
        // Clearing the private userInfo field by reflection and running onCreate again imitates a
        // process restart; the test expects onCreate to bring back the same token that login
        // saved.
        Field user = MyApp.class.getDeclaredField("userInfo");
        user.setAccessible(true);
        user.set(MyApp.getInstance(), null);
        MyApp.getInstance().onCreate();
        assertEquals(token, MyApp.getInstance().getUserInfo().token);

        // A token the server does not know: opening a detail screen makes a request with it, and
        // the reply is expected to clear the stored user and then start the login screen.
        MyApp.getInstance().getUserInfo().token = "no-longer-known";
        final PlDetailActivity detail = start(PlDetailActivity.class, new Intent(login, PlDetailActivity.class).putExtra("id", "1"));
        waitFor("the token check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getInstance().getUserInfo() == null;
            }
        });
        assertStarted(LoginActivity.class, nextStarted(detail));
    }

    @Test
    public void mineShowsTheUserAndOpensItsEntries() {
        login(MAIN_MOBILE);
        MainActivity main = mine();
        View root = root(main);
        // Name and expiry line come from the main account's profile, and this account is shown the
        // sub-account entry ll_my_0.
        assertEquals("张师傅", text(root, R.id.tv_name));
        assertEquals("版权到期时间：2030-12-31", text(root, R.id.tv_endtime));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_my_0).getVisibility());
        String token = MyApp.getInstance().getUserInfo().token;

        // These three entries open the web screen with a fixed address followed by the current
        // token; index i of pages pairs with index i of urls.
        int[] pages = {R.id.ib_msg, R.id.ll_my_0, R.id.ll_my_4};
        String[] urls = {"https://h5.videoapp.example/notify?token=", "https://h5.videoapp.example/subUserList?token=",
                "https://h5.videoapp.example/feedback?token="};
        for (int i = 0; i < pages.length; i++) {
            click(root.findViewById(pages[i]));
            Intent intent = nextStarted(main);
            assertStarted(WebViewActivity.class, intent);
            assertEquals(urls[i] + token, intent.getStringExtra("url"));
        }
        // Starting the web screen directly checks the receiving side: it loads the url extra into
        // its WebView and shows the title extra in the top bar.
        WebViewActivity web = start(WebViewActivity.class, new Intent(main, WebViewActivity.class)
                .putExtra("url", urls[0] + token).putExtra("title", "消息通知"));
        assertEquals(urls[0] + token, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("消息通知", text(root(web), R.id.tv_top));

        // Each remaining entry opens its own native screen, paired by index with screens.
        int[] entries = {R.id.ll_my_00, R.id.ll_my_1, R.id.ll_my_2, R.id.ll_my_3, R.id.ib_setting};
        Class<?>[] screens = {MyLectureActivity.class, HistoryActivity.class, MyCollectActivity.class, MyInteractiveActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(root.findViewById(entries[i]));
            assertStarted(screens[i], nextStarted(main));
        }

        // a reply that the token lapsed logs the user out and opens the login screen; an entry
        // tapped before that screen shows asks for the login again
        main.handleErrorStatus(BaseActivity.CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        assertStarted(LoginActivity.class, nextStarted(main));
        click(root.findViewById(R.id.ib_msg));
        assertStarted(LoginActivity.class, nextStarted(main));
    }

    @Test
    public void aSubAccountHasNoSubAccountEntry() {
        login(SUB_MOBILE);
        MainActivity main = mine();
        assertEquals("小李", text(root(main), R.id.tv_name));
        // A sub-account hides both the sub-account entry and its divider line.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_0).getVisibility());
    }

    @Test
    public void settingsShowTheNewerVersionAndLogOut() {
        login(MAIN_MOBILE);
        // control returns the controller so the main screen can be paused and resumed after the
        // logout below.
        ActivityController<MainActivity> controller = control(MainActivity.class, null);
        MainActivity main = controller.get();
        click(main.findViewById(R.id.tv_tab_mine));
        SettingActivity settings = start(SettingActivity.class, null);
        // The update dialog is an AlertDialog whose message carries the newer version's notes from
        // the reply, hence the wait before reading it.
        assertEquals("当前版本 1.0", text(root(settings), R.id.tv_version));
        click(settings.findViewById(R.id.ll_update));
        waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
            }
        });
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("1. 优化播放体验\n2. 修复若干问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Logout finishes the settings screen and clears the user at once, with no wait.
        click(settings.findViewById(R.id.btn_logout));
        assertTrue(settings.isFinishing());
        assertNull(MyApp.getInstance().getUserInfo());
        // Pausing and resuming the main screen lets it pick up the logout; after that the Mine tab
        // asks for login again.
        controller.pause().resume();
        click(main.findViewById(R.id.tv_tab_mine));
        assertStarted(LoginActivity.class, nextStarted(main));
    }

    @Test
    public void myTopicsOpenWithCommentsAndCountNewOnes() throws Exception {
        login(MAIN_MOBILE);
        MyInteractiveActivity topics = start(MyInteractiveActivity.class, null);
        assertEquals("我的互动", text(root(topics), R.id.tv_top));
        final RecyclerView rows = topics.findViewById(R.id.rlv);
        // Four adapter items are awaited; the first three rows are the topics checked below.
        waitForCount(rows, 4);
        // newest first: video, image, text
        View video = rows.findViewHolderForAdapterPosition(0).itemView;
        View image = rows.findViewHolderForAdapterPosition(1).itemView;
        View plain = rows.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(video.findViewById(R.id.player) != null && image.findViewById(R.id.iv) != null);
        // The text row reports four answers and shows all three avatar slots, while the image row
        // hides its second slot and the video row its first.
        assertEquals("4人回答了话题", text(plain, R.id.tv_count));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), Arrays.asList(plain.findViewById(R.id.iv_head1).getVisibility(),
                plain.findViewById(R.id.iv_head2).getVisibility(), plain.findViewById(R.id.iv_head3).getVisibility()));
        assertEquals(View.GONE, image.findViewById(R.id.iv_head2).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_head1).getVisibility());

        // Tapping a row emits the detail intent; the test starts it and waits for that topic's
        // comment list.
        click(plain);
        InteractiveDetailActivity plainDetail = start(InteractiveDetailActivity.class, nextStarted(topics));
        RecyclerView plainComments = plainDetail.findViewById(R.id.rlv);
        waitForCount(plainComments, 6);
        assertEquals("客户家里的格力云佳开机十分钟就报E1，高压保护，大家一般先查哪里？", text(root(plainDetail), R.id.tv_content));

        click(video);
        InteractiveDetailActivity detail = start(InteractiveDetailActivity.class, nextStarted(topics));
        final RecyclerView comments = detail.findViewById(R.id.rlv);
        waitForCount(comments, 2);
        // Comments are sent only after the player is visible, so the video topic has fully loaded
        // first.
        final View player = detail.findViewById(R.id.player);
        waitFor("the topic's video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) detail.findViewById(R.id.et_content)).setText("像是风扇叶碰到了");
        // Sending grows the list to three items, and the new comment is expected at adapter
        // position 1, after the item at position 0.
        click(detail.findViewById(R.id.tv_send));
        waitForCount(comments, 3);
        assertEquals("像是风扇叶碰到了", text(comments.findViewHolderForAdapterPosition(1).itemView, R.id.tv_dsc));
        // The topics list behind the detail screen is expected to refresh after the comment, so
        // its first row's count becomes one answer.
        waitFor("the list to follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
                return row != null && "1人回答了话题".equals(text(row.itemView, R.id.tv_count));
            }
        });

        // logged out meanwhile, a pull asks for nothing
        MyApp.getInstance().setUserInfo(null);
        // The refresh layout is the list's direct parent; with no user, a pull must end at once
        // with no refresh in progress.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rows.getParent();
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }
}
