package cn.cytara.getui;

import com.igexin.sdk.PushService;

/** The push SDK's service, run under the app's own name. */
public class CytaraPushService extends PushService {
}
