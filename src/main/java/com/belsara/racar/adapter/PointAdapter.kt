/*
 * Draws one page-indicator dot per GuideModel, coloured by whether that entry is checked.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.GuideModel
import com.belsara.view.CircleView

class PointAdapter(var context: Context, data: MutableList<GuideModel>) : BaseQuickAdapter<GuideModel, BaseViewHolder>(R.layout.item_point, data) {
    override fun convert(helper: BaseViewHolder, bean: GuideModel) {
        val viewPoint = helper.getView<CircleView>(R.id.viewPoint)
        // Both branches set a colour, so a recycled dot never keeps the previous item's state;
        // checked is white, otherwise white30.
        if (bean.isChecked){
            viewPoint.setColor(context.resources.getColor(R.color.white))
        }else{
            viewPoint.setColor(context.resources.getColor(R.color.white30))
        }
    }
}
