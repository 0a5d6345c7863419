/*
 * Inflates the toolbar layout into itself with a white background, wires its back icon to finish
 * the hosting Activity, and gets or sets the centre title text.
 */
package com.belsara.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsara.riceframe.R;

/**
 * 标题栏：左边返回键（关闭所在页面），中间标题。
 */
public class RiceToolbar extends FrameLayout {

    private TextView textTitle;

    public RiceToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rice_toolbar, this, true);
        setBackgroundResource(R.color.white);
        textTitle = findViewById(R.id.textToolbarTitle);
        // The click finishes only when the view's context is an Activity; with any other context
        // the back icon does nothing.
        findViewById(R.id.imgToolbarBack).setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
    }

    public String getTitle() {
        return textTitle.getText().toString();
    }

    public void setTitle(String title) {
        textTitle.setText(title);
    }
}
