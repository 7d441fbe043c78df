/*
 * A horizontal progress dialog, so callers can drive its bar with setMax and setProgress.
 */
package cn.cytara.lib.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** Shows the progress of a download. */
public class DownProgressDialog extends ProgressDialog {
    public DownProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage("正在下载...");
    }
}
