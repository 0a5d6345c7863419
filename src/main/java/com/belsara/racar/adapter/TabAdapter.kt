/*
 * Same tab strip as StudyTabAdapter but bound to NewsType, taking the label from name. The checked
 * tab is bold, 18sp and black with its underline shown; others are normal, 15sp and gray9.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.NewsType

class TabAdapter(var context: Context, data: MutableList<NewsType>) : BaseQuickAdapter<NewsType, BaseViewHolder>(R.layout.item_tab, data) {
    override fun convert(helper: BaseViewHolder, bean: NewsType) {
        helper.setText(R.id.textTab, bean.name)
        // The underline is hidden as INVISIBLE rather than GONE, so unchecked tabs keep their
        // height.
        helper.setVisible(R.id.line, bean.isChecked)
        val textTab = helper.getView<TextView>(R.id.textTab)

        // Typeface, size and colour are all set in both branches, so any recycled view is fully
        // restyled. The checked flag on each NewsType decides the look.
        if (bean.isChecked) {
            textTab.setTypeface(null, Typeface.BOLD)
            textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            textTab.setTextColor(context.resources.getColor(R.color.black))
        } else {
            textTab.setTypeface(null, Typeface.NORMAL)
            textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            textTab.setTextColor(context.resources.getColor(R.color.gray9))
        }
    }
}
