/*
 * Single-button notice dialog whose message and OK label can be set. Pressing OK calls the
 * optional listener before dismissing. Only the OK button reaches the listener.
 */
package com.belsara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsara.riceframe.R;

/**
 * 提示文字 + 一个确定按钮的对话框。点按钮先回调监听，再关闭。
 */
public class OkDialog extends Dialog {

    private TextView textInfo;
    private TextView textBtnOk;
    private OnOkClickListener onOkClickListener;

    public OkDialog(Context context) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_ok);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is dp_340 converted to whole pixels, the same as the other dialogs here.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_340);
        getWindow().setAttributes(lp);
        textInfo = findViewById(R.id.textInfo);
        textBtnOk = findViewById(R.id.textBtnOk);
        textBtnOk.setOnClickListener(v -> {
            // With no listener set, OK just closes the dialog.
            if (onOkClickListener != null) onOkClickListener.onOkClick();
            dismiss();
        });
    }

    public void setInfo(String info) {
        textInfo.setText(info);
    }

    public void setOkText(String okText) {
        textBtnOk.setText(okText);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
