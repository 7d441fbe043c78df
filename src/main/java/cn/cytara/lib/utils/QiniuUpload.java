/*
 * Uploads a local file with the Qiniu SDK to the host in qiniu_up.
 */
package cn.cytara.lib.utils;

import android.content.Context;

import cn.cytara.lib.R;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

public class QiniuUpload {
    /** Uploads the file at path under key to the upload host of the app's settings. */
    public static void UploadFiles(String path, String key, String token, Context context, UpCompletionHandler handler) {
        // The same address serves as both the main and the backup upload host.
        ServiceAddress up = new ServiceAddress(context.getString(R.string.qiniu_up));
        Configuration config = new Configuration.Builder().zone(new Zone(up, up)).build();
        // Each call builds a new UploadManager. handler, such as BaseActivity.upCompletionHandler,
        // receives key, info and response, and token must be an upload token like
        // QiniuUserTokenBean's. The null leaves the upload options at their defaults.
        new UploadManager(config).put(path, key, token, handler, null);
    }
}
