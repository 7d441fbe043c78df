/*
 * Shows the shared plain layout under its own header title, with no data or listeners.
 */
package cn.cytara.activity;

import cn.cytara.lib.base.activity.BaseActivity;

import com.word.ppt.activity.R;

public class RechargeVipActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initDatas() {
        includeHeader.setTitle("会员充值");
    }
}
