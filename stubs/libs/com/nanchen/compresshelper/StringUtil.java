/* Stand-in for the CompressHelper library's StringUtil (not served by any registry): only
 * isSpace(String), which the app calls. */
package com.nanchen.compresshelper;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, "" or a string made only of whitespace.
     */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
