/*
 * Offers to buy the goods or to recharge VIP on a white dialog. The two text buttons call goBuy
 * and goVip on the listener, and their labels and the recharge button's visibility can be changed
 * after construction.
 */
package cn.cytara.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.cytara.lib.R;

/** Offers to buy the goods or recharge VIP; the buttons call VipListener. */
public class VipDialog extends Dialog {
    /**
     * It must be set before either button is tapped; clicks read it without a check.
     */
    private VipListener vipListener;
    private TextView tvGoodsBuy;
    private TextView tvVipRecharge;

    public VipDialog(Context context) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.dialog_vip);
        getWindow().setBackgroundDrawableResource(R.color.white);
        tvGoodsBuy = findViewById(R.id.tvGoodsBuy);
        tvVipRecharge = findViewById(R.id.tvVipRecharge);
        tvGoodsBuy.setOnClickListener(v -> vipListener.goBuy());
        tvVipRecharge.setOnClickListener(v -> vipListener.goVip());
    }

    public void setVipListener(VipListener vipListener) {
        this.vipListener = vipListener;
    }

    public void setTvTitle(String title) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
    }

    public void setTvContent(String content) {
        ((TextView) findViewById(R.id.tvContent)).setText(content);
    }

    public void setTvGoodsBuy(String text) {
        tvGoodsBuy.setText(text);
    }

    /**
     * Returns the label as it stands now, including any text set through setTvGoodsBuy.
     */
    public String getTvGoodsBuy() {
        return tvGoodsBuy.getText().toString();
    }

    public void setTvVipRecharge(String text) {
        tvVipRecharge.setText(text);
    }

    /**
     * It takes View visibility constants, so View.GONE hides the recharge button.
     */
    public void setVipVisibility(int visibility) {
        tvVipRecharge.setVisibility(visibility);
    }

    public interface VipListener {
        void goBuy();

        void goVip();
    }
}
