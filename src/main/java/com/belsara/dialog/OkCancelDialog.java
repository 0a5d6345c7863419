/*
 * Confirm dialog with an optional title, a message and two buttons whose labels can be replaced.
 * Each button calls its listener if one is set and then dismisses, so the listener runs while the
 * dialog is still showing. Getters read back whatever the TextViews currently show, which are the
 * layout's own texts when no setter was called.
 */
package com.belsara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsara.riceframe.R;

/**
 * 标题（可无）+ 提示文字 + 确定/取消两个按钮的对话框。点按钮先回调监听，再关闭。
 */
public class OkCancelDialog extends Dialog {

    private TextView textTitle;
    private TextView textInfo;
    private TextView textBtnOk;
    private TextView textBtnCancel;
    private OnOkClickListener onOkClickListener;
    private OnCancelClickListener onCancelClickListener;

    /**
     * The constructor builds and looks up all views, so setters and getters work before show().
     */
    public OkCancelDialog(Context context) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_ok_cancel);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is dp_340 converted to whole pixels; the height stays as the style and layout set
        // it.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_340);
        getWindow().setAttributes(lp);
        textTitle = findViewById(R.id.textTitle);
        textInfo = findViewById(R.id.textInfo);
        textBtnOk = findViewById(R.id.textBtnOk);
        textBtnCancel = findViewById(R.id.textBtnCancel);
        textBtnOk.setOnClickListener(v -> {
            // With no listener, OK only dismisses.
            if (onOkClickListener != null) onOkClickListener.onOkClick();
            dismiss();
        });
        textBtnCancel.setOnClickListener(v -> {
            // Only the Cancel button calls this listener; closing the dialog any other way does
            // not reach it.
            if (onCancelClickListener != null) onCancelClickListener.onCancelClick();
            dismiss();
        });
    }

    public String getTitle() {
        return textTitle.getText().toString();
    }

    public void setTitle(String title) {
        textTitle.setText(title);
        // Example: setTitle(null) or setTitle("") hides the title row, while any non-empty title
        // shows it.
        textTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getInfo() {
        return textInfo.getText().toString();
    }

    public void setInfo(String info) {
        textInfo.setText(info);
    }

    public String getOkText() {
        return textBtnOk.getText().toString();
    }

    public void setOkText(String okText) {
        textBtnOk.setText(okText);
    }

    /**
     * Returns the label currently shown on the Cancel button.
     */
    public String getCancleText() {
        return textBtnCancel.getText().toString();
    }

    public void setCancleText(String cancleText) {
        textBtnCancel.setText(cancleText);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
