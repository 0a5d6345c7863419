/*
 * Shows VIP plans as cards and keeps the selection in each model's isChecked flag. A tap on a card
 * unchecks the other models, checks the tapped one and rebinds the whole list. getCheckedId later
 * reads the chosen plan's id back from the same flags.
 */
package com.belsara.racar.adapter

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.VipModel

class VipFormatAdapter (var context:Context,data:List<VipModel>): BaseQuickAdapter<VipModel, BaseViewHolder>(R.layout.item_vip_format,data) {

    override fun convert(helper: BaseViewHolder, bean: VipModel) {
        helper.setText(R.id.textTitle,bean.name)
        helper.setText(R.id.textContent,bean.intro)
        helper.setText(R.id.textPrice,bean.price)

        var constraintCard=helper.getView<ConstraintLayout>(R.id.constraintCard)
        // The background is picked from isChecked on every bind, so recycled cards show their
        // current state.
        if (bean.isChecked){
            constraintCard.setBackgroundResource(R.drawable.bg_offer_text_focus)
        }else{
            constraintCard.setBackgroundResource(R.drawable.bg_offer_text)
        }

        constraintCard.setOnClickListener {
            for (model in data){
                // A single pass sets every flag: only models equal to the tapped bean stay
                // checked. notifyDataSetChanged then redraws all the backgrounds.
                model.isChecked=model==bean
            }
            notifyDataSetChanged()
        }


    }

    /**
     * Scans the whole list without stopping early and returns the last checked id as a string, or
     * an empty string when nothing is checked.
     */
    fun getCheckedId():String{
        var id = ""
        for (model in data){
            if (model.isChecked){
                id=model.id.toString()
            }
        }
        return id
    }
}
