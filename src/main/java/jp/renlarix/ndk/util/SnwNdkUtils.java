/*
 * Turns a string's UTF-8 bytes into single-line Base64 text, returning null for null input.
 */
package jp.renlarix.ndk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SnwNdkUtils {

    /**
     * Base64 文字列変換
     */
    public static String convertToBase64(String string) {
        try {
            // NO_WRAP omits line breaks, so "abc" yields "YWJj".
            return string == null ? null : Base64.encodeToString(string.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


}
