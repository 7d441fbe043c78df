/*
 * Shows the order passed in by the caller as its title and price on the plain layout.
 */
package cn.cytara.activity;

import android.widget.TextView;

import cn.cytara.lib.base.activity.BaseActivity;
import cn.cytara.lib.bean.GoodsOrderBean;

import com.word.ppt.activity.R;

/** Shows the order for the goods it is given (extra goodsOrder). */
public class OrderActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initDatas() {
        includeHeader.setTitle("确认订单");
        // The caller must put a GoodsOrderBean under goodsOrder, because it is read unchecked;
        // title T and price 30 show as T with ¥30 on the next line.
        GoodsOrderBean order = (GoodsOrderBean) getIntent().getSerializableExtra("goodsOrder");
        ((TextView) findViewById(R.id.tvPlain)).setText(order.getTitle() + "\n¥" + order.getPrice());
    }
}
