/*
 * Renders one score record per row: one of two fixed titles chosen by whether is_examination
 * equals 1, the creation time, the score with a suffix, and the duration as minutes and seconds.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.ScoreListModel

class EmuTestGradeAdapter(var context: Context,
                          data:MutableList<ScoreListModel.ScoreModel>
) : BaseQuickAdapter<ScoreListModel.ScoreModel,BaseViewHolder>(R.layout.item_emutestgrade,data){
    override fun convert(helper: BaseViewHolder, bean: ScoreListModel.ScoreModel) {
        helper.setText(R.id.textTitle,if (bean.is_examination == 1) "全真模拟考试" else "考前模拟练习")
        helper.setText(R.id.textContent,bean.created_at)
        helper.setText(R.id.textScore,"${bean.score}分")
        // total_times is split into whole minutes and a zero-padded remainder, so 125 shows as
        // 2:05.
        val seconds = (bean.total_times%60).toString()
        val twoDigitSeconds = if (seconds.length < 2) "0$seconds" else seconds
        helper.setText(R.id.textTime,"${bean.total_times/60}:$twoDigitSeconds")
    }
}
