/*
 * Shares a web page to WeChat chat or moments. The two buttons pick the scene, and share closes
 * the dialog, checks that WeChat is installed, registers the app id, then sends a page message
 * built from the ShareBean. setShare must be called before a button is tapped.
 */
package cn.cytara.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.cytara.lib.R;
import cn.cytara.lib.bean.ShareBean;
import cn.cytara.lib.listener.ShareListener;

import com.longtu.base.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a page to WeChat friends or moments; WeChat's reply goes to WXEntryActivity. */
public class ShareDialog extends Dialog {
    private ShareBean shareBean;
    private ShareListener listener;

    /**
     * theme is passed straight to Dialog; the layout must hold btnWxFriend and btnWxCircle.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.btnWxFriend).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        findViewById(R.id.btnWxCircle).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
    }

    public void setShare(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    private void share(int scene) {
        // Dismissing first closes the dialog in every case, including when WeChat is missing.
        dismiss();
        String appId = getContext().getString(R.string.wx_app_id);
        // The last argument turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(getContext(), "未安装微信");
            return;
        }
        // Registering comes before sendReq, which needs a registered app id.
        api.registerApp(appId);
        WXWebpageObject page = new WXWebpageObject();
        // shareBean must already be set by setShare; it is read without a check.
        page.webpageUrl = shareBean.url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = shareBean.title;
        message.description = shareBean.SUMMARY;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time makes each request's transaction distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
