/*
 * Builds a share sheet anchored to the bottom of the screen. It spans the full width at a fixed
 * height taken from R.dimen.dp_200 and opens with the BottomDialog_Animation style. Tapping either
 * share row sends a mode number to onOkClickListener and then dismisses the dialog, while the
 * close icon only dismisses it. The listener is read when the tap happens, so a caller can assign
 * it after construction.
 */
package com.belsara.racar.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.belsara.racar.R

class ShareDialog(var activity: Activity): Dialog(activity, R.style.bottom_menu) {
    var view:View=View.inflate(context, R.layout.dialog_share,null)

    init{
        setContentView(view)
        // A Dialog creates its window in its constructor, so the window is already there when this
        // init block runs.
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ww = WindowManager.LayoutParams.MATCH_PARENT
        //窗口高
        val hh = context.resources.getDimensionPixelOffset(R.dimen.dp_200)
        window.setGravity(Gravity.BOTTOM)
        //添加动画
        window.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window.attributes
        lp.width = ww
        lp.height = hh
        // The width and height are written into the attributes object and then assigned back, so
        // the window applies them.
        window.attributes = lp
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    fun initView(){

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // This row reports shareMode 1 and linearPyq reports 2; callers branch on these two
        // numbers.
        findViewById<LinearLayout>(R.id.linearWechat).setOnClickListener {
            if (onOkClickListener!=null){
                onOkClickListener!!.onOkClick(1)
            }
            dismiss()
        }

        findViewById<LinearLayout>(R.id.linearPyq).setOnClickListener {
            if (onOkClickListener!=null){
                onOkClickListener!!.onOkClick(2)
            }
            dismiss()
        }
    }

    /**
     * Optional. When it is null, the share rows still dismiss the dialog.
     */
    var onOkClickListener:OnOkClickListener?=null
    interface OnOkClickListener{
        fun onOkClick(shareMode:Int)
    }

}
