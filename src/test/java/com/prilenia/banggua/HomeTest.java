/*
 * Robolectric tests of the main screen: the home tabs and banner, paging by 12, search, play
 * history, favourites, the inline video player and the all-categories screen. startHome sets main
 * and pager, and it must run before homeList, which reaches a tab's list through the pager's
 * TabFragmentAdapter. videoOnServer asks the service directly for a video with the logged-in
 * user's token, so tests can check what a tap changed on the server, such as play counts and
 * favourite flags. Requests are held and released in a chosen order to test answers that arrive
 * after a refresh or after the screen is gone.
 */
package com.prilenia.banggua;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenia.banggua.activity.AllCategoryActivity;
import com.prilenia.banggua.activity.HistoryActivity;
import com.prilenia.banggua.activity.LoginActivity;
import com.prilenia.banggua.activity.MainActivity;
import com.prilenia.banggua.activity.MyCollectActivity;
import com.prilenia.banggua.activity.WebViewActivity;
import com.prilenia.banggua.adapter.TabFragmentAdapter;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.fragment.MainFragment;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Set by startHome; each test that uses main or pager calls startHome first.
     */
    private MainActivity main;
    private ViewPager pager;

    private void startHome() {
        main = start(MainActivity.class, null);
        pager = main.findViewById(R.id.mViewPager);
        // homeList casts and queries the pager's adapter, so this waits until one has been set.
        waitFor("the home tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
    }

    private RecyclerView homeList(int tab) {
        // getView is only non-null once the pager has created this fragment's view, so a tab other
        // than 0 has to be made current before its list is read.
        Fragment fragment = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.rlv);
    }

    private VideoBean.VideoItem videoOnServer(String id) {
        // Reads the token from the stored user info, so it needs a logged-in user; blockingFirst
        // waits on the test thread for the answer.
        return DataRetrofit.getService().getVideoDetail(id, MyApp.getInstance().getUserInfo().token).blockingFirst().data;
    }

    @Test
    public void homeTabsShowRecommendedThenCategoriesAndPageBy12() throws Exception {
        startHome();
        TabLayout tabs = main.findViewById(R.id.tl);
        // The 推荐 tab comes first, followed by three brand tabs; 海尔 sits at index 3, as the
        // all-categories test shows.
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("格力", tabs.getTabAt(1).getText());
        // 推荐: banner header, the 8 home-recommended videos, footer
        waitForCount(homeList(0), 10);
        ViewPager banner = main.findViewById(R.id.viewPager);
        assertEquals(3, banner.getAdapter().getCount());
        // only the banner page on show carries the current-page mark
        banner.setCurrentItem(1, false);
        int marked = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Counts the banner's children that carry the currentPage tag; exactly one is expected
            // after the move to page 1.
            marked += "currentPage".equals(banner.getChildAt(i).getTag()) ? 1 : 0;
        }
        assertEquals(1, marked);

        // no frames are drawn here, so the pager moves without its animation
        pager.setCurrentItem(1, false);
        final RecyclerView list = homeList(1);
        // Two rows beyond the videos: 12 videos on page 1 give 14 items, and the last 2 of the 14
        // videos give 16.
        waitForCount(list, 14);
        scrollToBottom(list);
        waitForCount(list, 16);
        // the last page came: the next scroll to the bottom shows Full at once and asks for nothing
        scrollToBottom(list);
        assertTrue(visibleTexts(list).contains("没有更多了"));
        // Idling a second lets any load-more request the scroll might have made run; the count
        // staying at 16 shows that none was sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(16, itemCount(list));

        // A pull to refresh reloads page 1 only, so the list drops back to 14.
        pullToRefresh((SwipeRefreshMoreLayout) homeList(1).getParent());
        waitForCount(list, 14);
    }

    @Test
    public void homeTabsComingAfterTheScreenIsGoneAreLeftUnused() {
        TestScheduler held = holdRequests();
        // The tab request is held through the whole lifecycle and released only after destroy; the
        // test passes as long as the late answer does not throw.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        release(held);
    }

    @Test
    public void searchOpensTheSearchPageForALoggedInUser() {
        startHome();
        EditText search = main.findViewById(R.id.tv_search);
        // A search made while logged out opens login instead.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertStarted(LoginActivity.class, nextStarted(main));

        login(MAIN_MOBILE);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Logged in but with empty text, the search starts nothing.
        assertNull(nextStarted(main));
        search.setText("压缩机 E1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = nextStarted(main);
        assertStarted(WebViewActivity.class, intent);
        // The keyword is URL-encoded with the space as "+", and the user's token is appended.
        assertEquals("https://h5.searchsite.example/searchResult?keyword=%E5%8E%8B%E7%BC%A9%E6%9C%BA+E1&token="
                + MyApp.getInstance().getUserInfo().token, intent.getStringExtra("url"));
        assertEquals("搜索结果", intent.getStringExtra("title"));
    }

    @Test
    public void aVideoPlayedFromARowIsInTodaysHistory() {
        login(SUB_MOBILE);
        startHome();
        final RecyclerView list = homeList(0);
        waitForCount(list, 10);
        // Position 0 is the banner header, so position 1 holds the first video.
        LandLayoutVideo player = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player);
        click(player.getStartButton());
        waitFor("the play report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The play count reaching 321 on the server shows that the play report arrived.
                return videoOnServer("1").play_num == 321;
            }
        });

        click(main.findViewById(R.id.ib_history));
        HistoryActivity history = start(HistoryActivity.class, nextStarted(main));
        final RecyclerView rows = history.findViewById(R.id.rlv);
        // 4 items hold the three video titles checked below.
        waitForCount(rows, 4);
        // today: video 1 just played, then video 2; older: video 7
        assertEquals(Arrays.asList("格力空调压缩机不启动排查", "冷媒泄漏检漏与补焊", videoOnServer("7").title), titles(rows));
    }

    @Test
    public void favouritesFollowTheStarAndShowInMyCollect() throws Exception {
        startHome();
        final RecyclerView list = homeList(0);
        waitForCount(list, 10);
        // The star tapped while logged out opens login.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sc));
        assertStarted(LoginActivity.class, nextStarted(main));

        login(MAIN_MOBILE);
        // The refresh reloads the rows as the now logged-in user, so the star shows that user's
        // favourite state.
        pullToRefresh((SwipeRefreshMoreLayout) list.getParent());
        waitFor("the favourite state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已收藏".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_sc));
            }
        });
        final TextView star = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sc);
        click(star);
        waitFor("un-favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏".equals(star.getText().toString());
            }
        });
        // The un-favourite is checked on the server, not only in the row's label.
        assertEquals(0, videoOnServer("1").is_collect);

        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final RecyclerView rows = collect.findViewById(R.id.rlv);
        // 2 items: the one remaining favourite plus one more row.
        waitForCount(rows, 2);
        assertEquals(Arrays.asList("变频电源板维修实操"), titles(rows));

        // a refresh that leaves page 2 behind comes before the favourite of a row on page 2
        pager.setCurrentItem(1, false);
        RecyclerView gree = homeList(1);
        waitForCount(gree, 14);
        scrollToBottom(gree);
        waitForCount(gree, 16);
        scrollToBottom(gree);
        // The favourite of a page-2 row is held first, then the refresh is held separately, so the
        // two can be released in reverse order.
        TestScheduler favourite = holdRequests();
        click(gree.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.tv_sc));
        TestScheduler refresh = holdRequests();
        pullToRefresh((SwipeRefreshMoreLayout) gree.getParent());
        release(refresh);
        // Releasing the refresh first cuts the list back to page 1, so the favourite's answer
        // arrives after its row is gone.
        assertEquals(14, itemCount(gree));
        release(favourite);
        gree.scrollToPosition(0);
        // Reloading page 2 brings the row back from the server, and its star shows the favourite
        // was stored.
        scrollToBottom(gree);
        waitForCount(gree, 16);
        scrollToBottom(gree);
        assertEquals("已收藏", text(gree.findViewHolderForAdapterPosition(14).itemView, R.id.tv_sc));
    }

    @Test
    public void aRowPlaysInlineReportsOnceResumesWhereItStoppedAndLeavesFullScreenOnBack() {
        login(SUB_MOBILE);
        startHome();
        final RecyclerView list = homeList(0);
        waitForCount(list, 10);
        final LandLayoutVideo player = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player);
        // Before playing, the row shows the video's length, 03:15.
        assertTrue(visibleTexts(player).contains("03:15"));

        click(player.getStartButton());
        assertEquals(2, player.getCurrentState());
        waitFor("the play report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videoOnServer("1").play_num == 321;
            }
        });
        // Five seconds of play pass before the second tap, which gives the player its next state;
        // releaseAllVideos then resets it to 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(player.getStartButton());
        assertEquals(5, player.getCurrentState());
        GSYVideoManager.releaseAllVideos();
        assertEquals(0, player.getCurrentState());

        click(player.getStartButton());
        // Starting again resumes at 5000 ms or later, where it stopped.
        assertTrue(player.getCurrentPositionWhenPlaying() >= 5000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second play of the same video leaves the count at 321, so the play is reported only
        // once.
        assertEquals(321, videoOnServer("1").play_num);

        // the banner header scrolls away; the playing row is still on screen at the top
        list.scrollBy(0, list.findViewHolderForAdapterPosition(0).itemView.getHeight());
        assertEquals(1, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(2, player.getCurrentState());

        click(player.getFullscreenButton());
        assertTrue(GSYVideoManager.isFullState(main));
        // Back leaves full screen without finishing the activity, and the row keeps its playing
        // state.
        main.onBackPressed();
        assertFalse(GSYVideoManager.isFullState(main));
        assertFalse(main.isFinishing());
        assertEquals(2, player.getCurrentState());

        // Scrolling the playing row off screen releases it: the state goes back to 0 and the
        // manager's play position goes back to -1.
        scrollToBottom(list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentState());
        assertEquals(-1, GSYVideoManager.instance().getPlayPosition());
    }

    @Test
    public void allCategoriesSwitchesTheHomeTab() {
        startHome();
        click(main.findViewById(R.id.ib_all));
        final AllCategoryActivity all = start(AllCategoryActivity.class, nextStarted(main));
        final RecyclerView rows = all.findViewById(R.id.rlv);
        waitFor("the groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(rows) > 0;
            }
        });
        // each group holds home tabs only, so every tap switches one
        assertEquals(Arrays.asList("热门品牌", "格力", "美的", "其他品牌", "海尔"), visibleTexts(rows));
        // Position 4 is 海尔, the fourth home tab; the tap finishes the screen and the pager moves
        // to index 3.
        click(rows.findViewHolderForAdapterPosition(4).itemView);
        assertTrue(all.isFinishing());
        waitFor("the 海尔 tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 3;
            }
        });
    }
}
