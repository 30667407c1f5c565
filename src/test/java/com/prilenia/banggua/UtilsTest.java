/*
 * Unit checks for the app's small helpers: preferences kept under a named file, Base64 of a file's
 * bytes, external-storage queries under Robolectric's shadows, cookie serialization, a scroll view
 * that ignores focus changes, and the store of video positions. Each test builds its own inputs,
 * and the storage state and StatFs figures are set inside the test before the queries run, so the
 * expected numbers follow from those settings.
 */
package com.prilenia.banggua;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilenia.banggua.customview.UnSlideScrollView;
import com.prilenia.banggua.retrofit.SerializableOkHttpCookies;
import com.prilenia.banggua.utils.Base64Utils;
import com.prilenia.banggua.utils.PreferenceOperateUtils;
import com.prilenia.banggua.utils.SDCardUtils;
import com.prilenia.banggua.utils.video.VideoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import okhttp3.Cookie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTestBase {

    @Test
    public void preferencesRoundTripEveryTypeAndForget() {
        // Each setter stores one type under its key in the preference file named "test", and each
        // getter is expected to return the same value.
        PreferenceOperateUtils prefs = new PreferenceOperateUtils(RuntimeEnvironment.getApplication(), "test");
        prefs.setString("s", "维修视频");
        prefs.setInt("i", 7);
        prefs.setBoolean("b", true);
        // 1 << 40 needs more than 32 bits, so the long must be kept at full width.
        prefs.setLong("l", 1L << 40);
        prefs.setFloat("f", 1.5f);
        prefs.setShort("sh", (short) 12);
        // 0.1 is compared with zero tolerance, so the double must come back bit for bit.
        prefs.setDouble("d", 0.1);
        // 0x80 and 0xFF are negative as Java bytes, so the byte-array storage must keep each value
        // and sign.
        byte[] bytes = {0x00, 0x01, (byte) 0x80, (byte) 0xFF};
        prefs.setByte("by", bytes);
        assertEquals("维修视频", prefs.getString("s", ""));
        assertEquals(7, prefs.getInt("i", 0));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(1L << 40, prefs.getLong("l", 0L));
        assertEquals(1.5f, prefs.getFloat("f", 0f), 0);
        assertEquals(12, prefs.getShort("sh", (short) 0));
        assertEquals(0.1, prefs.getDouble("d", 0.0), 0);
        assertArrayEquals(bytes, prefs.getByte("by", null));
        // A key never set returns the given default.
        assertEquals(3, prefs.getShort("missing", (short) 3));

        // remove takes several keys at once; clear then empties the whole file.
        prefs.remove("s", "i");
        assertEquals("none", prefs.getString("s", "none"));
        assertEquals(-1, prefs.getInt("i", -1));
        prefs.clear();
        assertFalse(prefs.getBoolean("b", false));
    }

    @Test
    public void base64EncodesAFilesBytesAndNothingForAMissingFile() throws Exception {
        File file = File.createTempFile("image", ".bin");
        byte[] bytes = {0, 1, 2, (byte) 0xff, 42};
        Files.write(file.toPath(), bytes);
        // Encoding then decoding must give back the exact bytes, including 0 and 0xff.
        assertArrayEquals(bytes, Base64Utils.decode(Base64Utils.encodeImage(file.getPath())));
        // A missing file gives an empty result instead of an exception.
        assertEquals("", Base64Utils.encodeImage(file.getPath() + ".missing"));
    }

    @Test
    public void sdCardReportsTheMountedStorage() {
        // getState reports the platform's storage state unchanged.
        assertEquals(Environment.getExternalStorageState(), SDCardUtils.getState());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // When unmounted, the queries report not available, a null root and a total size of -1.
        assertFalse(SDCardUtils.isAvailable());
        assertEquals(null, SDCardUtils.getRootPath());
        assertEquals(-1L, SDCardUtils.getTotalSize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Registers 100 total blocks, 40 free and 30 available for the root; with 4096-byte blocks
        // the total is 100 * 4096 = 409600, and the available size uses the 30 available blocks,
        // not the 40 free: 30 * 4096 = 122880.
        ShadowStatFs.registerStats(root, 100, 40, 30);
        assertTrue(SDCardUtils.isAvailable());
        assertEquals(root.getPath(), SDCardUtils.getRootPath());
        assertEquals(100L * 4096, SDCardUtils.getTotalSize());
        assertEquals(30L * 4096, SDCardUtils.getAvailableSize());
    }

    /**
     * Writes the cookie wrapped in SerializableOkHttpCookies through Java serialization, reads it
     * back and returns the cookie the wrapper rebuilds.
     */
    private static Cookie roundTrip(Cookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new SerializableOkHttpCookies(cookie));
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return ((SerializableOkHttpCookies) in.readObject()).getCookies();
    }

    @Test
    public void cookiesSurviveSerialization() throws Exception {
        // One cookie is host-only, secure and httpOnly, the other is set on a domain with neither
        // flag, so the loop sees each attribute in both states.
        Cookie hostOnly = new Cookie.Builder().name("token").value("abc").expiresAt(4102444800000L)
                .hostOnlyDomain("api.example").path("/app").secure().httpOnly().build();
        Cookie domain = new Cookie.Builder().name("lang").value("zh").expiresAt(4102444800000L).domain("example").path("/").build();
        for (Cookie cookie : new Cookie[]{hostOnly, domain}) {
            Cookie copy = roundTrip(cookie);
            assertEquals(cookie.name(), copy.name());
            assertEquals(cookie.value(), copy.value());
            assertEquals(cookie.expiresAt(), copy.expiresAt());
            assertEquals(cookie.domain(), copy.domain());
            assertEquals(cookie.path(), copy.path());
            assertEquals(cookie.secure(), copy.secure());
            assertEquals(cookie.httpOnly(), copy.httpOnly());
            assertEquals(cookie.hostOnly(), copy.hostOnly());
        }
    }

    @Test
    public void aFocusedChildDoesNotScrollTheScrollView() {
        UnSlideScrollView scroll = new UnSlideScrollView(RuntimeEnvironment.getApplication());
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        content.setOrientation(LinearLayout.VERTICAL);
        View spacer = new View(RuntimeEnvironment.getApplication());
        // A 2000px spacer puts the button far below the 500px viewport laid out below.
        content.addView(spacer, new LinearLayout.LayoutParams(100, 2000));
        Button low = new Button(RuntimeEnvironment.getApplication());
        content.addView(low, new LinearLayout.LayoutParams(100, 100));
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        // what the framework calls when the button gains focus
        scroll.requestChildFocus(content, low);
        // An ordinary ScrollView scrolls to bring a focused child into view; this one must stay at
        // 0.
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void videoManagerKnowsOnlySavedPositions() {
        // Positions are kept per address, and an address never saved reports 0.
        VideoManager.getInstance().putProgress("http://media.example/video/saved.mp4", 1234L);
        assertEquals(1234L, VideoManager.getInstance().getProgress("http://media.example/video/saved.mp4"));
        assertEquals(0L, VideoManager.getInstance().getProgress("http://media.example/video/never.mp4"));
    }
}
