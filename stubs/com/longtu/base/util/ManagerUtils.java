/* Stand-in for the com.longtu.base library (not served on Maven Central): the members the app calls. */
package com.longtu.base.util;

import android.content.Context;

public class ManagerUtils {
    /** The app's label, as the launcher shows it. */
    public static String getProgramName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
