/*
 * Wraps a list of NewsType entries, empty by default.
 */
package com.belsara.racar.model

import java.util.ArrayList

data class NewsTypeListModel (
    var newsTypeList: List<NewsType> = ArrayList()
)
