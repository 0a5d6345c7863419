/*
 * Shows the soft keyboard for an edit field and hides it for a view's window, both through
 * InputMethodManager.
 */
package com.belsara.tool

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘显示 / 隐藏
 */
object KeyBoardUtils {
    /**
     * 让 editText 获得焦点并弹出软键盘
     */
    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        // Focusability is forced on because requestFocus fails on a view that cannot take focus,
        // and showSoftInput acts only for the focused view.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    fun hindKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding works by window token, so any view in that window can be passed.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
