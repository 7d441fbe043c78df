/*
 * Asks the user to upgrade on a white dialog; its button closes the dialog and then calls
 * UpListener.Up, so setUpListener must be called before the tap.
 */
package cn.cytara.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.cytara.lib.R;
import cn.cytara.lib.listener.UpListener;

/** Asks the user to upgrade; its button calls UpListener.Up. */
public class UpDialog extends Dialog {
    private UpListener upListener;

    public UpDialog(Context context) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.dialog_up);
        getWindow().setBackgroundDrawableResource(R.color.white);
        // The dialog closes before Up runs, so Up may open another screen or dialog.
        findViewById(R.id.btnUp).setOnClickListener(v -> {
            dismiss();
            upListener.Up();
        });
    }

    public void setUpListener(UpListener upListener) {
        this.upListener = upListener;
    }

    public void setTvDescribe(String describe) {
        ((TextView) findViewById(R.id.tvDescribe)).setText(describe);
    }
}
