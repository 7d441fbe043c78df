/*
 * Stores the client id in Contact when the push SDK reports it; until that call Contact.clientId
 * stays null.
 */
package cn.cytara.getui;

import android.content.Context;

import cn.cytara.lib.utils.Contact;

import com.igexin.sdk.GTIntentService;

/** Receives what the push SDK hands to the app: the client id that login sends. */
public class CytaraIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Contact.clientId = clientid;
    }
}
