/*
 * Shows each city in a grid cell by its name alone. The layout and the list come from the caller,
 * and no other field of the city is read.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.CityListModel

class HotCityAdapter(var context: Context,
                          data:MutableList<CityListModel.City>
) : BaseQuickAdapter<CityListModel.City,BaseViewHolder>(R.layout.item_city_grid,data){
    override fun convert(helper: BaseViewHolder, bean: CityListModel.City) {
        helper.setText(R.id.text,bean.name)
    }
}
