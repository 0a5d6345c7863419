/*
 * Shows light-voice entries as cells in the answer-sheet grid layout: the name in white text on a
 * background that marks whether the entry is checked.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.LightVoiceModel

class LightVoiceAdapter(var context: Context,
                          data:MutableList<LightVoiceModel>
) : BaseQuickAdapter<LightVoiceModel,BaseViewHolder>(R.layout.item_datika,data){
    override fun convert(helper: BaseViewHolder, bean: LightVoiceModel) {
        helper.setText(R.id.text,bean.name)
        val view = helper.getView<TextView>(R.id.text)
        view.setTextColor(context.resources.getColor(R.color.white))
        // Both branches set a background, so a recycled cell never keeps the previous item's
        // checked look.
        if (bean.isChecked){
            view.setBackgroundResource(R.drawable.bg_light_checked)
        }else{
            view.setBackgroundResource(R.drawable.bg_light)
        }
    }
}
