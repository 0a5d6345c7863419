/*
 * Serializable id with a checked flag; defaults are 0 and unchecked.
 */
package com.belsara.racar.model

import java.io.Serializable

data class GuideModel(
    var id: Int = 0,
    var isChecked: Boolean = false
) : Serializable
