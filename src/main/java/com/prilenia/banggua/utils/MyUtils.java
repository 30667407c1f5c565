package com.prilenia.banggua.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class MyUtils {
    /**
     * The URL-safe Base64 alphabet with optional padding; a plain URL fails it on ':' and '/'.
     */
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9_-]+={0,2}$");

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isBase64(String str) {
        return str != null && BASE64.matcher(str).matches();
    }

    /**
     * Hex text of UTF-8 bytes back to the text, e.g. "687474703a2f2f" gives "http://".
     */
    public static String hexStr2Str(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * Two digits: 5 gives "05", 12 gives "12".
     */
    public static String addZero_2(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
