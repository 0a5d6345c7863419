/*
 * Spinner dialog built so that outside taps do not close it. The one-argument constructor also
 * blocks the back key, so the caller has to dismiss it.
 */
package com.belsara.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belsara.riceframe.R;

/**
 * 加载中转圈对话框；cancelable 为 true 时可按返回键取消（触发 OnCancelListener）。
 */
public class TLoadingDialog extends Dialog {

    public TLoadingDialog(Context context) {
        this(context, false);
    }

    public TLoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_t_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
