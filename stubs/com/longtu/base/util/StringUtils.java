/* Stand-in for the com.longtu.base library (not served on Maven Central): the members the app calls. */
package com.longtu.base.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
