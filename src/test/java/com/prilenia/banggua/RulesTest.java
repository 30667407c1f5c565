/*
 * Checks rules that lists, the player and purchase screens depend on, mostly without a running
 * screen. ExRcvAdapterWrapper's position and type mapping and the scroll listener's bottom
 * callback are driven with the small Rows adapter on views measured by hand, while the paging test
 * runs CategoryListActivity and waits on its list. The last two tests call VideoItem.canWatch
 * against the user stored in MyApp and turn an encoded play address back into a URL with MyUtils.
 */
package com.prilenia.banggua;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilenia.banggua.activity.CategoryListActivity;
import com.prilenia.banggua.bean.UserBean;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the lists, the player and the purchase screens rest on.
 */
public class RulesTest extends AppTestBase {

    /**
     * Rows of 100px with view type 7 + position, for the wrapper and the scroll listener.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Positions in bind order, so a test can see which inner position a wrapper position was
         * mapped to.
         */
        final List<Integer> bound = new ArrayList<>();
        final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct type per position lets a test tell from the type alone which inner item a
            // wrapper position reaches.
            return 7 + position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 100px height makes scroll distances predictable: 20 rows take 2000px.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void wrapperPutsHeaderAndFooterAroundTheInnerItems() {
        Rows rows = new Rows(3);
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        ExRcvAdapterWrapper<RecyclerView.ViewHolder> wrapper = new ExRcvAdapterWrapper<>(rows, manager);
        View header = new View(RuntimeEnvironment.getApplication());
        View footer = new View(RuntimeEnvironment.getApplication());
        wrapper.setHeaderView(header);
        wrapper.setFooterView(footer);
        // Three inner items plus header and footer give 5; wrapper position 1 maps to inner 0
        // (type 7), position 3 to inner 2 (7 + 2 = 9), and the last position is the footer.
        assertEquals(5, wrapper.getItemCount());
        assertEquals(ExRcvAdapterWrapper.TYPE_HEADER, wrapper.getItemViewType(0));
        assertEquals(7, wrapper.getItemViewType(1));
        assertEquals(9, wrapper.getItemViewType(3));
        assertEquals(ExRcvAdapterWrapper.TYPE_FOOTER, wrapper.getItemViewType(4));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The footer type yields a holder wrapping the very view that was set.
        assertSame(footer, wrapper.onCreateViewHolder(parent, ExRcvAdapterWrapper.TYPE_FOOTER).itemView);
        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(parent, 8);
        // Binding wrapper position 2 must reach inner position 1, because the header takes
        // position 0.
        wrapper.onBindViewHolder(holder, 2);
        assertEquals(1, (int) rows.bound.get(0));
    }

    @Test
    public void scrollListenerCallsOnBottomOnlyAtTheEnd() {
        final int[] bottoms = {0};
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new Rows(20));
        list.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                bottoms[0]++;
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
        // Measuring and laying out by hand gives a 500px viewport over 2000px of rows, so the list
        // can scroll at most 1500px.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        // 600px down stops well short of the 1500px end, so no bottom yet.
        list.scrollBy(0, 600);
        assertEquals(0, bottoms[0]);
        scrollToBottom(list);
        assertEquals(1, bottoms[0]);
        // Moving back up must not fire onBottom again.
        list.scrollBy(0, -300);
        assertEquals(1, bottoms[0]);
    }

    @Test
    public void aSecondScrollWhileAPageLoadsAsksForNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class);
        intent.putExtra("level1", "1");
        intent.putExtra("level2", "0");
        intent.putExtra("level3", "0");
        intent.putExtra("questionType", "0");
        CategoryListActivity activity = start(CategoryListActivity.class, intent);
        RecyclerView rows = activity.findViewById(R.id.rlv);
        // Waits until the first page is shown as 13 adapter items.
        waitForCount(rows, 13);
        // Reaching the bottom starts loading the next page, shown by the footer's loading text.
        scrollToBottom(rows);
        assertTrue(visibleTexts(rows).contains("加载中..."));
        // Scrolling up and back to the bottom while that page is in flight must not start a second
        // request for it.
        rows.scrollBy(0, -500);
        rows.scrollBy(0, 100000);
        // the 14 videos of 格力 once each, and the footer
        waitForCount(rows, 15);
        // Running the main looper for another second gives any extra reply time to arrive before
        // the count is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(15, itemCount(rows));
    }

    private static VideoBean.VideoItem video(String price, int isFree) {
        // VideoItem is an inner class, so it needs a VideoBean instance to be created.
        VideoBean.VideoItem item = new VideoBean().new VideoItem();
        item.price = price;
        item.is_free = isFree;
        return item;
    }

    @Test
    public void canWatchFollowsChannelFreeFlagAndPrice() {
        // canWatch reads the user stored in MyApp, and this user object is changed in place
        // between checks.
        UserBean user = new UserBean();
        MyApp.getInstance().setUserInfo(user);
        // With a new user's default channel, even a priced, non-free video can be watched.
        assertTrue(video("9.90", 0).canWatch());
        // On channel 1, either the free flag or a zero price allows watching; "0" and "0.00" both
        // count as zero, while a non-numeric price does not.
        user.account_channel = 1;
        assertTrue(video("9.90", 1).canWatch());
        assertTrue(video("0", 0).canWatch());
        assertTrue(video("0.00", 0).canWatch());
        assertFalse(video("9.90", 0).canWatch());
        assertFalse(video("免费", 0).canWatch());
    }

    @Test
    public void encodedVideoUrlsDecodeToThePlayUrl() {
        // The encoded form is URL-safe Base64 of hexadecimal text; isBase64 must tell it apart
        // from a plain address, and decoding followed by hexStr2Str yields the play address.
        String encoded = "Njg3NDc0NzAzYTJmMmYzMTMyMzcyZTMwMmUzMDJlMzEzYTM4MzAzODMwMmY2ZDY1NjQ2OTYxMmY3NjY5NjQ2NTZmMmY3NjMxMmU2ZDcwMzQ";
        assertTrue(MyUtils.isBase64(encoded));
        assertFalse(MyUtils.isBase64("http://127.0.0.1:8080/media/video/v3.mp4"));
        assertEquals("http://127.0.0.1:8080/media/video/v1.mp4", MyUtils.hexStr2Str(new String(Base64.decode(encoded, Base64.URL_SAFE))));
    }
}
