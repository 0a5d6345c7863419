/*
 * Shows driver types as cards with name, intro and a remote image, and marks the chosen card by
 * swapping its background. The selection lives in each item's isChecked flag, which getChecked
 * reads back.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.SystemModel
import com.belsara.tool.TextUtils

class CarClassAdapter(var context: Context, data: MutableList<SystemModel.DriverType>) :
        BaseQuickAdapter<SystemModel.DriverType, BaseViewHolder>(R.layout.item_car_class, data) {
    override fun convert(helper: BaseViewHolder, bean: SystemModel.DriverType) {
        helper.setText(R.id.textName, bean.name)
        helper.setText(R.id.textContent, bean.intro)
        val img = helper.getView<ImageView>(R.id.image)
        // TextUtils.getImgUrl resolves the image path against Constant.BASE_URL before Glide loads
        // it into this row's ImageView.
        GlideLoadUtils.getInstance().glideLoad(context, TextUtils.getImgUrl(Constant.BASE_URL, bean.image), img)

        val linearRoot = helper.getView<LinearLayout>(R.id.linearRoot)
        // Both branches set the background so a recycled row never keeps the previous item's
        // highlight.
        if (bean.isChecked) {
            linearRoot.setBackgroundResource(R.drawable.bg_blue)
        } else {
            linearRoot.setBackgroundColor(context.resources.getColor(R.color.white))
        }
    }

    //获取当前选中的项
    fun getChecked(): SystemModel.DriverType {
        // Starting from an empty DriverType means that, with nothing checked, the caller gets a
        // fresh default object rather than null.
        var type = SystemModel.DriverType()
        // The loop does not stop at a match, so if several items are checked the last one wins,
        // e.g. items 1 and 3 checked returns item 3.
        for (driverType: SystemModel.DriverType in data) {
            if (driverType.isChecked) {
                type = driverType
            }
        }
        return type
    }
}
