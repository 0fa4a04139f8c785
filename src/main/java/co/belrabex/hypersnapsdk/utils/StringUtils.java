/*
 * Tests whether a string is null or has length zero.
 */
package co.belrabex.hypersnapsdk.utils;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
