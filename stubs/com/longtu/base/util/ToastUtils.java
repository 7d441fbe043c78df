/* Stand-in for the com.longtu.base library (not served on Maven Central): the members the app calls. */
package com.longtu.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
