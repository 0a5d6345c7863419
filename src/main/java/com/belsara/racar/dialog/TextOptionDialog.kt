/*
 * Shows a bottom-anchored option list whose entries depend on the title given at construction:
 * either a removal-count choice or a practice-mode choice. The constructor sets a full-width
 * window with a slide animation and runs initView, which sets the title and calls initData to fill
 * mList and attach DialogOptionAdapter. Picking an option passes its id to onOkClickListener and
 * dismisses the dialog.
 */
package com.belsara.racar.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.DialogOptionAdapter
import com.belsara.racar.model.OptionModel

/**
 * 底部弹窗 类
 */
class TextOptionDialog(var activity: Activity,var title:String) : Dialog(activity, R.style.centerDialog) {
    var view: View = View.inflate(context, R.layout.dialog_set_remove, null)
    var onCancelClickListener: OnCancelClickListener? = null
    var onOkClickListener: OnOkClickListener? = null
    /**
     * Filled once during construction based on the title. clear empties it without notifying the
     * adapter.
     */
    var mList = mutableListOf<OptionModel>()
    lateinit var dialogOptionAdapter: DialogOptionAdapter

    init {
        setContentView(view)
        val window = window ?: throw NullPointerException()
        window.setBackgroundDrawable(ColorDrawable())
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        window.setWindowAnimations(R.style.BottomDialog_Animation)
        window.setBackgroundDrawable(ColorDrawable())
        initView()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun initView() {

        val close=findViewById<TextView>(R.id.close)
        close!!.setOnClickListener {
            dismiss()
        }

        val textTitle=findViewById<TextView>(R.id.textTitle)
        textTitle!!.text=title

        initData()
    }

    private fun initData() {

        val recycler=findViewById<RecyclerView>(R.id.recycler)
        recycler!!.layoutManager= LinearLayoutManager(context)
        dialogOptionAdapter= DialogOptionAdapter(context,mList)
        // Fires with the chosen option's id. The callback runs before dismiss, and with no
        // listener set the dialog just closes.
        dialogOptionAdapter.onCheckedListener = object : DialogOptionAdapter.OnCheckedListener{
            override fun onChecked(id:String) {
                if (null != onOkClickListener) {
                    onOkClickListener!!.onOkClick(id)
                }
                dismiss()
            }

        }
        recycler.adapter=dialogOptionAdapter

        // The title is matched against string resources, so it must equal one of them exactly. Any
        // other title leaves the list empty.
        if (title==context.resources.getString(R.string.title_remove))
        {
            var optionModel= OptionModel("0","不移除")
            mList.add(optionModel)
            optionModel=OptionModel("1","1次")
            mList.add(optionModel)
            optionModel=OptionModel("2","2次")
            mList.add(optionModel)
            for (item in mList)
            {
                // Checks the option whose id matches the stored error_question_type. If no user
                // info is stored, toString yields "null" and no option is checked.
                item.isChecked= item.id==MyApplication.instance.getUserInfoFromLocal()?.error_question_type.toString()
            }
            dialogOptionAdapter.notifyDataSetChanged()
        }else if (title==context.resources.getString(R.string.title_function)) {
            // The third argument marks this first option as checked by default.
            var optionModel = OptionModel("1", "按章节练习",true)
            mList.add(optionModel)
            optionModel = OptionModel("2", "按专项练习")
            mList.add(optionModel)
            dialogOptionAdapter.notifyDataSetChanged()
        }
    }

    fun clear() {
        mList.clear()
    }

    //监听接口
    interface OnOkClickListener {
        fun onOkClick(id:String)
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }
}
