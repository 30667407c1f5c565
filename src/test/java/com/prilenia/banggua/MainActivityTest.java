/*
 * Drives the main screen and the login screen through the test base's helpers, checking what a
 * logged-out and a logged-in user get from the Mine tab and what a refused password leaves behind.
 * In the second test the login screen is started from the intent the main screen emitted, so the
 * stored user is then seen by that same main activity.
 */
package com.prilenia.banggua;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenia.banggua.activity.LoginActivity;
import com.prilenia.banggua.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsFiveTabsAndMineAsksLoggedOutUserToLogIn() {
        MainActivity activity = start(MainActivity.class, null);
        // All five tab labels must be on screen at start; containsAll ignores their order and any
        // other visible text.
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("首页", "分类", "推荐", "讲座", "我的")));

        click(activity.findViewById(R.id.tv_tab_mine));
        // With no user logged in, the Mine tab starts the login screen instead of showing a
        // profile.
        Intent next = nextStarted(activity);
        assertStarted(LoginActivity.class, next);
    }

    @Test
    public void loginThroughLoginActivityShowsTheUserOnMine() {
        final MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tv_tab_mine));
        // Starting the login screen from the intent the main screen emitted keeps the flow as the
        // app runs it.
        final LoginActivity login = start(LoginActivity.class, nextStarted(main));
        ((EditText) login.findViewById(R.id.et_phone)).setText(MAIN_MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // Login completes asynchronously; the login screen finishing is taken as the sign that the
        // reply arrived and the user was stored.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("张师傅", MyApp.getInstance().getUserInfo().user_name);

        click(main.findViewById(R.id.tv_tab_mine));
        // Once logged in, the same tap starts nothing and the profile is shown in place; the wait
        // covers the profile's own load.
        assertNull(nextStarted(main));
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = main.findViewById(R.id.tv_name);
                return name != null && name.isShown() && "张师傅".equals(name.getText().toString());
            }
        });
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(MAIN_MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText("000000");
        click(login.findViewById(R.id.btn_login));
        // The toast must match the server's message exactly, so the screen shows the reply's text
        // rather than a local one.
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号或密码错误".equals(lastToast());
            }
        });
        // A refusal keeps the login screen open and stores no user.
        assertFalse(login.isFinishing());
        assertNull(MyApp.getInstance().getUserInfo());
    }
}
