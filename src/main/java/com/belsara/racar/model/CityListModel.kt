/*
 * Holds a serializable city list split into hot cities and the full list. Each city hands its name
 * to the indexable list library as the field to index and match by.
 */
package com.belsara.racar.model

import me.yokeyword.indexablerv.IndexableEntity

data class CityListModel(
    var hotList: List<City> = mutableListOf(),
    var lists: List<City> = mutableListOf(),
) : java.io.Serializable {
    data class City(
        var first_letter: String = "",
        var id: Int = 0,
        var name: String = "",
    ) : java.io.Serializable, IndexableEntity {
        //匹配的字段
        override fun getFieldIndexBy(): String {
            return this.name
        }

        //查找时传入的字段
        override fun setFieldIndexBy(indexField: String) {
            // Overwrites name itself, so the displayed name and the index field always stay the
            // same value.
            this.name = indexField
        }

        //主要用于拼音的转化
        override fun setFieldPinyinIndexBy(pinyin: String?) {

        }

    }

}
