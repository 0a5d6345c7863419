/*
 * Serializable pair of src and path strings, both empty by default.
 */
package com.belsara.racar.model

import java.io.Serializable

data class FileUploadModel(
    var src: String = "",
    var path: String = ""
) : Serializable
