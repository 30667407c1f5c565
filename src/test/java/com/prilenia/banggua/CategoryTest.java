/*
 * Robolectric tests of the category pickers on the main screen's category tab and on the picker
 * screen opened by the home category button. Each picker is driven one step at a time by pick,
 * which waits for a prompt in tv_choice and then taps a tag by its text. A confirm tap starts a
 * list screen whose intent listed replays and whose row titles it returns. The tests also cover a
 * reset through btn_refresh, tree loads that fail while the server is down, and list paging while
 * a refresh is still pending.
 */
package com.prilenia.banggua;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilenia.banggua.activity.AllCategoryActivity1;
import com.prilenia.banggua.activity.CategoryListActivity;
import com.prilenia.banggua.activity.MainActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTestBase {

    /**
     * Reads each child's text in layout order, so an index in the returned list is also a child
     * index for getChildAt; every child is cast to TextView.
     */
    private static List<String> tags(TagFlowLayout fll) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < fll.getChildCount(); i++) {
            texts.add(((TextView) fll.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits for the picker to ask for the given step, then taps the tag with the given text.
     */
    private static void pick(final View screen, final String step, String tag) {
        final TagFlowLayout fll = screen.findViewById(R.id.fll);
        waitFor(step, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the prompt text alone does not show that the step's tags
                // are laid out, and tapping into an empty layout would find no child.
                return step.equals(text(screen, R.id.tv_choice)) && fll.getChildCount() > 0;
            }
        });
        // A tag that is not on show gives indexOf -1, and ViewGroup.getChildAt(-1) returns null
        // rather than throwing here.
        click(fll.getChildAt(tags(fll).indexOf(tag)));
    }

    private List<String> listed(Intent intent) {
        CategoryListActivity list = start(CategoryListActivity.class, intent);
        final RecyclerView rows = list.findViewById(R.id.rlv);
        waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lists here carry a footer row besides the videos (the recommend list counts
                // 8 videos plus 1), so more than one item means at least one video row has
                // arrived.
                return itemCount(rows) > 1;
            }
        });
        return titles(rows);
    }

    @Test
    public void categoryTabWalksTheLevelsResetsAndListsTheMatchingVideos() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tv_tab_category));
        // Runs the work the tab switch posted to the main looper, so the picker's views exist
        // before the first pick looks them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        pick(screen, "请选择品牌：", "格力");
        pick(screen, "请选择机种：", "云佳系列");
        pick(screen, "请选择机型：", "KFR-35GW/NhGc1B");
        pick(screen, "请选择问题分类：", "不制冷");
        View btn = screen.findViewById(R.id.btn);
        // Four levels chosen still leave the confirm button unclickable; only the tag step enables
        // it.
        assertFalse(btn.isClickable());
        pick(screen, "请选择标签：", "全部");
        assertTrue(btn.isClickable());
        assertEquals(Arrays.asList("格力", "云佳系列", "KFR-35GW/NhGc1B", "不制冷"),
                Arrays.asList(text(screen, R.id.tv_1), text(screen, R.id.tv_2), text(screen, R.id.tv_3), text(screen, R.id.tv_4)));

        click(btn);
        Intent intent = nextStarted(main);
        assertEquals(Arrays.asList("格力空调压缩机不启动排查", "冷媒泄漏检漏与补焊", "风扇电容更换"), listed(intent));

        click(screen.findViewById(R.id.btn_refresh));
        // The refresh drops the choices: the first summary row hides, the tip shows again and the
        // button is disabled again.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tip).getVisibility());
        assertFalse(btn.isClickable());
        // Picking 全部品牌 goes straight to the problem-type prompt, so no series or model step is
        // asked for.
        pick(screen, "请选择品牌：", "全部品牌");
        pick(screen, "请选择问题分类：", "噪音大");
        assertTrue(btn.isClickable());
        assertEquals(Arrays.asList("全部", "不制冷", "不开机", "噪音大", "漏水"), tags((TagFlowLayout) screen.findViewById(R.id.fll)));
        click(btn);
        intent = nextStarted(main);
        // 全部品牌 sends 0 for all three levels, and questionType 3 matches the index of 噪音大 in the
        // tag list asserted above, counting 全部 as 0.
        assertEquals(Arrays.asList("0", "0", "0", "3"), Arrays.asList(intent.getStringExtra("level1"),
                intent.getStringExtra("level2"), intent.getStringExtra("level3"), intent.getStringExtra("questionType")));
        assertEquals(Arrays.asList("内机异响处理", "外机震动噪音处理", "海尔空调噪音综述"), listed(intent));

        // 格力's 14 videos: a scroll to the end while a refresh is on its way asks for nothing,
        // and page 2 follows that refresh's page 1
        click(screen.findViewById(R.id.btn_refresh));
        pick(screen, "请选择品牌：", "格力");
        pick(screen, "请选择机种：", "全部机种");
        pick(screen, "请选择问题分类：", "全部");
        pick(screen, "请选择标签：", "全部");
        click(btn);
        RecyclerView rows = start(CategoryListActivity.class, nextStarted(main)).findViewById(R.id.rlv);
        // 13 items are the first page of 12 videos plus the footer.
        waitForCount(rows, 13);
        refreshWhileScrollingToBottom(rows);
        // Still 13: the scroll made during the refresh requested no second page.
        assertEquals(13, itemCount(rows));
        // Scrolling back to the top and down again gives a new scroll to the end, which now loads
        // page 2: 14 videos plus the footer make 15.
        rows.scrollToPosition(0);
        scrollToBottom(rows);
        waitForCount(rows, 15);
    }

    @Test
    public void offLineTheHomeTabsSayWhyAndBothPickersAskForTheTreeAgainOnRefresh() {
        // With the server stopped, every request the main screen makes fails.
        server.stop();
        // holdRequests keeps requests from answering until release, so the failure toast is read
        // only after the held scheduler has run.
        TestScheduler held = holdRequests();
        MainActivity main = start(MainActivity.class, null);
        release(held);
        assertEquals("网络连接失败，请稍后重试", lastToast());
        held = holdRequests();
        click(main.findViewById(R.id.ib_fl));
        AllCategoryActivity1 picker = start(AllCategoryActivity1.class, nextStarted(main));
        // Both pickers start their tree loads while requests are still held, so both loads fail
        // when they are released.
        click(main.findViewById(R.id.tv_tab_category));
        release(held);

        restartServer();
        // Each screen has to request the tree again on refresh; the brand prompt appearing and the
        // brand choice showing in tv_1 prove that it did.
        for (View screen : new View[]{root(picker), root(main)}) {
            click(screen.findViewById(R.id.btn_refresh));
            pick(screen, "请选择品牌：", "格力");
            assertEquals("格力", text(screen, R.id.tv_1));
        }
    }

    @Test
    public void homeCategoryButtonPicksWithTheServersTags() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.ib_fl));
        AllCategoryActivity1 picker = start(AllCategoryActivity1.class, nextStarted(main));
        View screen = picker.getWindow().getDecorView();
        pick(screen, "请选择品牌：", "美的");
        pick(screen, "请选择机种：", "全部机种");
        pick(screen, "请选择问题分类：", "不制冷");
        assertEquals(Arrays.asList("全部", "不制冷", "不开机", "噪音大", "漏水"), tags((TagFlowLayout) screen.findViewById(R.id.fll)));
        View btn = screen.findViewById(R.id.btn);
        pick(screen, "请选择标签：", "压缩机不启动");
        assertTrue(btn.isClickable());
        // Choosing 全部机种 skips the model step, so its summary row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_3).getVisibility());
        assertEquals("不制冷", text(screen, R.id.tv_4));
        click(btn);
        Intent intent = nextStarted(picker);
        // The chosen tag goes to the list screen as the "tags" extra.
        assertEquals("压缩机不启动", intent.getStringExtra("tags"));
        assertEquals(Arrays.asList("美的空调压缩机保护"), listed(intent));
    }

    @Test
    public void recommendTabListsTheRecommendedVideos() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView rows = tabList(main, R.id.tv_tab_recommend);
        // 8 recommended videos and the footer; the short page was the last one
        waitForCount(rows, 9);
        assertEquals("格力空调压缩机不启动排查", titles(rows).get(0));
        // a scroll to the end while a refresh is on its way asks for nothing more
        refreshWhileScrollingToBottom(rows);
        // Still 9 items: no request went out during the refresh.
        assertEquals(9, itemCount(rows));
        scrollToBottom(rows);
        // The short first page was the last, so a scroll to the end shows the no-more footer text.
        assertTrue(visibleTexts(rows).contains("没有更多了"));
    }
}
