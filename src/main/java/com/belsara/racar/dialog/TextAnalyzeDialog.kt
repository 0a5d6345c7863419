/*
 * Reuses the dialog_submit_test layout as a centered message dialog. Its title text and pass or
 * fail icon are fixed at construction from title and isSuccess. Sizing matches SubmitTestDialog:
 * the width comes from R.dimen.dp_340 and the height wraps the content. Submit notifies
 * onOkClickListener and then dismisses, while continue and close only dismiss. This class does not
 * set the layout's count and score views, so they keep what the layout declares.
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
import android.widget.TextView

import com.belsara.racar.R

class TextAnalyzeDialog( var activity: Activity,var title:String,var isSuccess:Boolean=false) : Dialog(activity, R.style.centerDialog) {
    var view: View =View.inflate(context, R.layout.dialog_submit_test,null)


    init{
        setContentView(view)
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.width =context.resources.getDimensionPixelOffset(R.dimen.dp_340) //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(lp)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun initView(){
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // title and isSuccess are read only once, here during init. Changing those properties
        // later does not update the views.
        var textTitle=findViewById<TextView>(R.id.textTitle)
        textTitle.setText(title)
        // isSuccess defaults to false, so leaving it out of the constructor shows the fail icon.
        if (isSuccess){
            findViewById<ImageView>(R.id.img).setImageResource(R.drawable.img_success);

        }else{
            findViewById<ImageView>(R.id.img).setImageResource(R.drawable.img_fail);

        }



        // The callback runs first, if one is set, and the dialog is then dismissed in every case.
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            if (onOkClickListener!=null){
                onOkClickListener!!.onOkClick()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.textBtnContinue).setOnClickListener {
            dismiss()
        }
    }


    public var onOkClickListener: OnOkClickListener? = null

    public interface OnOkClickListener {
        fun onOkClick()
    }

    public var onCancelClickListener: OnCancelClickListener? = null
    public interface OnCancelClickListener {
        fun onCancelClick()
    }

}
