/* Stand-in for the Getui push SDK (not served on Maven Central): the base of the app's intent service. */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GTIntentService extends IntentService {
    static final String CLIENT_ID = "clientid";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only client ids are delivered here; Getui also delivers messages.
        onReceiveClientId(this, intent.getStringExtra(CLIENT_ID));
    }

    public abstract void onReceiveClientId(Context context, String clientid);
}
