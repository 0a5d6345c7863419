/*
 * Renders one ScoreModel2 per row in the same layout as EmuTestGradeAdapter, but the title comes
 * straight from type_name and the duration from time.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.ScoreModel2

class EmuTestGradeAdapter2(var context: Context,
                          data:MutableList<ScoreModel2>
) : BaseQuickAdapter<ScoreModel2,BaseViewHolder>(R.layout.item_emutestgrade,data){
    override fun convert(helper: BaseViewHolder, bean: ScoreModel2) {
        helper.setText(R.id.textTitle,bean.type_name)
        helper.setText(R.id.textContent,bean.created_at)
        helper.setText(R.id.textScore,"${bean.score}分")
        // Seconds below ten get a leading zero, so a time of 67 shows as 1:07.
        val seconds = (bean.time%60).toString()
        val twoDigitSeconds = if (seconds.length < 2) "0$seconds" else seconds
        helper.setText(R.id.textTime,"${bean.time/60}:$twoDigitSeconds")
    }
}
