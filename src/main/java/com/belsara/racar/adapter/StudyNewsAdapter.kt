/*
 * Shows a study item (SkillDirectModel) in the same item_news layout as NewsAdapter, taking its
 * title from name. The relative time, view count, thumbnail from Constant.BASE_URL and the tap
 * that opens WebViewActivity with detail and name all work as in the news rows.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.activity.WebViewActivity
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.SkillDirectModel
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.TimeUtils

import java.text.SimpleDateFormat

class StudyNewsAdapter(var context: Context, data: MutableList<SkillDirectModel>) : BaseQuickAdapter<SkillDirectModel, BaseViewHolder>(R.layout.item_news,data) {
    override fun convert(helper: BaseViewHolder, bean: SkillDirectModel) {
        helper.setText(R.id.textTitle,bean.name)
        var date = bean.updated_at
        // A colon-free updated_at is treated as a timestamp and converted first. Otherwise the
        // string must already parse as "yyyy-MM-dd HH:mm:ss" before getDistance turns it into
        // relative time.
        if (!date.contains(":")) {
            date = TimeUtils.timestamp2Time(date)
            date = TimeUtils.getDistance(SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), date,false)
        } else {
            date = TimeUtils.getDistance(SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), date,false)
        }
        helper.setText(R.id.textTime,date)
        helper.setText(R.id.textSeeNum,bean.view_num.toString())
        val img=helper.getView<ImageView>(R.id.imgIcon)
        // 20 is the third glideLoad argument here, where the news list uses 10.
        GlideLoadUtils.getInstance().glideLoad(context, TextUtils.getImgUrl(Constant.BASE_URL, bean.image),20, img)
        val constraintRoot=helper.getView<ConstraintLayout>(R.id.constraintRoot)
        constraintRoot.setOnClickListener {
            val bundle = Bundle()
            // WebViewActivity reads these keys; the title shown there is the item's name.
            bundle.putBoolean("textX",true)
            bundle.putString("url",bean.detail)
            bundle.putString("title",bean.name)
            ActivityUtils.openActivity(mContext,WebViewActivity::class.java,bundle)
        }

    }
}
