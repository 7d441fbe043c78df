/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The casting service; it searches for no screens here. */
public class DLNAService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
