/*
 * Loads a payment page in a WebView, adding the goods id from the order passed in to the page URL.
 */
package cn.cytara.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cytara.lib.base.activity.BaseActivity;
import cn.cytara.lib.bean.GoodsOrderBean;

import com.word.ppt.activity.R;

/** Opens the page at extra url under extra title, for the goods of extra goodsOrder. */
public class WebH5PayActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initDatas() {
        includeHeader.setTitle(getIntent().getStringExtra("title"));
        GoodsOrderBean order = (GoodsOrderBean) getIntent().getSerializableExtra("goodsOrder");
        WebView wvPay = findViewById(R.id.wvPay);
        // JavaScript is on for the page's scripts, and a plain WebViewClient keeps link loads
        // inside this WebView instead of handing them to a browser.
        wvPay.getSettings().setJavaScriptEnabled(true);
        wvPay.setWebViewClient(new WebViewClient());
        // This is plain concatenation, so url P and goodsId 7 load P?goodsId=7; url must not
        // already carry a query.
        wvPay.loadUrl(getIntent().getStringExtra("url") + "?goodsId=" + order.getGoodsId());
    }
}
