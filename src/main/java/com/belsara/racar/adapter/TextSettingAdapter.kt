/*
 * Binds each TextSettingModel to a settings row made of two texts, an image sized in dp, an
 * optional arrow, and a spacer and divider that depend on where the row sits in its group. The
 * constructor's isBold flag sets the typeface of both texts in every row. The model's mode chooses
 * whether the second text or the network image is shown, and its location chooses the spacer and
 * divider.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.TextSettingModel
import com.belsara.tool.TextUtils
import com.belsara.tool.UnitUtils

class TextSettingAdapter(var context:Context,data:List<TextSettingModel>,var isBold:Boolean=false):BaseQuickAdapter<TextSettingModel, BaseViewHolder>(R.layout.item_text_setting,data) {

    override fun convert(helper: BaseViewHolder, bean: TextSettingModel) {
        helper.setText(R.id.text1,bean.text1)
        helper.setText(R.id.text2,bean.text2)
        var text1=helper.getView<TextView>(R.id.text1)
        var text2=helper.getView<TextView>(R.id.text2)
        var img=helper.getView<ImageView>(R.id.img)

        var params=img.layoutParams
        // The model gives sizes in dp, so they are converted to pixels on every bind; a recycled
        // row then takes the size of its new item.
        params.width=UnitUtils.dp2px(context,bean.imgWidth)
        params.height=UnitUtils.dp2px(context,bean.imgHeight)
        img.layoutParams=params

        // Both branches set the typeface because rows are recycled and would otherwise keep the
        // style of the item they showed before.
        if (isBold){
            text1.setTypeface(null, Typeface.BOLD)
            text2.setTypeface(null, Typeface.BOLD)

        }else{
            text1.setTypeface(null, Typeface.NORMAL)
            text2.setTypeface(null, Typeface.NORMAL)
        }
        var mode=bean.mode
        // If the mode matches none of the three constants, text2 and img keep whatever visibility
        // the recycled view already had.
        if (mode== TextSettingModel.MODE_NOT_THING){
            text2.visibility=View.GONE
            img.visibility=View.GONE
        }else if (mode== TextSettingModel.MODE_TEXT){
            text2.visibility=View.VISIBLE
            img.visibility=View.GONE
        }else if (mode== TextSettingModel.MODE_IMAGE){
            text2.visibility=View.GONE
            img.visibility=View.VISIBLE
            // The image is loaded only in MODE_IMAGE. Its path is first joined to
            // Constant.BASE_URL by TextUtils.getImgUrl.
            GlideLoadUtils.getInstance().glideLoad(context, TextUtils.getImgUrl(Constant.BASE_URL,bean.imgUrl),img,true)
        }

        var imageView=helper.getView<ImageView>(R.id.imageView)
        if (bean.visibleArrow){
            imageView.visibility=View.VISIBLE
        }else{
            imageView.visibility=View.GONE
        }

        var location=bean.location
        // FIRST hides the spacer and shows the divider, NORMAL shows both, and END shows the
        // spacer but hides the divider.
        if (location==TextSettingModel.FIRST){
            helper.setGone(R.id.space,true)
            helper.setVisible(R.id.line,true)
        }else if (location==TextSettingModel.NORMAL){
            helper.setGone(R.id.space,false)
            helper.setVisible(R.id.line,true)
        }else if (location==TextSettingModel.END){
            helper.setGone(R.id.space,false)
            helper.setVisible(R.id.line,false)
        }
    }
}
