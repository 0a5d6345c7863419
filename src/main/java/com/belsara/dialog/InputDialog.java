/*
 * Centered dialog with a title and one edit field. OK passes the field's current text to the
 * listener and then dismisses, while Cancel only dismisses. The width is fixed from a dimension
 * resource after the layout is set.
 */
package com.belsara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belsara.riceframe.R;

/**
 * 带标题的单行输入框对话框。确定时把输入的文字交给监听并关闭，取消只关闭。
 */
public class InputDialog extends Dialog {

    private EditText editContent;
    private OnOkClickListener onOkClickListener;

    public InputDialog(Context context, String title) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_input);
        // Only the width is changed, taken from dp_340 as whole pixels; the other window
        // attributes are left as they are.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_340);
        getWindow().setAttributes(lp);
        ((TextView) findViewById(R.id.textTitle)).setText(title);
        editContent = findViewById(R.id.editContent);
        findViewById(R.id.textBtnOk).setOnClickListener(v -> {
            // The text is read at click time, so it includes any user edits to a setContent
            // prefill. With no listener set, OK just closes the dialog.
            if (onOkClickListener != null) onOkClickListener.onOkClick(editContent.getText().toString());
            dismiss();
        });
        findViewById(R.id.textBtnCancel).setOnClickListener(v -> dismiss());
    }

    public void setContent(String content) {
        editContent.setText(content);
        // Puts the caret at the end so the user's typing appends to the prefilled text.
        editContent.setSelection(editContent.getText().length());
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick(String content);
    }
}
