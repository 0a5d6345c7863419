/*
 * Shows a centered result dialog for a submitted test, with a fixed width from R.dimen.dp_340 and
 * a height that wraps its content. Callers fill in the unanswered count, the wrong count and the
 * score through the setters, and pick pass or fail with setSuccess, which changes the icon and the
 * title. The submit button calls onOkClickListener and then dismisses. The continue button and the
 * close icon only dismiss. The content view is set in init, so the setters can find their views
 * right after construction, before show is called.
 */
package com.belsara.racar.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.belsara.racar.R

class SubmitTestDialog( var mContext:Context) : Dialog(mContext, R.style.centerDialog) {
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
    /**
     * The values arrive as strings and are shown exactly as given, so callers do any number
     * formatting themselves.
     */
    fun setUnanswerNum(notAnswerNum:String){
        var textView = findViewById<TextView>(R.id.textUnanswerNum)
        textView.setText(notAnswerNum)
    }

    fun setWrongNum(wrongNum:String){
        var textView = findViewById<TextView>(R.id.textWrongNum)
        textView.setText(wrongNum)
    }

    fun setScore(score:String){
        var textView = findViewById<TextView>(R.id.textScore)
        textView.setText(score)
    }

    /**
     * The default is false, so calling setSuccess() with no argument shows the fail icon and the
     * fail title.
     */
    fun setSuccess(isSuccess:Boolean=false){
        if (isSuccess){
            findViewById<ImageView>(R.id.img).setImageResource(R.drawable.img_success)
            var textView = findViewById<TextView>(R.id.textTitle)
            // The title is a hard-coded literal, not a string resource.
            textView.setText("成绩合格")
        }else{
            findViewById<ImageView>(R.id.img).setImageResource(R.drawable.img_fail)
            var textView = findViewById<TextView>(R.id.textTitle)
            textView.setText("成绩不合格")
        }

    }

    private fun initView(){
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        // The listener is optional. The dialog is dismissed in either case, after any callback has
        // returned.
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
