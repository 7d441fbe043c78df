/*
 * Stand-in for the Getui push SDK (not served on Maven Central): no push server is reached. It
 * starts the app's push service and hands a generated client id to the registered intent service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;
    /** The application that started push; the client id goes only to its intent service. */
    private Context pushContext;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        context.startService(new Intent(context, userPushService));
        pushContext = context.getApplicationContext();
        if (clientId == null) {
            // The id is made on the device as the 32 hex digits of a random UUID, whereas Getui's
            // client id is assigned by its server after registration.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (pushContext == context.getApplicationContext() && intentService != null) {
            context.startService(new Intent(context, intentService).putExtra(GTIntentService.CLIENT_ID, clientId));
        }
    }
}
