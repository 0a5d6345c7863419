/*
 * Holds a mutable list of image path strings, empty by default and Java-serializable.
 */
package com.belsara.racar.model

import java.io.Serializable

data class PosterModel(
    var image_path: MutableList<String> = mutableListOf()
) : Serializable
