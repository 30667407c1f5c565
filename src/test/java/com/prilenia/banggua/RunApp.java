package com.prilenia.banggua;

import com.prilenia.banggua.activity.MainActivity;
import com.prilenia.banggua.fragment.MainListFirstFragment;

import org.junit.Test;

/**
 * The start command, not a test: runs the app's launcher against the stand-in server, lets the
 * first loads finish and prints the text the screen shows. Run it with `mvn test -Dtest=RunApp`.
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() {
        final MainActivity activity = start(MainActivity.class, null);
        waitFor("the home screen's first loads", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rlv);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
            }
        });
        System.out.println("---- " + MainListFirstFragment.class.getSimpleName() + " on MainActivity, server " + server.baseUrl());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
