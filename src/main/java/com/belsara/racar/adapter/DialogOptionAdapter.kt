/*
 * Shows a single-choice option list: each row shows the option text, a check image when the option
 * is checked, and a divider under every row except the last. Tapping a row makes it the only
 * checked option, redraws the list and passes its id to onCheckedListener. getCheckedId reads the
 * current choice back.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.OptionModel

class DialogOptionAdapter(var context: Context,
                          data:MutableList<OptionModel>
) : BaseQuickAdapter<OptionModel,BaseViewHolder>(R.layout.item_dialog_text_option,data){
    override fun convert(helper: BaseViewHolder, bean: OptionModel) {
        helper.setText(R.id.text,bean.text)
        helper.setVisible(R.id.imageView,bean.isChecked)
        val position = data.indexOf(bean)
        helper.setVisible(R.id.line,position!=data.lastIndex)
        helper.getView<FrameLayout>(R.id.frame).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                data.forEach { it.isChecked = (it == bean) }
                // Every row is redrawn because the row that lost its check changes too.
                notifyDataSetChanged()
                onCheckedListener?.onChecked(bean.id)
            }
        })
    }

    var onCheckedListener: OnCheckedListener?=null
    interface OnCheckedListener{
        fun onChecked(id:String)
    }

    /**
     * If several options are checked, the last one wins; if none is, the initial empty value is
     * returned.
     */
    fun getCheckedId():String{
        var checkedId=""
        data.forEach {
            if (it.isChecked){
                checkedId=it.id
            }
        }
        return checkedId
    }
}
