/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.util;

import android.content.Context;

public class DensityUtil {
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
