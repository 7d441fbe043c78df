/*
 * Shows notice text on a white dialog whose OK button closes it; setTvContent fills the text and
 * works before or after show.
 */
package cn.cytara.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.cytara.lib.R;

/** Shows the service notice. */
public class ServiceDialog extends Dialog {
    public ServiceDialog(Context context) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.dialog_service);
        getWindow().setBackgroundDrawableResource(R.color.white);
        // The OK button only closes the dialog and tells no one.
        findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
    }

    public void setTvContent(String content) {
        ((TextView) findViewById(R.id.tvContent)).setText(content);
    }
}
