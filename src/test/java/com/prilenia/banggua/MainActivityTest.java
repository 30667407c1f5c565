package com.prilenia.banggua;

import android.content.Intent;

import com.prilenia.banggua.activity.LoginActivity;
import com.prilenia.banggua.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsFiveTabsAndMineAsksLoggedOutUserToLogIn() {
        MainActivity activity = start(MainActivity.class, null);
        List<String> texts = visibleTexts(activity.findViewById(R.id.tv_tab_main).getRootView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "分类", "推荐", "讲座", "我的")));

        activity.findViewById(R.id.tv_tab_mine).performClick();
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
