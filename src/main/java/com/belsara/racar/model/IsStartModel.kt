/*
 * Wraps one is_start integer, 0 by default, in a serializable model.
 */
package com.belsara.racar.model

import java.io.Serializable

data class IsStartModel(
    var is_start:Int = 0
):Serializable
