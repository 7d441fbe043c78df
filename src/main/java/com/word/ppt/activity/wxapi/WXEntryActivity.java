/*
 * Receives WeChat's answer to a request. onCreate passes its launching intent to the SDK with this
 * object as handler, and then closes at once. The listener is static so that the screen that
 * started a share can register it before this activity exists.
 */
package com.word.ppt.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.cytara.lib.listener.ShareListener;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.word.ppt.activity.R;

/** WeChat's callback: a successful share reaches the registered ShareListener. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static ShareListener listener;

    public static void setListener(ShareListener shareListener) {
        listener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful reply reaches the listener; errors, cancels and an unset listener are
        // ignored.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && listener != null) {
            listener.onSuccess();
        }
    }
}
