/*
 * Wraps a mutable list of SkillDirectModel items, empty by default, and is Serializable.
 */
package com.belsara.racar.model

import java.io.Serializable

data class SkillDirectListModel (
    var lists:MutableList<SkillDirectModel> = arrayListOf<SkillDirectModel>()
):Serializable
