package com.belsara.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * Provinces with their cities for the area picker. Every property has a default, so Gson can build
 * it without arguments.
 */
data class CityModel(
    var data: MutableList<Data> = arrayListOf()
) {
    data class Data(
        var cityname: String = "",
        var city: MutableList<City> = arrayListOf()
    ) : IPickerViewData {
        override fun getPickerViewText(): String = cityname

        data class City(
            var id: String = "",
            var name: String = ""
        ) : IPickerViewData {
            override fun getPickerViewText(): String = name
        }
    }
}
