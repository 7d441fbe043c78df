/*
 * Opens a link in whatever app handles it, from any Context.
 */
package cn.cytara.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallUtils {
    /** Opens the given market link, e.g. "market://details?id=...". */
    public static void goToMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity Context start the activity; an ActivityNotFoundException
        // from startActivity reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
